package com.b.a.a.geometry;

/**
 * A callback interface for move events.
 */
public interface MoveCallback {
  /**
   * Move callback
   *
   * @param dx the horizontal movement.
   * @param dy the vertical movement.
   */
  public void onMove(int dx, int dy);

  /**
   * Checks whether the receiver is active.
   *
   * @return true if active, otherwise false
   */
  public boolean isActive();
}
