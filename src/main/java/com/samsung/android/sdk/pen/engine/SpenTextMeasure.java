package com.samsung.android.sdk.pen.engine;

import android.content.Context;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;

/**
 * Measures a text box's text as the view lays it out, in page units.
 */
public class SpenTextMeasure {
    private SpenObjectTextBox textBox;

    public SpenTextMeasure(Context context) {
    }

    public void setObjectText(SpenObjectTextBox textBox) {
        this.textBox = textBox;
    }

    /**
     * The height the box needs to show all its text within its width: the text's height and the
     * top and bottom margins; 0 without a text box.
     */
    public float getMinHeight() {
        if (textBox == null) {
            return 0.0f;
        }
        return SpenDrawLoopSurface.layoutText(textBox, false).getHeight() + textBox.getTopMargin() + textBox.getBottomMargin();
    }

    public void close() {
        textBox = null;
    }
}
