/*
 * Shows a floating Android action mode as the context menu for handwriting content and routes item
 * clicks to a listener. Callers set a bit mask of wanted items with setMenuItemType, then call
 * showContextMenu with the rectangle to anchor on. The action-mode callbacks come back into this
 * class, which fills the menu from the mask, supplies the stored rectangle as the content area and
 * maps each clicked item ID to one listener method. mIsShowing and mTextActionMode track the
 * current menu, so a new show first ends the old one.
 */
package com.samsung.android.sdk.composer.contextmenu;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.samsung.android.spen.R;

public class SpenHandWritingContextMenu implements SpenContextMenuInterface {
    private static final String TAG = "SpenHWContextMenu";
    /**
     * Item IDs passed to Menu.add; populateMenuWithItems and onActionItemClicked use the same
     * values as literals, so changing one means changing both.
     */
    private static final int CONTEXT_MENU_OBJECT_COPY_ID = 10;
    private static final int CONTEXT_MENU_OBJECT_CUT_ID = 11;
    private static final int CONTEXT_MENU_OBJECT_PASTE_ID = 12;
    private static final int CONTEXT_MENU_OBJECT_DELETE_ID = 13;
    private static final int CONTEXT_MENU_TEXT_COPY_ID = 20;
    private static final int CONTEXT_MENU_TEXT_CUT_ID = 21;
    private static final int CONTEXT_MENU_TEXT_PASTE_ID = 22;
    private static final int CONTEXT_MENU_TEXT_SELECT_ALL_ID = 23;
    private static final int CONTEXT_MENU_BRING_TO_FRONT_ID = 30;
    private static final int CONTEXT_MENU_SEND_TO_BACK_ID = 31;
    private static final int CONTEXT_MENU_PLAY_ID = 32;
    /**
     * Bit mask of ContextMenuItemType flags; zero adds no items at all.
     */
    private int mMenuItemType = 0;
    private boolean mIsShowing = false;
    private View mView;
    /**
     * Rectangle from the last showContextMenu call, rounded into the Rect the action mode asks for
     * in onGetContentRect.
     */
    private RectF mContentRect;
    ActionModeDelegate mTextActionMode;
    private HandWritingContextMenuListener mActionListener = null;

    /**
     * Each flag is a distinct power of two so they can be OR-ed into one mask, e.g.
     * ITEM_OBJECT_COPY | ITEM_OBJECT_CUT = 3.
     */
    public static class ContextMenuItemType {
        public static final int ITEM_NONE = 0;
        public static final int ITEM_OBJECT_COPY = 1;
        public static final int ITEM_OBJECT_CUT = 2;
        public static final int ITEM_OBJECT_PASTE = 4;
        public static final int ITEM_OBJECT_DELETE = 8;
        public static final int ITEM_BRING_TO_FRONT = 16;
        public static final int ITEM_SEND_TO_BACK = 32;
        public static final int ITEM_TEXT_COPY = 64;
        public static final int ITEM_TEXT_CUT = 128;
        public static final int ITEM_TEXT_PASTE = 256;
        public static final int ITEM_TEXT_SELECT_ALL = 512;
        public static final int ITEM_PLAY = 1024;

        public ContextMenuItemType() {
        }
    }

    public interface HandWritingContextMenuListener {
        void onObjectCopy();

        void onObjectCut();

        void onObjectPaste();

        void onObjectDelete();

        void onSendToBack();

        void onBringToFront();

        void onTextSelectAll();

        void onTextCopy();

        void onTextCut();

        void onTextPaste();

        void onPlay();
    }

    public SpenHandWritingContextMenu(View view, HandWritingContextMenuListener listener) {
        this.mView = view;
        this.mActionListener = listener;
    }

    /**
     * Only read when the menu is built, so a change affects the next menu shown, not one already
     * on screen.
     */
    public void setMenuItemType(int menuItemType) {
        this.mMenuItemType = menuItemType;
    }

    public void showContextMenu(RectF contentRect) {
        // A null rectangle is ignored and leaves any menu already shown in place.
        if(contentRect != null) {
            Log.d("SpenHWContextMenu", "showContextMenu rect:" + contentRect);
            // Ends the previous action mode first so at most one menu is held at a time.
            this.hideContextMenu();
            this.mContentRect = contentRect;
            ActionModeCallbackDelegate delegate = new ActionModeCallbackDelegate(this);
            this.mTextActionMode = new ActionModeDelegate();
            // The two-argument startActionMode exists from API 23; type 1 asks for a floating
            // toolbar anchored on the content rectangle.
            if(Build.VERSION.SDK_INT >= 23) {
                this.mTextActionMode.mActionMode = this.mView.startActionMode(delegate.mCallbackV23, 1);
            }

            this.mIsShowing = true;
        }

    }

