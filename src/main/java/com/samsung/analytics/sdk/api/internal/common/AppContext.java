package com.samsung.analytics.sdk.api.internal.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application Analytics was set up with, and the bytes sent so far over each network type
 * (slot).
 */
public final class AppContext {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static synchronized void adjust(Context context, int slot, int bytes) {
        SharedPreferences prefs = context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("sent_size_" + slot, prefs.getLong("sent_size_" + slot, 0L) + bytes).apply();
    }
}
