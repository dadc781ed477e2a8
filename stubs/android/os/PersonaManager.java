/*
 * Stand-in for the phone vendor's older Knox persona manager (android.os.PersonaManager). This
 * machine has no Knox container or secure folder.
 */
package android.os;

import android.content.Context;

public class PersonaManager {
    public static boolean isSecureFolderId(int userId) {
        return false;
    }

    /** No Knox information for any app: null. */
    public static Bundle getKnoxInfoForApp(Context context) {
        return null;
    }
}
