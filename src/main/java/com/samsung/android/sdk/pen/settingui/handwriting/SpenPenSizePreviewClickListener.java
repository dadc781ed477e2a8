/*
 * Handles a click on any of the layout's previews. It finds the clicked preview by position, makes
 * that position the selected index, moves the selector, and reports that position's level and size
 * to the ActionListener. It also refreshes the spoken description of every preview.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.util.Log;
import android.view.View;

class SpenPenSizePreviewClickListener implements View.OnClickListener {
    final SpenPenSizeLayout layout;

    SpenPenSizePreviewClickListener(SpenPenSizeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if(this.layout.mPenPreview == null) {
            Log.d("SpenPenSizeLayout", "mPenPreview is null");
        } else {
            for(int index = 0; index < this.layout.mPenPreview.length; ++index) {
                boolean isSelected;
                // Matching uses equals, so a view that is not one of the previews selects nothing
                // but still resets every description to unselected.
                if(this.layout.mPenPreview[index].equals(view)) {
                    this.layout.mSelectedIndex = index;
                    this.layout.updateSelector(index);
                    isSelected = true;
                    if(this.layout.mActionListener != null) {
                        this.layout.mActionListener.onSizeChanged(this.layout.mPenSizeLevelList[index], this.layout.mPenSizeList[index]);
                    }
                } else {
                    isSelected = false;
                }

                this.layout.updateSelectDescription(this.layout.mPenPreview[index], index + 1, isSelected);
            }
        }

    }
}
