/*
 * Queues fit and scroll requests onto the handler's looper and runs them there, keeping only the
 * newest pending request of each kind. fit() raises isFitting until the fit message is handled or
 * dropped, and the handler records cursorPos just before fitting. The box that performs the work
 * is reached through a weak reference; if it has been collected, the message is dropped.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;

import java.lang.ref.WeakReference;

class SpenTextBox$FitScroll extends Handler {
    final SpenTextBox owner;
    /**
     * Message codes 1 and 2, which handleMessage matches as literals.
     */
    private final int FIT_MESSAGE;
    private final int SCROLL_MESSAGE;
    int cursorPos;
    boolean isFitting;
    /**
     * The checkCursorPos argument of the previous fit call, used to keep its cursor check alive.
     */
    private boolean prevCheckCusorPos;
    private final WeakReference<SpenTextBox> textBox;

    SpenTextBox$FitScroll(SpenTextBox spenTextBox, SpenTextBox spenTextBox2) {
        super();
        owner = spenTextBox;
        FIT_MESSAGE = 1;
        SCROLL_MESSAGE = 2;
        cursorPos = 0;
        isFitting = false;
        prevCheckCusorPos = false;
        textBox = new WeakReference<>(spenTextBox2);
    }

    @Override
    public void handleMessage(Message msg) {
        // A dropped message also ends fitting, so isFitting cannot stay raised.
        if (msg == null || textBox == null || textBox.get() == null) {
            isFitting = false;
            return;
        }
        SpenTextBox spenTextView = textBox.get();
        SpenTextBox$FitScroll$FitScrollMessage fitScrollMessage = (SpenTextBox$FitScroll$FitScrollMessage) msg.obj;
        if (fitScrollMessage == null) {
            isFitting = false;
            return;
        }
        switch (msg.what) {
            case 1:
                cursorPos = Selection.getSelectionStart(owner.mEditable);
                spenTextView.fit(fitScrollMessage.checkCursorPos, fitScrollMessage.nativeUpdate);
                isFitting = false;
                break;
            case 2:
                spenTextView.scrollTextbox(fitScrollMessage.deltaY);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * Example: fit(true) and then fit(false) sends true both times; a third fit(false) sends
     * false, because the previous call asked for no check.
     */
    public void fit(boolean checkCursorPos, boolean nativeUpdate) {
        isFitting = true;
        Message msg = new Message();
        SpenTextBox$FitScroll$FitScrollMessage fitScrollMessage = new SpenTextBox$FitScroll$FitScrollMessage(this);
        // A cursor check requested by the previous call is not dropped by this one
        fitScrollMessage.checkCursorPos = prevCheckCusorPos && !checkCursorPos ? prevCheckCusorPos : checkCursorPos;
        prevCheckCusorPos = checkCursorPos;
        fitScrollMessage.nativeUpdate = nativeUpdate;
        msg.what = FIT_MESSAGE;
        msg.obj = fitScrollMessage;
        // Any earlier fit that is still pending is discarded, so only the newest one runs.
        removeMessages(FIT_MESSAGE);
        sendMessage(msg);
    }

    /**
     * A pending scroll is replaced, not added to, so an unhandled delta is lost when a new one
     * arrives.
     */
    public void scrollTextBox(float deltaY) {
        Message msg = new Message();
        SpenTextBox$FitScroll$FitScrollMessage fitScrollMessage = new SpenTextBox$FitScroll$FitScrollMessage(this);
        fitScrollMessage.deltaY = deltaY;
        msg.what = SCROLL_MESSAGE;
        msg.obj = fitScrollMessage;
        removeMessages(SCROLL_MESSAGE);
        sendMessage(msg);
    }
}
