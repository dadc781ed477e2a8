/*
 * When the view gains focus with a control open, sends the control a key down for Android key code
 * 22 (KEYCODE_DPAD_RIGHT) with action 0 (ACTION_DOWN).
 */
package com.samsung.android.sdk.pen.engine;

import android.view.KeyEvent;
import android.view.View;

class SpenHwuiInDirectViewFocusChangeListener implements View.OnFocusChangeListener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectViewFocusChangeListener(SpenHwuiInDirectView view) {
        this.this$0 = view;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && this.this$0.mControl != null) {
            this.this$0.mControl.onKeyDown(22, new KeyEvent(0, 22));
        }
    }
}
