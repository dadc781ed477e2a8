/*
 * Handles the Cancel button of the fragment's download or upload progress dialog. State 203 sends
 * event 302 and logs a cancel event, and state 205 sends event 303. Then a cancelling spinner
 * replaces the bar, whatever the state.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class ProgressCancelListener implements DialogInterface.OnClickListener {
    final DriveFileListFragment fragment;

    ProgressCancelListener(DriveFileListFragment driveFileListFragment) {
        this.fragment = driveFileListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.fragment.state == 203) {
            this.fragment.taskCallback.onTaskEvent(302, null);
            SaLogger.setEventLog(this.fragment.getString(R.string.screen_Dialogs_Processing), this.fragment.getString(R.string.event_Dialogs_Processing_Cancel));
        } else if (this.fragment.state == 205) {
            this.fragment.taskCallback.onTaskEvent(303, null);
        }
        // showProgressDialog dismisses the old dialog if it still shows, so no separate dismiss is
        // needed here.
        this.fragment.showProgressDialog(1000, this.fragment.context.getString(R.string.string_cancelling_dot_dot_dot));
        this.fragment.showProgress();
    }
}
