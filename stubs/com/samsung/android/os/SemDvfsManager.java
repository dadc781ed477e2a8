/*
 * Stand-in for the phone vendor's CPU/GPU frequency booster (com.samsung.android.os.SemDvfsManager).
 * This machine has no frequency governor to ask, so a boost request changes nothing and every
 * frequency is available as asked.
 */
package com.samsung.android.os;

import android.content.Context;

public class SemDvfsManager {
    private SemDvfsManager() {
    }

    public static SemDvfsManager createInstance(Context context, int type) {
        return new SemDvfsManager();
    }

    public void acquire() {
    }

    public void acquire(int timeoutMillis) {
    }

    public void release() {
    }

    public void setDvfsValue(int value) {
    }

    public int getApproximateFrequency(int frequency) {
        return frequency;
    }
}
