/*
 * Defines a context menu that callers show over a content rectangle, hide and query, plus
 * action-mode hooks that build the menu, handle item clicks and report the anchor rectangle, each
 * given an opaque user object.
 */
package com.samsung.android.sdk.composer.contextmenu;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

interface SpenContextMenuInterface {
    void showContextMenu(RectF contentRect);

    void hideContextMenu();

    boolean isShowing();

    boolean onCreateActionMode(Object userObject, Menu menu);

    boolean onPrepareActionMode(Object userObject, Menu menu);

    boolean onActionItemClicked(Object userObject, MenuItem item);

    void onDestroyActionMode(Object userObject);

    void onGetContentRect(Object userObject, View view, Rect rect);
}
