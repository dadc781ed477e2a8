/*
 * Runs a worker loop on the controller's bitmap task. It waits until a request is pending and
 * copies the command and page under the task's lock. For command 3, when the store has items for
 * the page, it reports the page's layout and runs link detection on it. Command 1 ends the thread,
 * and other commands only set the bitmap page. A failure marks the page failed, reports it through
 * onMove and resets the bitmap page to 0.
 */
package com.pelveno.core;

import com.b.a.a.error.PageController;

public final class TileUnloadThread extends Thread {
    private PageController cache;

    @Override
    public final void run() {
        try {
            while (true) {
                int command;
                int page;
                synchronized (PageController.getBitmapTaskOf(this.cache)) {
                    while (!PageController.getBitmapTaskOf(this.cache).pending) {
                        PageController.getBitmapTaskOf(this.cache).wait();
                    }
                    // Resetting the flag under the lock consumes the request; a request posted
                    // while this page is handled is seen on the next pass.
                    PageController.getBitmapTaskOf(this.cache).pending = false;
                    if (PageController.getBitmapTaskOf(this.cache).command == 1) {
                        return;
                    }
                    command = PageController.getBitmapTaskOf(this.cache).command;
                    page = PageController.getBitmapTaskOf(this.cache).page;
                }
                try {
                    PageController.setBitmapPageOf(this.cache, page);
                    if (command == 3 && PageController.getPageStoreOf(this.cache)
                            .getItems(PageController.getBitmapPageOf(this.cache), false) != null) {
                        // The cancel flag is cleared before the work and read again before link
                        // detection, so a cancel set in between skips detection.
                        this.cache.bitmapCancelled = false;
                        if (this.cache.hasPageLayout(page, false)) {
                            this.cache.onMove(10, page);
                        }
                        // Links are detected only for the page the controller currently requests.
                        if (!this.cache.bitmapCancelled && page == PageController.getRequestedPageOf(this.cache)) {
                            PageController.detectLinks(this.cache, page);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError must be caught before Error, its superclass; it reports
                    // code 14 where the other failures report 5.
                    this.cache.onMove(14, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(page);
                    PageController.setBitmapPageOf(this.cache, 0);
                } catch (Exception e) {
                    this.cache.onMove(5, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(page);
                    PageController.setBitmapPageOf(this.cache, 0);
                } catch (Error e) {
                    this.cache.onMove(5, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(page);
                    PageController.setBitmapPageOf(this.cache, 0);
                }
            }
        } catch (Exception e) {
            // the thread ends when waiting is interrupted or the recovery fails
        }
    }

    public TileUnloadThread(PageController controller) {
        this.cache = controller;
    }
}
