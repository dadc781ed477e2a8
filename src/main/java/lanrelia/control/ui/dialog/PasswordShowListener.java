/*
 * Runs when the password dialog appears: it focuses the password field and hands the OK button's
 * clicks to PasswordOkListener. getButton only returns the button after show, which is why this
 * wiring is not done in the constructor.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;
import android.widget.Button;

final class PasswordShowListener implements DialogInterface.OnShowListener {
    final PasswordDialog dialog;

    PasswordShowListener(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button okButton = this.dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        this.dialog.passwordField.requestFocus();

        okButton.setOnClickListener(new PasswordOkListener(this));
    }
}
