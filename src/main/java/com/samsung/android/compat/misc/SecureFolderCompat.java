/*
 * Returns PersonaManager.isSecureFolderId(id), or false, after printing the stack trace, when that
 * method is missing at run time.
 */
package com.samsung.android.compat.misc;

import android.os.PersonaManager;

public final class SecureFolderCompat {

    // Method section
    public static boolean isSecureFolderId(int id) {
        boolean isSecureFolder;

        try {
            isSecureFolder = PersonaManager.isSecureFolderId(id);
        } catch (NoSuchMethodError e) {
            isSecureFolder = false;
            e.printStackTrace();
        }

        return isSecureFolder;
    }
}
