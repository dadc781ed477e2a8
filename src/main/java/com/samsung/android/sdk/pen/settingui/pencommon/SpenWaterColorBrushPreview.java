/*
 * A preview whose extra delete area is 1.5 times the handle size, so a handle of 20 gives 30.
 */
package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;

class SpenWaterColorBrushPreview extends SpenPreview {
    public SpenWaterColorBrushPreview(Context context) {
        super(context);
    }

    @Override
    float getAdditionalDeleteArea(float handleSize) {
        return 1.5f * handleSize;
    }
}
