package com.samsung.analytics.tracker;

import android.content.Context;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.events.ServerTracker;
import com.samsung.analytics.tracker.queue.QueueTracker;
import com.samsung.analytics.timer.DispatchTimer;

/**
 * Creates the shared {@link Sender}: {@link QueueTracker} for DLC, {@link ServerTracker} for DLS
 * and {@link DispatchTimer} for DMA. Without a type, {@link AnalyticsConfig#useBroadcast} picks DLS or DLC.
 */
public class TrackerFactory {

    private static volatile Sender instance;

    private TrackerFactory() {
    }

    public static Sender create(Context context, DataCollectionType type, AnalyticsConfig config) {
        // After this, type is never null, so one of the three branches below always runs.
        if (type == null) {
            type = config.useBroadcast ? DataCollectionType.DLS : DataCollectionType.DLC;
        }

        // Only the first call builds the Sender. Later calls return it unchanged and ignore their
        // own context, type and config.
        if (instance == null) {
            synchronized (TrackerFactory.class) {
                if (instance == null) {
                    if (type.equals(DataCollectionType.DLC)) {
                        instance = new QueueTracker(context, config);
                    } else if (type.equals(DataCollectionType.DLS)) {
                        instance = new ServerTracker(context, config);
                    } else if (type.equals(DataCollectionType.DMA)) {
                        instance = new DispatchTimer(context, config);
                    }
                }
            }
        }

        return instance;
    }
}
