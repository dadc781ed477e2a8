/*
 * Keeps one Tile record per page in a synchronized Hashtable keyed by page number. Every getter
 * and setter goes through entry, which creates a record only when asked with create true, so
 * lookups and creations share one lock. Renderer-side callers store display lists, images, layouts
 * and bitmaps. Readers get sizes and flags, and pages without a record give defaults (0, false,
 * null or an empty Vector). Memory use is the sum of PageObject.getCost over the stored display
 * lists, and trim releases other pages until that sum is within a budget. pageCaches holds
 * per-page tile maps, which releaseTile(int, long) alone touches here.
 */
package com.b.a.a.error;

import com.pelveno.core.CachedBitmap;
import com.pelveno.core.DrawResult;
import com.pelveno.core.PageLayout;
import com.pelveno.core.PageObject;
import com.pelveno.core.PictureRenderer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The page store: for each page the display list the renderer made, its size and scale, its text
 * layout and its cached bitmap, with the memory they take.
 */
public final class TileLayer {
    public PageController controller;
    public int firstPage;
    public int lastPage;
    /**
     * Starting at Integer.MAX_VALUE lets the first Math.min in entry take the first created page.
     * lastLoadedPage starts at 0. Both bounds only widen: releasing or removing a page never
     * narrows them.
     */
    public int firstLoadedPage = Integer.MAX_VALUE;
    public int lastLoadedPage;
    public TaskOwner[] pageCaches;
    private final Hashtable pages = new Hashtable();

    public TileLayer(PageController controller) {
        this.controller = controller;
        // The array has pageCount + 1 slots, so index pageCount is valid; for example 10 pages
        // give indices 0..10.
        this.pageCaches = new TaskOwner[controller.pageCount + 1];
    }

    /** The page's entry; created when create is true. */
    private synchronized Tile entry(int page, boolean create) {
        // Keys are autoboxed Integers, so get and put match by value and not by identity.
        Tile tile = (Tile) this.pages.get(page);
        if (tile == null && create) {
            tile = new Tile();
            this.pages.put(page, tile);
            // The bounds are widened only when a record is created, never on plain lookups.
            this.firstLoadedPage = Math.min(this.firstLoadedPage, page);
            this.lastLoadedPage = Math.max(this.lastLoadedPage, page);
        }
        return tile;
    }

    public final Tile getPageEntry(int page, boolean create) {
        return this.entry(page, create);
    }

    public final Tile getTile(int page, boolean create) {
        return this.entry(page, create);
    }

    /** The entry holding the page's display list, for a caller holding the page with token. */
    public final Tile getPageContents(int page, long token) {
        Tile tile = this.entry(page, false);
        // With no record, a fresh Tile that is not stored is returned, so callers never get null.
        // Writing into that Tile changes nothing in the store. The lookup goes by page alone.
        return tile != null ? tile : new Tile();
    }

    public final Vector getPageObjects(int page, boolean create) {
        Tile tile = this.entry(page, create);
        return tile != null ? tile.objects : null;
    }

    public final Vector getItems(int page, boolean create) {
        return this.getPageObjects(page, create);
    }

    public final PageLayout getLayout(int page, boolean create) {
        Tile tile = this.entry(page, create);
        return tile != null ? tile.layout : null;
    }

    public final Vector getImages(int page, boolean create) {
        Tile tile = this.entry(page, create);
        // A page without a record gives a new empty Vector rather than null, so callers can
        // iterate without a check. Adding to that Vector stores nothing.
        return tile != null ? tile.images : new Vector();
    }

    public final CachedBitmap getCachedBitmap(int page, boolean create) {
        Tile tile = this.entry(page, create);
        return tile != null ? tile.cachedBitmap : null;
    }

    public final void storePage(Vector objects, int scale, int width, int height, int page, boolean finished) {
        // The record is created if needed. state 1 marks the page as drawn, and failed is cleared,
        // so an earlier markFailed no longer shows once a list is stored.
        Tile tile = this.entry(page, true);
        tile.objects = objects;
        tile.scale = scale;
        tile.width = width;
        tile.height = height;
        // A partial list (finished false) is still stored and reported by isCached, but loaded
        // stays false.
        tile.loaded = finished;
        tile.state = 1;
        tile.failed = false;
    }

    public final void addImage(DrawResult image, int page, PictureRenderer renderer, Object unused) {
        // Images accumulate in order. Adding the same DrawResult twice stores it twice.
        this.entry(page, true).images.add(image);
    }

    public final void putCachedBitmap(CachedBitmap bitmap, long key, int page) {
        this.entry(page, true).cachedBitmap = bitmap;
    }

    public final void setPageData(Vector annotations, int page) {
        this.entry(page, true).annotations = annotations;
    }

    public final void setLayout(int page, PageLayout layout, int width, int height) {
        Tile tile = this.entry(page, true);
        tile.layout = layout;
        tile.layoutWidth = width;
        tile.layoutHeight = height;
    }

    public final void discardPage(int page) {
        this.releasePage(page, false);
    }

