/*
 * Focus listener that, on gaining focus, sends the control a key-down for key code 22 (right
 * D-pad, action 0). Losing focus, or having no control, does nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.KeyEvent;
import android.view.View;

class SpenGLInView$6 implements View.OnFocusChangeListener {
    final SpenGLInView this$0;

    SpenGLInView$6(SpenGLInView view) {
        this.this$0 = view;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && this.this$0.mControl != null) {
            this.this$0.mControl.onKeyDown(22, new KeyEvent(0, 22));
        }
    }
}
