/*
 * Text watcher that keeps the OK button enabled only while the password field is non-empty, and
 * warns once the 50-character cap is reached.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.spdfnote.R;

final class PasswordTextWatcher implements TextWatcher {
    final PasswordDialog dialog;

    PasswordTextWatcher(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The field's current text is read directly, so the result depends on the whole content,
        // not on the range that changed.
        Editable password = this.dialog.passwordField.getText();
        if (password.length() != 0) {
            this.dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            this.dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }

        // No warning is shown while the cursor sits at position 0; the 50 matches the cap given to
        // MaxLengthInputFilter, so at the cap both may show a message and the later toast replaces
        // the earlier one.
        if (this.dialog.passwordField.getSelectionEnd() != 0) {
            if (password.length() >= 50) {
                String message = this.dialog.context.getString(R.string.string_maximum_number_of_characters_reached);
                this.dialog.showMessage(message);
            }
        }

    }
}
