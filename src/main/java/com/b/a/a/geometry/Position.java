package com.b.a.a.geometry;

/**
 * An integer position.
 */
public final class Position {
  /**
   * Horizontal location.
   */
  public int x;

  /**
   * Vertical location.
   */
  public int y;

  public Position() {
  }

  /**
   * Creates a direct position from the corresponding args.
   *
   * @param x the horizontal position.
   * @param y the vertical position.
   */
  public Position(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Does a direct copy of this position.
   *
   * @param pos the position to be copied.
   */
  public Position(Position pos) {
    // Copies both values, so later changes to pos do not affect this one. The pos argument must
    // not be null.
    this.x = pos.x;
    this.y = pos.y;
  }
}
