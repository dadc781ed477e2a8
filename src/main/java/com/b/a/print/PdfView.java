/*
 * Displays an open document on a SurfaceView and turns touch, key and trackball input into
 * scrolling, pinch zoom, text selection, link following, page changes and text-to-speech. Shared
 * state lives in renderState: its renderer owns layout and the rendered bitmap, its document
 * answers text, link and selection queries, and its scroll holds the view position in content
 * pixels. Page coordinates and screen pixels are converted through pageMatrix, so every drawing
 * and hit test depends on the current scroll, zoom and rotation. Mode and zoom changes go through
 * applyZoomState, while navigateTo and goToPage store a target that applyPendingNavigation applies
 * once the page is loaded. invalidate draws synchronously and only after surfaceCreated, and close
 * stops the loader and render threads before the document is released.
 */
package com.b.a.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.Toast;

import com.pelveno.core.AnnotationItem;
import com.pelveno.core.ConfigRecord;
import com.pelveno.core.DismissListener;
import com.pelveno.core.DocumentOpenThread;
import com.pelveno.core.DocumentRegistry;
import com.pelveno.core.GoToAction;
import com.pelveno.core.LinkDestination;
import com.pelveno.core.NamedAction;
import com.pelveno.core.OverlayView;
import com.pelveno.core.PageHandler;
import com.pelveno.core.PageLoadThread;
import com.pelveno.core.PagePopup;
import com.pelveno.core.PageRenderer;
import com.pelveno.core.PdfSupport;
import com.pelveno.core.PopupPositionTask;
import com.pelveno.core.PopupView;
import com.pelveno.core.RefreshTask;
import com.pelveno.core.ResourceIds;
import com.pelveno.core.ScrollAnimator;
import com.pelveno.core.SearchController;
import com.pelveno.core.TripleValue;
import com.pelveno.core.UtteranceDoneTask;
import com.b.a.a.error.InvalidPageException;
import com.b.a.a.error.PageController;
import com.b.a.a.error.TileLayer;
import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;
import com.pelveno.core.engine.text.TextRange;
import com.pelveno.core.engine.text.TextSelection;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PdfView extends SurfaceView implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {
    /**
     * Wall-clock time of the latest ACTION_DOWN; on ACTION_UP a press longer than the tap timeout
     * queues a refresh.
     */
    private long downTime;
    /**
     * Copy of the scroll position taken at each ACTION_DOWN.
     */
    private Position scrollOrigin;
    /**
     * Set when scrollToPage starts an animated fling; while true, the full-limit branch of
     * clampScroll in continuous page mode skips the page-based bounds and keeps the plain content
     * range.
     */
    private boolean pendingScroll;
    /**
     * Signed count of consecutive trackball steps along x; a step the other way restarts it at
     * zero, and accumulateDpad lets a page switch through only once its magnitude reaches 3.
     */
    private int dpadX;
    /**
     * Same counter as dpadX, for the y axis.
     */
    private int dpadY;
    /**
     * Popup shown over a committed selection; onTouchEvent offers each event to its content view
     * before anything else, and close dismisses it and drops the reference.
     */
    private PagePopup contextPopup;
    /**
     * 0 when no pinch is in progress and 1 once two pointers have started one; while non-zero the
     * gesture detector is not fed, and the next ACTION_UP resets it.
     */
    private int zoomState;
    /**
     * Finger distance at the previous pinch step; the ratio of the new distance to this one scales
     * pinchZoom.
     */
    private int lastPinchDistance;
    /**
     * Zoom asked for by the pinch, kept between minZoom and maxZoom before it is snapped to a
     * level or applied.
     */
    private int pinchZoom;
    private int minZoom;
    private int maxZoom;
    /**
     * Page point under the midpoint of the two fingers when the pinch began; each step maps it
     * back to the screen so that point stays under the fingers.
     */
    private Point pinchCenter;
    /**
     * While true, touch events are swallowed and onDraw paints the page-curl effect over the page
     * from the loupe fields.
     */
    private boolean loupeActive;
    /**
     * Finger position for the curl; onDraw clamps it into loupeRect before folding.
     */
    private Point loupePoint;
    /**
     * Only its y is read, as the y of the corner being folded on the right edge of loupeRect.
     */
    private Point loupeAnchor;
    /**
     * Bitmap drawn in full beneath the curl before the flat and folded parts.
     */
    private Bitmap loupeBase;
    /**
     * Page image drawn clipped to the flat part and again, mirrored, on the folded flap.
     */
    private Bitmap loupeImage;
    /**
     * Area the curl is computed in; the fold line is cut against its four edges.
     */
    private RectF loupeRect;
    /**
     * Current interaction: 0 none, 1 after a markup hit was committed, 2 a selection with handles,
     * 3 hit-testing stored markup, 4 dragging the selection end, 5 selecting at the finger point,
     * 6 a keyboard cursor, 7 a keyboard selection being extended.
     */
    private int touchMode;
    /**
     * Fixed end of the selection in page coordinates; drags and keyboard moves change selectEnd,
     * so grabbing the start handle swaps the two ends first.
     */
    private Point selectStart;
    private Point selectEnd;
    /**
     * Latest touch position in screen pixels; together with handleOffset it centres the magnifier.
     */
    private Point touchPoint;
    /**
     * Screen offset from the finger to the handle it grabbed, added to every move so the handle
     * keeps its distance instead of jumping under the finger.
     */
    private Point handleOffset;
    /**
     * Viewer preferences read for ink, zoom limits, orientation zooms, colors, page centering,
     * selection mode and the popup menu.
     */
    public PdfEditor settings;
    /**
     * Stored markup found under the finger in mode 3; drawSelection paints it and commitSelection
     * acts on it.
     */
    private PdfSupport highlightHit;
    /**
     * Selected text range, null when nothing is selected.
     */
    private TextRange selectionRange;
    /**
     * When non-null, handles are drawn from the two bitmaps and hit-tested with a fixed radius of
     * 13; otherwise they are drawn as circles sized from the screen DPI.
     */
    private Bitmap startHandleBitmap;
    private Bitmap endHandleBitmap;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; the magnifier is drawn only while
     * it holds.
     */
    private boolean touchDown;
    private TextToSpeech tts;
    /**
     * 0 when silent, 2 once speak has started an utterance, 3 after markTtsPlaying asks for
     * reading to go on; any non-zero value makes touch and trackball input show the cancel hint
     * instead.
     */
    private int ttsState;
    /**
     * Orientation request in force before speech locked it; stopSpeech restores it when
     * orientationLocked is set.
     */
    private int savedOrientation;
    private boolean orientationLocked;
    private Toast audioToast;
    /**
     * When set, touch events are swallowed up to and including the next ACTION_UP, which clears
     * it.
     */
    private boolean ignoreTouch;
    /**
     * Its message 0 is removed on every touch down or up and on every event during a pinch.
     */
    private Handler handler;
    /**
     * Source of stored ink and markup items drawn by drawInk; when non-null, commitSelection also
     * converts the selection to the 0..7200 page scale.
     */
    public Selectable annotations;
    /**
     * Reset to 0 by goToPage on a page change when annotations is set.
     */
    public int pendingPage;
    /**
     * Document, renderer, scroll, zoom and mode state that nearly every method reads and writes.
     */
    public DocumentState renderState;
    /**
     * Drawing overlay that gets touch events before selection handling and is painted after ink;
     * resetDrawMode swaps in a fresh idle OverlayView.
     */
    public OverlayView drawMode;
    private Context context;
    private SurfaceHolder surfaceHolder;
    /**
     * Gate for startAutoScroll, which starts no thread while this is false.
     */
    private boolean autoScrollEnabled;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; invalidate draws only while it is
     * true.
     */
    private boolean surfaceReady;
    /**
     * True during animateZoom; onDraw then skips the main page image.
     */
    private boolean animating;
    private Resources resources;
    /**
     * Fling animator for page and block moves; its running flag makes some scroll modes wait and
     * stops the touch-up page snap.
     */
    private ScrollAnimator scroller;
    /**
     * While true, syncPageFromScroll may make the page under the scroll current; set on touch up
     * outside layouts with flag bit 1 and by several scroll modes, cleared on ACTION_DOWN and by
     * navigateTo.
     */
    private boolean swipePending;
    /**
     * Passed as the animate flag to scrollToPage when a finger lifts in continuous page mode.
     */
    private boolean wrapPages;
    /**
     * Fed every touch event that no selection mode consumed while no pinch is running.
     */
    private GestureDetector gestureDetector;
    /**
     * Text search state; its results are drawn in onDraw and rerun after layout changes in read
     * mode.
     */
    private SearchController findManager;
    /**
     * Color for search results and for findRange.
     */
    private int findColor;
    /**
     * Single text range highlighted when search is inactive; set by a text-occurrence navigation
     * target and cleared on page change.
     */
    private TextRange findRange;
    /**
     * Index into searchResults of the link focused by arrow keys or trackball, or -1 for none.
     */
    private int selectedItem;
    /**
     * True after Enter or center press on a focused link; the focus is then drawn filled instead
     * of only outlined.
     */
    private boolean selectionActive;
    /**
     * When true, navigateTo pushes the current position before following a link.
     */
    private boolean historyEnabled;
    /**
     * Link-like items of the current page (type 3 carry an action, type 4 a URL in their text);
     * emptied on page change and before extraction restarts.
     */
    private PageStore searchResults;
    /**
     * PageInfo entries pushed by navigateTo.
     */
    private Stack history;
    /**
     * Thread opening the document; close flags cancellation and waits for it.
     */
    private Thread loadThread;
    /**
     * Thread started by startAutoScroll; while it is set no second one is started, and close waits
     * for it.
     */
    private Thread autoScrollThread;
    /**
     * Set to now plus 500 ms after scrollByMode switches block or page; trackball scrolling (mode
     * 7) is ignored until then.
     */
    private long lastNavigationTime;

    /**
     * Moves the link focus to the nearest item in the pressed direction and returns true, or
     * returns false when no item lies that way so the caller scrolls instead. aspectX and aspectY
     * are the raw direction, e.g. (0,-1) for up.
     */
    private boolean selectNeighbor(float aspectX, float aspectY) {
        if (searchResults.isLoaded()) {
            // Outside read mode the page may be rotated, so the screen direction is turned into
            // page coordinates: at 90 degrees a right press (1,0) becomes (0,-1), which is up on
            // the page.
            if (!renderState.readMode) {
                if (renderState.rotation == 90) {
                    float temp = -aspectX;
                    aspectX = aspectY;
                    aspectY = temp;
                } else if (renderState.rotation == 180) {
                    aspectX = -aspectX;
                    aspectY = -aspectY;
                } else if (renderState.rotation == 270) {
                    float temp = aspectX;
                    aspectX = -aspectY;
                    aspectY = temp;
                }
            }
            // 1 = left, 2 = up, 3 = right, 4 = down
            int direction;
            // The dominant axis decides; a trackball move of (0.3,-0.8) counts as up.
            if (Math.abs(aspectX) > Math.abs(aspectY)) {
                direction = aspectX < 0.0F ? 1 : 3;
            } else {
                direction = aspectY < 0.0F ? 2 : 4;
            }
            int currentItem = selectedItem;
            int bestItem;
            if (!searchResults.isLoaded()) {
                bestItem = -1;
            } else {
                int overlapItem = -1;
                bestItem = -1;
                int count = searchResults.size();
                if (count == 0) {
                    bestItem = -1;
                } else {
                    int refBottom;
                    int refTop;
                    int refRight;
                    int refLeft;
                    // With no focus yet, the reference edges sit at Integer.MAX_VALUE for left or
                    // up and at 0 for right or down, so every item lies ahead: down then picks the
                    // topmost item and up the bottommost.
                    if (currentItem == -1) {
                        if (direction != 3 && direction != 4) {
                            refBottom = refTop = refRight = refLeft = Integer.MAX_VALUE;
                        } else {
                            refBottom = refTop = refRight = refLeft = 0;
                        }
                    } else {
                        // Only rects at least partly on screen are used, so focus does not move to
                        // an off-screen item; the first visible rect of the focused item is the
                        // reference.
                        Vector currentRects = filterVisibleRects(searchResults.get(currentItem));
                        if (currentRects.size() == 0) {
                            if (direction != 3 && direction != 4) {
                                refBottom = refTop = refRight = refLeft = Integer.MAX_VALUE;
                            } else {
                                refBottom = refTop = refRight = refLeft = 0;
                            }
                        } else {
                            XYRect refRect = (XYRect) currentRects.elementAt(0);
                            refLeft = refRect.x;
                            refRight = refRect.x + refRect.width;
                            refTop = refRect.y;
                            refBottom = refRect.y + refRect.height;
                        }
                    }
                    int bestOverlapDistance = Integer.MAX_VALUE;
                    int bestDistance = Integer.MAX_VALUE;
                    // Up and down: each item is scored by how far it lies beyond the reference in
                    // the pressed direction, and the smallest positive score wins.
                    if (direction != 1 && direction != 3) {
                        for (int index = 0; index < count; index++) {
                            Vector candidateRects = filterVisibleRects(searchResults.get(index));
                            int size = candidateRects.size();
                            if (size > 0) {
                                int score = Integer.MIN_VALUE;
                                XYRect candidate = null;
                                int candidateBottom = Integer.MIN_VALUE;
                                // Stops at the first rect of the item that lies ahead; if none
                                // does, score stays non-positive and the item is skipped.
                                for (int i = 0; i < size; i++) {
                                    candidate = (XYRect) candidateRects.elementAt(i);
                                    candidateBottom = candidate.y + candidate.height;
                                    if (direction == 4) {
                                        if (renderState.readMode) {
                                            score = candidateBottom - refTop;
                                        } else {
                                            score = candidate.y - refTop;
                                        }
                                    } else if (renderState.readMode) {
                                        score = refBottom - candidate.y;
                                    } else {
                                        score = refTop - candidate.y;
                                    }
                                    if (score > 0) {
                                        break;
                                    }
                                }
                                if (score > 0) {
                                    // Read mode reflows text, so an item still on the reference's
                                    // line is accepted only when it lies further along that line:
                                    // to the right for down, to the left for up.
                                    if (renderState.readMode) {
                                        if (direction == 4) {
                                            if (refBottom > candidate.y && refLeft >= candidate.x) {
                                                continue;
                                            }
                                        } else if (refTop < candidateBottom && refLeft <= candidate.x) {
                                            continue;
                                        }
                                    }
                                    // Items overlapping the reference horizontally are tracked
                                    // apart from the rest, and the nearest of them wins at the
                                    // end, so up and down stay in the same column when they can.
                                    if (candidate.x < refRight
                                            && candidate.x + candidate.width > refLeft) {
                                        if (score < bestOverlapDistance) {
                                            overlapItem = index;
                                            bestOverlapDistance = score;
                                        }
                                    } else if (score < bestDistance) {
                                        bestItem = index;
                                        bestDistance = score;
                                    }
                                }
                            }
                        }
                    } else {
                        // Left and right: only items visible on screen count, measured from their
                        // first rect.
                        bestItem = -1;
                        overlapItem = -1;
                        int bestAlignedDistance = Integer.MAX_VALUE;
                        for (int index = 0; index < count; index++) {
                            boolean itemVisible = false;
                            // Same visibility test as filterVisibleRects: a rect counts when its
                            // on-screen part is over 2 pixels in both directions.
                            if (renderState.renderer != null && searchResults.isLoaded() && index != -1) {
                                RectF viewRect = new RectF(0.0F, 0.0F, getWidth(), getHeight());
                                Matrix pageToScreen = pageMatrix(renderState.page);
                                RectF screenRect = new RectF();
                                Enumeration en = searchResults.get(index).rects.elements();
                                while (en.hasMoreElements()) {
                                    pageToScreen.mapRect(screenRect, ((XYRect) en.nextElement()).toRectF());
                                    if (screenRect.intersect(viewRect) && screenRect.width() > 2.0F
                                            && screenRect.height() > 2.0F) {
                                        itemVisible = true;
                                        break;
                                    }
                                }
                            }
                            if (itemVisible) {
                                XYRect firstRect = (XYRect) searchResults.get(index).rects.elementAt(0);
                                int distance;
                                if (direction == 1) {
                                    distance = refLeft - (firstRect.x + firstRect.width);
                                } else {
                                    distance = firstRect.x - refRight;
                                }
                                // Items on the same row (vertical overlap) compete by horizontal
                                // distance alone; others only when their vertical offset is under
                                // half the horizontal distance and under 450, scored as 2 *
                                // vertical + horizontal, so 100 across and 30 down scores 160.
                                if (distance > 0) {
                                    if (firstRect.y < refBottom && refTop < firstRect.y + firstRect.height) {
                                        if (distance < bestAlignedDistance) {
                                            overlapItem = index;
                                            bestAlignedDistance = distance;
                                        }
                                    } else {
                                        int verticalDistance = Math.abs(firstRect.y - refTop);
                                        if (verticalDistance < distance / 2 && verticalDistance < 450) {
                                            int combined = verticalDistance * 2 + distance;
                                            if (combined < bestDistance) {
                                                bestDistance = combined;
                                                bestItem = index;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A same-column or same-row candidate beats any other.
                    if (overlapItem != -1) {
                        bestItem = overlapItem;
                    }
                }
            }
            // Clearing selectionActive draws the new focus outlined until Enter or center press
            // activates it.
            if (bestItem != -1) {
                selectedItem = bestItem;
                selectionActive = false;
                invalidate();
                return true;
            }
        }
        return false;
    }

    public final int getFreehandColor() {
        return settings.freehandColor;
    }

    /**
     * Scales the stored width by 300/7200, that is divides it by 24: a stored 240 gives 10.
     */
    public final float getFreehandWidth() {
        return settings.freehandWidth * 300 / 7200;
    }

    /**
     * Paints the page's stored items: freehand strokes as paths and other kinds as filled rects
     * from convertAnnotation. Nothing is drawn before the page is loaded, and each item is skipped
     * while annotations reports a selection.
     */
    private void drawInk(Canvas canvas) {
        if (annotations != null && renderState.pageLoaded) {
            Vector pageSelections = annotations.getItems();
            if (pageSelections != null) {
                Paint paint = new Paint();
                Enumeration en = pageSelections.elements();
                while (en.hasMoreElements()) {
                    PageSelection pageSelection = (PageSelection) en.nextElement();
                    if (!annotations.hasSelection()) {
                        paint.reset();
                        int color = pageSelection.color;
                        // Colors with alpha 0 are skipped.
                        if ((~0xffffff & color) != 0) {
                            paint.setColor(pageSelection.color);
                            // Type 3 is freehand ink: points use the same 300/7200 scaling as
                            // getFreehandWidth, and the width is further multiplied by
                            // scaledWidth/pageWidth to follow the zoom.
                            if (pageSelection.type == 3) {
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setStrokeJoin(Paint.Join.ROUND);
                                paint.setStrokeCap(Paint.Cap.ROUND);
                                paint.setStrokeWidth(pageSelection.width * 300 / 7200 * renderState.renderer.scaledWidth
                                        / renderState.renderer.pageWidth);
                                // Each int array is one stroke of x,y pairs; the first point
                                // starts the path and the rest extend it.
                                for (int[] points : (Vector<int[]>) pageSelection.strokes) {
                                    Path path = new Path();
                                    for (int i = 0; i < points.length; i += 2) {
                                        Point screenPoint = pageToScreen(renderState.page, points[i] * 300.0F / 7200.0F,
                                                points[i + 1] * 300.0F / 7200.0F);
                                        if (i == 0) {
                                            path.moveTo(screenPoint.x, screenPoint.y);
                                        } else {
                                            path.lineTo(screenPoint.x, screenPoint.y);
                                        }
                                    }
                                    canvas.drawPath(path, paint);
                                }
                                continue;
                            }
                            // Fully opaque colors are multiplied onto the page so the text beneath
                            // stays visible; translucent colors blend normally.
                            if ((color & ~0xffffff) == -16777216) {
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                            } else {
                                paint.setXfermode(null);
                            }
                            boolean underline = pageSelection.style == 3;
                            paint.setStyle(Paint.Style.FILL);
                            TextSelection annotation = convertAnnotation(pageSelection);
                            if (annotation != null && annotation.rects != null) {
                                int rectCount = annotation.rects.size();
                                for (int i = 0; i < rectCount; i++) {
                                    XYRect xyRect = (XYRect) annotation.rects.elementAt(i);
                                    Rect screenRect = toScreenRect(renderState.page, xyRect);
                                    // Underline style replaces the rect with a 3-unit strip at the
                                    // baseline when baselines are known, else at the rect's
                                    // bottom.
                                    if (underline) {
                                        if (annotation.baselines != null) {
                                            xyRect.y = (Integer) annotation.baselines.elementAt(i);
                                        } else {
                                            xyRect.y += xyRect.height;
                                        }
                                        xyRect.height = 3;
                                        screenRect = toScreenRect(renderState.page, xyRect);
                                    }
                                    // Extends the rect one pixel down.
                                    screenRect.bottom++;
                                    // Rects that cannot touch the canvas are skipped, and none are
                                    // filled while annotations reports isSelectable.
                                    if (!canvas.quickReject(screenRect.left, screenRect.top, screenRect.right,
                                            screenRect.bottom, Canvas.EdgeType.AA) && !annotations.isSelectable()) {
                                        canvas.drawRect(screenRect, paint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns an item's stored rects, kept on a 0..7200 scale across the page, into page units and
     * asks the document for the matching selection: left 3600 on a 612-wide page becomes 306.
     * Returns null for other types and for freehand in read mode, which drawInk then skips.
     */
    private TextSelection convertAnnotation(PageSelection pageSelection) {
        Vector rects = pageSelection.rects;
        Vector xyRects = new Vector<>(rects.size());
        Enumeration en = rects.elements();
        while (en.hasMoreElements()) {
            Rect rect = (Rect) en.nextElement();
            xyRects.add(new XYRect(rect.left * renderState.renderer.pageWidth / 7200,
                    rect.top * renderState.renderer.pageHeight / 7200,
                    rect.width() * renderState.renderer.pageWidth / 7200,
                    rect.height() * renderState.renderer.pageHeight / 7200));
        }
        // Type 2 and type 1 go through the document so read mode can place them in reflowed text;
        // type 3 keeps the converted rects as a type-1 selection outside read mode.
        return pageSelection.type == 2
                ? renderState.document.getHighlightSelection(xyRects, renderState.readMode, renderState.page)
                : pageSelection.type == 1
                ? renderState.document.getRectSelection(xyRects, false, renderState.readMode, renderState.page)
                : pageSelection.type == 3 && !renderState.readMode ? new TextSelection(xyRects, 1) : null;
    }

    /**
     * True when the preferences set selectionMode 1, under which commitSelection drops the range
     * and drawSelection hides handles; false before settings exist.
     */
    private boolean hasSingleSelection() {
        return settings != null ? settings.selectionMode == 1 : false;
    }

    /**
     * Applies a mode and zoom, rebuilds the layout and restores a scroll position. With targetPos,
     * anchorMode 2 treats it as an offset inside the page rect, 1 centres the page point that was
     * at targetPos and 3 keeps that point at targetPos; otherwise each mode's own restore rules
     * apply. Exceptions are printed and swallowed, and the popup is dismissed and speech resumed
     * in every case.
     */
    public final void applyZoomState(boolean isReadMode, int zoomLevel, Position targetPos, int anchorMode) {
        try {
            boolean wasReadMode = renderState.readMode;
            renderState.readMode = isReadMode;
            // layoutChanged triggers a page reload below; in read mode only a mode switch counts,
            // in page mode a zoom change counts too.
            boolean layoutChanged = wasReadMode != renderState.readMode;
            if (renderState.readMode) {
                renderState.readZoom = zoomLevel;
            } else {
                if (zoomLevel != renderState.zoom) {
                    layoutChanged = true;
                }
                renderState.zoom = zoomLevel;
            }
            renderState.renderer.reset(true);
            PointF anchorDelta = null;
            Integer scrollDown = null;
            Integer scrollRight = null;
            // Read mode to read mode without a target: remember where the current page sits
            // relative to the scroll so it can be put back after relayout.
            if (renderState.readMode && wasReadMode && targetPos == null) {
                XYRect pageRect = renderState.renderer.getPageRect(renderState.page, false);
                // Continuous read mode remembers the page start along the layout axis; paged read
                // mode remembers whichever page edge is visible.
                if (isReadModeScroll()) {
                    if (isHorizontalLayout()) {
                        scrollRight = pageRect.x - renderState.scroll.x;
                    } else {
                        scrollDown = pageRect.y - renderState.scroll.y;
                    }
                } else {
                    // If the page top is on screen its screen y is kept as a non-negative value;
                    // otherwise if the bottom is on screen its distance from the view bottom is
                    // kept negated, e.g. a bottom at 900 in a 1000-high view gives -100.
                    int viewTop = pageRect.y - renderState.scroll.y;
                    int viewBottom = pageRect.y + pageRect.height - renderState.scroll.y;
                    int viewHeight = getHeight();
                    if (viewTop >= 0 && viewTop < viewHeight) {
                        scrollDown = viewTop;
                    } else if (viewBottom >= 0 && viewBottom < viewHeight) {
                        scrollDown = -(viewHeight - viewBottom);
                    }
                }
            } else if (!renderState.readMode && !wasReadMode && renderState.renderer.scaledWidth != 0 && targetPos != null) {
                XYRect pageRect = renderState.renderer.getPageRect(renderState.page, false);
                anchorDelta = new PointF(
                        (float) (targetPos.x + renderState.scroll.x - pageRect.x) / pageRect.width,
                        (float) (targetPos.y + renderState.scroll.y - pageRect.y) / pageRect.height);
            }
            // The renderer needs the view size before either layout runs.
            renderState.renderer.setViewSize(getWidth(), getHeight());
            if (renderState.readMode) {
                int pageWidth = getWidth();
                int pageHeight = getHeight();
                renderState.renderer.layoutReadMode(renderState.readZoom, renderState.page, pageWidth, pageHeight,
                        renderState.pageLoaded);
            } else {
                // Page-mode layout: both scaled dimensions take the same scale from the zoom, then
                // pages and bounds are recomputed.
                PageRenderer pageRenderer = renderState.renderer;
                int zoom = renderState.zoom;
                int page = renderState.page;
                pageRenderer.readModeLayout = false;
                pageRenderer.page = page;
                pageRenderer.scaledWidth = pageRenderer.scaledHeight = pageRenderer.scaleForZoom(zoom);
                pageRenderer.layoutPages();
                pageRenderer.updateBounds();
            }
            // The current page is reloaded at its new size only when the mode or page zoom
            // changed; the screen size in pixels goes along.
            if (layoutChanged) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                renderState.document.loadPage(renderState.page, renderState.renderer.pageWidth,
                        renderState.renderer.pageHeight, renderState.renderer.scaledWidth,
                        renderState.renderer.scaledHeight, metrics.widthPixels, metrics.heightPixels,
                        renderState.readMode);
            }
            Position contentSize = renderState.renderer.getContentSize();
            int viewHeight = getHeight();
            int viewWidth = getWidth();
            // Each axis scrolls when content exceeds the view; when only one does, the other is
            // rechecked against the view less the scrollbar size, which getScrollbarWH gives as 0.
            renderState.horizontalScroll = contentSize.x > viewWidth;
            renderState.verticalScroll = contentSize.y > viewHeight;
            if (renderState.horizontalScroll != renderState.verticalScroll) {
                if (renderState.horizontalScroll && contentSize.y > viewHeight - getScrollbarWH()) {
                    renderState.verticalScroll = true;
                } else if (renderState.verticalScroll && contentSize.x > viewWidth - getScrollbarWH()) {
                    renderState.horizontalScroll = true;
                }
            }
            XYRect pageRect = renderState.renderer.getPageArea(renderState.page);
            // anchorMode 2: targetPos is an offset from the page rect's origin.
            if (targetPos != null && anchorMode == 2) {
                renderState.scroll.x = pageRect.x + targetPos.x;
                renderState.scroll.y = pageRect.y + targetPos.y;
            } else if (renderState.readMode) {
                // Read mode: a pending navigation on a loaded page wins, then the remembered start
                // or edge, then the default offset when read mode was just entered.
                if (renderState.navigation.tag != 0 && renderState.pageLoaded) {
                    applyPendingNavigation();
                } else if (scrollRight != null) {
                    renderState.scroll.x = pageRect.x - scrollRight.intValue();
                } else if (scrollDown != null) {
                    int offset = scrollDown;
                    // A non-negative offset puts the page top back at the same screen y; a
                    // negative one aligns the bottom, so for -100 the scroll becomes bottom - 900
                    // and the bottom is again at 900.
                    if (offset >= 0) {
                        renderState.scroll.y = pageRect.y - offset;
                    } else {
                        renderState.scroll.y = pageRect.y + pageRect.height - offset - getHeight();
                    }
                } else if (!wasReadMode) {
                    renderState.scroll.x = pageRect.x - renderState.renderer.defaultOffsetX;
                    renderState.scroll.y = pageRect.y - renderState.renderer.defaultOffsetY;
                }
            } else if (renderState.navigation.tag != 0 && renderState.pageLoaded) {
                applyPendingNavigation();
            } else if (anchorDelta != null) {
                // Mode 1 centres the anchored page point; mode 3 puts it back at targetPos.
                // Continuing the example with a new rect (0,1800,1200,1600) and mode 3, the scroll
                // becomes (200,2300), so fraction (0.333,0.5) is again at screen (200,300).
                if (anchorMode == 1) {
                    renderState.scroll.x = (int) (pageRect.x + anchorDelta.x * pageRect.width - getWidth() / 2);
                    renderState.scroll.y = (int) (pageRect.height * anchorDelta.y + (float) pageRect.y
                            - getHeight() / 2);
                } else if (anchorMode == 3) {
                    renderState.scroll.x = (int) (pageRect.x + anchorDelta.x * pageRect.width - targetPos.x);
                    renderState.scroll.y = (int) (pageRect.height * anchorDelta.y + (float) pageRect.y
                            - targetPos.y);
                }
            } else if (wasReadMode) {
                // Leaving read mode without a target starts the page at the renderer's default
                // offset.
                renderState.scroll.x = pageRect.x - renderState.renderer.defaultOffsetX;
                renderState.scroll.y = pageRect.y - renderState.renderer.defaultOffsetY;
            }
            // Search result rects depend on layout, so an active search with results is rerun
            // after a read-mode relayout or a mode switch and the view moves to the current
            // result.
            if (findManager.active && findManager.getResultCount() > 0
                    && (renderState.readMode || wasReadMode != renderState.readMode)) {
                String findText = findManager.query;
                if (findText != null && findText.length() > 0) {
                    findManager.find(findText);
                    scrollToSelection(findManager.getResult(findManager.currentIndex));
                }
            }
            // Clearing linksExtracted lets startAutoScroll below begin a fresh extraction for the
            // new layout.
            if (renderState.linksExtracted && (renderState.readMode || wasReadMode != renderState.readMode)) {
                renderState.linksExtracted = false;
            }
            startAutoScroll();
            // Clamp first, then record the final scroll as the renderer's last scroll.
            clampScroll(false);
            PageRenderer pageRenderer = renderState.renderer;
            Position scroll = renderState.scroll;
            pageRenderer.lastScroll.x = scroll.x;
            pageRenderer.lastScroll.y = scroll.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissPopup();
        resumeSpeech();
    }

    /**
     * Enter (66) or D-pad center (23) on a focused link follows it; Back (4) finishes an active
     * drawing overlay. Volume up (24) passes straight through. onKeyDown only marks the focus
     * active, so the link is followed on release.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (renderState != null && keyCode != 24) {
            if (selectedItem != -1) {
                if (keyCode == 66 || keyCode == 23) {
                    selectionActive = false;
                    invalidate();
                    int item = selectedItem;
                    TextSelection target = searchResults.get(item);
                    if (target.type == 3) {
                        // GoTo actions navigate with tag 9 to a position on the target page and
                        // push history.
                        if (target.action instanceof GoToAction) {
                            LinkDestination linkDest = new LinkDestination((GoToAction) target.action, renderState.document);
                            if (linkDest.target != null) {
                                navigateTo(linkDest.getPage(), 9, linkDest.getPosition(), 0, true);
                            }
                        } else if (target.action instanceof NamedAction) {
                            // Named page actions resolve to a page number within 1..page count,
                            // and other names stay on the current page; the page's top from the
                            // document becomes the target position.
                            String name = ((NamedAction) target.action).name;
                            int dest = renderState.page;
                            if (name.equals("FirstPage")) {
                                dest = 1;
                            } else if (name.equals("PrevPage")) {
                                dest = Math.max(1, renderState.page - 1);
                            } else if (name.equals("NextPage")) {
                                dest = Math.min(getNumPages(), renderState.page + 1);
                            } else if (name.equals("LastPage")) {
                                dest = getNumPages();
                            }
                            try {
                                navigateTo(dest, 9, new Position(0, renderState.document.getPageTop(dest)), 0, true);
                            } catch (InvalidPageException ipe) {
                                ipe.printStackTrace();
                            }
                        }
                    } else if (target.type == 4) {
                        // Type 4 items hold a URL in their text.
                        openUrl(target.text);
                    }
                }
            } else if (!drawMode.isIdle() && keyCode == 4) {
                resetDrawMode(true);
                return true;
            }
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Routes touch input in priority order: popup, drawing overlay, handle grab, selection modes 3
     * to 5, then gesture scrolling and pinch zoom. Returns false only when no document is open;
     * every other event is consumed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (renderState == null || renderState.renderer == null || !renderState.isOpen) {
            return false;
        }
        // During the page curl and while speech plays, touches are swallowed; speech also shows
        // the cancel hint.
        if (loupeActive) {
            return true;
        }
        if (checkAudioPlaying(true)) {
            return true;
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        touchPoint.set(x, y);
        // MotionEvent actions: 3 cancel, 0 down, 1 up, 2 move.
        if (motionEvent.getAction() == 3) {
            touchDown = false;
        } else if (motionEvent.getAction() == 0) {
            swipePending = false;
            downTime = System.currentTimeMillis();
            scrollOrigin.x = renderState.scroll.x;
            scrollOrigin.y = renderState.scroll.y;
            touchDown = true;
            // With layout flag bit 1 set, touching another page makes it current at once.
            if ((renderState.renderer.layoutFlags & 1) == 1) {
                Position pos = new Position(x, y);
                int pageAt = renderState.renderer.pageAtPoint(pos);
                if (pageAt != renderState.page) {
                    goToPage(pageAt, null, false, true);
                }
            }
        } else if (motionEvent.getAction() == 1) {
            // After a release, page syncing from the scroll is allowed except in layouts with flag
            // bit 1.
            swipePending = (renderState.renderer.layoutFlags & 1) != 1;
            touchDown = false;
        }
        if (ignoreTouch) {
            if (motionEvent.getAction() == 1) {
                ignoreTouch = false;
            }
            return true;
        }
        if (motionEvent.getAction() == 0 || motionEvent.getAction() == 1 || zoomState != 0) {
            handler.removeMessages(0);
        }
        // The popup lives in its own window, so the event is converted with raw screen coordinates
        // minus the popup's screen location; if the popup takes it, nothing else sees it.
        if (contextPopup != null) {
            int[] popupPos = new int[2];
            contextPopup.getContentView().getLocationOnScreen(popupPos);
            MotionEvent popupEvent = MotionEvent.obtain(motionEvent);
            popupEvent.setLocation(motionEvent.getRawX() - popupPos[0], motionEvent.getRawY() - popupPos[1]);
            if (contextPopup.getContentView().onTouchEvent(popupEvent)) {
                return true;
            }
        }
        if (drawMode.onTouch(motionEvent)) {
            return true;
        }
        // Overlay flag bit 4 means a touch the overlay did not take ends drawing.
        if ((drawMode.flags & 4) != 0) {
            resetDrawMode(false);
        }
        if (motionEvent.getAction() == 0) {
            if (touchMode != 6 && touchMode != 7) {
                // A down near a handle of an existing selection starts dragging that handle.
                if (touchMode == 2 && renderState.selectionHandles) {
                    int handleRadius;
                    if (startHandleBitmap != null) {
                        handleRadius = 13;
                    } else {
                        // Without bitmaps the radius follows density: 480 dpi gives 20 pixels.
                        handleRadius = getScreenDPI() / 24;
                    }
                    TextSelection selection = renderState.document.getSelection(selectionRange, false,
                            renderState.readMode, renderState.page);
                    if (selection.rects.size() > 0) {
                        XYRect topRect = (XYRect) selection.rects.firstElement();
                        // horizontal text puts the handle above/below, vertical text beside the selection
                        boolean firstUpright = renderState.readMode
                                || ((Integer) selection.directions.firstElement()).intValue() == 0;
                        // Handle positions match drawSelection: upright text puts the start handle
                        // one radius above the first rect's top-left and the end handle one radius
                        // below the last rect's bottom-right; vertical text puts them beside the
                        // rects.
                        Point startHandle;
                        if (firstUpright) {
                            startHandle = pageToScreen(renderState.page, (float) topRect.x, (float) topRect.y);
                            startHandle.y -= handleRadius;
                        } else {
                            startHandle = pageToScreen(renderState.page, (float) (topRect.x + topRect.width),
                                    (float) topRect.y);
                            startHandle.x += handleRadius;
                        }
                        XYRect bottomRect = (XYRect) selection.rects.lastElement();
                        boolean lastUpright = renderState.readMode
                                || ((Integer) selection.directions.lastElement()).intValue() == 0;
                        Point endHandle;
                        if (lastUpright) {
                            endHandle = pageToScreen(renderState.page, (float) (bottomRect.x + bottomRect.width),
                                    (float) (bottomRect.y + bottomRect.height));
                            endHandle.y += handleRadius;
                        } else {
                            endHandle = pageToScreen(renderState.page, (float) bottomRect.x,
                                    (float) (bottomRect.y + bottomRect.height));
                            endHandle.x -= handleRadius;
                        }
                        // Euclidean distance from the finger to each handle; a grab counts within
                        // four radii.
                        int startDx = (x - startHandle.x) * (x - startHandle.x);
                        int startDy = y - startHandle.y;
                        double startHandleDistance = Math.sqrt((y - startHandle.y) * startDy + startDx);
                        int endDx = (x - endHandle.x) * (x - endHandle.x);
                        int endDy = y - endHandle.y;
                        double endHandleDistance = Math.sqrt((y - endHandle.y) * endDy + endDx);
                        if (startHandleDistance <= handleRadius * 4) {
                            // Grabbing the start handle swaps the ends: the fixed end becomes the
                            // end of the last rect and the moving end the start of the first,
                            // because drags move selectEnd.
                            if (firstUpright) {
                                selectStart.x = bottomRect.x + bottomRect.width;
                                selectStart.y = bottomRect.height / 2 + bottomRect.y;
                                selectEnd.x = topRect.x;
                                selectEnd.y = topRect.height / 2 + topRect.y;
                            } else {
                                selectStart.x = bottomRect.x + bottomRect.width / 2;
                                selectStart.y = bottomRect.height + bottomRect.y;
                                selectEnd.x = topRect.x + topRect.width / 2;
                                selectEnd.y = topRect.y;
                            }
                            // Remember where the grabbed end sits relative to the finger, for the
                            // magnifier and later moves.
                            Point handlePoint = pageToScreen(renderState.page, (float) selectEnd.x, (float) selectEnd.y);
                            handleOffset.x = handlePoint.x - x;
                            handleOffset.y = handlePoint.y - y;
                            touchMode = 4;
                            dismissPopup();
                            return true;
                        }
                        if (endHandleDistance <= handleRadius * 4) {
                            if (lastUpright) {
                                selectStart.x = topRect.x;
                                selectStart.y = topRect.height / 2 + topRect.y;
                                selectEnd.x = bottomRect.x + bottomRect.width;
                                selectEnd.y = bottomRect.height / 2 + bottomRect.y;
                            } else {
                                selectStart.x = topRect.x + topRect.width / 2;
                                selectStart.y = topRect.y;
                                selectEnd.x = bottomRect.x + bottomRect.width / 2;
                                selectEnd.y = bottomRect.height + bottomRect.y;
                            }
                            Point handlePoint = pageToScreen(renderState.page, (float) selectEnd.x, (float) selectEnd.y);
                            handleOffset.x = handlePoint.x - x;
                            handleOffset.y = handlePoint.y - y;
                            touchMode = 4;
                            dismissPopup();
                            return true;
                        }
                    }
                }
            } else {
                // A touch ends keyboard cursor or selection mode and starts a new drag selection
                // at the finger.
                touchMode = 4;
                resetDrawMode(false);
                dismissPopup();
                invalidate();
            }
        }
        // Mode 3 tracks stored markup: hit-test on down, drop the hit when the finger leaves it,
        // commit on up.
        if (touchMode == 3) {
            if (motionEvent.getAction() == 0) {
                Point point = toPageCoords(renderState.page, motionEvent);
                highlightHit = renderState.document.hitTest(point, renderState.readMode, renderState.page);
                if (highlightHit != null) {
                    invalidate();
                }
            } else if (motionEvent.getAction() == 2) {
                if (highlightHit != null) {
                    Point point = toPageCoords(renderState.page, motionEvent);
                    if (highlightHit != renderState.document.hitTest(point, renderState.readMode, renderState.page)) {
                        highlightHit = null;
                        invalidate();
                    }
                }
            } else if (motionEvent.getAction() == 1) {
                commitSelection();
            }
            return true;
        }
        // Mode 4: down starts a fresh selection at the finger; move updates the end with the
        // handle offset and recomputes the range; up commits, or leaves selection mode when
        // nothing was selected unless single selection is on.
        if (touchMode == 4) {
            if (motionEvent.getAction() == 0) {
                Point point = toPageCoords(renderState.page, motionEvent);
                selectStart.x = selectEnd.x = point.x;
                selectStart.y = selectEnd.y = point.y;
            } else if (motionEvent.getAction() == 2) {
                Point point = screenToPage(renderState.page, (float) (handleOffset.x + x), (float) (handleOffset.y + y));
                selectEnd.x = point.x;
                selectEnd.y = point.y;
                selectionRange = renderState.document.getRange(selectStart, selectEnd, false, renderState.readMode,
                        hasSingleSelection(), false, renderState.page);
                invalidate();
            } else if (motionEvent.getAction() == 1) {
                if (selectionRange != null) {
                    commitSelection();
                } else if (!hasSingleSelection()) {
                    touchMode = 0;
                    postInvalidate();
                }
            }
            return true;
        }
        // Mode 5 recomputes a range from the single point under the finger on each move, with the
        // sixth getRange argument true; up commits it or leaves the mode.
        if (touchMode == 5) {
            if (motionEvent.getAction() == 2) {
                Point point = toPageCoords(renderState.page, motionEvent);
                selectionRange = renderState.document.getRange(point, point, false, renderState.readMode,
                        hasSingleSelection(), true, renderState.page);
                invalidate();
            } else if (motionEvent.getAction() == 1) {
                if (selectionRange != null) {
                    commitSelection();
                } else {
                    touchMode = 0;
                    postInvalidate();
                }
            }
            return true;
        }
        // Scrolls and flings are left to the detector only outside a pinch.
        if (zoomState == 0) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        if (motionEvent.getAction() == 1) {
            if (zoomState != 0) {
                zoomState = 0;
                invalidate();
            }
            // In continuous page mode the release snaps to the page under the scroll unless a
            // fling is running; if no snap was needed and that page differs, it becomes current.
            if (isContinuous()) {
                if (!scroller.running) {
                    int page = renderState.renderer.pageAtScroll(renderState.scroll);
                    if (!scrollToPage(page, wrapPages) && renderState.page != page) {
                        syncPageFromScroll();
                    }
                }
            } else {
                syncPageFromScroll();
            }
            // Presses longer than the tap timeout queue a refresh.
            if (System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout()) {
                scheduleRedraw();
            }
        } else if (motionEvent.getAction() == 2) {
            Context ctx = context;
            // hasSystemFeature needs API level 7, so older devices are assumed to support
            // multitouch; a pinch needs at least two pointers.
            if ((Build.VERSION.SDK_INT >= 7
                    ? ctx.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch") : true)
                    && motionEvent.getPointerCount() > 1) {
                int startX = (int) motionEvent.getX(0);
                int startY = (int) motionEvent.getY(0);
                int endX = (int) motionEvent.getX(1);
                int endY = (int) motionEvent.getY(1);
                int distance = (int) Math.sqrt(Math.pow(endX - startX, 2.0) + Math.pow(endY - startY, 2.0));
                // First pinch step: make the page under the finger midpoint current, remember its
                // page point and fix the zoom limits.
                if (zoomState == 0) {
                    Position center = new Position((startX + endX) / 2, (startY + endY) / 2);
                    int page = renderState.renderer.pageAtPoint(center);
                    if (page != renderState.page) {
                        goToPage(page, null, false, true);
                    }
                    pinchCenter = screenToPage(renderState.page, (float) center.x, (float) center.y);
                    lastPinchDistance = distance;
                    // Read mode zooms between the discrete readZoomLevels, so its limits are the
                    // first and last entries.
                    if (renderState.readMode) {
                        minZoom = renderState.readZoomLevels[0];
                        maxZoom = renderState.readZoomLevels[renderState.readZoomLevels.length - 1];
                        pinchZoom = renderState.readZoom;
                    } else {
                        minZoom = renderState.renderer.getFitPageZoom();
                        maxZoom = renderState.zoomLevels[renderState.zoomLevels.length - 1];
                        // Preference modes 1 to 4 take the fit-page, fit-height, fit-width or fill
                        // zoom; any other value is multiplied by 100, so 5 gives 500.
                        int minMode = settings.minZoomMode;
                        if (minMode == 1) {
                            minZoom = renderState.renderer.getFitPageZoom();
                        } else if (minMode == 2) {
                            minZoom = renderState.renderer.getFitHeightZoom();
                        } else if (minMode == 3) {
                            minZoom = renderState.renderer.getFitWidthZoom();
                        } else if (minMode == 4) {
                            minZoom = renderState.renderer.getFillZoom();
                        } else {
                            minZoom = minMode * 100;
                        }
                        int maxMode = settings.maxZoomMode;
                        if (maxMode == 1) {
                            maxZoom = renderState.renderer.getFitPageZoom();
                        } else if (maxMode == 2) {
                            maxZoom = renderState.renderer.getFitHeightZoom();
                        } else if (maxMode == 3) {
                            maxZoom = renderState.renderer.getFitWidthZoom();
                        } else if (maxMode == 4) {
                            maxZoom = renderState.renderer.getFillZoom();
                        } else {
                            maxZoom = maxMode * 100;
                        }
                        // Continuous layouts never zoom below the page's minimum zoom.
                        if (isContinuous()) {
                            minZoom = Math.max(minZoom, renderState.renderer.getMinZoom(renderState.page));
                        }
                        pinchZoom = getZoomLevel();
                    }
                    zoomState = 1;
                } else if (zoomState == 1) {
                    // Scales by the change in finger distance: zoom 10000 with the fingers going
                    // from 200 to 250 pixels apart gives 12500, then clamped.
                    pinchZoom = Math.round((float) distance / lastPinchDistance * pinchZoom);
                    if (pinchZoom < minZoom) {
                        pinchZoom = minZoom;
                    } else if (pinchZoom > maxZoom) {
                        pinchZoom = maxZoom;
                    }
                    // Read mode snaps to the nearest listed level and relays out and renders only
                    // when that level differs from the current one.
                    if (renderState.readMode) {
                        int newZoom = renderState.readZoom;
                        int minDiff = Integer.MAX_VALUE;
                        for (int i = 0; i < renderState.readZoomLevels.length; i++) {
                            int diff = Math.abs(renderState.readZoomLevels[i] - pinchZoom);
                            if (diff < minDiff) {
                                newZoom = renderState.readZoomLevels[i];
                                minDiff = diff;
                            }
                        }
                        if (newZoom != renderState.readZoom) {
                            applyZoomState(true, newZoom, null, 0);
                            renderState.renderer.reset(true);
                            renderState.renderer.render(null, renderState.scroll, getPageMsg(), true);
                        }
                    } else if (pinchZoom != renderState.zoom) {
                        // Page mode keeps the pinch's page point at its current screen position
                        // while zooming.
                        Point pt = pageToScreen(renderState.page, (float) pinchCenter.x, (float) pinchCenter.y);
                        applyZoomState(false, pinchZoom, new Position(pt.x, pt.y), 3);
                        invalidate();
                    }
                    // The next step compares against this distance.
                    lastPinchDistance = distance;
                }
            }
        }
        return true;
    }

    /**
     * Shuts the viewer down: stops animation and popup, waits for the loader threads, saves the
     * recent-document entry while the renderer still exists, then stops the render thread and
     * releases renderer, document, temp file and handler. With finishActivity the activity ends
     * with RESULT_OK (-1).
     */
    public final void close(boolean finishActivity) {
        scroller.stop();
        if (contextPopup != null) {
            contextPopup.dismiss();
            contextPopup = null;
        }
        if (loadThread != null) {
            // loadCancelled asks the open thread to stop before the join waits for it; the field
            // is read again for the join and clearLoadThread may have nulled it meanwhile, hence
            // the NullPointerException catch.
            renderState.loadCancelled = true;
            try {
                loadThread.join();
            } catch (InterruptedException ie) {
            } catch (NullPointerException npe) {
            }
        }
        // Same wait, with the same null case, for the thread started by startAutoScroll.
        if (autoScrollThread != null) {
            try {
                autoScrollThread.join();
            } catch (InterruptedException ie) {
            } catch (NullPointerException npe) {
            }
        }
        // Runs before the renderer is released, since it reads the page and scroll from it.
        saveRecentDocument();
        history.clear();
        if (renderState != null) {
            if (renderState.renderer != null) {
                PageRenderer pageRenderer = renderState.renderer;
                // Setting state 2 and notifying under the renderer's monitor wakes a waiting
                // render thread so the join below can finish.
                pageRenderer.stopRequested = true;
                synchronized (pageRenderer) {
                    pageRenderer.state = 2;
                    pageRenderer.notify();
                }
                if (pageRenderer.renderThread != null) {
                    try {
                        pageRenderer.renderThread.join();
                    } catch (InterruptedException ie) {
                    }
                    pageRenderer.renderThread = null;
                }
                // Recycling frees the page bitmap's pixel memory at once.
                if (pageRenderer.bitmap != null) {
                    pageRenderer.bitmap.recycle();
                    pageRenderer.bitmap = null;
                }
                pageRenderer.pages = null;
                pageRenderer.document = null;
                pageRenderer.listener = null;
                if (pageRenderer.background != null) {
                    pageRenderer.background.setCallback(null);
                    pageRenderer.background = null;
                }
            }
            if (renderState.document != null) {
                renderState.document.close();
                renderState.document = null;
            }
            // A SecurityException on delete leaves the temp file reference in place.
            if (renderState.tempFile != null) {
                try {
                    renderState.tempFile.delete();
                    renderState.tempFile = null;
                } catch (SecurityException se) {
                }
            }
            // Pending message 1 is dropped and the handler's references cleared before it is
            // detached.
            if (renderState.handler != null) {
                PageHandler pageHandler = renderState.handler;
                pageHandler.removeMessages(1);
                pageHandler.target = null;
                pageHandler.owner = null;
                renderState.handler = null;
            }
            renderState.isOpen = false;
        }
        if (finishActivity) {
            Activity activity = (Activity) context;
            activity.setResult(-1);
            activity.finish();
        }
    }

    /**
     * Brings a selection's first rect into view and rerenders; a null selection only stops the
     * scroller.
     */
    public final void scrollToSelection(TextSelection targetSelection) {
        scroller.stop();
        if (targetSelection != null) {
            XYRect firstRect = (XYRect) targetSelection.rects.elementAt(0);
            Rect rect = toScreenRect(renderState.page, firstRect);
            // Continuous read mode puts the rect's top-left at the view's top-left, within the
            // clamp limits.
            if (isReadModeScroll()) {
                renderState.scroll.x += rect.left;
                renderState.scroll.y += rect.top;
                clampScroll(false);
            } else {
                int width = getWidth();
                int height = getHeight();
                // Otherwise the rect is centred: in a 1000-high view with the rect centred at
                // screen y 1500, destY is -1000 and the scroll moves down by 1000.
                int destX = width / 2 - rect.centerX();
                int destY = height / 2 - rect.centerY();
                // Continuous page mode limits the move along the layout axis so no page edge is
                // pulled into the view: a page that fits does not move on that axis, and otherwise
                // the move stops where the page edge meets the view edge.
                if (isContinuous()) {
                    XYRect pageBounds = renderState.renderer.getPageRect(renderState.page, false);
                    if (isHorizontalLayout()) {
                        if (pageBounds.width <= width) {
                            destX = 0;
                        } else if (pageBounds.x + destX - renderState.scroll.x > 0) {
                            destX = renderState.scroll.x - pageBounds.x;
                        } else if (pageBounds.x + pageBounds.width + destX - renderState.scroll.x < width) {
                            destX = width - (pageBounds.x + pageBounds.width - renderState.scroll.x);
                        }
                    } else if (pageBounds.height <= height) {
                        destY = 0;
                    } else if (pageBounds.y + destY - renderState.scroll.y > 0) {
                        destY = renderState.scroll.y - pageBounds.y;
                    } else if (pageBounds.y + pageBounds.height + destY - renderState.scroll.y < height) {
                        destY = height - (pageBounds.y + pageBounds.height - renderState.scroll.y);
                    }
                }
                renderState.scroll.x -= destX;
                renderState.scroll.y -= destY;
                clampScroll(false);
                renderState.renderer.reset(true);
                renderState.renderer.render(null, renderState.scroll, getPageMsg(), true);
            }
        }
    }

    /**
     * Repaints the whole frame, first re-laying out when orientation, view size or rotation
     * changed since the last frame. Layers in order: page, ink, overlay, search or find highlight,
     * link focus, selection, keyboard cursor, magnifier, page curl. Without an open document it
     * paints black and starts any pending open.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            if (renderState != null && renderState.isOpen && renderState.renderer != null) {
                // A lastOrientation of 0 means no frame has been drawn yet, which does not count
                // as a change.
                boolean orientationChanged = renderState.renderer.lastOrientation != 0
                        && renderState.renderer.lastOrientation != resources.getConfiguration().orientation;
                renderState.renderer.lastOrientation = resources.getConfiguration().orientation;
                int oldWidth = renderState.renderer.viewWidth;
                int oldHeight = renderState.renderer.viewHeight;
                boolean sizeChanged = !(width == oldWidth && height == oldHeight);
                boolean rotationChanged = renderState.rotation != renderState.renderer.rotation;
                // Scroll is saved relative to the current page before relayout.
                if (orientationChanged || sizeChanged || rotationChanged) {
                    XYRect pageRect = renderState.renderer.getPageRect(renderState.page, false);
                    int scrollX = renderState.scroll.x - pageRect.x;
                    int scrollY = renderState.scroll.y - pageRect.y;
                    Position relScroll = new Position(scrollX, scrollY);
                    boolean fitPageSave = false;
                    boolean fitHeightSave = false;
                    boolean fitWidthSave = false;
                    boolean fillSave = false;
                    int oldZoom = renderState.zoom;
                    // A resize keeps a fit mode: each flag holds when the zoom is that mode's code
                    // (0 fit page, 1 fit height, 2 fit width, 3 fill) or equals that mode's
                    // computed zoom without being another mode's code; shouldFitWidth applies the
                    // same test for fit width.
                    if (sizeChanged) {
                        int zoom = renderState.zoom;
                        fitPageSave = !renderState.readMode && zoom != 1 && zoom != 2 && zoom != 3
                                && (zoom == 0 || zoom == renderState.renderer.getFitPageZoom());
                        fitHeightSave = !renderState.readMode && zoom != 0 && zoom != 2 && zoom != 3
                                && (zoom == 1 || zoom == renderState.renderer.getFitHeightZoom());
                        fitWidthSave = shouldFitWidth();
                        fillSave = !renderState.readMode && zoom != 0 && zoom != 1 && zoom != 2
                                && (zoom == 3 || zoom == renderState.renderer.getFillZoom());
                    }
                    // Rotation change: pages are laid out at the new rotation before the zoom is
                    // reapplied.
                    if (rotationChanged) {
                        PageRenderer pageRenderer = renderState.renderer;
                        int rotation = renderState.rotation;
                        if (pageRenderer.rotation != rotation) {
                            pageRenderer.reset(true);
                            pageRenderer.rotation = rotation;
                            pageRenderer.updatePageSizes();
                            pageRenderer.layoutPages();
                            pageRenderer.updateBounds();
                        }
                    }
                    renderState.renderer.setViewSize(width, height);
                    renderState.renderer.setBackground(getBackgroundDrawable());
                    int newZoom;
                    // Read mode keeps its zoom; a plain resize keeps the fit mode or the old zoom
                    // but not below fit page; orientation or rotation changes use that
                    // orientation's preferred zoom.
                    if (renderState.readMode) {
                        newZoom = renderState.readZoom;
                    } else if (!orientationChanged && !rotationChanged) {
                        if (fitPageSave) {
                            newZoom = 0;
                        } else if (fitHeightSave) {
                            newZoom = 1;
                        } else if (fitWidthSave) {
                            newZoom = 2;
                        } else if (fillSave) {
                            newZoom = 3;
                        } else {
                            newZoom = Math.max(oldZoom, renderState.renderer.getFitPageZoom());
                        }
                    } else {
                        newZoom = getOrientationZoomLevel();
                        if (isContinuous()) {
                            newZoom = Math.max(newZoom, renderState.renderer.getMinZoom(renderState.page));
                        }
                    }
                    applyZoomState(renderState.readMode, newZoom, null, 0);
                    // If the scroll still shows the current page and the zoom is not fit width, a
                    // resized read mode scales the saved offset by the page's new size along the
                    // layout axis, e.g. offset 250 on a 1000-wide page becomes 400 at 1600 wide.
                    // Otherwise the page is centred in the view.
                    if (renderState.renderer.pageAtScroll((Position) null) == renderState.page && !fitWidthSave) {
                        if (renderState.readMode && sizeChanged) {
                            XYRect newRect = renderState.renderer.getPageRect(renderState.page, false);
                            if (isHorizontalLayout()) {
                                // The long cast keeps the product from overflowing int before the
                                // division.
                                renderState.scroll.x = (int) ((long) newRect.width * relScroll.x / pageRect.width)
                                        + newRect.x;
                                renderState.scroll.y = 0;
                            } else {
                                renderState.scroll.x = 0;
                                renderState.scroll.y = (int) ((long) newRect.height * relScroll.y / pageRect.height)
                                        + newRect.y;
                            }
                        }
                    } else {
                        XYRect newRect = renderState.renderer.getPageRect(renderState.page, false);
                        renderState.scroll.x = newRect.x + newRect.width / 2 - getWidth() / 2;
                        renderState.scroll.y = newRect.height / 2 + newRect.y - getHeight() / 2;
                    }
                    clampScroll(false);
                }
                boolean drawFullPage;
                // During animated zoom the main page image is skipped; in page mode before the
                // current page has rendered, it is drawn only if a cached copy exists or the
                // document is not busy rendering.
                if (!animating) {
                    if (!renderState.readMode && !renderState.pageRendered) {
                        PageController pageAccess = renderState.document;
                        int currentPage = renderState.page;
                        TileLayer pageCache = pageAccess.cache;
                        // The page counts as cached only when it is in range and both the cache
                        // slot and the cached page are present.
                        boolean hasCachedPage = currentPage > 0 && currentPage <= pageCache.pages.length
                                && pageCache.pages[currentPage] != null && pageCache.getPage(currentPage, false) != null;
                        drawFullPage = hasCachedPage || !renderState.document.isRendering();
                    } else {
                        drawFullPage = true;
                    }
                } else {
                    drawFullPage = false;
                }
                // During the page curl the main page is drawn only in read mode.
                boolean drawMainPage = loupeActive ? renderState.readMode : drawFullPage;
                renderState.renderer.render(canvas, renderState.scroll, getPageMsg(), drawMainPage);
                drawInk(canvas);
                drawMode.draw(canvas);
                // An active search draws every result and fills the current one; otherwise a lone
                // findRange is drawn filled.
                if (findManager.active) {
                    int current = findManager.currentIndex;
                    int count = findManager.getResultCount();
                    for (int i = 0; i < count; i++) {
                        drawHighlight(canvas, findManager.getResult(i), findColor, i == current);
                    }
                } else if (findRange != null) {
                    TextSelection result = renderState.document.getSelection(findRange, false, renderState.readMode,
                            renderState.page);
                    if (result != null) {
                        drawHighlight(canvas, result, findColor, true);
                    }
                }
                int item = selectedItem;
                boolean isHighlight = selectionActive;
                // The focused link is outlined, and filled once activated.
                if (searchResults.isLoaded() && item != -1) {
                    drawHighlight(canvas, searchResults.get(item), 15169825, isHighlight);
                }
                drawSelection(canvas);
                // Keyboard selection shows a cursor bitmap centred on the moving end, turned 90
                // degrees when the page is at 90 or 270.
                if (touchMode == 6 || touchMode == 7) {
                    Bitmap cursor = BitmapFactory.decodeResource(resources, ResourceIds.drawable("pdflib_cur_select_text"));
                    Point pt = pageToScreen(renderState.page, (float) selectEnd.x, (float) selectEnd.y);
                    int w = cursor.getWidth();
                    int h = cursor.getHeight();
                    int left = pt.x - w / 2;
                    int top = pt.y - h / 2;
                    if (renderState.rotation != 0 && renderState.rotation != 180) {
                        Matrix mat = new Matrix();
                        mat.postRotate(90.0F, w / 2, h / 2);
                        mat.postTranslate(left, top);
                        canvas.drawBitmap(cursor, mat, null);
                    } else {
                        canvas.drawBitmap(cursor, left, top, null);
                    }
                }
                if (touchDown && (touchMode == 4 || touchMode == 5)) {
                    // magnifier above the finger while dragging a selection
                    int zoomPercent = (renderState.readMode ? renderState.readZoom : getZoomLevel()) / 100;
                    float invZoom;
                    if (zoomPercent < 100) {
                        invZoom = 100.0F / zoomPercent;
                    } else {
                        invZoom = 1.0F;
                    }
                    int centerX = touchPoint.x + handleOffset.x;
                    int centerY = touchPoint.y + handleOffset.y;
                    Point center = new Point(centerX, centerY);
                    int halfWidth = Math.round(190.0F / invZoom / 2.0F);
                    int halfHeight = Math.round(90.0F / invZoom / 2.0F);
                    Rect contentPageRect = new Rect(center.x - halfWidth, center.y - halfHeight, halfWidth + center.x,
                            halfHeight + center.y);
                    RectF contentScreenRect = new RectF(contentPageRect);
                    // The box sits 115 pixels above the finger, pushed down to keep at least 5
                    // pixels from the top.
                    contentScreenRect.offset(0.0F, -115.0F);
                    contentScreenRect.inset(-(190 - contentPageRect.width()) / 2, -(90 - contentPageRect.height()) / 2);
                    if (contentScreenRect.top - 5.0F < 0.0F) {
                        contentScreenRect.offset(0.0F, -(contentScreenRect.top - 5.0F));
                    }
                    // The source area is kept inside the rendered bitmap vertically.
                    if (contentPageRect.top < 0) {
                        contentPageRect.offset(0, -contentPageRect.top);
                    } else if (contentPageRect.bottom > renderState.renderer.bitmap.getHeight()) {
                        contentPageRect.offset(0, renderState.renderer.bitmap.getHeight() - contentPageRect.bottom);
                    }
                    Paint zoomPaint = new Paint();
                    zoomPaint.setFilterBitmap(true);
                    canvas.drawBitmap(renderState.renderer.bitmap, contentPageRect, contentScreenRect, zoomPaint);
                    canvas.save();
                    canvas.clipRect(contentScreenRect);
                    // Ink and selection are redrawn through a matrix that maps the source area
                    // onto the box, so they appear magnified inside it.
                    Matrix contentPageToScreen = new Matrix();
                    contentPageToScreen.setRectToRect(new RectF(contentPageRect), contentScreenRect, Matrix.ScaleToFit.FILL);
                    canvas.setMatrix(contentPageToScreen);
                    drawInk(canvas);
                    drawSelection(canvas);
                    canvas.restore();
                    zoomPaint.setAntiAlias(true);
                    // Frame: an outer rounded outline with a 20-pixel pointer below, plus the
                    // inner rounded rect; even-odd fill leaves a ring that is filled white (-1)
                    // and stroked black (-16777216).
                    Path frame = new Path();
                    frame.setFillType(Path.FillType.EVEN_ODD);
                    contentScreenRect.inset(-5.0F, -5.0F);
                    frame.moveTo(contentScreenRect.centerX(), contentScreenRect.bottom + 20.0F);
                    frame.lineTo(contentScreenRect.centerX() - 15.0F, contentScreenRect.bottom);
                    frame.lineTo(contentScreenRect.left + 5.0F, contentScreenRect.bottom);
                    frame.quadTo(contentScreenRect.left, contentScreenRect.bottom, contentScreenRect.left,
                            contentScreenRect.bottom - 5.0F);
                    frame.lineTo(contentScreenRect.left, contentScreenRect.top + 5.0F);
                    frame.quadTo(contentScreenRect.left, contentScreenRect.top, contentScreenRect.left + 5.0F,
                            contentScreenRect.top);
                    frame.lineTo(contentScreenRect.right - 5.0F, contentScreenRect.top);
                    frame.quadTo(contentScreenRect.right, contentScreenRect.top, contentScreenRect.right,
                            contentScreenRect.top + 5.0F);
                    frame.lineTo(contentScreenRect.right, contentScreenRect.bottom - 5.0F);
                    frame.quadTo(contentScreenRect.right, contentScreenRect.bottom, contentScreenRect.right - 5.0F,
                            contentScreenRect.bottom);
                    frame.lineTo(contentScreenRect.centerX() + 15.0F, contentScreenRect.bottom);
                    frame.close();
                    contentScreenRect.inset(5.0F, 5.0F);
                    frame.addRoundRect(contentScreenRect, 5.0F, 5.0F, Path.Direction.CW);
                    zoomPaint.setColor(-1);
                    zoomPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(frame, zoomPaint);
                    zoomPaint.setColor(-16777216);
                    zoomPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(frame, zoomPaint);
                }
                if (loupeActive) {
                    // page curl: fold the corner along the perpendicular bisector of corner and finger
                    if (loupePoint.x >= loupeRect.right) {
                        loupePoint.x = (int) loupeRect.right - 1;
                    }
                    if (loupePoint.y < loupeRect.top) {
                        loupePoint.y = (int) loupeRect.top;
                    } else if (loupePoint.y > loupeRect.bottom) {
                        loupePoint.y = (int) loupeRect.bottom;
                    }
                    Paint curlPaint = new Paint();
                    curlPaint.setAntiAlias(true);
                    // corner is the folded corner on the right edge; mid and slope define the fold
                    // line through the midpoint of corner and finger, perpendicular to the segment
                    // joining them.
                    PointF corner = new PointF(loupeRect.right, (float) loupeAnchor.y);
                    PointF mid = new PointF((corner.x + loupePoint.x) / 2.0F, (corner.y + loupePoint.y) / 2.0F);
                    float deltaY = corner.y - loupePoint.y;
                    // Zero differences are replaced by 0.001 to avoid dividing by zero; a finger
                    // straight above or below the corner then gives a nearly horizontal fold line.
                    float safeDeltaY = deltaY == 0.0F ? 0.001F : deltaY;
                    float deltaX = loupePoint.x - corner.x;
                    float slope = -1.0F / (safeDeltaY / (deltaX == 0.0F ? 0.001F : deltaX));
                    // Intersections of the fold line with the four edges; each is kept only when
                    // it falls on that edge.
                    float topX = mid.x + (mid.y - loupeRect.top) / slope;
                    PointF topHit;
                    if (topX >= loupeRect.left && topX <= loupeRect.right) {
                        topHit = new PointF(topX, loupeRect.top);
                    } else {
                        topHit = null;
                    }
                    float bottomX = mid.x + (mid.y - loupeRect.bottom) / slope;
                    PointF bottomHit;
                    if (bottomX >= loupeRect.left && bottomX <= loupeRect.right) {
                        bottomHit = new PointF(bottomX, loupeRect.bottom);
                    } else {
                        bottomHit = null;
                    }
                    float leftY = mid.y + (mid.x - loupeRect.left) * slope;
                    PointF leftHit;
                    if (leftY >= loupeRect.top && leftY <= loupeRect.bottom) {
                        leftHit = new PointF(loupeRect.left, leftY);
                    } else {
                        leftHit = null;
                    }
                    float rightY = (mid.x - loupeRect.right) * slope + mid.y;
                    PointF rightHit;
                    if (rightY >= loupeRect.top && rightY <= loupeRect.bottom) {
                        rightHit = new PointF(loupeRect.right, rightY);
                    } else {
                        rightHit = null;
                    }
                    boolean useTopRight = false;
                    boolean useBottomRight = false;
                    // Each rect corner is mirrored across the fold line by projecting it onto the
                    // line and doubling the step; these are where the corners land when the page
                    // is folded over.
                    PointF projection = projectPoint(mid.x, mid.y, loupeRect.left, leftY, loupeRect.left, loupeRect.top);
                    PointF farTopLeft = new PointF(projection.x - (loupeRect.left - projection.x),
                            projection.y - loupeRect.top + projection.y);
                    projection = projectPoint(mid.x, mid.y, topX, loupeRect.top, loupeRect.right, loupeRect.top);
                    PointF farTopRight = new PointF(projection.x - (loupeRect.right - projection.x),
                            projection.y - loupeRect.top + projection.y);
                    projection = projectPoint(mid.x, mid.y, bottomX, loupeRect.bottom, loupeRect.right, loupeRect.bottom);
                    PointF farBottomRight = new PointF(projection.x - (loupeRect.right - projection.x),
                            projection.y - loupeRect.bottom + projection.y);
                    projection = projectPoint(mid.x, mid.y, bottomX, loupeRect.bottom, loupeRect.left, loupeRect.bottom);
                    PointF farBottomLeft = new PointF(projection.x - (loupeRect.left - projection.x),
                            projection.y - loupeRect.bottom + projection.y);
                    // A mirrored right corner joins the flap outline only when the fold cuts the
                    // left edge or that corner's horizontal edge and it lands inside the right
                    // edge; a left-edge cut folds the top-left corner for slope ≤ 0 and the
                    // bottom-left otherwise.
                    if ((leftHit != null || topHit != null) && farTopRight.x <= loupeRect.right) {
                        useTopRight = true;
                    }
                    if ((leftHit != null || bottomHit != null) && farBottomRight.x <= loupeRect.right) {
                        useBottomRight = true;
                    }
                    boolean useBottomLeft;
                    boolean useTopLeft;
                    if (leftHit != null) {
                        if (slope <= 0.0F) {
                            useBottomLeft = false;
                            useTopLeft = true;
                        } else {
                            useBottomLeft = true;
                            useTopLeft = false;
                        }
                    } else {
                        useBottomLeft = false;
                        useTopLeft = false;
                    }
                    Path selClip;
                    Path mainClip;
                    // For each pair of cut edges, mainClip is the flat part from the left edge to
                    // the fold line and selClip starts along the fold line; topHit and bottomHit
                    // are reassigned to the two fold-line ends used for the shadow. With fewer
                    // than two cuts nothing is drawn.
                    if (topHit != null && bottomHit != null) {
                        mainClip = new Path();
                        mainClip.moveTo(loupeRect.left, loupeRect.top);
                        mainClip.lineTo(topHit.x, loupeRect.top);
                        mainClip.lineTo(bottomHit.x, loupeRect.bottom);
                        mainClip.lineTo(loupeRect.left, loupeRect.bottom);
                        selClip = new Path();
                        selClip.moveTo(topHit.x, topHit.y);
                        selClip.lineTo(bottomHit.x, bottomHit.y);
                    } else if (topHit != null && rightHit != null) {
                        mainClip = new Path();
                        mainClip.moveTo(loupeRect.left, loupeRect.top);
                        mainClip.lineTo(topHit.x, loupeRect.top);
                        mainClip.lineTo(loupeRect.right, rightHit.y);
                        mainClip.lineTo(loupeRect.right, loupeRect.bottom);
                        mainClip.lineTo(loupeRect.left, loupeRect.bottom);
                        selClip = new Path();
                        selClip.moveTo(topHit.x, topHit.y);
                        selClip.lineTo(rightHit.x, rightHit.y);
                        bottomHit = rightHit;
                    } else if (topHit != null && leftHit != null) {
                        mainClip = new Path();
                        mainClip.moveTo(loupeRect.left, loupeRect.top);
                        mainClip.lineTo(topHit.x, loupeRect.top);
                        mainClip.lineTo(loupeRect.left, leftHit.y);
                        selClip = new Path();
                        selClip.moveTo(topHit.x, topHit.y);
                        selClip.lineTo(leftHit.x, leftHit.y);
                        bottomHit = leftHit;
                    } else if (rightHit != null && bottomHit != null) {
                        mainClip = new Path();
                        mainClip.moveTo(loupeRect.left, loupeRect.top);
                        mainClip.lineTo(loupeRect.right, loupeRect.top);
                        mainClip.lineTo(loupeRect.right, rightHit.y);
                        mainClip.lineTo(bottomHit.x, loupeRect.bottom);
                        mainClip.lineTo(loupeRect.left, loupeRect.bottom);
                        selClip = new Path();
                        selClip.moveTo(rightHit.x, rightHit.y);
                        selClip.lineTo(bottomHit.x, bottomHit.y);
                        topHit = rightHit;
                    } else if (leftHit != null && rightHit != null) {
                        mainClip = new Path();
                        selClip = new Path();
                        if (useBottomLeft) {
                            mainClip.moveTo(loupeRect.left, loupeRect.top);
                            mainClip.lineTo(loupeRect.right, loupeRect.top);
                            mainClip.lineTo(loupeRect.right, rightHit.y);
                            mainClip.lineTo(loupeRect.left, leftHit.y);
                            selClip.moveTo(rightHit.x, rightHit.y);
                            selClip.lineTo(leftHit.x, leftHit.y);
                        } else {
                            mainClip.moveTo(loupeRect.left, leftHit.y);
                            mainClip.lineTo(loupeRect.right, rightHit.y);
                            mainClip.lineTo(loupeRect.right, loupeRect.bottom);
                            mainClip.lineTo(loupeRect.left, loupeRect.bottom);
                            selClip.moveTo(leftHit.x, leftHit.y);
                            selClip.lineTo(rightHit.x, rightHit.y);
                        }
                        bottomHit = rightHit;
                        topHit = leftHit;
                    } else if (leftHit != null && bottomHit != null) {
                        mainClip = new Path();
                        mainClip.moveTo(loupeRect.left, leftHit.y);
                        mainClip.lineTo(bottomHit.x, loupeRect.bottom);
                        mainClip.lineTo(loupeRect.left, loupeRect.bottom);
                        selClip = new Path();
                        selClip.moveTo(leftHit.x, leftHit.y);
                        selClip.lineTo(bottomHit.x, bottomHit.y);
                        topHit = leftHit;
                    } else {
                        bottomHit = null;
                        topHit = null;
                        selClip = null;
                        mainClip = null;
                    }
                    if (mainClip != null && selClip != null) {
                        mainClip.close();
                        if (useBottomLeft) {
                            selClip.lineTo(farBottomLeft.x, farBottomLeft.y);
                        }
                        if (useBottomRight) {
                            selClip.lineTo(farBottomRight.x, farBottomRight.y);
                        }
                        if (useTopRight) {
                            selClip.lineTo(farTopRight.x, farTopRight.y);
                        }
                        if (useTopLeft) {
                            selClip.lineTo(farTopLeft.x, farTopLeft.y);
                        }
                        selClip.close();
                        // Paint order: base, flat part of the page, white flap, the page mirrored
                        // onto the flap at alpha 48, flap outline, then the shadow.
                        canvas.drawBitmap(loupeBase, 0.0F, 0.0F, curlPaint);
                        canvas.save();
                        canvas.clipPath(mainClip);
                        canvas.drawBitmap(loupeImage, 0.0F, 0.0F, curlPaint);
                        canvas.restore();
                        // Maps the rect's four corners onto their mirrored positions.
                        Matrix foldMatrix = new Matrix();
                        foldMatrix.setPolyToPoly(new float[]{loupeRect.right, loupeRect.top, loupeRect.left, loupeRect.top,
                                loupeRect.left, loupeRect.bottom, loupeRect.right, loupeRect.bottom}, 0,
                                new float[]{farTopRight.x, farTopRight.y, farTopLeft.x, farTopLeft.y, farBottomLeft.x,
                                        farBottomLeft.y, farBottomRight.x, farBottomRight.y}, 0, 4);
                        curlPaint.setStyle(Paint.Style.FILL);
                        curlPaint.setColor(-1);
                        canvas.drawPath(selClip, curlPaint);
                        curlPaint.setAlpha(48);
                        canvas.save();
                        canvas.clipPath(selClip);
                        canvas.drawBitmap(loupeImage, foldMatrix, curlPaint);
                        curlPaint.setAlpha(255);
                        canvas.restore();
                        curlPaint.setColor(-16777216);
                        curlPaint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(selClip, curlPaint);
                        Path edgePath = new Path();
                        double angle;
                        // The shadow band reaches 8 pixels either side of the fold line,
                        // perpendicular to it; a vertical fold line uses angle pi.
                        if (topHit.x == bottomHit.x) {
                            angle = 3.141592653589793;
                        } else {
                            float edgeDx = bottomHit.x - topHit.x;
                            angle = Math.atan((bottomHit.y - topHit.y) / edgeDx) + 1.5707963267948966;
                        }
                        float shadowDx = 8.0F * (float) Math.cos(angle);
                        float shadowDy = (float) Math.sin(angle) * 8.0F;
                        edgePath.moveTo(topHit.x - shadowDx, topHit.y - shadowDy);
                        edgePath.lineTo(bottomHit.x - shadowDx, bottomHit.y - shadowDy);
                        edgePath.lineTo(bottomHit.x + shadowDx, bottomHit.y + shadowDy);
                        edgePath.lineTo(topHit.x + shadowDx, shadowDy + topHit.y);
                        edgePath.close();
                        // The shadow is clipped to the rect outside the flat part plus the flap,
                        // then drawn blurred in gray (-7829368).
                        canvas.save();
                        canvas.clipRect(loupeRect);
                        canvas.clipPath(mainClip, Region.Op.DIFFERENCE);
                        canvas.clipPath(selClip, Region.Op.UNION);
                        curlPaint.setColor(-7829368);
                        curlPaint.setMaskFilter(new BlurMaskFilter(8.0F, BlurMaskFilter.Blur.NORMAL));
                        curlPaint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(edgePath, curlPaint);
                        canvas.restore();
                    }
                }
            } else {
                // No open document: black frame, then a pending open either sends command 3 to the
                // handler of an open document or starts loading; a load error shows a message.
                Paint blackPaint = new Paint();
                blackPaint.setColor(-16777216);
                Rect viewRect = new Rect(0, 0, width, height);
                canvas.drawRect(viewRect, blackPaint);
                if (renderState != null) {
                    if (renderState.pendingOpen) {
                        renderState.pendingOpen = false;
                        if (renderState.isOpen) {
                            renderState.handler.sendCommand(3, 0);
                        } else {
                            loadDocument(renderState.path, renderState.savedPath);
                        }
                    } else if (renderState.loadError) {
                        PageRenderer.drawMessage(canvas, viewRect,
                                resources.getString(ResourceIds.string("pdflib_msg_err_loading_file")));
                    }
                }
            }
        }
    }

    /**
     * Zoom preferred for the current orientation: modes 1 to 4 are the fit zooms, and other values
     * are used as the zoom but never below fit page.
     */
    public final int getOrientationZoomLevel() {
        renderState.renderer.getFitPageZoom();
        int zoomMode;
        if (isLandscape()) {
            zoomMode = settings.landscapeZoom;
        } else {
            zoomMode = settings.portraitZoom;
        }
        return zoomMode == 1 ? renderState.renderer.getFitPageZoom()
                : zoomMode == 2 ? renderState.renderer.getFitHeightZoom()
                : zoomMode == 3 ? renderState.renderer.getFitWidthZoom()
                : zoomMode == 4 ? renderState.renderer.getFillZoom()
                : Math.max(zoomMode, renderState.renderer.getFitPageZoom());
    }

    /**
     * Maps page coordinates to screen pixels. Read-mode content is laid out in screen pixels, so
     * only the scroll offset applies. Page mode scales page units to the scaled size, rotates
     * about the origin and shifts the rotated page into its rect: at 90 degrees the page lands
     * left of x=0, so the rect's right edge is added; at 180 the right and bottom; at 270 the
     * bottom.
     */
    private Matrix pageMatrix(int pageNum) {
        XYRect pageRect = renderState.renderer.getPageRect(pageNum, false);
        Matrix matrix = new Matrix();
        if (renderState.readMode) {
            matrix.postTranslate(pageRect.x - renderState.scroll.x, pageRect.y - renderState.scroll.y);
        } else {
            matrix.postScale((float) renderState.renderer.scaledWidth / renderState.renderer.pageWidth,
                    (float) renderState.renderer.scaledHeight / renderState.renderer.pageHeight);
            matrix.postRotate(renderState.rotation);
            if (renderState.rotation == 0) {
                matrix.postTranslate(pageRect.x - renderState.scroll.x, pageRect.y - renderState.scroll.y);
            } else if (renderState.rotation == 90) {
                matrix.postTranslate(pageRect.x + pageRect.width - renderState.scroll.x,
                        pageRect.y - renderState.scroll.y);
            } else if (renderState.rotation == 180) {
                matrix.postTranslate(pageRect.x + pageRect.width - renderState.scroll.x,
                        pageRect.height + pageRect.y - renderState.scroll.y);
            } else if (renderState.rotation == 270) {
                matrix.postTranslate(pageRect.x - renderState.scroll.x,
                        pageRect.height + pageRect.y - renderState.scroll.y);
            }
        }
        return matrix;
    }

    /**
     * Makes targetPage current and lays it out. pageCoords is an offset into the page (anchorMode
     * 2); useDefaultView replaces it with the renderer's default offset.
     */
    public final void goToPage(int targetPage, Position pageCoords, boolean useDefaultView, boolean updatePercent) {
        boolean needResume = false;
        int oldZoom = getZoomLevel();
        // A page change drops page-bound state: find highlights, selection, drawing, link focus
        // and every page readiness flag.
        if (renderState.page != targetPage) {
            findRange = null;
            clearSelection(false);
            resetDrawMode(false);
            if (findManager.active) {
                SearchController finder = findManager;
                finder.setResults(null, false);
                finder.active = false;
                finder.found = false;
                finder.stale = true;
            }
            selectedItem = -1;
            selectionActive = false;
            searchResults.setPages(null);
            // Continuous layouts: one that keeps fit page returns to zoom mode 0; otherwise, if
            // the zoom sat at the old page's minimum and the new page's minimum differs, a task
            // posted at the end adjusts it.
            if (isContinuous() && renderState.page != 0) {
                if (renderState.renderer.keepsFitPage()) {
                    renderState.zoom = 0;
                } else {
                    needResume = oldZoom == renderState.renderer.getMinZoom(renderState.page)
                            && oldZoom != renderState.renderer.getMinZoom(targetPage);
                }
            }
            renderState.pageLoaded = false;
            renderState.pageRendered = false;
            renderState.pageDecoded = false;
            renderState.pageReady = false;
            renderState.linksExtracted = false;
            renderState.page = targetPage;
            // With annotations set, pendingPage is reset and the call stops early if the renderer
            // is gone.
            if (annotations != null) {
                pendingPage = 0;
                if (renderState == null || renderState.renderer == null) {
                    return;
                }
            }
        }
        if (useDefaultView) {
            // Negated default offsets make anchorMode 2 show the page at its default view.
            pageCoords = new Position(-renderState.renderer.defaultOffsetX, -renderState.renderer.defaultOffsetY);
        }
        // Portrait fit width with centering centres the page horizontally: a 1200-wide page in a
        // 1080 view starts 60 pixels in.
        if (settings.centerPages && !isLandscape() && shouldFitWidth()) {
            XYRect pageRect = renderState.renderer.getPageRect(targetPage, false);
            pageCoords = new Position((pageRect.width - getWidth()) / 2, 0);
        }
        applyZoomState(renderState.readMode, renderState.readMode ? renderState.readZoom : renderState.zoom, pageCoords, 2);
        if (!renderState.pageLoaded) {
            updateProgress(0);
        }
        int navigationType = renderState.navigation.tag;
        // Read mode and the text-based targets (tags 2, 3 and 4) pass true as loadPage's last
        // argument.
        boolean pageView = renderState.readMode || navigationType == 2 || navigationType == 3 || navigationType == 4;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        renderState.document.loadPage(targetPage, renderState.renderer.pageWidth, renderState.renderer.pageHeight,
                renderState.renderer.scaledWidth, renderState.renderer.scaledHeight, metrics.widthPixels,
                metrics.heightPixels, renderState.readMode, pageView);
        postInvalidate();
        // Posts a task for the page when the zoom has to follow the new page's minimum.
        if (isContinuous() && (needResume || oldZoom < renderState.renderer.getMinZoom(targetPage))) {
            post(new PopupPositionTask(this, targetPage));
        }
    }

    /**
     * Follows a navigation target: optionally pushes page, mode, zoom, offset and focused link
     * onto history, stores the target in renderState.navigation and switches page; applyZoomState
     * applies the target once the page is loaded.
     */
    private void navigateTo(int dest, int navigationType, Object destObj, int flags, boolean addToHistory) {
        if (addToHistory && historyEnabled) {
            XYRect pr = renderState.renderer.getPageRect(renderState.page, false);
            Position offset = new Position(renderState.scroll.x - pr.x, renderState.scroll.y - pr.y);
            history.push(new PageInfo(renderState.page, renderState.readMode,
                    renderState.readMode ? renderState.readZoom : renderState.zoom, offset, selectedItem));
        }
        renderState.navigation.set(navigationType, destObj, 0);
        goToPage(dest, null, false, true);
        // Clearing swipePending keeps the next release from re-syncing the page from the scroll.
        swipePending = false;
    }

    /**
     * Puts the open document at the front of the recent list in shared preferences. Skipped for
     * documents opened through a temp file, when not open, or when the path is unknown.
     */
    private void saveRecentDocument() {
        if (renderState != null && renderState.saveRecent && renderState.isOpen && renderState.renderer != null
                && renderState.path != null && renderState.tempFile == null) {
            ConfigRecord rec = new ConfigRecord();
            rec.path = renderState.path;
            rec.page = renderState.renderer.pageAtScroll(renderState.scroll);
            rec.readMode = renderState.readMode;
            if (renderState.readMode) {
                rec.zoom = renderState.readZoom;
            } else if (renderState.renderer != null && renderState.zoom == renderState.renderer.getFitHeightZoom()) {
                rec.zoom = 1;
            } else {
                rec.zoom = renderState.zoom;
            }
            rec.selectedLink = -1;
            XYRect pr = renderState.renderer.getPageRect(rec.page, false);
            rec.offsetX = renderState.scroll.x - pr.x;
            rec.offsetY = renderState.scroll.y - pr.y;
            rec.rotation = renderState.rotation;
            Context ctx = context;
            Vector records = DocumentRegistry.getRecentDocuments(ctx);
            // An earlier entry for the same path is removed so the path appears once, at the
            // front; past the limit (default 5) the last entry is dropped.
            ConfigRecord oldRec = DocumentRegistry.findDocument(records, rec.path);
            if (oldRec != null) {
                records.remove(oldRec);
            }
            records.insertElementAt(rec, 0);
            int max = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("pdflib_num_recent_docs", 5);
            if (records.size() > max) {
                records.removeElementAt(records.size() - 1);
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            Enumeration elements = records.elements();
            int index = 1;
            while (elements.hasMoreElements()) {
                ConfigRecord curRec = (ConfigRecord) elements.nextElement();
                // Entries are written under keys numbered from 1 in list order; commit writes
                // synchronously.
                editor.putString("pdflib_recent_doc_info_" + index, curRec.toString());
                index++;
            }
            editor.commit();
        }
    }

    /**
     * Scrolls by an offset chosen by mode: 1 to 3 page, 6 uses the full limits, 4 and 5 wait for a
     * running fling, 7 (trackball) also waits out lastNavigationTime, and 0 is a plain move.
     * Non-paging moves in continuous read mode step between blocks, and arrow or trackball moves
     * at a page edge in continuous page mode switch page.
     */
    public final void scrollByMode(int offsetX, int offsetY, int mode) {
        if (renderState != null && renderState.renderer != null) {
            dismissPopup();
            if ((mode != 4 && mode != 5 || !scroller.running)
                    && (mode != 7 || !scroller.running && System.currentTimeMillis() >= lastNavigationTime)) {
                boolean paging = mode == 1 || mode == 2 || mode == 3;
                // Continuous read mode: the dominant axis picks forward or back, and the first
                // call with justCheck true only asks whether a block or page lies that way.
                if (!paging && mode != 6 && isReadModeScroll()) {
                    boolean forward = false;
                    boolean backward = false;
                    if (isVerticalLayout()) {
                        if (Math.abs(offsetY) > Math.abs(offsetX)) {
                            if (offsetY > 0) {
                                forward = scrollToNeighborPage(true, true);
                            } else {
                                backward = scrollToNeighborPage(false, true);
                            }
                        }
                    } else if (Math.abs(offsetX) > Math.abs(offsetY)) {
                        if (offsetX > 0) {
                            forward = scrollToNeighborPage(true, true);
                        } else {
                            backward = scrollToNeighborPage(false, true);
                        }
                    } else if (Math.abs(offsetY) > Math.abs(offsetX)) {
                        if (offsetY > 0) {
                            forward = scrollToNeighborPage(true, true);
                        } else {
                            backward = scrollToNeighborPage(false, true);
                        }
                    }
                    if (forward || backward) {
                        // Trackball steps must accumulate before the jump; the 500 ms stamp then
                        // keeps trackball input from jumping again at once.
                        if (!accumulateDpad(mode, offsetX, offsetY)) {
                            scroller.stop();
                            scrollToNeighborPage(forward, false);
                            lastNavigationTime = System.currentTimeMillis() + 500L;
                        }
                        return;
                    }
                }
                Position oldPos = new Position(renderState.scroll);
                renderState.scroll.x += offsetX;
                renderState.scroll.y += offsetY;
                // Paging and mode 6 clamp against the whole document; other modes against the
                // current page or block.
                clampScroll(paging || mode == 6);
                // If clamping cancelled the move along the dominant axis, the view is at a page
                // edge, and the neighbouring page within 1..page count is scrolled to instead.
                if (isContinuous() && (mode == 4 || mode == 5 || mode == 7)) {
                    int goPage = -1;
                    if (oldPos.x == renderState.scroll.x && Math.abs(offsetX) > Math.abs(offsetY)) {
                        if (offsetX > 0 && renderState.page < getNumPages()) {
                            goPage = renderState.page + 1;
                        } else if (offsetX < 0 && renderState.page > 1) {
                            goPage = renderState.page - 1;
                        }
                    }
                    if (oldPos.y == renderState.scroll.y && Math.abs(offsetY) > Math.abs(offsetX)) {
                        if (offsetY > 0 && renderState.page < getNumPages()) {
                            goPage = renderState.page + 1;
                        } else if (offsetY < 0 && renderState.page > 1) {
                            goPage = renderState.page - 1;
                        }
                    }
                    if (goPage != -1) {
                        if (!accumulateDpad(mode, offsetX, offsetY)) {
                            scroller.stop();
                            scrollToPage(goPage, true);
                            lastNavigationTime = System.currentTimeMillis() + 500L;
                        }
                        return;
                    }
                }
                if (oldPos.x != renderState.scroll.x || oldPos.y != renderState.scroll.y) {
                    postInvalidate();
                    awakenScrollBars();
                    renderState.renderer.pageAtScroll(oldPos);
                    renderState.renderer.pageAtScroll(renderState.scroll);
                }
                // Plain, page, arrow and trackball moves queue a refresh; non-plain ones outside
                // continuous read mode also sync the current page from the scroll.
                if (mode == 0 || mode == 3 || mode == 4 || mode == 5 || mode == 7) {
                    scheduleRedraw();
                    if (mode != 0 && !isReadModeScroll()) {
                        swipePending = true;
                        syncPageFromScroll();
                    }
                }
            }
        }
    }

    /**
     * Moves the scroll to the stored navigation target on the loaded page, then clears it. Tags: 8
     * page start, 5 page end, 6 an offset from the page origin, 3 a text range, 9 a page position
     * from a link, 2 a text occurrence, and 1, 4 and 7 a rect.
     */
    public final void applyPendingNavigation() {
        int tag = renderState.navigation.tag;
        int flags = renderState.navigation.flags;
        if (tag != 0) {
            XYRect pr = renderState.renderer.getPageRect(renderState.page, false);
            if (tag != 1 && tag != 7 && tag != 4) {
                // Start and end are along the layout axis; tag 5 lets a backward page step land on
                // the previous page's end.
                if (tag == 8) {
                    if (isVerticalLayout()) {
                        renderState.scroll.y = pr.y;
                    } else {
                        renderState.scroll.x = pr.x;
                    }
                } else if (tag == 5) {
                    if (isVerticalLayout()) {
                        renderState.scroll.y = pr.y + pr.height - getHeight();
                    } else {
                        renderState.scroll.x = pr.x + pr.width - getWidth();
                    }
                } else if (tag == 6) {
                    Position offset = (Position) renderState.navigation.value;
                    renderState.scroll.x = pr.x + offset.x;
                    renderState.scroll.y = offset.y + pr.y;
                } else if (tag == 3) {
                    TextRange range = (TextRange) renderState.navigation.value;
                    Position pos = renderState.document.getRangePosition(range, renderState.page, renderState.readMode);
                    if (renderState.readMode) {
                        if (isVerticalLayout()) {
                            renderState.scroll.y = pos.y + pr.y;
                        } else {
                            renderState.scroll.x = pos.x + pr.x;
                        }
                    } else {
                        // Page mode scrolls by the point's current screen position, which brings
                        // that point to the top-left; a point at (300,800) moves the scroll by
                        // (300,800).
                        Point pt = pageToScreen(renderState.page, (float) pos.x, (float) pos.y);
                        scrollByMode(pt.x, pt.y, 0);
                    }
                } else if (tag == 9) {
                    Position target = (Position) renderState.navigation.value;
                    Position pagePos = renderState.document.toPagePosition(target.x, target.y, renderState.page);
                    if (renderState.readMode) {
                        Position readPos = renderState.document.toReadPosition(pagePos, renderState.page);
                        if (isVerticalLayout()) {
                            renderState.scroll.y = readPos.y + pr.y;
                            // Flag 1 centres the point in the view instead.
                            if (flags == 1) {
                                renderState.scroll.x -= getWidth() / 2;
                                renderState.scroll.y -= getHeight() / 2;
                            }
                        } else {
                            renderState.scroll.x = readPos.x + pr.x;
                        }
                    } else {
                        Point pt = pageToScreen(renderState.page, (float) pagePos.x, (float) pagePos.y);
                        if (flags == 1) {
                            pt.x -= getWidth() / 2;
                            pt.y -= getHeight() / 2;
                        }
                        scrollByMode(pt.x, pt.y, 0);
                    }
                } else if (tag == 2) {
                    // value is "<occurrence>:<pattern>"
                    String desc = (String) renderState.navigation.value;
                    int colon = desc.indexOf(':');
                    int occurrence = Integer.parseInt(desc.substring(0, colon));
                    String regexp = desc.substring(colon + 1);
                    String pageText = renderState.document.getPageText(renderState.page);
                    if (pageText != null) {
                        // Flags 18 are LITERAL plus CASE_INSENSITIVE, so the text after the colon
                        // matches literally, ignoring case; occurrences count from 0, so "2:abc"
                        // picks the third match. The range end is inclusive, hence end() - 1.
                        Matcher matcher = Pattern.compile(regexp, 18).matcher(pageText);
                        int index = 0;
                        while (matcher.find()) {
                            if (index == occurrence) {
                                findRange = new TextRange(matcher.start(), matcher.end() - 1);
                                scrollToSelection(renderState.document.getSelection(findRange, false, renderState.readMode,
                                        renderState.page));
                                break;
                            }
                            index++;
                        }
                    }
                }
            } else {
                // Rect targets: read mode asks the document to place the rect in the reflowed page
                // (tag 7 gets no selection and so no move) and aligns it along the layout axis;
                // page mode puts the rect's corner 10 dp from the view's corner.
                XYRect rect = (XYRect) renderState.navigation.value;
                if (renderState.readMode) {
                    Vector rects = new Vector<>();
                    rects.add(rect);
                    TextSelection selection;
                    if (tag == 4) {
                        selection = renderState.document.getRectSelection(rects, false, renderState.readMode, renderState.page);
                    } else if (tag == 1) {
                        selection = renderState.document.getHighlightSelection(rects, renderState.readMode, renderState.page);
                    } else {
                        selection = null;
                    }
                    if (selection != null && selection.rects != null) {
                        Rect target = toScreenRect(renderState.page, (XYRect) selection.rects.firstElement());
                        if (isVerticalLayout()) {
                            renderState.scroll.y = target.top + pr.y;
                        } else {
                            renderState.scroll.x = target.left + pr.x;
                        }
                    }
                } else {
                    int margin = UiUtils.dipToPx(context, 10);
                    Point pt = pageToScreen(renderState.page, (float) rect.x, (float) rect.y);
                    scrollByMode(pt.x - margin, pt.y - margin, 0);
                }
            }
            // The target has been applied, so later releases may sync the page again.
            swipePending = true;
            TripleValue navigation = renderState.navigation;
            navigation.tag = 0;
            navigation.value = null;
            clampScroll(false);
        }
    }

    /**
     * Aligns a page in the view and reports whether the scroll changed. The offsets here are
     * amounts subtracted from the scroll; animate flings over 500 and sets pendingScroll.
     */
    public final boolean scrollToPage(int pageNum, boolean animate) {
        boolean scrolled = false;
        XYRect pr = renderState.renderer.getPageRect(pageNum, false);
        int destX;
        int destY;
        if (isContinuous()) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (isHorizontalLayout()) {
                // destX leaves the page's left edge 5 pixels inside the view and alignedX its
                // right edge; a page narrower than the view is centred. A later page is
                // left-aligned; on the current page the right edge is aligned unless it is still
                // beyond the view, then the left edge only if a gap shows on the left. Earlier
                // pages are right-aligned.
                destX = renderState.scroll.x - pr.x + 5;
                int alignedX = renderState.scroll.x + viewWidth - pr.x - pr.width - 5;
                if (pr.width <= viewWidth) {
                    alignedX = renderState.scroll.x - (pr.x - (viewWidth - pr.width) / 2);
                } else if (pageNum >= renderState.page) {
                    if (pageNum > renderState.page) {
                        alignedX = destX;
                    } else if (alignedX <= 0) {
                        if (destX < 0) {
                            alignedX = destX;
                        } else {
                            alignedX = 0;
                        }
                    }
                }
                // With centering on and another page, a page that fits either way is centred on
                // the layout axis and the cross axis stays unchanged.
                if (settings.centerPages && pageNum != renderState.page) {
                    if (pr.width < viewWidth || pr.height <= viewHeight) {
                        destX = renderState.scroll.x - (pr.x - (viewWidth - pr.width) / 2);
                    }
                    destY = renderState.scroll.y;
                } else {
                    destX = alignedX;
                    destY = 0;
                }
            } else {
                // Vertical layouts apply the same rules with top and bottom edges.
                int startY = renderState.scroll.y - pr.y + 5;
                destY = renderState.scroll.y + viewHeight - pr.y - pr.height - 5;
                if (pr.height <= viewHeight) {
                    destY = renderState.scroll.y - (pr.y - (viewHeight - pr.height) / 2);
                } else if (pageNum >= renderState.page) {
                    if (pageNum > renderState.page) {
                        destY = startY;
                    } else if (destY <= 0) {
                        if (startY < 0) {
                            destY = startY;
                        } else {
                            destY = 0;
                        }
                    }
                }
                if (settings.centerPages && pageNum != renderState.page) {
                    destY = pr.width < viewWidth || pr.height <= viewHeight
                            ? renderState.scroll.y - (pr.y - (viewHeight - pr.height) / 2) : startY;
                    destX = renderState.scroll.x;
                } else {
                    destX = 0;
                }
            }
        } else if (pageNum != renderState.page) {
            // Non-continuous: another page is placed at its default offset, so with pr.x 2000 and
            // default 30 the scroll x becomes 1970; the same page does not move.
            int offsetX = renderState.scroll.x - pr.x;
            destX = renderState.renderer.defaultOffsetX + offsetX;
            destY = renderState.scroll.y - pr.y + renderState.renderer.defaultOffsetY;
        } else {
            destY = 0;
            destX = 0;
        }
        if (destX != 0 || destY != 0) {
            if (animate) {
                if (annotations != null) {
                    renderState.renderer.pageAtScroll(renderState.scroll);
                }
                scroller.fling(destX, destY, 500);
                pendingScroll = true;
            } else {
                renderState.scroll.x -= destX;
                renderState.scroll.y -= destY;
                invalidate();
            }
            scrolled = true;
        }
        return scrolled;
    }

    /**
     * Clamps renderState.scroll into limits set by the layout; fullLimit widens them to the whole
     * document. The default range runs from 0 to content size minus view size.
     */
    private void clampScroll(boolean fullLimit) {
        int minY = 0;
        Position size = renderState.renderer.getContentSize();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int maxX = Math.max(0, size.x - viewWidth);
        int maxY = Math.max(0, size.y - viewHeight);
        int minX;
        // Continuous read mode: the full limit runs from the first to the last block; otherwise
        // the scroll is pinned to the last block start at or before it along the layout axis, so
        // free scrolling cannot leave a block.
        if (isReadModeScroll()) {
            Position first = renderState.renderer.getFirstBlock();
            if (fullLimit) {
                Position last = renderState.renderer.getLastBlock();
                minX = first.x;
                minY = first.y;
                maxX = last.x;
                maxY = last.y;
            } else if (isVerticalLayout()) {
                minY = first.y;
                for (Position pos = renderState.renderer.getNextBlock(first); pos != null;
                     pos = renderState.renderer.getNextBlock(pos)) {
                    if (pos.y <= renderState.scroll.y) {
                        minY = pos.y;
                    }
                }
                maxY = minY;
                minX = 0;
            } else {
                minX = first.x;
                for (Position pos = renderState.renderer.getNextBlock(first); pos != null;
                     pos = renderState.renderer.getNextBlock(pos)) {
                    if (pos.x <= renderState.scroll.x) {
                        minX = pos.x;
                    }
                }
                maxX = minX;
            }
        } else if (isContinuous()) {
            // Continuous page mode without the full limit confines the layout axis to the current
            // page: a page that fits is centred, e.g. an 800-high page at y 2000 in a 1000-high
            // view pins both limits to 1900; a larger page scrolls until an edge is 5 pixels
            // inside. The cross axis allows half the spare space or 5 pixels, whichever is larger.
            if (!fullLimit) {
                XYRect pageRect = renderState.renderer.getPageRect(renderState.page, false);
                if (isHorizontalLayout()) {
                    if (pageRect.width <= viewWidth) {
                        maxX = pageRect.x - (viewWidth - pageRect.width) / 2;
                        minX = maxX;
                    } else if (pageRect.x - 5 > renderState.scroll.x) {
                        maxX = pageRect.x - 5;
                        minX = maxX;
                    } else if (pageRect.x + pageRect.width + 5 < renderState.scroll.x + viewWidth) {
                        maxX = pageRect.x + pageRect.width + 5 - viewWidth;
                        minX = maxX;
                    } else {
                        minX = 0;
                    }
                    minY = pageRect.y - Math.max((viewHeight - pageRect.height) / 2, 5);
                    maxY = pageRect.y + pageRect.height + Math.max((viewHeight - pageRect.height) / 2, 5)
                            - viewHeight;
                } else {
                    minX = pageRect.x - Math.max((viewWidth - pageRect.width) / 2, 5);
                    maxX = pageRect.x + pageRect.width + Math.max((viewWidth - pageRect.width) / 2, 5)
                            - viewWidth;
                    if (pageRect.height <= viewHeight) {
                        minY = pageRect.y - (viewHeight - pageRect.height) / 2;
                        maxY = minY;
                    } else if (pageRect.y - 5 > renderState.scroll.y) {
                        minY = pageRect.y - 5;
                        maxY = minY;
                    } else if (pageRect.y + pageRect.height + 5 < renderState.scroll.y + viewHeight) {
                        minY = pageRect.y + pageRect.height + 5 - viewHeight;
                        maxY = minY;
                    }
                }
            } else if (!pendingScroll) {
                // Full limit outside an animated page fling: the layout axis spans from the first
                // page to the last, and the cross axis follows the page under the scroll.
                XYRect current = renderState.renderer.getPageRect(renderState.renderer.pageAtScroll(renderState.scroll), false);
                XYRect firstRect = renderState.renderer.getPageRect(1, false);
                XYRect lastRect = renderState.renderer.getPageRect(getNumPages(), false);
                if (isHorizontalLayout()) {
                    minX = firstRect.x - Math.max((viewWidth - firstRect.width) / 2, 5);
                    maxX = Math.max(0, lastRect.x + lastRect.width
                            + Math.max((viewWidth - lastRect.width) / 2, 5) - viewWidth);
                    minY = current.y - Math.max((viewHeight - current.height) / 2, 5);
                    int bottom = current.y + current.height;
                    maxY = Math.max(0, Math.max((viewHeight - current.height) / 2, 5) + bottom - viewHeight);
                } else {
                    minX = current.x - Math.max((viewWidth - current.width) / 2, 5);
                    maxX = Math.max(0, current.x + current.width
                            + Math.max((viewWidth - current.width) / 2, 5) - viewWidth);
                    minY = firstRect.y - Math.max((viewHeight - firstRect.height) / 2, 5);
                    maxY = Math.max(0, lastRect.y + lastRect.height
                            + Math.max((viewHeight - lastRect.height) / 2, 5) - viewHeight);
                }
            } else {
                minX = 0;
            }
        } else {
            minX = 0;
        }
        if (renderState.scroll.x < minX) {
            renderState.scroll.x = minX;
        } else if (renderState.scroll.x > maxX) {
            renderState.scroll.x = maxX;
        }
        if (renderState.scroll.y < minY) {
            renderState.scroll.y = minY;
        } else if (renderState.scroll.y > maxY) {
            renderState.scroll.y = maxY;
        }
    }

    /**
     * D-pad up, down, left and right (19 to 22) move the link focus or else scroll a tenth of the
     * view in mode 4; in keyboard selection modes they move the selection end. Enter or center
     * press activates the focus or toggles keyboard selection.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (renderState != null && renderState.isOpen) {
            switch (keyCode) {
                case 19:
                    if (touchMode != 6 && touchMode != 7) {
                        if (!selectNeighbor(0.0F, -1.0F)) {
                            scrollByMode(0, -getHeight() / 10, 4);
                        }
                        return true;
                    }
                    // The move is at least 3 pixels and grows with auto-repeat: the tenth repeat
                    // moves 10.
                    moveSelectionHandle(0, -Math.max(event.getRepeatCount(), 3));
                    return true;
                case 20:
                    if (touchMode != 6 && touchMode != 7) {
                        if (!selectNeighbor(0.0F, 1.0F)) {
                            scrollByMode(0, getHeight() / 10, 4);
                        }
                        return true;
                    }
                    moveSelectionHandle(0, Math.max(event.getRepeatCount(), 3));
                    return true;
                case 21:
                    if (touchMode != 6 && touchMode != 7) {
                        if (!selectNeighbor(-1.0F, 0.0F)) {
                            scrollByMode(-getWidth() / 10, 0, 4);
                        }
                        return true;
                    }
                    moveSelectionHandle(-Math.max(event.getRepeatCount(), 3), 0);
                    return true;
                case 22:
                    if (touchMode != 6 && touchMode != 7) {
                        if (!selectNeighbor(1.0F, 0.0F)) {
                            scrollByMode(getWidth() / 10, 0, 4);
                        }
                        return true;
                    }
                    moveSelectionHandle(Math.max(event.getRepeatCount(), 3), 0);
                    return true;
                case 23:
                case 66:
                    if (touchMode != 6 && touchMode != 7) {
                        if (selectedItem != -1) {
                            selectionActive = true;
                            invalidate();
                        }
                        return true;
                    }
                    toggleSelectionMode();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An active search with results is stopped and the page reloaded before state is saved,
     * together with the recent-document entry.
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        if (findManager.active && findManager.results != null) {
            findManager.stop();
            goToPage(renderState.page, null, false, true);
        }
        saveRecentDocument();
        return super.onSaveInstanceState();
    }

    /**
     * Trackball move: link focus first, else a mode-7 scroll by the motion counts times a
     * twentieth of the shorter view side; in keyboard selection modes the counts move the
     * selection end. A press toggles keyboard selection.
     */
    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        if (checkAudioPlaying(true)) {
            return true;
        }
        if (renderState != null && renderState.isOpen) {
            // Precision turns the fractional trackball motion into whole counts.
            int cntX = (int) (event.getX() * event.getXPrecision());
            int cntY = (int) (event.getY() * event.getYPrecision());
            if (event.getAction() == 2) {
                if (touchMode != 6 && touchMode != 7) {
                    if (!selectNeighbor(event.getX(), event.getY())) {
                        int delta = Math.min(getWidth(), getHeight()) / 20;
                        scrollByMode(cntX * delta, cntY * delta, 7);
                    }
                    return true;
                }
                moveSelectionHandle(cntX, cntY);
                return true;
            }
            if (event.getAction() == 0 && (touchMode == 6 || touchMode == 7)) {
                toggleSelectionMode();
                return true;
            }
        }
        return super.onTrackballEvent(event);
    }

    /**
     * Scroll bars use the view size as extent, the scroll as offset and the content size as range.
     */
    @Override
    protected final int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    protected final int computeVerticalScrollExtent() {
        return getHeight();
    }

    /**
     * Returns the rects of a selection whose on-screen part is over 2 pixels in both directions,
     * in their original order; empty without a renderer.
     */
    private Vector filterVisibleRects(TextSelection all) {
        Vector visible = new Vector<>();
        if (renderState.renderer != null) {
            RectF screen = new RectF(0.0F, 0.0F, getWidth(), getHeight());
            Matrix mat = pageMatrix(renderState.page);
            RectF sub = new RectF();
            Vector rects = all.rects;
            int count = rects.size();
            for (int i = 0; i < count; i++) {
                XYRect rect = (XYRect) rects.elementAt(i);
                mat.mapRect(sub, rect.toRectF());
                if (sub.intersect(screen) && sub.width() > 2.0F && sub.height() > 2.0F) {
                    visible.addElement(rect);
                }
            }
        }
        return visible;
    }

    /**
     * Paints the markup hit or the current text selection with its handles. A hit uses read-mode
     * or page coordinates to match the current mode; only selections of type 1 are drawn.
     */
    private void drawSelection(Canvas canvas) {
        if (highlightHit != null) {
            Paint paint = new Paint();
            paint.setColor(-5714447);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            XYRect hitRect;
            if (renderState.readMode) {
                hitRect = new XYRect(highlightHit.readLeft, highlightHit.readTop,
                        highlightHit.readRight - highlightHit.readLeft, highlightHit.readBottom - highlightHit.readTop);
            } else {
                hitRect = new XYRect(highlightHit.left, highlightHit.top, highlightHit.right - highlightHit.left,
                        highlightHit.bottom - highlightHit.top);
            }
            canvas.drawRect(toScreenRect(renderState.page, hitRect), paint);
        } else if (selectionRange != null) {
            TextSelection selection = renderState.document.getSelection(selectionRange, false, renderState.readMode,
                    renderState.page);
            if (selection != null && selection.type == 1) {
                // Rects are merged in page coordinates and the outline mapped afterwards, so zoom
                // and rotation apply to the whole shape.
                Region region = new Region();
                Enumeration en = selection.rects.elements();
                while (en.hasMoreElements()) {
                    XYRect xyr = (XYRect) en.nextElement();
                    region.union(new Rect(xyr.x, xyr.y, xyr.x + xyr.width,
                            xyr.height + xyr.y));
                }
                Paint paint = new Paint();
                paint.setColor(-5714447);
                paint.setStyle(Paint.Style.FILL);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                Path path = region.getBoundaryPath();
                path.transform(pageMatrix(renderState.page));
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setXfermode(null);
                canvas.drawPath(path, paint);
                // Handles are hidden in single selection mode and in modes 5 and 7.
                if (renderState.selectionHandles && !hasSingleSelection() && touchMode != 5 && touchMode != 7) {
                    // Bitmap handles: a 3-pixel bar along the first rect's left edge with the
                    // start bitmap above it, and one along the last rect's right edge with the end
                    // bitmap below.
                    if (startHandleBitmap != null) {
                        Paint handlePaint = new Paint();
                        handlePaint.setStyle(Paint.Style.FILL);
                        handlePaint.setColor(-13719041);
                        XYRect frect = (XYRect) selection.rects.firstElement();
                        Point top = pageToScreen(renderState.page, (float) frect.x, (float) frect.y);
                        Point bottom = pageToScreen(renderState.page, (float) frect.x,
                                (float) (frect.height + frect.y - 1));
                        canvas.drawRect(top.x - 1.5F, top.y, top.x + 1.5F, bottom.y, handlePaint);
                        canvas.drawBitmap(startHandleBitmap, top.x - 53, top.y - 43, handlePaint);
                        XYRect lrect = (XYRect) selection.rects.lastElement();
                        Point top2 = pageToScreen(renderState.page, (float) (lrect.x + lrect.width - 1),
                                (float) lrect.y);
                        Point bottom2 = pageToScreen(renderState.page, (float) (lrect.x + lrect.width - 1),
                                (float) (lrect.height + lrect.y - 1));
                        canvas.drawRect(top2.x - 1.5F, top2.y, 1.5F + top2.x, bottom2.y, handlePaint);
                        canvas.drawBitmap(endHandleBitmap, top2.x - 18, bottom2.y, handlePaint);
                    } else {
                        // Drawn handles: circles of radius DPI/24 with a radial gradient and a
                        // white shadowed outline, placed where onTouchEvent looks for them.
                        int handleSize = getScreenDPI() / 24;
                        Paint handlePaint = new Paint();
                        handlePaint.setStyle(Paint.Style.FILL);
                        handlePaint.setColor(-26368);
                        XYRect frect = (XYRect) selection.rects.firstElement();
                        Point first;
                        // Vertical text outside read mode puts the bar along the rect's top with
                        // the handle to its right; the end handle below mirrors this along the
                        // bottom, handle to the left.
                        if (!renderState.readMode && ((Integer) selection.directions.firstElement()).intValue() != 0) {
                            Point left = pageToScreen(renderState.page, (float) frect.x, (float) frect.y);
                            Point right = pageToScreen(renderState.page, (float) (frect.x + frect.width - 1),
                                    (float) frect.y);
                            canvas.drawRect(left.x, left.y - 1.5F, right.x, 1.5F + left.y, handlePaint);
                            first = new Point(right.x + handleSize, right.y);
                        } else {
                            Point top = pageToScreen(renderState.page, (float) frect.x, (float) frect.y);
                            Point bottom = pageToScreen(renderState.page, (float) frect.x,
                                    (float) (frect.height + frect.y - 1));
                            canvas.drawRect(top.x - 1.5F, top.y, top.x + 1.5F, bottom.y, handlePaint);
                            first = new Point(top.x, top.y - handleSize);
                        }
                        handlePaint.setShader(new RadialGradient(first.x, first.y - handleSize / 2, handleSize, -13312,
                                -26368, Shader.TileMode.CLAMP));
                        canvas.drawCircle(first.x, first.y, handleSize, handlePaint);
                        handlePaint.setShader(null);
                        handlePaint.setColor(-1);
                        handlePaint.setStyle(Paint.Style.STROKE);
                        handlePaint.setShadowLayer(2.0F, 0.0F, 2.0F, -7829368);
                        handlePaint.setStrokeWidth(2.0F);
                        canvas.drawCircle(first.x, first.y, handleSize, handlePaint);
                        handlePaint.clearShadowLayer();
                        handlePaint.setStyle(Paint.Style.FILL);
                        handlePaint.setColor(-26368);
                        XYRect lrect = (XYRect) selection.rects.lastElement();
                        Point last;
                        if (!renderState.readMode && ((Integer) selection.directions.lastElement()).intValue() != 0) {
                            Point left = pageToScreen(renderState.page, (float) lrect.x,
                                    (float) (lrect.y + lrect.height - 1));
                            Point right = pageToScreen(renderState.page, (float) (lrect.x + lrect.width - 1),
                                    (float) (lrect.height + lrect.y - 1));
                            canvas.drawRect(left.x, left.y - 1.5F, right.x, 1.5F + left.y, handlePaint);
                            last = new Point(left.x - handleSize, left.y);
                        } else {
                            Point top = pageToScreen(renderState.page, (float) (lrect.x + lrect.width - 1),
                                    (float) lrect.y);
                            Point bottom = pageToScreen(renderState.page, (float) (lrect.x + lrect.width - 1),
                                    (float) (lrect.height + lrect.y - 1));
                            canvas.drawRect(top.x - 1.5F, top.y, 1.5F + top.x, bottom.y, handlePaint);
                            last = new Point(bottom.x, bottom.y + handleSize);
                        }
                        handlePaint.setShader(new RadialGradient(last.x, last.y - handleSize / 2, handleSize, -13312,
                                -26368, Shader.TileMode.CLAMP));
                        canvas.drawCircle(last.x, last.y, handleSize, handlePaint);
                        handlePaint.setShader(null);
                        handlePaint.setColor(-1);
                        handlePaint.setStyle(Paint.Style.STROKE);
                        handlePaint.setShadowLayer(2.0F, 0.0F, 2.0F, -7829368);
                        handlePaint.setStrokeWidth(2.0F);
                        canvas.drawCircle(last.x, last.y, handleSize, handlePaint);
                        handlePaint.clearShadowLayer();
                    }
                }
            }
        }
    }

    /**
     * Acts on a finished gesture, a markup hit or a text selection. With handles on and outside
     * keyboard mode 7 the selection stays with handles and the popup; otherwise its text is copied
     * to the clipboard and the selection cleared.
     */
    private void commitSelection() {
        String text = null;
        if (highlightHit != null) {
            if (annotations != null) {
                touchMode = 1;
                Vector rectTexts = new Vector<>();
                // Converts the hit from page units to the 0..7200 scale, the inverse of
                // convertAnnotation: left 306 on a 612-wide page becomes 3600.
                int left = highlightHit.left * 7200 / renderState.renderer.pageWidth;
                int top = highlightHit.top * 7200 / renderState.renderer.pageHeight;
                int right = highlightHit.right * 7200 / renderState.renderer.pageWidth;
                int bottom = highlightHit.bottom * 7200 / renderState.renderer.pageHeight;
                rectTexts.add(new Rect(left, top, right, bottom));
                Object obj = highlightHit.items.firstElement();
                if (obj instanceof AnnotationItem) {
                    ((AnnotationItem) obj).values.firstElement();
                }
            } else {
                touchMode = 1;
                invalidate();
                showContextPopup();
            }
        } else if (selectionRange != null) {
            if (annotations != null) {
                // Page-mode rects (read mode false) are converted to the 0..7200 scale; single
                // selection mode then drops the range, otherwise mode 2 keeps handles.
                TextSelection sel = renderState.document.getSelection(selectionRange, true, false, renderState.page);
                if (sel.rects.size() > 0) {
                    int size = sel.rects.size();
                    Vector selection = new Vector<>(size);
                    Enumeration en = sel.rects.elements();
                    while (en.hasMoreElements()) {
                        XYRect frect = (XYRect) en.nextElement();
                        int left = frect.x * 7200 / renderState.renderer.pageWidth;
                        int top = frect.y * 7200 / renderState.renderer.pageHeight;
                        int right = (frect.x + frect.width) * 7200 / renderState.renderer.pageWidth;
                        int bottom = (frect.height + frect.y) * 7200 / renderState.renderer.pageHeight;
                        selection.add(new Rect(left, top, right, bottom));
                    }
                    if (hasSingleSelection()) {
                        selectionRange = null;
                    } else {
                        touchMode = 2;
                    }
                }
            }
            if (renderState.selectionHandles && touchMode != 7) {
                if (!hasSingleSelection()) {
                    touchMode = 2;
                }
                invalidate();
                showContextPopup();
            } else {
                if (selectionRange != null) {
                    TextSelection sel = renderState.document.getSelection(selectionRange, true, renderState.readMode,
                            renderState.page);
                    if (sel != null) {
                        text = sel.text;
                    }
                }
                if (text != null) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
                    if (clipboard != null) {
                        clipboard.setText(text);
                        // Short toast (length 0), centred and shifted down a quarter of the view
                        // height.
                        Toast toast = Toast.makeText(context, ResourceIds.string("pdflib_text_copied"), 0);
                        toast.setGravity(17, 0, getHeight() / 4);
                        toast.show();
                    }
                }
                clearSelection(true);
            }
        }
    }

    /**
     * Moves the keyboard selection end by a screen delta: it is mapped to the page, kept inside
     * the page size (width and height swapped at 90 and 270 degrees), and in mode 7 the range is
     * recomputed while mode 6 moves only the cursor. When the moved point leaves the view, the
     * scroll follows by the same delta.
     */
    private void moveSelectionHandle(int dx, int dy) {
        Point handlePt = pageToScreen(renderState.page, (float) selectEnd.x, (float) selectEnd.y);
        handlePt.x += dx;
        handlePt.y += dy;
        Point np = screenToPage(renderState.page, (float) handlePt.x, (float) handlePt.y);
        XYRect pageSize = renderState.renderer.getPageSize(renderState.page, false);
        if (np.x < 0) {
            np.x = 0;
        }
        if (np.y < 0) {
            np.y = 0;
        }
        if (renderState.rotation != 0 && renderState.rotation != 180) {
            if (np.x > pageSize.height) {
                np.x = pageSize.height;
            }
            if (np.y > pageSize.width) {
                np.y = pageSize.width;
            }
        } else {
            if (np.x > pageSize.width) {
                np.x = pageSize.width;
            }
            if (np.y > pageSize.height) {
                np.y = pageSize.height;
            }
        }
        selectEnd.x = np.x;
        selectEnd.y = np.y;
        if (touchMode == 7) {
            selectionRange = renderState.document.getRange(selectStart, selectEnd, false, renderState.readMode,
                    hasSingleSelection(), false, renderState.page);
        }
        if (handlePt.x < 0 || handlePt.x > getWidth()) {
            renderState.scroll.x += dx;
        }
        if (handlePt.y < 0 || handlePt.y > getHeight()) {
            renderState.scroll.y += dy;
        }
        clampScroll(false);
        invalidate();
    }

    /**
     * Shows the popup menu for the selection, above its topmost visible rect when the popup fits
     * there, else below the bottommost. Does nothing when no rect is on screen or no menu is set.
     */
    public final void showContextPopup() {
        if (selectionRange != null && settings.popupMenu != null) {
            Rect visibleScreenRect = new Rect(0, 0, getWidth(), getHeight());
            int topX = visibleScreenRect.centerX();
            int topY = getHeight();
            int bottomX = visibleScreenRect.centerX();
            Enumeration en = renderState.document.getSelection(selectionRange, false, renderState.readMode,
                    renderState.page).rects.elements();
            int bottomY = 0;
            boolean found = false;
            while (en.hasMoreElements()) {
                Rect sr = toScreenRect(renderState.page, (XYRect) en.nextElement());
                if (sr.intersect(visibleScreenRect)) {
                    if (sr.top < topY) {
                        topX = sr.centerX();
                        topY = sr.top;
                    }
                    if (sr.bottom > bottomY) {
                        bottomX = sr.centerX();
                        bottomY = sr.bottom;
                    }
                    found = true;
                }
            }
            if (found) {
                if (settings.popupMenu != null) {
                    contextPopup = new PagePopup(this, settings.popupMenu, new PageChangeListener(this));
                }
                if (contextPopup != null) {
                    contextPopup.setOnDismissListener(new DismissListener(this));
                    PagePopup popup = contextPopup;
                    Point startPt = new Point(topX, topY);
                    Point endPt = new Point(bottomX, bottomY);
                    // Unspecified measure specs let the content report its natural size; bitmap
                    // popups use twice the arrow bounds height instead.
                    popup.content.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    int measuredWidth = popup.content.getMeasuredWidth();
                    int measuredHeight = popup.content.getMeasuredHeight();
                    if (popup.content.useBitmaps) {
                        measuredHeight = PopupView.getArrowBounds(popup.content).height() * 2;
                    }
                    int[] location = new int[2];
                    popup.anchor.getLocationOnScreen(location);
                    int anchorX;
                    int popupY;
                    boolean below;
                    // show above the selection when there is room, otherwise below it
                    if (startPt.y - measuredHeight > 0) {
                        anchorX = location[0] + startPt.x;
                        int y = location[1] + startPt.y - measuredHeight;
                        popupY = popup.content.useBitmaps ? y - popup.content.arrow.getHeight() : y;
                        below = false;
                    } else {
                        anchorX = location[0] + endPt.x;
                        int y = endPt.y + location[1];
                        popupY = popup.content.useBitmaps ? measuredHeight / 2 - popup.content.arrow.getHeight() + y : y;
                        below = true;
                    }
                    // The popup is centred on the anchor and kept on screen: anchor 100 with a
                    // 300-wide popup gives x -50, clamped to 0, and the arrow sits 100 in.
                    int popupX = anchorX - measuredWidth / 2;
                    if (popupX < 0) {
                        popupX = 0;
                    } else {
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((Activity) popup.content.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        if (popupX + measuredWidth > metrics.widthPixels) {
                            popupX = metrics.widthPixels - measuredWidth;
                        }
                    }
                    int arrowOffset = anchorX - popupX;
                    PopupView content = popup.content;
                    content.showBelow = below;
                    // The arrow keeps clear of the rounded corners by margin, corner radius and
                    // two arrow widths; a single-item popup points at that item's centre.
                    int minArrowX = content.margin + content.cornerRadius + content.arrowWidth * 2;
                    if (content.useBitmaps) {
                        minArrowX = content.margin + content.cornerRadius + content.arrow.getWidth() * 2;
                    }
                    if (content.items.length == 1) {
                        content.arrowX = content.getItemBounds(0).centerX();
                    } else if (arrowOffset < minArrowX) {
                        content.arrowX = minArrowX;
                    } else if (arrowOffset > content.popupWidth - minArrowX) {
                        content.arrowX = content.popupWidth - minArrowX;
                    } else {
                        content.arrowX = arrowOffset;
                    }
                    if (below) {
                        content.arrowY = content.margin;
                    } else {
                        content.arrowY = content.popupHeight + content.margin;
                    }
                    if (content.useBitmaps) {
                        if (below) {
                            content.arrowY = 0;
                        } else {
                            content.arrowY = content.popupHeight - content.arrowTail.getHeight();
                        }
                    }
                    popup.showAtLocation(popup.anchor, 0, popupX, popupY);
                }
            }
        }
    }

    public final int getBackgroundColor() {
        return settings.backgroundColor;
    }

    public final Drawable getBackgroundDrawable() {
        return settings.backgroundDrawable;
    }

    /**
     * Animates the zoom to endZoom on the calling thread, centring page point pageCoords: each
     * step interpolates with deceleration over 375 ms and relays out with anchorMode 1. With
     * animations off the first step reaches the end. Thread priority is raised to 10 (the maximum)
     * and the document's set to 1 for the duration, and both are restored.
     */
    public final void animateZoom(int endZoom, Point pageCoords) {
        int startZoom = getZoomLevel();
        long startTime = System.currentTimeMillis();
        animating = true;
        int originalThreadPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(10);
        int origPriority = renderState.document.setPriority(1);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        while (renderState != null && renderState.document != null) {
            long now = System.currentTimeMillis();
            // DecelerateInterpolator gives 1-(1-t)^2, so halfway through a 10000 to 20000 zoom the
            // level is 17500.
            float decel = interpolator.getInterpolation(renderState.document.animationsEnabled
                    ? Math.min(1.0F, (now - startTime) / 375.0F) : 1.0F);
            int zoom = endZoom > startZoom ? (int) ((endZoom - startZoom) * decel) + startZoom
                    : startZoom - (int) ((startZoom - endZoom) * decel);
            Point pt = pageToScreen(renderState.page, (float) pageCoords.x, (float) pageCoords.y);
            applyZoomState(renderState.readMode, zoom, new Position(pt.x, pt.y), 1);
            // The loop ends once the end zoom has been applied, or when the document has been
            // closed.
            if (!(decel < 1.0F)) {
                break;
            }
            invalidate();
        }
        animating = false;
        invalidate();
        scheduleRedraw();
        Thread.currentThread().setPriority(originalThreadPriority);
        renderState.document.setPriority(origPriority);
    }

    /**
     * Finds the next or previous reading block from the scroll and flings to it, or steps to the
     * adjacent page: forward lands at the page start (tag 8), backward at the page end (tag 5).
     * With justCheck only the answer is computed. Returns false before the first block of page 1
     * and past the last block of the last page.
     */
    public final boolean scrollToNeighborPage(boolean goNext, boolean justCheck) {
        boolean done = false;
        Position target;
        if (goNext) {
            target = renderState.renderer.getNextBlock(renderState.scroll);
        } else {
            PageRenderer pageRenderer = renderState.renderer;
            Position current = renderState.scroll;
            // The backward search walks blocks from the first and keeps the last one that starts
            // before the scroll on the layout axis.
            Vector blocks = (Vector) pageRenderer.blocks.get(1);
            if (blocks != null && blocks.size() > 0) {
                Position block = pageRenderer.getFirstBlock();
                target = null;
                if (pageRenderer.isVertical()) {
                    while (block != null && block.y < current.y) {
                        Position next = pageRenderer.getNextBlock(block);
                        target = block;
                        block = next;
                    }
                } else {
                    while (block != null && block.x < current.x) {
                        Position next = pageRenderer.getNextBlock(block);
                        target = block;
                        block = next;
                    }
                }
            } else {
                target = null;
            }
        }
        if (target != null) {
            if (!justCheck) {
                scroller.fling(renderState.scroll.x - target.x, renderState.scroll.y - target.y, 500);
            }
            done = true;
        } else if (goNext && renderState.page < getNumPages()) {
            if (!justCheck) {
                navigateTo(renderState.page + 1, 8, null, 0, false);
            }
            done = true;
        } else if (!goNext && renderState.page > 1) {
            if (!justCheck) {
                navigateTo(renderState.page - 1, 5, null, 0, false);
            }
            done = true;
        }
        // A real move drops the link focus.
        if (!justCheck && done) {
            selectedItem = -1;
        }
        return done;
    }

    // projects (px, py) onto the line through (x1, y1) and (x2, y2)
    private static PointF projectPoint(float x1, float y1, float x2, float y2, float px, float py) {
        // u is the position of the projection along the line in units of its length; when the two
        // line points coincide, both numerator and denominator are 0 and the result is NaN.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float u = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        return new PointF(dx * u + x1, dy * u + y1);
    }

    /**
     * Maps a page rect to the screen and rounds each edge to the nearest pixel.
     */
    private Rect toScreenRect(int pageNumber, XYRect pageRect) {
        Matrix mat = pageMatrix(pageNumber);
        RectF sub = pageRect.toRectF();
        mat.mapRect(sub);
        Rect screenRect = new Rect();
        sub.round(screenRect);
        return screenRect;
    }

    public static DocumentState getRenderStateOf(PdfView viewer) {
        return viewer.renderState;
    }

    /**
     * Draws a selection's outline, and a half-transparent fill when fill is set. Consecutive rects
     * that overlap horizontally are stretched to meet, so lines of text form one shape: previous
     * 100-120 and current 125-145 merge to 120-145. The outline is 3 dp wide with rounded corners
     * and multiplied onto the page.
     */
    private void drawHighlight(Canvas canvas, TextSelection selection, int color, boolean fill) {
        Region region = new Region();
        Enumeration en = selection.rects.elements();
        Rect previous = null;
        while (en.hasMoreElements()) {
            Rect current = toScreenRect(renderState.page, (XYRect) en.nextElement());
            Rect merged;
            if (previous != null && current.right >= previous.left && current.left <= previous.right) {
                int top = Math.min(current.top, previous.bottom);
                int bottom = Math.max(current.bottom, previous.top);
                merged = new Rect(current.left, top, current.right, bottom);
            } else {
                merged = current;
            }
            region.union(merged);
            previous = current;
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setColor(color);
        paint.setAlpha(255);
        int width = UiUtils.dipToPx(context, 3);
        paint.setPathEffect(new CornerPathEffect(width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
        Path path = region.getBoundaryPath();
        canvas.drawPath(path, paint);
        if (fill) {
            paint.setXfermode(null);
            paint.setAlpha(128);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
    }

    public static void speakText(PdfView view, String text) {
        view.speak(text);
    }

    /**
     * Opens url in an activity handling ACTION_VIEW; failures such as no matching activity are
     * ignored.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Inverse of pageMatrix, rounded to whole page units.
     */
    private Point screenToPage(int pageNumber, float x, float y) {
        float[] pts = {x, y};
        Matrix mat = pageMatrix(pageNumber);
        Matrix inv = new Matrix();
        mat.invert(inv);
        inv.mapPoints(pts);
        return new Point(Math.round(pts[0]), Math.round(pts[1]));
    }

    /**
     * Drops the view's reference to the open thread; always returns null.
     */
    public static Thread clearLoadThread(PdfView viewer) {
        viewer.loadThread = null;
        return null;
    }

    /**
     * The utterance id lets the engine report completion to onUtteranceCompleted; queue mode 0
     * replaces any speech in progress.
     */
    private void speak(String text) {
        tts.setOnUtteranceCompletedListener(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("utteranceId", "UID");
        tts.speak(text, 0, map);
        ttsState = 2;
    }

    // trackball moves must repeat a few times before they switch pages
    private boolean accumulateDpad(int mode, int dx, int dy) {
        // Only trackball moves (mode 7) accumulate; each axis counts steps in one direction and a
        // reversal restarts it. Returns true, holding the jump back, until a moving axis has 3
        // steps: three right moves give hold, hold, pass. Passing or any other mode resets both
        // counters.
        if (mode == 7) {
            if (dx > 0) {
                if (dpadX < 0) {
                    dpadX = 0;
                }
                dpadX++;
            } else if (dx < 0) {
                if (dpadX > 0) {
                    dpadX = 0;
                }
                dpadX--;
            }
            if (dy > 0) {
                if (dpadY < 0) {
                    dpadY = 0;
                }
                dpadY++;
            } else if (dy < 0) {
                if (dpadY > 0) {
                    dpadY = 0;
                }
                dpadY--;
            }
            if (dx != 0 && Math.abs(dpadX) < 3 || dy != 0 && Math.abs(dpadY) < 3) {
                return true;
            }
        }
        dpadY = 0;
        dpadX = 0;
        return false;
    }

    public static PageStore getSearchResults(PdfView viewer) {
        return viewer.searchResults;
    }

    /**
     * Leaves any selection mode, drops the hit and range and optionally redraws; the popup is
     * dismissed even when nothing was selected.
     */
    private void clearSelection(boolean fullRefresh) {
        if (touchMode != 0) {
            touchMode = 0;
            highlightHit = null;
            selectionRange = null;
            if (fullRefresh) {
                postInvalidate();
            }
        }
        dismissPopup();
    }

    public static int getSelectedItem(PdfView viewer) {
        return viewer.selectedItem;
    }

    /**
     * Finishes an active overlay and replaces it with a fresh one; the popup is dismissed either
     * way.
     */
    private void resetDrawMode(boolean animate) {
        if (!drawMode.isIdle()) {
            drawMode.finish(animate);
            drawMode = new OverlayView(this);
        }
        dismissPopup();
    }

    public static Thread clearAutoScrollThread(PdfView viewer) {
        viewer.autoScrollThread = null;
        return null;
    }

    /**
     * While speech is active shows a long toast, centred horizontally, asking to cancel audio, and
     * returns true so the caller drops the input; the toast is created once and reused.
     */
    private boolean checkAudioPlaying(boolean showHint) {
        if (ttsState != 0) {
            if (audioToast == null) {
                audioToast = Toast.makeText(context, resources.getString(ResourceIds.string("pdflib_misc_cancel_audio")), 1);
                audioToast.setGravity(1, 0, 0);
            }
            audioToast.show();
            return true;
        }
        return false;
    }

    public static int getTouchMode(PdfView viewer) {
        return viewer.touchMode;
    }

    /**
     * Text to speak: in read mode the text on the visible screen, or on the next screen along the
     * layout axis when nextScreen is set; in page mode the whole page. Never null, empty when
     * nothing is found.
     */
    private String getSelectedText(boolean nextScreen) {
        String text;
        if (renderState.readMode) {
            int pageWidth = getWidth();
            int pageHeight = getHeight();
            Point start;
            Point end;
            if (isVerticalLayout()) {
                if (nextScreen) {
                    start = screenToPage(renderState.page, 0.0F, pageHeight);
                    end = screenToPage(renderState.page, (float) pageWidth, (float) (pageHeight * 2));
                } else {
                    start = screenToPage(renderState.page, 0.0F, 0.0F);
                    end = screenToPage(renderState.page, (float) pageWidth, (float) pageHeight);
                }
            } else if (nextScreen) {
                start = screenToPage(renderState.page, pageWidth, 0.0F);
                end = screenToPage(renderState.page, (float) (pageWidth * 2), (float) pageHeight);
            } else {
                start = screenToPage(renderState.page, 0.0F, 0.0F);
                end = screenToPage(renderState.page, (float) pageWidth, (float) pageHeight);
            }
            TextRange range = renderState.document.getRange(start, end, true, renderState.readMode,
                    hasSingleSelection(), false, renderState.page);
            if (range != null) {
                text = renderState.document.getSelection(range, true, renderState.readMode, renderState.page).text;
            } else {
                text = null;
            }
        } else {
            text = renderState.document.getPageText(renderState.page);
        }
        return text == null || text.length() <= 0 ? "" : text;
    }

    /**
     * Resolves zoom codes 0 to 3 (fit page, fit height, fit width, fill) into their actual zoom;
     * other values already are zooms.
     */
    private int getZoomLevel() {
        return renderState.zoom == 0 ? renderState.renderer.getFitPageZoom()
                : renderState.zoom == 1 ? renderState.renderer.getFitHeightZoom()
                : renderState.zoom == 2 ? renderState.renderer.getFitWidthZoom()
                : renderState.zoom == 3 ? renderState.renderer.getFillZoom() : renderState.zoom;
    }

    public static PagePopup getContextPopup(PdfView viewer) {
        return viewer.contextPopup;
    }

    public static ScrollAnimator getScroller(PdfView viewer) {
        return viewer.scroller;
    }

    public static PagePopup clearContextPopup(PdfView viewer) {
        viewer.contextPopup = null;
        return null;
    }

    /**
     * Makes the page under the scroll current when swipePending allows; returns false only when
     * the page changed.
     */
    private boolean syncPageFromScroll() {
        if (renderState != null && renderState.renderer != null && swipePending) {
            int page = renderState.renderer.pageAtScroll(renderState.scroll);
            if (page != renderState.page) {
                goToPage(page, null, false, true);
                return false;
            }
        }
        return true;
    }

    public static String getSelectedTextOf(PdfView viewer) {
        return viewer.getSelectedText(true);
    }

    /**
     * Page mode with a continuous renderer.
     */
    private boolean isContinuous() {
        return renderState != null && !renderState.readMode && renderState.renderer != null
                && renderState.renderer.isContinuous();
    }

    public static int markTtsPlaying(PdfView viewer) {
        viewer.ttsState = 3;
        return 3;
    }

    /**
     * Read mode with a continuous renderer.
     */
    private boolean isReadModeScroll() {
        return renderState != null && renderState.readMode && renderState.renderer != null
                && renderState.renderer.isContinuous();
    }

    /**
     * Fit width holds for code 2 or a zoom equal to the fit-width zoom, but not for codes 0, 1 or
     * 3 even when their value matches.
     */
    private boolean shouldFitWidth() {
        return !renderState.readMode && renderState.zoom != 0 && renderState.zoom != 1 && renderState.zoom != 3
                && (renderState.zoom == 2 || renderState.zoom == renderState.renderer.getFitWidthZoom());
    }

    private boolean isHorizontalLayout() {
        return renderState != null && renderState.renderer != null && renderState.renderer.isHorizontal();
    }

    /**
     * Configuration orientation 2 is landscape.
     */
    private boolean isLandscape() {
        return resources.getConfiguration().orientation == 2;
    }

    private boolean isVerticalLayout() {
        return renderState != null && renderState.renderer != null && renderState.renderer.isVertical();
    }

    private void scheduleRedraw() {
        post(new RefreshTask(this));
    }

    /**
     * Keyboard selection: the first toggle anchors the start at the cursor and begins extending;
     * the second commits.
     */
    private void toggleSelectionMode() {
        if (touchMode == 6) {
            touchMode = 7;
            selectStart.x = selectEnd.x;
            selectStart.y = selectEnd.y;
            invalidate();
        } else if (touchMode == 7) {
            commitSelection();
        }
    }

    /**
     * Page to screen through pageMatrix, rounded to whole pixels.
     */
    final Point pageToScreen(int pageNumber, float x, float y) {
        float[] pts = {x, y};
        pageMatrix(pageNumber).mapPoints(pts);
        return new Point(Math.round(pts[0]), Math.round(pts[1]));
    }

    final Point toPageCoords(int pageNumber, MotionEvent event) {
        return screenToPage(pageNumber, event.getX(), event.getY());
    }

    /**
     * Continues reading after a relayout when markTtsPlaying requested it and the page is loaded.
     */
    public final void resumeSpeech() {
        if (ttsState == 3 && renderState.pageLoaded) {
            speak(getSelectedText(false));
        }
    }

    /**
     * Progress display: 0 shows the busy indicator, 1 to 99 set the horizontal bar to value times
     * 100 (42 gives 4200), -1 hides both and 100 hides them with the layout views and the
     * indicator with the window. Uses the layout's progress views when useProgressViews is set,
     * else the window's title progress.
     */
    public final void updateProgress(int value) {
        if (renderState != null && context != null) {
            Activity parent = (Activity) context;
            if (renderState.useProgressViews) {
                if (renderState.showHorizontalProgress) {
                    ProgressBar pb = (ProgressBar) parent.findViewById(ResourceIds.id("pdflib_progress_horizontal"));
                    if (value != -1 && value != 100) {
                        if (value > 0) {
                            pb.setVisibility(View.VISIBLE);
                            pb.setProgress(value * 100);
                        }
                    } else {
                        pb.setVisibility(View.GONE);
                    }
                }
                if (renderState.showCircularProgress) {
                    ProgressBar pbc = (ProgressBar) parent.findViewById(ResourceIds.id("pdflib_progress_circular"));
                    if (value == 0) {
                        pbc.setVisibility(View.VISIBLE);
                    } else if (value == -1 || value == 100) {
                        pbc.setVisibility(View.GONE);
                    }
                }
            } else {
                if (renderState.showHorizontalProgress) {
                    if (value == -1) {
                        parent.setProgressBarVisibility(false);
                    } else if (value > 0) {
                        parent.setProgress(value * 100);
                    }
                }
                if (renderState.showCircularProgress) {
                    if (value == 0) {
                        parent.setProgressBarIndeterminateVisibility(true);
                    } else if (value == -1 || value == 100) {
                        parent.setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
        }
    }

    /**
     * Starts the open thread unless close has cancelled loading.
     */
    public final void loadDocument(String comboPath, String savedPath) {
        if (!renderState.loadCancelled) {
            loadThread = new DocumentOpenThread(this, comboPath, savedPath);
            loadThread.start();
        }
    }

    @Override
    public final void bringToFront() {
        ViewGroup parent = (ViewGroup) getParent();
        requestFocus();
        parent.bringChildToFront(this);
    }

    /**
     * Starts extraction for the page once it is ready, if enabled, not yet done and no extraction
     * thread is running; the previous items are cleared first.
     */
    public final void startAutoScroll() {
        if (autoScrollEnabled && renderState.pageReady && !renderState.linksExtracted && autoScrollThread == null) {
            searchResults.setPages(null);
            autoScrollThread = new PageLoadThread(this);
            autoScrollThread.start();
        }
    }

    @Override
    protected final int computeHorizontalScrollOffset() {
        return renderState != null ? renderState.scroll.x : 0;
    }

    @Override
    protected final int computeHorizontalScrollRange() {
        return renderState != null && renderState.isOpen && renderState.renderer != null
                ? renderState.renderer.getContentSize().x : 0;
    }

    @Override
    protected final int computeVerticalScrollOffset() {
        return renderState != null ? renderState.scroll.y : 0;
    }

    @Override
    protected final int computeVerticalScrollRange() {
        return renderState != null && renderState.isOpen && renderState.renderer != null
                ? renderState.renderer.getContentSize().y : 0;
    }

    /**
     * Dismisses without clearing contextPopup.
     */
    public final void dismissPopup() {
        if (contextPopup != null) {
            contextPopup.dismiss();
        }
    }

    /**
     * Stops speech and undoes its side effects: cancels the toast, stops the engine, restores the
     * orientation and lets the screen sleep. Returns whether speech was active.
     */
    public final boolean stopSpeech() {
        if (ttsState != 0) {
            ttsState = 0;
            if (audioToast != null) {
                audioToast.cancel();
            }
            if (tts != null) {
                tts.stop();
            }
            if (orientationLocked) {
                ((Activity) context).setRequestedOrientation(savedOrientation);
                orientationLocked = false;
            }
            setKeepScreenOn(false);
            return true;
        }
        return false;
    }

    public final SearchController getFindManager() {
        return findManager;
    }

    public final TextRange getFindRange() {
        return findRange;
    }

    public final int getNumPages() {
        return renderState.getPageCount();
    }

    /**
     * Message drawn over the page: blank page, page load error or no read mode, in that order;
     * null when none applies or the document is closed.
     */
    public final String getPageMsg() {
        int msgResId;
        if (renderState.isOpen) {
            if (renderState.document.isBlankPage(renderState.page)) {
                msgResId = ResourceIds.string("pdflib_msg_blank_page");
            } else if (renderState.document.hasPageError(renderState.page)) {
                msgResId = ResourceIds.string("pdflib_msg_err_loading_page");
            } else if (renderState.readMode && renderState.document.lacksReadMode(renderState.page)) {
                msgResId = ResourceIds.string("pdflib_msg_no_read_mode");
            } else {
                msgResId = -1;
            }
        } else {
            msgResId = -1;
        }
        return msgResId != -1 ? resources.getString(msgResId) : null;
    }

    public final int getPageNum() {
        return renderState.page;
    }

    public final DocumentState getRenderState() {
        return renderState;
    }

    /**
     * Density times 160: a density of 3.0 gives 480.
     */
    public final int getScreenDPI() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.round(metrics.density * 160.0F);
    }

    public final int getScrollbarWH() {
        return 0;
    }

    /**
     * Draws synchronously on the calling thread: locks the surface, runs onDraw under the holder's
     * monitor and posts the canvas in finally so the surface is released. Does nothing until the
     * surface exists.
     */
    @Override
    @SuppressLint("WrongCall")
    public final void invalidate() {
        if (surfaceReady) {
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    synchronized (surfaceHolder) {
                        onDraw(canvas);
                    }
                }
            } catch (Exception ex) {
                // drawing failures are ignored, the next frame tries again
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Once the engine is ready (status 0), reading starts, the orientation is locked to the
     * current one (configuration 2 landscape and 1 portrait become requests 0 and 1), and the
     * screen stays on.
     */
    @Override
    public final void onInit(int status) {
        if (status == 0) {
            speak(getSelectedText(false));
            Activity parent = (Activity) context;
            savedOrientation = parent.getRequestedOrientation();
            int currOri = resources.getConfiguration().orientation;
            if (currOri == 2) {
                parent.setRequestedOrientation(0);
                orientationLocked = true;
            } else if (currOri == 1) {
                parent.setRequestedOrientation(1);
                orientationLocked = true;
            }
            setKeepScreenOn(true);
        }
    }

    /**
     * Completion arrives on the engine's thread, so the follow-up runs on the UI thread, and only
     * while speech is active.
     */
    @Override
    public final void onUtteranceCompleted(String utteranceId) {
        if (ttsState != 0) {
            ((Activity) context).runOnUiThread(new UtteranceDoneTask(this));
        }
    }

    /**
     * Routes to the synchronous invalidate, so it also draws on the caller's thread.
     */
    @Override
    public final void postInvalidate() {
        invalidate();
    }

    /**
     * Finishes the current overlay; 0 installs an idle overlay and 2 freehand ink, while other
     * types keep the finished one.
     */
    public final void setDrawMode(int type) {
        drawMode.finish(true);
        if (type == 0) {
            drawMode = new OverlayView(this);
        } else if (type == 2) {
            drawMode = new FreehandAnnotation(this);
        }
    }

    public final void setFindColor(int color) {
        this.findColor = color;
    }

    public final void setFindRange(TextRange range) {
        this.findRange = range;
    }

    /**
     * Switches between read and page mode after dropping selection and drawing; leaving read mode
     * fixes the page zoom at the current effective zoom, but not below fit page.
     */
    public final void setReadMode(boolean readMode) {
        clearSelection(false);
        resetDrawMode(false);
        if (!readMode) {
            renderState.zoom = Math.max(getZoomLevel(), renderState.renderer.getFitPageZoom());
        }
        applyZoomState(readMode, readMode ? renderState.readZoom : renderState.zoom, null, 0);
        invalidate();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        invalidate();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        invalidate();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Creates the helper objects and registers for surface callbacks; nothing is drawn until
     * surfaceCreated.
     */
    protected PdfView(Context context) {
        super(context);
        this.context = context;
        resources = context.getResources();
        handler = new Handler();
        touchPoint = new Point();
        handleOffset = new Point();
        selectStart = new Point();
        selectEnd = new Point();
        scrollOrigin = new Position();
        history = new Stack();
        searchResults = new PageStore();
        findManager = new SearchController();
        selectedItem = -1;
        drawMode = new OverlayView(this);
        scroller = new ScrollAnimator();
        scroller.view = this;
        scroller.scroller = new Scroller(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }
}
