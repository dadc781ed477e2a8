package com.samsung.android.sdk.pen.engine;

import android.view.KeyEvent;
import android.view.View;

class SpenInDirectView$5 implements View.OnFocusChangeListener {
    final SpenInDirectView outer;

    SpenInDirectView$5(final SpenInDirectView outer) {
        this.outer = outer;
    }

    // On gaining focus, forwards a DPAD_RIGHT key press (key code 22) to the control.
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus && this.outer.mControl != null) {
            // Action 0 is ACTION_DOWN. No matching key-up event is sent.
            this.outer.mControl.onKeyDown(22, new KeyEvent(0, 22));
        }
    }
}
