/*
 * Final step of PasswordDialog.showKeyboardLater, run on the UI thread, which raises the soft
 * keyboard for the password field.
 */
package lanrelia.control.ui.dialog;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.compat.InputMethodCompat;

final class ShowKeyboardRunnable3 implements Runnable {
    final DelayedShowKeyboardRunnable runnable;

    ShowKeyboardRunnable3(DelayedShowKeyboardRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Skips the request when the context or field is gone, or when InputMethodCompat reports
        // an accessory keyboard, so a soft keyboard is not raised on top of it.
        if (this.runnable.dialog.context != null && this.runnable.dialog.passwordField != null && !InputMethodCompat.isAccessoryKeyboardShown(this.runnable.dialog.context)) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.runnable.dialog.context.getSystemService("input_method");
            inputMethodManager.showSoftInput(this.runnable.dialog.passwordField, 0);
        }

    }
}
