/*
 * Renders document pages into an off-screen bitmap and copies that bitmap onto a view canvas,
 * either as fixed-size pages or as reflowed text laid out in columns. The page layout comes from
 * getPageSize and getPageRect, which turn cached per-page sizes, the zoom and the borders into
 * rectangles in content coordinates; every hit test and drawing step works from these rectangles.
 * draw moves the pixels already in the buffer when the view scrolls and keeps a list of view areas
 * that still need rendering. renderDirty fills those areas, either on the caller's thread in
 * reflow mode or on the background thread that run keeps waiting on this object's monitor.
 * layoutReflow must run before reflowed pages are drawn, because it fills reflowHeights and
 * hitAreaMap, which getPageRect and renderDirty read.
 */
package com.pelveno.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.IntPoint;
import com.b.a.a.geometry.MoveCallback;
import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The constructor starts a thread on this object, so run is the render loop; requests reach it
 * through renderRequest under this object's monitor.
 */
public final class PageRenderer implements Runnable
{
    /**
     * Notified with onMove(12, currentPage) after each render pass that finishes without being
     * cancelled or failing; it may be null.
     */
    public MoveCallback moveCallback;
    /**
     * Supplies the page count, page bitmaps, page objects, reflow text boxes, the document's page
     * layouts and the host's default page color.
     */
    public PageController controller;
    /**
     * Bit set tested by isDoublePage (1), isContinuous (2), isWrapMode (65536), isHorizontal
     * (131072) and isFitWidthMode (262144); layoutReflow also reads bits 2 and 65536 directly.
     */
    public int flags;
    /**
     * Scale for zoom values: zoomForMode returns referenceSize * value / 10000, and the fit
     * methods divide by it. layoutReflow also uses it to pick the font-size clamp.
     */
    private int referenceSize;
    /**
     * Selects the reflowed-text path in getPageRect, renderDirty, drawPage, getContentSize and
     * updateMargins; layoutReflow sets it to true.
     */
    public boolean reflow;
    /**
     * Gaps around pages set by updateMargins; getPageRect adds borderX or borderY once per page
     * index along the axis the pages are stacked on.
     */
    public int borderX;
    public int borderY;
    /**
     * Square RGB_565 bitmap that holds every painted page area; draw copies it to the view canvas
     * at (0, 0).
     */
    public Bitmap buffer;
    public Canvas bufferCanvas;
    /**
     * 1-based number of the page being shown. While it is 0, draw returns before doing anything.
     */
    public int currentPage;
    /**
     * Set by cancelRender and polled inside renderDirty's loops, so a pass running on another
     * thread stops at its next check.
     */
    public volatile boolean cancelled;
    /**
     * Page pixels per source unit times dpiX: a page's pixel width is its source width * zoomX /
     * dpiX.
     */
    public int zoomX;
    public int zoomY;
    public int rotation;
    public Drawable background;
    /**
     * 0 means idle, 1 asks run to call renderDirty, 2 makes run return; it is read and written
     * under this object's monitor.
     */
    public int renderRequest;
    public Thread renderThread;

    /**
     * Both are set to 300 in the constructor and serve as the divisor that turns zoomX and zoomY
     * into scale factors.
     */
    public int dpiX;
    public int dpiY;
    public int viewWidth;
    public int viewHeight;

    /**
     * Cross-axis placement used by getPageRect when isHorizontal is set: 1 aligns pages to the
     * left border, 2 centers them, and any other value aligns them to the right.
     */
    public int alignment;
    private int margin;
    private int borderColor;
    private int sourceWidth;
    private int sourceHeight;

    private Paint paint;
    /**
     * Index of the first page object the next non-reflow pass draws; 0 means the page is drawn
     * from the start, and draw forces a full repaint when it is 0.
     */
    public int renderResume;
    /**
     * Only drawImages, drawText and drawAnnotations are read in this class, and only together, as
     * the condition for drawing vector page objects.
     */
    private boolean drawImages = true;
    private boolean drawText = false;
    private boolean drawOverlay = false;
    private boolean drawAnnotations = false;
    private boolean drawHighlights = false;
    /**
     * Cached page sizes and offsets along the stacking axis, indexed by 1-based page number; slot
     * 0 stays null, so getPageSize can read page - 1 for page 1.
     */
    private XYRect[] pageRects;
    /**
     * Top-left corner of the view in content coordinates; page rectangles are turned into buffer
     * coordinates by subtracting it.
     */
    public Position scrollPosition;
    /**
     * Cached result of getContentSize; (0, 0) means it has to be computed again, which
     * clearContentSize forces.
     */
    private Position contentSize;
    /**
     * When positive, draw repaints only that page's bitmap or placeholder; draw resets it to -1
     * after each repaint.
     */
    private int focusPage;
    /**
     * Extents of the previous, current and next page in reflow mode (heights when isHorizontal is
     * set, otherwise only index 1 is used, as a width); 0 means "use the view size".
     */
    private int[] reflowHeights;
    /**
     * Padding in pixels around reflowed columns, also used as the lead in front of the scroll
     * stops that nextHitPosition returns.
     */
    private int columnGap;

    public int anchor;
    /**
     * The part of the buffer, in view coordinates, that holds valid pixels; draw shifts it along
     * with the buffer contents when the view scrolls.
     */
    private XYRect dirtyRect;
    /**
     * View areas still to render; it is also the lock that draw and invalidate take while changing
     * scroll and dirty state.
     */
    private Vector dirtyRects;
    /**
     * Maps the keys 0, 1 and 2 (previous, current and next page in reflow mode) to Vectors of
     * HitArea built by layoutReflow.
     */
    public HashMap hitAreaMap;
    /**
     * Range of pages that draw last painted.
     */
    private int firstDrawn;
    private int lastDrawn;
    private boolean showNotes;
    /**
     * Supplies the overlay bitmap that drawPage scales onto the current page.
     */
    private Highlighter highlighter;
    public int selectionColor;

    /**
     * lastPage and lastZoomX keep the values from the previous draw, so draw can tell when the
     * page or zoom changed and a repaint is needed.
     */
    private int lastPage;
    private int lastZoomX;
    /**
     * defaultPage* come from page 1 and stand in for pages not yet loaded; min and max grow as
     * getPageSize meets smaller or larger pages.
     */
    private int defaultPageWidth;
    private int defaultPageHeight;
    private int minPageWidth;
    private int minPageHeight;
    private int maxPageWidth;
    private int maxPageHeight;
    private int pageCount;
    private int offsetX;
    private int offsetY;

    /**
     * Page sizes must exist before updateMargins runs, because it divides by the max page sizes
     * through zoomForMode; the render thread is started last so every field is set before run can
     * read it.
     */
    public PageRenderer(MoveCallback moveCallback, PageController controller, int sourceWidth, int sourceHeight, int referenceSize, int margin, int rotation, int flags, int alignment, int borderColor, Drawable background, int selectionColor) {
        scrollPosition = new Position();
        contentSize = new Position();
        focusPage = -1;
        reflowHeights = new int[3];
        columnGap = 5;
        anchor = 0;
        dirtyRect = new XYRect();
        dirtyRects = new Vector();
        hitAreaMap = new HashMap(3);
        firstDrawn = 0;
        lastDrawn = 0;
        showNotes = true;
        alignment = 2;
        this.borderColor = 0xFF888888;
        offsetX = 0;
        offsetY = 0;

        this.moveCallback = moveCallback;
        this.controller = controller;

        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.referenceSize = referenceSize;
        this.margin = margin;

        this.rotation = rotation;
        this.flags = flags;
        this.alignment = alignment;

        // Fixed before anything that divides by dpiX or dpiY runs.
        dpiX = dpiY = 300;
        // viewWidth and viewHeight are still 0 here, so the queued dirty area is empty until
        // setViewSize and a later invalidate.
        invalidate(true);

        // A square of the larger source side covers a sourceWidth by sourceHeight area in either
        // orientation.
        int bufferSize = Math.max(this.sourceWidth, this.sourceHeight);
        buffer = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.RGB_565);
        bufferCanvas = new Canvas(buffer);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        highlighter = new Highlighter(this);

        // pageCount has to be read before initPageSizes sizes the 1-based pageRects array from it.
        pageCount = controller.pageCount;
        initPageSizes();
        updateMargins();

        // A transparent argument keeps the grey default, so updateMargins does not drop borderY to
        // 0 on the border color's account.
        if (borderColor != Color.TRANSPARENT) {
            this.borderColor = borderColor;
            updateMargins();
        }

        if (background != null)
            setBackground(background);
        this.selectionColor = selectionColor;

