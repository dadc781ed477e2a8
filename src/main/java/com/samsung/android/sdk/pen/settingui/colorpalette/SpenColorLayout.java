package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The colour part of the pen settings: the palette, with the eyedropper button when the
 * eyedropper is supported. SpenColorControl drives it.
 */
public class SpenColorLayout extends LinearLayout {
    private final SpenPaletteView mPaletteView;
    private final boolean mUseEyedropper;

    public SpenColorLayout(Context context, AttributeSet attrs, boolean useEyedropper) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mUseEyedropper = useEyedropper;
        mPaletteView = new SpenPaletteView(context);
        addView(mPaletteView);
    }

    public SpenPaletteView getPaletteView() {
        return mPaletteView;
    }

    public boolean isEyedropperSupported() {
        return mUseEyedropper;
    }
}
