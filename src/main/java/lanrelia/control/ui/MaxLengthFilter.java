/*
 * Length filter for the search field that caps the text at 100 characters. Whenever an edit would
 * pass that cap, it shows a prebuilt toast naming the limit, while the superclass does the actual
 * truncation.
 */
package lanrelia.control.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

final class MaxLengthFilter extends InputFilter.LengthFilter {
    private final Toast toast;
    private final int maxLength;
    final SearchViewCustomizer owner;

    public MaxLengthFilter(SearchViewCustomizer owner, int max) {
        // The superclass limit and the value shown in the toast are both fixed at 100.
        super(100);
        this.owner = owner;
        this.maxLength = 100;
        // Built once here and reused, so every overflowing edit re-shows the same toast.
        this.toast = Toast.makeText(this.owner.context,
                String.format(this.owner.context.getResources().getString(R.string.string_search_input_maximum_number_of_characters_reached),
                        Integer.valueOf(this.maxLength)), Toast.LENGTH_SHORT);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is maxLength minus what remains after the replaced range is removed. With 98
        // characters, none replaced and 5 inserted, room is 2 and 2 < 5, so the toast shows and
        // super keeps the first 2.
        if (this.maxLength - (dest.length() - (dend - dstart)) < end - start) {
            this.toast.show();
        }

        return super.filter(source, start, end, dest, dstart, dend);
    }
}
