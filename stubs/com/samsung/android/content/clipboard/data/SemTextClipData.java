/*
 * Stand-in for the phone vendor's text clip (com.samsung.android.content.clipboard.data.SemTextClipData).
 */
package com.samsung.android.content.clipboard.data;

import android.content.ClipData;

public class SemTextClipData extends SemClipData {
    public SemTextClipData(ClipData clipData) {
        super(TYPE_TEXT, clipData);
    }

    public CharSequence getText() {
        return getClipData().getItemAt(0).getText();
    }
}
