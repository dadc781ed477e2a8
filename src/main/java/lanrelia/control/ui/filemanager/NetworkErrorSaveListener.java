/*
 * Handles the Save to device button of the code-113 dialog: it logs the event, reports choice 1
 * and onDismissed, then clears the callback. The event is logged even when callback is already
 * null.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class NetworkErrorSaveListener implements DialogInterface.OnClickListener {
    final NetworkErrorDialog owner;

    NetworkErrorSaveListener(final NetworkErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        SaLogger.setEventLog(owner.context.getString(R.string.screen_Dialogs_UploadFail), owner.context.getString(R.string.event_Dialogs_UploadFail_SaveToDevice));
        if (this.owner.callback != null) {
            this.owner.callback.onChoice(1);
            this.owner.callback.onDismissed();
            this.owner.callback = null;
        }
    }
}
