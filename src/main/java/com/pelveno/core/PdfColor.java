package com.pelveno.core;

/** An annotation colour: RGB components in 0..1, or a gray level. */
public final class PdfColor {
    double red;
    double green;
    double blue;

    public PdfColor(double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** From an RGB value 0xRRGGBB. */
    public PdfColor(int rgb) {
        this(((rgb >> 16) & 0xFF) / 255.0, ((rgb >> 8) & 0xFF) / 255.0, (rgb & 0xFF) / 255.0);
    }

    /** As opaque ARGB. */
    public final int getValue() {
        return 0xFF000000 | (int) Math.round(this.red * 255) << 16 | (int) Math.round(this.green * 255) << 8 | (int) Math.round(this.blue * 255);
    }

    /** False for black, the colour an annotation without /C gets. */
    final boolean hasColor() {
        return this.red != 0 || this.green != 0 || this.blue != 0;
    }

    /** The components as a PDF array, "[r g b]". */
    final String toArrayString() {
        return "[" + this + "]";
    }

    final boolean isGray() {
        return this.red == this.green && this.green == this.blue;
    }

    final double getGray() {
        return this.red;
    }

    /** The components as a PDF operand list, "r g b". */
    public String toString() {
        return ContentItem.formatFloat((float) this.red, 3) + " " + ContentItem.formatFloat((float) this.green, 3) + " "
                + ContentItem.formatFloat((float) this.blue, 3);
    }
}
