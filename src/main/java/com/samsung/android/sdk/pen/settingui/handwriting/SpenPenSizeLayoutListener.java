/*
 * One-shot global layout callback that unregisters itself, clears the pending flag, and moves the
 * selector to the selected preview once the size views have their new positions.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.view.ViewTreeObserver;

class SpenPenSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SpenPenSizeLayout layout;

    SpenPenSizeLayoutListener(SpenPenSizeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        if(this.layout.mSizeViewParent != null) {
            this.layout.mSizeViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            this.layout.mIsAddedObserver = false;
            this.layout.updateSelector(this.layout.mSelectedIndex);
        }

    }
}
