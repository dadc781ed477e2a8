/*
 * Binds to the agent service and calls onReady once a DownloadCallback is available. start records
 * the attempt and marks the owner disabled when bindService returns false. On connection the
 * binder becomes downloader and flush fires onReady at once. flush does nothing until then, and a
 * disconnect clears downloader, so flushes are ignored until the service reconnects.
 */
package com.samsung.analytics.timer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.analytics.sdk.core.internal.Callback;
import com.service.agent.binder.api.DownloadCallback;

/**
 * The connection to the device's monitoring agent, which hands out the DownloadCallback that
 * DispatchTimer sends through. Disabled when no agent can be bound.
 */
final class TaskOwner implements ServiceConnection {
    private final Context context;
    private final Callback onReady;
    boolean started;
    boolean disabled;
    DownloadCallback downloader;

    TaskOwner(Context context, Callback onReady) {
        // The application context is kept so that the binding does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.onReady = onReady;
    }

    void start() {
        started = true;
        Intent intent = new Intent(DownloadCallback.class.getName()).setPackage("com.service.agent");
        disabled = !context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    void flush() {
        if (downloader != null) {
            onReady.call(null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        downloader = DownloadCallback.Stub.asInterface(service);
        flush();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        downloader = null;
    }
}