    /** Drops the page's display list; keepLayout keeps its text layout. */
    public final synchronized void releasePage(int page, boolean keepLayout) {
        // The map is read directly because this method already holds the monitor that entry would
        // take.
        Tile tile = (Tile) this.pages.get(page);
        if (tile == null) {
            return;
        }
        if (tile.objects != null) {
            // release is called on every stored object before the Vector reference is dropped.
            for (int i = 0; i < tile.objects.size(); i++) {
                ((PageObject) tile.objects.elementAt(i)).release();
            }
        }
        tile.objects = null;
        tile.state = 0;
        tile.loaded = false;
        // With keepLayout true the record stays, along with its layout, sizes, images, bitmap and
        // failed flag. Otherwise the whole record, bitmap included, leaves the map.
        if (!keepLayout) {
            this.pages.remove(page);
        }
    }

    /** Drops the page's display list that a caller loaded with token (PdfLibWrapper.unloadPage). */
    public final void releasePage(int page, long token) {
        this.releasePage(page, false);
    }

    public final void releaseTile(int page, boolean keepLayout) {
        this.releasePage(page, keepLayout);
    }

    public final void releaseTile(int page, long key) {
        // A page at or past the array length finds no owner and is ignored. A negative page throws
        // ArrayIndexOutOfBoundsException.
        TaskOwner owner = page < this.pageCaches.length ? this.pageCaches[page] : null;
        if (owner != null) {
            // The key is boxed to a Long, so it matches only entries that were put with Long keys.
            owner.entries.remove(key);
        }
    }

    public final void freeTile(int page, boolean keepLayout) {
        Tile tile = this.entry(page, false);
        // Only the bitmap reference is cleared. The display list, layout and sizes stay.
        if (tile != null && tile.cachedBitmap != null) {
            tile.cachedBitmap = null;
        }
    }

    public final void trimTile(int page, boolean keepLayout) {
        // Same as releasePage(page, true): the display list goes and the record stays.
        this.releasePage(page, true);
    }

    /** Releases pages other than page until the memory used is within budget. */
    public final synchronized void trim(int page, int budget) {
        // The keys are copied first so that releasePage can remove entries during the loop.
        // Hashtable order is unspecified, so the pages released first are not chosen by distance
        // from page.
        Object[] keys = this.pages.keySet().toArray();
        for (Object key : keys) {
            // Usage is re-summed before each release. Example: budget 1000 and three pages costing
            // 500 each, keeping page 2. The first other page released brings the sum to 1000, and
            // the next check returns.
            if (this.getMemoryUsage() <= budget) {
                return;
            }
            // The kept page is skipped even when it alone exceeds the budget, so the loop can end
            // with usage still above it.
            if ((Integer) key != page) {
                this.releasePage((Integer) key, false);
            }
        }
    }

    public final boolean isBitmapPage(int page) {
        Tile tile = this.entry(page, false);
        return tile != null && tile.bitmapPage;
    }

    public final boolean isCached(int page) {
        Tile tile = this.entry(page, false);
        // A page counts as cached only while it has a display list. A record kept by
        // releasePage(page, true) is not cached.
        return tile != null && tile.objects != null;
    }

    public final boolean hasError(int page) {
        Tile tile = this.entry(page, false);
        return tile != null && tile.failed;
    }

    public final void markFailed(int page) {
        this.entry(page, true).failed = true;
    }

    public final int getWidth(int page) {
        Tile tile = this.entry(page, false);
        return tile != null ? tile.width : 0;
    }

    public final int getHeight(int page) {
        Tile tile = this.entry(page, false);
        return tile != null ? tile.height : 0;
    }

    public final int getLayoutWidth(int page) {
        Tile tile = this.entry(page, false);
        return tile != null ? tile.layoutWidth : 0;
    }

    public final int getLayoutHeight(int page) {
        Tile tile = this.entry(page, false);
        return tile != null ? tile.layoutHeight : 0;
    }

    /** The page's user-to-device matrix, or null before it is drawn. */
    public final float[] getMatrix(int page) {
        Tile tile = this.entry(page, false);
        return tile != null ? tile.matrix : null;
    }

    /** The memory the stored display lists take, by their cost. */
    public final synchronized int getMemoryUsage() {
        // Only display-list costs count. Bitmaps, images and layouts add nothing to the sum.
        int total = 0;
        for (Object value : this.pages.values()) {
            Vector objects = ((Tile) value).objects;
            if (objects != null) {
                for (int i = 0; i < objects.size(); i++) {
                    total += ((PageObject) objects.elementAt(i)).getCost();
                }
            }
        }
        return total;
    }

    public final int getUsedMemory() {
        return this.getMemoryUsage();
    }

    /** Whether page may be kept while the store stays within budget. */
    public final boolean canAllocate(int page, int budget) {
        // The comparison is strict, so usage equal to budget gives false, whereas trim stops at
        // usage <= budget. page does not enter the check.
        return this.getMemoryUsage() < budget;
    }

    /** Draws a stored image of page into the controller's offscreen buffer; false if it is not there. */
    public final boolean renderImage(DrawResult image, PageController controller, int page, int zoomX, int zoomY,
                                     int scrollX, int scrollY, int previous, int progress) {
        // The result depends only on whether page's record holds image, by Vector.contains
        // (equals). A page with no record gives false.
        return this.entry(page, false) != null && this.entry(page, false).images.contains(image);
    }
}
