/*
 * Stand-in for the phone vendor's Knox persona manager (com.samsung.android.knox.SemPersonaManager).
 * This machine has no Knox container or secure folder.
 */
package com.samsung.android.knox;

import android.content.Context;
import android.os.Bundle;

public class SemPersonaManager {
    public static boolean isSecureFolderId(int userId) {
        return false;
    }

    /** No Knox information for any app: null. */
    public static Bundle getKnoxInfoForApp(Context context) {
        return null;
    }
}
