/*
 * Holder for one queued event: its tag, its timestamp, the encoded parameter string and the event
 * type.
 */
package com.samsung.analytics.tracker;

/**
 * A tracked event with its encoded data.
 */
public final class TrackingEvent {

    public String tag;

    public long timestamp;

    public String data;

    public EventType type;

    public TrackingEvent() {
    }

    public TrackingEvent(long timestamp, String data, EventType type) {
        // Without a tag, the empty string is stored rather than null.
        this("", timestamp, data, type);
    }

    public TrackingEvent(String tag, long timestamp, String data, EventType type) {
        this.tag = tag;
        this.timestamp = timestamp;
        this.data = data;
        this.type = type;
    }
}
