package com.b.a.print;

/**
 * Defines a page range.
 */
public final class PageRange2 {
  /** Start page. */
  public int start;

  /** End page. */
  public int end;

  /**
   * Constructs an instance of the page range.
   *
   * @param start page number, bigger than 0.
   * @param end   page number, bigger than 0.
   */
  public PageRange2(int start, int end) {
    this.start = start;
    this.end = end;

    // Make sure the range is valid
    boolean isValid = (this.start > 0 && this.end > 0);
    // Only positivity is checked, so start may exceed end; e.g. (5, 2) is accepted.
    if (!isValid) {
      throw new IllegalArgumentException("PageRange is not valid. " +
          "The page number should be bigger than 0");
    }
  }

  /**
   * Checks whether this range consists of a single page.
   *
   * @return TRUE if the range start and end page are equal.
   */
  public final boolean isSinglePage() {
    return start == end;
  }
}
