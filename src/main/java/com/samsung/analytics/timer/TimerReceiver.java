/*
 * Handles the alarm broadcast by flushing the owner's TaskOwner, ignoring the intent's contents
 * and the passed context.
 */
package com.samsung.analytics.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimerReceiver extends BroadcastReceiver
{
    final DispatchTimer owner;
    TimerReceiver(DispatchTimer owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        owner.sender.flush();
    }
}
