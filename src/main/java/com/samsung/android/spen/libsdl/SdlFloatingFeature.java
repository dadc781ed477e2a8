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
            Object obj = null;

            // FloatingFeature is looked up by name on every call, and its getInstance singleton
            // serves the lookup.
            c = Class.forName("com.samsung.android.feature.FloatingFeature");
            obj = c.getMethod("getInstance").invoke(null);
            Class<?>[] tmp = new Class<?>[1];
            tmp[0] = String.class;
            Method m = obj.getClass().getMethod("getString", tmp);
            value = (String) m.invoke(obj, name);
        } catch (NoClassDefFoundError e) {
            throw e;
        } catch (Exception | Error e) {
            throw rethrow(e);
        }

        return value;
    }

    @Override
    public int getInt(String name, int defaultValue){
        // This value is only a placeholder: it is overwritten by the platform result, or never
        // returned because every failure throws.
        int value = 0x10;

        try {
            Class<?> c = Class.forName("com.samsung.android.feature.FloatingFeature");
            Method m = null;

            m = c.getMethod("getInstance");

            Class<?> tmp[] = new Class<?>[2];
            tmp[0] = String.class;
            tmp[1] = int.class;

            Object obj = null;
            // getInstance is static, so the receiver passed to invoke is ignored.
            obj = m.invoke(c);

            m = c.getMethod("getInteger", tmp);

            Object args[] = new Object[2];
            args[0] = new String(name);
            args[1] = new Integer(defaultValue);
            // defaultValue is forwarded, so the platform, not this class, decides the fallback.
            value = (Integer) m.invoke(obj, args);
        } catch (ClassNotFoundException e) {
            // Only checked reflection exceptions are caught; runtime exceptions and errors
            // propagate directly.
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
            Object obj = null;

            c = Class.forName("com.samsung.android.feature.FloatingFeature");
            obj = c.getMethod("getInstance").invoke(null);
            Class<?>[] tmp = new Class<?>[1];
            tmp[0] = String.class;
            // getEnableStatus takes only a name, so booleans have no caller-supplied default.
            Method m = obj.getClass().getMethod("getEnableStatus", tmp);
            value = (Boolean) m.invoke(obj, name);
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
