/*
 * Debounces typing. Each startInput restarts a 250 ms timer; when it fires without a newer call,
 * the box is measured again, its setting info is refreshed and mIsTyping is cleared. stopInput
 * cancels the pending timer. The box is held weakly, so the message is ignored once it is
 * collected.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SpenTextBox$Typing extends Handler {
    /**
     * The same delay appears as the literal 250 in startInput.
     */
    private static final int INPUT_DELAY = 250;
    public static final int INPUT_END_MESSAGE = 1;
    private final WeakReference<SpenTextBox> mTextBox;

    SpenTextBox$Typing(SpenTextBox spenTextBox) {
        mTextBox = new WeakReference<>(spenTextBox);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mTextBox != null) {
            SpenTextBox spenTextView = mTextBox.get();
            if (spenTextView == null) {
                return;
            }
            switch (msg.what) {
                case INPUT_END_MESSAGE:
                    spenTextView.measureText();
                    spenTextView.updateSettingInfo();
                    spenTextView.mIsTyping = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public void startInput() {
        // Keystrokes at 0, 100 and 200 ms each cancel the previous timer, so the end of input
        // fires once, at 450 ms.
        removeMessages(INPUT_END_MESSAGE);
        sendEmptyMessageDelayed(INPUT_END_MESSAGE, 250L);
    }

    public void stopInput() {
        removeMessages(INPUT_END_MESSAGE);
    }
}
