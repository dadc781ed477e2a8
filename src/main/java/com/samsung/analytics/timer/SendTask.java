/*
 * A Job that sends one tracked event through a DownloadCallback, passing the data collection
 * type's ordinal, the app id, the event's type code, its timestamp and its data. Exceptions from
 * the call are logged and swallowed, so a failed send is not retried here and does not reach the
 * executor. priority always returns 0.
 */
package com.samsung.analytics.timer;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.sdk.api.internal.AnalyticsImpl;
import com.samsung.analytics.sdk.core.impl.executor.Job;
import com.samsung.analytics.tracker.TrackingEvent;
import com.samsung.analytics.util2.Logger;
import com.service.agent.binder.api.DownloadCallback;

public final class SendTask implements Job
{
    private TrackingEvent event;
    private DownloadCallback callback;
    private AnalyticsConfig config;

    SendTask(DownloadCallback aCallback, AnalyticsConfig aConfig, TrackingEvent aEvent)
    {
        this.event = aEvent;
        this.callback = aCallback;
        this.config = aConfig;
    }

    @Override
    public final void run()
    {
        try
        {
            this.callback
                .send(AnalyticsImpl.dataCollection.getType().ordinal(),
                    this.config.appId, this.event.type.code,
                    this.event.timestamp, this.event.data);
        } catch (Exception e) {
            Logger.logException(e.getClass(), e);
        }
    }

    @Override
    public final int priority()
    {
        return 0;
    }
}
