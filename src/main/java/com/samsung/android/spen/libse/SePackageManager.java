package com.samsung.android.spen.libse;

import android.content.pm.PackageManager;

import com.samsung.android.spen.libinterface.PackageManagerInterface;

/**
 * SePackageManager is a implementation of PackageManagerInterface Class
 * <p>for supporting multiple plateform version
 */
public class SePackageManager implements PackageManagerInterface {
    private PackageManager mPackageManager = null;

    public SePackageManager(PackageManager sdk) {
        mPackageManager = sdk;
    }

    @Override
    public int getSystemFeatureLevel(String feature) {
        // semGetSystemFeatureLevel is a vendor method of PackageManager, so it is called by name;
        // a platform without it throws IllegalStateException.
        try {
            return (Integer) PackageManager.class.getMethod("semGetSystemFeatureLevel", String.class)
                    .invoke(mPackageManager, feature);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
