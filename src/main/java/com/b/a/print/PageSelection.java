package com.b.a.print;

import java.util.Vector;

/**
 * A selection on a page: its bounds (x, y, width and height) and two
 * lists of elements and labels.
 */
public final class PageSelection {

  /**
   * Fields are package-private, and both vectors stay null until assigned.
   */
  int x;
  int y;
  int width;
  int height;

  Vector elements;
  Vector labels;
}
