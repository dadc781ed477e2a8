package com.samsung.android.sdk.composer.listener;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Listener class for a context menu for Composer widget.
 *
 */
public abstract class SpenContextMenuListener {

	/**
	 * Called when an action mode is created and you can create your own action mode menu.
	 *
	 * @param actionMode
	 *            The ActionMode created for this custom action mode
	 * @param menu
	 *            The menu to populate
	 * @return
	 * 			  true if the action mode should be created, false if entering this mode should be aborted.
	 */
	public boolean onCreateActionMode(Object actionMode, Menu menu) {
		// Default returns false, so unless a subclass overrides this, the action mode is not
		// created.
		return false;
	}

	/**
	 * Called when you press and hold the attached view to get a context menu.
	 *
	 * @param menu
	 *            The context menu that is being built
	 */
	public void onCreateContextMenu(ContextMenu menu) {
		
	}


	/**
	 * This hook is called to report when an action in the action mode is clicked.
	 *
	 * @param mode
	 *            The ActionMode for which this method is hook is called
	 * @param item
	 *            Represents the clicked MenuItem menu action
	 * @return
	 *            true if this argument item is handled, false otherwise.
	 */
	public boolean onActionItemClicked(Object mode, MenuItem item) {
		// Default reports every action item as unhandled. Override to consume the click.
		return false;
	}
}
