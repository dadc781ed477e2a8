package com.pelveno.core;

/**
 * Undoes the PNG row filters, for PNG images and for Flate streams with PNG predictors.
 */
public final class PngFilter {
    private PngFilter() {
    }

    /** Reverses filter type on row in place, given the previous (unfiltered) row. */
    public static void undo(int type, byte[] row, byte[] previous, int bytesPerPixel) {
        for (int i = 0; i < row.length; i++) {
            int left = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xff : 0;
            int up = previous[i] & 0xff;
            int upLeft = i >= bytesPerPixel ? previous[i - bytesPerPixel] & 0xff : 0;
            int add;
            switch (type) {
                case 1:
                    add = left;
                    break;
                case 2:
                    add = up;
                    break;
                case 3:
                    add = (left + up) / 2;
                    break;
                case 4: {
                    int p = left + up - upLeft;
                    int pa = Math.abs(p - left);
                    int pb = Math.abs(p - up);
                    int pc = Math.abs(p - upLeft);
                    add = pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
                    break;
                }
                default:
                    add = 0;
            }
            row[i] = (byte) (row[i] + add);
        }
    }
}
