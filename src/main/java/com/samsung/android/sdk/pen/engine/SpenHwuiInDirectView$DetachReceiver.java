/*
 * Reads the boolean "penInsert" extra from a received broadcast, defaulting to false when it is
 * absent. It logs the value with the action and passes it to the view's pen detachment listener if
 * one is set.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SpenHwuiInDirectView$DetachReceiver extends BroadcastReceiver {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectView$DetachReceiver(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
    }

    public void onReceive(Context context, Intent intent) {
        boolean isPenInserted = intent.getBooleanExtra("penInsert", false);
        Log.d("SpenHwuiInDirectView", "intent=" + intent.getAction() + " penInsert=" + isPenInserted);
        if (this.this$0.mPenDetachmentListener != null) {
            this.this$0.mPenDetachmentListener.onDetached(isPenInserted);
        }
    }
}
