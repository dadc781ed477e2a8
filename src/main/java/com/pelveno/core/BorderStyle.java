/*
 * Builds an annotation border's width, style, dash pattern and RGB colour from its dictionary in
 * the constructor, keeping the defaults (1 point, solid, dash {3}, black) for whatever the
 * dictionary lacks.
 */
package com.pelveno.core;

/** The border of an annotation: width in points, style, dash pattern and the /C colour (0 to 1). */
final class BorderStyle {
    static final int SOLID = 1;
    static final int DASHED = 2;
    static final int BEVELED = 3;
    static final int INSET = 4;
    static final int UNDERLINE = 5;

    /**
     * Stays at 1 when /W or the third /Border entry is missing or not a number; a colour array of
     * unusable length sets it to 0.
     */
    double width = 1.0;
    int style = SOLID;
    /**
     * Replaced only by a non-empty dash array, in which entries that are not numbers become 0.
     */
    double[] dashArray = {3.0};
    double red;
    double green;
    double blue;

    /** Reads /BS, else the older /Border array, and /C. */
    BorderStyle(PdfDictionary annotation) {
        Object bs = annotation.getResolved("/BS");
        if (bs instanceof PdfDictionary) {
            PdfDictionary dict = (PdfDictionary) bs;
            if (dict.getResolved("/W") instanceof Number) {
                this.width = ((Number) dict.getResolved("/W")).doubleValue();
            }
            Object s = dict.getResolved("/S");
            this.style = s == "/D" ? DASHED : s == "/B" ? BEVELED : s == "/I" ? INSET : s == "/U" ? UNDERLINE : SOLID;
            this.readDash(dict.getResolved("/D"));
        } else if (annotation.getResolved("/Border") instanceof PdfArray) {
            PdfArray border = (PdfArray) annotation.getResolved("/Border");
            if (border.getResolved(2) instanceof Number) {
                this.width = ((Number) border.getResolved(2)).doubleValue();
            }
            if (border.getResolved(3) instanceof PdfArray) {
                this.style = DASHED;
                this.readDash(border.getResolved(3));
            }
        }
        Object color = annotation.getResolved("/C");
        if (color instanceof PdfArray) {
            PdfArray c = (PdfArray) color;
            double[] v = new double[c.size()];
            for (int i = 0; i < v.length; i++) {
                v[i] = c.getResolved(i) instanceof Number ? ((Number) c.getResolved(i)).doubleValue() : 0.0;
            }
            // One value is taken as grey and three as RGB; any length other than 1, 3 or 4, not
            // only an empty array, zeroes the width.
            if (v.length == 1) {
                this.red = this.green = this.blue = v[0];
            } else if (v.length == 3) {
                this.red = v[0];
                this.green = v[1];
                this.blue = v[2];
            } else if (v.length == 4) {
                this.red = (1.0 - v[0]) * (1.0 - v[3]);
                this.green = (1.0 - v[1]) * (1.0 - v[3]);
                this.blue = (1.0 - v[2]) * (1.0 - v[3]);
            } else {
                // an empty colour array makes the border transparent
                this.width = 0.0;
            }
        }
    }

    private void readDash(Object dash) {
        // A missing, non-array or empty dash entry keeps the current pattern.
        if (dash instanceof PdfArray && ((PdfArray) dash).size() > 0) {
            PdfArray array = (PdfArray) dash;
            this.dashArray = new double[array.size()];
            for (int i = 0; i < this.dashArray.length; i++) {
                this.dashArray[i] = array.getResolved(i) instanceof Number ? ((Number) array.getResolved(i)).doubleValue() : 0.0;
            }
        }
    }
}
