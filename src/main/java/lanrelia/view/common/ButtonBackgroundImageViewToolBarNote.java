/*
 * ImageView for the note toolbar that takes the text-view button background drawable, shared with
 * the toolbar text view, when Common.showButtonBackground allows it.
 */
package lanrelia.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

public class ButtonBackgroundImageViewToolBarNote extends ImageView {
    public ButtonBackgroundImageViewToolBarNote(Context context) {
        super(context);
    }

    public ButtonBackgroundImageViewToolBarNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructor, the one layout inflation calls, checks the setting; the
        // other three leave the background as the style or caller sets it.
        if (Common.showButtonBackground(context)) {
            setBackgroundResource(R.drawable.snote_toolbar_textview_backgroud_button);
        }
    }

    public ButtonBackgroundImageViewToolBarNote(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonBackgroundImageViewToolBarNote(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
