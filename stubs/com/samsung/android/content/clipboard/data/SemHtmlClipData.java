/*
 * Stand-in for the phone vendor's HTML clip (com.samsung.android.content.clipboard.data.SemHtmlClipData).
 */
package com.samsung.android.content.clipboard.data;

import android.content.ClipData;

/**
 * HTML and text both come from the clip's first item.
 */
public class SemHtmlClipData extends SemClipData {
    public SemHtmlClipData(ClipData clipData) {
        super(TYPE_HTML, clipData);
    }

    public String getHtml() {
        return getClipData().getItemAt(0).getHtmlText();
    }

    public String getPlainText() {
        CharSequence text = getClipData().getItemAt(0).getText();
        return text == null ? null : text.toString();
    }
}
