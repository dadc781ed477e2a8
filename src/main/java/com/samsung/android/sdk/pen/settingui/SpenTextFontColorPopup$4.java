package com.samsung.android.sdk.pen.settingui;

import android.view.View;

class SpenTextFontColorPopup$4 implements View.OnLayoutChangeListener {

    final SpenTextFontColorPopup this$0;

    SpenTextFontColorPopup$4(SpenTextFontColorPopup popup) {
        this.this$0 = popup;
    }

    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // A null context means close() already ran, so there is nothing left to move.
        if(this$0.mFontColorContext == null)
        {
            return;
        } else
        {
            int location[] = new int[2];
            this$0.mAnchor.getLocationInWindow(location);
            // Uses the same placement and clamping as show(). x stays 0 and the size is fixed.
            this$0.mPositionY = (location[1] - this$0.FONT_LAYOUT_HEIGHT) - this$0.FONT_LAYOUT_MARGINE_BOTTOM;
            if(this$0.mPositionY < this$0.MIN_POSITION_Y)
                this$0.mPositionY = this$0.MIN_POSITION_Y;
            this$0.update(0, this$0.mPositionY, this$0.FONT_LAYOUT_WIDTH, this$0.FONT_LAYOUT_HEIGHT);
            return;
        }
    }
}
