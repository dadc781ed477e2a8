/*
 * Runs the page-rendering worker. It waits on the controller's render task and copies the request
 * under that task's lock. It then builds a visiting order of the requested page and its
 * neighbours, trims or frees tiles outside that window, and renders the pages one by one. Between
 * ordered pages it also serves pages handed out by getNextPageOf, turning them into cached ARGB
 * bitmaps. Each rendered page is reported through onMove; the requested page gets link detection
 * and a thumbnail, and other pages may get JPEG thumbnails when memory allows. A newly pending
 * request stops the current pass before its next page.
 */
package com.pelveno.core;

import android.graphics.Bitmap;
import android.os.Build;

import com.b.a.a.error.PageController;
import com.b.a.a.error.Tile;
import com.b.a.a.error.TileLayer;

import java.util.Vector;

public final class TileRenderThread extends Thread {
    /**
     * The controller whose tasks, page store, buffers and flags this thread reads and updates
     * through its static accessors.
     */
    private PageController cache;

    @Override
    public final void run() {
        // the page rendered last, used to tell the reading direction
        int lastPage = 0;
        try {
            while (true) {
                int page;
                int zoom;
                int renderMode;
                int layoutMode;
                boolean linksEnabled;
                synchronized (PageController.getRenderTaskOf(this.cache)) {
                    // Looping on the pending flag guards against spurious wakeups.
                    while (!PageController.getRenderTaskOf(this.cache).pending) {
                        PageController.getRenderTaskOf(this.cache).wait();
                    }
                    // Clearing the flag under the lock consumes this request; the render loop
                    // below polls the flag, so a newer request cuts the current pass short.
                    PageController.getRenderTaskOf(this.cache).pending = false;
                    if (PageController.getRenderTaskOf(this.cache).command == 1) {
                        return;
                    }
                    // Command 3 first releases every tile still held in the store's page window,
                    // then recycles bitmaps and releases views, and only after that reads the new
                    // parameters.
                    if (PageController.getRenderTaskOf(this.cache).command == 3) {
                        TileLayer layer = PageController.getPageStoreOf(this.cache);
                        for (int p = layer.firstPage; p <= layer.lastPage; p++) {
                            if (layer.getTile(p, false) != null) {
                                layer.releaseTile(p, false);
                            }
                        }
                        PageController.recycleBitmaps(this.cache);
                        PageController.releaseAllViews(this.cache);
                    }
                    page = PageController.getRenderTaskOf(this.cache).page;
                    zoom = PageController.getRenderTaskOf(this.cache).zoom;
                    renderMode = PageController.getRenderTaskOf(this.cache).renderMode;
                    layoutMode = PageController.getRenderTaskOf(this.cache).layoutMode;
                    linksEnabled = PageController.getRenderTaskOf(this.cache).linksEnabled;
                    // The layout size is passed to the renderer while the lock is held, so it
                    // matches the page and zoom copied with it.
                    PageController.getPageRendererOf(this.cache).setLayoutSize(
                            PageController.getRenderTaskOf(this.cache).layoutWidth,
                            PageController.getRenderTaskOf(this.cache).layoutHeight);
                }
                // current starts at the requested page, so a failure before the loop still marks a
                // real page failed; keptPage holds the previous page so lastPage can be restored.
                int current = page;
                int keptPage = lastPage;
                try {
                    // The offscreen buffer is marked stale when the request is for the requested
                    // page, so the thumbnail step later stores the buffer only after it has been
                    // redrawn.
                    if (page == PageController.getRequestedPageOf(this.cache)) {
                        PageController.getOffscreenBufferOf(this.cache).valid = false;
                    }
                    int[] order;
                    // With a memory budget, the window holds the cache tier's number of pages but
                    // never more than the page count, so, assuming page lies between 1 and the
                    // page count, the neighbour search below cannot run out of pages. Without a
                    // budget, only the requested page is drawn.
                    if (PageController.getMemoryBudgetOf(this.cache) > 0) {
                        order = new int[Math.min(PageController.getCacheTierOf(this.cache),
                                PageController.getPageCountOf(this.cache))];
                    } else {
                        order = new int[1];
                    }
                    order[0] = page;
                    // The direction comes from comparing against the page finished last; moving
                    // forward or staying on the same page both count as forward.
                    boolean forward = page >= lastPage;
                    keptPage = lastPage;

                    // pages around the requested one, taken alternately after and before it
                    int forwardCount = 0;
                    int backwardCount = 0;
                    int maxPage = page;
                    int minPage = page;
                    int next = page + 1;
                    int previous = page - 1;
                    for (int index = 1; index < order.length; index++) {
                        boolean goForward;
                        // Forward: the first neighbour is the next page and the second is the
                        // previous one; after that, forward pages are taken until they number
                        // twice the backward ones plus two. With page 5 after page 3, six slots
                        // and twenty pages, the order is 5, 6, 4, 7, 8, 9.
                        if (forward) {
                            goForward = index != 2 && forwardCount < backwardCount * 2 + 2;
                        } else {
                            // Backward: pages alternate, starting with the previous page. With
                            // page 5 after page 8 and six slots, the order is 5, 4, 6, 3, 7, 2.
                            goForward = backwardCount > forwardCount;
                        }
                        if (goForward) {
                            forwardCount++;
                            // Past the last page, a forward pick falls back to a previous page;
                            // below page 1, a backward pick falls back to a next page. Either way,
                            // each slot gets a distinct page.
                            if (next > PageController.getPageCountOf(this.cache)) {
                                order[index] = previous--;
                            } else {
                                order[index] = next++;
                            }
                        } else {
                            backwardCount++;
                            if (previous > 0) {
                                order[index] = previous--;
                            } else {
                                order[index] = next++;
                            }
                        }
                        // minPage and maxPage bound the new window; in the forward example they
                        // are 4 and 9.
                        minPage = order[index] < minPage ? order[index] : minPage;
                        maxPage = order[index] > maxPage ? order[index] : maxPage;
                    }

                    TileLayer store = PageController.getPageStoreOf(this.cache);
                    int requested = PageController.getRequestedPageOf(this.cache);
                    // Walks the old window and skips pages the controller still has queued. Pages
                    // outside the new window that still have a tile get freeTile; pages inside get
                    // trimTile unless they are near the requested page.
                    for (int p = store.firstPage; p <= store.lastPage; p++) {
                        if (!PageController.isPageQueued(store.controller, p)) {
                            if (p >= minPage && p <= maxPage) {
                                ViewSettings settings = ViewSettings.instance;
                                if (settings != null && !settings.isSinglePageMode()) {
                                    // In two-page mode, pages within one of the requested page are
                                    // left alone; with page 6 requested, that keeps 5, 6 and 7 and
                                    // trims 4 and 8.
                                    if (requested - 2 >= p || p >= requested + 2) {
                                        store.trimTile(p, false);
                                    }
                                } else if (p != requested) {
                                    store.trimTile(p, false);
                                }
                            } else if (store.getTile(p, false) != null) {
                                store.freeTile(p, false);
                            }
                        }
                    }
                    // The new window replaces the old one only after the old pages have been
                    // trimmed or freed.
                    store.firstPage = minPage;
                    store.lastPage = maxPage;

                    int queued = 0;
                    int index = 0;
                    // The pass runs while ordered pages or a queued page remain, and stops before
                    // the next page once a new render request is pending.
                    while ((index < order.length || queued > 0)
                            && !PageController.getRenderTaskOf(this.cache).pending) {
                        if (queued > 0) {
                            // Priority 5 equals Thread.NORM_PRIORITY and 1 equals
                            // Thread.MIN_PRIORITY, so the requested page is drawn at a higher
                            // priority than background pages.
                            setPriority(queued == PageController.getRequestedPageOf(this.cache) ? 5 : 1);
                            this.cache.renderCancelled = false;
                            PageController.setDisplayedPageOf(this.cache, queued);
                            // A queued page is drawn only if canAllocate accepts the requested
                            // page with the budget less 200000. Otherwise the queued page is kept
                            // and the loop falls through to the ordered pages.
                            if (PageController.getPageStoreOf(this.cache).canAllocate(
                                    PageController.getRequestedPageOf(this.cache),
                                    PageController.getMemoryBudgetOf(this.cache) - 200000)) {
                                Vector items = PageController.getPageStoreOf(this.cache).getItems(queued, false);
                                int width;
                                int height;
                                // A page without items that lies outside the window is drawn
                                // straight into the renderer under the render lock, and its items
                                // and size are taken from the renderer instead of the store.
                                if (items == null && (queued < minPage || queued > maxPage)) {
                                    PageController.getRenderLockOf(this.cache).lock();
                                    try {
                                        this.cache.document.drawAnnotations(PageController.getPageRendererOf(this.cache), queued,
                                                zoom, renderMode, 0, false, true,
                                                PageController.getDrawOptionsOf(this.cache) != null
                                                        ? PageController.getDrawOptionsOf(this.cache)
                                                        : new BookmarkList());
                                        items = PageController.getPageRendererOf(this.cache).items;
                                        width = PageController.getPageRendererOf(this.cache).width;
                                        height = PageController.getPageRendererOf(this.cache).height;
                                    } finally {
                                        PageController.getRenderLockOf(this.cache).unlock();
                                    }
                                } else {
                                    // Inside the window, or when items already exist, the page is
                                    // rendered into the store if needed, and its size comes from
                                    // the store.
                                    if (items == null) {
                                        PageController.renderPageInto(this.cache, queued, zoom, renderMode,
                                                PageController.getPageRendererOf(this.cache));
                                        items = PageController.getPageStoreOf(this.cache).getItems(queued, false);
                                    }
                                    width = PageController.getPageStoreOf(this.cache).getWidth(queued);
                                    height = PageController.getPageStoreOf(this.cache).getHeight(queued);
                                }
                                if (!this.cache.renderCancelled) {
                                    PageController.getSpareBufferOf(this.cache).prepare(queued,
                                            PageController.getTileBudgetOf(this.cache), width, height,
                                            PageController.getHostOf(this.cache));
                                    PageController.getSpareBufferOf(this.cache).draw(items);
                                    // Bitmap.copy with false makes a new immutable ARGB_8888
                                    // bitmap, so later drawing into the spare buffer does not
                                    // alter the cached one.
                                    Bitmap bitmap = PageController.getSpareBufferOf(this.cache).getBitmap()
                                            .copy(Bitmap.Config.ARGB_8888, false);
                                    PageController.cacheBitmap(this.cache, queued, bitmap);
                                    // On API 21 and later, the store tile is freed once the bitmap
                                    // is cached.
                                    if (Build.VERSION.SDK_INT >= 21 && PageController.getPageStoreOf(this.cache) != null) {
                                        PageController.getPageStoreOf(this.cache).freeTile(queued, false);
                                    }
                                    this.cache.onMove(19, queued);
                                }
                                // continue skips the ordered-page step, so queued pages are
                                // drained one after another while memory allows.
                                queued = PageController.getNextPageOf(this.cache);
                                continue;
                            }
                        }
                        // Reached when no queued page was drawn; once the ordered pages are used
                        // up, the pass ends and leaves any queued page undrawn.
                        if (index >= order.length) {
                            break;
                        }

                        current = order[index];
                        setPriority(current == PageController.getRequestedPageOf(this.cache) ? 5 : 1);
                        PageController.setDisplayedPageOf(this.cache, current);
                        // Pages already marked failed are skipped; if the failed page is the
                        // requested one, the failure is reported instead.
                        if (!PageController.getPageStoreOf(this.cache).hasError(current)) {
                            this.cache.renderCancelled = false;
                            int freeMemory = PageController.getMemoryBudgetOf(this.cache)
                                    - PageController.getPageStoreOf(this.cache).getUsedMemory();
                            boolean render;
                            // The requested page is always drawn, and neighbours are drawn
                            // whenever more than 500000 of the budget remains free. When less is
                            // free, a neighbour without items is drawn only if at least index + 1
                            // tiles in the window are loaded, so the slot at index 3 needs four. A
                            // neighbour that already has items is skipped.
                            if (current == PageController.getRequestedPageOf(this.cache)) {
                                render = true;
                            } else if (freeMemory > 500000) {
                                render = true;
                            } else if (PageController.getPageStoreOf(this.cache).getItems(current, false) == null) {
                                TileLayer tiles = PageController.getPageStoreOf(this.cache);
                                int loaded = 0;
                                for (int p = tiles.firstPage; p <= tiles.lastPage; p++) {
                                    Tile tile = tiles.getTile(p, false);
                                    if (tile != null && tile.state != 0) {
                                        loaded++;
                                    }
                                }
                                render = loaded >= index + 1;
                            } else {
                                render = false;
                            }
                            if (render) {
                                // The requested page is drawn even when canAllocate rejects the
                                // budget less 200000.
                                if (PageController.getPageStoreOf(this.cache).canAllocate(
                                        PageController.getRequestedPageOf(this.cache),
                                        PageController.getMemoryBudgetOf(this.cache) - 200000)
                                        || current == PageController.getRequestedPageOf(this.cache)) {
                                    // A page that already has items is redrawn only when the
                                    // layout size stored on its tile differs from the renderer's
                                    // current one.
                                    if (PageController.getPageStoreOf(this.cache).getItems(current, false) == null) {
                                        PageController.renderPageInto(this.cache, current, zoom, renderMode,
                                                PageController.getPageRendererOf(this.cache));
                                    } else if (PageController.getPageStoreOf(this.cache).getTile(current, false).layoutWidth
                                            != PageController.getPageRendererOf(this.cache).layoutWidth
                                            || PageController.getPageStoreOf(this.cache).getTile(current, false).layoutHeight
                                            != PageController.getPageRendererOf(this.cache).layoutHeight) {
                                        PageController.drawPageItems(this.cache, current, zoom, layoutMode,
                                                PageController.getPageRendererOf(this.cache).layoutWidth,
                                                PageController.getPageRendererOf(this.cache).layoutHeight);
                                    }
                                    // The renderer's layout size is recorded on the tile, so the
                                    // comparison above can tell when a later request changes it.
                                    TileLayer target = PageController.getPageStoreOf(this.cache);
                                    int layoutWidth = PageController.getPageRendererOf(this.cache).layoutWidth;
                                    target.getTile(current, false).layoutWidth = layoutWidth;
                                    target = PageController.getPageStoreOf(this.cache);
                                    int layoutHeight = PageController.getPageRendererOf(this.cache).layoutHeight;
                                    target.getTile(current, false).layoutHeight = layoutHeight;
                                    this.cache.onMove(7, current);
                                    // Layout is reported for pages near the requested one when
                                    // links are enabled and a layout exists. Links are detected
                                    // only for the requested page, and only if nothing cancelled
                                    // the work in between.
                                    if (!this.cache.renderCancelled && isNearCurrent(current) && linksEnabled
                                            && this.cache.hasPageLayout(current, false)) {
                                        this.cache.onMove(10, current);
                                        if (!this.cache.renderCancelled
                                                && current == PageController.getRequestedPageOf(this.cache)) {
                                            PageController.detectLinks(this.cache, current);
                                        }
                                    }
                                }
                                // The requested page is reported separately and, with thumbnails
                                // enabled, redrawn into the offscreen buffer unless skipsThumbnail
                                // or isBusy holds.
                                if (!this.cache.renderCancelled && current == PageController.getRequestedPageOf(this.cache)) {
                                    this.cache.onMove(15, current);
                                    if (this.cache.thumbnailsEnabled) {
                                        if (!this.cache.skipsThumbnail(current) && !this.cache.isBusy()) {
                                            PageController.getOffscreenBufferOf(this.cache).prepare(current,
                                                    PageController.getLowMemoryThresholdOf(this.cache),
                                                    PageController.getPageStoreOf(this.cache).getWidth(current),
                                                    PageController.getPageStoreOf(this.cache).getHeight(current),
                                                    PageController.getHostOf(this.cache));
                                            PageController.getOffscreenBufferOf(this.cache)
                                                    .draw(PageController.getPageStoreOf(this.cache).getItems(current, false));
                                            PageController.getOffscreenBufferOf(this.cache).valid = true;
                                        }
                                        // The buffer is stored as a JPEG at quality 95 only if it
                                        // was drawn for this page and no cached bitmap with equal
                                        // options exists.
                                        if (PageController.getOffscreenBufferOf(this.cache).valid
                                                && current == PageController.getOffscreenBufferOf(this.cache).page
                                                && PageController.getMemoryBudgetOf(this.cache) > 0) {
                                            CachedBitmap cached = PageController.getPageStoreOf(this.cache)
                                                    .getCachedBitmap(current, false);
                                            if (cached == null || !cached.options.equals(PageController.getHostOf(this.cache))) {
                                                CachedBitmap bitmap = new CachedBitmap(
                                                        PageController.getOffscreenBufferOf(this.cache).getBitmap(),
                                                        Bitmap.CompressFormat.JPEG, 95,
                                                        PageController.getPageRendererOf(this.cache).width,
                                                        PageController.getPageRendererOf(this.cache).height,
                                                        PageController.getOffscreenBufferOf(this.cache).width,
                                                        PageController.getOffscreenBufferOf(this.cache).height, 1, 1, false);
                                                PageController.getPageStoreOf(this.cache).putCachedBitmap(bitmap,
                                                        PageController.getOffscreenBufferOf(this.cache).key, current);
                                            }
                                        }
                                    }
                                }
                                // Every drawn page, the requested one included, gets a JPEG
                                // thumbnail when none with the current options is cached; if the
                                // step above already stored one for the requested page, this test
                                // finds it and skips.
                                if (!this.cache.renderCancelled && this.cache.thumbnailsEnabled
                                        && PageController.getMemoryBudgetOf(this.cache) > 0) {
                                    CachedBitmap cached = PageController.getPageStoreOf(this.cache)
                                            .getCachedBitmap(current, false);
                                    if (cached == null || !cached.options.equals(PageController.getHostOf(this.cache))) {
                                        PageController.getOffscreenBufferOf(this.cache).prepare(current,
                                                PageController.getLowMemoryThresholdOf(this.cache),
                                                PageController.getPageStoreOf(this.cache).getWidth(current),
                                                PageController.getPageStoreOf(this.cache).getHeight(current),
                                                PageController.getHostOf(this.cache));
                                        PageController.getOffscreenBufferOf(this.cache)
                                                .draw(PageController.getPageStoreOf(this.cache).getItems(current, false));
                                        CachedBitmap bitmap = new CachedBitmap(
                                                PageController.getOffscreenBufferOf(this.cache).getBitmap(),
                                                Bitmap.CompressFormat.JPEG, 95,
                                                PageController.getPageRendererOf(this.cache).width,
                                                PageController.getPageRendererOf(this.cache).height,
                                                PageController.getOffscreenBufferOf(this.cache).width,
                                                PageController.getOffscreenBufferOf(this.cache).height, 1, 1, false);
                                        PageController.getPageStoreOf(this.cache).putCachedBitmap(bitmap,
                                                PageController.getOffscreenBufferOf(this.cache).key, current);
                                        if (current != PageController.getRequestedPageOf(this.cache)) {
                                            this.cache.onMove(16, current);
                                        }
                                    }
                                }
                            }
                        } else if (current == PageController.getRequestedPageOf(this.cache)) {
                            this.cache.onMove(5, 0);
                        }
                        PageController.setDisplayedPageOf(this.cache, 0);
                        index++;
                        // queued pages are taken only after the first ordered page, unless it was the only one
                        if (index > 1 || index == order.length) {
                            queued = PageController.getNextPageOf(this.cache);
                        }
                    }
                    // lastPage is updated only after a pass ends without error, so a failed pass
                    // leaves the direction reference unchanged.
                    lastPage = page;
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError must be caught before Error, its superclass; in every case
                    // the page in progress, current, is marked failed.
                    this.cache.onMove(14, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(current);
                    PageController.setDisplayedPageOf(this.cache, 0);
                    lastPage = keptPage;
                } catch (Exception e) {
                    this.cache.onMove(5, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(current);
                    PageController.setDisplayedPageOf(this.cache, 0);
                    lastPage = keptPage;
                } catch (Error e) {
                    this.cache.onMove(5, 0);
                    PageController.getPageStoreOf(this.cache).markFailed(current);
                    PageController.setDisplayedPageOf(this.cache, 0);
                    lastPage = keptPage;
                }
            }
        } catch (Exception e) {
            // the thread ends when waiting is interrupted or the recovery fails
        }
    }

    /**
     * Decides whether p counts as near: in single-page mode only the requested page does,
     * otherwise the requested page and the one after it, so with page 4 requested, pages 4 and 5
     * qualify. If reading the settings throws, for example when no instance exists, it falls back
     * to the single-page rule.
     */
    private boolean isNearCurrent(int p) {
        boolean near = true;
        try {
            if (ViewSettings.instance.isSinglePageMode()) {
                if (p != PageController.getRequestedPageOf(this.cache)) {
                    near = false;
                }
            } else {
                near = p == PageController.getRequestedPageOf(this.cache)
                        || p == PageController.getRequestedPageOf(this.cache) + 1;
            }
        } catch (Exception e) {
            if (p != PageController.getRequestedPageOf(this.cache)) {
                near = false;
            }
        }
        return near;
    }

    public TileRenderThread(PageController controller) {
        this.cache = controller;
    }
}
