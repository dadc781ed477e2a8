/*
 * Opens the soft keyboard on RenameDialog's name field unless
 * InputMethodCompat.isAccessoryKeyboardShown returns true.
 */
package lanrelia.control.ui.dialog;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.compat.InputMethodCompat;

final class ShowKeyboardRunnable2 implements Runnable {
    final RenameFocusRunnable focusTask;

    ShowKeyboardRunnable2(RenameFocusRunnable focusTask) {
        this.focusTask = focusTask;
    }

    @Override
    public final void run() {
        boolean skbdown = InputMethodCompat.isAccessoryKeyboardShown(this.focusTask.dialog.context);
        if (!skbdown) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE, and flags 0 request no
            // special show behaviour.
            InputMethodManager inputMethodManager = (InputMethodManager) this.focusTask.dialog.context.getSystemService("input_method");
            inputMethodManager.showSoftInput(this.focusTask.dialog.nameEditText, 0);
        }
    }
}
