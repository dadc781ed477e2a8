package com.samsung.android.sdk.composer.contextMenu;

import android.util.Log;
import android.view.View;

import com.samsung.android.sdk.composer.context.SpenComposerContext;
import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.sdk.composer.document.SpenSDoc$CursorInfo;
import com.samsung.android.sdk.pen.engine.contextmenu.SpenContextMenu;
import com.samsung.android.sdk.pen.engine.contextmenu.SpenContextMenu$ContextMenuListener;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;

/**
 * SpenComposerContextMenu class is used for displaying context menu of the Composer.
 *
 * @see SpenContextMenu
 */
public class SpenComposerContextMenu extends SpenContextMenu {
    private static final String TAG = "SpenComposerContextMenu";
    private SpenComposerContext mSpenContext = null;
    private SpenSDoc mDocument = null;
    private SpenComposerContextMenu$ContextMenuHandler mHandler = null;
    SpenComposerContextMenu$SpenComposerContextMenuListener mComposerListener;

    /**
     * SpenComposerContextMenu class is used for displaying context menu of the Composer.
     * This constructor should be called on the main thread.
     *
     * @param baseView View to display the context menu.
     * @param context Composer context for managing options of the Composer.
     * @param document Composer document to edit.
     * @param listener Called to notify context menu events.
     * @param lCM Called to notify to show context menu.
     * @see SpenComposerContext
     * @see SpenSDoc
     * @see SpenContextMenu$ContextMenuListener
     * @see SpenComposerContextMenu$SpenComposerContextMenuListener
     */
    public SpenComposerContextMenu(View baseView, SpenComposerContext context, SpenSDoc document, SpenContextMenu$ContextMenuListener listener, SpenComposerContextMenu$SpenComposerContextMenuListener lCM)
    {
        super(baseView, listener);
        mSpenContext = context;
        mDocument = document;
        mComposerListener = lCM;
        // The no-argument Handler constructor binds to the Looper of the calling thread, so both
        // callbacks below run on the thread that built this menu. This is why the constructor has
        // to run on the main thread.
        mHandler = new SpenComposerContextMenu$ContextMenuHandler(new SpenComposerContextMenu$ContextMenuHandler$HandleMessageListener() {
            @Override
            public void onShowContextMenu() {
                // A SHOW message only notifies the composer listener. It does not display the menu
                // itself.
                mComposerListener.onShowContextMenu();
            }

            @Override
            public void onHideContextMenu(boolean forceClosed) {
                // Messages from the handler always arrive with forceClosed false.
                hideContextMenu(forceClosed);
            }
        });
    }

    @Override
    public void close()
    {
        // Pending SHOW and HIDE messages are dropped so that neither fires after close. The
        // handler is then released, so the ...ByHandler methods may only be called before close.
        super.close();
        mHandler.removeMessages(SpenComposerContextMenu$ContextMenuHandler.SHOW_MESSAGE);
        mHandler.removeMessages(SpenComposerContextMenu$ContextMenuHandler.HIDE_MESSAGE);
        mHandler = null;
    }

    public void showContextMenuByHandler()
    {
        // The delay is in milliseconds and may be 0. A zero delay still posts the message rather
        // than showing at once.
        int delay = calcDelayTime();
        Log.d(TAG, "ContextMenuHandler::showContextMenu("+delay+")");
        // A queued HIDE is cancelled so that it cannot close the menu after this show request. The
        // latest request wins.
        mHandler.removeMessages(SpenComposerContextMenu$ContextMenuHandler.HIDE_MESSAGE);
        mHandler.sendEmptyMessageDelayed(SpenComposerContextMenu$ContextMenuHandler.SHOW_MESSAGE, delay);
    }

    public void hideContextMenuByHandler()
    {
        Log.d(TAG, "ContextMenuHandler::hideContextMenu()");
        // A pending delayed SHOW is cancelled so that it cannot reopen the menu after this hide.
        mHandler.removeMessages(SpenComposerContextMenu$ContextMenuHandler.SHOW_MESSAGE);
        mHandler.sendEmptyMessage(SpenComposerContextMenu$ContextMenuHandler.HIDE_MESSAGE);
    }

    /**
     * Returns 200 ms when the selection starts and ends in the same text item, and 400 ms when
     * that shared item is not text. It returns 0 when the soft input is showing, when the mode is
     * not 2, when nothing is selected, or when the selection spans items.
     */
    private int calcDelayTime()
    {
        int sipHeight = SpenEngineUtil.getInputMethodWindowVisibleHeight(mView.getContext());
        Log.d(TAG, "calcDelayTime sipHeight = " + sipHeight);

        // Delay only while the soft input is hidden and the composer is in mode 2
        if (sipHeight <= 0 && mSpenContext.getMode() == 2) {
            if (mDocument.isSelected()) {
                SpenSDoc$CursorInfo begin = mDocument.getSelectedRegionBegin();
                SpenSDoc$CursorInfo end = mDocument.getSelectedRegionEnd();
                // Only the content index is compared, not the offsets within the item.
                if (begin.index == end.index) {
                    SpenContentBase contentBase = mDocument.getContent(begin.index);
                    if (contentBase.getType() == SpenContentBase.TYPE_TEXT) {
                        Log.d(TAG, "calcDelayTime = 200");
                        return 200;
                    }
                    Log.d(TAG, "calcDelayTime = 400");
                    return 400;
                }
            }
        }

        Log.d(TAG, "calcDelayTime = 0");
        return 0;
    }
}
