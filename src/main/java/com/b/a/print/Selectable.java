package com.b.a.print;

import java.util.Vector;

/**
 * Describes objects that provide selectable items.
 */

public interface Selectable {
  /** @return true if the object can be selected. */
  public boolean isSelectable();

  /**
   * Returns the selectable items.
   *
   * @return a vector of selectable items.
   */
  public Vector getItems();

  /**
   * Does this object have an existing selection?
   *
   * @return true if there is a current selection, or false if there is no selection.
   */
  public boolean hasSelection();
}
