/*
 * Caps RenameDialog's name field at 50 characters and shows a toast when an edit is cut short.
 */
package lanrelia.control.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

final class MaxLengthFilter extends InputFilter.LengthFilter {
    final RenameDialog dialog;

    MaxLengthFilter(RenameDialog dialog, int max) {
        super(50);
        this.dialog = dialog;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence r = super.filter(source, start, end, dest, dstart, dend);
        // LengthFilter returns null when the edit fits and returns the kept part otherwise. For
        // example, with 48 characters present, pasting 5 keeps 2 and shows the toast.
        if (r != null) {
            String res = String.format(this.dialog.context.getResources().getString(R.string.string_search_input_maximum_number_of_characters_reached), 50);
            if (this.dialog.toast == null) {
                this.dialog.toast = Toast.makeText(this.dialog.context, res, Toast.LENGTH_SHORT);
            } else {
                this.dialog.toast.setText(res);
            }

            this.dialog.toast.show();
        }

        return r;
    }
}
