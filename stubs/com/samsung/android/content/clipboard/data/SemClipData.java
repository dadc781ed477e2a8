/*
 * Stand-in for the phone vendor's clipboard clip (com.samsung.android.content.clipboard.data.SemClipData):
 * a clip type and the platform ClipData it wraps.
 */
package com.samsung.android.content.clipboard.data;

import android.content.ClipData;

public abstract class SemClipData {
    /** Clip types; each is one bit, so that a filter can ask for several. */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_HTML = 4;
    public static final int TYPE_URI = 8;

    private final int clipType;
    private final ClipData clipData;

    protected SemClipData(int clipType, ClipData clipData) {
        this.clipType = clipType;
        this.clipData = clipData;
    }

    public int getClipType() {
        return clipType;
    }

    public ClipData getClipData() {
        return clipData;
    }
}
