package com.b.a.print;

import com.b.a.a.geometry.Position;

/**
 * The Page info holder with public fields.
 */
public final class PageInfo {
  /**
   * The index of the page.
   */
  public int index;

  /**
   * Is the page visible?
   */
  public boolean visible;

  /**
   * Current rotation of the page.
   */
  public int rotation;

  /**
   * Offset position in the doc of the page.
   */
  public Position origin;

  /**
   * Current zoom level.
   */
  public int zoom;

  /**
   * A no-argument instance leaves origin null and all numbers zero.
   */
  public PageInfo() {
  }

  /**
   * Creates a new pageInfo instance with the given info.
   *
   * @param page the page index.
   * @param visibility is this page visible.
   * @param rotation the rotation of the page.
   * @param offset the page position in the document.
   * @param zoom the zoom level.
   */
  PageInfo(int page, boolean visibility, int rotation, Position offset, int zoom) {
    origin = new Position();

    index = page;
    visible = visibility;
    this.rotation = rotation;
    // Keeps the caller's Position by reference, so later changes to offset show in origin.
    origin = offset;
    this.zoom = zoom;
  }

}
