package com.b.a.a.geometry;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * An integer rectangle.
 */
public final class XYRect {
  /**
   * The x coordinate of the upper-left corner of the view rectangle.
   */
  public int x;

  /**
   * The y coordinate of the upper-left corner of the view rectangle.
   */
  public int y;

  /**
   * The width of the rectangle.
   */
  public int width;

  /**
   * The height of the rectangle.
   */
  public int height;

  public XYRect() {}

  /**
   * Creates an instance of XYRect with the specified parameters.
   *
   * @param x the x coordinate of the upper-left corner of the view rectangle.
   * @param y the y coordinate of the upper-left corner of the view rectangle.
   * @param width the width of the rectangle.
   * @param height the height of the rectangle.
   */
  public XYRect(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * Constructor.
   *
   * @param rect the rect from which this new rect is created.
   */
  public XYRect(XYRect rect) {
    this.x = rect.x;
    this.y = rect.y;
    this.width = rect.width;
    this.height = rect.height;
  }

  /**
   * Checks whether rect1 and rect2 intersect.
   *
   * @param rect1 The first rectangle defining the intersection test.
   * @param rect2 The second rectangle defining the intersection test.
   *
   * @return True if rectangle1 and rectangle2 intersects, otherwise, false.
   */
  public static boolean intersects(XYRect rect1, XYRect rect2) {
    // Edges are inclusive, so rectangles that only share an edge or a corner count as
    // intersecting.
    return (rect2.x <= (rect1.x + rect1.width)) &&
      (rect2.y <= (rect1.y + rect1.height)) &&
      ((rect2.x + rect2.width) >= rect1.x) &&
      ((rect2.y + rect2.height) >= rect1.y);
  }

  /**
   * Creates an android Rect with the bounds of this rectangle.
   *
   * @return the drawing rect.
   */

  public final Rect toRect() {
    Rect view = new Rect();

    view.left = this.x;
    view.top = this.y;
    // Right and bottom are exclusive-style sums, so (2, 3, 4, 5) gives left 2, top 3, right 6,
    // bottom 8.
    view.right = this.x + this.width;
    view.bottom = this.y + this.height;

    return view;
  }

  /**
   * Translates the rectangle by dx and dy.
   *
   * @param dx the horizontal translation.
   * @param dy the vertical translation.
   */

  public final void offset(int dx, int dy) {
    // Only the corner moves; width and height stay the same.
    this.x += dx;
    this.y += dy;
  }

  /**
   * Sets the position and size of this rectangle.
   *
   * @param x the x coordinate of the upper-left corner of the view rectangle.
   * @param y the y coordinate of the upper-left corner of the view rectangle.
   * @param width the width of the rectangle.
   * @param height the height of the rectangle.
   */
  public final void set(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * Checks whether the other contained within this rectangle.
   *
   * @param other the rectangle to compare with.
   *
   * @return TRUE if the other contained within this rectangle.
   */
  public final boolean contains(XYRect other) {
    // Shared edges still count as contained, so a rectangle always contains itself.
    return (other.x >= this.x) && (other.y >= this.y) &&
           ((other.x + other.width) <= (this.x + this.width)) &&
           ((other.y + other.height) <= (this.y + this.height));
  }
  
  /**
   * Creates an android RectF with the bounds of this rectangle.
   *
   * @return the drawing floating point rectangle.
   */
  public final RectF toRectF() {
    RectF view = new RectF();
    
    view.left = this.x;
    view.top = this.y;
    view.right = this.x + this.width;
    view.bottom = this.y + this.height;
    
    return view;
  }
  
  /**
   * Computes the intersection of this rectangle and the other rectangle.
   *
   * @param other the rectangle to intersect with.
   */
  public final void intersect(XYRect other){
    // The left edge moves to other's left but never past this right edge. With no overlap the
    // width ends at 0, never negative. E.g. (0, 0, 10, 10) with (5, 5, 10, 10) gives (5, 5, 5, 5).
    if(other.x >= this.x) { 
      // The right edge is saved before x moves so that the new width keeps it fixed.
      int xmax = this.x + this.width;
      this.x = Math.min(other.x, this.x + this.width);
      this.width = xmax - this.x;
    }
    if(other.y >= this.y) { 
      int ymax = this.y + this.height;
      this.y = Math.min(other.y, this.y + this.height);
      this.height = ymax - this.y;
    }
    // Uses the updated x, so width is measured from the new left edge. Math.max keeps it at 0 when
    // other ends before it.
    if(other.x + other.width <= this.x + this.width) {
      this.width = Math.max(0, other.x + other.width - this.x);
    }
    if(other.y + other.height <= this.y + this.height) {
      this.height = Math.max(0, other.y + other.height - this.y);
    }    
  }
  
  /**
   * Computes the union of this rectangle and the other rectangle.
   *
   * @param other the rectangle to add with.
   */
  public final void union(XYRect other){
    // The result spans both rectangles and any gap between them. E.g. (0, 0, 2, 2) and (5, 5, 1,
    // 1) give (0, 0, 6, 6).
    int minX = Math.min(this.x, other.x);
    int minY = Math.min(this.y, other.y);
    int maxX = Math.max(this.x + this.width, other.x + other.width);
    int maxY = Math.max(this.y + this.height, other.y + other.height);
    this.x = minX;
    this.y = minY;
    this.width = maxX - minX;
    this.height = maxY - minY;
  }
  
  /**
   * Returns the String representation of this Rectangle's values.
   *
   * @return a String representation of this Rectangle object.
   */
  @Override
  public final String toString() {
    return "XYRect(" + x + ", " + y + ", " + width + ", " +
            height + ")";
  }
}
