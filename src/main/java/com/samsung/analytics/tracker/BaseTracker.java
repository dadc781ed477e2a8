/*
 * Base for senders that turn a parameter map into a queued TrackingEvent. The constructor sets up
 * the state that subclasses share: the application context, the config, the session from
 * SessionProvider, device info and an EventQueue. enqueue reads the tag and timestamp from the raw
 * map. fillParams then adds device, config and protocol fields, encodeParams joins the map into
 * one string, and eventTypeOf classifies the event before the queue stores it. Subclasses may
 * override fillParams to drop fields, and each subclass supplies send.
 */
package com.samsung.analytics.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.sdk.api.internal.AnalyticsImpl;
import com.samsung.analytics.sdk.core.internal.device.DeviceInfo;
import com.samsung.analytics.util2.EncodingDepth;
import com.samsung.analytics.util2.MapFormatter;
import com.samsung.analytics.sdk.core.internal.session.Session;
import com.samsung.analytics.sdk.core.internal.session.SessionProvider;
import com.samsung.analytics.sdk.core.internal.tracker.store.EventQueue;

import java.util.Map;

public abstract class BaseTracker implements Sender {

    public Context context;

    public AnalyticsConfig config;

    public DeviceInfo deviceInfo;

    public EventQueue eventStore;

    public Session session;

    protected MapFormatter<String, String> params;

    public BaseTracker(Context context, AnalyticsConfig config) {
        // Keeps the application context rather than the given one, so a long-lived tracker holds
        // no reference to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.config = config;
        session = SessionProvider.getSession();
        deviceInfo = new DeviceInfo(context);
        params = new MapFormatter<>();
        eventStore = EventQueue.create(context, config);
    }

    /**
     * Writes into the caller's map and returns that same map, so existing entries with these keys
     * are overwritten.
     */
    public Map<String, String> fillParams(Map<String, String> params) {
        // Under DMA the device and config fields are skipped, and only v, tz and the encryption
        // fields can be added.
        if (AnalyticsImpl.dataCollection.getType() != DataCollectionType.DMA) {
            params.put("la", deviceInfo.language);

            if (!TextUtils.isEmpty(deviceInfo.mcc)) {
                params.put("mcc", deviceInfo.mcc);
            }
            if (!TextUtils.isEmpty(deviceInfo.mnc)) {
                params.put("mnc", deviceInfo.mnc);
            }

            params.put("dm", deviceInfo.model);
            params.put("auid", config.deviceId);
            params.put("do", deviceInfo.osVersion);
            params.put("av", deviceInfo.appVersionName);
            params.put("uv", config.appVersion);
            params.put("at", String.valueOf(config.sendInterval));
            params.put("fv", deviceInfo.firmwareVersion);
            params.put("tid", config.appId);
        }

        params.put("v", "2.01.007");
        params.put("tz", deviceInfo.timezone);

        if (config.enableEncryption) {
            params.put("aip", "1");
            if (config.serviceName != null) {
                params.put("oip", config.serviceName);
            }
        }

        return params;
    }

    public final String encodeParams(Map<String, String> params) {
        return MapFormatter.join(params, EncodingDepth.ONE_DEPTH);
    }

    public final void enqueue(Map<String, String> params) {
        // The tag and timestamp come from the map before it is filled; a missing or non-numeric ts
        // throws NumberFormatException and nothing is queued.
        eventStore.add(new TrackingEvent(params.get("t"),
                Long.valueOf(params.get("ts")), encodeParams(fillParams(params)), eventTypeOf(params)));
    }

    public static EventType eventTypeOf(Map<String, String> params) {
        // A null tag, or any tag other than dl, gives UIX.
        return TRIGGER.equals(params.get("t")) ? EventType.DEVICE : EventType.UIX;
    }

    private static final String TRIGGER = "dl";
}
