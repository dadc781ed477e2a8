/*
 * Point storing its coordinates as private doubles at full precision, starting at (0, 0) and
 * relying on the base class for equality, hashing and cloning.
 */
package com.pelveno.core;

public final class PointDouble extends AbstractPoint {
  private double x;
  private double y;

  public PointDouble() {}

  public final double getX() {
    return x;
  }

  public final double getY() {
    return y;
  }

  public final void setLocation(double new_x, double new_y) {
    x = new_x;
    y = new_y;
  }

  public final String toString() {
    return getClass().getName() + "[x=" + x + ",y=" + y + "]";
  }
}
