/*
 * Runnable that redraws the layout's selected pen preview, skipping the redraw when the previews
 * have been released or that slot holds no view.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

class SpenPenSizeInvalidateTask implements Runnable {
    final SpenPenSizeLayout layout;

    SpenPenSizeInvalidateTask(SpenPenSizeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if(this.layout.mPenPreview != null && this.layout.mPenPreview[this.layout.mSelectedIndex] != null) {
            this.layout.mPenPreview[this.layout.mSelectedIndex].invalidate();
        }
    }
}
