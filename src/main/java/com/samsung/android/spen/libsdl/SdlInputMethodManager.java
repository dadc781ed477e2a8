/*
 * Wraps an InputMethodManager and queries two of its boolean methods, isInputMethodShown and
 * isAccessoryKeyboardState, through reflection. Both look the method up by name and invoke it on
 * the wrapped instance, rethrowing reflection failures unchecked. Callers therefore see
 * exceptions, not false, when a method is absent on the running platform.
 */
package com.samsung.android.spen.libsdl;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.spen.libinterface.InputMethodManagerInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdlInputMethodManager implements InputMethodManagerInterface {
    InputMethodManager instance = null;

    public SdlInputMethodManager (InputMethodManager im) {
        instance = im;
    }


    @Override
    public boolean isInputMethodShown() {
        boolean result = false;
        Method m = null;

        try {
            // The lookup is against the InputMethodManager class itself and finds public methods
            // only.
            m = InputMethodManager.class.getMethod("isInputMethodShown");

            Object args[] = new Object[0];
            // If no instance was supplied, invoking an instance method on null throws
            // NullPointerException, which reaches the caller through rethrow.
            result = (Boolean) m.invoke(instance, args);
        } catch (NoSuchMethodError e) {
            throw e;
        } catch (Exception | Error ex) {
            throw rethrow(ex);
        }
        return result;
    }

    @Override
    public boolean isAccessoryKeyboardState() {
        boolean result = false;
        Method m = null;
        Class<?> c = null;

        // getClass runs outside the try, so a null instance fails here; the lookup then uses the
        // runtime class, which may be a subclass.
        c = instance.getClass();

        try {
            // A null parameter array is treated as an empty one, selecting the no-argument
            // overload.
            m = c.getMethod("isAccessoryKeyboardState", null);

            try {
                // Invoke the actual method
                result = (Boolean) m.invoke(instance);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw rethrow(e);
            } catch (InvocationTargetException e) {
                throw rethrow(e);
            }
        } catch (NoSuchMethodException e) {
            throw rethrow(e);
        }
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
