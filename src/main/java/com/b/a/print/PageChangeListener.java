package com.b.a.print;

import com.pelveno.core.IndexListener;

/**
 * An index listener that dismisses the popup of its owner.
 */
public final class PageChangeListener implements IndexListener {
  /** The PdfView owner. */
  private PdfView owner;

  public PageChangeListener() {
  }

  /**
   * Constructor.
   *
   * @param owner the PdfView instance.
   */
  PageChangeListener(PdfView owner) {
    this.owner = owner;
  }

  /**
   * Index listener callback.
   *
   * @param index the selected index.
   */
  @Override
  public final void onIndexSelected(int index) {
    // The selected index is ignored. With the no-argument constructor owner is null and this
    // throws NullPointerException.
    this.owner.dismissPopup();
  }
}
