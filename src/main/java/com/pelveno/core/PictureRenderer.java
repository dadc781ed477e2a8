package com.pelveno.core;

import android.graphics.Bitmap;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.IntPoint;
import com.b.a.a.geometry.MoveCallback;
import com.b.a.a.geometry.XYRect;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PictureRenderer extends ContentRenderer
{
    // -----------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------

    private LayerState layer;
    /** Pending glyph accumulating consecutive text chars. */
    TextRun pendingGlyph;
    /** Last text run added, kept back so following chars can join it. */
    private TextRun lastGlyph;

    private IndirectRef2 clipSource;
    private int lastCross;
    private int lastMain;

    // State for glyph chaining
    private int lastLeft, lastTop, lastSkewA, lastSkewB, lastFlags;

    int cellWidth, cellHeight;
    public Vector items;
    /** Receives ops drawn in mode 1 outside an active layer while page selection is enabled. */
    public Vector deferred;

    private boolean flushPending = false;
    /** Current op target. */
    Vector pending;
    private Vector batch;
    private int countedItems;
    private int totalSize;
    /** Draw mode; 1 sends ops to the deferred list. */
    int flushMode;
    /** Layer id given to ops drawn in mode 1. */
    int modeArg;
    public int width;
    DrawState state;

    int drawnCount;
    public int height;
    public int offsetX;
    public int offsetY;
    /** The page drawn, the zoom it was drawn at, whether it was drawn to its end. */
    int pageNumber;
    int scale = 100;
    boolean finished;
    /** The page's annotations as drawn, and the graphics state used. */
    public Vector annotations;
    public Canvas2 canvas;
    /** The size the page's text layout is made for. */
    public int layoutWidth;
    public int layoutHeight;

    final void setLayoutSize(int width, int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    public final int getScale() {
        return this.scale;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void addOp(PageObject pageObject) {
        Vector target = pending;
        if (flushMode == 1 && PageSelection.isEnabled()) {
            pageObject.setLayer(modeArg);
            if (layer == null || !layer.active) target = deferred;
        }
        if (lastGlyph != null) {
            flushPending = false;
            target.addElement(lastGlyph);
        }
        if (batch != null) { flushBatch();}
        if (pageObject instanceof TextRun) lastGlyph = (TextRun)pageObject;
        else { lastGlyph = null; target.addElement(pageObject); }
    }

    /**
     * Returns the object list for drawing.
     */
    public final Vector getOps() {
        return items;
    }

    /**
     * Disconnects from PageController without releasing the op list.
     */
    public final void cleanupForDispose() {
        clipSource = null;
        fontHandler = null;
        host = null;
    }

    /**
     * Returns the width this picture was set up with.
     */
    public final int getCellWidth() {
        return width;
    }

    /**
     * Returns the height this picture was set up with.
     */
    public final int getCellHeight() {
        return height;
    }

    @Override
    final void resetNesting(int nestingLevel, Canvas2 canvas) {
        super.resetNesting(nestingLevel, canvas);
        items = new Vector<>(250, 250);
        setOpsTarget(items);
        deferred = new Vector<>();
        pendingGlyph = null;
        lastMain = 0;
        lastCross = 0;
        width = canvas.pageWidth;
        height = canvas.pageHeight;
        cellWidth = width / 100;
        cellHeight = height / 100;
        state = new DrawState();
        state.clipRect = new XYRect(0, 0, cellWidth, cellHeight);
        drawnCount = 0;
        countedItems = 0;
        totalSize = 0;
    }

    @Override
    final void beginTransparency() {
        if (host == null || items == null) return;
        final int currentId = host.displayedPage;
        final boolean isReady = host.hasBitmap(currentId);
        if (!isReady && !(host.isCurrentPage(currentId) && !host.isRenderThread() && host.isBusy())) {
            return;
        }
        if (isReady) { drawnCount = 0; }
        final int itemCount = items.size();
        final RenderContext rc = host.offscreenBuffer;
        final Vector pageItems = items;
        final int startIdx = drawnCount;
        final int endIdx = itemCount - 1;
        MoveCallback fontProp = fontHandler;
        try {
            final XYRect pRect = new XYRect(0, 0, rc.target.bitmap.getWidth(), rc.target.bitmap.getHeight());
            rc.target.configure(pRect.width, pRect.width * 300 / rc.dpi, 0, 0, pRect, rc.quality);
            for (int i = startIdx; i <= endIdx; i++) {
                final PageObject opcode = (PageObject)pageItems.elementAt(i);
                if (opcode instanceof DrawResult) {
                    final DrawResult dr = (DrawResult) opcode;
                    if (dr.source != null) {
                        if (dr.source.getBitmap() == null && isReady) {
                            try {
                                final CachedBitmap bmp = dr.source.loadBitmap(fontProp, rc.viewX, rc.viewY, dr.bounds.width, dr.bounds.height, 1, 1, 0, 0);
                                dr.source.setCachedBitmap(bmp);
                                if (bmp == null) { dr.flags |= 0x01; }
                            }
                            catch (Exception e) {}
                        }
                        if (dr.source.getBitmap() != null) {
                            opcode.draw(rc.target);
                            if (isReady) { opcode.release(); }
                        }
                    }
                } else {
                    opcode.draw(rc.target);
                    if (isReady) { opcode.release(); }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        drawnCount = itemCount;
        if (isReady) {
            recycleAll(items);
            final PageController ctrl = host;
            // Drop cached streams and clip markers from the reader cache
            final Iterator iter = ctrl.document.objectStore.objectCache.entrySet().iterator();
            while (iter.hasNext()) {
                final Object obj = ((WeakReference)((Map.Entry)iter.next()).getValue()).get();
                if (obj != null && (obj instanceof PdfStream || obj instanceof ClipMarker)) {
                    iter.remove();
                }
            }
            final PdfReader reader = ctrl.document.objectStore;
            if (reader.scratch != null) {
                reader.scratch.clear();
            }
            this.host.clearPage(this.host.displayedPage);
        }
    }

    /**
     * Draws an image, extending the previous image op when it continues it.
     */
    @Override
    final DrawResult skipMaskData(Canvas2 canvas, Object resources, PdfStream src, int imgWidth, int imgHeight,
                                    boolean isInverted, boolean isMask, boolean doClone) {
        final int[] matrix = canvas.imageMatrix;
        final ImageTransform dr = computeImageTransform(matrix);
        DrawResult ret = null;
        if (dr == null) {
            super.skipMaskData(canvas, resources, src, imgWidth, imgHeight, isInverted, isMask, doClone);
            return null;
        } else {
            XYRect clip = clipToCurrent(dr.bounds);
            byte[] color = new byte[3];
            final Annotation fillColor = canvas.getFillColor();
            color[0] = (byte)(ColorUtil.toChannel(fillColor.red) & 0xFF);
            color[1] = (byte)(ColorUtil.toChannel(fillColor.green) & 0xFF);
            color[2] = (byte)(ColorUtil.toChannel(fillColor.blue) & 0xFF);
            int[] colorKey = new int[]{color[0] & 0xFF, color[1] & 0xFF, color[2] & 0xFF};
            // Check if the last object in the pending list can be extended
            if (isAxisAligned(canvas) && pending != null && pending.size() > 0) {
                final PageObject pageObject = (PageObject)pending.lastElement();
                if (pageObject instanceof DrawResult) {
                    final DrawResult existing = (DrawResult) pageObject;
                    final IntPoint pt = existing.getOffset();
                    if (existing.source != null && (pt == null && existing.bounds.width == imgWidth && existing.bounds.height == imgHeight || pt != null && pt.x == imgWidth && pt.y == imgHeight)) {
                        final XYRect r1 = existing.bounds;
                        final XYRect r2 = dr.bounds;
                        boolean adjacent = false;
                        // Only extend if adjacent horizontally or vertically
                        if (r2.y == r1.y && r2.height == r1.height) {
                            adjacent = r2.x <= r1.x + r1.width + 1 && r2.x + r2.width >= r1.x + r1.width + 1;
                        } else if (r2.x == r1.x && r2.width == r1.width) {
                            adjacent = r2.y <= r1.y + r1.height + 1 && r2.y + r2.height >= r1.y + r1.height + 1;
                        }
                        if (adjacent) {
                            final ImageSource existingSource = existing.source;
                            final int rotation = dr.rotation;

                            if (existingSource.width == imgWidth && existingSource.height == imgHeight && Arrays.equals(existingSource.colorKey, colorKey) && existingSource.isOpaque == true && existingSource.isInverted == isInverted && existingSource.rotation == rotation && existingSource.offsetX == 0 && existingSource.offsetY == 0 && existing.getDrawPaths() == state.clipPaths) {
                                if (clip != null) {
                                    final XYRect clipRect = existing.clip;
                                    if (clipRect != null) {
                                        clipRect.union(clip);
                                    }
                                }
                                // Extend: union bounds
                                existing.bounds.union(dr.bounds);
                                existing.flags |= 0x02 | 0x04;
                                if (pt == null) {
                                    existing.setPosition(imgWidth, imgHeight);
                                    if (existing.source.getBitmap() == null) {
                                        try {
                                            final CachedBitmap bmp = existing.source.loadBitmap(fontHandler, width, height, imgWidth, imgHeight, 1, 1, 0, 0);
                                            existing.source.setCachedBitmap(bmp);
                                            if (bmp == null) { existing.flags |= 0x01; }
                                        }
                                        catch (Exception e) {}
                                    }
                                }
                                return null;
                            }
                        }
                    }
                }
            }

            final ImageSource source = new ImageSource(src, imgWidth, imgHeight, null, colorKey, true, isInverted, dr.rotation, null, 0, 0);
            ret = new DrawResult(dr.bounds, dr.originX, dr.originY, source, matrix, clip, this.state.clipPaths, null);
            if (this.host != null && doClone) {
                this.host.drawItem(ret, this, fontHandler);
            }
            ret.setAlpha(canvas.strokeAlpha);
            ret.setAlpha(canvas.fillAlpha);
            if (canvas.overprintFill.isEnabled()) { ret.addFlag('\u0004'); }
            if (doClone) addOp(ret);
        }
        return ret;
    }

    /**
     * Draws a text run.
     */
    @Override
    final void drawTextRun(Canvas2 canvas, float baseX, float baseY, float endX, float endY,
                            float bboxLeft, float bboxBottom, char lastChar, char firstChar) {
        final int mode = canvas.renderMode;
        float relX = baseX - bboxLeft;
        final float relY = baseY - bboxBottom;
        final float[] ctm = canvas.ctm;
        int devBaseX = (int) (relX * ctm[0] + relY * ctm[2] + ctm[4]);
        int devBaseY = (int) (relX * ctm[1] + relY * ctm[3] + ctm[5]);
        final int devEndX = (int) (endX * ctm[0] + endY * ctm[2]);
        final int devEndY = (int) (endX * ctm[1] + endY * ctm[3]);
        if (pendingGlyph != null) {
        } else {
            int fillColor = packRgb(canvas.getFillColor());
            final TextStyle style = canvas.textStyle;
            final float fontSize = canvas.fontSize;
            int textRise = canvas.getFontScale();
            if (textRise <= 0) textRise = 1;
            final int[] fontMat = canvas.getFontBounds();
            final int p0 = fontMat[0] * 100 / textRise;
            final int p1 = fontMat[1] * 100 / textRise;
            final int p2 = -fontMat[2] * 100 / textRise;
            final int p3 = -fontMat[3] * 100 / textRise;
            final int d = quadrantAngle(p0, p1, p2, p3);
            int rotation = 0;
            if (devEndX > 0) {
                if (devEndY == 0) {
                    rotation = 0;
                } else if (devEndY > 0) {
                    rotation = 315;
                } else {
                    rotation = 45;
                }
            } else if (devEndX == 0) {
                if (devEndY > 0) {
                    rotation = 90;
                } else if (devEndY < 0) {
                    rotation = 270;
                }
            } else if (devEndY == 0) {
                rotation = 180;
            } else if (devEndY > 0) {
                rotation = 225;
            } else {
                rotation = 135;
            }

            final TextRun lastGlyph = this.lastGlyph;
            if (lastGlyph != null && style.fontRef.matches(clipSource) && textRise == lastGlyph.metrics.size && d == lastGlyph.metrics.angle && rotation == lastGlyph.rotation && p0 == lastLeft && p1 == lastTop && p2 == lastSkewA && p3 == lastSkewB && mode == lastFlags && fillColor == lastGlyph.color && lastGlyph.clipRect == null && lastGlyph.getClipPaths() == null) {
                // Attempt to reuse pending glyph
                switch (rotation) {
                    case 0:
                    case 45:
                    case 315:
                    {
                        if (devBaseX > lastMain && devBaseY == lastCross && (this.state.clipRect == null || this.state.clipRect.contains(lastGlyph.bounds))) {
                            pendingGlyph = lastGlyph;
                            lastMain = devBaseX;
                        }
                        break;
                    }
                    case 135:
                    case 180:
                    case 225:
                    {
                        if (devBaseX < lastMain && devBaseY == lastCross && (this.state.clipRect == null || this.state.clipRect.contains(lastGlyph.bounds))) {
                            pendingGlyph = lastGlyph;
                            lastMain = devBaseX;
                        }
                        break;
                    }
                    case 90: {
                        if (devBaseY > lastMain && devBaseX == lastCross && (this.state.clipRect == null || this.state.clipRect.contains(lastGlyph.bounds))) {
                            pendingGlyph = lastGlyph;
                            lastMain = devBaseY;
                        }
                        break;
                    }
                    case 270: {
                        if (devBaseY < lastMain && devBaseX == lastCross && (this.state.clipRect == null || this.state.clipRect.contains(lastGlyph.bounds))) {
                            pendingGlyph = lastGlyph;
                            lastMain = devBaseY;
                        }
                        break;
                    }
                }
            } else if (rotation == 90 && lastGlyph != null && lastGlyph.orientation == '\u0001' && firstChar == '\u00a0') {
                return;
            }
            if (pendingGlyph == null) {
                int ascent = (int)Math.max(style.getAscent(), style.bbox[3]);
                int descent = (int)Math.min(style.getDescent(), style.bbox[1]);
                if (ascent < 500 && style.weight < 500.0f && style.weight > 100.0f) {
                    ascent = (int)(ascent * 1000 / style.weight);
                    descent = (int)(descent * 1000 / style.weight);
                }
                final float[] tm = canvas.textMatrix;
                final float ascentRelX = ascent * fontSize / 1000.0f;
                final float ascentRelY = tm[2] * ascentRelX;
                final float ascentRelX2 = ascentRelX * tm[3];
                final float descentRelX = descent * fontSize / 1000.0f;
                final float descentRelY = tm[2] * descentRelX;
                final float descentRelX2 = descentRelX * tm[3];
                final int p4 = (int)(ctm[0] * (relX + ascentRelY) + ctm[2] * (relY + ascentRelX2) + ctm[4]);
                final int p5 = (int)((ascentRelX2 + relY) * ctm[3] + (ascentRelY + relX) * ctm[1] + ctm[5]);
                final int p6 = (int)(ctm[0] * (relX + descentRelY) + ctm[2] * (relY + descentRelX2) + ctm[4]);
                final int p7 = (int)((descentRelX2 + relY) * ctm[3] + ctm[1] * (relX + descentRelY) + ctm[5]);
                XYRect rect = new XYRect(Math.min(p4, p6), Math.min(p5, p7), Math.abs(p4 - p6), Math.abs(p5 - p7));
                if (mode == 0) {
                    pendingGlyph = new TextRun(rect, fillColor, true, false, 0, 0.0f, textRise, p0, p1, p2, p3, d, (char)rotation, style, this.host);
                    if (canvas.overprintFill.isEnabled()) {
                        pendingGlyph.addFlag('\u0004');
                    }
                    if (canvas.strokeAlpha < 1.0) {
                        pendingGlyph.setAlpha(canvas.strokeAlpha);
                    }
                    if (canvas.blendAlpha < 1.0) {
                        pendingGlyph.setBlend(canvas.blendAlpha);
                    }
                } else {
                    int textMode = mode & 0x03;
                    boolean hasFill = textMode == 0 || textMode == 2;
                    boolean hasStroke = textMode == 1 || textMode == 2;
                    int strokeColor = packRgb(canvas.getStrokeColor());
                    if ((mode & 0x04) != 0) {
                        hasFill = true;
                        fillColor = 8355711;
                        strokeColor = 8355711;
                    }
                    pendingGlyph = new TextRun(rect, fillColor, hasFill, hasStroke, strokeColor, canvas.getLineWidth(), textRise, p0, p1, p2, p3, d, (char)rotation, style, this.host);
                    if ((mode & 0x04) != 0) {
                        pendingGlyph.addFlag('\u0002');
                    }
                    if (canvas.overprintFill.isEnabled()) {
                        pendingGlyph.addFlag('\u0004');
                    }
                    if (canvas.overprintStroke.isEnabled()) {
                        pendingGlyph.addFlag('\b');
                    }
                    if (canvas.strokeAlpha < 1.0) {
                        pendingGlyph.setAlpha(canvas.strokeAlpha);
                    }
                    if (canvas.blendAlpha < 1.0) {
                        pendingGlyph.setBlend(canvas.blendAlpha);
                    }
                }
                addOp(pendingGlyph);
                clipSource = style.fontRef;
                lastLeft = p0;
                lastTop = p1;
                lastSkewA = p2;
                lastSkewB = p3;
                lastFlags = mode;
                switch (d) {
                    case 0:
                    case 180: {
                        lastMain = devBaseX;
                        lastCross = devBaseY;
                        break;
                    }
                    default: {
                        lastCross = devBaseX;
                        lastMain = devBaseY;
                        break;
                    }
                }
            }
        }
        if (flushPending) {
            pendingGlyph.enabled = false;
        }
        final TextRun tr = pendingGlyph;
        tr.append(firstChar, lastChar, devBaseX, devBaseY);
    }

    /**
     * Draws glyphs in transform mode.
     */
    @Override
    final void drawGlyphs(Canvas2 canvas, float baseX, float baseY, float endX, float endY,
                           char lastChar, char firstChar, float[] glyphCoords) {
        if (canvas.renderMode == 3) return;
        final IntPair3 start = canvas.toDevicePoint(baseX, baseY);
        final IntPair3 end = new IntPair3((int) (endX * canvas.ctm[0] + endY * canvas.ctm[2]), (int) (endX * canvas.ctm[1] + endY * canvas.ctm[3]));
        if (pendingGlyph != null) {
        } else {
            int color = (canvas.renderMode & 0x03) == 1 ? packRgb(canvas.getStrokeColor()) : packRgb(canvas.getFillColor());
            final TextStyle style = canvas.textStyle;
            final float height = style.bbox[3] - style.bbox[1];
            int d = 0;
            int p0 = 0, p1 = 0, p2 = 0, p3 = 0;
            if (Math.abs(glyphCoords[3]) > Math.abs(glyphCoords[2])) {
                d = Math.max((int) (Math.abs(height * glyphCoords[3]) + 0.5), 1);
                p0 = (int) (100.0f * glyphCoords[0] / Math.abs(glyphCoords[3]));
                p1 = (int) (100.0f * glyphCoords[1] / Math.abs(glyphCoords[3]));
                p2 = (int) (100.0f * glyphCoords[2] / glyphCoords[3]);
                p3 = ((glyphCoords[3] < 0.0f) ? 100 : -100);
            } else {
                d = Math.max((int) (Math.abs(height * glyphCoords[2]) + 0.5), 1);
                p0 = (int) (100.0f * glyphCoords[0] / Math.abs(glyphCoords[2]));
                p1 = (int) (100.0f * glyphCoords[1] / Math.abs(glyphCoords[2]));
                p2 = ((glyphCoords[2] < 0.0f) ? 100 : -100);
                p3 = (int) (100.0f * glyphCoords[3] / glyphCoords[2]);
            }
            final int angle = quadrantAngle(p0, p1, p2, p3);
            int rotation = 0;
            if (end.x > 0) {
                if (end.y == 0) {
                    rotation = 0;
                } else if (end.y > 0) {
                    rotation = 315;
                } else {
                    rotation = 45;
                }
            } else if (end.x == 0) {
                if (end.y > 0) {
                    rotation = 90;
                } else if (end.y < 0) {
                    rotation = 270;
                }
            } else if (end.y == 0) {
                rotation = 180;
            } else if (end.y > 0) {
                rotation = 225;
            } else {
                rotation = 135;
            }

            final TextRun lastGlyph = this.lastGlyph;
            if (lastGlyph != null && style.fontRef.matches(clipSource) && d == lastGlyph.metrics.size && angle == lastGlyph.metrics.angle && rotation == lastGlyph.rotation && p0 == lastLeft && p1 == lastTop && p2 == lastSkewA && p3 == lastSkewB && color == lastGlyph.color && lastGlyph.clipRect == null && lastGlyph.getClipPaths() == null) {
                if (start.x > lastMain && start.y == lastCross) {
                    pendingGlyph = lastGlyph;
                    lastMain = start.x;
                }
            }
            if (pendingGlyph == null) {
                final XYRect rect = new XYRect(start.x - d, start.y - d, d * 2, d * 2);
                pendingGlyph = new TextRun(rect, color, true, false, 0, 0.0f, d, p0, p1, p2, p3, angle, (char)rotation, style, this.host);
                addOp(pendingGlyph);
                clipSource = style.fontRef;
                lastLeft = p0;
                lastTop = p1;
                lastSkewA = p2;
                lastSkewB = p3;
                lastCross = start.y;
                lastMain = start.x;
            }
        }
        if (flushPending) {
            pendingGlyph.enabled = false;
        }
        final TextRun tr = pendingGlyph;
        tr.append(firstChar, lastChar, start.x, start.y);
    }

    /**
     * Draws a text run.
     */
    @Override
    final void drawText(Canvas2 canvas, char[] chars, char[] charcodes, float[] offsets, float baseY, int startIdx) {
        final IntPair3 startPos = canvas.toDevicePoint(offsets[0], baseY);
        final int color = (canvas.renderMode & 0x03) == 1 ? packRgb(canvas.getStrokeColor()) : packRgb(canvas.getFillColor());
        final TextStyle style = canvas.textStyle;
        final float fontSize = canvas.fontSize;
        int textRise = canvas.getFontScale();
        if (textRise <= 0) textRise = 1;
        final int[] fontMat = canvas.getFontBounds();
        final int p0 = fontMat[0] * 100 / textRise;
        final int p1 = fontMat[1] * 100 / textRise;
        final int p2 = -fontMat[2] * 100 / textRise;
        final int p3 = -fontMat[3] * 100 / textRise;
        final int d = quadrantAngle(p0, p1, p2, p3);
        float x1 = style.getAscent(), x2 = style.getDescent();
        if (x1 < 500.0f && style.weight < 500.0f && style.weight > 100.0f) {
            x1 = x1 * 1000.0f / style.weight;
            x2 = x2 * 1000.0f / style.weight;
        }
        final float a1 = canvas.scaleLength(x1 * fontSize / 1000.0f);
        final float a2 = canvas.scaleLength(x2 * fontSize / 1000.0f);
        final IntPair3 minPoint, maxPoint;
        if (d == 0) {
            minPoint = canvas.toDevicePoint(offsets[0], a1 + baseY);
            maxPoint = canvas.toDevicePoint(offsets[startIdx], a2 + baseY);
        } else {
            minPoint = canvas.toDevicePoint(offsets[startIdx], a2 + baseY);
            maxPoint = canvas.toDevicePoint(offsets[0], a1 + baseY);
        }
        if (minPoint.x >= maxPoint.x) {
            float min = offsets[0], max = offsets[0];
            for (int i = 1; i <= startIdx; i++) {
                if (offsets[i] < min) min = offsets[i];
                if (offsets[i] > max) max = offsets[i];
            }
            minPoint.x = canvas.toDevicePoint(min, baseY).x;
            maxPoint.x = canvas.toDevicePoint(textRise + max, baseY).x;
        }
        final XYRect rect = new XYRect(minPoint.x, minPoint.y, maxPoint.x - minPoint.x + 1, maxPoint.y - minPoint.y + 1);
        pendingGlyph = new TextRun(rect, color, true, false, 0, 0.0f, textRise, p0, p1, p2, p3, d, '\u0000', style, this.host);
        addOp(pendingGlyph);
        final int[] posBuf = new int[startIdx * 2];
        final int devY = (int)(canvas.ctm[3] * baseY + canvas.ctm[5]);
        int posIdx = 0;
        for (int i = 0; i < startIdx; i++) {
            posBuf[posIdx++] = (int)(offsets[i] * canvas.ctm[0] + canvas.ctm[4]);
            posBuf[posIdx++] = devY;
        }
        final TextRun run = pendingGlyph;
        final int posOff = run.codeCount * 2;
        if (run.glyphCount + startIdx > run.capacity || run.codeCount + startIdx > run.capacity) {
            if (run.glyphCount >= run.codeCount) {
                run.capacity = run.glyphCount + startIdx;
            } else {
                run.capacity = run.codeCount + startIdx;
            }
            char[] t = new char[run.capacity];
            System.arraycopy(run.chars, 0, t, 0, run.glyphCount);
            run.chars = t;
            t = new char[run.capacity];
            System.arraycopy(run.altChars, 0, t, 0, run.codeCount);
            run.altChars = t;
            final int[] ti = new int[run.capacity * 2];
            System.arraycopy(run.positions, 0, ti, 0, posOff);
            run.positions = ti;
        }
        System.arraycopy(chars, 0, run.chars, run.glyphCount, startIdx);
        run.glyphCount += startIdx;
        System.arraycopy(charcodes, 0, run.altChars, run.codeCount, startIdx);
        System.arraycopy(posBuf, 0, run.positions, posOff, startIdx * 2);
        run.codeCount += startIdx;
        clipSource = style.fontRef;
        lastLeft = p0;
        lastTop = p1;
        lastSkewA = p2;
        lastSkewB = p3;
        lastCross = startPos.y;
        lastMain = maxPoint.x;
    }

    /**
     * Draws an image; thin images are collected into a batch that is merged later.
     */
    @Override
    final DrawResult skipImageData(Canvas2 canvas, Object resources, PdfStream src, int imgWidth, int imgHeight, ColorFilter filter, int[] compInfo, boolean recursive, boolean doClone) {
        DrawResult dr = null;
        final int[] matrix = canvas.imageMatrix;
        final ImageTransform params = computeImageTransform(matrix);
        if (params == null) {
            super.skipImageData(canvas, resources, src, imgWidth, imgHeight, filter, compInfo, recursive, doClone);
            return null;
        } else {
            XYRect actualBounds = clipToCurrent(params.bounds);
            if (actualBounds != null && (actualBounds.width <= 0 || actualBounds.height <= 0)) {
                dr = null;
            } else {
                final ImageSource imageSource = new ImageSource(src, imgWidth, imgHeight, filter, compInfo, false, false, params.rotation, null, 0, 0);
                dr = new DrawResult(params.bounds, params.originX, params.originY, imageSource, matrix, actualBounds, this.state.clipPaths, null);
                dr.setAlpha(canvas.strokeAlpha);
                dr.setAlpha(canvas.fillAlpha);
                if (doClone) {
                    if (imgHeight <= 1 || dr.bounds.height <= 10) {
                        if (batch == null) {
                            batch = new Vector();
                        }
                        batch.addElement(dr);
                        if (batch.size() >= 250) {
                            flushBatch();
                            batch = null;
                        }
                    } else {
                        if (this.host != null) {
                            this.host.drawItem(dr, this, fontHandler);
                        }
                        addOp(dr);
                    }
                }
            }
        }
        return dr;
    }

    /**
     * Draws a masked image.
     */
    @Override
    final DrawResult drawMaskedImage(MoveCallback loader, Canvas2 canvas, Object resources, PdfStream src, int imgWidth, int imgHeight, ColorFilter filter, PdfStream maskStream, int maskWidth, int maskHeight, ColorFilter maskFilter, boolean doClone) {
        final int[] v = canvas.imageMatrix;
        final ImageTransform params = computeImageTransform(v);
        DrawResult dr = null;
        if (params == null) {
            super.skipImageData(canvas, resources, src, imgWidth, imgHeight, filter, null, false, doClone);
            return null;
        } else {
            final XYRect actualBounds = clipToCurrent(params.bounds);
            final ImageSource imageSource = new ImageSource(src, imgWidth, imgHeight, filter, null, false, false, params.rotation, null, 0, 0);
            final ImageSource maskSource = new ImageSource(maskStream, maskWidth, maskHeight, maskFilter, null, false, false, params.rotation, null, 0, 0);
            dr = null;
            final int pixels = imageSource.width * imageSource.height;
            if (pixels < 100000 && imageSource.width == maskSource.width && imageSource.height == maskSource.height) {
                final CachedBitmap decodedImage = imageSource.loadBitmap(loader, width, height, params.bounds.width, params.bounds.height, 1, 1, 0, 0);
                CachedBitmap decodedMask;
                if (decodedImage != null && (decodedMask = maskSource.loadBitmap(loader, width, height, params.bounds.width, params.bounds.height, 1, 1, 0, 0)) != null) {
                    // Only composite if bitmaps decoded successfully.
                    // On failure, fall through to fallback below.
                    final Bitmap bmp = decodedImage.bitmap;
                    final Bitmap msk = decodedMask.bitmap;
                    final int[] pxBuf = new int[imageSource.width];
                    final int[] mskCol = new int[imageSource.width];
                    // Use the mask's green channel as alpha, row by row
                    final Bitmap merged = Bitmap.createBitmap(imageSource.width, imageSource.height, Bitmap.Config.ARGB_8888);
                    for (int row = 0; row < imageSource.height; row++) {
                        msk.getPixels(mskCol, 0, imageSource.width, 0, row, imageSource.width, 1);
                        bmp.getPixels(pxBuf, 0, imageSource.width, 0, row, imageSource.width, 1);
                        for (int col = 0; col < imageSource.width; col++) {
                            final int g = mskCol[col] & 0x0000FF00;
                            if (g != 65280) {
                                int c = pxBuf[col];
                                c = (c & 0x00FFFFFF);
                                c |= g << 16;
                                pxBuf[col] = c;
                            }
                        }
                        merged.setPixels(pxBuf, 0, imageSource.width, 0, row, imageSource.width, 1);
                    }
                    imageSource.setCachedBitmap(new CachedBitmap(merged, Bitmap.CompressFormat.PNG, 100, width, height, imageSource.width, imageSource.height, 1, 1, true));
                    dr = new DrawResult(params.bounds, params.originX, params.originY, imageSource, v, actualBounds, this.state.clipPaths, null);
                    maskSource.release();
                }
            } else {
                final DrawResult next = new DrawResult(params.bounds, params.originX, params.originY, maskSource, v, null, null, null);
                if (this.host != null && doClone) {
                    this.host.drawItem(next, this, loader);
                }
                final Vector<DrawResult> chain = new Vector<>();
                chain.add(next);
                dr = new DrawResult(params.bounds, params.originX, params.originY, imageSource, v, actualBounds, this.state.clipPaths, chain);
                if (this.host != null && doClone) {
                    this.host.drawItem(dr, this, loader);
                }
            }
            if (dr == null) {
                // Compositing failed: add an empty placeholder and draw the image unmasked
                dr = new DrawResult(params.bounds, params.originX, params.originY, null, v, null, null, null);
                if (this.host != null && doClone) {
                    this.host.drawItem(dr, this, loader);
                }
                super.skipImageData(canvas, resources, src, imgWidth, imgHeight, filter, null, false, doClone);
            }
            dr.setAlpha(canvas.strokeAlpha);
            dr.setAlpha(canvas.fillAlpha);
            if (doClone) {
                addOp(dr);
            }
            return dr;
        }
    }

    /**
     * Draws an image.
     */
    @Override
    final DrawResult drawImage(Canvas2 canvas, Object resources, PdfStream src, int imgWidth, int imgHeight, ColorFilter filter, PdfStream maskStream, int maskWidth, int maskHeight, boolean recursive, boolean doClone) {
        final int[] matrix = canvas.imageMatrix;
        final ImageTransform params = computeImageTransform(matrix);
        DrawResult dr = null;
        if (params == null) {
            return null;
        } else {
            XYRect actualBounds = clipToCurrent(params.bounds);
            final ImageSource imageSource = new ImageSource(src, imgWidth, imgHeight, filter, null, false, recursive, params.rotation, maskStream, maskWidth, maskHeight);
            dr = new DrawResult(params.bounds, params.originX, params.originY, imageSource, matrix, actualBounds, this.state.clipPaths, null);
            if (this.host != null && doClone) {
                this.host.drawItem(dr, this, fontHandler);
            }
            dr.setAlpha(canvas.strokeAlpha);
            dr.setAlpha(canvas.fillAlpha);
            if (doClone) {
                addOp(dr);
            }
            return dr;
        }
    }

    /**
     * Fills a path with the even-odd rule.
     */
    @Override
    final void drawPath(Canvas2 canvas) {
        final float[] matrix = canvas.ctm;
        final PathGeometry path = canvas.geometry;
        final android.graphics.Path nPath = path.buildPath(matrix);
        nPath.setFillType(android.graphics.Path.FillType.EVEN_ODD);
        final XYRect rect = path.getBounds(matrix, 0.0f);
        final XYRect clip = clipToCurrent(rect);
        if (!(clip != null && (clip.width <= 0 || clip.height <= 0))) {
            final AnnotationPath item = new AnnotationPath(rect, packRgb(canvas.getFillColor()), 1.0f, nPath, 5, path.fillType, clip, this.state.clipPaths, this.state.layerOps);
            item.setAlpha(canvas.strokeAlpha);
            item.setAlpha(canvas.fillAlpha);
            item.objectId = canvas.objectId;
            if (canvas.overprintFill.isEnabled()) {
                item.addFlag('\u0004');
            }
            addOp(item);
        }
    }

    /**
     * Fills a path with the nonzero rule, with a triangle gradient when one is set.
     */
    @Override
    final void setClipping(Canvas2 canvas, boolean b) {
        final float[] matrix = canvas.ctm;
        final PathGeometry path = canvas.geometry;
        ColorUtil[] shadeColors = null;
        if (canvas.hasGradient) {
            final float[] coords = {canvas.gradCoord0, canvas.gradCoord1, canvas.gradCoord2, canvas.gradCoord3, canvas.gradCoord4, canvas.gradCoord5};
            shadeColors = new ColorUtil[]{canvas.gradColor0, canvas.gradColor1, canvas.gradColor2};
            path.isShading = true;
            path.shade0 = coords[0];
            path.shade1 = coords[1];
            path.shade2 = coords[2];
            path.shade3 = coords[3];
            path.shade4 = coords[4];
            path.shade5 = coords[5];
        }
        final android.graphics.Path nPath = path.buildPath(matrix);
        nPath.setFillType(android.graphics.Path.FillType.WINDING);
        final XYRect rect = path.getBounds(matrix, 0.0f);
        final XYRect clip = clipToCurrent(rect);
        if (clip != null && (clip.width <= 0 || clip.height <= 0) && !state.ignoreClip) {
            return;
        }
        AnnotationPath item;
        if (path.isShading) {
            final TriangleGradient gradient = new TriangleGradient(rect, packRgb(canvas.getFillColor()), nPath, path.fillType, clip, this.state.clipPaths, this.state.layerOps);
            gradient.setAlpha(canvas.strokeAlpha);
            gradient.setAlpha(canvas.fillAlpha);
            gradient.objectId = canvas.objectId;
            if (!b) {
                gradient.markUncached();
            }
            if (canvas.overprintFill.isEnabled()) {
                gradient.addFlag('\u0004');
            }
            final float[] c = {path.shade0, path.shade1, path.shade2, path.shade3, path.shade4, path.shade5};
            final float x1 = c[0], y1 = c[1], x2 = c[2], y2 = c[3], x3 = c[4], y3 = c[5];
            final int c1 = packRgb(canvas.getColorOf(shadeColors[0]));
            final int c2 = packRgb(canvas.getColorOf(shadeColors[1]));
            final int c3 = packRgb(canvas.getColorOf(shadeColors[2]));
            assert gradient.vertices != null;
            gradient.vertices[0].x = x1;
            gradient.vertices[0].y = y1;
            gradient.vertices[1].x = x2;
            gradient.vertices[1].y = y2;
            gradient.vertices[2].x = x3;
            gradient.vertices[2].y = y3;
            gradient.vertices[0].color = c1;
            gradient.vertices[1].color = c2;
            gradient.vertices[2].color = c3;
            item = gradient;
        } else {
            item = new AnnotationPath(rect, packRgb(canvas.getFillColor()), 1.0f, nPath, 1, path.fillType, clip, this.state.clipPaths, this.state.layerOps);
            item.setAlpha(canvas.strokeAlpha);
            item.setAlpha(canvas.fillAlpha);
            item.objectId = canvas.objectId;
            if (!b) {
                item.markUncached();
            }
            if (canvas.overprintFill.isEnabled()) {
                item.addFlag('\u0004');
            }
        }
        addOp(item);
    }

    /**
     * Strokes a path in the given color; a single point with round caps becomes a dot.
     */
    @Override
    final void drawAnnotation(Canvas2 canvas, Annotation annot) {
        final float[] matrix = canvas.ctm;
        final PathGeometry path = canvas.geometry;
        final android.graphics.Path nPath = path.buildPath(matrix);
        final float lineWidth = canvas.getLineWidth();
        final XYRect rect = path.getBounds(matrix, lineWidth);
        final XYRect clip = copyClipRect();
        if (clip != null && (clip.width <= 0 || clip.height <= 0)) {
            return;
        }
        if (canvas.capStyle == 1 && path.rect.right == path.rect.left && path.rect.top == path.rect.bottom) {
            nPath.rewind();
            nPath.addCircle(path.rect.left, path.rect.top, lineWidth / 2.0f, android.graphics.Path.Direction.CW);
            final AnnotationPath item = new AnnotationPath(rect, packRgb(annot), 0.0f, nPath, 1, 1, clip, this.state.clipPaths, null);
            item.setBlend(canvas.blendAlpha);
            item.setAlpha(canvas.fillAlpha);
            item.objectId = canvas.objectId;
            if (canvas.overprintStroke.isEnabled()) {
                item.addFlag('\b');
            }
            addOp(item);
        } else {
            final AnnotationPath item = new AnnotationPath(rect, packRgb(annot), lineWidth, nPath, 2, path.fillType, clip, this.state.clipPaths, null);
            item.setBlend(canvas.blendAlpha);
            item.setAlpha(canvas.fillAlpha);
            item.objectId = canvas.objectId;
            if (canvas.dashArray != null) {
                final float[] da = canvas.dashArray;
                final float[] sa = new float[da.length];
                for (int i = 0; i < da.length; i++) {
                    sa[i] = canvas.scaleLineLength(da[i]);
                }
                item.setDash(sa, canvas.scaleLineLength(canvas.dashPhase));
            }
            if (canvas.capStyle != 0) {
                item.setCap(canvas.capStyle);
            }
            if (canvas.joinStyle != 0) {
                item.setJoin(canvas.joinStyle);
            }
            if (canvas.overprintStroke.isEnabled()) {
                item.addFlag('\b');
            }
            addOp(item);
        }
    }

    /**
     * Fills and strokes a path with the nonzero rule.
     */
    @Override
    final void endPath(Canvas2 canvas) {
        final float[] matrix = canvas.ctm;
        final PathGeometry path = canvas.geometry;
        final android.graphics.Path nPath = path.buildPath(matrix);
        nPath.setFillType(android.graphics.Path.FillType.WINDING);
        final float lineWidth = canvas.getLineWidth();
        final XYRect rect = path.getBounds(matrix, lineWidth);
        final XYRect clip = copyClipRect();
        if (clip != null && (clip.width <= 0 || clip.height <= 0)) {
            return;
        }
        final AnnotationPath item = new AnnotationPath(rect, packRgb(canvas.getFillColor()), lineWidth, nPath, 3, path.fillType, clip, this.state.clipPaths, this.state.layerOps);
        item.setAlpha(canvas.strokeAlpha);
        item.setBlend(canvas.blendAlpha);
        item.setAlpha(canvas.fillAlpha);
        item.objectId = canvas.objectId;
        if (canvas.dashArray != null) {
            final float[] da = canvas.dashArray;
            final float[] sa = new float[da.length];
            for (int i = 0; i < da.length; i++) {
                sa[i] = canvas.scaleLineLength(da[i]);
            }
            item.setDash(sa, canvas.scaleLineLength(canvas.dashPhase));
        }
        if (canvas.capStyle != 0) {
            item.setCap(canvas.capStyle);
        }
        if (canvas.joinStyle != 0) {
            item.setJoin(canvas.joinStyle);
        }
        if (canvas.overprintFill.isEnabled()) {
            item.addFlag('\u0004');
        }
        if (canvas.overprintStroke.isEnabled()) {
            item.addFlag('\b');
        }
        addOp(item);
    }

    /**
     * Fills and strokes a path with the even-odd rule.
     */
    @Override
    final void closePath(Canvas2 canvas) {
        final float[] matrix = canvas.ctm;
        final PathGeometry path = canvas.geometry;
        final android.graphics.Path nPath = path.buildPath(matrix);
        nPath.setFillType(android.graphics.Path.FillType.EVEN_ODD);
        final float lineWidth = canvas.getLineWidth();
        final XYRect rect = path.getBounds(matrix, lineWidth);
        final XYRect clip = copyClipRect();
        if (clip != null && (clip.width <= 0 || clip.height <= 0)) {
            return;
        }
        final AnnotationPath item = new AnnotationPath(rect, packRgb(canvas.getFillColor()), lineWidth, nPath, 7, path.fillType, clip, this.state.clipPaths, this.state.layerOps);
        item.setAlpha(canvas.strokeAlpha);
        item.setBlend(canvas.blendAlpha);
        item.setAlpha(canvas.fillAlpha);
        item.objectId = canvas.objectId;
        if (canvas.dashArray != null) {
            final float[] da = canvas.dashArray;
            final float[] sa = new float[da.length];
            for (int i = 0; i < da.length; i++) {
                sa[i] = canvas.scaleLineLength(da[i]);
            }
            item.setDash(sa, canvas.scaleLineLength(canvas.dashPhase));
        }
        if (canvas.capStyle != 0) {
            item.setCap(canvas.capStyle);
        }
        if (canvas.joinStyle != 0) {
            item.setJoin(canvas.joinStyle);
        }
        addOp(item);
    }

    /**
     * Applies the current path as a clip (mode 1).
     */
    @Override
    final void strokePath(Canvas2 canvas) {
        final PathGeometry g = canvas.geometry;
        g.setMatrix(canvas.ctm);
        if (g.isClipRect) {
            state.clipRect.intersect(g.getBounds(canvas.ctm, 0.0f));
        } else if (g.isClipPath) {
            final android.graphics.Path path = new android.graphics.Path(g.path);
            state.addPath(path, (short) 1);
        }
    }

    /**
     * Applies the current path as a clip (mode 5).
     */
    @Override
    final void fillPath(Canvas2 canvas) {
        final PathGeometry g = canvas.geometry;
        g.setMatrix(canvas.ctm);
        if (g.isClipRect) {
            state.clipRect.intersect(g.getBounds(canvas.ctm, 0.0f));
        } else if (g.isClipPath) {
            final android.graphics.Path path = new android.graphics.Path(g.path);
            state.addPath(path, (short) 5);
        }
    }

    /**
     * Applies the current path as a clip path (mode 2).
     */
    @Override
    final void clipPath(Canvas2 canvas) {
        final PathGeometry g = canvas.geometry;
        g.setMatrix(canvas.ctm);
        final android.graphics.Path path = new android.graphics.Path(g.path);
        state.addPath(path, (short) 2);
    }

    /**
     * Finishes the pending text run at the current shift position.
     */
    @Override
    final void shadeFill(Canvas2 canvas) {
        if (pendingGlyph != null) {
            final float[] matrix = canvas.ctm;
            final float dx = canvas.shiftX, dy = canvas.shiftY;
            final int x = (int) (dx * matrix[0] + dy * matrix[2] + matrix[4]);
            final int y = (int) (dx * matrix[1] + dy * matrix[3] + matrix[5]);
            pendingGlyph.setPosition(x, y);
            XYRect physicalRect = clipToCurrent(pendingGlyph.bounds);
            if (physicalRect != null) {
                if (physicalRect.width != 0 && physicalRect.height != 0) {
                    XYRect clip = copyClipRect();
                    pendingGlyph.clipRect = clip;
                } else {
                    lastGlyph = null;
                }
            }

            android.graphics.Path[] paths = this.state.clipPaths;
            if (paths != null) {
                pendingGlyph.setDrawPaths(paths);
            }
            pendingGlyph = null;
        }
    }

    /**
     * Returns a copy of the current clip rect for use as per-op cull.
     */
    private XYRect copyClipRect() {
        return state.clipRect != null ? new XYRect(state.clipRect) : null;
    }

    /**
     * Computes the intersection of a bounds rect with the current clip.
     * Returns a new XYRect with the intersection, or null if no clipping needed.
     */
    final XYRect clipToCurrent(XYRect bounds) {
        XYRect result = null;
        if (state.clipRect != null && !state.clipRect.contains(bounds)) {
            result = new XYRect(bounds);
            result.intersect(state.clipRect);
        }
        return result;
    }

    final void setClipRect(XYRect r) { state.clipRect = r; }

    final void setDrawPaths(android.graphics.Path[] p) { state.clipPaths = p; }

    /**
     * Opens a layer that collects the following ops.
     */
    @Override
    final void drawShading(ClipMarker marker, boolean isolated, boolean knockout, boolean skipGroup) {
        LayerState entry = new LayerState();
        entry.savedOps = pending;
        entry.ops = new Vector<>(5);
        setOpsTarget(entry.ops);
        entry.parent = layer;
        layer = entry;
        layer.active = true;
        layer.clip = marker;
        final XYRect entryClipRect = copyClipRect();
        if (skipGroup == false) { layer.group = new GroupOp(entryClipRect, isolated, entryClipRect, this.state.clipPaths); }
    }

    /**
     * Closes the current layer and adds its group op.
     */
    @Override
    final void endMarkedContent(Canvas2 canvas) {
        final LayerState layer = this.layer;
        if (layer.ops.size() > 0) {
            GroupOp handle = layer.group;
            handle.setOps(state.layerOps);
            if (state.knockout) { handle.addFlag('\u0100'); }
            if (layer.clip != null && state.backdrop != null) {
                handle.setBackdrop(clipToCurrent(layer.clip.mapColor(state.backdrop)));
            }
            handle.setForm(state.formXObject);
            handle.setAlpha(canvas.strokeAlpha);
            handle.setBlend(canvas.blendAlpha);
            handle.setAlpha(canvas.fillAlpha);
            if (handle.isReady() && handle.getCount() != 0 && PageSelection.isEnabled()) handle.setMode(0);
            handle.ops = layer.ops;
            addOp(handle);
        }
        this.layer = this.layer.parent;
    }

    /**
     * Pushes a copy of the draw state.
     */
    @Override
    final void beginPatch() {
        DrawState next = new DrawState();
        next.clipRect = new XYRect(state.clipRect);
        next.clipPaths = state.clipPaths;
        next.layerOps = state.layerOps;
        next.knockout = state.knockout;
        next.backdrop = state.backdrop;
        next.formXObject = state.formXObject;
        next.flags = state.flags;
        next.parent = state;
        state = next;
    }

    /**
     * Pops the draw state.
     */
    @Override
    final void beginClip() {
        DrawState ended = state;
        state = state.parent;
        ended.parent = null;
        ended.clipRect = null;
        ended.clipPaths = null;
        ended.layerOps = null;
    }

    @Override
    final boolean isTransparent() {
        return state.flags == 0;
    }

    @Override
    final void endTransparency(Canvas2 canvas) {
        final int[] matrix = canvas.imageMatrix;
        boolean approx = matrix[1] != 0 || matrix[2] != 0 || canvas.lineJoin != 0;
        if (approx) {
            state.flags |= 0x01;
        } else {
            state.flags &= ~0x01;
        }
    }

    @Override
    final void setFillColor(Canvas2 canvas) {
        if (canvas.overprintFill.isEnabled()) state.flags |= 0x100;
        else state.flags &= ~0x100;
    }

    @Override
    final void saveState(Canvas2 canvas) {
        if (canvas.overprintStroke.isEnabled()) state.flags |= 0x200;
        else state.flags &= ~0x200;
    }

    @Override
    final void paintImage(Canvas2 canvas) {
        final TextStyle style = canvas.textStyle;
        boolean tooSmall = false;
        if (style instanceof SymbolStyle && style.fontType != 3) {
            tooSmall = true;
        }
        if (tooSmall) {
            state.flags &= ~0x02;
        } else {
            state.flags |= 0x02;
        }
    }

    @Override
    final void beginObject(Canvas2 canvas) {
        final float[] m = canvas.textMatrix;
        boolean invalid = m[1] != 0.0f || m[2] != 0.0f || m[0] < 0.0f || m[3] < 0.0f;
        if (invalid) {
            state.flags |= 0x08;
        } else {
            state.flags &= ~0x08;
        }
    }

    @Override
    final void endSubpath(Canvas2 canvas) {
        if (canvas.shadowAlpha != 0.0f) {
            state.flags |= 0x04;
        } else {
            state.flags &= ~0x04;
        }
    }

    @Override
    final void endPatch(Canvas2 canvas) {
        if (canvas.renderMode != 0) {
            state.flags |= 0x10;
        } else {
            state.flags &= ~0x10;
        }
    }

    @Override
    final void endClip(Canvas2 canvas) {
        if (canvas.wordSpacing != 0.0f) {
            state.flags |= 0x20;
        } else {
            state.flags &= ~0x20;
        }
    }

    @Override
    final void setStrokeColor(Canvas2 canvas) {
        if (canvas.charSpacing != 0.0f) {
            state.flags |= 0x40;
        } else {
            state.flags &= ~0x40;
        }
    }

    @Override
    final void updateHorizontalScale(Canvas2 canvas) {
        if (canvas.horizontalScale != 1.0) {
            state.flags |= 0x80;
        } else {
            state.flags &= ~0x80;
        }
    }

    /**
     * Merges runs of thin batched images into single bitmaps and adds them to the op list.
     */
    private void flushBatch() {
        int i = 0;
        final int startIdx = batch.size();
        try {
            while (i < startIdx) {
                DrawResult current = (DrawResult)batch.get(i);
                final XYRect batchClip = current.clip;
                final android.graphics.Path[] batchPaths = current.getDrawPaths();
                float expand = current.source.width / (float)current.bounds.width;
                // Scan forward while next image continues the strip
                final XYRect batchBounds = new XYRect(current.bounds);
                boolean contiguous = true;
                int endIdx = i;
                int prevY = 0;  // -1=decreasing, 0=unknown, 1=increasing
                while (contiguous && endIdx < startIdx - 1) {
                    final DrawResult next = (DrawResult)batch.get(endIdx + 1);
                    int deltaY = (next.bounds.y > current.bounds.y) ? 1 : (next.bounds.y < current.bounds.y) ? -1 : 0;

                    // Clip and paths must match, Y must be within batch range, direction must not reverse
                    contiguous = (batchClip == next.clip) && (batchPaths == next.getDrawPaths());
                    if (contiguous) {
                        // Reject if row starts below the batch height
                        if (next.bounds.y > current.bounds.y + batchBounds.height) contiguous = false;
                        // Reject if row ends above the current row
                        else if (next.bounds.y + next.bounds.height < current.bounds.y) contiguous = false;
                        // Require consistent direction (no backward jumps)
                        else if (deltaY != prevY && prevY != 0 && deltaY != 0) contiguous = false;
                    }
                    if (contiguous) {
                        expand = Math.min(expand, next.source.width / (float) next.bounds.width);
                        batchBounds.union(next.bounds);
                        endIdx++;
                        if (deltaY != 0) prevY = deltaY;
                        current = next;
                    }
                }
                if (endIdx != i) {
                    // Merged image - combine pixel rows into composite bitmap
                    int rowCount = 1;
                    final int[] rowY = new int[endIdx - i + 1];
                    DrawResult prev = (DrawResult)batch.get(i);
                    for (int j = i + 1; j <= endIdx; j++) {
                        final DrawResult next = (DrawResult)batch.get(j);
                        if (prevY >= 0) {
                            if (next.bounds.y > prev.bounds.y) {
                                rowCount++;
                            }
                            rowY[j - i] = rowCount - 1;
                        } else {
                            if (next.bounds.y < prev.bounds.y) {
                                rowCount++;
                            }
                            rowY[j - i] = rowCount - 1;
                        }
                        prev = next;
                    }
                    if (prevY == -1) {
                        for (int j = i; j <= endIdx; j++) {
                            rowY[j - i] = rowCount - rowY[j - i] - 1;
                        }
                    }
                    final int outWidth = (int) (batchBounds.width * expand + 0.5f);
                    final int[] output = new int[outWidth];
                    final Bitmap myBitmap = Bitmap.createBitmap(outWidth, rowCount, Bitmap.Config.ARGB_8888);
                    myBitmap.eraseColor(0);
                    final MoveCallback loader = this.fontHandler;
                    for (int j = i; j <= endIdx; j++) {
                        DrawResult dr = (DrawResult)batch.get(j);
                        ImageSource src = dr.source;
                        if (src != null && src.cachedBitmap == null) {
                            src.setCachedBitmap(src.loadBitmap(loader, width, height, dr.bounds.width, dr.bounds.height, 1, 1, 0, 0));
                            Bitmap img = src.getBitmap();
                            if (img != null) {
                                int iWidth = src.width;
                                int x = (int) ((dr.bounds.x - batchBounds.x) * expand + 0.5f);
                                final int bmpY = rowY[j - i];
                                int dw = (int) (dr.bounds.width * expand + 0.5f);
                                if (dw <= 0) dw = 1;
                                if (iWidth == dw) {
                                    if (x + iWidth > outWidth) dw = outWidth - x;
                                    else dw = iWidth;
                                    img.getPixels(output, 0, dw, 0, 0, dw, 1);
                                } else {
                                    // Bitmap width differs - resample to the target width
                                    if (x + dw > outWidth) { dw = outWidth - x; }
                                    final Bitmap scaled = Bitmap.createScaledBitmap(img, dw, 1, false);
                                    scaled.getPixels(output, 0, dw, 0, 0, dw, 1);
                                }
                                myBitmap.setPixels(output, 0, outWidth, x, bmpY, dw, 1);
                            }
                        }
                    }
                    final CachedBitmap bmp = new CachedBitmap(myBitmap, Bitmap.CompressFormat.PNG, 100, width, height, myBitmap.getWidth(), myBitmap.getHeight(), 1, 1, true);
                    final ByteSink img = new ByteSink();
                    final int[] batchMatrix = new int[6];
                    batchMatrix[0] = batchBounds.width;
                    batchMatrix[3] = batchBounds.height;
                    batchMatrix[4] = batchBounds.x;
                    batchMatrix[5] = batchBounds.y;
                    final ColorFilter fp = new ColorFilter(8, null, img);
                    final ImageSource combined = new ImageSource(null, batchBounds.width, batchBounds.height, fp, null, false, false, 0, null, 0, 0);
                    combined.setCachedBitmap(bmp);

                    final DrawResult comb = new DrawResult(batchBounds, batchBounds.x, batchBounds.y, combined, batchMatrix, batchClip, batchPaths, null);
                    if (host != null) host.drawItem(comb, this, fontHandler);
                    pending.addElement(comb);

                    /* Release the individual source images. */
                    for (int j = i; j <= endIdx; j++) {
                        DrawResult dr = (DrawResult)batch.get(j);
                        ImageSource src = dr.source;
                        if (src != null) {
                            src.release();
                            dr.source = null;
                        }
                    }
                } else {
                    DrawResult dr = (DrawResult) batch.get(i);
                    if (host != null) host.drawItem(dr, this, fontHandler);
                    pending.addElement(dr);
                }
                i = endIdx + 1;
            }
        } catch (Exception e) {
            for (int j = i; j < startIdx; j++) {
                DrawResult dr = (DrawResult)batch.get(j);
                if (host != null) host.drawItem(dr, this, fontHandler);
                pending.addElement(dr);
            }
        }
        batch = null;
    }

    /**
     * Maps a font matrix to 0, 90, 180 or 270 degrees, or 45 when it is not axis-aligned.
     */
    private static int quadrantAngle(int x1, int y1, int x2, int y2) {
        int quadrant;
        // Check if glyph is along x-axis (baseline 0 or 180)
        if (y1 == 0 && x2 == 0) {
            if (x1 > 0 && y2 > 0) {
                quadrant = 0;
            } else if (x1 < 0 && y2 < 0) {
                quadrant = 180;
            } else {
                quadrant = -1;
            }
        }
        // Check if glyph is along y-axis (baseline 90 or 270)
        else if (x1 == 0 && y2 == 0) {
            if (y1 > 0 && x2 < 0) {
                quadrant = 90;
            } else if (y1 < 0 && x2 > 0) {
                quadrant = 270;
            } else {
                quadrant = -1;
            }
        }
        // Skewed or rotated by another angle
        else {
            quadrant = -1;
        }

        // Return computed quadrant or default
        return quadrant == -1 ? 45 : quadrant;
    }

    private static int packRgb(Annotation ann) {
        return ((ColorUtil.toChannel(ann.red) & 0xFF) << 16)
             | ((ColorUtil.toChannel(ann.green) & 0xFF) << 8)
             | (ColorUtil.toChannel(ann.blue) & 0xFF);
    }

    /**
     * Computes the device bounds, origin and orientation of an image from its matrix.
     */
    private static ImageTransform computeImageTransform(int[] m) {
        // Reject a singular matrix
        if (Math.abs(m[0] * m[3] - m[1] * m[2]) == 0) {
            ErrorLog.log(-1, "Singular CTM in drawImage");
            return null;
        }

        final boolean edgeCase = Math.abs(m[1]) > Math.abs(m[0]);

        float p1, p2, p3, p4;
        if (edgeCase) {
            p1 = -m[1];
            p2 = -m[2] + (int) ((long) m[0] * m[3] / m[1]);
            p3 = m[3] * 100 / p2;
            p4 = -m[0] * 100 / m[1];
        }
        else {
            p1 = m[0];
            p2 = -m[3] + (int) ((long) m[1] * m[2] / m[0]);
            p3 = -m[2] * 100 / p2;
            p4 = m[1] * 100 / m[0];
        }

        // Origin corner
        final float originX = (m[2] + m[4]) / 100.0f;
        final float originY = (m[3] + m[5]) / 100.0f;

        // Extents and their signs
        final float p7 = (Math.abs(p1) + 100.0f - 1.0f) / 100.0f;
        final float p8 = (p1 < 0.0f) ? -1.0f : 1.0f;
        final float p9 = (Math.abs(p2) + 100.0f - 1.0f) / 100.0f;
        final float p10 = (p2 < 0.0f) ? -1.0f : 1.0f;

        // Offsets of the other three corners
        final float p11 = p8 * (p7 - 1.0f);
        final float p12 = p4 * p11 / 100.0f;
        final float p13 = p3 * p10 * (p9 - 1.0f) / 100.0f;
        final float p14 = (p9 - 1.0f) * p10 + p4 * p13 / 100.0f;
        final float p15 = p8 * (p7 - 1.0f) + p3 * p10 * (p9 - 1.0f) / 100.0f;
        final float p16 = p4 * p15 / 100.0f + (p9 - 1.0f) * p10;

        final float x0, y0, x1, y1, x2, y2, x3, y3;
        if (edgeCase) {
            x0 = originX + 0.0f;
            y0 = originY - 0.0f;
            x1 = originX + p12;
            y1 = originY - p11;
            x2 = originX + p14;
            y2 = originY - p13;
            x3 = originX + p16;
            y3 = originY - p15;
        } else {
            x0 = originX + 0.0f;
            y0 = originY + 0.0f;
            x1 = originX + p11;
            y1 = originY + p12;
            x2 = originX + p13;
            y2 = originY + p14;
            x3 = originX + p15;
            y3 = p16 + originY;
        }

        final float minX = x0 < x1 ? (x0 < x2 ? (x0 < x3 ? x0 : x3) : (x2 < x3 ? x2 : x3))
                : (x1 < x2 ? (x1 < x3 ? x1 : x3) : (x2 < x3 ? x2 : x3));
        final float maxX = x0 > x1 ? (x0 > x2 ? (x0 > x3 ? x0 : x3) : (x2 > x3 ? x2 : x3))
                : (x1 > x2 ? (x1 > x3 ? x1 : x3) : (x2 > x3 ? x2 : x3));
        final float minY = y0 < y1 ? (y0 < y2 ? (y0 < y3 ? y0 : y3) : (y2 < y3 ? y2 : y3))
                : (y1 < y2 ? (y1 < y3 ? y1 : y3) : (y2 < y3 ? y2 : y3));
        final float maxY = y0 > y1 ? (y0 > y2 ? (y0 > y3 ? y0 : y3) : (y2 > y3 ? y2 : y3))
                : (y1 > y2 ? (y1 > y3 ? y1 : y3) : (y2 > y3 ? y2 : y3));

        // Convert float device-space bounds to integer pixel grid
        final float left = (float) Math.ceil(minX);
        final float top = (float) Math.ceil(minY);
        final float right = (float) Math.floor(maxX);
        final float bottom = (float) Math.floor(maxY);

        // Inclusive pixel count, at least one
        float pw = (right - left + 1.0f);
        if (pw < 1.0f) pw = 1.0f;
        float ph = (bottom - top + 1.0f);
        if (ph < 1.0f) ph = 1.0f;
        if (p7 <= 0 || p9 <= 0) { return null; }

        // Orientation code: 1-4 for axis-aligned matrices, 5 otherwise
        int rotation = 5;
        if (m[0] == 0 && m[3] == 0) {
            if (m[1] > 0 && m[2] > 0) rotation = 1;
            else if (m[1] < 0 && m[2] < 0) rotation = 2;
            else rotation = 5;
        } else if (m[1] == 0 && m[2] == 0) {
            if (m[0] > 0 && m[3] > 0) rotation = 3;
            else if (m[0] < 0 && m[3] < 0) rotation = 4;
            else rotation = 5;
        }

        return new ImageTransform((int) left, (int) top, (int) pw, (int) ph, x0, y0, rotation);
    }

    /**
     * Stores the offset of this picture.
     */
    public final void setOffset(int x, int y)
    {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Releases all resources owned by this picture, including object list items.
     */
    public final void release() {
        recycleAll(items);
        items = null;
        if (host != null) {
            host.clearPage(host.displayedPage);
        }
    }

    /**
     * Releases every item in the given op list and clears it.
     */
    public static void recycleAll(Vector list) {
        if (list == null) return;
        if (list != null) {
            for (Enumeration items = list.elements(); items.hasMoreElements();) {
            	((PageObject)items.nextElement()).release();
            }
        }
        list.clear();
    }

    /**
     * Returns the page shown by the host, or 0 without a host.
     */
    public int getFrameId() {
        return host != null ? host.displayedPage : 0;
    }

    /**
     * Creates an empty picture.
     */
    public PictureRenderer(PageController parent)
    {
        host = parent;
    }

    /** Total cost of all items, counting only items added since the last call. */
    public final int getTotalSize() {
        if (items == null) { totalSize = 0; }
        else if (countedItems != items.size()) {
            int total=totalSize, idx = countedItems, end = items.size() - 1, newCost = 0;
            for (; idx<=end;++idx) { newCost += ((PageObject)items.elementAt(idx)).getCost(); }
            totalSize = total + newCost;
            countedItems = items.size();
        }
        return totalSize;
    }

    /**
     * Sets the draw mode and the layer id used in mode 1.
     */
    public final void startDrawOps(int opcode, int arg) { flushMode = opcode; modeArg = arg; }

    final void flushPendingOp() {
        if (lastGlyph != null) {
            boolean inGroup = layer != null && layer.active;
            if (flushMode == 1 && !inGroup && PageSelection.isEnabled()) deferred.addElement(lastGlyph);
            else pending.addElement(lastGlyph);
            lastGlyph = null;
        }
        if (batch != null) { flushBatch(); }
    }

    public final void setOpsTarget(Vector target) {
        lastGlyph = null;
        batch = null;
        pending = target;
    }

    @Override
    final void beginText(Canvas2 canvas) {
        drawAnnotation(canvas, canvas.getStrokeColor());
    }

    @Override
    final void beginSubpath() {
        state.layerOps = null;
    }

    @Override
    final void drawForm(boolean knockout, FormXObject form, ColorUtil backdrop) {
    	if (layer.ops.size() > 0) {
	        state.layerOps = layer.ops;
	        state.knockout = knockout;
	        state.backdrop = backdrop;
	        state.formXObject = form;
    	}
        layer = layer.parent;
    }

    public boolean isHardwareAccelerated() {return false;}

    @Override
    final boolean isVisible() { return host==null || !host.isRenderThread(); }

    @Override
    final void endObject() {
        flushPendingOp();
        setOpsTarget(layer.savedOps);
        layer.active = false;
    }

    @Override
    final void restoreState() { flushPending = true; }

    @Override
    final void endGroup()  {
        pendingGlyph = null;
    }

    @Override
    final void beginMarkedContent()  {
        flushPendingOp();
    }
}
