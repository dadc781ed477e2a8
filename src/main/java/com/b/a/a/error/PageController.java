/*
 * Drives rendering, text layout and bitmap work for an opened document on three worker threads
 * that start on first use, and answers caret, selection, link and highlight queries from each
 * page's cached layout. Each request overwrites one shared task object per worker under that
 * object's monitor, and raises the worker's cancel flag when it supersedes the worker's current
 * page. isActive then returns the flag that belongs to the calling thread, and the long loops here
 * stop when it is set. drawPage stores a page's drawn objects in the page store, and hasPageLayout
 * turns them into a PageLayout through buildPageLayout, which groups glyphs into blocks, lines and
 * paragraphs. A load method must succeed before any page query, and release stops the workers
 * before it empties the caches.
 */
package com.b.a.a.error;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.pelveno.core.BaseController;
import com.pelveno.core.BookmarkList;
import com.pelveno.core.ColorFilter;
import com.pelveno.core.ContentItem;
import com.pelveno.core.ImageSource;
import com.pelveno.core.LineInfo;
import com.pelveno.core.Glyph;
import com.pelveno.core.PageLayout;
import com.pelveno.core.PictureRenderer;
import com.pelveno.core.RenderMonitor;
import com.pelveno.core.RenderOptions;
import com.pelveno.core.CachedBitmap;
import com.pelveno.core.CacheKey;
import com.pelveno.core.PdfReader2;
import com.pelveno.core.PdfPage;
import com.pelveno.core.GroupOp;
import com.pelveno.core.DrawResult;
import com.pelveno.core.GroupMarker;
import com.pelveno.core.RenderContext;
import com.pelveno.core.AnnotationPath;
import com.pelveno.core.PageObject;
import com.pelveno.core.TextRun;
import com.pelveno.core.PageSelection;
import com.pelveno.core.TextBlock;
import com.pelveno.core.TextSegment;
import com.pelveno.core.FormHandler;
import com.pelveno.core.ByteSink;
import com.pelveno.core.TileRenderThread;
import com.pelveno.core.TileLoadThread;
import com.pelveno.core.TileUnloadThread;
import com.pelveno.core.TileRenderer;
import com.b.a.a.geometry.MoveCallback;
import com.b.a.a.geometry.IntPoint;
import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;
import com.pelveno.core.viewer.selection.TextRange;
import com.pelveno.core.viewer.selection.SelectionResult;

import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements MoveCallback in two ways: onMove routes events to a listener chosen by the calling
 * thread, and isActive answers with the calling thread's cancel flag.
 */
public final class PageController extends BaseController implements MoveCallback
{
    /**
     * Page numbers that findUnloadedPage offers in array order. skipPage looks pages up with
     * Arrays.binarySearch, so the array must stay sorted ascending for that lookup to work. The
     * array also serves as the lock for the scan.
     */
    private int[] pendingPageIds;
    /**
     * When false, findUnloadedPage returns 0 without scanning.
     */
    private boolean pendingIdsEnabled;
    /**
     * Held for the whole of drawPage, so only one page at a time is drawn and written into the
     * page store. getRenderLockOf hands the same lock to code outside the instance.
     */
    private ReentrantLock renderLock;
    /**
     * Maps a page number to a Bitmap. recycleBitmaps and cacheBitmap synchronize on the table
     * itself, and findUnloadedPage treats a page with an entry here as already done.
     */
    private Hashtable bitmapCache;
    /**
     * Base from which trimCache derives its target memory usage.
     */
    private int memoryBudget;
    /**
     * Snapshot of the static memoryTier taken by the constructor: 7, 5 or 3, depending on the heap
     * limit.
     */
    private int cacheTier;
    /**
     * Page the layout worker is on, set through setLayoutPageOf. A command 2 or 3 layout request
     * for any other page sets layoutCancelled.
     */
    private int layoutPage;
    /**
     * Page the bitmap worker is on, set through setBitmapPageOf. A command 2 or 3 bitmap request
     * for any other page sets bitmapCancelled.
     */
    private int bitmapPage;
    /**
     * Fixed at 2000000 by the constructor, whatever threshold argument is passed, and read back
     * through getHighMemoryThreshold.
     */
    private int highMemoryThreshold;
    /**
     * Number of entries in the document's page table, set on load. Pages are numbered from 1, and
     * release walks pageCaches up to this index.
     */
    public int pageCount;
    /**
     * Created on a successful load and cleared by release. Most page queries dereference it
     * without a null check, so they need a loaded document.
     */
    public TileLayer pageStore;
    public FormHandler pageMetrics;
    /**
     * Per-page selection state, refreshed after each stored page. When PageSelection.enabled is
     * set, isPageLoaded treats a page still listed in its pageEntries as not loaded.
     */
    public PageSelection renderState;
    /**
     * Together with requestedPage, decides event delivery in onMove: most events pass only while
     * the two are equal.
     */
    public int displayedPage;
    /**
     * Page of the latest queued render. postRenderRequest sets it before queuing, and
     * getPageBitmap falls back to the offscreen buffer only for this page.
     */
    public int requestedPage;
    /**
     * Reported by isPaused, and by isBusy unless a monitor exists that cannot pause.
     */
    public boolean renderingPaused;
    /**
     * Holds a rendered page image. getPageBitmap returns it as a fallback, and for pages the store
     * keeps as bitmaps, drawPage wraps its bitmap as the page's only image.
     */
    public RenderContext offscreenBuffer;
    /**
     * Counts fallbacks to the offscreen buffer in getPageBitmap; the buffer is returned only once
     * the count passes 3. The constructor is the only place that resets the count.
     */
    private int drawCount;
    /**
     * Options handed to document.drawAnnotations. When null, drawPage passes a fresh empty
     * BookmarkList on each draw.
     */
    public BookmarkList drawOptions;
    public RenderOptions host;
    /**
     * Maps a page number to a WeakReference to a CacheKey, so a cached view can be collected while
     * it is still listed. Every lookup has to handle a cleared reference.
     */
    public Hashtable pageViews;
    /**
     * Each worker thread is created and started on the first request of its kind other than the
     * stop command 1, and release sets it back to null after joining it. isActive compares the
     * calling thread against these three to pick a cancel flag.
     */
    private Thread renderThread;
    private Thread layoutThread;
    private Thread bitmapThread;
    /**
     * A second RenderContext, exposed only through getSpareBufferOf.
     */
    private RenderContext spareBuffer;
    /**
     * One mutable request per worker. Each post overwrites every field under the task's monitor,
     * so only the latest request survives and an earlier unread one is lost.
     */
    private RenderTask renderTask;
    private LayoutTask layoutTask;
    private BitmapTask bitmapTask;
    /**
     * Cancel flag that isActive reports on the layout thread. postLayoutRequest sets it when a
     * request supersedes the page in layoutPage.
     */
    public boolean layoutCancelled;
    private int lowMemoryThreshold;
    /**
     * Renderer for the displayed page, created with this controller as its host. getPageObjects
     * falls back to its items while that page is not stored yet, and release releases it and sets
     * it to null.
     */
    public PictureRenderer pageRenderer;
    /**
     * Cancel flag for the render thread. drawPage also reads it to decide whether to store a
     * result, and hasPageLayout reads it to discard a fresh layout. postRenderRequest and skipPage
     * set it.
     */
    public boolean renderCancelled;
    /**
     * Cancel flag for the bitmap thread, set by requestBitmap when a request supersedes the page
     * in bitmapPage.
     */
    public boolean bitmapCancelled;
    /**
     * Fixed at 50000 by the constructor and exposed through getTileBudgetOf.
     */
    private int tileBudget;
    /**
     * Receives events from onMove, and answers isActive, for threads other than the workers and
     * ownerThread. pushListener swaps it out and restorePending puts the saved one back.
     */
    public MoveCallback listener;
    /** Whether rendered pages also get a cached thumbnail bitmap. */
    public boolean thumbnailsEnabled;
    /**
     * Used instead of listener, both for events and for isActive, when the calling thread is
     * ownerThread.
     */
    private MoveCallback ownerListener;
    /**
     * Copies of the three task requests taken by pushListener; restorePending re-posts them and
     * then clears them. isPageQueued reads the saved render page.
     */
    private RenderTask savedRenderTask;
    private LayoutTask savedLayoutTask;
    private BitmapTask savedBitmapTask;
    private MoveCallback savedListener;
    /**
     * Shared by every controller. Each constructor overwrites it on Lollipop and later; on older
     * platforms it keeps its default of 7.
     */
    private static int memoryTier;
    /**
     * Pages left out of thumbnails, held as Integer values. contains and add box the int page
     * argument, so lookups match by value.
     */
    private Vector skippedPages;
    /**
     * Thread whose calls onMove and isActive route to ownerListener; isRenderThread reports
     * whether the caller is this thread.
     */
    private Thread ownerThread;

    static {
        memoryTier = 7;
    }

