/*
 * Rejects inserted text unless all of it is ASCII letters, digits and whitespace, and shows one
 * invalid-character toast through the owner when it does. Text that passes goes on to the standard
 * length limit.
 */
package lanrelia.control.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import java.util.regex.Pattern;

final class AlphanumericLengthFilter extends InputFilter.LengthFilter {

    final NoteDialogManager owner;

    AlphanumericLengthFilter(NoteDialogManager owner, int max) {
        super(max);
        this.owner = owner;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole inserted source must match, so pasting "ab!" rejects all three characters
        // rather than keeping "ab".
        if (!Pattern.compile("^[a-zA-Z0-9\\s]+$").matcher(source).matches()) {
            // Cancelling the earlier toast stops repeated rejections from queueing several toasts.
            if (this.owner.pendingToast != null) {
                this.owner.pendingToast.cancel();
            }
            // A deletion arrives with an empty source, which fails the "+" pattern; end is 0 then,
            // so no toast appears and returning "" still removes the selected range.
            if (end > 0) {
                this.owner.pendingToast = Toast.makeText(this.owner.context, R.string.string_invalid_character, Toast.LENGTH_SHORT);
                this.owner.pendingToast.show();
            }
            return "";
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
