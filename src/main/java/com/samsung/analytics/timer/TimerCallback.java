/*
 * Timer work run through the TaskOwner; the argument is ignored and null is returned.
 */
package com.samsung.analytics.timer;

import android.content.Context;

import com.samsung.analytics.sdk.core.internal.Callback;

final class TimerCallback implements Callback
{
    final DispatchTimer owner;
    final Context context;

    TimerCallback(DispatchTimer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final Object call(Object nothing)
    {
        // sendHit runs first because a non-zero status makes dispatchQueued skip. Re-arming last
        // starts the next interval after sending.
        owner.sendHit();
        owner.dispatchQueued();
        owner.scheduleTimer(context);

        return null;
    }
}
