/*
 * Stand-in for the phone vendor's older direct pen input (com.samsung.android.writingbuddy.WritingBuddyImpl).
 * This machine has none, so it never starts.
 */
package com.samsung.android.writingbuddy;

public class WritingBuddyImpl {
    boolean canStartWritingBuddy(boolean strokeReady) {
        return false;
    }
}
