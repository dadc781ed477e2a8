/*
 * Routes text-editing events to the view's listeners according to the type of the object the
 * control currently holds. Type 2 goes to the text-change listener and type 7 to the shape-change
 * listener. Other types, a missing control, a missing object or a missing listener drop the event.
 * Cursor-rect updates reach the text-scroll listener only for type 2.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

class SpenGLInView$OnTextActionListener implements SpenTextBoxInterface.ActionListener {
    final SpenGLInView this$0;

    SpenGLInView$OnTextActionListener(SpenGLInView view) {
        this.this$0 = view;
    }

    public void onSettingTextInfoChanged(SpenSettingTextInfo info) {
        if (this.this$0.mControl != null) {
            SpenObjectBase objBase = this.this$0.mControl.getObjectBase();
            if (objBase != null) {
                if (objBase.getType() == 2) {
                    if (this.this$0.mTextChangeListener != null) {
                        this.this$0.mTextChangeListener.onChanged(info, 0);
                    }
                } else if (objBase.getType() == 7) {
                    if (this.this$0.mShapeChangeListener != null) {
                        this.this$0.mShapeChangeListener.onTextChanged(info, 0);
                    }
                }
            }
        }
    }

    /**
     * Only a type 2 object with a text-change listener decides the result. Every other path
     * returns true, including type 7 after the shape listener has been notified.
     */
    public boolean onSelectionChanged(int start, int end) {
        if (this.this$0.mControl != null) {
            SpenObjectBase objBase = this.this$0.mControl.getObjectBase();
            if (objBase != null) {
                if (objBase.getType() == 2) {
                    if (this.this$0.mTextChangeListener != null) {
                        return this.this$0.mTextChangeListener.onSelectionChanged(start, end);
                    }
                } else if (objBase.getType() == 7 && this.this$0.mShapeChangeListener != null) {
                    this.this$0.mShapeChangeListener.onTextSelectionChanged(start, end);
                }
            }
        }
        return true;
    }

    /**
     * Unlike the other callbacks, this one reads the type from the shape passed in rather than
     * from the control's object. A type 2 shape is cast to SpenObjectTextBox for the text
     * listener.
     */
    public void onMoreButtonDown(SpenObjectShape shape) {
        if (shape.getType() == 2) {
            if (this.this$0.mTextChangeListener != null) {
                this.this$0.mTextChangeListener.onMoreButtonDown((SpenObjectTextBox) shape);
            }
        } else if (shape.getType() == 7 && this.this$0.mShapeChangeListener != null) {
            this.this$0.mShapeChangeListener.onTextMoreButtonDown(shape);
        }
    }

    public void onFocusChanged(boolean hasFocus) {
        if (this.this$0.mControl != null) {
            SpenObjectBase objBase = this.this$0.mControl.getObjectBase();
            if (objBase != null) {
                if (objBase.getType() == 2) {
                    if (this.this$0.mTextChangeListener != null) {
                        this.this$0.mTextChangeListener.onFocusChanged(hasFocus);
                    }
                } else if (objBase.getType() == 7) {
                    if (this.this$0.mShapeChangeListener != null) {
                        this.this$0.mShapeChangeListener.onTextFocusChanged(hasFocus);
                    }
                }
            }
        }
    }

    public void onUpdateCursorRect(RectF rect) {
        if (this.this$0.mControl != null) {
            SpenObjectBase objBase = this.this$0.mControl.getObjectBase();
            if (objBase != null && objBase.getType() == 2 && this.this$0.mTextScrollListener != null) {
                this.this$0.mTextScrollListener.onUpdateCursorRect(rect);
            }
        }
    }
}
