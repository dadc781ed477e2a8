/*
 * When the view gains focus while a selection control is open, the control is sent a synthetic
 * right-arrow key-down; losing focus does nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.KeyEvent;
import android.view.View;

class SpenHwuiInViewFocusChangeListener implements View.OnFocusChangeListener {
    final SpenHwuiInView view;

    SpenHwuiInViewFocusChangeListener(SpenHwuiInView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && view.mControl != null) {
            view.mControl.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

}
