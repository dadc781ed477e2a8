package com.b.a.print;

import com.b.a.a.geometry.XYRect;
import com.pelveno.core.common.page.PageCropInfo;

import java.util.Vector;

/**
 * A container for the page crop information.
 */
public final class PageStore {
  /** The container for the pages. */
  private Vector pages;

  /**
   * Returns the number of pages.
   *
   * @return the page count, 0 if no pages are set.
   */
  final synchronized int size() {
    return pages == null ? 0 : pages.size();
  }

  /**
   * Obtains the crop information of a specific page. An index past the end
   * returns the last page; without pages an empty crop box is returned.
   *
   * @param index the index of the page to return.
   *
   * @return the crop box information for the desired page.
   */
  final synchronized PageCropInfo pageAt(int index) {
    PageCropInfo info;
    // Without a list or with an empty one, a new zero-size crop is built on each call, whatever
    // the index.
    if (pages == null || pages.isEmpty()) {
      XYRect crop = new XYRect(0, 0, 0, 0);
      Vector crops = new Vector();
      crops.addElement(crop);
      info = new PageCropInfo(crops, 0);
    }
    else {
      // Indices past the end are clamped, e.g. index 7 with 5 pages returns index 4. elementAt
      // throws for any negative index.
      if (index >= pages.size()) {
        index = pages.size() - 1;
      }
      info = (PageCropInfo) pages.elementAt(index);
    }
    return(info);
  }

  /**
   * Sets the pages, clearing the previous list.
   *
   * @param list a vector of page crop info.
   */
  public final synchronized void setPages(Vector list) {
    if (pages != null) {
      // The old vector is emptied, so holders of it see no pages. Passing the stored vector itself
      // empties it.
      pages.clear();
      pages = null;
    }
    pages = list;
  }

  /**
   * Checks whether this PageStore has any pages.
   *
   * @return true if there are pages, otherwise false.
   */
  public final synchronized boolean hasPages() {
    return pages != null && !pages.isEmpty();
  }
}
