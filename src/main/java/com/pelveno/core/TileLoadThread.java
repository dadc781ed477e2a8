/*
 * Runs a worker loop that sleeps on the controller's layout task until a request is pending,
 * copies the request under that task's lock, and then lays out the page's items outside the lock.
 * Command 1 ends the thread. Only command 3 draws, and only when the page store already has items
 * for the page. Any failure marks the page failed in the store, reports it through onMove and
 * resets the layout page to 0, after which the loop waits for the next request.
 */
package com.pelveno.core;

import com.b.a.a.error.PageController;

public final class TileLoadThread extends Thread {
    private PageController cache;

    @Override
    public final void run() {
        try {
            while (true) {
                int command;
                int page;
                int zoom;
                int layoutMode;
                int layoutWidth;
                int layoutHeight;
                synchronized (PageController.getLayoutTaskOf(this.cache)) {
                    // Looping on the pending flag, rather than waiting once, guards against
                    // spurious wakeups.
                    while (!PageController.getLayoutTaskOf(this.cache).pending) {
                        PageController.getLayoutTaskOf(this.cache).wait();
                    }
                    // Clearing the flag while the lock is still held consumes this request; a
                    // request posted during drawing sets the flag again and is picked up on the
                    // next pass.
                    PageController.getLayoutTaskOf(this.cache).pending = false;
                    if (PageController.getLayoutTaskOf(this.cache).command == 1) {
                        return;
                    }
                    command = PageController.getLayoutTaskOf(this.cache).command;
                    page = PageController.getLayoutTaskOf(this.cache).page;
                    zoom = PageController.getLayoutTaskOf(this.cache).zoom;
                    layoutMode = PageController.getLayoutTaskOf(this.cache).layoutMode;
                    layoutWidth = PageController.getLayoutTaskOf(this.cache).layoutWidth;
                    layoutHeight = PageController.getLayoutTaskOf(this.cache).layoutHeight;
                }
                try {
                    PageController.setLayoutPageOf(this.cache, page);
                    if (command == 3 && PageController.getPageStoreOf(this.cache)
                            .getItems(PageController.getLayoutPageOf(this.cache), false) != null) {
                        // The cancel flag is reset before drawing, so a cancel left over from an
                        // earlier page does not stop this one.
                        this.cache.layoutCancelled = false;
                        if (PageController.drawPageItems(this.cache, page, zoom, layoutMode, layoutWidth, layoutHeight)) {
                            this.cache.onMove(9, page);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError must be caught before Error, its superclass; it reports
                    // code 14 where the other failures report 5.
                    this.cache.onMove(14, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(page);
                    PageController.setLayoutPageOf(this.cache, 0);
                } catch (Exception e) {
                    this.cache.onMove(5, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(page);
                    PageController.setLayoutPageOf(this.cache, 0);
                } catch (Error e) {
                    this.cache.onMove(5, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(page);
                    PageController.setLayoutPageOf(this.cache, 0);
                }
            }
        } catch (Exception e) {
            // the thread ends when waiting is interrupted or the recovery fails
        }
    }

    public TileLoadThread(PageController controller) {
        this.cache = controller;
    }
}
