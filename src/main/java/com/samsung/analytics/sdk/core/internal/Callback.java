package com.samsung.analytics.sdk.core.internal;

/**
 * Called back when a connection or a timer is ready for the tracker to send.
 */
public interface Callback {
    Object call(Object arg);
}
