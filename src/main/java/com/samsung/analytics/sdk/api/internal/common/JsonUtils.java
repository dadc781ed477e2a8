package com.samsung.analytics.sdk.api.internal.common;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.util2.DebugUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonUtils {

    /**
     * The configuration check: an application and a configuration that names the app.
     */
    public static boolean isValidConfiguration(Application application, AnalyticsConfig config) {
        if (application == null || config == null || TextUtils.isEmpty(config.appId)) {
            DebugUtils.logError("invalid configuration: an application and an app id are required");
            return false;
        }
        return true;
    }

    /**
     * Logs that do not go out by broadcast go through the device's log agent (the DLC service),
     * so they need its package installed.
     */
    public static boolean isSupported() {
        try {
            AppContext.getApplication().getPackageManager().getPackageInfo("com.sec.spp.push", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A copy without the entries whose key or value is null, in the given order.
     */
    public static Map<String, String> prepareMap(Map<String, String> data) {
        Map<String, String> prepared = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                prepared.put(entry.getKey(), entry.getValue());
            }
        }
        return prepared;
    }
}
