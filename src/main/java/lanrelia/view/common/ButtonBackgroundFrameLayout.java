/*
 * FrameLayout that takes the toolbar button background drawable when Common.showButtonBackground
 * allows it and attributes are supplied.
 */
package lanrelia.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

public class ButtonBackgroundFrameLayout extends FrameLayout {
    public ButtonBackgroundFrameLayout(Context context) {
        super(context);
    }

    public ButtonBackgroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The check runs only here, so a layout built in code keeps no background.
        if(Common.showButtonBackground(context)){
            setBackgroundResource(R.drawable.snote_toolbar_background_button);
        }
    }
}
