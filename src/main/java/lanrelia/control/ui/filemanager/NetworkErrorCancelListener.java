/*
 * Handles the Cancel button of the upload-failure dialog. It logs the cancel event and dismisses
 * the dialog without touching the callback. NetworkErrorDismissListener reports only for error
 * code 111, so the callback hears nothing from a cancel.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class NetworkErrorCancelListener implements DialogInterface.OnClickListener {
    final NetworkErrorDialog owner;

    NetworkErrorCancelListener(final NetworkErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        SaLogger.setEventLog(owner.context.getString(R.string.screen_Dialogs_UploadFail),
                owner.context.getString(R.string.event_Dialogs_UploadFail_Cancel));
        if (this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }
    }
}
