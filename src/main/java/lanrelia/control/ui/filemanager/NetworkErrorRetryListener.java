/*
 * Handles the positive button. For code 111 it reports choice 0, and for code 113 it logs the
 * try-again event and reports choice 2. Each report is followed by onDismissed, and the callback
 * is then cleared so the later dismiss does not report again. Other codes do nothing here.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class NetworkErrorRetryListener implements DialogInterface.OnClickListener {
    final NetworkErrorDialog owner;

    NetworkErrorRetryListener(final NetworkErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.owner.errorCode == 111) {
            if (this.owner.callback != null) {
                this.owner.callback.onChoice(0);
                this.owner.callback.onDismissed();
                this.owner.callback = null;
            }
        } else if (this.owner.errorCode == 113) {
            SaLogger.setEventLog(owner.context.getString(R.string.screen_Dialogs_UploadFail), owner.context.
                    getString(R.string.event_Dialogs_UploadFail_TryAgain));
            if (this.owner.callback != null) {
                this.owner.callback.onChoice(2);
                this.owner.callback.onDismissed();
                this.owner.callback = null;
            }
        }
    }
}
