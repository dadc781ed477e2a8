/*
 * Wraps android.util.Log and prefixes every tag with "SamsungNotes$", so tag "Pen" becomes
 * "SamsungNotes$Pen". Each level first checks a reflected Method field; if it is set, the method
 * is invoked statically with the prefixed tag and message, and otherwise the message goes through
 * Log. Debug and info output pass through the engBuildType check, but error output does not.
 */
package com.samsung.android.sdk.composer.util;

import android.util.Log;

import java.lang.reflect.Method;

public final class Logger {
    private static final String APP_TAG = "SamsungNotes$";
    /**
     * A compile-time constant set to true, so d and i always log.
     */
    private static final boolean engBuildType = true;
    /**
     * These are invoked with a null receiver, so any Method stored here must be static. It must
     * take the prefixed tag and message, plus a Throwable for the SST variants.
     */
    private static Method secLogger_dSS = null;
    private static Method secLogger_dSST = null;
    private static Method secLogger_eSS = null;
    private static Method secLogger_eSST = null;
    private static Method secLogger_iSS = null;

    public static void d(String tag, String msg) {
        if (engBuildType) {
            String appTag = APP_TAG.concat(tag);
            if (secLogger_dSS != null) {
                try {
                    secLogger_dSS.invoke(null, new Object[]{appTag, msg});
                    return;
                } catch (Throwable th) {
                    return;
                }
            }
            Log.d(appTag, msg);
        }
    }

    public static void e(String tag, String msg) {
        String appTag = APP_TAG.concat(tag);
        if (secLogger_eSS != null) {
            try {
                secLogger_eSS.invoke(null, new Object[]{appTag, msg});
            } catch (Throwable e) {
            }
        } else {
            Log.e(appTag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        String appTag = APP_TAG.concat(tag);
        if (secLogger_eSST != null) {
            try {
                secLogger_eSST.invoke(null, new Object[]{appTag, msg, t});
                return;
            } catch (Throwable th) {
                return;
            }
        }
        Log.e(appTag, msg, t);
    }

    public static void i(String tag, String msg) {
        if (engBuildType) {
            String appTag = APP_TAG.concat(tag);
            if (secLogger_iSS != null) {
                try {
                    secLogger_iSS.invoke(null, new Object[]{appTag, msg});
                    return;
                } catch (Throwable th) {
                    return;
                }
            }
            Log.i(appTag, msg);
        }
    }

    private Logger() {
    }
}
