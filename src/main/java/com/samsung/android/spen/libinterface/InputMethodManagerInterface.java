/*
 * Declares two boolean queries about input method state: whether it is shown, and the accessory
 * keyboard state.
 */
package com.samsung.android.spen.libinterface;

public
interface InputMethodManagerInterface {
    public abstract boolean isInputMethodShown();
    public abstract boolean isAccessoryKeyboardState();
}
