package com.pelveno.core;

import java.io.Serializable;

/**
 * Point with public double fields. equals accepts only other PointD instances, and hashCode comes
 * from AbstractPoint.
 */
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

  /**
   * A NaN coordinate never compares equal here, except through the identity check above.
   */
  public final boolean equals(Object o2) {
    boolean z1 = true;
    if (o2 == this) {
      return true;
    }
    if (o2 instanceof PointD) {
      PointD o3 = (PointD) o2;
      if ((x == o3.x) && (y == o3.y)) {
        z1 = true;
      } else {
        z1 = false;
      }
    } else {
      z1 = false;
    }
    return z1;
  }

  public final String toString() {
    return getClass().getName() + "[x=" + x + ",y=" + y + "]";
  }
}
