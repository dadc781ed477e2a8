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
