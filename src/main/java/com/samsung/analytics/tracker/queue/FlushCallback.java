/*
 * Lets the EventFlusher trigger QueueTracker.flushQueue; the argument is ignored and null is
 * returned.
 */
package com.samsung.analytics.tracker.queue;

import com.samsung.analytics.sdk.core.internal.Callback;

final class FlushCallback implements Callback {

    FlushCallback(QueueTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final Object call(Object arg) {
        tracker.flushQueue();
        return null;
    }

    final QueueTracker tracker;
}
