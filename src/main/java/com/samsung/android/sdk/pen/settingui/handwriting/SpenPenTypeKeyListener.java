/*
 * Turns Enter or D-pad centre presses on a focused pen button into a pen-type click on its
 * SpenPenTypeLayout, with a click sound.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.view.KeyEvent;
import android.view.View;

class SpenPenTypeKeyListener implements View.OnKeyListener {
    final SpenPenTypeLayout layout;

    SpenPenTypeKeyListener(SpenPenTypeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (view.isFocused()) {
                    int action = event.getAction();
                    switch (action) {
                        // Only the key-down is handled and consumed, so one press gives one click;
                        // the sound is requested here because this path does not go through the
                        // view's own click handling.
                        case KeyEvent.ACTION_DOWN:
                            layout.penTypePerformClick(view, true);
                            return true;
                        case KeyEvent.ACTION_UP:
                        default:
                            break;
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

}
