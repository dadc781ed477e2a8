/*
 * Reads boolean carrier features from the vendor's table through a CscFeatureInterface. create
 * checks the platform before it builds the libse implementation, so a non-SEM device fails when
 * the wrapper is created, not at lookup time. getBoolean then rethrows any exception from the
 * lookup as the checked PlatformException.
 */
package com.samsung.android.spen.libwrapper;

import android.content.Context;

import com.samsung.android.spen.libinterface.CscFeatureInterface;
import com.samsung.android.spen.libse.SeCscFeature;
import com.samsung.android.spen.libwrapper.utils.PlatformException;
import com.samsung.android.spen.libwrapper.utils.PlatformUtils;

/**
 * The vendor's carrier (CSC) feature table. Only the SEM framework has one (libse); elsewhere
 * create throws PlatformException.
 */
public class CscFeatureWrapper {
    private final CscFeatureInterface mInstance;

    /**
     * Private, so every instance comes from create and holds the libse implementation.
     */
    private CscFeatureWrapper(CscFeatureInterface instance) {
        mInstance = instance;
    }

    public static CscFeatureWrapper create(Context context) throws PlatformException {
        if (!PlatformUtils.isSemDevice(context)) {
            throw new PlatformException("no carrier feature table on this platform");
        }
        return new CscFeatureWrapper(new SeCscFeature());
    }

    public boolean getBoolean(String feature, boolean defaultValue) throws PlatformException {
        try {
            return mInstance.getBoolean(feature, defaultValue);
        } catch (Exception e) {
            throw new PlatformException(e);
        }
    }
}
