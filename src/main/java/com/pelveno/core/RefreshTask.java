/*
 * Shows the owner's selection menu only when touch mode is 2, there is no context popup, and the
 * scroller has not finished.
 */
package com.pelveno.core;

import com.b.a.print.PdfView;

public final class RefreshTask implements Runnable {
    private PdfView owner;

    public RefreshTask(PdfView pdfView) {
        this.owner = pdfView;
    }

    @Override
    public void run() {
        if (PdfView.getTouchMode(owner) == 2 && PdfView.getContextPopup(owner) == null && !PdfView.getScroller(owner).finished) {
            owner.showSelectionMenu();
        }

    }
}
