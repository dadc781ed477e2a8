package com.samsung.analytics.sdk.core.impl.executor;

/**
 * Told by a send job about an event that could not be sent: its timestamp, data and type code.
 */
public abstract class SendCallback {
    public abstract void reset();

    public abstract void send(String timestamp, String data, String type);
}
