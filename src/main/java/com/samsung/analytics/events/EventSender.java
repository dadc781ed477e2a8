/*
 * Turns a record passed to the SendCallback hook into a TrackingEvent in the owning tracker's
 * event store. It then lowers the context's byte count for its slot by the record's size. reset
 * does nothing.
 */
package com.samsung.analytics.events;

import com.samsung.analytics.sdk.core.impl.executor.SendCallback;
import com.samsung.analytics.sdk.api.internal.common.AppContext;
import com.samsung.analytics.tracker.EventType;
import com.samsung.analytics.tracker.TrackingEvent;

final class EventSender extends SendCallback
{
    final ServerTracker tracker;
    final int slot;

    EventSender(ServerTracker aTracker, int aSlot)
    {
        this.tracker = aTracker;
        this.slot = aSlot;
    }

    @Override
    public final void reset() {}

    @Override
    public final void send(String timestamp, String data, String type)
    {
        // Long.valueOf throws on a non-numeric timestamp, so nothing is stored or adjusted then.
        // Any type string other than the DEVICE code becomes UIX.
        tracker.eventStore.add(new TrackingEvent(Long.valueOf(timestamp), data,
                                                type.equals(EventType.DEVICE.code)
                                                ? EventType.DEVICE : EventType.UIX));

        // Negated byte length: 120 bytes of data gives -120. getBytes uses the platform default
        // charset.
        AppContext.adjust(tracker.context, slot, data.getBytes().length * -1);
    }
}
