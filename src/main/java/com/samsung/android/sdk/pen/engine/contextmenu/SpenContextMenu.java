package com.samsung.android.sdk.pen.engine.contextmenu;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The context menu of the view's control: a floating action mode over a rect of the view, whose
 * items the listener makes and handles. It shows until it is hidden or the view is touched again
 * (hideContextMenus).
 */
public class SpenContextMenu {
    /**
     * The menus shown, held weakly.
     */
    private static final Set<SpenContextMenu> shown = Collections.newSetFromMap(new WeakHashMap<>());

    public interface ContextMenuListener {
        boolean onCreateActionMode(Object mode, Menu menu);

        boolean onActionItemClicked(Object mode, MenuItem item);

        void onContextMenuDeleted();
    }

    private View view;
    private ContextMenuListener listener;
    private ActionMode actionMode;
    private final RectF contentRect = new RectF();
    private int menuType;

    public SpenContextMenu(View view, ContextMenuListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Shows the menu over rect, or moves it there when it shows.
     */
    public void showContextMenu(RectF rect) {
        setContentRect(rect);
        if (actionMode != null || view == null) {
            return;
        }
        actionMode = view.startActionMode(new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return listener != null && listener.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return listener != null && listener.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                if (actionMode == mode) {
                    actionMode = null;
                }
            }

            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                contentRect.round(outRect);
            }
        }, ActionMode.TYPE_FLOATING);
        if (actionMode != null) {
            shown.add(this);
        }
    }

    /**
     * Hides the menus shown over the view, as a new touch on it does.
     */
    public static void hideContextMenus(View view) {
        for (SpenContextMenu menu : new ArrayList<>(shown)) {
            if (menu.view == view) {
                shown.remove(menu);
                menu.hideContextMenu();
            }
        }
    }

    public void hideContextMenu() {
        if (actionMode != null) {
            ActionMode mode = actionMode;
            actionMode = null;
            mode.finish();
        }
    }

    public boolean isShowing() {
        return actionMode != null;
    }

    public RectF getContentRect() {
        return new RectF(contentRect);
    }

    public void setContentRect(RectF rect) {
        if (rect != null) {
            contentRect.set(rect);
        }
        if (actionMode != null) {
            actionMode.invalidateContentRect();
        }
    }

    /**
     * What the menu is for: 0 nothing, 2 the control's objects, 3 the edited text.
     */
    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int type) {
        menuType = type;
    }

    public void close() {
        hideContextMenu();
        if (listener != null) {
            listener.onContextMenuDeleted();
        }
        listener = null;
        view = null;
    }
}
