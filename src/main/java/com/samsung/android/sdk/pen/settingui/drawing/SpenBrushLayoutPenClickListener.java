/*
 * Passes pen clicks from the control to SpenBrushLayout. A click on an unselected pen selects it
 * in the layout and then notifies the layout's action listener. A click on an already selected pen
 * is only logged.
 */
package com.samsung.android.sdk.pen.settingui.drawing;

import android.util.Log;

class SpenBrushLayoutPenClickListener implements SpenBrushPensViewControl.OnPenClickListener {
    final SpenBrushLayout brushLayout;
    SpenBrushLayoutPenClickListener(SpenBrushLayout brushLayout) {
        this.brushLayout = brushLayout;
    }

    @Override
    public void onPenClicked(String name, boolean isSelected) {

        Log.d("SpenBrushPenLayout", "onPenClick() name=" + name + " isSelected=" + isSelected);

        if (!isSelected) {
            /* Update the Pen Info */
            brushLayout.selectPen(name);

            /* Notify the action listener */
            if (brushLayout.mActionListener != null) {
                brushLayout.mActionListener.onPenChanged(name);
            }
        }
    }
}
