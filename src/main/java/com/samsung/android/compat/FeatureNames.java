/*
 * Names the system features that other code queries, and reads a feature's level according to the
 * platform mode. The three names are fixed at class load: both vendor modes give the same strings,
 * while the fallback mode keeps only the experience feature and leaves the other two null.
 * getFeatureLevel picks the vendor method name by mode and turns any result that is not an Integer
 * into 0.
 */
package com.samsung.android.compat;

import android.content.pm.PackageManager;

import com.samsung.android.compat.reflect.VendorMembers;

public final class FeatureNames {
    public static String spenFeature;
    public static String hoveringFeature;
    public static String experienceFeature;

    static {
        if (VendorModeConfig.isOldDevice()) {
            spenFeature = "com.sec.feature.spen_usp";
            hoveringFeature = "com.sec.feature.hovering_ui";
            experienceFeature = "com.samsung.feature.samsung_experience_mobile";
        } else if (VendorModeConfig.isNewDevice()) {
            spenFeature = "com.sec.feature.spen_usp";
            hoveringFeature = "com.sec.feature.hovering_ui";
            experienceFeature = "com.samsung.feature.samsung_experience_mobile";
        } else {
            // In the fallback mode, callers must handle null for these two names.
            spenFeature = null;
            hoveringFeature = null;
            experienceFeature = "com.samsung.feature.samsung_experience_mobile";
        }
    }

    public static int getFeatureLevel(PackageManager packageManager, String featureName) {
        // Both queries are vendor methods of PackageManager; a platform without them gives 0.
        Object level = VendorModeConfig.isOldDevice() ?
                VendorMembers.invoke(PackageManager.class, packageManager, "semGetSystemFeatureLevel", new Class[]{String.class}, featureName) :
                (VendorModeConfig.isNewDevice() ?
                        VendorMembers.invoke(PackageManager.class, packageManager, "getSystemFeatureLevel", new Class[]{String.class}, featureName) : null);
        // In the fallback mode no call is made and level is null, so the result is 0.
        return level instanceof Integer ? (Integer) level : 0;
    }
}
