/*
 * Sender that queues each event and flushes stored events through an EventFlusher it starts on
 * construction. send enqueues first. It then restarts the flusher if it has stopped, or, if the
 * flusher is running with something pending, drains the queue into send tasks run on the session.
 * fillParams sends fewer fields than the base.
 */
package com.samsung.analytics.tracker.queue;

import android.content.Context;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.tracker.BaseTracker;
import com.samsung.analytics.tracker.TrackingEvent;

import java.util.Map;
import java.util.Queue;

public final class QueueTracker extends BaseTracker {

    public QueueTracker(Context context, AnalyticsConfig config) {
        super(context, config);

        flusher = new EventFlusher(context, new FlushCallback(this));
        flusher.start();
    }

    @Override
    public final Map<String, String> fillParams(Map<String, String> params) {
        // The base adds its fields first, so these removals always take effect.
        params = super.fillParams(params);
        params.remove("do");
        params.remove("dm");
        params.remove("v");
        return params;
    }

    @Override
    public final int send(Map<String, String> params) {
        enqueue(params);
        if (flusher.running) {
            if (flusher.pending != null) {
                flushQueue();
            }
        } else {
            flusher.start();
        }
        // Returns 0 whichever branch ran.
        return 0;
    }

    // Hands every stored event to the session as a send task.
    final void flushQueue() {
        // Each event drained from the store becomes its own SendTask on the session.
        for (Queue<TrackingEvent> events = eventStore.drain(0); !events.isEmpty();)
            session.execute(new SendTask(flusher, config, events.poll(), null));
    }

    private EventFlusher flusher;
}
