/*
 * ScaledTextView for the note toolbar that takes the same button background drawable as the
 * toolbar image view when Common.showButtonBackground allows it.
 */
package lanrelia.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

public class ButtonBackgroundTextViewToolBarNote extends ScaledTextView {
    public ButtonBackgroundTextViewToolBarNote(Context context) {
        super(context);
    }

    public ButtonBackgroundTextViewToolBarNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped for views built in code with the one-argument constructor.
        if (Common.showButtonBackground(context)) {
            setBackgroundResource(R.drawable.snote_toolbar_textview_backgroud_button);
        }
    }
}
