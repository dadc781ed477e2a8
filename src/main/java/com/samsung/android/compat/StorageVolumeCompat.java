/*
 * Wraps StorageVolume queries for removability, state, path and subsystem according to the
 * platform mode. Old mode calls the public method or a sem-prefixed vendor method by reflection,
 * and new mode calls the public or plainly named method. The fallback mode first confirms through
 * AvailabilityChecker that the method exists, and returns false or null when it does not. Outside
 * old mode, the state query does not read the volume at all.
 */
package com.samsung.android.compat;

import android.os.Environment;
import android.os.storage.StorageVolume;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.compat.reflect.VendorMembers;

public final class StorageVolumeCompat {
    public static boolean isRemovable(StorageVolume storageVolume) {
        if (VendorModeConfig.isOldDevice()) {
            return storageVolume.isRemovable();
        }

        if (VendorModeConfig.isNewDevice()) {
            return storageVolume.isRemovable();
        }

        if (!AvailabilityChecker.isMethodAvailable("android.os.storage.StorageVolume", "isRemovable", null)) {
            return false;
        }

        return storageVolume.isRemovable();
    }

    public static String getVolumeState(StorageVolume storageVolume) {
        if (VendorModeConfig.isOldDevice()) {
            return storageVolume.getState();
        }

        if (VendorModeConfig.isNewDevice()) {
            // New mode reports MEDIA_MOUNTED for every volume without asking it, and the fallback
            // mode reports MEDIA_UNMOUNTED the same way.
            return Environment.MEDIA_MOUNTED;
        }

        return Environment.MEDIA_UNMOUNTED;
    }

    public static String getVolumePath(StorageVolume storageVolume) {
        String path = null;

        if (VendorModeConfig.isOldDevice()) {
            // The reflective result is cast to String, and a null result passes through the cast
            // as null.
            path = (String) VendorMembers.invoke(StorageVolume.class, storageVolume, "semGetPath", null);
        } else if (VendorModeConfig.isNewDevice()) {
            path = storageVolume.getPath();
        } else if (AvailabilityChecker.isMethodAvailable("android.os.storage.StorageVolume", "getPath", null)) {
            path = storageVolume.getPath();
        }

        return path;
    }

    public static String getVolumeSubSystem(StorageVolume storageVolume) {
        String subSystem = null;

        if (VendorModeConfig.isOldDevice()) {
            subSystem = (String) VendorMembers.invoke(StorageVolume.class, storageVolume, "semGetSubSystem", null);
        } else if (VendorModeConfig.isNewDevice()) {
            subSystem = (String) VendorMembers.invoke(StorageVolume.class, storageVolume, "getSubSystem", null);
        } else if (AvailabilityChecker.isMethodAvailable("android.os.storage.StorageVolume", "getSubSystem", null)) {
            // Makes the same reflective call as new mode, but only once the method is confirmed;
            // otherwise the result stays null.
            subSystem = (String) VendorMembers.invoke(StorageVolume.class, storageVolume, "getSubSystem", null);
        }

        return subSystem;
    }
}
