/*
 * Stand-in for the phone vendor's pen sound engine (com.samsung.audio.SmpsManager). This machine
 * has no pen sound hardware: isSupport is false, so the pen SDK never creates one; an instance
 * plays nothing.
 */
package com.samsung.audio;

import android.content.Context;
import android.view.MotionEvent;

public class SmpsManager {
    public static boolean isSupport = false;

    public SmpsManager(Context context) {
    }

    /** The pen kinds are numbered from 1, and their sound index is that number. */
    public int getPenIndex(int penType) {
        return penType;
    }

    public void setActivePen(int penIndex) {
    }

    public void setThickness(double thickness) {
    }

    public void generateSound(MotionEvent event) {
    }

    public void onDestroy() {
    }
}
