/*
 * Finishes the activity it was built with when a dialog is cancelled; the stored context must be
 * an Activity, or the cast fails.
 */
package com.pelveno.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class ActivityFinishListener implements DialogInterface.OnCancelListener
{

    private Context context;

    public ActivityFinishListener(final Context extContext)
    {
        context = extContext;
    }

    @Override
    public final void onCancel(final DialogInterface di)
    {
        ((Activity) context).finish();
    }
}
