/*
 * Holds a mutable integer x and y pair, set at construction or through its public fields.
 */
package com.b.a.a.geometry;

public final class IntPoint {
  /**
   * Horizontal location.
   */
  public int x;

  /**
   * Vertical location.
   */
  public int y;

  /**
   * Both coordinates start at zero.
   */
  public IntPoint() {}

  public IntPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
