/*
 * Input filter that rejects an edit when its text contains a char of Character type code 19, a
 * high surrogate, or any char from a fixed list. On rejection it shows the invalid-character toast
 * and returns the text being replaced, so the field keeps its old contents; otherwise it returns
 * the source and the edit goes through.
 */
package lanrelia.control.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

final class PasswordInputFilter implements InputFilter {
    final PasswordDialog dialog;

    PasswordInputFilter(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    // Rejects input containing surrogates (emoji) or listed symbol characters, keeping the replaced text.
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        // The scan covers the whole source, not only the start to end slice.
        int length = source.length();
        boolean invalid = false;

        for (int index = 0; index < length; ++index) {
            char ch = source.charAt(index);

            // Testing for high surrogates alone is enough to catch every supplementary character,
            // since in UTF-16 each one begins with a char in this range.
            if (19 == Character.getType(source.charAt(index)) || ch >= '\ud800' && ch <= '\udbff') {
                invalid = true;
            } else {
                // A char not in the list falls through the switch and leaves invalid false, so the
                // scan moves on.
                switch (ch) {
                    // Each listed char is matched exactly; to extend the set, add another case
                    // label here.
                    case '\u2049':
                    case '\u2139':
                    case '\u2194':
                    case '\u2195':
                    case '\u2196':
                    case '\u2197':
                    case '\u2198':
                    case '\u2199':
                    case '\u219a':
                    case '\u21aa':
                    case '\u231b':
                    case '\u23e9':
                    case '\u23ea':
                    case '\u23eb':
                    case '\u23ec':
                    case '\u23f0':
                    case '\u23f3':
                    case '\u24c2':
                    case '\u25ab':
                    case '\u25b6':
                    case '\u25c0':
                    case '\u25fb':
                    case '\u25fc':
                    case '\u25fd':
                    case '\u25fe':
                    case '\u2600':
                    case '\u2601':
                    case '\u2611':
                    case '\u2614':
                    case '\u2615':
                    case '\u261d':
                    case '\u2639':
                    case '\u263a':
                    case '\u263b':
                    case '\u2648':
                    case '\u2649':
                    case '\u264a':
                    case '\u264b':
                    case '\u264c':
                    case '\u264d':
                    case '\u264e':
                    case '\u264f':
                    case '\u2650':
                    case '\u2651':
                    case '\u2652':
                    case '\u2653':
                    case '\u2660':
                    case '\u2663':
                    case '\u2665':
                    case '\u2666':
                    case '\u2668':
                    case '\u267b':
                    case '\u267f':
                    case '\u26a0':
                    case '\u26a1':
                    case '\u26aa':
                    case '\u26ab':
                    case '\u26bd':
                    case '\u26be':
                    case '\u26c4':
                    case '\u26c5':
                    case '\u26ce':
                    case '\u26d4':
                    case '\u26f3':
                    case '\u26f5':
                    case '\u26fa':
                    case '\u26fd':
                    case '\u2702':
                    case '\u2705':
                    case '\u2708':
                    case '\u270a':
                    case '\u270b':
                    case '\u270c':
                    case '\u270d':
                    case '\u2712':
                    case '\u2714':
                    case '\u2716':
                    case '\u2728':
                    case '\u2733':
                    case '\u2734':
                    case '\u2744':
                    case '\u2747':
                    case '\u274c':
                    case '\u274e':
                    case '\u2753':
                    case '\u2754':
                    case '\u2755':
                    case '\u2757':
                    case '\u2763':
                    case '\u2764':
                    case '\u2795':
                    case '\u2796':
                    case '\u2797':
                    case '\u27b0':
                    case '\u27bf':
                    case '\u2934':
                    case '\u2935':
                    case '\u2b05':
                    case '\u2b06':
                    case '\u2b07':
                    case '\u2b1b':
                    case '\u2b1c':
                    case '\u2b50':
                    case '\u2b55':
                    case '\u3030':
                    case '\u303d':
                    case '\u3297':
                    case '\u3299':
                        invalid = true;
                }
            }

            // Returning dest.subSequence(destStart, destEnd) puts back the range's current text;
            // for example, typing over a selected "ab" returns "ab", so nothing is deleted or
            // inserted.
            if (invalid) {
                // A fresh Toast is built each time rather than reusing the dialog's shared toasts.
                Toast.makeText(this.dialog.context, this.dialog.context.getText(R.string.string_invalid_character), Toast.LENGTH_SHORT).show();
                source = dest.subSequence(destStart, destEnd);
                // Stopping at the first offending char means at most one toast per edit.
                break;
            }
        }

        return source;
    }
}
