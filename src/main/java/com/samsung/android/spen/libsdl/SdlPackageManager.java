package com.samsung.android.spen.libsdl;

import android.content.pm.PackageManager;

import com.samsung.android.spen.libinterface.PackageManagerInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdlPackageManager implements PackageManagerInterface {
    private PackageManager mPackageManager = null;

    public SdlPackageManager (PackageManager pm) {
        mPackageManager = pm;
    }

    /**
     * Determine the system feature level by invoking the method getSystemFeatureLevel of PackageManager class
     *
     * @param systemFeature
     * @return system feature level for the input systemFeature
     */
    @Override
    public int getSystemFeatureLevel(String systemFeature) {
        // -1 is never returned on failure; every reflection error throws, so callers only see the
        // platform value.
        int systemFeatureLevel = -1;
        Method m = null;
        try {
            // The method is looked up on PackageManager itself, not on the runtime class, then
            // invoked on the given instance.
            m = PackageManager.class.getMethod("getSystemFeatureLevel", String.class);
            Object args[] = new Object[1];
            args[0] = new String(systemFeature);
            // A target's exception arrives wrapped in InvocationTargetException and is rethrown
            // still wrapped.
            systemFeatureLevel = (Integer) m.invoke(mPackageManager, args);
        } catch (NoSuchMethodException e) {
            throw rethrow(e);
        } catch (InvocationTargetException ex) {
            throw rethrow(ex);
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }

        return systemFeatureLevel;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