    /**
     * The five arguments before host are not read: the tier comes from the heap limit, and the
     * thresholds and tile budget take the fixed values below. The constructor builds the caches,
     * both render contexts and the displayed-page renderer, but no document, page store or worker
     * thread; those come from a load method and the first requests.
     */
    public PageController(final int cacheTier, final int lowMemoryThreshold, final int highMemoryThreshold, final int tileBudget, final boolean ignored, final RenderOptions host) {
        super(null);
        this.pendingPageIds = new int[0];
        this.renderLock = new ReentrantLock();
        this.bitmapCache = new Hashtable();
        this.skippedPages = new Vector();
        this.drawOptions = null;
        this.memoryBudget = 0;
        // the cache tier follows the maximum heap size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Heap limit in megabytes. A 384 MB limit gives tier 5; exactly 256 MB gives tier 3
            // because the middle test is strict; 512 MB or more gives tier 7.
            final long maxMemoryMb = Runtime.getRuntime().maxMemory() / 1048576L;
            if (maxMemoryMb >= 512L) {
                memoryTier = 7;
            }
            else if (maxMemoryMb > 256L) {
                memoryTier = 5;
            }
            else {
                memoryTier = 3;
            }
        }
        // Read back from the static, so the default of 7 applies on platforms where the heap test
        // does not run.
        this.cacheTier = PageController.memoryTier;
        this.lowMemoryThreshold = 500000;
        this.highMemoryThreshold = 2000000;
        this.tileBudget = 50000;
        this.renderingPaused = false;
        this.host = host;
        pageViews = new Hashtable();
        offscreenBuffer = new RenderContext();
        drawCount = 0;
        this.spareBuffer = new RenderContext();
        pageRenderer = new PictureRenderer(this);
        pageRenderer.host = this;
        requestedPage = 0;
    }

    /**
     * Queues a request for the render thread. Command 1 stops the thread and never starts it, and
     * command 3 always cancels the current render. Command 2, posted by renderPage, cancels only
     * when moving to a page other than the displayed one and one of these holds: the new page has
     * no stored objects, it has no layout while one is wanted, or the displayed page is kept as a
     * bitmap.
     */
    private void postRenderRequest(final int command, final int page, final int zoomX, final int zoomY, final int width, final int height, final int scrollX, final int scrollY, final boolean refresh, final boolean buildLayout) {
        // Until a thread has been started, renderTask stays null, so command 1 may only be posted
        // once a thread exists; release checks for the thread first.
        if (renderThread == null && command != 1) {
            renderTask = new RenderTask();
            renderThread = new TileRenderThread(this);
            renderThread.setPriority(5);
            renderThread.start();
        }
        if (command == 2) {
            // A request for the page already displayed never cancels the running render.
            if (page != displayedPage) {
                if (pageStore.getPageObjects(page, false) == null) {
                    renderCancelled = true;
                }
                else if (pageStore.getLayout(page, false) == null && buildLayout) {
                    renderCancelled = true;
                }
                else if (pageStore.isBitmapPage(displayedPage)) {
                    renderCancelled = true;
                }
            }
        }
        else if (command == 1) {
            renderCancelled = true;
        }
        else if (command == 3) {
            renderCancelled = true;
        }
        // Set before queuing, so onMove and getPageBitmap already treat the new page as the
        // requested one.
        requestedPage = page;
        // All fields are written under the task's monitor, so a reader holding the same monitor
        // sees one whole request. pending marks the request as unread, and notify wakes one thread
        // waiting on that monitor.
        synchronized (renderTask) {
            renderTask.pending = true;
            renderTask.command = command;
            renderTask.page = page;
            renderTask.zoomX = zoomX;
            renderTask.zoomY = zoomY;
            renderTask.width = width;
            renderTask.height = height;
            renderTask.scrollX = scrollX;
            renderTask.scrollY = scrollY;
            renderTask.refresh = refresh;
            renderTask.buildLayout = buildLayout;
            renderTask.notify();
        }
    }

    /**
     * Same queuing pattern as postRenderRequest, for the layout thread. Command 1 always cancels;
     * commands 2 and 3, the latter posted by requestLayout, cancel only when the page differs from
     * layoutPage.
     */
    private void postLayoutRequest(final int command, final int page, final int zoomX, final int zoomY, final int width, final int height, final int scrollX, final int scrollY, final boolean refresh) {
        if (layoutThread == null && command != 1) {
            layoutTask = new LayoutTask();
            layoutThread = new TileLoadThread(this);
            layoutThread.setPriority(5);
            layoutThread.start();
        }
        if (command == 1) {
            layoutCancelled = true;
        }
        else if (command == 2) {
            if (page != layoutPage) {
                layoutCancelled = true;
            }
        }
        else if (command == 3 && page != layoutPage) {
            layoutCancelled = true;
        }
        synchronized (layoutTask) {
            layoutTask.pending = true;
            layoutTask.command = command;
            layoutTask.page = page;
            layoutTask.zoomX = zoomX;
            layoutTask.zoomY = zoomY;
            layoutTask.width = width;
            layoutTask.height = height;
            layoutTask.scrollX = scrollX;
            layoutTask.scrollY = scrollY;
            layoutTask.refresh = refresh;
            layoutTask.notify();
        }
    }

    /**
     * Returns the top-left corner of the glyph that best follows the point, in the layout's own
     * coordinates. Only content items with dashPhase 1 or 3 that reach below the point are
     * searched; each of them offers one glyph, and the glyph with the smallest score wins. With no
     * layout the result is an empty Position; with no match it is (0, 0).
     */
    public final Position findNearestPosition(final Position position, final int page) {
        final PageLayout layout = pageStore.getLayout(page, false);
        final Position result;
        if (layout != null) {
            final int x = position.x;
            final int y = position.y;
            final Vector glyphs = layout.getGlyphs();
            Glyph nearest = null;
            final Vector<Integer> candidates = new Vector<Integer>();
            // Candidate indexes are collected first; an item whose maxY is at or above the point
            // cannot hold text below it.
            for (int count = layout.contentItems.size(), index = 0; index < count; ++index) {
                final ContentItem contentItem = (ContentItem)layout.contentItems.elementAt(index);
                if ((contentItem.dashPhase == 1 || contentItem.dashPhase == 3) && y < contentItem.maxY) {
                    candidates.add(Integer.valueOf(index));
                }
            }
            int bestDistance = Integer.MAX_VALUE;
            for (int count = candidates.size(), index = 0; index < count; ++index) {
                final Integer itemIndex = candidates.elementAt(index);
                final Vector items = ((ContentItem)layout.contentItems.elementAt(itemIndex)).items;
                // only the first text block below the point counts for each item
                for (int itemCount = items.size(), itemPosition = 0; itemPosition < itemCount; ++itemPosition) {
                    final Object element = items.elementAt(itemPosition);
                    if (!(element instanceof TextBlock)) {
                        continue;
                    }
                    final TextBlock textBlock = (TextBlock)element;
                    // A block counts only if its vertical midpoint lies below the point.
                    if (y >= (textBlock.top + textBlock.bottom) / 2) {
                        continue;
                    }
                    TextSegment segment;
                    // Skips segments that end left of the point. If all of them do, the block
                    // offers no glyph and the next block is tried.
                    for (segment = textBlock.firstSegment; segment != null && x > segment.right; segment = segment.next) {
                    }
                    if (segment == null) {
                        continue;
                    }
                    Glyph glyph;
                    // Stops at the first glyph whose centre is at or right of the point.
                    for (glyph = segment.firstGlyph; glyph != null && x > (glyph.left + glyph.right) / 2; glyph = glyph.next) {
                    }
                    // The point lies past every glyph centre in the segment, so the choice snaps
                    // to the next segment's first glyph, or to this segment's last glyph when it
                    // is the final segment.
                    if (glyph == null) {
                        if (segment.next != null) {
                            glyph = segment.next.firstGlyph;
                        }
                        else {
                            glyph = segment.lastGlyph;
                        }
                    }
                    // The score is the signed sum of the offsets right and down from the point,
                    // not an absolute distance. For a point at (100, 50), a glyph with right 120
                    // and bottom 70 scores 20 + 20 = 40.
                    final int distance = glyph.right - x + (glyph.bottom - y);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        nearest = glyph;
                    }
                    break;
                }
            }
            TextRange range = null;
            if (nearest != null) {
                range = new TextRange(nearest.index, nearest.index + 1);
            }
            if (range != null) {
                // The first rectangle returned for the one-glyph range supplies the corner.
                final XYRect xyRect = (XYRect)PageLayout.getRects(glyphs, range.start, range.end, true).elementAt(0);
                result = new Position(xyRect.x, xyRect.y);
            }
            else {
                result = new Position(0, 0);
            }
        }
        else {
            result = new Position();
        }
        return result;
    }

    /**
     * Queues a page for the bitmap thread, starting the thread on first use. Cancellation follows
     * postLayoutRequest: command 1 always cancels, and commands 2 and 3 cancel only when the page
     * differs from bitmapPage. A bitmap request carries only the command, the page and refresh.
     */
    public void requestBitmap(final int command, final int page, final boolean refresh) {
        if (bitmapThread == null && command != 1) {
            bitmapTask = new BitmapTask();
            bitmapThread = new TileUnloadThread(this);
            bitmapThread.setPriority(5);
            bitmapThread.start();
        }
        if (command == 1) {
            bitmapCancelled = true;
        }
        else if (command == 2) {
            if (page != bitmapPage) {
                bitmapCancelled = true;
            }
        }
        else if (command == 3 && page != bitmapPage) {
            bitmapCancelled = true;
        }
        synchronized (bitmapTask) {
            bitmapTask.pending = true;
            bitmapTask.command = command;
            bitmapTask.page = page;
            bitmapTask.refresh = refresh;
            bitmapTask.notify();
        }
    }

    /**
     * Delegates to the page layout and returns null while the page has no layout.
     */
    public final SelectionResult getTextRects(final TextRange textRange, final boolean wholeLines, final boolean viewCoordinates, final int page) {
        final PageLayout layout = pageStore.getLayout(page, false);
        return layout != null ? layout.getSelection(textRange, wholeLines, viewCoordinates, false) : null;
    }

    /**
     * Tears the controller down in a fixed order. The workers are stopped and joined first, so
     * none is still drawing while the caches are emptied. Then the base class, the views, the
     * store's pages and tiles, the selection entries and the renderer are released, and the
     * references are dropped. Locking Object.class makes the releases of all controllers in the
     * process run one at a time. An interrupt during a join is ignored and teardown continues.
     */
    @Override
    public final void release() {
        synchronized (Object.class) {
            if (renderThread != null) {
                postRenderRequest(1, 0, 0, 0, 0, 0, 0, 0, false, false);
                try {
                    renderThread.join();
                }
                catch (InterruptedException ex) {}
                renderThread = null;
            }
            if (layoutThread != null) {
                postLayoutRequest(1, 0, 0, 0, 0, 0, 0, 0, false);
                try {
                    layoutThread.join();
                }
                catch (InterruptedException ex) {}
                layoutThread = null;
            }
            if (bitmapThread != null) {
                requestBitmap(1, 0, false);
                // A bitmap worker that is currently running gets at most 1500 ms to finish; one
                // that is waiting or blocked is joined without a time limit.
                if (bitmapThread.getState() != Thread.State.RUNNABLE) {
                    try {
                        bitmapThread.join();
                    }
                    catch (InterruptedException ex) {}
                }
                else {
                    try {
                        bitmapThread.join(1500L);
                    }
                    catch (InterruptedException ex) {}
                }
                bitmapThread = null;
            }
            super.release();
            if (pageViews != null) {
                releaseViews();
                pageViews.clear();
                pageViews = null;
            }
            if (pageStore != null) {
                final TileLayer store = this.pageStore;
                // Releases every loaded page entry in the store's inclusive range of loaded pages.
                for (int page = store.firstLoadedPage; page <= store.lastLoadedPage; ++page) {
                    if (store.getPageEntry(page, false) != null) {
                        store.releasePage(page, false);
                    }
                }
                // pageCaches is indexed by page number from 1 to pageCount. Each owner's Long tile
                // keys are released one by one, and then its map is emptied.
                for (int page = 1; page <= store.controller.pageCount; ++page) {
                    final TaskOwner owner = store.pageCaches[page];
                    if (owner != null) {
                        final Set keys = owner.entries.keySet();
                        if (keys != null && keys.size() != 0) {
                            for (final Long key : (Set<Long>)keys) {
                                store.releaseTile(page, key.longValue());
                            }
                            if (owner.entries != null && owner.entries.size() != 0) {
                                owner.entries.clear();
                            }
                        }
                    }
                }
            }
            if (renderState != null) {
                renderState.pageEntries.clear();
            }
            if (pageRenderer != null) {
                pageRenderer.release();
                pageRenderer = null;
            }
            this.renderState = null;
            this.host = null;
            this.pageStore = null;
            this.renderTask = null;
            this.bitmapTask = null;
            this.layoutTask = null;
            this.offscreenBuffer = null;
        }
    }

    /**
     * Calls refresh on every view still reachable through its weak reference and skips cleared
     * references.
     */
    private void releaseViews() {
        if (pageViews != null) {
            final Enumeration elements = pageViews.elements();
            while (elements.hasMoreElements()) {
                final CacheKey cacheKey = (CacheKey)((WeakReference)elements.nextElement()).get();
                if (cacheKey != null) {
                    cacheKey.view.refresh();
                }
            }
        }
    }

    /**
     * Returns the best bitmap for the page. A cached bitmap is used only when it was made with
     * options equal to host. Otherwise the offscreen buffer is used when it holds the requested
     * page with matching options. Returns null before load or when neither case applies.
     */
    public final Bitmap getPageBitmap(final int page) {
        Bitmap bitmap = null;
        if (pageStore != null) {
            CachedBitmap cachedBitmap = pageStore.getCachedBitmap(page, false);
            if (cachedBitmap != null && !host.equals(cachedBitmap.options)) {
                cachedBitmap = null;
            }
            if (cachedBitmap != null && cachedBitmap.bitmap != null) {
                bitmap = cachedBitmap.bitmap;
            }
            else if (requestedPage == page && offscreenBuffer.page == page && host.equals(offscreenBuffer.options) && ++drawCount > 3) {
                bitmap = offscreenBuffer.getBitmap();
            }
        }
        return bitmap;
    }

    public final PdfPage getPageInfo(final int page) {
        return document.xref.getPage(page);
    }

    /**
     * Prefers the stored objects. For the displayed page, while nothing is stored yet, it returns
     * the displayed-page renderer's items, which may be null.
     */
    public final Vector getPageObjects(final int page, final boolean flag) {
        Vector objects = pageStore.getPageObjects(page, flag);
        if (objects == null && page == displayedPage) {
            objects = pageRenderer.items;
        }
        return objects;
    }

    /**
     * Converts the page size from hundredths of a point to pixels at the given resolutions, and
     * swaps the axes for pages rotated by 90 or 270 degrees. With no document, getPageWidth throws
     * and the default 2550 by 3300 is returned. For an out-of-range page the computed size is
     * returned unrotated. Both cases are only logged.
     */
    public final IntPoint getScaledPageSize(final int page, final int horizontalDpi, final int verticalDpi) {
        final IntPoint intPoint = new IntPoint(2550, 3300);
        try {
            // Widening to long keeps the product from overflowing before the divisions. A width of
            // 61200 at 300 dpi gives 61200 * 300 / 72 / 100 = 2550.
            intPoint.x = (int)((long)getPageWidth(page) * horizontalDpi / 72L / 100L);
            intPoint.y = (int)((long)getPageHeight(page) * verticalDpi / 72L / 100L);
            if (document == null) {
                throw new NullPointerException();
            }
            // Valid page numbers run from 1 to the size of the page table.
            if (page <= 0 || page > document.xref.pageCache.size()) {
                throw new InvalidPageException();
            }
            final int rotation = document.xref.getPage(page).attributes.rotation;
            if (rotation == 90 || rotation == 270) {
                final int width = intPoint.x;
                intPoint.x = intPoint.y;
                intPoint.y = width;
            }
        }
        catch (InvalidPageException ex) {
            System.err.println("BadPageNumException");
        }
        catch (NullPointerException ex) {
            System.err.println("NullPointerException");
        }
        return intPoint;
    }

    /**
     * Needs a loaded document and a store entry for the page. A page counts as loaded when its
     * entry says so and, if PageSelection.enabled is set, the selection state holds no pending
     * entry for it.
     */
    public final boolean isPageLoaded(final int page) {
        boolean loaded = false;
        if (pageStore.getPageEntry(page, false).loaded) {
            final PageSelection renderState = this.renderState;
            loaded = (!PageSelection.enabled || !renderState.pageEntries.containsKey(Integer.valueOf(page)));
        }
        return loaded;
    }

    /**
     * Reports renderingPaused, except when a monitor exists that cannot pause; then the controller
     * never reports busy.
     */
    public final boolean isBusy() {
        final RenderMonitor monitor = this.monitor;
        boolean busy;
        if (monitor == null) {
            busy = renderingPaused;
        }
        else if (monitor.isPausable()) {
            busy = renderingPaused;
        }
        else {
            busy = false;
        }
        return busy;
    }

    /**
     * Returns null before load, or while the page has no layout.
     */
    public final String getPageText(final int page) {
        String text = null;
        if (pageStore != null) {
            final PageLayout layout = pageStore.getLayout(page, false);
            if (layout != null) {
                text = layout.getText();
            }
        }
        return text;
    }

    /**
     * Unlike getPageText, this does not check for a missing store, so it needs a loaded document.
     * Returns null while the page has no layout.
     */
    public final Vector getPageTextBoxes(final int page) {
        final PageLayout layout = pageStore.getLayout(page, false);
        Vector textBoxes = null;
        if (layout != null) {
            textBoxes = layout.textBoxes;
        }
        return textBoxes;
    }

    /**
     * Returns the top-left corner of the first rectangle covering the glyph range, with flag
     * passed through to getRects, or an empty Position when the page has no layout.
     */
    public final Position getRangeBounds(final TextRange textRange, final int page, final boolean flag) {
        final PageLayout layout = pageStore.getLayout(page, false);
        final Position position;
        if (layout != null) {
            final XYRect xyRect = (XYRect)PageLayout.getRects(layout.getGlyphs(), textRange.start, textRange.end, flag).elementAt(0);
            position = new Position(xyRect.x, xyRect.y);
        }
        else {
            position = new Position();
        }
        return position;
    }

    /**
     * Returns the first content item with dashPhase 2 whose box strictly contains the point, or
     * null. In view coordinates the box edges are generation, offset, size and flags, used as
     * left, top, right and bottom; otherwise they are minX, minY, maxX and maxY. A point on an
     * edge does not match: a box from 10 to 20 accepts x = 11 but not x = 10.
     */
    public final ContentItem findLinkAt(final Point point, final boolean viewCoordinates, final int page) {
        final PageLayout layout = pageStore.getLayout(page, false);
        ContentItem contentItem = null;
        if (layout != null) {
            final Enumeration elements = layout.contentItems.elements();
            do {
                if (!elements.hasMoreElements()) {
                    contentItem = null;
                    break;
                }
                contentItem = (ContentItem)elements.nextElement();
            } while (contentItem.dashPhase != 2 || (viewCoordinates ? (point.x <= contentItem.generation || point.y <= contentItem.offset || point.x >= contentItem.size || point.y >= contentItem.flags) : (point.x <= contentItem.minX || point.y <= contentItem.minY || point.x >= contentItem.maxX || point.y >= contentItem.maxY)));
        }
        return contentItem;
    }

    /**
     * Turns a drag from start to end into a glyph index range on the page, or null. A single pass
     * numbers every glyph and records the visible glyph nearest to each point. The ends are then
     * trimmed by which side of its glyph's centre each point fell on, optionally widened to whole
     * words, and, for singleLine, kept within the starting block. The indexes written here are the
     * ones the returned range refers to.
     */
    public final TextRange findTextRange(final Point start, final Point end, final boolean selectAll, final boolean viewCoordinates, final boolean singleLine, final boolean wholeWords, final int page) {
        final PageLayout layout = pageStore.getLayout(page, false);
        TextRange range = null;
        if (layout != null) {
            int glyphIndex = 0;
            Glyph startGlyph = null;
            Glyph endGlyph = null;
            double startDistance = Double.MAX_VALUE;
            double endDistance = Double.MAX_VALUE;
            int startDx = 0;
            int endDx = 0;
            int startDy = 0;
            int endDy = 0;
            int startOrientation = 0;
            int endOrientation = 0;
            TextBlock startBlock = null;
            TextBlock endBlock = null;
            int endY;
            // For singleLine the end point is matched at the start's height, so only its
            // horizontal position counts.
            if (singleLine) {
                endY = start.y;
            }
            else {
                endY = end.y;
            }
            final Enumeration elements = layout.contentItems.elements();
            while (elements.hasMoreElements()) {
                final ContentItem contentItem = (ContentItem)elements.nextElement();
                final Enumeration items = contentItem.items.elements();
                while (items.hasMoreElements()) {
                    final Object element = items.nextElement();
                    if (element instanceof TextBlock) {
                        final TextBlock textBlock = (TextBlock)element;
                        TextSegment segment = textBlock.firstSegment;
                        while (segment != null) {
                            Glyph glyph = segment.firstGlyph;
                            while (glyph != null) {
                                // Hidden glyphs are numbered too, and the end of each segment
                                // skips one extra index. A first segment of three glyphs therefore
                                // takes 0 to 2, and the next segment starts at 4.
                                glyph.index = glyphIndex;
                                boolean hidden;
                                int left;
                                int top;
                                int right;
                                int bottom;
                                if (viewCoordinates) {
                                    // Glyphs flagged 0x40 are passed over only when matching in
                                    // view coordinates.
                                    hidden = (glyph.flags & 0x40) != 0x0;
                                    left = glyph.viewLeft;
                                    top = glyph.viewTop;
                                    right = glyph.viewRight;
                                    bottom = glyph.viewBottom;
                                }
                                else {
                                    hidden = false;
                                    left = glyph.left;
                                    top = glyph.top;
                                    right = glyph.right;
                                    bottom = glyph.bottom;
                                }
                                if (!hidden) {
                                    final int centerX = (right + left) / 2;
                                    final int centerY = (bottom + top) / 2;
                                    // selectAll takes the first visible glyph as the start and the
                                    // last as the end. With only one visible glyph the end stays
                                    // null and no range results.
                                    if (selectAll) {
                                        if (startGlyph == null) {
                                            startGlyph = glyph;
                                        }
                                        else {
                                            endGlyph = glyph;
                                        }
                                    }
                                    else {
                                        // Euclidean distance from the glyph centre; on a tie the
                                        // earlier glyph is kept. The dx and dy values record which
                                        // side of the centre the point lies on.
                                        final double distanceToStart = Math.sqrt((centerX - start.x) * (centerX - start.x) + (centerY - start.y) * (centerY - start.y));
                                        if (distanceToStart < startDistance) {
                                            startDistance = distanceToStart;
                                            startDx = start.x - centerX;
                                            startDy = start.y - centerY;
                                            // Orientation matters only in page coordinates; view
                                            // coordinates always treat the text as horizontal.
                                            startOrientation = (viewCoordinates ? 0 : contentItem.orientation);
                                            startGlyph = glyph;
                                            startBlock = textBlock;
                                        }
                                        final double distanceToEnd = Math.sqrt((centerX - end.x) * (centerX - end.x) + (centerY - endY) * (centerY - endY));
                                        if (distanceToEnd < endDistance) {
                                            endDistance = distanceToEnd;
                                            endDx = end.x - centerX;
                                            endDy = endY - centerY;
                                            endOrientation = (viewCoordinates ? 0 : contentItem.orientation);
                                            endGlyph = glyph;
                                            endBlock = textBlock;
                                        }
                                    }
                                }
                                glyph = glyph.next;
                                ++glyphIndex;
                            }
                            segment = segment.next;
                            ++glyphIndex;
                        }
                    }
                }
            }
            if (startGlyph != null && endGlyph != null) {
                boolean reversed;
                int from;
                int to;
                // Whole-word mode grows both ends across letters and digits and skips the side
                // trimming used by the other branches.
                if (wholeWords) {
                    while (startGlyph.prev != null && Character.isLetterOrDigit(startGlyph.prev.character)) {
                        startGlyph = startGlyph.prev;
                    }
                    while (endGlyph.next != null && Character.isLetterOrDigit(endGlyph.next.character)) {
                        endGlyph = endGlyph.next;
                    }
                    from = startGlyph.index;
                    to = endGlyph.index;
                    reversed = false;
                }
                else if (startGlyph == endGlyph) {
                    if ((startDx < 0 && endDx > 0) || (startDx > 0 && endDx < 0)) {
                        from = startGlyph.index;
                        to = endGlyph.index;
                    }
                    else {
                        to = (from = -1);
                    }
                    reversed = false;
                }
                else if (startGlyph.index < endGlyph.index) {
                    from = startGlyph.index;
                    to = endGlyph.index;
                    if (((startOrientation == 0 && startDx > 0) || (startOrientation == 1 && startDy > 0)) && from < to) {
                        ++from;
                    }
                    if (((endOrientation == 0 && endDx < 0) || (endOrientation == 1 && endDy < 0)) && to > from) {
                        --to;
                    }
                    reversed = false;
                }
                else {
                    from = endGlyph.index;
                    to = startGlyph.index;
                    if (((endOrientation == 0 && endDx > 0) || (endOrientation == 1 && endDy > 0)) && from < to) {
                        ++from;
                    }
                    if (((startOrientation == 0 && startDx < 0) || (startOrientation == 1 && startDy < 0)) && to > from) {
                        --to;
                    }
                    reversed = true;
                }
                // keep the selection inside the block where it started
                if (singleLine && startBlock != null && endBlock != null && startBlock != endBlock) {
                    if (!reversed) {
                        to = startBlock.lastSegment.lastGlyph.index;
                    }
                    else {
                        from = startBlock.firstSegment.firstGlyph.index;
                    }
                }
                // -1 comes only from the same-glyph branch; that case yields null, as any inverted
                // pair would.
                if (from != -1 && to != -1 && from <= to) {
                    range = new TextRange(from, to);
                }
            }
        }
        return range;
    }

    /**
     * Chooses the dashPhase 2 content item that overlaps the first rectangle of rects the most,
     * and returns its box as a single-rectangle result. On a tie the earlier item wins. An empty
     * result means no item overlapped, and null means the page has no layout. An empty rects
     * throws NoSuchElementException from firstElement.
     */
    public final SelectionResult getSelectionArea(final Vector rects, final boolean viewCoordinates, final int page) {
        final PageLayout layout = pageStore.getLayout(page, false);
        SelectionResult selectionResult = null;
        if (layout != null) {
            final XYRect area = (XYRect)rects.firstElement();
            ContentItem best = null;
            final Enumeration elements = layout.contentItems.elements();
            int bestArea = 0;
            while (elements.hasMoreElements()) {
                final ContentItem contentItem = (ContentItem)elements.nextElement();
                if (contentItem.dashPhase == 2) {
                    final XYRect overlap = new XYRect(contentItem.minX, contentItem.minY, contentItem.maxX - contentItem.minX, contentItem.maxY - contentItem.minY);
                    overlap.intersect(area);
                    final int overlapArea = overlap.height * overlap.width;
                    if (overlapArea > bestArea) {
                        bestArea = overlapArea;
                        best = contentItem;
                    }
                }
            }
            if (best != null) {
                final Vector boxes = new Vector();
                if (viewCoordinates) {
                    // In view coordinates, generation, offset, size and flags serve as the box
                    // edges, as in findLinkAt.
                    boxes.add(new XYRect(best.generation, best.offset, best.size - best.generation, best.flags - best.offset));
                }
                else {
                    boxes.add(new XYRect(best.minX, best.minY, best.maxX - best.minX, best.maxY - best.minY));
                }
                selectionResult = new SelectionResult(boxes, 1);
            }
            else {
                selectionResult = new SelectionResult();
            }
        }
        return selectionResult;
    }

    /**
     * Builds highlight boxes from the glyphs whose centres fall inside any of the rectangles in
     * rects. Consecutive glyphs on one line merge into one box, and each box records a baseline
     * and an orientation. Glyphs are visited in content order, and once a box exists the walk
     * stops at the first glyph outside every rectangle, so only the first contiguous run is
     * highlighted. Returns an empty result when nothing matched and null when the page has no
     * layout.
     */
    public final SelectionResult getHighlightRects(final Vector rects, final boolean ignored, final boolean viewCoordinates, final int page) {
        final PageLayout layout = pageStore.getLayout(page, false);
        SelectionResult selectionResult;
        if (layout != null) {
            boolean done = false;
            int baseline = 0;
            int lastLeft = Integer.MIN_VALUE;
            int lastTop = Integer.MIN_VALUE;
            final int size = rects.size();
            final StringBuffer text = new StringBuffer(100);
            final Vector boxes = new Vector();
            final Vector baselines = new Vector();
            final Vector orientations = new Vector();
            final Enumeration elements = layout.contentItems.elements();
            while (elements.hasMoreElements() && !done) {
                final ContentItem contentItem = (ContentItem)elements.nextElement();
                XYRect current = null;
                final Enumeration items = contentItem.items.elements();
                while (items.hasMoreElements() && !done) {
                    final Object element = items.nextElement();
                    if (element instanceof TextBlock) {
                        final TextBlock textBlock = (TextBlock)element;
                        // In page coordinates each text block starts a fresh box from its own
                        // baseline; in view coordinates a box may continue across blocks.
                        if (!viewCoordinates) {
                            baseline = textBlock.baseline;
                            current = null;
                        }
                        for (TextSegment segment = textBlock.firstSegment; segment != null && !done; segment = segment.next) {
                            for (Glyph glyph = segment.firstGlyph; glyph != null && !done; glyph = glyph.next) {
                                final int centerX = (glyph.left + glyph.right) / 2;
                                final int centerY = (glyph.top + glyph.bottom) / 2;
                                boolean inside = false;
                                for (int index = 0; index < size; ++index) {
                                    final XYRect rect = (XYRect)rects.elementAt(index);
                                    // The containment test uses the glyph's page-coordinate centre
                                    // even when boxes are built in view coordinates, and a centre
                                    // on an edge counts as inside.
                                    if (centerX >= rect.x && centerX <= rect.x + rect.width && centerY >= rect.y && centerY <= rect.y + rect.height) {
                                        inside = true;
                                        break;
                                    }
                                }
                                if (inside) {
                                    boolean hidden;
                                    int left;
                                    int top;
                                    int right;
                                    int bottom;
                                    if (viewCoordinates) {
                                        hidden = (glyph.flags & 0x40) != 0x0;
                                        // View boxes are padded by an eighth of the glyph height
                                        // above and below, so a glyph from 100 to 140 becomes 95
                                        // to 145.
                                        final int margin = (glyph.viewBottom - glyph.viewTop) / 8;
                                        left = glyph.viewLeft;
                                        top = glyph.viewTop - margin;
                                        right = glyph.viewRight;
                                        bottom = margin + glyph.viewBottom;
                                    }
                                    else {
                                        hidden = false;
                                        left = glyph.left;
                                        top = glyph.top;
                                        right = glyph.right;
                                        bottom = glyph.bottom;
                                    }
                                    if (!hidden) {
                                        boolean newLine = false;
                                        // In page coordinates, a glyph baseline lower than the
                                        // tracked one by more than 37 starts a new line.
                                        if (!viewCoordinates && baseline - glyph.baseline > 37) {
                                            baseline = glyph.baseline;
                                            newLine = true;
                                        }
                                        // In view coordinates, a glyph that moves left of or above
                                        // the previous one starts a new box. Otherwise the box
                                        // grows to the glyph's right edge and to the union of both
                                        // vertical extents.
                                        if (current != null && !newLine && (!viewCoordinates || (left >= lastLeft && top >= lastTop))) {
                                            final int minTop = Math.min(current.y, top);
                                            final int maxBottom = Math.max(current.y + current.height, bottom);
                                            current.y = minTop;
                                            current.height = maxBottom - minTop;
                                            current.width = right - current.x;
                                        }
                                        else {
                                            current = new XYRect(left, top, right - left, bottom - top);
                                            boxes.add(current);
                                            if (viewCoordinates) {
                                                // The view-coordinate baseline sits three quarters
                                                // of the way down the padded box: 95 to 145 gives 50
                                                // * 3 / 4 + 95 = 132.
                                                baseline = (bottom - top) * 3 / 4 + top;
                                            }
                                            baselines.add(Integer.valueOf(baseline));
                                            orientations.add(Integer.valueOf(contentItem.orientation));
                                        }
                                        lastLeft = left;
                                        lastTop = top;
                                    }
                                }
                                else if (boxes.size() > 0) {
                                    done = true;
                                }
                            }
                        }
                    }
                }
            }
            if (boxes.size() > 0) {
                selectionResult = new SelectionResult(boxes, baselines, orientations, text.toString(), 1);
            }
            else {
                selectionResult = new SelectionResult();
            }
        }
        else {
            selectionResult = null;
        }
        return selectionResult;
    }

    /**
     * Opens the document at path. Unless the load was cancelled, it then sets up the page count,
     * page store, selection state and form metrics before sending event 3. The listener is
     * installed first because the reader is given this controller, and onMove and isActive consult
     * the listener. A cancelled load leaves those fields as they were, null on a new controller.
     */
    public final void loadDocument(final String path, final String password, final MoveCallback listener) {
        this.listener = listener;
        // Clearing document first means a reader constructor that throws leaves no earlier
        // document in place.
        document = null;
        document = new PdfReader2(path, password, password, this);
        if (!isActive()) {
            pageCount = document.xref.pageCache.size();
            pageStore = new TileLayer(this);
            renderState = new PageSelection(this);
            pageMetrics = FormHandler.from(document.xref.acroForm);
            onMove(3, 0);
        }
    }

    /**
     * Same as loadDocument, but reads from an open RandomAccessFile; the password is passed to the
     * reader twice.
     */
    public final void loadDocumentFromFile(final RandomAccessFile randomAccessFile, final String password, final MoveCallback listener) {
        this.listener = listener;
        document = null;
        document = new PdfReader2(randomAccessFile, password, password, this);
        if (!isActive()) {
            pageCount = document.xref.pageCache.size();
            pageStore = new TileLayer(this);
            renderState = new PageSelection(this);
            pageMetrics = FormHandler.from(document.xref.acroForm);
            onMove(3, 0);
        }
    }

    /**
     * Renders a page, either at once on the calling thread (synchronous) or by queuing command 2
     * for the render thread. In both cases it then queues the same page for the layout and bitmap
     * workers. The synchronous path leaves requestedPage unchanged, so while another page is
     * requested onMove may drop its event 7.
     */
    public final void renderPage(final int page, final int zoomX, final int zoomY, final int width, final int height, final int scrollX, final int scrollY, final boolean refresh, final boolean buildLayout, final boolean synchronous) {
        if (synchronous) {
            final RenderTask task = new RenderTask();
            task.pending = true;
            task.command = 2;
            task.page = page;
            task.zoomX = zoomX;
            task.zoomY = zoomY;
            task.width = width;
            task.height = height;
            task.scrollX = scrollX;
            task.scrollY = scrollY;
            task.refresh = refresh;
            task.buildLayout = buildLayout;
            try {
                task.pending = false;
                if (task.command != 1) {
                    int currentPage = task.page;
                    final int taskZoomX = task.zoomX;
                    final int taskZoomY = task.zoomY;
                    try {
                        final int[] pages = { currentPage };
                        // Runs exactly once: pending was cleared just above, and nothing here sets
                        // it again.
                        for (int index = 0; index <= 0 && !task.pending; ++index) {
                            currentPage = pages[0];
                            // Each call uses a fresh TileRenderer, placed at the scroll offset and
                            // released at the end, so the shared pageRenderer is left untouched.
                            final PictureRenderer pictureRenderer = new TileRenderer(this, currentPage);
                            pictureRenderer.host = this;
                            pictureRenderer.setOffset(task.scrollX, task.scrollY);
                            drawPage(currentPage, taskZoomX, taskZoomY, pictureRenderer);
                            // Event 7 follows drawing, event 10 follows a layout built when
                            // buildLayout asked for one, and event 15 comes last. On failure,
                            // event 14 is sent for out of memory and event 5 otherwise, and the
                            // page's stored data is discarded.
                            onMove(7, currentPage);
                            // hasPageLayout builds and stores the layout if it is missing; a
                            // pending render cancel skips that step.
                            if (!renderCancelled && task.buildLayout && hasPageLayout(currentPage, true)) {
                                onMove(10, currentPage);
                            }
                            onMove(15, currentPage);
                            pictureRenderer.release();
                        }
                    }
                    catch (OutOfMemoryError outOfMemoryError) {
                        onMove(14, 0);
                        pageStore.discardPage(currentPage);
                    }
                    catch (Exception ex) {
                        onMove(5, 0);
                        pageStore.discardPage(currentPage);
                    }
                    catch (Error error) {
                        onMove(5, 0);
                        pageStore.discardPage(currentPage);
                    }
                }
            }
            catch (Exception ex) {}
        }
        else {
            postRenderRequest(2, page, zoomX, zoomY, width, height, scrollX, scrollY, refresh, buildLayout);
        }
        postLayoutRequest(2, page, zoomX, zoomY, width, height, scrollX, scrollY, refresh);
        requestBitmap(2, page, refresh);
    }

    /**
     * Draws the page's content into pictureRenderer while holding renderLock. Unless cancelled, it
     * stores the outcome in the page store and refreshes the page data and the selection state.
     * Normal pages store the renderer's object list; pages the store keeps as bitmaps store one
     * image made from the offscreen buffer instead.
     */
    private void drawPage(final int page, final int zoomX, final int zoomY, final PictureRenderer pictureRenderer) {
        renderLock.lock();
        final boolean finished = pictureRenderer.isFinished();
        // The store decision is taken before drawing, from the cancel flag as it stands on entry.
        // A finished renderer stores its result even when a cancel is pending.
        final boolean store = !renderCancelled || finished;
        try {
            document.drawAnnotations(pictureRenderer, page, zoomX, zoomY, 0, false, true, (this.drawOptions != null) ? this.drawOptions : new BookmarkList());
            if (store) {
                if (!pageStore.isBitmapPage(page)) {
                    pageStore.storePage(pictureRenderer.items, pictureRenderer.getScale(), pictureRenderer.width, pictureRenderer.height, page, finished);
                }
                else {
                    // the page is kept as a single JPEG image
                    final CachedBitmap cachedBitmap = new CachedBitmap(offscreenBuffer.getBitmap(), Bitmap.CompressFormat.JPEG, 95, pictureRenderer.width, pictureRenderer.height, offscreenBuffer.width, offscreenBuffer.height, 1, 1, false);
                    final ByteSink byteSink = new ByteSink();
                    try {
                        final ImageSource imageSource = new ImageSource(null, offscreenBuffer.width, offscreenBuffer.height, new ColorFilter(8, null, byteSink), null, false, false, 0, null, 0, 0);
                        imageSource.setBitmap(cachedBitmap);
                        // The matrix {w, 0, 0, -h, 0, h} maps the unit image square onto the page
                        // with y flipped: (0, 0) goes to (0, h) and (1, 1) to (w, 0), in the same
                        // a b c d e f order transformPoint uses. The bounds use the sizes divided
                        // by 100.
                        final DrawResult drawResult = new DrawResult(new XYRect(0, 0, pictureRenderer.width / 100, pictureRenderer.height / 100), 0.0f, 0.0f, imageSource, new int[] { pictureRenderer.width, 0, 0, -pictureRenderer.height, 0, pictureRenderer.height }, null, null, null);
                        final Vector<DrawResult> vector = new Vector<DrawResult>();
                        vector.add(drawResult);
                        pageStore.addImage(drawResult, page, pictureRenderer, null);
                        // Stored with scale 100, with the one-image list in place of the
                        // renderer's objects.
                        pageStore.storePage(vector, 100, pictureRenderer.width, pictureRenderer.height, page, finished);
                    }
                    catch (AppException ex) {
                        ex.printStackTrace();
                    }
                }
                pageStore.setPageData(pictureRenderer.annotations, page);
                // Form metrics go into the selection update only when PageSelection supports them.
                if (PageSelection.isSupported()) {
                    this.renderState.update(page, this.pageMetrics);
                }
                else {
                    this.renderState.update(page, null);
                }
                // After storing, the renderer's list is dropped so the renderer no longer refers
                // to it.
                pictureRenderer.items = null;
            }
            else {
                pictureRenderer.items = null;
                // A cancelled draw discards both the objects and the canvas.
                pictureRenderer.canvas = null;
            }
        }
        finally {
            renderLock.unlock();
        }
    }

    public final void clearPage(final int page) {
        // A controller whose load failed (a wrong password) has no page store when it is released.
        if (pageStore == null) {
            return;
        }
        pageStore.getImages(page, false).removeAllElements();
    }

    /**
     * Turns a page's drawn objects into a PageLayout in stages. First each object is added with a
     * group number, horizontal blocks that continue each other are joined, and the segments inside
     * each block are merged and put in order. Unless cancelled, blocks are then linked to their
     * neighbours above and below, links are cut at lists, dot leaders and misaligned lines, and
     * the layout's own sorting, line, column, paragraph, text box and text stages run. A cancelled
     * build returns the partial layout, and any exception returns null.
     */
    private PageLayout buildPageLayout(final Vector objects, final int width, final int height, final boolean ignored) {
        PageLayout pageLayout = new PageLayout(this, width, height);
        try {
            // pathCount counts every path seen, including those not added.
            int pathCount = 0;
            int groupDepth = 0;
            int groupCount = 0;
            int currentGroup = 0;
            for (int index = 0, size = objects.size(); index < size; ++index) {
                final PageObject pageObject = (PageObject)objects.elementAt(index);
                if (pageObject instanceof TextRun) {
                    pageLayout.addTextRun((TextRun)pageObject, currentGroup);
                }
                else if (pageObject instanceof AnnotationPath) {
                    // Paths keep being added while either the number seen or the number kept is
                    // below 500.
                    if (pathCount < 500 || pageLayout.paths.size() < 500) {
                        pageLayout.addPath((AnnotationPath)pageObject, currentGroup);
                    }
                    ++pathCount;
                }
                else if (pageObject instanceof DrawResult) {
                    pageLayout.addImage((DrawResult)pageObject, currentGroup);
                }
                else if (pageObject instanceof GroupOp) {
                    // Children of a group operation are flattened into the layout. Masked or
                    // hidden paths and images among them are left out, a check that top-level
                    // objects do not get.
                    final Enumeration children = ((GroupOp)pageObject).ops.elements();
                    while (children.hasMoreElements()) {
                        final PageObject child = (PageObject)children.nextElement();
                        if (child instanceof TextRun) {
                            pageLayout.addTextRun((TextRun)child, currentGroup);
                        }
                        else if (child instanceof AnnotationPath) {
                            if (pathCount < 500 || pageLayout.paths.size() < 500) {
                                final AnnotationPath annotationPath = (AnnotationPath)child;
                                if (annotationPath.getMaskType() == 0 && !annotationPath.isHidden()) {
                                    pageLayout.addPath(annotationPath, currentGroup);
                                }
                            }
                            ++pathCount;
                        }
                        else if (child instanceof DrawResult) {
                            final DrawResult drawResult = (DrawResult)child;
                            if (drawResult.getMaskType() == 0 && !drawResult.isHidden()) {
                                pageLayout.addImage(drawResult, currentGroup);
                            }
                        }
                    }
                }
                else if (pageObject instanceof GroupMarker) {
                    // Only top-level groups get numbers, counting from 1; nested groups share the
                    // outer number, and objects outside any group get 0. The sequence begin,
                    // begin, end, end numbers the whole span 1 and then returns to 0.
                    if (((GroupMarker)pageObject).begin) {
                        ++groupDepth;
                        if (groupDepth == 1) {
                            currentGroup = ++groupCount;
                        }
                    }
                    else {
                        if (groupDepth == 1) {
                            currentGroup = 0;
                        }
                        --groupDepth;
                    }
                }
            }
            // join horizontal blocks that continue each other on the same line
            TextBlock block = pageLayout.firstBlock;
            int steps = 0;
            while (block != null) {
                // Only horizontal blocks are joined. The candidate must overlap the block
                // vertically and either start to its right within maxGap, or start before
                // block.right - 20 while sharing the baseline and not starting left of the block.
                // That second case also requires the block to begin with a character in U+0900 to
                // U+0D7F, the Devanagari to Malayalam range.
                if (block.orientation == 0) {
                    final int maxGap = block.maxGap;
                    // bestGap starts above maxGap, so the first joinable candidate is always
                    // taken, and a later one replaces it only when strictly closer. With
                    // block.right 500 and maxGap 20, a block starting at 515 (gap 15) can join,
                    // while one at 530 (gap 30) cannot.
                    int bestGap = maxGap + 1;
                    TextBlock follower = null;
                    for (TextBlock other = pageLayout.firstBlock; other != null; other = other.next) {
                        if (other != block) {
                            boolean joinable = true;
                            if (other.top <= block.bottom && other.bottom >= block.top) {
                                if (other.left < block.right - 20) {
                                    if (block.baseline != other.baseline) {
                                        joinable = false;
                                    }
                                    else if (other.left < block.left) {
                                        joinable = false;
                                    }
                                    else {
                                        boolean indicScript = false;
                                        if (block.firstSegment.firstGlyph.character >= '\u0900' && block.firstSegment.firstGlyph.character <= '\u0d7f') {
                                            indicScript = true;
                                        }
                                        else if (block.firstSegment.firstGlyph.character >= '\u0900' && block.firstSegment.firstGlyph.character <= '\u0d7f') {
                                            indicScript = true;
                                        }
                                        if (!indicScript) {
                                            joinable = false;
                                        }
                                    }
                                }
                                else if (other.left - block.right > maxGap) {
                                    joinable = false;
                                }
                            }
                            else {
                                joinable = false;
                            }
                            if (joinable && (follower == null || other.left - block.right < bestGap)) {
                                bestGap = other.left - block.right;
                                follower = other;
                            }
                        }
                    }
                    boolean join = false;
                    if (follower != null) {
                        join = true;
                        // A join across a gap of 30 or more is refused when the block's successor
                        // in the list is a different block whose centre is closer to this block's
                        // centre than the follower's is.
                        if (bestGap >= 30 && block.next != null && block.next != follower && Math.abs(block.next.center - block.center) < Math.abs(follower.center - block.center)) {
                            join = false;
                        }
                    }
                    // Joining splices the follower's segments after the block's own, unlinks the
                    // follower from the block list and zeroes its box. The block is not advanced,
                    // so it can absorb further followers.
                    if (join && follower.orientation == 0) {
                        block.left = Math.min(block.left, follower.left);
                        block.top = Math.min(block.top, follower.top);
                        block.right = Math.max(block.right, follower.right);
                        block.bottom = Math.max(block.bottom, follower.bottom);
                        block.lastSegment.next = follower.firstSegment;
                        follower.firstSegment.prev = block.lastSegment;
                        block.lastSegment = follower.lastSegment;
                        if (follower.prev != null) {
                            follower.prev.next = follower.next;
                            if (follower.next != null) {
                                follower.next.prev = follower.prev;
                            }
                        }
                        else {
                            pageLayout.firstBlock = follower.next;
                            follower.next.prev = null;
                        }
                        follower.left = 0;
                        follower.top = 0;
                        follower.right = 0;
                        follower.bottom = 0;
                    }
                    else {
                        block = block.next;
                    }
                    // Every 20 steps the join phase checks for cancellation, and if cancelled it
                    // stops early and moves on to the segment phase.
                    ++steps;
                    if (steps == 20) {
                        steps = 0;
                        if (this != null && isActive()) {
                            break;
                        }
                    }
                }
                else {
                    block = block.next;
                }
            }
            // join neighbouring segments of a block and put them in reading order
            for (TextBlock textBlock = pageLayout.firstBlock; textBlock != null; textBlock = textBlock.next) {
                boolean settled = false;
                // A block gets at most 20 passes. A pass that only merges counts as settled, while
                // a reorder forces another pass.
                for (int rounds = 20; !settled && rounds > 0; --rounds) {
                    TextSegment segment = textBlock.firstSegment;
                    settled = true;
                    while (segment.next != null) {
                        final TextSegment following = segment.next;
                        // The tolerance is a seventh of the font size, so size 14 gives 2.
                        // Overlapping segments have a negative gap and always pass the first test.
                        final int tolerance = segment.fontSize / 7;
                        if (following.left - segment.right <= tolerance) {
                            final int baselineDelta = Math.abs(segment.baseline - following.baseline);
                            final int sizeDelta = Math.abs(segment.fontSize - following.fontSize);
                            if (baselineDelta <= tolerance && sizeDelta <= tolerance) {
                                // A following segment that starts at or right of this one is
                                // appended by splicing its glyph chain on. The loop stays on the
                                // same segment to test its new neighbour.
                                if (following.left >= segment.left) {
                                    segment.right = following.right;
                                    segment.top = Math.min(segment.top, following.top);
                                    segment.bottom = Math.max(segment.bottom, following.bottom);
                                    segment.lastGlyph.next = following.firstGlyph;
                                    following.firstGlyph.prev = segment.lastGlyph;
                                    segment.lastGlyph = following.lastGlyph;
                                    segment.next = following.next;
                                    if (segment.next != null) {
                                        segment.next.prev = segment;
                                    }
                                    else {
                                        textBlock.lastSegment = segment;
                                    }
                                    continue;
                                }
                                // A following segment that starts further left swaps places with
                                // this one, putting the pair in left-to-right order. The loop then
                                // continues from this segment's new position.
                                if (segment.prev != null) {
                                    segment.prev.next = following;
                                }
                                else {
                                    textBlock.firstSegment = following;
                                }
                                following.prev = segment.prev;
                                segment.next = following.next;
                                if (segment.next != null) {
                                    segment.next.prev = segment;
                                }
                                else {
                                    textBlock.lastSegment = segment;
                                }
                                following.next = segment;
                                segment.prev = following;
                                settled = false;
                                continue;
                            }
                            segment = following;
                            continue;
                        }
                        segment = following;
                    }
                }
            }
            // The linking stages below run only when the build has not been cancelled.
            if (this == null || !isActive()) {
                // find the nearest block above and below each block
                for (TextBlock current = pageLayout.firstBlock; current != null; current = current.next) {
                    TextBlock above = null;
                    TextBlock below = null;
                    // A neighbour must overlap across the line direction and lie within 100,
                    // measured top to top for horizontal blocks and left to left for vertical
                    // ones. For vertical text the nearest block to the right is stored as above,
                    // and the nearest to the left as below.
                    int aboveDistance = 101;
                    TextBlock other = pageLayout.firstBlock;
                    if (current.orientation == 0) {
                        int belowDistance = 101;
                        while (other != null) {
                            if (current != other && other.left < current.right && other.right > current.left) {
                                if (other.top < current.top) {
                                    final int distance = current.top - other.top;
                                    if (distance < aboveDistance && other.orientation == 0) {
                                        aboveDistance = distance;
                                        above = other;
                                    }
                                }
                                else {
                                    final int distance = other.top - current.top;
                                    if (distance < belowDistance && other.orientation == 0) {
                                        belowDistance = distance;
                                        below = other;
                                    }
                                }
                            }
                            other = other.next;
                        }
                    }
                    else {
                        int belowDistance = 101;
                        while (other != null) {
                            if (current != other && other.top < current.bottom && other.bottom > current.top) {
                                if (other.left > current.left) {
                                    final int distance = other.left - current.left;
                                    if (distance < aboveDistance && other.orientation == 1) {
                                        aboveDistance = distance;
                                        above = other;
                                    }
                                }
                                else {
                                    final int distance = current.left - other.left;
                                    if (distance < belowDistance && other.orientation == 1) {
                                        belowDistance = distance;
                                        below = other;
                                    }
                                }
                            }
                            other = other.next;
                        }
                    }
                    current.above = above;
                    current.below = below;
                }
                // keep only mutual links
                for (TextBlock current = pageLayout.firstBlock; current != null; current = current.next) {
                    final TextBlock above = current.above;
                    if (above != null && above.below != current) {
                        current.above = null;
                    }
                    final TextBlock below = current.below;
                    if (below != null && below.above != current) {
                        current.below = null;
                    }
                }
                // drop the clearly longer of the two gaps
                for (TextBlock current = pageLayout.firstBlock; current != null; current = current.next) {
                    final TextBlock above = current.above;
                    final TextBlock below = current.below;
                    if (above != null && below != null) {
                        int gapAbove;
                        int gapBelow;
                        if (current.orientation == 0) {
                            gapAbove = current.top - above.top;
                            gapBelow = below.top - current.top;
                        }
                        else {
                            gapAbove = above.left - current.left;
                            gapBelow = current.left - below.left;
                        }
                        // A link is cut when its gap exceeds the other gap by more than a quarter.
                        // Gaps of 30 above and 20 below give 30 > 20 + 20 / 4 = 25, so the link
                        // above is dropped.
                        if (gapAbove > gapBelow / 4 + gapBelow) {
                            above.below = null;
                            current.above = null;
                        }
                        if (gapBelow > gapAbove + gapAbove / 4) {
                            below.above = null;
                            current.below = null;
                        }
                    }
                }
                // a block that starts with a bullet or an enumeration mark begins a new paragraph
                for (TextBlock current = pageLayout.firstBlock; current != null; current = current.next) {
                    final TextBlock above = current.above;
                    if (above != null) {
                        boolean endsWithDot = false;
                        // Only the block's first segment is examined.
                        final TextSegment segment = current.firstSegment;
                        Glyph glyph = segment.firstGlyph;
                        int lastIndex = 0;
                        final char first = glyph.character;
                        for (; glyph.next != null; glyph = glyph.next) {
                            ++lastIndex;
                        }
                        final int length = lastIndex + 1;
                        int closeBracket = -1;
                        int closeParen = -1;
                        int position = 0;
                        for (Glyph scan = segment.firstGlyph; scan != null; scan = scan.next) {
                            final char character = scan.character;
                            if (character == ']' && closeBracket == -1) {
                                closeBracket = position;
                            }
                            else if (character == ')' && closeParen == -1) {
                                closeParen = position;
                            }
                            ++position;
                        }
                        boolean listItem;
                        // A first character from this bullet set, or a segment that is a lone o,
                        // marks a list item at once.
                        if (first != '\u2022' && first != '-' && first != '>' && first != '*' && first != '\u0096' && first != '\u0097') {
                            listItem = length == 1 && first == 'o';
                        }
                        else {
                            listItem = true;
                        }
                        if (!listItem) {
                            boolean parenthesized = false;
                            boolean bracketed = false;
                            int start = 0;
                            int end;
                            // For the [x] and (x) forms, the enumerator is the text inside, up to
                            // the first closing bracket or parenthesis. Otherwise it is the whole
                            // segment, or everything before the first ) when the segment contains
                            // one.
                            if (length > 2 && first == '[' && closeBracket >= 2) {
                                end = closeBracket - 1;
                                bracketed = true;
                                start = 1;
                            }
                            else if (length > 2 && first == '(' && closeParen >= 2) {
                                parenthesized = true;
                                start = 1;
                                end = closeParen - 1;
                            }
                            else {
                                end = length - 1;
                            }
                            boolean closedByParen = false;
                            if (length >= 2 && closeParen != -1 && !parenthesized) {
                                closedByParen = true;
                                end = closeParen - 1;
                            }
                            boolean digits = false;
                            boolean lower = false;
                            boolean upper = false;
                            boolean lowerRoman = false;
                            boolean upperRoman = false;
                            position = 0;
                            // The first scan marks each character class present in the range and
                            // notes a dot in its last position. The second scan clears any class
                            // contradicted by a non-dot character, so a flag stays set only when
                            // every non-dot character belongs to that class.
                            for (Glyph scan = segment.firstGlyph; scan != null; scan = scan.next) {
                                if (position >= start && position <= end) {
                                    final char character = scan.character;
                                    if (character >= '0' && character <= '9') {
                                        digits = true;
                                    }
                                    else if (character >= 'a' && character <= 'z') {
                                        lower = true;
                                        if (character == 'i' || character == 'v' || character == 'x') {
                                            lowerRoman = true;
                                        }
                                    }
                                    else if (character >= 'A' && character <= 'Z') {
                                        upper = true;
                                        if (character == 'I' || character == 'V' || character == 'X') {
                                            upperRoman = true;
                                        }
                                    }
                                    else if (character == '.' && position == end) {
                                        endsWithDot = true;
                                    }
                                }
                                ++position;
                            }
                            position = 0;
                            for (Glyph scan = segment.firstGlyph; scan != null; scan = scan.next) {
                                if (position >= start && position <= end) {
                                    final char character = scan.character;
                                    if (character != '.') {
                                        if (character < '0' || character > '9') {
                                            digits = false;
                                        }
                                        if (character < 'a' || character > 'z') {
                                            lower = false;
                                        }
                                        if (character < 'A' || character > 'Z') {
                                            upper = false;
                                        }
                                        if (character != 'i' && character != 'v' && character != 'x') {
                                            lowerRoman = false;
                                        }
                                        if (character != 'I' && character != 'V' && character != 'X') {
                                            upperRoman = false;
                                        }
                                    }
                                }
                                ++position;
                            }
                            // Bare enumerators need a trailing dot: one or two digits as in 12.,
                            // one letter as in a., or a roman numeral as in iv. Bracketed or
                            // )-closed enumerators accept digits or roman numerals outright, as in
                            // (3) or 2). They accept letters when there is a single letter or one
                            // letter followed by a dot.
                            if (!bracketed && !parenthesized && !closedByParen) {
                                if (digits && endsWithDot && end <= start + 2) {
                                    listItem = true;
                                }
                                else if ((!lower && !upper) || !endsWithDot || end != start + 1) {
                                    if ((lowerRoman || upperRoman) && endsWithDot) {
                                        listItem = true;
                                    }
                                }
                                else {
                                    listItem = true;
                                }
                            }
                            else if (!digits && !lowerRoman && !upperRoman) {
                                if ((lower || upper) && (start == end || (end == start + 1 && endsWithDot))) {
                                    listItem = true;
                                }
                            }
                            else {
                                listItem = true;
                            }
                        }
                        if (listItem) {
                            above.below = null;
                            current.above = null;
                        }
                    }
                }
                // blocks with dot leaders stand alone
                for (TextBlock current = pageLayout.firstBlock; current != null; current = current.next) {
                    final TextBlock above = current.above;
                    final TextBlock below = current.below;
                    if (above != null || below != null) {
                        boolean dotLeader = false;
                        for (TextSegment segment = current.firstSegment; segment != null; segment = segment.next) {
                            int dots = 0;
                            for (Glyph glyph = segment.firstGlyph; glyph != null; glyph = glyph.next) {
                                if (glyph.character == '.') {
                                    ++dots;
                                }
                            }
                            // Five or more dots in any one segment count as a dot leader.
                            if (dots >= 5) {
                                dotLeader = true;
                                break;
                            }
                        }
                        if (dotLeader) {
                            if (above != null) {
                                above.below = null;
                                current.above = null;
                            }
                            if (below != null) {
                                below.above = null;
                                current.below = null;
                            }
                        }
                    }
                }
                // split chains whose lines do not line up
                for (TextBlock current = pageLayout.firstBlock; current != null; current = current.next) {
                    boolean changed = true;
                    while (changed) {
                        changed = false;
                        // Only a chain head, with no block above and one below, is checked. The
                        // chain is walked downward, and after any split the head is checked again
                        // until nothing changes.
                        if (current.above == null && current.below != null) {
                            if (current.orientation == 0) {
                                final Vector lines = new Vector(30, 20);
                                int lineCount = 0;
                                for (TextBlock chained = current; chained != null; chained = chained.below) {
                                    final LineInfo lineInfo = new LineInfo();
                                    lineInfo.block = chained;
                                    // extent is the width of the line's first segment; the start
                                    // and end deltas compare the line's left and right edges with
                                    // its neighbours' edges.
                                    lineInfo.extent = chained.firstSegment.right - chained.firstSegment.left;
                                    final TextBlock above = chained.above;
                                    if (above != null) {
                                        lineInfo.startDeltaAbove = chained.left - above.left;
                                        lineInfo.endDeltaAbove = above.right - chained.right;
                                    }
                                    final TextBlock below = chained.below;
                                    if (below != null) {
                                        lineInfo.startDeltaBelow = chained.left - below.left;
                                        lineInfo.endDeltaBelow = below.right - chained.right;
                                    }
                                    lines.addElement(lineInfo);
                                    ++lineCount;
                                }
                                for (int index = 0; index < lineCount; ++index) {
                                    lines.elementAt(index);
                                }
                                for (int index = 1; index < lineCount; ++index) {
                                    boolean split = false;
                                    final LineInfo previousLine = (LineInfo)lines.elementAt(index - 1);
                                    final LineInfo line = (LineInfo)lines.elementAt(index);
                                    final int minEnd = Math.min(previousLine.endDeltaAbove, previousLine.endDeltaBelow);
                                    // Lines i-1 and i are split when the earlier line ends short
                                    // of its neighbours' right edges by more than the later line's
                                    // first-segment width plus 20. The first pair measures only
                                    // against the line below; later pairs use the smaller of the
                                    // two gaps. A split also happens when line i starts more than
                                    // 30 away from both neighbours. Example: the next line's right
                                    // edge lies 90 beyond this one's and its first segment is 60
                                    // wide, so 90 > 80 splits them.
                                    if (index == 1 && previousLine.endDeltaBelow > line.extent + 20) {
                                        split = true;
                                    }
                                    else if (index > 1 && minEnd > line.extent + 20) {
                                        split = true;
                                    }
                                    else if (line.startDeltaAbove > 30 && line.startDeltaBelow > 30) {
                                        split = true;
                                    }
                                    if (split) {
                                        changed = true;
                                        line.block.above = null;
                                        previousLine.block.below = null;
                                    }
                                }
                            }
                            else {
                                final Vector lines = new Vector(30, 20);
                                int lineCount = 0;
                                for (TextBlock chained = current; chained != null; chained = chained.below) {
                                    final LineInfo lineInfo = new LineInfo();
                                    lineInfo.block = chained;
                                    // Vertical chains apply the same tests, using the first
                                    // glyph's height and the lines' top and bottom edges.
                                    lineInfo.extent = chained.firstSegment.firstGlyph.bottom - chained.firstSegment.firstGlyph.top;
                                    final TextBlock above = chained.above;
                                    if (above != null) {
                                        lineInfo.startDeltaAbove = chained.top - above.top;
                                        lineInfo.endDeltaAbove = above.bottom - chained.bottom;
                                    }
                                    final TextBlock below = chained.below;
                                    if (below != null) {
                                        lineInfo.startDeltaBelow = chained.top - below.top;
                                        lineInfo.endDeltaBelow = below.bottom - chained.bottom;
                                    }
                                    lines.addElement(lineInfo);
                                    ++lineCount;
                                }
                                for (int index = 0; index < lineCount; ++index) {
                                    lines.elementAt(index);
                                }
                                for (int index = 1; index < lineCount; ++index) {
                                    boolean split = false;
                                    final LineInfo previousLine = (LineInfo)lines.elementAt(index - 1);
                                    final LineInfo line = (LineInfo)lines.elementAt(index);
                                    final int minEnd = Math.min(previousLine.endDeltaAbove, previousLine.endDeltaBelow);
                                    if (index == 1 && previousLine.endDeltaBelow > line.extent + 20) {
                                        split = true;
                                    }
                                    else if (index > 1 && minEnd > line.extent + 20) {
                                        split = true;
                                    }
                                    else if (line.startDeltaAbove > 30 && line.startDeltaBelow > 30) {
                                        split = true;
                                    }
                                    if (split) {
                                        changed = true;
                                        line.block.above = null;
                                        previousLine.block.below = null;
                                    }
                                }
                            }
                        }
                    }
                }
                // The layout's remaining stages run in order, each one only if the build has not
                // been cancelled in the meantime.
                if (this == null || !isActive()) {
                    pageLayout.sortBlocks();
                    if (this == null || !isActive()) {
                        pageLayout.buildLines();
                        if (this == null || !isActive()) {
                            pageLayout.buildColumns();
                            if (this == null || !isActive()) {
                                pageLayout.buildParagraphs();
                                if (this == null || !isActive()) {
                                    pageLayout.buildTextBoxes();
                                    if (this == null || !isActive()) {
                                        pageLayout.finish(this);
                                        if (this == null || !isActive()) {
                                            pageLayout.text = pageLayout.buildText();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return pageLayout;
        }
        catch (Exception ex) {
            pageLayout = null;
        }
        return pageLayout;
    }

    /**
     * Renders each image the store holds for the page, passing renderImage a progress window and
     * sending event 8 with the new percentage after each image. With four images the windows are 0
     * to 25, 25 to 50, 50 to 75 and 75 to 100. Stops early on cancellation and returns true if any
     * image reported drawing.
     */
    public static boolean drawPageItems(final PageController pageController, final int page, final int zoomX, final int zoomY, final int scrollX, final int scrollY) {
        boolean drawn = false;
        final Vector images = pageController.pageStore.getImages(page, false);
        final int size = images.size();
        if (size > 0) {
            int previousProgress = 0;
            final Enumeration elements = images.elements();
            int index = 0;
            while (elements.hasMoreElements()) {
                final DrawResult drawResult = (DrawResult)elements.nextElement();
                final int progress = (index + 1) * 100 / size;
                if (pageController.pageStore.renderImage(drawResult, pageController, page, zoomX, zoomY, scrollX, scrollY, previousProgress, progress)) {
                    drawn = true;
                }
                pageController.onMove(8, progress);
                if (pageController.isActive()) {
                    break;
                }
                previousProgress = progress;
                ++index;
            }
        }
        return drawn;
    }

    /**
     * When link detection is on and not cancelled, loads the page's own links and then scans the
     * layout text for more. Span offsets in the built text are passed directly to getRects as
     * glyph indexes. Overlaps with the loaded links are resolved through removeOverlapping before
     * the new links are appended. Event 17 follows whenever a layout exists, even when detection
     * was skipped, and any Throwable is swallowed.
     */
    public static void detectLinks(final PageController pageController, final int page) {
        try {
            final PageLayout layout = pageController.pageStore.getLayout(page, false);
            if (layout != null) {
                if (PageLayout.linkDetectionEnabled && !pageController.isActive()) {
                    layout.links = new Vector();
                    layout.loadLinks(page, pageController);
                    if (!pageController.isActive()) {
                        final String text = layout.buildText();
                        final Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                        // 7 combines the Linkify masks WEB_URLS, EMAIL_ADDRESSES and PHONE_NUMBERS
                        // (1, 2 and 4).
                        Linkify.addLinks(spannable, 7);
                        if (!pageController.isActive()) {
                            final URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                            final int length = spans.length;
                            if (length > 0) {
                                final Vector<SelectionResult> links = new Vector<SelectionResult>();
                                for (int index = 0; index < length; ++index) {
                                    final int spanStart = spannable.getSpanStart(spans[index]);
                                    final int spanEnd = spannable.getSpanEnd(spans[index]);
                                    final Vector rects = PageLayout.getRects(layout.getGlyphs(), spanStart, spanEnd, false);
                                    // Links whose URL starts with tel are kept only when
                                    // isValidPhoneLink accepts their rectangles and span.
                                    if (!spans[index].getURL().startsWith("tel") || layout.isValidPhoneLink(rects, spanStart, spanEnd)) {
                                        links.add(new SelectionResult(rects, spans[index].getURL(), 4, spanStart, spanEnd));
                                    }
                                }
                                PageLayout.removeOverlapping(layout.links, links);
                                layout.links.addAll(links);
                            }
                        }
                    }
                }
                pageController.onMove(17, page);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Looks only at the request saved by pushListener, not at the live render task.
     */
    public static boolean isPageQueued(final PageController pageController, final int page) {
        return pageController.savedRenderTask != null && pageController.savedRenderTask.page == page;
    }

    /**
     * Makes sure the page has a layout, building one from the stored objects when needed; the
     * store's sizes are divided by 100 first. A freshly built layout is kept only when no render
     * cancel is pending. False means there are no stored objects or the new build was discarded.
     */
    public final boolean hasPageLayout(final int page, final boolean flag) {
        final Vector objects = pageStore.getPageObjects(page, flag);
        boolean available;
        if (objects != null) {
            final int width = pageStore.getLayoutWidth(page) / 100;
            final int height = pageStore.getLayoutHeight(page) / 100;
            if (pageStore.getLayout(page, flag) != null) {
                available = true;
            }
            else {
                final PageLayout pageLayout = this.buildPageLayout(objects, width, height, false);
                if (renderCancelled) {
                    available = false;
                }
                else {
                    pageStore.getPageEntry(page, flag).layout = pageLayout;
                    available = true;
                }
            }
        }
        else {
            available = false;
        }
        return available;
    }

    /**
     * Recycles every cached bitmap, freeing its pixel memory, and empties the table under its
     * lock; recycled bitmaps must not be drawn afterwards.
     */
    public static void recycleBitmaps(final PageController pageController) {
        synchronized (pageController.bitmapCache) {
            final Enumeration elements = pageController.bitmapCache.elements();
            while (elements.hasMoreElements()) {
                final Bitmap bitmap = (Bitmap)elements.nextElement();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            pageController.bitmapCache.clear();
        }
    }

    /**
     * Replaces any earlier bitmap for the page without recycling it.
     */
    public static void cacheBitmap(final PageController pageController, final int page, final Bitmap bitmap) {
        synchronized (pageController.bitmapCache) {
            pageController.bitmapCache.put(page, bitmap);
        }
    }

    /**
     * This static accessor and the others like it give code outside the instance direct access to
     * private state, with no checks.
     */
    public static int getRequestedPageOf(final PageController pageController) {
        return pageController.requestedPage;
    }

    public static int setDisplayedPageOf(final PageController pageController, final int displayedPage) {
        return pageController.displayedPage = displayedPage;
    }

    /**
     * Runs drawPage, including its locking and storing, for a renderer the caller supplies.
     */
    public static void renderPageInto(final PageController pageController, final int page, final int zoomX, final int zoomY, final PictureRenderer pictureRenderer) {
        pageController.drawPage(page, zoomX, zoomY, pictureRenderer);
    }

    public static RenderTask getRenderTaskOf(final PageController pageController) {
        return pageController.renderTask;
    }

    public static int setLayoutPageOf(final PageController pageController, final int layoutPage) {
        return pageController.layoutPage = layoutPage;
    }

    public static TileLayer getPageStoreOf(final PageController pageController) {
        return pageController.pageStore;
    }

    public static int setBitmapPageOf(final PageController pageController, final int bitmapPage) {
        return pageController.bitmapPage = bitmapPage;
    }

    public static void releaseAllViews(final PageController pageController) {
        pageController.releaseViews();
    }

    public static PictureRenderer getPageRendererOf(final PageController pageController) {
        return pageController.pageRenderer;
    }

    public static RenderContext getOffscreenBufferOf(final PageController pageController) {
        return pageController.offscreenBuffer;
    }

    public static int getMemoryBudgetOf(final PageController pageController) {
        return pageController.memoryBudget;
    }

    public static int getCacheTierOf(final PageController pageController) {
        return pageController.cacheTier;
    }

    public static int getPageCountOf(final PageController pageController) {
        return pageController.pageCount;
    }

    public static ReentrantLock getRenderLockOf(final PageController pageController) {
        return pageController.renderLock;
    }

    public static BookmarkList getDrawOptionsOf(final PageController pageController) {
        return pageController.drawOptions;
    }

    public static int getTileBudgetOf(final PageController pageController) {
        return pageController.tileBudget;
    }

    /**
     * Returns the first pending page, in array order, that has no cached bitmap, is not cached in
     * the page store and is not skipped. Returns 0 when the feature is off or no pending page
     * qualifies.
     */
    private int findUnloadedPage() {
        int result = 0;
        if (pendingIdsEnabled) {
            synchronized (pendingPageIds) {
                for (int idx = 0; idx < pendingPageIds.length; ++idx) {
                    final int candidate = pendingPageIds[idx];
                    if (!bitmapCache.containsKey(candidate) &&
                        !pageStore.isCached(candidate) &&
                        !skippedPages.contains(candidate)) {
                        result = candidate;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static RenderOptions getHostOf(final PageController pageController) {
        return pageController.host;
    }

    public static RenderContext getSpareBufferOf(final PageController pageController) {
        return pageController.spareBuffer;
    }

    public static int getNextPageOf(final PageController pageController) {
        return pageController.findUnloadedPage();
    }

    public static int getLowMemoryThresholdOf(final PageController pageController) {
        return pageController.lowMemoryThreshold;
    }

    public static LayoutTask getLayoutTaskOf(final PageController pageController) {
        return pageController.layoutTask;
    }

    public static int getLayoutPageOf(final PageController pageController) {
        return pageController.layoutPage;
    }

    public static BitmapTask getBitmapTaskOf(final PageController pageController) {
        return pageController.bitmapTask;
    }

    public static int getBitmapPageOf(final PageController pageController) {
        return pageController.bitmapPage;
    }

    /**
     * Applies the priority to each started worker, and returns the render thread's previous
     * priority, or 5 when that thread has not started.
     */
    public final int setThreadPriority(final int priority) {
        int result = 5;
        if (renderThread != null) {
            result = renderThread.getPriority();
            renderThread.setPriority(priority);
        }
        if (bitmapThread != null) {
            bitmapThread.setPriority(priority);
        }
        if (layoutThread != null) {
            layoutThread.setPriority(priority);
        }
        return result;
    }

    /**
     * Applies the page matrix in a b c d e f order, x' = a x + c y + e and y' = b x + d y + f,
     * then adds 0.5 before truncating. With a = d = 1.5 and no offset, (3, 3) becomes (5, 5). A
     * negative result rounds toward zero, so -2.7 gives -2.
     */
    public final Position transformPoint(final float x, final float y, final int page) {
        final float[] matrix = pageStore.getMatrix(page);
        return new Position((int)(matrix[0] * x + matrix[2] * y + matrix[4] + 0.5), (int)(matrix[5] + (matrix[1] * x + matrix[3] * y) + 0.5));
    }

    /**
     * Returns the first live view with this name in hash-table order; with duplicate names, which
     * one is found is unspecified. Cleared references and entries without a view are skipped.
     */
    public final CacheKey findViewByName(final String name) {
        for (final WeakReference reference : (Collection<WeakReference>)pageViews.values()) {
            final CacheKey cacheKey = (CacheKey)reference.get();
            if (cacheKey != null && cacheKey.view != null && cacheKey.view.name.equals(name)) {
                return cacheKey;
            }
        }
        return null;
    }

    /**
     * Undoes pushListener. It restores the saved listener and re-posts each saved request through
     * the normal posting methods, so the cancel rules apply again. Each snapshot is cleared
     * afterwards, so a second call re-posts nothing.
     */
    public final void restorePending() {
        listener = savedListener;
        if (savedRenderTask != null) {
            postRenderRequest(savedRenderTask.command, savedRenderTask.page, savedRenderTask.zoomX, savedRenderTask.zoomY, savedRenderTask.width, savedRenderTask.height, savedRenderTask.scrollX, savedRenderTask.scrollY, savedRenderTask.refresh, savedRenderTask.buildLayout);
            savedRenderTask = null;
        }
        if (savedLayoutTask != null) {
            postLayoutRequest(savedLayoutTask.command, savedLayoutTask.page, savedLayoutTask.zoomX, savedLayoutTask.zoomY, savedLayoutTask.width, savedLayoutTask.height, savedLayoutTask.scrollX, savedLayoutTask.scrollY, savedLayoutTask.refresh);
            savedLayoutTask = null;
        }
        if (savedBitmapTask != null) {
            requestBitmap(savedBitmapTask.command, savedBitmapTask.page, savedBitmapTask.refresh);
            savedBitmapTask = null;
        }
    }

    /**
     * Routes an event by thread. Calls from ownerThread go only to ownerListener. All other calls
     * go to listener, but while the displayed page differs from the requested one only events 9,
     * 10, 15, 16, 17 and 19 pass. With page 3 displayed and page 5 requested, event 8 is dropped
     * and event 15 is delivered.
     */
    @Override
    public final void onMove(final int event, final int value) {
        if (Thread.currentThread() == ownerThread) {
            if (ownerListener != null) {
                ownerListener.onMove(event, value);
            }
        }
        else if (listener != null && (displayedPage == requestedPage || event == 16 || event == 9 || event == 15 || event == 10 || event == 17 || event == 19)) {
            listener.onMove(event, value);
        }
    }

    /**
     * Queues command 3, which cancels the current layout only when that layout is for another
     * page.
     */
    public final void requestLayout(final int page, final int zoomX, final int zoomY, final int width, final int height, final int scrollX, final int scrollY, final boolean refresh) {
        postLayoutRequest(3, page, zoomX, zoomY, width, height, scrollX, scrollY, refresh);
    }

    /**
     * Always takes the queued path of renderPage.
     */
    public final void requestRender(final int page, final int zoomX, final int zoomY, final int width, final int height, final int scrollX, final int scrollY, final boolean refresh, final boolean buildLayout) {
        this.renderPage(page, zoomX, zoomY, width, height, scrollX, scrollY, refresh, buildLayout, false);
    }

    /**
     * Holds the view weakly and replaces any earlier entry for the page, so a view dropped
     * elsewhere can be collected.
     */
    public final void cachePageView(final int page, final CacheKey cacheKey) {
        final WeakReference<CacheKey> weakReference = new WeakReference<CacheKey>(cacheKey);
        pageViews.put(page, weakReference);
    }

    /**
     * Snapshots the current request of each started worker, without its pending flag, along with
     * the current listener. It then installs the new listener until restorePending runs. Pushes do
     * not nest: a second push overwrites the snapshots and the saved listener.
     */
    public final void pushListener(final MoveCallback listener) {
        if (bitmapTask != null) {
            savedBitmapTask = new BitmapTask();
            savedBitmapTask.command = bitmapTask.command;
            savedBitmapTask.page = bitmapTask.page;
            savedBitmapTask.refresh = bitmapTask.refresh;
        }
        if (layoutTask != null) {
            savedLayoutTask = new LayoutTask();
            savedLayoutTask.command = layoutTask.command;
            savedLayoutTask.page = layoutTask.page;
            savedLayoutTask.zoomX = layoutTask.zoomX;
            savedLayoutTask.zoomY = layoutTask.zoomY;
            savedLayoutTask.width = layoutTask.width;
            savedLayoutTask.height = layoutTask.height;
            savedLayoutTask.scrollX = layoutTask.scrollX;
            savedLayoutTask.scrollY = layoutTask.scrollY;
            savedLayoutTask.refresh = layoutTask.refresh;
        }
        if (renderTask != null) {
            savedRenderTask = new RenderTask();
            savedRenderTask.command = renderTask.command;
            savedRenderTask.page = renderTask.page;
            savedRenderTask.zoomX = renderTask.zoomX;
            savedRenderTask.zoomY = renderTask.zoomY;
            savedRenderTask.width = renderTask.width;
            savedRenderTask.height = renderTask.height;
            savedRenderTask.scrollX = renderTask.scrollX;
            savedRenderTask.scrollY = renderTask.scrollY;
            savedRenderTask.refresh = renderTask.refresh;
            savedRenderTask.buildLayout = renderTask.buildLayout;
        }
        savedListener = this.listener;
        this.listener = listener;
    }

    /**
     * Image results are added only for normal pages; drawPage stores a bitmap page as its single
     * image.
     */
    public final void drawItem(final DrawResult drawResult, final PictureRenderer pictureRenderer, final MoveCallback moveCallback) {
        if (!pageStore.isBitmapPage(pictureRenderer.getPageNumber())) {
            pageStore.addImage(drawResult, pictureRenderer.getPageNumber(), pictureRenderer, moveCallback);
        }
    }

    /**
     * Maps a point back through the inverse page matrix, then scales by 100 with truncation. It
     * reverses toPageCoordinates, which divides by 100 before applying the forward matrix.
     */
    public final Position toDocumentPoint(final int x, final int y, final int page) {
        final float[] inverseMatrix = this.getInverseMatrix(page);
        final float pointX = x;
        final float pointY = y;
        final float documentX = inverseMatrix[0] * pointX + inverseMatrix[2] * pointY + inverseMatrix[4];
        final float documentY = inverseMatrix[5] + (pointX * inverseMatrix[1] + pointY * inverseMatrix[3]);
        return new Position((int)(documentX * 100.0f), (int)(documentY * 100.0f));
    }

    /**
     * Returns null both for an unknown page and for a view that has already been collected.
     */
    public final CacheKey getPageView(final int page) {
        final WeakReference weakReference = (WeakReference)pageViews.get(page);
        CacheKey cacheKey;
        if (weakReference != null) {
            cacheKey = (CacheKey)weakReference.get();
        }
        else {
            cacheKey = null;
        }
        return cacheKey;
    }

    /**
     * Passes the page and flag to releasePage; before load it does nothing.
     */
    public final void setPageLoaded(final int page, final boolean flag) {
        if (pageStore != null) {
            pageStore.releasePage(page, flag);
        }
    }

    /** The page's width and height in hundredths of a point, before its rotation. */
    public final int getPageWidth(final int page) {
        return document.getPageWidth(page);
    }

    public final int getPageHeight(final int page) {
        return document.getPageHeight(page);
    }

    /** The password the document was opened with; the save session reopens it with this. */
    public final String getDocumentId() {
        return document != null ? document.ownerPassword : null;
    }

    /** Whether page is left out of the thumbnails. */
    public final boolean skipsThumbnail(final int page) {
        return skippedPages.contains(page);
    }

    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Takes a point in hundredths, so 61200 becomes 612.0, applies the page matrix and rounds by
     * adding 0.5 before truncating.
     */
    public final Position toPageCoordinates(final int x, final int y, final int page) {
        final float[] matrix = pageStore.getMatrix(page);
        final float pointX = x / 100.0f;
        final float pointY = y / 100.0f;
        return new Position((int)(matrix[0] * pointX + matrix[2] * pointY + matrix[4] + 0.5f), (int)(matrix[5] + (matrix[1] * pointX + matrix[3] * pointY) + 0.5f));
    }

    public final boolean isCurrentPage(final int page) {
        return page == requestedPage;
    }

    public final int getDisplayedPage() {
        return displayedPage;
    }

    public final boolean hasBitmap(final int page) {
        return pageStore.isBitmapPage(page);
    }

    /**
     * Records the page for exclusion only when it is positive, present in the sorted
     * pendingPageIds and not already listed. The render cancel is raised in every case.
     */
    public final void skipPage(final int page) {
        if (page > 0 &&
            Arrays.binarySearch(pendingPageIds, page) >= 0 &&
            !skippedPages.contains(page)) {
            skippedPages.add(Integer.valueOf(page));
        }
        renderCancelled = true;
    }

    public final int getLowMemoryThreshold() {
        return lowMemoryThreshold;
    }

    public final int getHighMemoryThreshold() {
        return highMemoryThreshold;
    }

    /**
     * When the displayed page is the requested one, the store is trimmed around it with a target
     * of 0 and success is reported. Otherwise the target is memoryBudget minus reserve minus
     * 500000 (3000000 - 1000000 - 500000 = 1500000), and the result says whether usage got within
     * it.
     */
    public final boolean trimCache(final int reserve) {
        boolean trimmed;
        if (displayedPage == requestedPage) {
            pageStore.trim(requestedPage, 0);
            trimmed = true;
        }
        else {
            pageStore.trim(requestedPage, memoryBudget - reserve - 500000);
            trimmed = (pageStore.getMemoryUsage() <= memoryBudget - reserve - 500000);
        }
        return trimmed;
    }

    public final RenderContext getOffscreenBuffer() {
        return offscreenBuffer;
    }

    public final RenderOptions getHost() {
        return host;
    }

    /**
     * True only on ownerThread, and false while ownerThread is unset.
     */
    public final boolean isRenderThread() {
        return ownerThread != null && ownerThread == Thread.currentThread();
    }

    public final boolean isPageInCache(final int page) {
        return pageStore.isCached(page);
    }

    public final boolean isPaused() {
        return renderingPaused;
    }

    /**
     * False only when all six coefficients are zero.
     */
    public final boolean hasTransform(final int page) {
        final float[] matrix = pageStore.getMatrix(page);
        return matrix[0] != 0.0f || matrix[1] != 0.0f || matrix[2] != 0.0f || matrix[3] != 0.0f || matrix[4] != 0.0f || matrix[5] != 0.0f;
    }

    /**
     * Returns true when the work on the calling thread should stop. Each worker thread gets its
     * own cancel flag, ownerThread asks ownerListener, and any other thread asks listener; with no
     * one to ask, the answer is false. The long loops in this class stop when it returns true.
     */
    @Override
    public final boolean isActive() {
        final Thread currentThread = Thread.currentThread();
        boolean cancelled = false;
        if (currentThread == renderThread) {
            cancelled = renderCancelled;
        }
        else if (currentThread == layoutThread) {
            cancelled = layoutCancelled;
        }
        else if (currentThread == bitmapThread) {
            cancelled = bitmapCancelled;
        }
        else if (currentThread == ownerThread) {
            if (ownerListener != null) {
                cancelled = ownerListener.isActive();
            }
        }
        else if (listener != null) {
            cancelled = listener.isActive();
        }
        return cancelled;
    }

    /**
     * Inverts the 2x3 affine page matrix through its determinant ad - bc. For example, {2, 0, 0,
     * 4, 10, 20} has determinant 8 and inverse {0.5, 0, 0, 0.25, -5, -5}. A zero determinant gives
     * infinite or NaN entries rather than an exception.
     */
    public float[] getInverseMatrix(final int page) {
        final float[] matrix = pageStore.getMatrix(page);
        final float inverseDeterminant = 1.0f / (matrix[0] * matrix[3] - matrix[1] * matrix[2]);
        return new float[] { inverseDeterminant * matrix[3], -inverseDeterminant * matrix[1], -inverseDeterminant * matrix[2], inverseDeterminant * matrix[0], inverseDeterminant * (matrix[2] * matrix[5] - matrix[3] * matrix[4]), inverseDeterminant * (matrix[1] * matrix[4] - matrix[0] * matrix[5]) };
    }
}
