/*
 * Helpers that switch behavior on whether the device runs an "eng" build, and that test whether a
 * stored time has passed a retention window measured in days.
 */
package com.samsung.analytics.util2;

import android.os.Build;
import android.util.Log;

import com.samsung.analytics.sdk.api.AnalyticsException;

public final class DebugUtils {
    public static boolean isEngBuild() {
        return Build.TYPE.equals("eng");
    }

    public static void logError(String message) {
        if (isEngBuild()) {
            // Engineering builds fail loudly here by throwing, which stops the caller; other
            // builds only log under the fixed tag.
            throw new AnalyticsException(message);
        } else {
            Log.e("SamsungAnalytics201007", message);
        }
    }

    public static boolean isExpired(int policy_days, Long timestamp) {
        Long currentTimeMillis = System.currentTimeMillis();
        // The day count is widened to long before multiplying by 86400000 ms, so 30 days gives
        // 2592000000 instead of overflowing int. A time exactly at the limit is not yet expired.
        return currentTimeMillis > timestamp + (((long) policy_days) * 86400000);
    }
}
