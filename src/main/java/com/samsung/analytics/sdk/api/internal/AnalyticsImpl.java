package com.samsung.analytics.sdk.api.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.tracker.DataCollectionType;

/**
 * What Analytics works with once its configuration is accepted.
 */
public final class AnalyticsImpl {

    /**
     * The way logs leave the app; set from the configuration, read by sendLog and the trackers.
     */
    public static final class DataCollection {
        private DataCollectionType type;

        public DataCollectionType getType() {
            return type;
        }
    }

    public static final DataCollection dataCollection = new DataCollection();

    public final Context context;

    public final AnalyticsConfig config;

    /**
     * Sent by sendLog when a log has no device id; nothing sets one here.
     */
    public Intent broadcastIntent;

    public AnalyticsImpl(Application application, AnalyticsConfig config) {
        this.context = application;
        this.config = config;
        dataCollection.type = config.useBroadcast ? DataCollectionType.DLS : DataCollectionType.DLC;
    }

    /**
     * The user's choice to send usage logs: the device setting "analytics_user_agreement" (1 =
     * agreed), off until the user turns it on.
     */
    public boolean isUserAgreed() {
        return Settings.System.getInt(context.getContentResolver(), "analytics_user_agreement", 0) == 1;
    }
}
