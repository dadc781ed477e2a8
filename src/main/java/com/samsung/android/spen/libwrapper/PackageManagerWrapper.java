/*
 * Reads the level of a vendor system feature through PackageManagerInterface. create takes the
 * context's PackageManager and wraps it in the libse implementation on SEM devices, or the libsdl
 * one elsewhere. getSystemFeatureLevel forwards the feature name and rethrows any exception as
 * PlatformException, so each caller picks its own default.
 */
package com.samsung.android.spen.libwrapper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.spen.libinterface.PackageManagerInterface;
import com.samsung.android.spen.libse.SePackageManager;
import com.samsung.android.spen.libsdl.SdlPackageManager;
import com.samsung.android.spen.libwrapper.utils.PlatformException;
import com.samsung.android.spen.libwrapper.utils.PlatformUtils;

/**
 * The vendor's system feature levels, over libse on the SEM framework and libsdl elsewhere.
 */
public class PackageManagerWrapper {
    private final PackageManagerInterface mInstance;

    private PackageManagerWrapper(PackageManagerInterface instance) {
        mInstance = instance;
    }

    public static PackageManagerWrapper create(Context context) throws PlatformException {
        // The PackageManager is fetched once, at creation, and passed to whichever implementation
        // is chosen.
        PackageManager pm = context.getPackageManager();
        return new PackageManagerWrapper(PlatformUtils.isSemDevice(context) ? new SePackageManager(pm) : new SdlPackageManager(pm));
    }

    /**
     * A platform that cannot tell the level throws PlatformException.
     */
    public int getSystemFeatureLevel(String feature) throws PlatformException {
        try {
            return mInstance.getSystemFeatureLevel(feature);
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }
}
