/*
 * Receives the pen detachment broadcast and reads its boolean penInsert extra, which defaults to
 * false when absent. It logs the value with the action and passes it to the view's pen detachment
 * listener if one is set.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SpenHwuiInView$DetachReceiver extends BroadcastReceiver {
    final SpenHwuiInView view;

    SpenHwuiInView$DetachReceiver(SpenHwuiInView view) {
        this.view = view;
    }

    public void onReceive(Context context, Intent intent) {
        boolean isPenInserted = intent.getBooleanExtra("penInsert", false);
        Log.d("SpenHwuiInView", "intent=" + intent.getAction() + " penInsert=" + isPenInserted);
        if (view.mPenDetachmentListener != null) {
            view.mPenDetachmentListener.onDetached(isPenInserted);
        }
    }
}
