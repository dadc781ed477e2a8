/*
 * Input filter for RenameDialog's name field that rejects a whole edit if it contains a character
 * barred from file names, an emoji or a surrogate code unit. A rejected edit is undone by
 * returning the replaced span of the existing text, and the dialog's shared toast warns the user.
 */
package lanrelia.control.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import java.util.regex.Pattern;

import lanrelia.control.core.util.EmojiTextUtils;

// Rejects characters that are not allowed in file names, emoji and surrogate characters.
final class InvalidCharFilter implements InputFilter {
    final RenameDialog dialog;

    InvalidCharFilter(RenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text;
        // The pattern is matched against the whole source, not just the start to end range. For
        // example, typing "a/b" finds "/" and the edit is refused.
        if (Pattern.compile("[\\*/\\\\\\?:<>\\|\"]+").matcher(source).find() || EmojiTextUtils.containsEmoji(source)) {
            text = (String) this.dialog.context.getText(R.string.string_invalid_character);
            if (this.dialog.toast == null) {
                this.dialog.toast = Toast.makeText(this.dialog.context, text, Toast.LENGTH_SHORT);
            } else {
                this.dialog.toast.setText(text);
            }

            this.dialog.toast.show();
            return dest.subSequence(dstart, dend);
        }

        int index = start;

        while (index < end) {
            // Any surrogate code unit in the inserted range refuses the edit, so characters
            // outside the Basic Multilingual Plane cannot be entered.
            if (Character.getType(source.charAt(index)) == Character.SURROGATE) {
                text = (String) this.dialog.context.getText(R.string.string_invalid_character);
                if (this.dialog.toast == null) {
                    this.dialog.toast = Toast.makeText(this.dialog.context, text, Toast.LENGTH_SHORT);
                } else {
                    this.dialog.toast.setText(text);
                }

                this.dialog.toast.show();
                return dest.subSequence(dstart, dend);
            }

            ++index;
        }

        // Returning source accepts the edit unchanged, and MaxLengthFilter, the next filter in
        // RenameDialog's array, then sees it.
        return source;
    }
}
