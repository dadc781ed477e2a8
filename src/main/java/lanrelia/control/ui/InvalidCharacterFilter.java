/*
 * Input filter for the search field that rejects an inserted chunk and shows the invalid-character
 * toast. A chunk is rejected when it holds any of * / \ ? : < > | or a double quote, an emoji as
 * judged by EmojiTextUtils, or a surrogate unit. Otherwise the text is kept as typed.
 */
package lanrelia.control.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import java.util.regex.Pattern;

import lanrelia.control.core.util.EmojiTextUtils;

final class InvalidCharacterFilter implements InputFilter {
    final SearchViewCustomizer owner;

    InvalidCharacterFilter(SearchViewCustomizer owner) {
        this.owner = owner;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                     int dstart, int dend) {
        // The regex and the emoji check scan all of source, not only the range from start to end.
        if (Pattern.compile("[\\*/\\\\\\?:<>\\|\"]+").matcher(source).find() || EmojiTextUtils.containsEmoji(source)) {
            Toast.makeText(this.owner.context, this.owner.context.getText(R.string.string_invalid_character), Toast.LENGTH_SHORT).show();

            // Returning the span of dest being replaced cancels the edit. For example, typing into
            // an empty selection returns an empty string, so the text stays as it was.
            return dest.subSequence(dstart, dend);
        }

        // Characters outside the basic plane arrive as surrogate pairs, so a single surrogate unit
        // anywhere in the inserted range rejects the whole insertion.
        for (int i = start; i < end; i++) {
            if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                Toast.makeText(this.owner.context, this.owner.context.getText(R.string.string_invalid_character), Toast.LENGTH_SHORT).show();

                return dest.subSequence(dstart, dend);
            }
        }

        return source;
    }
}
