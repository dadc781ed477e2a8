/*
 * Posted by PasswordDialog.showKeyboardLater, this runnable moves onto the UI thread of the
 * dialog's context, which must be an Activity or the cast fails, and runs ShowKeyboardRunnable3
 * there.
 */
package lanrelia.control.ui.dialog;

import android.app.Activity;

final class DelayedShowKeyboardRunnable implements Runnable {
    final PasswordDialog dialog;

    DelayedShowKeyboardRunnable(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Activity activity = (Activity) this.dialog.context;
        activity.runOnUiThread(new ShowKeyboardRunnable3(this));
    }
}
