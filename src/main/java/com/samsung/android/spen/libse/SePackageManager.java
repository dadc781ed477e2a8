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
        // There is no try block here. A null manager throws NullPointerException at this call.
        return mPackageManager.semGetSystemFeatureLevel(feature);
    }
}
