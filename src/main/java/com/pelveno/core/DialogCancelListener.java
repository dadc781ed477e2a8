/*
 * Click handler that cancels the clicked dialog whichever button was pressed, which in turn fires
 * its cancel listener.
 */
package com.pelveno.core;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.cancel();
    }
}
