package com.samsung.android.sdk.pen.engine;

import android.view.View;

/**
 * OnClickListener for Close Button clicks to close current context menu item view.
 */
class CloseButtonClickListener implements View.OnClickListener {

    final SpenContextMenu contextMenu;

    /**
     * The constructor of CloseButtonClickListener.
     * @param contextMenu The SPen context menu object.
     */
    CloseButtonClickListener(SpenContextMenu contextMenu) {
        this.contextMenu = contextMenu;
    }

    /**
     * Hides the context menu and notifies the close listener, if any.
     * @param v          The clicked view.
     *
     */
    @Override
    public void onClick(View v) {
        // The menu is hidden before the listener runs, so onClose sees isShowing() as false.
        contextMenu.hide();
        if (contextMenu.mCloseListener != null) {
            contextMenu.mCloseListener.onClose();
        }
    }
}
