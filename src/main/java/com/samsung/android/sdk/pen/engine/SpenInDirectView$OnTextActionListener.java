/*
 * Relays text box actions to the outer view's user listeners. Text-setting, selection and focus
 * changes go to the text change listener, and cursor moves go to the scroll listener. The more
 * button goes to the text or shape listener by object type, and each call does nothing when its
 * listener is null.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

class SpenInDirectView$OnTextActionListener implements SpenTextBoxInterface.ActionListener {
    final SpenInDirectView outer;

    SpenInDirectView$OnTextActionListener(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void onSettingTextInfoChanged(final SpenSettingTextInfo spenSettingTextInfo) {
        if (this.outer.mTextChangeListener != null) {
            // The second argument is always 0 here.
            this.outer.mTextChangeListener.onChanged(spenSettingTextInfo, 0);
        }
    }

    @Override
    public boolean onSelectionChanged(final int start, final int end) {
        // The result is true when no text listener is set; otherwise it is the listener's answer.
        boolean result = true;
        if (this.outer.mTextChangeListener != null) {
            result = this.outer.mTextChangeListener.onSelectionChanged(start, end);
        }
        return result;
    }

    @Override
    public void onMoreButtonDown(final SpenObjectShape spenObjectShape) {
        // Type 2 is cast to a text box for the text listener, type 7 goes to the shape listener,
        // and any other type is ignored.
        if (spenObjectShape.getType() == 2) {
            if (this.outer.mTextChangeListener != null) {
                this.outer.mTextChangeListener.onMoreButtonDown((SpenObjectTextBox) spenObjectShape);
            }
        } else if (spenObjectShape.getType() == 7 && this.outer.mShapeChangeListener != null) {
            this.outer.mShapeChangeListener.onTextMoreButtonDown(spenObjectShape);
        }
    }

    @Override
    public void onFocusChanged(final boolean hasFocus) {
        if (this.outer.mTextChangeListener != null) {
            this.outer.mTextChangeListener.onFocusChanged(hasFocus);
        }
    }

    @Override
    public void onUpdateCursorRect(final RectF rectF) {
        if (this.outer.mTextScrollListener != null) {
            this.outer.mTextScrollListener.onUpdateCursorRect(rectF);
        }
    }
}
