/*
 * Declares paired acquire and release calls, with an optional time argument, plus a value setter
 * and a frequency lookup.
 */
package com.samsung.android.spen.libinterface;

public
interface DvfsManagerInterface {
    void acquire();
    void acquire(int time);
    void release();
    void setDvfsValue(int value);
    int getApproximateFrequency(int frequency);
}
