package com.samsung.analytics.sdk.core.internal.session;

import com.samsung.analytics.sdk.core.impl.executor.Job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the trackers' jobs one at a time, in the order given, off the caller's thread.
 */
public final class Session {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(job -> {
        Thread thread = new Thread(job, "SamsungAnalytics");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(Job job) {
        executor.execute(job);
    }
}
