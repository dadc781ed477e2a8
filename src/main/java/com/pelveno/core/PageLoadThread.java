/*
 * On a background thread, gets the layout of the owner's current page and feeds its strings to the
 * owner's search results. It then marks the page loaded. Exceptions and out-of-memory errors are
 * swallowed, and the finally block always calls clearAutoScrollThread.
 */
package com.pelveno.core;

import java.util.Vector;

import com.b.a.a.error.PageController;
import com.b.a.print.PdfView;

public final class PageLoadThread extends Thread {
    private PdfView owner;

    public PageLoadThread(PdfView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            PageController vController = PdfView.getState(owner).pageController;
            boolean fitWidth = PdfView.getState(owner).fitWidth;
            int vPageIndex = PdfView.getState(owner).pageIndex;
            PageLayout vLayout = vController.pageStore.getLayoutFor(vPageIndex, false);
            Vector vStrings = null;
            // With no layout for the page, addNames receives null.
            if (vLayout != null) {
                vStrings = vLayout.toVector(vPageIndex, fitWidth);
            }

            PdfView.getSearchResults(owner).addNames(vStrings);
            // Code 18 with the page index is signalled only when there are several results and an
            // item is selected.
            if (PdfView.getSearchResults(owner).hasMultiple() && PdfView.getSelectedItem(owner) != -1) {
                PdfView.getState(owner).moveCallback.onMove(18, PdfView.getState(owner).pageIndex);
            }

            // Stays unset when anything above throws.
            PdfView.getState(owner).pageLoaded = true;
        } catch (Exception ex) {
        } catch (OutOfMemoryError ex) {
        } finally {
            PdfView.clearAutoScrollThread(owner);
        }

    }
}
