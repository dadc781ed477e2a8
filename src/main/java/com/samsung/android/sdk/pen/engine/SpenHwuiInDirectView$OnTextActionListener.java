/*
 * Relays text box events to the view's text change, shape change and text scroll listeners, each
 * only when that listener is set.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

class SpenHwuiInDirectView$OnTextActionListener implements SpenTextBoxInterface.ActionListener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectView$OnTextActionListener(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
    }

    public void onSettingTextInfoChanged(SpenSettingTextInfo info) {
        if (this.this$0.mTextChangeListener != null) {
            // Passes 0 as the second argument with every settings change.
            this.this$0.mTextChangeListener.onChanged(info, 0);
        }
    }

    public void onFocusChanged(boolean isFocused) {
        if (this.this$0.mTextChangeListener != null) {
            this.this$0.mTextChangeListener.onFocusChanged(isFocused);
        }
    }

    public void onMoreButtonDown(SpenObjectShape targetShape) {
        // Type 2 goes to the text listener cast to SpenObjectTextBox, and type 7 goes to the shape
        // listener; any other type is ignored.
        if (targetShape.getType() == 2) {
            if (this.this$0.mTextChangeListener != null) {
                this.this$0.mTextChangeListener.onMoreButtonDown((SpenObjectTextBox) targetShape);
            }
        } else if (targetShape.getType() == 7 && this.this$0.mShapeChangeListener != null) {
            this.this$0.mShapeChangeListener.onTextMoreButtonDown(targetShape);
        }
    }

    /**
     * With no text listener the selection change is accepted by returning true; otherwise the
     * listener's answer is returned.
     */
    public boolean onSelectionChanged(int start, int end) {
        if (this.this$0.mTextChangeListener != null) {
            return this.this$0.mTextChangeListener.onSelectionChanged(start, end);
        }
        return true;
    }

    /**
     * The cursor rectangle is forwarded as given to the scroll listener.
     */
    public void onUpdateCursorRect(RectF linerRect) {
        if (this.this$0.mTextScrollListener != null) {
            this.this$0.mTextScrollListener.onUpdateCursorRect(linerRect);
        }
    }
}
