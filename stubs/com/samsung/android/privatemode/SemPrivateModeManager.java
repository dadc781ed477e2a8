/*
 * Stand-in for the phone vendor's private-mode manager (com.samsung.android.privatemode.SemPrivateModeManager).
 * This machine has no private mode, so there is no private storage: null.
 */
package com.samsung.android.privatemode;

import android.content.Context;

public class SemPrivateModeManager {
    public static String getPrivateStoragePath(Context context) {
        return null;
    }
}
