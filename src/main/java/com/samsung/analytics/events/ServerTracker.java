/*
 * Posts stored tracking events over HTTP, one job per event. send queues the new log, drains the
 * waiting events, adds each event's byte count to the total for the current network type, and
 * hands a Post to the session. Post writes the event data as the body of a POST to the configured
 * server, with the type code as a query parameter. A network error or a status outside the 2xx
 * range passes the event to an EventSender callback.
 */
package com.samsung.analytics.events;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.sdk.api.internal.common.AppContext;
import com.samsung.analytics.sdk.core.impl.executor.Job;
import com.samsung.analytics.sdk.core.impl.executor.SendCallback;
import com.samsung.analytics.tracker.BaseTracker;
import com.samsung.analytics.tracker.TrackingEvent;
import com.samsung.analytics.util2.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;

/**
 * Sends the logs straight to the log server: each stored event is posted to the URL that the
 * system property "analytics.server" names (by default one on this machine). An event that
 * cannot be sent goes back into the store and leaves with the next log.
 */
public final class ServerTracker extends BaseTracker {

    public ServerTracker(Context context, AnalyticsConfig config) {
        super(context, config);
    }

    @Override
    public int send(Map<String, String> params) {
        // Queued before the drain below, so the new log can leave in this same call.
        enqueue(params);
        // With no active network, getActiveNetworkInfo returns null and the bytes are counted
        // under slot -1 instead of a network type.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // the bytes sent are counted per network type
        int slot = network == null ? -1 : network.getType();
        // drain(0) asks for every waiting event; the loop polls the taken queue until it is empty,
        // making one Post per event.
        for (Queue<TrackingEvent> events = eventStore.drain(0); !events.isEmpty();) {
            TrackingEvent event = events.poll();
            // Counted before the post runs and with the platform default charset, so posts that
            // fail are counted too.
            AppContext.adjust(context, slot, event.data.getBytes().length);
            // Each Post gets its own EventSender bound to this tracker and slot, which it is given
            // if sending fails.
            session.execute(new Post(event, new EventSender(this, slot)));
        }
        // Returns 0 whatever the posts' outcome; failures reach only the callback.
        return 0;
    }

    private static final class Post implements Job {
        private final TrackingEvent event;
        private final SendCallback callback;

        Post(TrackingEvent event, SendCallback callback) {
            this.event = event;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // The property is read on every run, so a change to it applies to the next post.
                URL url = new URL(System.getProperty("analytics.server", "http://localhost:8765/log")
                        + "?type=" + event.type.code);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                int code;
                try {
                    // Ten-second limits on connecting and on reading keep a stalled server from
                    // holding the job indefinitely.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // try-with-resources closes the body stream before getResponseCode completes
                    // the request.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(event.data.getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                } finally {
                    // disconnect runs even when writing or reading throws, before the status is
                    // checked.
                    connection.disconnect();
                }
                // Integer division keeps the hundreds digit: 500 / 100 = 5, so a 500 is thrown as
                // an IOException and takes the same path as a network failure.
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
            } catch (IOException e) {
                Logger.logException(ServerTracker.class, e);
                // The timestamp goes as a decimal string, as in SendTask's call to the same
                // callback.
                callback.send(String.valueOf(event.timestamp), event.data, event.type.code);
            }
        }

        @Override
        public int priority() {
            // Every Post reports priority 0.
            return 0;
        }
    }
}
