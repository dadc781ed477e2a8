/*
 * Keeps one flag in the default shared preferences, which reads false until setIntroConfirmed runs
 * and true afterwards.
 */
package lanrelia.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Remembers whether the region intro page (ChinaIntroPage) has been confirmed.
 */
public final class DeviceUtils {
    private static final String KEY_INTRO_CONFIRMED = "intro_confirmed";

    private DeviceUtils() {
    }

    public static boolean isIntroConfirmed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_INTRO_CONFIRMED, false);
    }

    public static void setIntroConfirmed(Context context) {
        // apply writes to disk in the background, but isIntroConfirmed sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_INTRO_CONFIRMED, true).apply();
    }
}
