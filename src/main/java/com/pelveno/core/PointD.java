/*
 * Serializable point with public double fields that starts at (0, 0). Its equals is narrower than
 * the base one: only another PointD with exactly equal x and y matches, so a PointD never equals a
 * PointDouble holding the same values, while hashCode stays the base hash of those values.
 */
package com.pelveno.core;

import java.io.Serializable;

public final class PointD extends AbstractPoint implements Serializable {
  public double x;
  public double y;

  public PointD() {
    setLocation(0, 0);
  }

  public final double getX() {
    return x;
  }

  public final double getY() {
    return y;
  }

  public final void setLocation(double nx, double ny) {
    x = nx;
    y = ny;
  }

  public final boolean equals(Object o) {
    boolean equal = true;
    if (o == this) {
      return true;
    }
    if (o instanceof PointD) {
      PointD other = (PointD) o;
      if ((x == other.x) && (y == other.y)) {
        equal = true;
      } else {
        equal = false;
      }
    } else {
      equal = false;
    }
    return equal;
  }

  public final String toString() {
    return getClass().getName() + "[x=" + x + ",y=" + y + "]";
  }
}
