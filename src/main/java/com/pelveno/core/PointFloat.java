/*
 * Point storing its coordinates as floats; getters widen them back to double.
 */
package com.pelveno.core;

public final class PointFloat extends AbstractPoint {
  private float x;
  private float y;

  public PointFloat() {}

  public PointFloat(float x2, float y2) {
    x = x2;
    y = y2;
  }

  public final double getX() {
    return x;
  }

  public final double getY() {
    return y;
  }

  public final void setLocation(double new_x, double new_y) {
    // Narrowing to float loses precision, so setting 0.1 reads back as 0.10000000149011612.
    x = (float) new_x;
    y = (float) new_y;
  }

  public final String toString() {
    return getClass().getName() + "[x=" + x + ",y=" + y + "]";
  }
}
