package com.samsung.analytics.sdk.api;

import java.util.Map;

/**
 * Builds an event log ("t" = "ev"): the screen it happened on, the event id, its dimensions and
 * value.
 */
public final class EventBuilder extends LogBuilder<EventBuilder> {
    public EventBuilder() {
        super((byte) 0);
    }

    @Override
    protected EventBuilder self() {
        return this;
    }

    public EventBuilder setScreenView(String screen) {
        return addParam("pg", screen);
    }

    public EventBuilder setEventName(String id) {
        return addParam("en", id);
    }

    /**
     * A null map adds no dimensions.
     */
    public EventBuilder setDimension(Map<String, String> dimension) {
        return dimension == null ? this : setCustomData(dimension);
    }

    public EventBuilder setEventValue(long value) {
        return addParam("ev", String.valueOf(value));
    }

    public Map<String, String> build() {
        addParam("t", "ev");
        return getParams();
    }
}
