package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

/**
 * Told of a tap on a web address, e-mail address or phone number in a text box; type is the
 * HyperTextSpanInfo's hyperTextType.
 */
public interface SpenHyperTextListener {
    void onSelected(String hyperText, int type, SpenObjectTextBox textBox);
}
