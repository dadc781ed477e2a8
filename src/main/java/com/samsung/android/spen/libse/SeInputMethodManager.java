package com.samsung.android.spen.libse;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.spen.libinterface.InputMethodManagerInterface;

/**
 * SeInputMethodManager is a implementation of InputMethodManagerInterface Class
 * <p>for supporting multiple sdk version
 */
public class SeInputMethodManager implements InputMethodManagerInterface {
    InputMethodManager instance = null;

    /**
     * sdk must be non-null, because both queries dereference it without a check.
     */
    public SeInputMethodManager(InputMethodManager sdk) {
        instance = sdk;
    }

    @Override
    public boolean isInputMethodShown() {
        try {
            return instance.semIsAccessoryKeyboard();
        } catch (Error|Exception e) {
            throw e;
        }
    }

    @Override
    public boolean isAccessoryKeyboardState() {
        try {
            return instance.semIsAccessoryKeyboard();
        } catch (Error|Exception e) {
            throw e;
        }
    }
}
