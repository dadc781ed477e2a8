package com.samsung.analytics.sdk.core.internal.tracker.store;

import android.content.Context;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.tracker.TrackingEvent;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The events waiting to be sent, oldest first. With a positive maxStorage in the configuration,
 * the oldest event makes room for a new one.
 */
public final class EventQueue {
    private final Queue<TrackingEvent> events = new ArrayDeque<>();
    private final int maxStorage;

    private EventQueue(int maxStorage) {
        this.maxStorage = maxStorage;
    }

    public static EventQueue create(Context context, AnalyticsConfig config) {
        return new EventQueue(config.maxStorage);
    }

    public synchronized void add(TrackingEvent event) {
        if (maxStorage > 0 && events.size() >= maxStorage) {
            events.poll();
        }
        events.add(event);
    }

    /**
     * Takes up to max events out of the store (all of them for 0).
     */
    public synchronized Queue<TrackingEvent> drain(int max) {
        Queue<TrackingEvent> taken = new ArrayDeque<>();
        while (!events.isEmpty() && (max <= 0 || taken.size() < max)) {
            taken.add(events.poll());
        }
        return taken;
    }
}
