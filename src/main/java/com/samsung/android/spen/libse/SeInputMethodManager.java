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
            return (Boolean) InputMethodManager.class.getMethod("semIsInputMethodShown").invoke(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isAccessoryKeyboardState() {
        return semIsAccessoryKeyboard();
    }

    /**
     * semIsAccessoryKeyboard is a vendor method of InputMethodManager, so it is called by name; a
     * platform without it throws IllegalStateException.
     */
    private boolean semIsAccessoryKeyboard() {
        try {
            return (Boolean) InputMethodManager.class.getMethod("semIsAccessoryKeyboard").invoke(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
