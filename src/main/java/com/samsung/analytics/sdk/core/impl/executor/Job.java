package com.samsung.analytics.sdk.core.impl.executor;

/**
 * One unit of sending work that a Session runs.
 */
public interface Job extends Runnable {
    int priority();
}
