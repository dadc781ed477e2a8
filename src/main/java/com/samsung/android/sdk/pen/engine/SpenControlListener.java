package com.samsung.android.sdk.pen.engine;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;

/**
 * Told of what happens in the view's control: the selection of objects and the text box being
 * edited, with its context menu and soft input.
 */
public interface SpenControlListener {
    /**
     * True keeps the context menu from being shown.
     */
    boolean onPreCreateActionMode();

    boolean onCreateActionMode(Object mode, Menu menu);

    boolean onActionItemClicked(Object mode, MenuItem item);

    void onCreateContextMenu(ContextMenu menu);

    boolean onPerformContextMenuAction(int id);

    /**
     * True when the listener shows or hides the soft input itself.
     */
    boolean onShowSoftInput(boolean show);

    boolean onShowClipboard(boolean show);

    boolean onKeyShortcut(int keyCode, KeyEvent event);

    void onControlFocusChanged(boolean hasFocus);

    void onTextBoxFocusChanged(SpenObjectShape shape, boolean hasFocus);

    void onTextSpanChanged(SpenSettingTextInfo info);

    void onTextSelectionChanged(int start, int end);

    void onTextChanged();

    void onShowCalculationPopup(int type, String text);

    void onDrawing(int status);

    void onMoreButtonDown(String text);
}
