/*
 * Queues event parameters and forwards them through the TaskOwner's downloader, both on each send
 * call once a downloader exists and on a repeating exact alarm. The alarm broadcast reaches
 * TimerReceiver, which flushes the TaskOwner. The TimerCallback given to that TaskOwner sends the
 * hit, dispatches queued events and re-arms the alarm. status is shared state: once sendHit stores
 * a non-zero result, send returns it without queuing and dispatchQueued stops sending.
 */
package com.samsung.analytics.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.sdk.api.internal.AnalyticsImpl;
import com.samsung.analytics.tracker.BaseTracker;
import com.samsung.analytics.tracker.TrackingEvent;
import com.samsung.analytics.util2.EncodingDepth;
import com.samsung.analytics.util2.Logger;
import com.samsung.analytics.util2.MapFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public final class DispatchTimer extends BaseTracker
{
    /**
     * 300000 ms, so each alarm fires five minutes after it is set.
     */
    private static long timerIntervalMs = 300000L;
    private boolean pendingSend = false;
    /**
     * 0 while sending works. Any other value is the last sendHit result, or -9 after an exception.
     */
    private int status = 0;

    /**
     * Created once and reused, so the PendingIntent built from it matches the alarm already set.
     */
    private Intent timerIntent = null;
    private BroadcastReceiver timerReceiver = null;
    TaskOwner sender;

    public DispatchTimer(Context context, AnalyticsConfig config)
    {
        super(context, config);
        this.sender = new TaskOwner(context, new TimerCallback(this, context));
        sender.start();
    }

    void scheduleTimer(Context context)
    {
        if (timerIntent == null) {
            // First time.
            timerIntent = new Intent(context.getPackageName() + ".SA_TIMER");
        } else {
            // Old timer exists. Cancel it before scheduling a new one.
            Logger.logEng("Cancel timer " + System.currentTimeMillis());
            // Same context, request code 0 and intent as when the alarm was set, so cancel removes
            // that earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 0, timerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

        // Registered once per instance for the package-specific action that the alarm broadcasts.
        if (timerReceiver == null) {
            timerReceiver = new TimerReceiver(this);
            context.registerReceiver(timerReceiver,
                    new IntentFilter(context.getPackageName() + ".SA_TIMER"));
        }

        Logger.logEng("Set timer " + System.currentTimeMillis());

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, timerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From API 23 the alarm may also fire while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + timerIntervalMs, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + timerIntervalMs, pendingIntent);
        }
    }

    @Override
    public final int send(Map<String, String> params)
    {
        // A disabled sender reports -8 before the status check and without queuing the event.
        if (sender.disabled) {
            return -8;
        }

        if (status != 0) {
            return status;
        }

        // Params are queued even if the sender has not started yet, so they wait in the store for
        // a later dispatch.
        enqueue(params);
        if (!sender.started) {
            sender.start();
        } else if (sender.downloader != null) {
            scheduleTimer(context);
            dispatchQueued();
            if (pendingSend) {
                sendHit();
                pendingSend = false;
            }
        }

        return status;
    }

    final void dispatchQueued()
    {
        if (this.status == 0)
        {
            Queue<TrackingEvent> events = this.eventStore.drain(0);
            while (!events.isEmpty())
            {
                // Each drained event becomes its own SendTask on the session executor.
                this.session.execute(new SendTask(this.sender.downloader, this.config, events.poll()));
            }
        }
    }

    final void sendHit()
    {
        Map<String, String> applicationParams = new HashMap<>();

        // Application info holds the app's version name and the configured app version, joined as
        // one-depth key-value text.
        applicationParams.put("av", this.deviceInfo.appVersionName);
        applicationParams.put("uv", this.config.appVersion);

        String applicationInfo = MapFormatter.join(applicationParams, EncodingDepth.ONE_DEPTH);
        String userInfo = null;

        Map<String, String> userParams = new HashMap<>();
        // User info stays null when no device id is configured; otherwise it carries the id and
        // the send interval.
        if (!TextUtils.isEmpty(this.config.deviceId))
        {
            userParams.put("auid", this.config.deviceId);
            userParams.put("at", String.valueOf(this.config.sendInterval));
            userInfo = MapFormatter.join(userParams, EncodingDepth.ONE_DEPTH);
        }

        try
        {
            // The downloader's return value becomes the status, so a non-zero result halts later
            // sends.
            this.status = this.sender.downloader
                .send(AnalyticsImpl.dataCollection.getType().ordinal(),
                    this.config.appId, applicationInfo, userInfo);
        } catch (Exception e) {
            Logger.logException(e.getClass(), e);
            // -9 marks a send that threw.
            this.status = -9;
        }
    }
}
