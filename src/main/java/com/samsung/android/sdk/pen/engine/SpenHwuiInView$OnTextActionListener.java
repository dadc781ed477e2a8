/*
 * Routes text editing events from the text box interface to the listener that matches the object
 * selected in the view's control. Object type 2 goes to the text change listener and type 7 to the
 * shape change listener; other types, no control, no selected object or an absent listener drop
 * the event. onMoreButtonDown checks the shape it is given rather than the control's object, and
 * cursor rectangle updates reach only the text scroll listener for type 2.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

class SpenHwuiInView$OnTextActionListener implements SpenTextBoxInterface.ActionListener {
    final SpenHwuiInView spenView;

    SpenHwuiInView$OnTextActionListener(SpenHwuiInView view) {
        this.spenView = view;
    }

    public void onSettingTextInfoChanged(SpenSettingTextInfo info) {
        if (this.spenView.mControl != null) {
            SpenObjectBase objectBase = this.spenView.mControl.getObjectBase();
            if (objectBase != null) {
                if (objectBase.getType() == 2) {
                    if (this.spenView.mTextChangeListener != null) {
                        this.spenView.mTextChangeListener.onChanged(info, 0);
                    }
                } else if (objectBase.getType() == 7 && this.spenView.mShapeChangeListener != null) {
                    this.spenView.mShapeChangeListener.onTextChanged(info, 0);
                }
            }
        }

    }

    /**
     * Returns the text change listener's answer only for type 2 with a listener; every other path,
     * including type 7 after notifying the shape listener, returns true.
     */
    public boolean onSelectionChanged(int start, int end) {
        if (this.spenView.mControl != null) {
            SpenObjectBase objectBase = this.spenView.mControl.getObjectBase();
            if (objectBase != null) {
                if (objectBase.getType() == 2) {
                    if (this.spenView.mTextChangeListener != null) {
                        return this.spenView.mTextChangeListener.onSelectionChanged(start, end);
                    }
                } else if (objectBase.getType() == 7 && this.spenView.mShapeChangeListener != null) {
                    this.spenView.mShapeChangeListener.onTextSelectionChanged(start, end);
                }
            }
        }

        return true;
    }

    public void onMoreButtonDown(SpenObjectShape shape) {
        // For type 2 the shape is cast to SpenObjectTextBox before it reaches the text listener.
        if (shape.getType() == 2) {
            if (this.spenView.mTextChangeListener != null) {
                this.spenView.mTextChangeListener.onMoreButtonDown((SpenObjectTextBox)shape);
            }
        } else if (shape.getType() == 7 && this.spenView.mShapeChangeListener != null) {
            this.spenView.mShapeChangeListener.onTextMoreButtonDown(shape);
        }

    }

    public void onFocusChanged(boolean hasFocus) {
        if (this.spenView.mControl != null) {
            SpenObjectBase objectBase = this.spenView.mControl.getObjectBase();
            if (objectBase != null) {
                if (objectBase.getType() == 2) {
                    if (this.spenView.mTextChangeListener != null) {
                        this.spenView.mTextChangeListener.onFocusChanged(hasFocus);
                    }
                } else if (objectBase.getType() == 7 && this.spenView.mShapeChangeListener != null) {
                    this.spenView.mShapeChangeListener.onTextFocusChanged(hasFocus);
                }
            }
        }

    }

    public void onUpdateCursorRect(RectF cursorRect) {
        if (this.spenView.mControl != null) {
            SpenObjectBase objectBase = this.spenView.mControl.getObjectBase();
            if (objectBase != null && objectBase.getType() == 2 && this.spenView.mTextScrollListener != null) {
                this.spenView.mTextScrollListener.onUpdateCursorRect(cursorRect);
            }
        }

    }
}
