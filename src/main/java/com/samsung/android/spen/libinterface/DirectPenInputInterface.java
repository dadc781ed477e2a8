/*
 * Declares two boolean checks: whether direct pen input may start, given a stroke-ready flag, and
 * whether the framework supports it.
 */
package com.samsung.android.spen.libinterface;

public
interface DirectPenInputInterface {
    public abstract boolean canStartDirectPenInput(boolean strokeReady);
    public abstract boolean isFrameworkSupportDirectPenInput();
}
