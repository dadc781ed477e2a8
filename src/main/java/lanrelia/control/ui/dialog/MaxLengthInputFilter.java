package lanrelia.control.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Length cap that also shows a message whenever input is cut short.
 */
final class MaxLengthInputFilter extends InputFilter.LengthFilter {
    final PasswordDialog dialog;
    final String message;

    MaxLengthInputFilter(PasswordDialog dialog, int maxLength, String message) {
        super(maxLength);
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        CharSequence result = super.filter(source, start, end, dest, destStart, destEnd);
        // The base filter returns null when the edit fits. For example, 48 characters plus a
        // pasted 5 keeps only 2 and shows the message.
        if (result != null) {
            this.dialog.showMessage(this.message);
        }

        return result;
    }
}
