/*
 * Holds the parameters of one queued fit or scroll request; by default it asks for a cursor check
 * and a native update, with no scroll distance.
 */
package com.samsung.android.sdk.pen.engine;

class SpenTextBox$FitScroll$FitScrollMessage {
    final SpenTextBox$FitScroll owner;
    public boolean checkCursorPos;
    public boolean nativeUpdate;
    public float deltaY;

    SpenTextBox$FitScroll$FitScrollMessage(SpenTextBox$FitScroll fitScroll) {
        owner = fitScroll;
        checkCursorPos = true;
        nativeUpdate = true;
        deltaY = 0.0f;
    }
}
