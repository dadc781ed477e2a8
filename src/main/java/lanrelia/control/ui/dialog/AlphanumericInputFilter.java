/*
 * Input filter that accepts an edit only when the whole source text is ASCII letters, digits or
 * whitespace; otherwise it swallows the edit and shows an invalid-character toast through the
 * owning PasswordDialog's shared filterToast.
 */
package lanrelia.control.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AlphanumericInputFilter implements InputFilter {
    final PasswordDialog dialog;

    AlphanumericInputFilter(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        // The regex is matched against the entire source, not just the source[start, end) slice,
        // so an empty source never matches and takes the rejection path.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\s]+$");
        Matcher matcher = pattern.matcher(source);
        CharSequence result = null;
        if (!matcher.matches()) {
            if (this.dialog.filterToast != null) {
                this.dialog.filterToast.cancel();
            }

            // Deletions arrive with end 0, so they are still answered with an empty string but
            // raise no toast.
            if (end > 0) {
                this.dialog.filterToast = Toast.makeText(this.dialog.context, R.string.string_invalid_character, Toast.LENGTH_SHORT);
                this.dialog.filterToast.show();
            }

            result = "";
        }

        // A null result tells the framework to keep the input unchanged.
        return result;
    }
}
