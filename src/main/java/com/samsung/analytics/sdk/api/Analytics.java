/*
 * Provides the single entry point that application code configures once and then uses to send log
 * maps. Configuration builds an implementation object only when the config passes validation and
 * either broadcast mode is set or the platform check passes. sendLog then checks consent, the
 * data, the device id and, for property logs, a once-a-day limit before handing the map to a
 * tracker chosen by the collection type.
 */
package com.samsung.analytics.sdk.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.analytics.sdk.api.internal.AnalyticsImpl;
import com.samsung.analytics.sdk.api.internal.common.AppContext;
import com.samsung.analytics.sdk.api.internal.common.JsonUtils;
import com.samsung.analytics.tracker.DataCollectionType;
import com.samsung.analytics.tracker.TrackerFactory;
import com.samsung.analytics.util2.DebugUtils;

import java.util.Map;

public class Analytics {
    /**
     * Stays null when configuration fails, which makes sendLog return -100 through its
     * NullPointerException catch.
     */
    private AnalyticsImpl impl = null;
    private static volatile Analytics instance;

    private Analytics(Application application, AnalyticsConfig analyticsConfig) {
        AppContext.setApplication(application);
        if (JsonUtils.isValidConfiguration(application, analyticsConfig)) {
            if (analyticsConfig.useBroadcast) {
                this.impl = new AnalyticsImpl(application, analyticsConfig);
            } else if (JsonUtils.isSupported()) {
                this.impl = new AnalyticsImpl(application, analyticsConfig);
            }
        }
    }
    
    private static Analytics getOrCreateInstance(Application application, AnalyticsConfig analyticsConfig) {
        // Double-checked locking on the volatile field; an instance whose impl is null is rebuilt,
        // so a later setConfiguration call can replace a failed one.
        if (instance == null || instance.impl == null) {
            synchronized (Analytics.class) {
                if (instance == null || instance.impl == null) {
                    instance = new Analytics(application, analyticsConfig);
                }
            }
        }
        return instance;
    }

    public static void setConfiguration(Application application, AnalyticsConfig analyticsConfig) {
        getOrCreateInstance(application, analyticsConfig);
    }
    
    public static Analytics getInstance() {
        if (instance == null) {
            DebugUtils.logError("call after setConfiguration() method");
            // Outside eng builds, an unconfigured call creates an instance with null arguments;
            // eng builds return null here.
            if (!DebugUtils.isEngBuild()) {
                return getOrCreateInstance(null, null);
            }
        }
        return instance;
    }
    
    public final int sendLog(Map<String, String> data) {
        // Return codes: -2 no consent, -3 null or empty map, -5 missing device id, -9 property log
        // blocked, -100 null reference; otherwise the tracker's result.
        int result = -100;
        try {
            AnalyticsImpl analyticsImpl = this.impl;
            if (!analyticsImpl.isUserAgreed()) {
                Log.d("SamsungAnalytics201007", "user do not agree");
                result = -2;
            } else if (data != null && !data.isEmpty()) {
                boolean hasDeviceId = true;
                // DMA collection skips the device id requirement.
                if (AnalyticsImpl.dataCollection.getType() != DataCollectionType.DMA
                        && TextUtils.isEmpty(analyticsImpl.config.deviceId)) {
                    Log.d("SamsungAnalytics201007", "did is empty");
                    hasDeviceId = false;
                }
                if (!hasDeviceId) {
                    // When the id is missing, the stored broadcast intent, if any, is sent before
                    // the method returns -5.
                    if (analyticsImpl.broadcastIntent != null) {
                        analyticsImpl.context.sendBroadcast(analyticsImpl.broadcastIntent);
                    }
                    result = -5;
                } else {
                    // A map without a t key makes get return null and this call throw, which the
                    // catch turns into -100.
                    if (data.get("t").equals("pp")) {
                        // property logs are sent at most once a day and never over DLC
                        boolean canSendProperty;
                        if (AnalyticsImpl.dataCollection.getType() != DataCollectionType.DLC) {
                            if (!DebugUtils.isExpired(1,
                                    Long.valueOf(analyticsImpl.context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE)
                                            .getLong("property_sent_date", 0L)))) {
                                Log.d("SamsungAnalytics201007", "do not send property < 1day");
                                canSendProperty = false;
                            } else {
                                // The send date is stored before the tracker runs, so it is
                                // updated whether or not the send itself succeeds.
                                analyticsImpl.context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE).edit()
                                        .putLong("property_sent_date", System.currentTimeMillis()).apply();
                                canSendProperty = true;
                            }
                        } else {
                            Log.d("SamsungAnalytics201007", "property disable " + AnalyticsImpl.dataCollection.getType());
                            canSendProperty = false;
                        }
                        if (!canSendProperty) {
                            return -9;
                        }
                    }
                    // A tracker is obtained on each call from the current collection type and
                    // config.
                    result = TrackerFactory.create(analyticsImpl.context, AnalyticsImpl.dataCollection.getType(),
                            analyticsImpl.config).send(data);
                }
            } else {
                Log.d("SamsungAnalytics201007", "Failure to send Logs : No data");
                result = -3;
            }
        } catch (NullPointerException e) {
            // leaves the result at -100
        }
        return result;
    }
}
