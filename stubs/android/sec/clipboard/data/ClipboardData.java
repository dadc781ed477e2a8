/*
 * Stand-in for the phone vendor's extended-clipboard clip (android.sec.clipboard.data.ClipboardData):
 * a format code and the platform ClipData it carries.
 */
package android.sec.clipboard.data;

import android.content.ClipData;

public abstract class ClipboardData {
    /** Format codes, the same numbers as the compat layer's ClipboardHelper.FORMAT_*. */
    public static final int FORMAT_TEXT = 2;
    public static final int FORMAT_BITMAP = 3;
    public static final int FORMAT_HTML = 4;

    private final int format;

    protected ClipboardData(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public abstract ClipData getClipData();
}
