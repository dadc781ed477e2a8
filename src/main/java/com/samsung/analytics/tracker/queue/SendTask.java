/*
 * Runs on the session as a Job and reads the service from its EventFlusher only when it runs. The
 * event goes to the service's sendLog together with the app's package name and the configuration's
 * app, device and user ids.
 */
package com.samsung.analytics.tracker.queue;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.sdk.api.internal.common.AppContext;
import com.samsung.analytics.sdk.core.impl.executor.Job;
import com.samsung.analytics.sdk.core.impl.executor.SendCallback;
import com.samsung.analytics.tracker.TrackingEvent;
import com.samsung.analytics.util2.Logger;

/**
 * Hands one stored event to the log agent's DLC service; a failed event goes to the callback,
 * if there is one.
 */
final class SendTask implements Job {
    private final EventFlusher flusher;
    private final AnalyticsConfig config;
    private final TrackingEvent event;
    private final SendCallback callback;

    SendTask(EventFlusher flusher, AnalyticsConfig config, TrackingEvent event, SendCallback callback) {
        this.flusher = flusher;
        this.config = config;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // pending is null before the service connects or after it disconnects; the resulting
            // exception is caught below like a remote failure, so the event still reaches the
            // callback.
            flusher.pending.sendLog(AppContext.getApplication().getPackageName(), config.appId, event.timestamp,
                    config.deviceId, config.userId, event.type.code, event.tag, event.data);
        } catch (Exception e) {
            Logger.logException(SendTask.class, e);
            // Without a callback, a failed event is only logged and then dropped.
            if (callback != null) {
                callback.send(String.valueOf(event.timestamp), event.data, event.type.code);
            }
        }
    }

    @Override
    public int priority() {
        return 0;
    }
}
