/*
 * Base for mutable two-dimensional points whose coordinates are read and written only through
 * getX, getY and setLocation, so subclasses can store them at any precision while sharing clone,
 * hashCode and equals.
 */
package com.pelveno.core;

public abstract class AbstractPoint implements Cloneable {
  protected AbstractPoint() {}

  public abstract double getX();

  public abstract double getY();

  public abstract void setLocation(double x, double y);

  /**
   * The class implements Cloneable, so Object.clone does not throw here and the catch only
   * satisfies the checked exception.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  public int hashCode() {
    HashAccumulator h = new HashAccumulator();
    h.appendDouble(getX());
    h.appendDouble(getY());
    return h.hashCode();
  }

  public boolean equals(Object o) {
    boolean equal = true;
    if (o == this) {
      return true;
    }
    // Compares the doubles the getters return, so points of different subclasses that do not
    // override equals match when their values match.
    if (o instanceof AbstractPoint) {
      AbstractPoint other = (AbstractPoint) o;
      if ((getX() == other.getX()) && (getY() == other.getY())) {
        equal = true;
      } else {
        equal = false;
      }
    } else {
      equal = false;
    }
    return equal;
  }
}