        // The thread starts idle and waits in run until draw asks for a pass.
        renderRequest = 0;
        renderThread = new Thread(this);
        renderThread.setPriority(Thread.NORM_PRIORITY);
        renderThread.start();
    }

    /**
     * Fills everything outside the given page rectangles with the background drawable or
     * borderColor; when there are no margins the pages cover the view and nothing is drawn.
     */
    private void drawBlankPages(Canvas canvas, int firstVisible, int lastVisible) {
        if (hasMargins()) {
            Path mask = new Path();
            for (int i = firstVisible; i <= lastVisible; i++) {
                XYRect rc = getPageRect(i, false);
                RectF rect = rc.toRectF();
                // Each rectangle grows by one pixel to the right and down so the fill spares the
                // page outline that draw paints at rect.x + rect.width and rect.y + rect.height.
                rect.right += 1;
                rect.bottom += 1;
                mask.addRect(rect, Path.Direction.CW);
            }

            canvas.save();
            // The mask is built in content coordinates and moved by the scroll position into view
            // coordinates before the clip is applied.
            mask.offset(-scrollPosition.x, -scrollPosition.y);
            // DIFFERENCE clipping limits the fill to the area outside every page rectangle.
            canvas.clipPath(mask, Region.Op.DIFFERENCE);
            if (background != null)
                background.draw(canvas);
            else
                canvas.drawColor(borderColor);
            canvas.restore();
        }
    }

    /**
     * Paints selectionColor over the active page and up to two pages on each side, directly on the
     * view canvas after the buffer copy. Example: active page 1 of 10 gives pages 1 to 3.
     */
    private void drawSelection(Canvas canvas) {
        // A transparent selection color turns the overlay off.
        if (selectionColor == Color.TRANSPARENT)
            return;

        int activePage = pageAt(null);
        int firstPage = Math.max(1, activePage - 2);
        int lastPage = Math.min(pageCount, activePage + 2);
        Path selection = new Path();
        for (int i = firstPage; i <= lastPage; i++) {
            RectF rect = getPageRect(i, false).toRectF();
            rect.right += 1;
            rect.bottom += 1;
            selection.addRect(rect, Path.Direction.CW);
        }

        selection.offset(-scrollPosition.x, -scrollPosition.y);
        Paint selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(selectionColor);
        canvas.drawPath(selection, selectPaint);
    }

    /**
     * Brings the buffer up to date for a new scroll position and copies it to canvas: it moves the
     * pixels still valid, works out what is uncovered, repaints visible pages, and either renders
     * the dirty areas itself (reflow), hands them to the render thread (immediate) or drops them.
     */
    public final void draw(Canvas canvas, Position position, String message, boolean immediate) {
        if (currentPage == 0)
            return;

        // Stops a running pass before the buffer is shifted under it; the pass sees cancelled at
        // its next check.
        cancelRender();

        synchronized(dirtyRects) {
            // Offsets are old scroll minus new scroll, so a positive value moves the content right
            // or down in the view.
            int offsetX = scrollPosition.x - position.x;
            int offsetY = scrollPosition.y - position.y;
            // The buffer is only shifted when the view moved and some valid pixels exist to move.
            if ((offsetX != 0 || offsetY != 0) && dirtyRect.width != 0 && dirtyRect.height != 0) {
                XYRect viewport = new XYRect(0, 0, viewWidth, viewHeight);
                //view moved, so update bitmap and dirty rect
                if (dirtyRect.width != 0 && dirtyRect.height != 0) {
                    XYRect src = dirtyRect;
                    Rect sourceRect = src.toRect();
                    Rect dstRect = new Rect(sourceRect);
                    dstRect.offset(offsetX, offsetY);
                    // For a move up, or straight left, one drawBitmap call copies the valid region
                    // in place.
                    if (offsetY < 0 || offsetY == 0 && offsetX < 0) {
                        bufferCanvas.drawBitmap(buffer, sourceRect, dstRect, null);
                    } else if (offsetY == 0 && offsetX >= 0) {
                        // copy in strips from the far edge so the overlapping source is not overwritten
                        sourceRect.left = sourceRect.right;
                        dstRect.left = dstRect.right;
                        // Example: valid x 0..100, offsetX 30: strips 70..100 to 100..130, then
                        // 40..70, 10..40, and finally 0..10 to 30..40, so each source strip is
                        // read before a later copy writes over it.
                        do {
                            int delta = Math.min(offsetX, sourceRect.left - src.x);
                            sourceRect.left -= delta;
                            dstRect.left -= delta;
                            bufferCanvas.drawBitmap(buffer, sourceRect, dstRect, null);
                            sourceRect.right = sourceRect.left;
                            dstRect.right = dstRect.left;
                        } while (sourceRect.left > src.x);
                    } else {
                        sourceRect.top = sourceRect.bottom;
                        dstRect.top = dstRect.bottom;
                        do {
                            int delta = Math.min(offsetY, sourceRect.top - src.y);
                            sourceRect.top -= delta;
                            dstRect.top -= delta;
                            bufferCanvas.drawBitmap(buffer, sourceRect, dstRect, null);
                            sourceRect.bottom = sourceRect.top;
                            dstRect.bottom = dstRect.top;
                        } while (sourceRect.top > src.y);
                    }

                    // The valid region moves with the pixels and is cut back to the viewport, so
                    // it can only shrink.
                    dirtyRect.offset(offsetX, offsetY);
                    dirtyRect.intersect(viewport);
                }

                // If the valid region still touches a view corner, the areas to render are rebuilt
                // as at most two bands around it. Example: valid (0, 0, 100, 80) in a 120 by 100
                // view adds (100, 0, 20, 80) and (0, 80, 120, 20).
                if (dirtyRect.x == 0 && dirtyRect.y == 0) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth)
                        dirtyRects.addElement(new XYRect(dirtyRect.width, 0, viewWidth - dirtyRect.width, dirtyRect.height));
                    if (dirtyRect.height < viewHeight)
                        dirtyRects.addElement(new XYRect(0, dirtyRect.height, viewWidth, viewHeight - dirtyRect.height));
                } else if (dirtyRect.x > 0 && dirtyRect.y == 0 && dirtyRect.x + dirtyRect.width == viewWidth) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth)
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth - dirtyRect.width, dirtyRect.height));
                    if (dirtyRect.height < viewHeight)
                        dirtyRects.addElement(new XYRect(0, dirtyRect.height, viewWidth, viewHeight - dirtyRect.height));
                } else if (dirtyRect.x > 0 && dirtyRect.y > 0 && dirtyRect.x + dirtyRect.width == viewWidth && dirtyRect.y + dirtyRect.height == viewHeight) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth)
                        dirtyRects.addElement(new XYRect(0, dirtyRect.y, viewWidth - dirtyRect.width, dirtyRect.height));
                    if (dirtyRect.height < viewHeight)
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth, viewHeight - dirtyRect.height));
                } else if (dirtyRect.x == 0 && dirtyRect.y > 0 && dirtyRect.y + dirtyRect.height == viewHeight) {
                    dirtyRects.removeAllElements();
                    if (dirtyRect.width < viewWidth)
                        dirtyRects.addElement(new XYRect(dirtyRect.width, dirtyRect.y, viewWidth - dirtyRect.width, dirtyRect.height));
                    if (dirtyRect.height < viewHeight)
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth, viewHeight - dirtyRect.height));
                } else {
                    Enumeration e = dirtyRects.elements();
                    while (e.hasMoreElements()) {
                        XYRect rect = (XYRect)e.nextElement();
                        rect.offset(offsetX, offsetY);
                        rect.intersect(viewport);
                    }

                    // A move left uncovers a strip at the right edge as wide as the move; a move
                    // right uncovers one at the left edge.
                    if (offsetX < 0) {
                        dirtyRects.addElement(new XYRect(viewWidth + offsetX, 0, -offsetX, viewHeight));
                    } else if (offsetX > 0) {
                        dirtyRects.addElement(new XYRect(0, 0, offsetX, viewHeight));
                    }

                    if (offsetY < 0) {
                        dirtyRects.addElement(new XYRect(0, viewHeight + offsetY, viewWidth, -offsetY));
                    } else if (offsetY > 0) {
                        dirtyRects.addElement(new XYRect(0, 0, viewWidth, offsetY));
                    }
                }
            }

            // The new scroll position takes effect only after the old offsets have been used to
            // shift the buffer.
            scrollPosition.x = position.x;
            scrollPosition.y = position.y;

            int activePage = pageAt(null);
            XYRect oldRect = getPageRect(activePage, false);

            // Loading the real sizes of nearby pages can move the active page, since getPageSize
            // moves later pages when a size differs from the default.
            int firstPage = Math.max(1, activePage - 2);
            int lastPage = Math.min(pageCount, activePage + 2);
            for (int i = firstPage; i <= lastPage; i++)
                getPageRect(i, true);

            // The scroll moves by the shift of the active page along the stacking axis. If the old
            // page was shorter than the view, half the size change is taken back, because
            // getPageRect centers short pages. Example: y 1000 to 1040, height 600 to 700 in an
            // 800 view gives deltaY 40 + 50 = 90.
            int deltaX = 0;
            int deltaY = 0;
            XYRect newRect = getPageRect(activePage, false);
            if (isHorizontal()) {
                deltaY = newRect.y - oldRect.y;
                if (oldRect.height != newRect.height && oldRect.height < viewHeight)
                    deltaY -= (oldRect.height - newRect.height) / 2;
            } else {
                deltaX = newRect.x - oldRect.x;
                if (oldRect.width != newRect.width && oldRect.width < viewWidth)
                    deltaX -= (oldRect.width - newRect.width) / 2;
            }

            // The caller's position is moved too, so it matches the scroll position used from here
            // on; the whole view is then marked dirty.
            if (deltaX != 0 || deltaY != 0) {
                scrollPosition.x += deltaX;
                scrollPosition.y += deltaY;
                position.x += deltaX;
                position.y += deltaY;
                invalidate(true);
            }

            if (dirtyRects.size() > 0) {
                // Pages are repainted into the buffer only when something changed or when no
                // partial pass is waiting to resume; otherwise the earlier pixels stay.
                if (offsetX != 0 || offsetY != 0 || zoomX != lastZoomX || currentPage != lastPage || renderResume == 0 || deltaX != 0 || deltaY != 0) {
                    renderResume = 0;

                    int firstVisible = firstVisiblePage();
                    int lastVisible = lastVisiblePage(firstVisible);
                    // Blank areas are filled first so the page bitmaps and outlines drawn next lie
                    // on top.
                    drawBlankPages(bufferCanvas, firstVisible, lastVisible);

                    for (int i = firstVisible; i <= lastVisible; i++) {
                        boolean activePage2 = isActivePage(i);
                        XYRect rect = getPageRect(i, false);
                        if (focusPage <= 0 || focusPage == i)
                            drawPage(bufferCanvas, rect, i, activePage2, false, message);

                        Canvas canvas2 = bufferCanvas;
                        // With margins, every visible page gets a one-pixel outline (black for the
                        // active page, dark grey for the others) and a half-transparent shadow
                        // along its left, right and bottom edges.
                        if (hasMargins()) {
                            Paint shadow = new Paint();
                            canvas2.save();
                            canvas2.translate(-scrollPosition.x, -scrollPosition.y);
                            shadow.setColor(activePage2 ? Color.BLACK : Color.DKGRAY);
                            int rx = rect.x + rect.width;
                            int by = rect.y + rect.height;
                            canvas2.drawLine(rect.x, rect.y, rx, rect.y, shadow);
                            canvas2.drawLine(rx, rect.y, rx, by + 1, shadow);
                            canvas2.drawLine(rect.x, by, rx, by, shadow);
                            canvas2.drawLine(rect.x, rect.y, rect.x, by + 1, shadow);

                            shadow.setColor(Color.BLACK);
                            shadow.setAlpha(128);
                            canvas2.drawLine(rect.x - 1, rect.y + 3, rect.x - 1, by + 2, shadow);
                            canvas2.drawLine(rx	+ 1, rect.y	+ 3, rx	+ 1, by	+ 2, shadow);
                            canvas2.drawLine(rect.x - 1, by	+ 1, rx + 2, by	+ 1, shadow);
                            canvas2.drawLine(rect.x, by + 2, rx + 1, by + 2, shadow);
                            canvas2.drawLine(rect.x	+ 1, by	+ 3, rx, by	+ 3, shadow);
                            shadow.setAlpha(255);
                            canvas2.restore();
                        }
                    }

                    // A focused repaint applies to one draw only.
                    focusPage = -1;
                    firstDrawn = firstVisible;
                    lastDrawn = lastVisible;
                }
            }
        }

        // Kept so the next draw can detect a zoom or page change.
        lastZoomX = zoomX;
        lastPage = currentPage;

        // In reflow mode the dirty areas are rendered on this thread before the copy, so the
        // reflowed text appears at once; cancelled was set by cancelRender and must be cleared
        // first.
        if (reflow && dirtyRects.size() > 0) {
            cancelled = false;
            renderDirty();
        }

        // canvas may be null when only the buffer needs updating.
        if (canvas != null) {
            canvas.drawBitmap(buffer, 0, 0, null);
            drawSelection(canvas);
        }

        if (dirtyRects.size() > 0) {
            // immediate hands the pending areas to the render thread, which renderDirty will fill
            // on that thread.
            if (immediate) {
                synchronized(this) {
                    cancelled = false;
                    renderRequest = 1;
                    notify();
                }
            } else {
                // Without immediate, pending areas are dropped and the whole view counts as valid,
                // so only what drawPage painted is kept.
                dirtyRects.removeAllElements();
                dirtyRect.set(0, 0, viewWidth, viewHeight);
            }
        }

        new RenderFlush();
    }

    /**
     * Draws the current page's layout lines (from its PageLayout) into the buffer through a fresh
     * painter. Within one text item, a glyph run is drawn only when it differs from the previous
     * glyph's run, so glyphs that share a run draw it once.
     */
    private void drawLayout(XYRect clip) {
        PageLayout pl = controller.document.getPageLayout(currentPage, false);
        Vector layout = pl != null ? pl.lines : null;
        if (layout != null && layout.size() > 0) {
            CanvasPainter painter = new CanvasPainter(bufferCanvas, paint, buffer);
            int count = layout.size();
            for (int i = 0; i < count; i++) {
                LayoutBlock block = (LayoutBlock)layout.elementAt(i);

                painter.prepare(block.scaledWidth, block.sourceWidth, block.originX, block.originY, clip, new DefaultRenderHost());

                Enumeration e = block.items.elements();
                while (e.hasMoreElements()) {
                    Object item = e.nextElement();
                    if (item instanceof TextObject) {
                        GlyphRun lastRun = null;
                        for (TextLine l = ((TextObject)item).firstLine; l != null; l = l.next) {
                            for (Glyph g = l.firstGlyph; g != null; g = g.next) {
                                if (g.run != lastRun) {
                                    g.run.draw(painter);
                                    lastRun = g.run;
                                }
                            }
                        }
                    } else if (item instanceof AnnotationGroup) {
                        Enumeration ae = ((AnnotationGroup)item).paths.elements();
                        while (ae.hasMoreElements()) {
                            AnnotationPath path = (AnnotationPath)ae.nextElement();
                            path.draw(painter);
                        }
                    } else if (item instanceof DrawGroup) {
                        Enumeration de = ((DrawGroup)item).results.elements();
                        while (de.hasMoreElements()) {
                            DrawResult draw = (DrawResult)de.nextElement();
                            draw.draw(painter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a page's rectangle in content coordinates, as a new XYRect. With ensureSize the
     * page's real size is loaded first; otherwise an unloaded page uses the default size.
     */
    public final XYRect getPageRect(int pageIndex, boolean ensureSize) {
        XYRect rect = new XYRect();

        if (reflow) {
            // Reflow with stacked pages: every page is one view wide and one view high, except the
            // three around currentPage, which take their height from reflowHeights.
            if (isHorizontal()) {
                rect.width = viewWidth;
                int firstHeight = reflowHeights[0] > 0 ? reflowHeights[0] : viewHeight;
                int secondHeight = reflowHeights[1] > 0 ? reflowHeights[1] : viewHeight;
                int thirdHeight = reflowHeights[2] > 0 ? reflowHeights[2] : viewHeight;

                if (pageIndex == currentPage)
                    rect.height = secondHeight;
                else if (pageIndex == currentPage - 1)
                    rect.height = firstHeight;
                else if (pageIndex == currentPage + 1)
                    rect.height = thirdHeight;
                else
                    rect.height = viewHeight;

                rect.x = 0;
                // Pages below currentPage - 1 sit at view-height steps; later pages are pushed
                // down by the extra height of the reflowed pages before them. Example: view 800,
                // border 5, heights [0, 2000, 900], current 5: page 6 y = 5 + 805 * 5 + 1200 =
                // 5230.
                rect.y = borderY +(viewHeight + borderY) * (pageIndex - 1);
                if (pageIndex > currentPage + 1)
                    rect.y += (firstHeight - viewHeight) + ((secondHeight - viewHeight) + (thirdHeight - viewHeight));
                else if (pageIndex > currentPage)
                    rect.y += (firstHeight - viewHeight) + (secondHeight - viewHeight);
                else if (pageIndex > currentPage - 1)
                    rect.y += (firstHeight - viewHeight);
            } else {
                // Reflow side by side: only the current page's width (reflowHeights[1]) varies;
                // pages after it move right by the difference.
                rect.height = viewHeight;
                int centerWidth = reflowHeights[1] > 0 ? reflowHeights[1] : viewWidth;
                rect.width = pageIndex == currentPage ? centerWidth : viewWidth;
                rect.x = borderX +(viewWidth + borderX) * (pageIndex - 1);
                rect.y = 0;
                if (pageIndex > currentPage)
                    rect.x += (centerWidth - viewWidth);
            }

            return rect;
        }

        XYRect srcRect = getPageSize(pageIndex, ensureSize);
        // In fit-width mode, pages other than the current one use the fit-page zoom. zoomForMode
        // takes a value outside 0 to 3 as a zoom and returns referenceSize * value / 10000.
        boolean fitWidth = isFitWidthMode();
        int zoomXCurrent = fitWidth ? zoomForMode(fitPageZoom()) : zoomX;
        int zoomYCurrent = fitWidth ? zoomXCurrent : zoomY;

        // The current page always uses zoomX and zoomY. Example: source width 2480 at zoomX 150
        // and dpi 300 gives 1240 pixels.
        if (pageIndex == currentPage) {
            rect.width = srcRect.width * zoomX / dpiX;
            rect.height = srcRect.height * zoomY / dpiY;
        } else {
            rect.width = srcRect.width * zoomXCurrent / dpiX;
            rect.height = srcRect.height * zoomYCurrent / dpiY;
        }

        if (isHorizontal()) {
            if (alignment == 1) {
                rect.x = borderX;
            } else if (alignment == 2) {
                // Centered: the larger of the offset that centers this page within the widest page
                // and the offset that centers it in the view. Example: max 2480, width 2000, zoom
                // 150, border 5 gives 5 + 240 * 150 / 300 = 125.
                rect.x = Math.max(borderX + (maxPageWidth - srcRect.width) / 2 * zoomXCurrent / dpiX, (viewWidth - margin - rect.width) / 2);
            } else {
                rect.x = Math.max(borderX, (viewWidth - margin - rect.width - borderX));
            }

            // The cumulative source offset is scaled in long arithmetic so zoom times offset
            // cannot overflow int on long documents; each earlier page adds one border.
            rect.y = (int)((long)zoomXCurrent * srcRect.y / dpiX) + borderY * pageIndex;
            // In continuous mode, or for a one-page document, a page shorter than the view is
            // centered vertically.
            if ((isContinuous() || pageCount == 1) && rect.height + borderY * 2 < viewHeight) {
                rect.y += (viewHeight - (rect.height + borderY * 2)) / 2;

                // a single centered page is also centered horizontally
                if (pageCount == 1 && rect.width + borderX * 2 < viewWidth && alignment == 2)
                    rect.x = (viewWidth - rect.width) / 2;
            }
        } else {
            // Side-by-side layout: x is the scaled cumulative source offset plus one border per
            // page; y centers the page across the view.
            rect.x = (int)((long)srcRect.x * zoomXCurrent / dpiX) + borderX *pageIndex;
            if (fitWidth)
                rect.y = Math.max(borderY, (viewHeight - margin - rect.height) / 2);
            else
                rect.y = Math.max(borderY + (maxPageHeight - srcRect.height) / 2 * zoomYCurrent / dpiY, (viewHeight - margin - rect.height) / 2);

            // In fit-width mode, pages after the current one are pushed right by the current
            // page's extra width at its own zoom, and neighbours follow the vertical scroll so
            // they stay level with the view.
            if (fitWidth && currentPage > 0) {
                if (pageIndex > currentPage) {
                    XYRect srcRect2 = getPageSize(currentPage, ensureSize);
                    rect.x += (srcRect2.width * zoomX / dpiX) - (srcRect2.width * zoomXCurrent / dpiX);
                }

                if (pageIndex != currentPage)
                    rect.y += scrollPosition.y;
            }
        }

        return rect;
    }

    /**
     * Renders every pending dirty area of the visible active pages into the buffer: reflowed text
     * from hit areas in reflow mode, otherwise the page's vector objects when it has no bitmap. It
     * is called from run under this object's monitor, or from draw in reflow mode.
     */
    private void renderDirty() {
        CanvasPainter painter = new CanvasPainter(bufferCanvas, paint, buffer, this);
        int firstVisible = firstVisiblePage();
        int lastVisible = lastVisiblePage(firstVisible);
        int count = 0;
        boolean failed = false;
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (isActivePage(i)) {
                XYRect rect = getPageRect(i, false);
                Rect clip = rect.toRect();
                // With margins the clip is pulled in one pixel so rendering does not cover the
                // outline draw painted.
                if (hasMargins())
                    clip.inset(1, 1);
                // The page clip is moved from content into view coordinates to match the dirty
                // rectangles.
                clip.offset(-scrollPosition.x, -scrollPosition.y);

                Enumeration e = dirtyRects.elements();
                while (e.hasMoreElements()) {
                    if (cancelled)
                        break;

                    // The save count is recorded so the finally block can undo every save, clip
                    // and transform even if drawing throws.
                    int c = bufferCanvas.getSaveCount();
                    try {
                        bufferCanvas.save();

                        XYRect dirtyRect = new XYRect((XYRect)e.nextElement());

                        bufferCanvas.clipRect(dirtyRect.toRect());
                        bufferCanvas.clipRect(clip);

                        // The canvas is moved to the page's origin and the dirty rectangle is
                        // mapped the opposite way into page coordinates, so the painter can skip
                        // content outside it. Reflow ignores rotation.
                        if (rotation == 0 || reflow) {
                            int offsetX = rect.x - scrollPosition.x;
                            int offsetY = rect.y - scrollPosition.y;
                            bufferCanvas.translate(offsetX, offsetY);
                            dirtyRect.offset(-offsetX, -offsetY);
                        } else if (rotation == 90) {
                            bufferCanvas.translate(rect.x + rect.width - scrollPosition.x, rect.y - scrollPosition.y);
                            bufferCanvas.rotate(90);
                            int tempY = dirtyRect.x;
                            dirtyRect.x = dirtyRect.y - rect.y + scrollPosition.y;
                            dirtyRect.y = rect.x + rect.width - scrollPosition.x - tempY - dirtyRect.width;
                            int tempW = dirtyRect.width;
                            dirtyRect.width = dirtyRect.height;
                            dirtyRect.height = tempW;
                        } else if (rotation == 180) {
                            bufferCanvas.translate(rect.x + rect.width - scrollPosition.x, rect.y + rect.height - scrollPosition.y);
                            bufferCanvas.rotate(180);
                            dirtyRect.x = rect.x - scrollPosition.x + rect.width - dirtyRect.x - dirtyRect.width;
                            dirtyRect.y = rect.y - scrollPosition.y + rect.height - dirtyRect.y - dirtyRect.height;
                        } else if (rotation == 270) {
                            bufferCanvas.translate(rect.x - scrollPosition.x, rect.y + rect.height - scrollPosition.y);
                            bufferCanvas.rotate(270);
                            int tempX = dirtyRect.x;
                            dirtyRect.x = rect.y + rect.height - scrollPosition.y - dirtyRect.y - dirtyRect.height;
                            dirtyRect.y = tempX - rect.x + scrollPosition.x;
                            int tempW = dirtyRect.width;
                            dirtyRect.width = dirtyRect.height;
                            dirtyRect.height = tempW;
                        }

                        if (reflow) {
                            int vr = dirtyRect.x + dirtyRect.width;
                            int vb = dirtyRect.y + dirtyRect.height;
                            int lastSeenGroup = -1;
                            int lastSeenLine = -1;
                            Vector layout = controller.getPageTextBoxes(i);
                            if (layout != null) {
                                Vector hitAreas;
                                // The hit areas come from the key layoutReflow used for this page:
                                // 1 for the current page, 0 for the previous one, 2 for any other.
                                // A missing entry makes the size call below throw, and the catch
                                // records the pass as failed.
                                if (i == currentPage)
                                    hitAreas = (Vector)hitAreaMap.get(1);
                                else if (i == currentPage - 1)
                                    hitAreas = (Vector)hitAreaMap.get(0);
                                else
                                    hitAreas = (Vector)hitAreaMap.get(2);

                                int sc = hitAreas.size();
                                for (int j = 0; j < sc; j++) {
                                    if (cancelled)
                                        break;

                                    HitArea ha = (HitArea)hitAreas.elementAt(j);
                                    LayoutBlock block = (LayoutBlock)layout.elementAt(ha.blockIndex);

                                    // With a host default color of -1, each colored block's
                                    // background is painted once: lastSeenGroup skips blocks
                                    // already filled.
                                    if (controller.host.defaultColor == -1 && ha.blockIndex > lastSeenGroup) {
                                        lastSeenGroup = ha.blockIndex;
                                        if ((block.color & 0x00ffffff) != 0x00ffffff) {
                                            // fill the column behind consecutive blocks of the same color
                                            Paint paintMargin = new Paint();
                                            paintMargin.setColor(block.color | 0xFF000000);
                                            paintMargin.setStyle(Paint.Style.FILL);
                                            int ml = ha.left;
                                            int mt = ha.top;
                                            int mb = ha.bottom;
                                            // The fill covers consecutive hit areas whose blocks
                                            // share the color; a new rectangle starts whenever the
                                            // left edge changes, and each reaches columnGap to the
                                            // left and one view width across.
                                            for (int k = j + 1; k < sc; k++) {
                                                HitArea ha2 = (HitArea)hitAreas.elementAt(k);
                                                if (ha2.blockIndex != lastSeenGroup) {
                                                    LayoutBlock bk2 = (LayoutBlock)layout.elementAt(ha2.blockIndex);
                                                    if (bk2.color != block.color)
                                                        break;
                                                    lastSeenGroup = ha2.blockIndex;
                                                }

                                                if (ha2.left == ml)
                                                    mb = ha2.bottom;
                                                else {
                                                    bufferCanvas.drawRect(ml - columnGap, mt, ml - columnGap + viewWidth, mb, paintMargin);
                                                    ml = ha2.left;
                                                    mt = ha2.top;
                                                    mb = ha2.bottom;
                                                }
                                            }

                                            bufferCanvas.drawRect(ml - columnGap, mt, ml - columnGap + viewWidth, mb, paintMargin);
                                        }
                                    }

                                    // Only hit areas that overlap the dirty rectangle (edges
                                    // included) are drawn.
                                    if (ha.right >= dirtyRect.x && ha.bottom >= dirtyRect.y && ha.left <= vr && ha.top <= vb) {
                                        if (ha.kind == 0) {
                                            // Line boxes are drawn at scale 1 with no offset,
                                            // since layoutReflow already placed their runs in page
                                            // pixels.
                                            painter.prepare(1, 1, 0, 0, dirtyRect, controller.host);
                                            LineBox lb = (LineBox)block.items.elementAt(ha.itemIndex);
                                            Enumeration f = lb.runs.elements();
                                            while (f.hasMoreElements())
                                                ((GlyphRun)f.nextElement()).draw(painter);

                                            // Highlight rectangles recorded for the line are
                                            // filled with the first run's color forced opaque.
                                            if (lb.rects != null) {
                                                GlyphRun highlight = (GlyphRun)lb.runs.firstElement();
                                                paint.setColor(highlight.color | 0xFF000000);
                                                Enumeration k = lb.rects.elements();
                                                while (k.hasMoreElements()) {
                                                    XYRect hr = (XYRect)k.nextElement();
                                                    bufferCanvas.drawRect(hr.x, hr.y, hr.x + hr.width, hr.y + hr.height, paint);
                                                }
                                            }
                                        } else if (ha.kind == 1 && ha.blockIndex > lastSeenLine) {
                                            lastSeenLine = ha.blockIndex;
                                            painter.prepare(block.scaledWidth, block.sourceWidth, block.originX, block.originY, dirtyRect, controller.host);
                                            Enumeration g = block.items.elements();
                                            while (g.hasMoreElements()) {
                                                Object obj = g.nextElement();
                                                if (obj instanceof TextObject) {
                                                    TextObject txt = (TextObject)obj;
                                                    GlyphRun last = null;
                                                    for (TextLine line = txt.firstLine; line != null; line = line.next) {
                                                        for (Glyph gl = line.firstGlyph; gl != null; gl = gl.next) {
                                                            if (gl.run != last) {
                                                                gl.run.draw(painter);
                                                                last = gl.run;
                                                            }
                                                        }
                                                    }
                                                } else if (obj instanceof AnnotationGroup) {
                                                    Enumeration gf = ((AnnotationGroup)obj).paths.elements();
                                                    while (gf.hasMoreElements()) {
                                                        AnnotationPath path = (AnnotationPath)gf.nextElement();
                                                        path.draw(painter);
                                                    }
                                                } else if (obj instanceof DrawGroup) {
                                                    Enumeration ah = ((DrawGroup)obj).results.elements();
                                                    while (ah.hasMoreElements()) {
                                                        DrawResult result = (DrawResult)ah.nextElement();
                                                        result.draw(painter);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Layout lines are drawn only on the current page, clipped to the
                                // dirty rectangle in page coordinates.
                                if (showNotes && i == currentPage)
                                    drawLayout(dirtyRect);
                            }
                        } else if (!controller.hasBitmap(i) && (drawImages || drawText || drawAnnotations)) {
                            // The painter scales page objects by zoomX / dpiX.
                            painter.prepare(zoomX, dpiX, 0, 0, dirtyRect, controller.host);

                            Vector objects = controller.getPageObjects(i, false);
                            if (objects != null && objects.size() > 0) {
                                // A pass that starts from the first object clears the area to the
                                // host default color before drawing.
                                if (renderResume == 0 && controller.getPageBitmap(i) != null)
                                    bufferCanvas.drawColor(controller.host.defaultColor);

                                count = objects.size();
                                if (count > 0) {
                                    // a trailing object flagged with 4 has the flag cleared and is left out of this pass
                                    PageObject lastObject = (PageObject)objects.lastElement();
                                    if (lastObject instanceof DrawResult) {
                                        DrawResult result = (DrawResult)lastObject;
                                        if ((result.flags & 4) == 4) {
                                            result.flags &= ~4;
                                            count--;
                                        }
                                    }
                                }

                                // Drawing resumes at renderResume, so an earlier partial pass is
                                // not redrawn, and stops as soon as cancelled is set.
                                for (int j = renderResume; j < count && !cancelled; j++)
                                    ((PageObject)objects.elementAt(j)).draw(painter);
                            }
                        }
                    } catch (Exception ex) {
                        // Errors are caught as well as exceptions, so one failing area marks the
                        // pass failed without ending the render thread.
                        Log.e("PageRenderer", "Rendering a page area failed", ex);
                        failed = true;
                    } catch (Error ex) {
                        Log.e("PageRenderer", "Rendering a page area failed", ex);
                        failed = true;
                    } finally {
                        // Restores the canvas state saved for this area whether drawing succeeded
                        // or not.
                        bufferCanvas.restoreToCount(c);
                    }
                }

            }
        }

        // A finished pass stores the object count of the last page it drew and marks the whole
        // view valid. A cancelled or failed pass resets renderResume to 0, so the next pass redraws
        // everything.
        if (!cancelled && !failed) {
            // count holds the object count of the last page drawn in the loop.
            renderResume = count;
            dirtyRects.removeAllElements();
            dirtyRect.set(0, 0, viewWidth, viewHeight);
            if (moveCallback != null)
                moveCallback.onMove(12, currentPage);
        } else {
            renderResume = 0;
        }
    }

    /**
     * Paints one page's bitmap, or a placeholder in the host default color with an optional
     * message, into canvas. An active page is painted once per dirty rectangle, clipped to it (and
     * not at all when none are pending); an inactive page is painted once without clipping.
     */
    private void drawPage(Canvas canvas, XYRect rect, int page, boolean active, boolean loaded, String message) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);	
        Rect clip = rect.toRect();

        Bitmap bitmap;
        // Reflow pages never show a page bitmap.
        if (!reflow)
            bitmap = controller.getPageBitmap(page);
        else
            bitmap = null;

        boolean loaded2 = controller.isPageLoading(page);
        boolean imported = controller.isPageInCache(page);
        boolean doublePage = reflow && controller.hasBitmap(page);

        Enumeration e = dirtyRects.elements();
        // !active keeps the loop running for one unclipped pass; the break at the end makes it
        // exactly one.
        while (e.hasMoreElements() || !active) {
            canvas.save();
            if (active) {
                XYRect dirtyRect = new XYRect((XYRect)e.nextElement());
                canvas.clipRect(dirtyRect.toRect());
            }

            // The bitmap is shown only while the page is neither loading nor reported as in the
            // cache; otherwise the placeholder is drawn.
            if (bitmap != null && !loaded2 && !imported) {
                RectF resizeRect = null;
                // Each rotation moves the origin to the page corner that becomes the bitmap's
                // top-left; for 90 and 270 the target size swaps width and height because the
                // bitmap's x runs along the page's height.
                if (rotation == 0) {
                    resizeRect = new RectF(0, 0, rect.width, rect.height);
                    canvas.translate(rect.x - scrollPosition.x, rect.y - scrollPosition.y);
                } else if (rotation == 90) {
                    resizeRect = new RectF(0, 0, rect.height, rect.width);
                    canvas.translate(rect.x + rect.width - scrollPosition.x, rect.y - scrollPosition.y);
                    canvas.rotate(90);
                } else if (rotation == 180) {
                    resizeRect = new RectF(0, 0, rect.width, rect.height);
                    canvas.translate(rect.x + rect.width - scrollPosition.x, rect.y + rect.height - scrollPosition.y);
                    canvas.rotate(180);
                } else if (rotation == 270) {
                    resizeRect = new RectF(0, 0, rect.height, rect.width);
                    canvas.translate(rect.x - scrollPosition.x, rect.y + rect.height - scrollPosition.y);
                    canvas.rotate(270);
                }

                RectF originalRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Matrix matrix = new Matrix();
                // FILL stretches the bitmap to exactly the page size, ignoring its aspect ratio.
                matrix.setRectToRect(originalRect, resizeRect, Matrix.ScaleToFit.FILL);
                // Drawing happens under the bitmap's monitor and only when it is not recycled,
                // since drawing a recycled Bitmap throws.
                synchronized(bitmap) {
                    if (!bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, matrix, null);

                        // overlay the highlighter bitmap scaled onto the current page
                        Highlighter overlay = highlighter;
                        int current = currentPage;
                        // The overlay is drawn only on the current page and only when the
                        // highlighter has a bitmap for that page.
                        if (canvas != null && resizeRect != null && overlay.bitmap != null && page == current && overlay.page == current) {
                            RectF overlaySource = new RectF(0, 0, overlay.bitmap.getWidth(), overlay.bitmap.getHeight());
                            // The overlay's size and offset are fractions of its bounds, applied
                            // to the page size. Example: bounds 1000 by 1400, bitmap 250 by 350,
                            // origin (500, 700) on a 600 by 840 page gives target (300, 420, 450,
                            // 630).
                            float scaleX = (float)overlay.bitmap.getWidth() / overlay.bounds.width;
                            float scaleY = (float)overlay.bitmap.getHeight() / overlay.bounds.height;
                            float relativeX = ((float)overlay.origin.x - overlay.bounds.x) / overlay.bounds.width;
                            float relativeY = ((float)overlay.origin.y - overlay.bounds.y) / overlay.bounds.height;
                            float left = relativeX * resizeRect.width();
                            float top = relativeY * resizeRect.height();
                            RectF overlayTarget = new RectF(left, top, scaleX * resizeRect.width() + left, resizeRect.height() * scaleY + top);
                            Matrix overlayMatrix = new Matrix();
                            overlayMatrix.setRectToRect(overlaySource, overlayTarget, Matrix.ScaleToFit.FILL);
                            canvas.drawBitmap(overlay.bitmap, overlayMatrix, null);
                        }
                    }
                }
            } else {
                paint.setColor(controller.host.defaultColor);
                // The placeholder clip is in content coordinates, so the canvas is shifted by the
                // scroll position first.
                canvas.translate(-scrollPosition.x, -scrollPosition.y);
                canvas.drawRect(clip, paint);
                // The message is shown only for a loading or cached page, or for a reflowed page
                // that has a bitmap.
                if (message != null && (loaded2 || imported || doublePage))
                    drawCenteredText(canvas, clip, message);
            }

            canvas.restore();
            if (!active)
                break;
        }
    }

    /**
     * Switches to reflow mode around page center and, when siblings is set, lays out the text and
     * image blocks of center - 1 to center + 1 into columns of width by height. It records each
     * page's extent in reflowHeights, builds hit areas for renderDirty and nextHitPosition, and
     * then adjusts the extents for double-page or scrolling modes.
     */
    public final void layoutReflow(int zoom, int center, int width, int height, boolean siblings) {
        reflow = true;
        currentPage = center;
        // Example: referenceSize 160 and zoom 15000 give zoomX 240.
        zoomY  = zoomX  = (referenceSize) * zoom / 10000;

        // Called after reflow is set so updateMargins takes its reflow branch.
        updateMargins();

        // Without siblings, every extent falls back to the view size and no hit areas exist; in
        // single-page mode this makes reflowHeights[1] exactly one view height or width.
        if (!siblings) {
            for (int i = 0; i < 3; i++)
                reflowHeights[i] = 0;
            for (int i = 0; i < 3; i++)
                hitAreaMap.remove(Integer.valueOf(i));
        } else {
            int pageIndex = center - 1;
            for (int i = 0; i < 3; i++) {
                // Neighbours outside 1..pageCount keep their earlier extent and get no new hit
                // areas.
                if (pageIndex + i > 0 && pageIndex + i <= pageCount) {
                    PageLayout pageLayout = controller.document.getPageLayout(pageIndex + i, false);
                    int pageHeight;
                    if (pageLayout != null) {
                        int[] lineState = new int[6];
                        int columnWidth = width - columnGap * 2;
                        int columnHeight = height - columnGap * 2;
                        // The cursor starts past the column's right edge, so nothing can continue
                        // a previous line.
                        int cursorX = columnGap + columnWidth + 1;
                        // Paragraphs are separated by a tenth of the zoom.
                        int paragraphGap = zoomX / 10;
                        pageLayout.reflowBlocks = new Vector(50, 25);
                        boolean measureSpacing = true;
                        boolean wrapColumns = (0x10000 & flags) == 65536;
                        boolean continuous = (flags & 2) == 2;
                        lineState[3] = 1;
                        lineState[0] = 1;
                        Enumeration blocks = pageLayout.contentBlocks.elements();
                        int pageTop = columnGap;
                        int columnLeft = columnGap;
                        int cursorY = columnGap;
                        int baseline = 0;
                        ContentBlock previous = null;
                        while (blocks.hasMoreElements()) {
                            ContentBlock block = (ContentBlock)blocks.nextElement();
                            // Only text blocks that are upright, or at 90 degrees with writing
                            // mode 1, are reflowed; other text blocks are left out.
                            boolean horizontal = !(block.angle > 45 && block.angle < 315 || block.writingMode != 0);
                            boolean vertical = block.angle == 90 && block.writingMode == 1;
                            if (block.kind == 1 && (horizontal || vertical)) {
                                // collect the glyphs of each text line into groups with scaled widths
                                Vector groups = new Vector(20);
                                GlyphGroup group = null;
                                Enumeration texts = block.items.elements();
                                GlyphRun run = null;
                                int fontSize = 0;
                                int sourceSize = 0;
                                int spacing = 0;
                                ScaledFont font = null;
                                // Each text line becomes one glyph group; a line that ends in a
                                // hidden hyphen keeps the group open so the next text item's first
                                // line joins the same word.
                                while (texts.hasMoreElements()) {
                                    boolean hyphenRemoved = false;
                                    TextLine line = ((TextObject)texts.nextElement()).firstLine;
                                    while (line != null) {
                                        boolean lastLine = line.next == null;
                                        if (group == null) {
                                            group = new GlyphGroup();
                                            groups.addElement(group);
                                            group.height = fontSize;
                                            group.spacing = 0;
                                        }
                                        int wideCount = 0;
                                        for (Glyph glyph = line.firstGlyph; glyph != null; glyph = glyph.next) {
                                            // A final hyphen on the last line of an item is
                                            // flagged 0x40 and left out when it continues a word
                                            // and the page is not right-to-left.
                                            if (glyph.next == null && glyph.ch == '-' && lastLine
                                                    && (glyph.continuation != null || line.previous != null) && !pageLayout.rightToLeft) {
                                                // a trailing hyphen is hidden so the word joins the next line
                                                glyph.flags |= 0x40;
                                                hyphenRemoved = true;
                                            } else {
                                                PlacedGlyph placed = new PlacedGlyph();
                                                group.glyphs.addElement(placed);
                                                placed.glyph = glyph;
                                                // Glyphs in this range are counted as wide; the
                                                // count lets a group be split anywhere instead of
                                                // moved whole to the next line.
                                                if (glyph.ch >= '\u3040' && glyph.ch <= '\ufa6a')
                                                    wideCount++;

                                                // Font metrics are recomputed only when the font
                                                // changes between glyphs.
                                                if (run == null || glyph.run.font != run.font) {
                                                    run = glyph.run;
                                                    FontFace face = run.font.face;
                                                    boolean unclamped = face.getType() == 5;
                                                    measureSpacing = face.widths != null || unclamped;
                                                    sourceSize = Math.max(run.font.size * zoomX / dpiX, 1);
                                                    // Large sizes are compressed so big headings do not
                                                    // swamp the column. Example with referenceSize above
                                                    // 190: source size 40 gives 30, above 52 gives 36,
                                                    // below 8 gives 8; otherwise 30 gives 24 and above
                                                    // 36 gives 27.
                                                    if (!unclamped) {
                                                        if (referenceSize > 190) {
                                                            if (sourceSize > 52)
                                                                fontSize = 36;
                                                            else if (sourceSize > 20)
                                                                fontSize = (sourceSize - 20) / 2 + 20;
                                                            else if (sourceSize < 8)
                                                                fontSize = 8;
                                                            else
                                                                fontSize = sourceSize;
                                                        } else if (sourceSize > 36)
                                                            fontSize = 27;
                                                        else if (sourceSize > 18)
                                                            fontSize = (sourceSize - 18) / 2 + 18;
                                                        else if (sourceSize < 8)
                                                            fontSize = 8;
                                                        else
                                                            fontSize = sourceSize;
                                                    } else {
                                                        // Type-5 faces are only capped at 50 and always
                                                        // measure line spacing.
                                                        fontSize = Math.min(sourceSize, 50);
                                                    }

                                                    int textColor = glyph.run.color & 0xffffff;
                                                    // White text inside a white block is replaced by
                                                    // -16777216 so it stays distinct from the block
                                                    // color.
                                                    if (textColor == 16777215 && (block.color & 0xffffff) == 16777215)
                                                        textColor = -16777216;

                                                    int scaleX = run.font.matrix[0];
                                                    int scaleY = run.font.matrix[3];
                                                    int flip;
                                                    // A negative y scale on a type-5 face is kept only
                                                    // as the flip sign passed to the font.
                                                    if (unclamped && scaleY < 0) {
                                                        flip = -1;
                                                        scaleY = -scaleY;
                                                    } else {
                                                        flip = 1;
                                                    }
                                                    // Scales that are not positive, or skew terms larger
                                                    // than the scale, are replaced by 100 on both axes.
                                                    if (scaleX > 0 && scaleY > 0) {
                                                        if ((run.font.matrix[1] != 0 || run.font.matrix[2] != 0)
                                                                && (Math.abs(run.font.matrix[1]) > scaleY
                                                                || Math.abs(run.font.matrix[2]) > scaleX)) {
                                                            scaleY = 100;
                                                            scaleX = 100;
                                                        }
                                                    } else {
                                                        scaleY = 100;
                                                        scaleX = 100;
                                                    }

                                                    // Scaled fonts are shared through the page layout's
                                                    // cache, keyed on all of their parameters.
                                                    int key = ScaledFont.key(fontSize, textColor, true, false, 0, 0.0F, scaleX, 0, 0, flip * scaleY, face);
                                                    font = pageLayout.fontCache.get(key);
                                                    if (font == null) {
                                                        font = new ScaledFont(fontSize, textColor, true, false, 0, 0.0F, scaleX, 0, 0,
                                                                flip * scaleY, 0, face, key);
                                                        pageLayout.fontCache.put(key, font);
                                                    }
                                                    spacing = fontSize / 3;
                                                    if (fontSize > group.height)
                                                        group.height = fontSize;
                                                }

                                                placed.font = font;
                                                if (!horizontal && !vertical) {
                                                    if (block.angle >= 135 && block.angle <= 225)
                                                        placed.width = glyph.right - glyph.left;
                                                    else
                                                        placed.width = glyph.bottom - glyph.top;
                                                } else {
                                                    placed.width = glyph.right - glyph.left;
                                                }
                                                // Widths are scaled by zoom and by the clamp ratio.
                                                // Example: width 60, zoom 150, dpi 300, fontSize 24,
                                                // sourceSize 30 gives 60 * 150 * 24 / 9000 = 24.
                                                placed.width = placed.width * zoomX * fontSize / (dpiX * sourceSize);
                                                group.width += placed.width;
                                            }
                                        }

                                        // Spacing is the gap to the next line, or to the previous
                                        // one for the last line, or half the font size when the
                                        // line stands alone; it is scaled like the glyphs and held
                                        // between fontSize / 3 and fontSize.
                                        if (measureSpacing) {
                                            // gap to the neighbouring line, scaled like the glyphs
                                            spacing = (line.next != null
                                                    ? horizontal ? line.next.left - line.right
                                                    : vertical ? line.next.top - line.bottom
                                                    : block.angle >= 135 && block.angle <= 225 ? line.left - line.next.right
                                                    : line.next.top >= line.bottom ? line.next.top - line.bottom : line.top - line.next.bottom
                                                    : line.previous != null
                                                    ? horizontal ? line.left - line.previous.right
                                                    : vertical ? line.top - line.previous.bottom
                                                    : block.angle >= 135 && block.angle <= 225 ? line.previous.left - line.right
                                                    : line.top >= line.previous.bottom ? line.top - line.previous.bottom : line.previous.top - line.bottom
                                                    : fontSize / 2) * zoomX * fontSize
                                                    / (dpiX * sourceSize);
                                            if (spacing > fontSize)
                                                spacing = fontSize;
                                            else if (spacing < 0)
                                                spacing = fontSize / 3;
                                        }
                                        group.spacing = spacing;
                                        group.wideCount = wideCount;
                                        line = line.next;
                                        // The group is kept only when the item ended in a hidden
                                        // hyphen; otherwise the next line starts a new one.
                                        group = line == null && hyphenRemoved ? group : null;
                                    }
                                }

                                // place the groups into lines and columns
                                GlyphRun current = null;
                                int color = block.color;
                                LayoutBlock target = new LayoutBlock(color, block.kind);
                                int highlightStart = 0;
                                int groupCount = groups.size();
                                int next = 0;
                                GlyphGroup carry = null;
                                boolean highlighting = false;
                                ScaledFont currentFont = null;
                                boolean paragraphStart = true;
                                LineBox lineBox = null;
                                // A group that overflows is split, and its remainder (carry) is
                                // placed before the next group.
                                while (next < groupCount || carry != null) {
                                    GlyphGroup part;
                                    if (carry != null) {
                                        part = carry;
                                        carry = null;
                                    } else {
                                        part = (GlyphGroup)groups.elementAt(next);
                                        next++;
                                    }
                                    int partHeight = part.height;
                                    int partSpacing = part.spacing;
                                    boolean newLine = false;
                                    if (paragraphStart)
                                        newLine = true;
                                    // A group starts a new line at a paragraph start or when it
                                    // does not fit in the rest of the line.
                                    if (paragraphStart && part.width > columnWidth || part.width > columnWidth - (cursorX - columnLeft)) {
                                        newLine = true;
                                        boolean split = false;
                                        if (part.width > columnWidth)
                                            split = true;
                                        // A group with wide glyphs whose first glyph still fits is
                                        // split and continues on the current line.
                                        if (!paragraphStart && part.wideCount > 0
                                                && ((PlacedGlyph)part.glyphs.elementAt(0)).width < columnWidth - (cursorX - columnLeft)) {
                                            split = true;
                                            newLine = false;
                                        }
                                        if (split) {
                                            int total = part.glyphs.size();
                                            int cut = 0;
                                            int wide = 0;
                                            int lastWide = -1;
                                            int used;
                                            if (newLine)
                                                used = 0;
                                            else
                                                used = cursorX - columnLeft;
                                            // Glyphs are taken until the next would overflow the
                                            // column; at least one is always taken, so the split
                                            // always makes progress.
                                            for (; cut < total; cut++) {
                                                PlacedGlyph placed = (PlacedGlyph)part.glyphs.elementAt(cut);
                                                if (placed.width + used > columnWidth && cut > 0)
                                                    break;
                                                if (placed.glyph.ch >= '\u3040') {
                                                    wide++;
                                                    lastWide = cut;
                                                }
                                                used = placed.width + used;
                                            }
                                            // If narrow glyphs follow the last wide glyph, the cut
                                            // moves back to just after that wide glyph, keeping a
                                            // following '.' on the line.
                                            if (lastWide < cut - 1 && cut < total && lastWide > 0) {
                                                cut = lastWide + 1;
                                                Vector glyphs = part.glyphs;
                                                lastWide++;
                                                if (((PlacedGlyph)glyphs.elementAt(lastWide)).glyph.ch == '.')
                                                    cut++;
                                            }
                                            // The remaining glyphs become a new group with the
                                            // same height and spacing; the part keeps only the
                                            // first cut glyphs.
                                            carry = new GlyphGroup();
                                            carry.glyphs = new Vector(total - cut);
                                            carry.height = part.height;
                                            carry.spacing = part.spacing;
                                            carry.width = 0;
                                            carry.wideCount = part.wideCount - wide;
                                            for (int k = cut; k < total; k++) {
                                                PlacedGlyph placed = (PlacedGlyph)part.glyphs.elementAt(k);
                                                carry.glyphs.addElement(placed);
                                                carry.width = placed.width + carry.width;
                                            }
                                            part.glyphs.setSize(cut);
                                        }
                                    }

                                    int savedLeft;
                                    if (newLine) {
                                        // Ending a line finishes the open run at the cursor,
                                        // closes any open highlight at the line end, and stores
                                        // the line box in the block.
                                        if (current != null) {
                                            current.finish(cursorX, cursorY);
                                            if (lineBox == null)
                                                lineBox = new LineBox();
                                            lineBox.addRun(current);
                                            if (highlighting) {
                                                lineBox.addRect(highlightStart, cursorX, baseline);
                                                highlightStart = columnLeft;
                                            }
                                            target.addLine(lineBox);
                                            lineBox = null;
                                            current = null;
                                        }
                                        if (paragraphStart) {
                                            // The paragraph gap is skipped for the first line at
                                            // the top of a page.
                                            cursorY = cursorY != pageTop ? cursorY + paragraphGap : cursorY;
                                            paragraphStart = false;
                                        }
                                        // Lines are 135% of the group height. Example: 24 gives
                                        // 32.
                                        int lineHeight = partHeight * 135 / 100;
                                        cursorY += lineHeight;
                                        // An overflowing line moves to the next column in wrap
                                        // mode, or to the next page height in continuous mode;
                                        // otherwise it runs past the column.
                                        if (cursorY > columnHeight + pageTop) {
                                            if (wrapColumns) {
                                                columnLeft += width;
                                                cursorY = pageTop + lineHeight;
                                            } else if (continuous) {
                                                pageTop += height;
                                                cursorY = lineHeight + pageTop;
                                            }
                                        }
                                        baseline = cursorY - partHeight / 4;
                                        savedLeft = columnLeft;
                                    } else {
                                        // A group on the same line starts at the cursor;
                                        // columnLeft is borrowed for that and restored after the
                                        // glyph loop.
                                        savedLeft = columnLeft;
                                        columnLeft = cursorX;
                                    }

                                    int total = part.glyphs.size();
                                    int x = columnLeft;
                                    for (int k = 0; k < total; k++) {
                                        PlacedGlyph placed = (PlacedGlyph)part.glyphs.elementAt(k);
                                        Glyph glyph = placed.glyph;
                                        // A new glyph run starts at the first glyph and whenever
                                        // the font changes.
                                        if (current == null || placed.font != currentFont) {
                                            if (current != null) {
                                                current.finish(x, cursorY);
                                                if (lineBox == null)
                                                    lineBox = new LineBox();
                                                lineBox.addRun(current);
                                            }
                                            currentFont = placed.font;
                                            XYRect bounds = new XYRect(x, cursorY - (partHeight + 2), partHeight, partHeight + 4);
                                            current = new GlyphRun(bounds, currentFont);
                                        }
                                        // Flag 1 opens a highlight at this glyph's x and flag 0x20
                                        // closes it, adding a rectangle to the line box.
                                        if (!highlighting && (glyph.flags & 1) != 0) {
                                            highlightStart = x;
                                            highlighting = true;
                                        }
                                        glyph.layoutTop = baseline - partHeight * 3 / 4;
                                        glyph.layoutBottom = partHeight / 4 + baseline;
                                        boolean attached = false;
                                        if (glyph.ch >= '\u00b4') {
                                            // combining marks keep their offset to the neighbouring glyph
                                            boolean combining = false;
                                            if (glyph.ch == '\u00b4') {
                                                combining = true;
                                            } else if (glyph.ch >= '\u02b0' && glyph.ch <= '\u0362') {
                                                combining = true;
                                            } else if (glyph.ch >= '\u0901' && glyph.ch <= '\u0963') {
                                                if (glyph.ch >= '\u0901' && glyph.ch <= '\u0903') {
                                                    combining = true;
                                                } else if (glyph.ch == '\u093c') {
                                                    combining = true;
                                                } else if (glyph.ch >= '\u0941' && glyph.ch <= '\u0948') {
                                                    combining = true;
                                                } else if (glyph.ch == '\u094d') {
                                                    combining = true;
                                                } else if (glyph.ch >= '\u0951' && glyph.ch <= '\u0954') {
                                                    combining = true;
                                                } else if (glyph.ch >= '\u0962' && glyph.ch <= '\u0963') {
                                                    combining = true;
                                                }
                                            }
                                            // A combining mark is placed at its original offset
                                            // from the following glyph when that glyph starts
                                            // further left, or, on right-to-left pages, from the
                                            // preceding glyph; a placed mark does not advance x.
                                            if (combining) {
                                                if (k < total - 1) {
                                                    Glyph following = ((PlacedGlyph)part.glyphs.elementAt(k + 1)).glyph;
                                                    if (following.left < glyph.left) {
                                                        int markX = glyph.left + x - following.left;
                                                        glyph.layoutLeft = markX;
                                                        glyph.layoutRight = placed.width + markX;
                                                        current.addGlyph(glyph.ch, glyph.code, markX, baseline);
                                                        attached = true;
                                                    }
                                                }
                                                if (!attached & pageLayout.rightToLeft && k > 0) {
                                                    Glyph preceding = ((PlacedGlyph)part.glyphs.elementAt(k - 1)).glyph;
                                                    if (preceding.right > glyph.left) {
                                                        int markX = glyph.left + x - preceding.right;
                                                        glyph.layoutLeft = markX;
                                                        glyph.layoutRight = placed.width + markX;
                                                        current.addGlyph(glyph.ch, glyph.code, markX, baseline);
                                                        attached = true;
                                                    }
                                                }
                                            }
                                        }
                                        if (!attached) {
                                            glyph.layoutLeft = x;
                                            glyph.layoutRight = placed.width + x;
                                            current.addGlyph(glyph.ch, glyph.code, x, baseline);
                                            x += placed.width;
                                        }
                                        if ((glyph.flags & 0x20) != 0) {
                                            if (lineBox == null)
                                                lineBox = new LineBox();
                                            lineBox.addRect(highlightStart, x, baseline);
                                            highlighting = false;
                                        }
                                    }
                                    columnLeft = savedLeft;
                                    // The next group starts after this one plus its line spacing.
                                    cursorX = x + partSpacing;
                                }
                                if (current != null) {
                                    current.finish(cursorX, cursorY);
                                    if (lineBox == null)
                                        lineBox = new LineBox();
                                    lineBox.addRun(current);
                                    target.addLine(lineBox);
                                }
                                // The reflowed bounds are written back to the source block.
                                block.reflowLeft = target.left;
                                block.reflowTop = target.top;
                                block.reflowRight = target.right;
                                block.reflowBottom = target.bottom;
                                pageLayout.reflowBlocks.addElement(target);
                                cursorX = columnLeft;
                            } else if (block.kind == 2 || block.kind == 3) {
                                // images are scaled down to fit the column
                                boolean newParagraph = !(previous != null && previous.kind == 2 && previous.left == block.left
                                        && previous.right == block.right && block.top <= previous.bottom
                                        && block.top >= previous.bottom - 1);
                                int imageWidth = block.right - block.left;
                                int imageHeight = block.bottom - block.top;
                                int scaledWidth;
                                // Images larger than the column are scaled to fit while keeping
                                // their aspect ratio. Example: 1200 by 400 in a 500 by 700 column
                                // becomes 500 by 166.
                                if (imageWidth <= columnWidth && imageHeight <= columnHeight) {
                                    scaledWidth = imageWidth;
                                } else if ((float)imageWidth / columnWidth > (float)imageHeight / columnHeight) {
                                    imageHeight = imageHeight * columnWidth / imageWidth;
                                    scaledWidth = columnWidth;
                                } else {
                                    scaledWidth = imageWidth * columnHeight / imageHeight;
                                    imageHeight = columnHeight;
                                }
                                if (newParagraph && cursorY != pageTop)
                                    cursorY += paragraphGap;
                                // An image that does not fit goes to the next column in wrap mode,
                                // or the next page in continuous mode.
                                if (cursorY + imageHeight > columnHeight + pageTop) {
                                    if (wrapColumns) {
                                        columnLeft += width;
                                        cursorY = pageTop;
                                    } else if (continuous) {
                                        pageTop += height;
                                        cursorY = pageTop;
                                    }
                                }
                                LayoutBlock target = new LayoutBlock(block.color, block.kind);
                                // The target spans the whole column; the image is centered in it,
                                // and the origin maps the source block's top-left to the scaled
                                // position, using the horizontal scale for both axes.
                                int indent = (columnWidth - scaledWidth) / 2;
                                target.left = columnLeft;
                                target.top = cursorY;
                                target.right = columnLeft + columnWidth;
                                target.bottom = target.top + imageHeight;
                                target.scaledWidth = scaledWidth;
                                target.sourceWidth = imageWidth;
                                int shift = -(block.left * scaledWidth / imageWidth);
                                target.originX = indent + target.left + shift;
                                target.originY = -(block.top * scaledWidth / imageWidth) + target.top;
                                block.reflowLeft = target.left;
                                block.reflowTop = target.top;
                                block.reflowRight = target.right;
                                block.reflowBottom = target.bottom;
                                pageLayout.reflowBlocks.addElement(target);
                                Enumeration items = block.items.elements();
                                while (items.hasMoreElements()) {
                                    Object item = items.nextElement();
                                    if (item instanceof TextObject) {
                                        target.addText((TextObject)item);
                                        continue;
                                    }
                                    if (item instanceof AnnotationGroup) {
                                        AnnotationGroup annotations = (AnnotationGroup)item;
                                        target.items.addElement(annotations);
                                        continue;
                                    }
                                    if (item instanceof DrawGroup) {
                                        DrawGroup drawings = (DrawGroup)item;
                                        target.items.addElement(drawings);
                                    }
                                }
                                cursorY = imageHeight + cursorY;
                            }
                            previous = block;
                        }
                        // In wrap mode the page extent is the right edge of the last column;
                        // otherwise it is the bottom of the last line, each plus the gap.
                        pageHeight = wrapColumns ? columnLeft + columnWidth + columnGap : cursorY + columnGap;
                    } else {
                        pageHeight = 0;
                    }
                    reflowHeights[i] = pageHeight;
                }
            }
        }

        // Hit areas are built for every page with a non-zero extent: one per line box of a text
        // block, and one per image or drawing block. Each records the block's index in the
        // text-box list and the line's index within the block.
        boolean double2 = isDoublePage();
        boolean horiz = isHorizontal();
        int index = center - 1;
        for (int i = 0; i < 3; i++) {
            if (reflowHeights[i] > 0) {
                Vector layout = controller.getPageTextBoxes(index + i);
                Vector hitAreas = new Vector(100, 50);
                int count = 0;
                Enumeration e = layout.elements();
                while (e.hasMoreElements()) {
                    LayoutBlock block = (LayoutBlock)e.nextElement();
                    if (block.kind == 1) {
                        int group = 0;
                        Enumeration f = block.items.elements();
                        while (f.hasMoreElements()) {
                            Object item = f.nextElement();
                            if (item instanceof LineBox) {
                                LineBox line = (LineBox)item;
                                hitAreas.addElement(new HitArea(line.left, line.top, line.right, line.bottom, 0, count, group));
                                group++;
                            }
                        }
                    } else if (block.kind == 2 || block.kind == 3) {
                        // In double-page stacked mode, image blocks are cut into 20-pixel bands.
                        // Example: height 50 gives (50 + 19) / 20 = 3 bands.
                        if (double2 && horiz) {
                            int blocks = (block.bottom - block.top + 20 - 1) / 20;
                            int bottom = block.top;
                            for (int j = 0; j < blocks; j++) {
                                hitAreas.addElement(new HitArea(block.left, bottom, block.right, bottom + 20, 1, count, j));
                                bottom += 20;
                            }
                        } else {
                            hitAreas.addElement(new HitArea(block.left, block.top, block.right, block.bottom, 1, count, 0));
                        }
                    }
                    count++;
                }
                hitAreaMap.put(Integer.valueOf(i), hitAreas);
            }
        }

        if (double2) {
            // In stacked double-page mode, the current page and every laid-out neighbour are at
            // least one view high minus the borders.
            if (horiz) {
                for (int i = 0; i < 3; i++) {
                    if (i == 1)
                        reflowHeights[i] = Math.max(reflowHeights[i], height - borderY * 2);
                    else if (reflowHeights[i] > 0)
                        reflowHeights[i] = Math.max(reflowHeights[i], height - borderY * 2);
                }
            } else {
                // Side by side, the current page's width is rounded up to whole view widths.
                // Example: 2500 in a 1000 view gives 3000.
                int parts = Math.max(1, (reflowHeights[1] + width - 1) / width);
                reflowHeights[1] = parts * width;
            }
        } else {
            // Otherwise the current page is extended to the last scroll stop that nextHitPosition
            // reaches, plus one view.
            Position before = getCurrentPagePosition();
            Position after = getMaxPosition();
            if (horiz)
                reflowHeights[1] = after.y - before.y + height;
            else
                reflowHeights[1] = after.x - before.x + width;
        }

        // Page extents changed, so the cached content size is cleared.
        clearContentSize();
    }

    public final Position getCurrentPagePosition() {
        XYRect rect = getPageRect(currentPage, false);
        return new Position(rect.x, rect.y);
    }

    /**
     * Walks back from the page at the view center to one that ends before the view's leading edge,
     * then forward to the first page that reaches past that edge. It returns 1 when none does.
     */
    private int firstVisiblePage() {
        int page = pageAt(null);
        int start = 1;
        if (isHorizontal()) {
            int top = scrollPosition.y;
            for (int i = page; i > 0; i--) {
                XYRect rect = getPageRect(i, false);
                if (rect.y + rect.height <= top) {
                    start = i;
                    break;
                }
            }

            for (int i = start; i <= pageCount; i++) {
                XYRect rect = getPageRect(i, false);
                if (rect.y + rect.height > top)
                    return i;
            }
        } else {
            int left = scrollPosition.x;
            for (int i = page; i > 0; i--) {
                XYRect rect = getPageRect(i, false);
                if (rect.x + rect.width <= left) {
                    start = i;
                    break;
                }
            }

            for (int i = start; i <= pageCount; i++) {
                XYRect rect = getPageRect(i, false);
                if (rect.x + rect.width > left)
                    return i;
            }
        }

        return 1;
    }

    /**
     * Extends from page while the next page starts before the view's far edge.
     */
    private int lastVisiblePage(int page) {
        if (isHorizontal()) {
            int bottom = scrollPosition.y + viewHeight;
            for (int i = page + 1; i <= pageCount; i++) {
                if (getPageRect(i, false).y >= bottom)
                    break;
                page = i;
            }
        } else {
            int right = scrollPosition.x + viewWidth;
            for (int i = page + 1; i <= pageCount; i++) {
                if (getPageRect(i, false).x >= right)
                    break;
                page = i;
            }
        }

        return page;
    }

    /**
     * Returns the page under the view center: page 1 when scrolled within a border of the start,
     * the last page within a border of the end. Otherwise it scans forward from a page that ends
     * left of (or above) the view, allowing half a border on each side, and falls back to
     * currentPage.
     */
    public final int pageAt(Position position) {
        int page = 1;
        if (!isHorizontal()) {
            int left = position == null ? scrollPosition.x : position.x;
            if (left <= borderX)
                return page;
            if (left >= getContentSize().x - viewWidth - borderX)
                return pageCount;

            int center = left + viewWidth / 2;
            int tolerance = borderX / 2;
            for (int i = currentPage; i > 0; i--) {
                XYRect rect = getPageRect(i, false);
                if (rect.x + rect.width + tolerance <= left) {
                    page = i;
                    break;
                }
            }

            for (int i = page; i <= pageCount; i++) {
                XYRect rect = getPageRect(i, false);
                if (center >= rect.x - tolerance && center <= rect.x + rect.width + tolerance)
                    return i;
            }
        } else {
            int top = position == null ? scrollPosition.y : position.y;
            if (top <= borderY)
                return page;
            if (top >= getContentSize().y - viewHeight - borderY)
                return pageCount;

            int center = top + viewHeight / 2;
            int tolerance = borderY / 2;
            for (int i = currentPage; i > 0; i--) {
                XYRect rect = getPageRect(i, false);
                if (rect.y + rect.height + tolerance <= top) {
                    page = i;
                    break;
                }
            }

            for (int i = page; i <= pageCount; i++) {
                XYRect rect = getPageRect(i, false);
                if (center >= rect.y - tolerance && center <= rect.y + rect.height + tolerance)
                    return i;
            }
        }

        return currentPage;
    }

    /**
     * Returns the scroll position that brings the first current-page hit area beyond the view's
     * far edge to the top (less two gaps) or to the left (less one gap), or null when none
     * remains. Hit areas are page-relative, so the page origin is added.
     */
    public final Position nextHitPosition(Position position) {
        Vector hits = (Vector)hitAreaMap.get(1);
        if (hits != null && hits.size() > 0) {
            XYRect page = getPageRect(currentPage, false);
            if (isHorizontal()) {
                int bottomLimit = position.y + viewHeight;
                int sc = hits.size();
                for (int i = 0; i < sc; i++) {
                    HitArea ha = (HitArea)hits.elementAt(i);
                    if (ha.bottom + page.y > bottomLimit)
                        return new Position(page.x, ha.top + page.y - columnGap * 2);
                }
                return null;
            }

            int rightLimit = position.x + viewWidth;
            int sc = hits.size();
            for (int i = 0; i < sc; i++) {
                HitArea ha = (HitArea)hits.elementAt(i);
                if (ha.left + page.x > rightLimit)
                    return new Position(ha.left + page.x - columnGap, page.y);
            }
        }
        return null;
    }

    /**
     * Maps a view-relative point to the page it lies on, counting the border around each page as
     * part of it; it returns 1 when no page matches.
     */
    public final int findVisiblePage(Position position) {
        int page = firstVisiblePage();
        if (isHorizontal()) {
            int y = position.y + scrollPosition.y;
            for (int i = page; i <= pageCount; i++) {
                XYRect rect = getPageRect(i, false);
                if (y >= rect.y - borderY && y <= rect.y + rect.height + borderY)
                    return i;
            }
        } else {
            int x = position.x + scrollPosition.x;
            for (int i = page; i <= pageCount; i++) {
                XYRect rect = getPageRect(i, false);
                if (x >= rect.x - borderX && x <= rect.x + rect.width + borderX)
                    return i;
            }
        }

        return 1;
    }

    /**
     * Computes and caches the scrollable size: along the stacking axis, the end of the last page
     * plus one border; across it, the widest page at zoomX (0 in reflow). In fit-width mode the
     * current page's height is used.
     */
    public final Position getContentSize() {
        boolean cached = contentSize.x != 0 || contentSize.y != 0;
        if (!cached) {
            XYRect lastPage = getPageRect(pageCount, false);
            if (isHorizontal()) {
                if (reflow)
                    contentSize.x = 0;
                else
                    contentSize.x = maxPageWidth * zoomX / dpiX + borderX * 2;
                contentSize.y = lastPage.y + lastPage.height + borderY;
            } else {
                if (reflow) {
                    contentSize.y = 0;
                } else if (isFitWidthMode()) {
                    XYRect srcRect = getPageSize(currentPage, true);
                    contentSize.y = srcRect.height * zoomX / dpiX + borderY * 2;
                } else {
                    contentSize.y = maxPageHeight * zoomX / dpiX + borderY * 2;
                }
                contentSize.x = lastPage.x + lastPage.width + borderX;
            }
        }

        return contentSize;
    }

    private boolean hasMargins() {
        return borderX > 0 || borderY > 0;
    }

    /**
     * Draws message centered in rect, one line per newline-separated section. Example: three lines
     * with spacing 20 and center y 100 put baselines at 70, 90 and 110.
     */
    public static void drawCenteredText(Canvas canvas, Rect rect, String message) {
        String[] sections = Pattern.compile("\n").split(message);
        Paint paint = new Paint();
        paint.setColor(0xFFCCCCCC);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineSpacing = paint.getFontSpacing();
        float left = rect.centerX();
        float top = rect.centerY() - sections.length * lineSpacing / 2;

        for (int i = 0; i < sections.length; i++)
            canvas.drawText(sections[i], left, top + i * lineSpacing, paint);
    }

    /**
     * In reflow and double-page modes every page counts as active unless the current device
     * profile supports the mode; otherwise only currentPage is active.
     */
    private boolean isActivePage(int page) {
        DeviceProfile profile = DeviceProfile.current;
        if (reflow)
            return profile == null || !profile.supportsReflow() || page == currentPage;
        if (isDoublePage())
            return profile == null || !profile.supportsDoublePage() || page == currentPage;
        return page == currentPage;
    }

    private boolean isDoublePage() {
        return (flags & 1) == 1;
    }

    private void cancelRender() {
        // The flag is set before taking the monitor, so a pass holding it in run stops early and
        // the lock is released quickly.
        cancelled = true;

        synchronized (this) {
            // Clearing renderRequest drops any pass asked for but not started yet.
            renderRequest = 0;
            notify();
        }
    }

    /**
     * Example: dpi 300, view height 810, no margin, maxPageHeight 3200, referenceSize 150: yScale
     * 7500, zoom 5000; zoomForMode then gives 75, for a page 800 pixels high. A page too wide at
     * that scale loses another margin; a zero divisor returns 10000.
     */
    public final int fitHeightZoom() {
        int zoom;
        try {
            int windowW = viewHeight - 10 - margin;
            int yScale = dpiY * windowW * 100 / (maxPageHeight);
            if (maxPageWidth * yScale / ((dpiY) * 100) > viewWidth)
                yScale = (windowW - margin) * (dpiY) * 100 / (maxPageHeight);
            zoom = (yScale * 100 / (referenceSize));
        } catch (ArithmeticException e) {
            zoom = 10000;
        }
        return zoom;
    }

    /**
     * Values 0 to 3 select fit page, height, width or minimum; any other value is used as the zoom
     * itself.
     */
    public final int zoomForMode(int fitMode) {
        switch (fitMode) {
            case 0:
                fitMode = fitPageZoom();
                break;
            case 1:
                fitMode = fitHeightZoom();
                break;
            case 2:
                fitMode = fitWidthZoom();
                break;
            case 3:
                fitMode = fitMinZoom();
                break;
        }
        return referenceSize * fitMode / 10000;
    }

    /**
     * Fits the given page size on both axes and returns the smaller zoom, shrinking each axis by
     * the margin again when the other axis would overflow.
     */
    public final int zoomToFit(int pageWidth, int pageHeight) {
        int zoom;
        try {
            int windowW = viewWidth - 10 - margin;
            int xScale = dpiX * windowW * 100 / pageWidth;
            if (pageHeight * xScale / (dpiX * 100) > viewHeight)
                xScale = (windowW - margin) * dpiX * 100 / pageWidth;
            int windowH = viewHeight - 10 - margin;
            int yScale = dpiY * windowH * 100 / pageHeight;
            if (pageWidth * yScale / (dpiY * 100) > viewWidth)
                yScale = (windowH - margin) * dpiY * 100 / pageHeight;
            zoom = Math.min(xScale * 100 / referenceSize, yScale * 100 / referenceSize);
        } catch (ArithmeticException e) {
            zoom = 10000;
        }
        return zoom;
    }

    public final void setBackground(Drawable drawable) {
        this.background = drawable;
        // Margins depend on whether a background exists, so they are recomputed.
        updateMargins();
    }

    /**
     * Marks the whole view for rendering and empties the valid region, so the next draw does not
     * shift old pixels; forceRedraw also restarts page objects from the first one.
     */
    public final void invalidate(boolean forceRedraw) {
        cancelRender();

        synchronized (dirtyRects) {
            if (forceRedraw)
                renderResume = 0;
            dirtyRects.removeAllElements();
            dirtyRects.addElement(new XYRect(0, 0, viewWidth, viewHeight));
            dirtyRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Zoom that fits the largest page size in the view with a 10-pixel allowance plus the margin.
     */
    public final int fitPageZoom() {
        int zoom;
        try {
            zoom = Math.min((viewWidth - 10 - margin) * dpiX * 100 / (maxPageWidth), (viewHeight - 10 - margin) * dpiY * 100 / (maxPageHeight)) * 100 / (referenceSize);
        } catch (ArithmeticException e) {
            zoom = 10000;
        }
        return zoom;
    }

    /**
     * Same as fitPageZoom for one page, loading its size first.
     */
    public final int fitPageZoomOf(int page) {
        XYRect rect = getPageSize(page, true);
        int zoom;
        try {
            zoom = Math.min((viewWidth - 10 - margin) * dpiX * 100 / (rect.width), (viewHeight - 10 - margin) * dpiY * 100 / (rect.height)) * 100 / (referenceSize);
        } catch (ArithmeticException e) {
            zoom = 10000;
        }
        return zoom;
    }

    /**
     * Returns a page's size and its offset along the stacking axis, in source pixels. A loaded
     * size is cached and swapped for 90 and 270 rotation; an unloaded page gets the default size
     * and is not cached.
     */
    public final XYRect getPageSize(int page, boolean load) {
        XYRect rect;

        if (pageRects[page] != null) {
            rect = pageRects[page];
        } else {
            rect = new XYRect();
            if (load) {
                IntPoint size = controller.getScaledPageSize(page, dpiX, dpiY);
                rect.width = size.x;
                rect.height = size.y;

                if (rotation == 90 || rotation == 270) {
                    int temp = rect.width;
                    rect.width = rect.height;
                    rect.height = temp;
                }

                pageRects[page] = rect;
            } else {
                rect.width = defaultPageWidth;
                rect.height = defaultPageHeight;
            }

            // The offset follows the previous cached page, or the sum of earlier pages with
            // defaults for unknown ones. Example: default height 3300 with pages 1 and 2 unknown
            // puts page 3 at 6600.
            if (isHorizontal()) {
                if (pageRects[page - 1] != null) {
                    XYRect last = pageRects[page - 1];
                    rect.y = last.y + last.height;
                } else {
                    for (int i = 1; i < page; i++) {
                        XYRect last = pageRects[i];
                        if (last != null)
                            rect.y = last.y + last.height;
                        else
                            rect.y += defaultPageHeight;
                    }
                }

                // A page whose size differs from the default moves every later cached page so
                // offsets stay contiguous.
                if (rect.height != defaultPageHeight) {
                    int top = rect.y + rect.height;
                    for (int i = page + 1; i < pageRects.length; i++) {
                        XYRect last = pageRects[i];
                        if (last != null) {
                            last.y = top;
                            top += last.height;
                        } else {
                            top += defaultPageHeight;
                        }
                    }
                }
            } else {
                if (pageRects[page - 1] != null) {
                    XYRect last = pageRects[page - 1];
                    rect.x = last.x + last.width;
                } else {
                    for (int i = 1; i < page; i++) {
                        XYRect last = pageRects[i];
                        if (last != null)
                            rect.x = last.x + last.width;
                        else
                            rect.x += defaultPageWidth;
                    }
                }

                if (rect.width != defaultPageWidth) {
                    int left = rect.x + rect.width;
                    for (int i = page + 1; i < pageRects.length; i++) {
                        XYRect last = pageRects[i];
                        if (last != null) {
                            last.x = left;
                            left += last.width;
                        } else {
                            left += defaultPageWidth;
                        }
                    }
                }
            }

            // Any size that differs or sets a new extreme clears the cached content size; a new
            // minimum also recomputes the margins.
            if (rect.width != defaultPageWidth || rect.height != defaultPageHeight || rect.width < minPageWidth || rect.width > maxPageWidth || rect.height < minPageHeight || rect.height > maxPageHeight) {
                clearContentSize();
                if (rect.width < minPageWidth) {
                    minPageWidth = rect.width;
                    updateMargins();
                } else if (rect.width > maxPageWidth) {
                    maxPageWidth = rect.width;
                }

                if (rect.height < minPageHeight) {
                    minPageHeight = rect.height;
                    updateMargins();
                } else if (rect.height > maxPageHeight) {
                    maxPageHeight = rect.height;
                }
            }
        }

        return rect;
    }

    /**
     * Only stores the size; dirty areas and margins are refreshed by invalidate and updateMargins.
     */
    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Fits the largest page into the source dimensions, with the shorter side taken as width.
     */
    public final int fitMinZoom() {
        int zoom;
        try {
            int xBound = Math.min(sourceWidth, sourceHeight);
            int yBound = Math.max(sourceWidth, sourceHeight);
            zoom = (Math.min((xBound - 10 - margin) * dpiX * 100 / (maxPageWidth), (yBound - 10 - margin) * dpiY * 100 / (maxPageHeight)) * 100 / (referenceSize));
        } catch (ArithmeticException e) {
            zoom = 10000;
        }
        return zoom;
    }

    public final XYRect getPageRectOf(int page) {
        return getPageRect(page, false);
    }

    /**
     * Width counterpart of fitHeightZoom.
     */
    public final int fitWidthZoom() {
        int zoom;
        try {
            int windowW = viewWidth - 10 - margin;
            int xScale = dpiX * windowW * 100 / (maxPageWidth);
            if (maxPageHeight * xScale / (dpiX * 100) > viewHeight)
                xScale = (windowW - margin) * dpiX * 100 / (maxPageWidth);
            zoom = (xScale * 100 / (referenceSize));
        } catch (ArithmeticException e) {
            zoom = 10000;
        }
        return zoom;
    }

    /**
     * Sets the page gaps: in reflow, none across and 5 between pages unless continuous. In
     * continuous mode the gap centers the smallest page at the smaller of the fit-page zoom and
     * referenceSize / 4, at least 40. Example: view 1080, zoom 75, width 2480 gives 230.
     */
    public final void updateMargins() {
        if (reflow) {
            borderX = 0;
            if (isContinuous()) {
                borderY = 0;
            } else {
                borderY = (5);
            }
        } else if (isContinuous()) {
            int minZoom = Math.min(zoomForMode(0), zoomForMode(2500));
            if (isWrapMode()) {
                borderX = (viewWidth - minZoom * minPageWidth / (dpiX)) / 2;
                borderX = Math.max(borderX, 40);
                borderY = (5);
            } else {
                borderY = (viewHeight - minZoom * minPageHeight / (dpiY)) / 2 + (4);
                borderY = Math.max(borderY, 40);
                borderX = (5);
            }
        } else {
            borderY = (5);
            borderX = (5);
        }
        // With no visible border color and no background, pages are packed without vertical gaps.
        if (borderColor == Color.TRANSPARENT && background == null)
            borderY = 0;
    }

    /**
     * Follows nextHitPosition from the current page until it returns null, giving the last scroll
     * stop.
     */
    public final Position getMaxPosition() {
        Position before = getCurrentPagePosition();
        while (true) {
            Position position = nextHitPosition(before);
            if (position == null)
                return before;
            before = position;
        }
    }

    /**
     * Allocates the 1-based size cache, takes page 1 as default, minimum and maximum, and preloads
     * pages 2 to 10.
     */
    public final void initPageSizes() {
        pageRects = new XYRect[pageCount + 1];
        XYRect srcRect = getPageSize(1, true);
        defaultPageWidth = minPageWidth = maxPageWidth = srcRect.width;
        defaultPageHeight = minPageHeight = maxPageHeight = srcRect.height;
        for (int i = 2; i <= Math.min(10, pageCount); i++)
            getPageSize(i, true);
    }

    public final void clearContentSize() {
        contentSize.y = 0;
        contentSize.x = 0;
    }

    public final boolean isFitWidthMode() {
        return (flags & 262144) == 262144;
    }

    public final boolean isWrapMode() {
        return (flags & 65536) == 65536;
    }

    public final boolean isContinuous() {
        return (flags & 2) == 2;
    }

    public final boolean isHorizontal() {
        return (flags & 131072) == 131072;
    }

    /**
     * Waits on this object's monitor until draw or cancelRender sets a request, runs renderDirty
     * while holding it for 1, and returns for 2. An interrupt clears the request unless it is a
     * stop; other throwables are rethrown unless a stop was requested.
     */
    @Override
    public final void run() {
        while (true) {
            synchronized (this) {
                try {
                    while (renderRequest == 0)
                        wait();
                    if (renderRequest == 1)
                        renderDirty();
                } catch (InterruptedException ex) {
                    if (renderRequest == 2)
                        return;

                    renderRequest = 0;
                    continue;
                } catch(Throwable t) {
                    if (renderRequest != 2) {
                        renderRequest = 0;
                        throw t;
                    }
                    return;
                }

                if (renderRequest == 2)
                    return;

                renderRequest = 0;
            }
        }
    }
}
