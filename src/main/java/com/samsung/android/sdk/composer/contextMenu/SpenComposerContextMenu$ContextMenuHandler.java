/*
 * Turns queued messages into listener calls on the handler's thread: a show message triggers
 * onShowContextMenu, and a hide message triggers onHideContextMenu.
 */
package com.samsung.android.sdk.composer.contextMenu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** @hide */
class SpenComposerContextMenu$ContextMenuHandler extends Handler {
    static final int SHOW_MESSAGE = 1;
    static final int HIDE_MESSAGE = 2;

    SpenComposerContextMenu$ContextMenuHandler$HandleMessageListener mListener;

    SpenComposerContextMenu$ContextMenuHandler(SpenComposerContextMenu$ContextMenuHandler$HandleMessageListener listener)
    {
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code matches neither case and reaches only the base handler.
        switch (msg.what)
        {
            case SHOW_MESSAGE:
                Log.d("SpenComposerContextMenu", "ContextMenuHandler::SHOW_MESSAGE");
                mListener.onShowContextMenu();
                break;
            case HIDE_MESSAGE:
                Log.d("SpenComposerContextMenu", "ContextMenuHandler::HIDE_MESSAGE");
                // A hide that arrives through the queue always reports forceClosed as false.
                mListener.onHideContextMenu(false);
                break;
        }
        super.handleMessage(msg);
    }
}
