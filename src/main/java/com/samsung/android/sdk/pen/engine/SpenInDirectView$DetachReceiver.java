/*
 * Broadcast receiver that logs the intent's action with its penInsert flag and passes the flag to
 * the outer view's pen detachment listener, if one is set.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SpenInDirectView$DetachReceiver extends BroadcastReceiver {
    final SpenInDirectView outer;

    SpenInDirectView$DetachReceiver(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The flag defaults to false when the intent does not carry it.
        final boolean booleanExtra = intent.getBooleanExtra("penInsert", false);
        Log.d("SpenInDirectView", "intent=" + intent.getAction() + " penInsert=" + booleanExtra);
        if (this.outer.mPenDetachmentListener != null) {
            this.outer.mPenDetachmentListener.onDetached(booleanExtra);
        }
    }
}
