/*
 * Stand-in for the phone vendor's older private-mode manager (com.samsung.android.privatemode.PrivateModeManager).
 * This machine has no private mode, so there is no private storage: null.
 */
package com.samsung.android.privatemode;

import android.content.Context;

public class PrivateModeManager {
    public static String getPrivateStorageDir(Context context) {
        return null;
    }
}
