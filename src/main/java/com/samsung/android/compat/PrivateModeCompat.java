/*
 * Exposes three storage type codes and the private storage directory, both chosen by the platform
 * mode. Both vendor modes use the codes 3, 1 and 0, and the path comes from the Sem or the plain
 * private mode manager.
 */
package com.samsung.android.compat;

import android.content.Context;

import com.samsung.android.privatemode.PrivateModeManager;
import com.samsung.android.privatemode.SemPrivateModeManager;

public final class PrivateModeCompat {
    public static int storageTypeA;
    public static int storageTypeB;
    public static int storageTypeC;

    static {
        if (VendorModeConfig.isOldDevice()) {
            storageTypeA = 3;
            storageTypeB = 1;
            storageTypeC = 0;
        } else if (VendorModeConfig.isNewDevice()) {
            storageTypeA = 3;
            storageTypeB = 1;
            storageTypeC = 0;
        } else {
            // In the fallback mode all three codes are 0, so they cannot be told apart.
            storageTypeA = 0;
            storageTypeB = 0;
            storageTypeC = 0;
        }
    }

    public static String getPrivateStoragePath(Context context) {
        String storagePath = null;

        if (VendorModeConfig.isOldDevice()) {
            storagePath = SemPrivateModeManager.getPrivateStoragePath(context);
        } else if (VendorModeConfig.isNewDevice()) {
            storagePath = PrivateModeManager.getPrivateStorageDir(context);
        }

        // Null whenever neither vendor mode is set.
        return storagePath;
    }
}