    public void hideContextMenu() {
        // Does nothing when no menu is showing, so repeated calls are harmless.
        if(this.mIsShowing) {
            if(this.mTextActionMode != null) {
                this.mTextActionMode.finish();
                this.mTextActionMode = null;
            }

            this.mIsShowing = false;
        }

    }

    public boolean isShowing() {
        return this.mIsShowing;
    }

    /**
     * Runs when the action mode starts; fills the fresh menu from mMenuItemType and returns true
     * so the mode is shown.
     */
    public boolean onCreateActionMode(Object userObject, Menu menu) {
        this.populateMenuWithItems(menu);
        return true;
    }

    public boolean onPrepareActionMode(Object userObject, Menu menu) {
        // Returning false tells the framework the menu was not changed; items are added only once,
        // in onCreateActionMode.
        return false;
    }

    public boolean onActionItemClicked(Object userObject, MenuItem item) {
        return this.onActionItemClicked(item.getItemId());
    }

    public void onDestroyActionMode(Object userObject) {
    }

    /**
     * RectF.round rounds each edge to the nearest integer, giving the area the floating toolbar
     * positions itself around.
     */
    public void onGetContentRect(Object userObject, View view, Rect rect) {
        this.mContentRect.round(rect);
    }

    /**
     * Adds one item per set bit in a fixed display order: play, object cut, copy, paste, delete,
     * bring to front, send to back, then text select all, cut, copy, paste. order starts at 1 and
     * rises by one per added item, so with mask 1024|2|1 = 1027, play gets order 1, cut 2 and copy
     * 3.
     */
    private void populateMenuWithItems(Menu menu) {
        int order;
        if((this.mMenuItemType & 1024) == 1024) {
            menu.add(0, 32, 1, R.string.stroke_string_play);
            order = 1 + 1;
        } else {
            order = 1;
        }

        if((this.mMenuItemType & 2) == 2) {
            menu.add(0, 11, order++, R.string.stroke_string_cut);
        }

        if((this.mMenuItemType & 1) == 1) {
            menu.add(0, 10, order++, R.string.stroke_string_copy);
        }

        if((this.mMenuItemType & 4) == 4) {
            menu.add(0, 12, order++, R.string.stroke_string_paste);
        }

        if((this.mMenuItemType & 8) == 8) {
            menu.add(0, 13, order++, R.string.stroke_string_delete);
        }

        if((this.mMenuItemType & 16) == 16) {
            menu.add(0, 30, order++, R.string.stroke_string_bring_to_front);
        }

        if((this.mMenuItemType & 32) == 32) {
            menu.add(0, 31, order++, R.string.stroke_string_send_to_back);
        }

        if((this.mMenuItemType & 512) == 512) {
            menu.add(0, 23, order++, R.string.stroke_string_select_all);
        }

        if((this.mMenuItemType & 128) == 128) {
            menu.add(0, 21, order++, R.string.stroke_string_cut);
        }

        if((this.mMenuItemType & 64) == 64) {
            menu.add(0, 20, order++, R.string.stroke_string_copy);
        }

        if((this.mMenuItemType & 256) == 256) {
            menu.add(0, 22, order, R.string.stroke_string_paste);
        }

    }

    /**
     * Maps a clicked item ID to the matching listener method; unknown IDs and a null listener do
     * nothing. Always returns true, marking the click as handled.
     */
    private boolean onActionItemClicked(int itemId) {
        if(this.mActionListener != null) {
            switch(itemId) {
                case 10:
                    this.mActionListener.onObjectCopy();
                    break;
                case 11:
                    this.mActionListener.onObjectCut();
                    break;
                case 12:
                    this.mActionListener.onObjectPaste();
                    break;
                case 13:
                    this.mActionListener.onObjectDelete();
                    break;
                case 20:
                    this.mActionListener.onTextCopy();
                    break;
                case 21:
                    this.mActionListener.onTextCut();
                    break;
                case 22:
                    this.mActionListener.onTextPaste();
                    break;
                case 23:
                    this.mActionListener.onTextSelectAll();
                    break;
                case 30:
                    this.mActionListener.onBringToFront();
                    break;
                case 31:
                    this.mActionListener.onSendToBack();
                    break;
                case 32:
                    this.mActionListener.onPlay();
                    break;
                default:
                    return true;
            }
        }

        return true;
    }
}
