/*
 * Callbacks the context menu handler invokes when handling show or hide messages.
 */
package com.samsung.android.sdk.composer.contextMenu;

interface SpenComposerContextMenu$ContextMenuHandler$HandleMessageListener {
    void onShowContextMenu();
    void onHideContextMenu(boolean forceClosed);
}
