/*
 * Abstract callback base where each method has a default body, so a subclass overrides only the
 * ones it needs: boolean methods return false and void methods do nothing.
 */
package com.samsung.android.sdk.pen.engineimpl.inviewListener;

import android.view.MotionEvent;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

public abstract class ActionInViewListener {
    /**
     * By default the color argument comes back unchanged and x and y are ignored, so an override
     * is needed to alter the picked color.
     */
    public int onColorPickerChanged(int x, int y, int color) {
        return color;
    }

    public boolean onSelectObject(ArrayList<SpenObjectBase> objectList, int pressType, int selectType, float x, float y, int flag) {
        return false;
    }

    public boolean isControlEnabled() {
        return false;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public boolean onTouchControl(MotionEvent event, int toolType) {
        return false;
    }

    public boolean onTextCueButtonDown(MotionEvent event, int toolType) {
        return false;
    }

    public void closeControl() {
    }

    public void fitControlToObject() {
    }

    public boolean isEditableTextBox() {
        return false;
    }

    public void onZoom(float deltaX, float deltaY, float ratio) {
    }
}
