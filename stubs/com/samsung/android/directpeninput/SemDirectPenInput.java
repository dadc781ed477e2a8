/*
 * Stand-in for the phone vendor's direct pen input (handwriting into text fields,
 * com.samsung.android.directpeninput.SemDirectPenInput). This machine has none, so it never starts.
 */
package com.samsung.android.directpeninput;

public class SemDirectPenInput {
    boolean canStartDirectPenInput(boolean actionDown) {
        return false;
    }
}
