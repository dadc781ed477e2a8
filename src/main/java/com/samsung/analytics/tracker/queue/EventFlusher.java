package com.samsung.analytics.tracker.queue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.d.b.a.a.dlc.DlcService;
import com.samsung.analytics.sdk.core.internal.Callback;

/**
 * The connection to the device's log agent (its DLC service). running: bound or binding;
 * pending: the service once connected, when the callback flushes the queue.
 */
final class EventFlusher implements ServiceConnection {
    private final Context context;
    private final Callback onConnected;
    boolean running;
    DlcService pending;

    EventFlusher(Context context, Callback onConnected) {
        this.context = context.getApplicationContext();
        this.onConnected = onConnected;
    }

    void start() {
        Intent intent = new Intent("com.sec.spp.push.dlc.api.IDlcService").setPackage("com.sec.spp.push");
        running = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        pending = DlcService.asInterface(service);
        onConnected.call(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        pending = null;
        running = false;
    }
}
