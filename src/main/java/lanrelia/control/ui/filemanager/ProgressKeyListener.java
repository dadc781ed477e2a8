/*
 * State 201 hides the dialog and sends event 300. States 203 and 205 send 302 or 303 and then swap
 * in a cancelling spinner, and any other state sends nothing.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.samsung.android.spdfnote.R;

/**
 * Maps the back key on the progress dialog to a cancel event that depends on state.
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final DriveFileListFragment fragment;

    ProgressKeyListener(DriveFileListFragment driveFileListFragment) {
        this.fragment = driveFileListFragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // The dialog must still exist and be showing; after the 201 branch hides it, further back
        // keys fall through.
        if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing() && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.fragment.state == 201) {
                if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
                    // hide keeps the dialog object, so the field stays set and showProgress can
                    // bring it back.
                    this.fragment.progressDialog.hide();
                }
                this.fragment.taskCallback.onTaskEvent(300, null);
            } else if (this.fragment.state == 203) {
                this.fragment.taskCallback.onTaskEvent(302, null);
                this.fragment.dismissProgress();
                this.fragment.showProgressDialog(1000, this.fragment.context.getString(R.string.string_cancelling_dot_dot_dot));
                this.fragment.showProgress();
            } else if (this.fragment.state == 205) {
                this.fragment.taskCallback.onTaskEvent(303, null);
                this.fragment.dismissProgress();
                this.fragment.showProgressDialog(1000, this.fragment.context.getString(R.string.string_cancelling_dot_dot_dot));
                this.fragment.showProgress();
            }
        }
        // Returning false lets the dialog's own back handling run as well.
        return false;
    }
}
