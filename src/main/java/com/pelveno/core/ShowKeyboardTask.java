/*
 * Task posted by PasswordDialog.show that focuses the password field and asks the input method
 * manager to show the soft keyboard for it.
 */
package com.pelveno.core;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask
    implements Runnable
{

    private PasswordDialog dialog;

    ShowKeyboardTask(PasswordDialog passworddialog)
    {
        dialog = passworddialog;
    }

    public final void run()
    {
        dialog.passwordField.requestFocus();
        InputMethodManager inputmethodmanager = (InputMethodManager)dialog.getContext().getSystemService("input_method");
        // Flags 0 requests the keyboard with no extra options.
        inputmethodmanager.showSoftInput(dialog.passwordField, 0);
    }
}
