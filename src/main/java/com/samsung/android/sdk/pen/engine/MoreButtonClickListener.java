/*
 * Expands a multi-row context menu to its full height when its More button is clicked. It edits
 * the shared menu's rect, slide direction and button visibility, then moves and resizes the popup
 * in place without reopening it.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Rect;
import android.view.View;

/**
 * OnClickListener for More Button clicks.
 */
class MoreButtonClickListener implements View.OnClickListener {

    final SpenContextMenu contextMenu;

    /**
     * The constructor of the MoreButtonClickListener.
     * @param contextMenu The SPen context menu object.
     */
    MoreButtonClickListener(SpenContextMenu contextMenu) {
        this.contextMenu = contextMenu;
    }

    @Override
    public void onClick(View v) {
        contextMenu.mPopupWindowHeight = contextMenu.mMaxPopupWindowHeight;
        Rect parentRect = new Rect();
        contextMenu.mParent.getGlobalVisibleRect(parentRect);
        // If growing down from the top would pass the parent's visible bottom, the bottom is
        // pinned there and the menu grows upward. Example: top 100, full height 300, parent bottom
        // 350 gives 400 > 350, so bottom 350 and top 50.
        if ((contextMenu.mRect.top + contextMenu.mPopupWindowHeight) > parentRect.bottom) {
            contextMenu.mRect.bottom = parentRect.bottom;
            contextMenu.mIsSlideToAbove = true;
        } else if (((contextMenu.mRect.bottom - contextMenu.mPopupWindowHeight) < parentRect.top)
                && contextMenu.mIsSlideToAbove) {
            contextMenu.mRect.top = parentRect.top;
            contextMenu.mIsSlideToAbove = false;
        }
        if (contextMenu.mIsSlideToAbove) {
            contextMenu.mRect.top = contextMenu.mRect.bottom - contextMenu.mPopupWindowHeight;
        } else {
            contextMenu.mRect.bottom = contextMenu.mRect.top + contextMenu.mPopupWindowHeight;
        }

        // More is swapped for Close, since the menu now shows every row.
        if (contextMenu.mMoreButton != null) {
            contextMenu.mMoreButton.setVisibility(View.GONE);
        }

        if (contextMenu.mCloseButton != null) {
            contextMenu.mCloseButton.setVisibility(View.VISIBLE);
        }
        contextMenu.mPopupWindow.update(contextMenu.mRect.left, contextMenu.mRect.top,
                contextMenu.mPopupWindowWidth, contextMenu.mPopupWindowHeight);
        // Cleared after use, so a later expansion grows downward unless the flag is set again
        // first.
        contextMenu.mIsSlideToAbove = false;
    }
}
