/*
 * Posted by RenameDialog after a delay, this hands the keyboard request to the UI thread, so the
 * dialog's context must be an Activity.
 */
package lanrelia.control.ui.dialog;

import android.app.Activity;

final class RenameFocusRunnable implements Runnable {
    final RenameDialog dialog;

    RenameFocusRunnable(RenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ((Activity) this.dialog.context).runOnUiThread(new ShowKeyboardRunnable2(this));
    }
}
