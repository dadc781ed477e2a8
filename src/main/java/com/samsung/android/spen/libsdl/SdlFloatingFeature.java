/*
 * Reads named feature values from com.samsung.android.feature.FloatingFeature entirely through
 * reflection, so the class needs to exist only at runtime. Each call loads the class, gets its
 * singleton from the static getInstance method, then invokes getString, getInteger or
 * getEnableStatus with the name. Checked reflection failures are rethrown unchecked rather than
 * replaced with a default, so a missing class reaches callers as ClassNotFoundException.
 */
package com.samsung.android.spen.libsdl;

import com.samsung.android.spen.libinterface.FloatingFeatureInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdlFloatingFeature implements FloatingFeatureInterface {
    @Override
    public String getString(String name){
        String value = null;

        try {
            Class<?> c = null;
            Object floatingFeature = null;

            c = Class.forName("com.samsung.android.feature.FloatingFeature");
            // A null receiver is valid here because getInstance is static.
            floatingFeature = c.getMethod("getInstance").invoke(null);
            Class<?>[] parameterTypes = new Class<?>[1];
            parameterTypes[0] = String.class;
            // The method is looked up on the runtime class of the singleton, which may be a
            // subclass of c.
            Method m = floatingFeature.getClass().getMethod("getString", parameterTypes);
            value = (String) m.invoke(floatingFeature, name);
        } catch (NoClassDefFoundError e) {
            throw e;
        } catch (Exception | Error e) {
            throw rethrow(e);
        }

        return value;
    }

    @Override
    public int getInt(String name, int defaultValue){
        // This starting value is overwritten on success, and every caught failure rethrows, so
        // 0x10 is never returned.
        int value = 0x10;

        try {
            Class<?> c = Class.forName("com.samsung.android.feature.FloatingFeature");
            Method m = null;

            m = c.getMethod("getInstance");

            Class<?> parameterTypes[] = new Class<?>[2];
            parameterTypes[0] = String.class;
            parameterTypes[1] = int.class;

            Object floatingFeature = null;
            // Passing c as the receiver has no effect for the static getInstance.
            floatingFeature = m.invoke(c);

            m = c.getMethod("getInteger", parameterTypes);

            Object args[] = new Object[2];
            args[0] = new String(name);
            // defaultValue is only forwarded to getInteger; any fallback for an unknown name is
            // decided there, not in this method.
            args[1] = new Integer(defaultValue);
            // The Integer result is unboxed, so a null return would throw NullPointerException.
            value = (Integer) m.invoke(floatingFeature, args);
        } catch (ClassNotFoundException e) {
            throw rethrow(e);
        } catch (NoSuchMethodException e) {
            throw rethrow(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
        return value;
    }

    @Override
    public boolean getBoolean(String name){
        boolean value = false;

        try {
            Class<?> c = null;
            Object floatingFeature = null;

            c = Class.forName("com.samsung.android.feature.FloatingFeature");
            floatingFeature = c.getMethod("getInstance").invoke(null);
            Class<?>[] parameterTypes = new Class<?>[1];
            parameterTypes[0] = String.class;
            Method m = floatingFeature.getClass().getMethod("getEnableStatus", parameterTypes);
            // The Boolean result is unboxed, so a null return from getEnableStatus would throw
            // NullPointerException.
            value = (Boolean) m.invoke(floatingFeature, name);
        } catch (NoClassDefFoundError e) {
            throw e;
        } catch (Exception | Error e) {
            throw rethrow(e);
        }

        return value;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
