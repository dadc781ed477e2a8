/*
 * Forwards a pen button's click to its SpenPenTypeLayout as a pen-type click, asking for no extra
 * click sound.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.view.View;

class SpenPenTypeClickListener implements View.OnClickListener {
    final SpenPenTypeLayout layout;

    SpenPenTypeClickListener(SpenPenTypeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View pCurrentView) {
        layout.penTypePerformClick(pCurrentView, false);
    }

}
