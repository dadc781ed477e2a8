/*
 * Context-menu callback base whose two hooks both return false until a subclass overrides them.
 */
package com.samsung.android.sdk.composer;

import android.view.Menu;
import android.view.MenuItem;

public class SpenContextMenuListener {
  public boolean onCreateActionMode(Object mode, Menu menu) {
    return false;
  }

  public boolean onActionItemClicked(Object mode, MenuItem item) {
    return false;
  }
}
