/*
 * A text filter that keeps the parent's length limit but builds its message from a separate
 * display length, set through setDisplayMaxLength, which stays 0 until it is set.
 */
package com.samsung.android.sdk.composer.input;

import android.content.Context;

import com.samsung.android.sdk.pen.engine.SpenTextFilter;
import com.samsung.android.spen.R;

public class SpenComposerTextFilter extends SpenTextFilter {
    private int mDisplayMaxLength;

    public SpenComposerTextFilter(Context context, int maxLength) {
        super(context, maxLength);
    }

    public void setDisplayMaxLength(int max) {
        this.mDisplayMaxLength = max;
    }

    @Override
    public String makeMessage(Context context) {
        return String.format(context.getResources().getString(R.string.pen_string_reached_maximum_input), new Object[] { mDisplayMaxLength });
    }
}
