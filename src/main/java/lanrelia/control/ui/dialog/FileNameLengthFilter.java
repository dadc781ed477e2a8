/*
 * Applies the standard length limit, and whenever that limit changes the input, shows the stored
 * fileName string as a toast through NoteDialogManager.showToast.
 */
package lanrelia.control.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;

final class FileNameLengthFilter extends InputFilter.LengthFilter {

    final NoteDialogManager owner;
    final String fileName;

    FileNameLengthFilter(NoteDialogManager owner, int max, String fileName) {
        super(max);
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // LengthFilter returns null when the input fits as is; otherwise it returns a shortened or
        // empty replacement. With max 50 and 49 characters present, pasting "abc" gives "a".
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        // the length limit cut the input: tell the user
        if (filtered != null) {
            NoteDialogManager.showToast(this.owner, this.fileName);
        }
        return filtered;
    }
}
