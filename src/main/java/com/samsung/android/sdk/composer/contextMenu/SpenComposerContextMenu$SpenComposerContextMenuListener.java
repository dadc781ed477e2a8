package com.samsung.android.sdk.composer.contextMenu;

/**
 * The listener interface to receive events for context menu.
 */
public interface SpenComposerContextMenu$SpenComposerContextMenuListener {
    /**
     * Called when the context menu is invoked.
     */
    void onShowContextMenu();
}
