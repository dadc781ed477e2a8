/*
 * Wraps a pen SDK surface view that shows one note page and drives it from an abstract base;
 * subclasses supply the page image, the fit ratio and the page index. initCanvas takes the surface
 * view from the root layout's first child, sizes a background bitmap, sets the starting zoom and
 * page document, and registers handler objects built with this helper. Canvas modes become
 * tool-type/action pairs on the surface view. The pen, remover and text setting panels are built
 * lazily by init methods guarded by per-panel flags, which destroy and the clear methods reset.
 * Zoom center and ratio are mirrored in fields so drawFixedBackground can redraw the page image
 * into backgroundBitmap at the same transform, and destroy unhooks and nulls what initCanvas
 * filled.
 */
package lanrelia.control.core.note.canvas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.compat.PointerIconCompat;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenControl;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenHoverListener;
import com.samsung.android.sdk.pen.engine.SpenHyperTextListener;
import com.samsung.android.sdk.pen.engine.SpenLongPressListener;
import com.samsung.android.sdk.pen.engine.SpenPageEffectListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenPenDetachmentListener;
import com.samsung.android.sdk.pen.engine.SpenRemoverChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSetPageDocListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.engine.SpenZoomAnimationListener;
import com.samsung.android.sdk.pen.engine.SpenZoomListener;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenInfoSelector;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingTextLayout;
import com.samsung.android.sdk.pen.settingui.pencommon.PenInfoChangedListener;

import java.util.HashMap;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.core.common.SpenHelper;
import lanrelia.control.core.note.listener.TextContextListener;
import lanrelia.control.core.util.MultiWindowUtils;
import lanrelia.control.core.util.PenPaletteData;
import lanrelia.control.core.util.ResourceReleaser;
import lanrelia.view.object.textsetting.TextSettingController;

public abstract class CanvasHelper extends NoteCanvasHolder implements TextContextListener {
    static int sDefaultPenSizeA = 0;
    static int sDefaultPenSizeB = 0;
    static int sDefaultPenSizeC = 0;

    /**
     * Page document shown by surfaceView. setPageDoc and changePageDoc replace it, and setPan,
     * updatePageBottom, drawFixedBackground and setNavigationEnabled read it without a null check.
     */
    public SpenPageDoc pageDoc;
    /**
     * Lower bound term used by setPan. initCanvas reads it from a newly made Point, so it stays 0
     * until updatePageBottom rounds the drawn content's bottom up to whole display heights.
     */
    public float pageBottom;
    public RelativeLayout settingLayout;
    public int lastTouchX;
    public int lastTouchY;
    /**
     * ARGB_8888 target that drawFixedBackground paints through drawCanvas. onScreenRotated resizes
     * it to the new screen size, and destroy recycles it.
     */
    public Bitmap backgroundBitmap;
    public Canvas drawCanvas;
    public Canvas backgroundCanvas;
    public Paint paint;
    public Paint backgroundPaint;
    /**
     * Color cached from the overlay's current pen info when initPenSettingView runs.
     */
    int penColor;
    /**
     * Divisor applied by toCanvasScale to zoom limits; a value of 1.0 leaves them unchanged.
     */
    public float displayScale;
    /**
     * Starts as surfaceView's measured size in initCanvas and becomes the real screen size after a
     * rotation. It is used to round pageBottom and to bound setPan.
     */
    private Point displaySize;
    /**
     * Serializes drawFixedBackground's attach, draw and detach steps on drawCanvas so two redraws
     * cannot interleave on backgroundBitmap.
     */
    private final Object drawLock = new Object();
    Context context;
    private RelativeLayout rootLayout;
    private FrameLayout frameLayout;
    protected SettingsOverlay settingView = null;
    public CueDrawer bitmapHelper;
    public int maxZoomPercent = 100;
    public int minZoomPercent = 50;
    /**
     * Last zoom center and ratio pushed to surfaceView by initCanvas, setZoom and setPan, though
     * setZoomForDex stores only the ratio. drawFixedBackground and isZoomChanged read these fields
     * instead of asking the view.
     */
    float zoomCenterX;
    float zoomCenterY;
    float zoomRatio;
    /**
     * Each handler below is built once, passing this helper in, and is registered either on
     * surfaceView (in initCanvas or a panel init method) or on a setting panel.
     */
    private final SpenRemoverChangeListener removerChangeListener = new RemoverChangeHandler(this);
    protected TextSettingController textSettingController = null;
    public int lastCanvasWidth;
    public int lastCanvasHeight;
    /**
     * Taken from rootLayout's first child in initCanvas. It is null before that and after destroy,
     * which is why most methods check it first.
     */
    public SpenSurfaceView surfaceView = null;
    /**
     * While set, the second switch in setCanvasMode leaves tool type 1 with the action that
     * setPenOnlyMode gave it.
     */
    public boolean penOnlyEnabled = false;
    public CanvasMode canvasMode;
    /**
     * Remembers only CANVAS_MODE_PEN or CANVAS_MODE_TEXT; other modes never overwrite it.
     */
    public CanvasMode lastCanvasMode;
    /**
     * Set back to true by destroy together with the panel flags.
     */
    boolean needsInit = true;
    /**
     * Set by setZoom, setZoomForDex and setPan, and cleared only by refreshFrameBuffer.
     */
    private boolean zoomChanged = false;
    /**
     * Set once showSettingView has added the overlay; hideSettingViews acts only while it is true.
     */
    public boolean settingShown = false;
    public boolean settingVisible = false;
    /**
     * These three flags make each panel's one-time setup run once. destroy clears all three, while
     * clearRemoverListeners and clearTextLayout each clear only their own.
     */
    public boolean penSettingInitialized = false;
    public boolean textLayoutInitialized = false;
    public boolean removerSettingInitialized = false;
    public boolean pendingUpdate = false;
    public int lastPageIndex;
    /**
     * Holds -1 until the first drawFixedBackground. After that, a redraw for the same page index
     * is skipped unless it is forced.
     */
    private int drawnPageIndex = -1;
    public float cachedZoom;
    public VisibilityListener visibilityListener = null;
    public ViewTouchListener viewTouchListener = null;
    public boolean dexZoomChanged = true;
    /**
     * Holds -1 until updateToolType runs outside desktop mode; it is then 0, 1 or 2.
     */
    public int toolType = -1;
    private final SpenTouchListener preTouchListener = new CanvasTouchListener(this);
    public HoverListener hoverHelper = null;
    public SettingListener settingListener = null;
    public IndexListener indexListener = null;
    public TouchListener touchHelper = null;
    private final SpenHoverListener hoverListener = new CanvasHoverListener(this);
    private PlaceholderListener placeholderListener = null;
    public ModeListener modeListener = null;
    public TagMarker tagMarker = null;
    public DragListener dragListener = null;
    public ActionListener actionListener = null;
    private final SpenPenDetachmentListener penDetachmentListener = new PenDetachmentListener(this);
    public DataListener dataListener = null;
    private final View.OnDragListener dragEventListener = new CanvasDragListener(this);
    private final SpenSettingRemoverLayout.EventListener removerEventListener = new RemoverClearListener(this);
    private final SpenSettingRemoverLayout.RemoverInfoChangedListener removerInfoListener = new RemoverInfoListener(this);
    public ToggleListener toggleListener = null;
    private final SpenHyperTextListener hyperTextListener = new HyperTextListener(this);
    public TransformListener penTouchHelper = null;
    private final SettingViewInterface settingViewInterface = new CanvasToolStateListener(this);
    public MotionListener motionListener = null;
    private final SpenLongPressListener longPressListener = new LongPressHandler(this);
    public ResetListener resetListener = null;
    public FinishListener finishListener = null;
    public FlagMarker flagMarker = null;
    private final SpenSetPageDocListener setPageDocListener = new PageDocHandler(this);
    private boolean checkPending = false;
    public boolean penModeActive = false;
    private final SpenTouchListener touchListener = new TouchHandler(this);
    private final PenInfoChangedListener penInfoChangedListener = new PenInfoChangedHandler(this);
    /**
     * Starts true. Until a call with another tool type clears it, handleDragEvent ignores a
     * toolType equal to the default pointer icon.
     */
    private Boolean suppressToolTip = true;
    /**
     * While set, setCanvasMode gives tool types 1, 2 and 3 action 0 instead of the actions of the
     * requested mode.
     */
    public boolean canvasLocked = false;
    public boolean pageDocUpdating = false;

    private final SpenPageEffectListener pageEffectListener = new PageEffectFinishHandler(this);
    private SpenSettingTextInfo currentTextInfo = null;
    private final SpenZoomListener zoomListener = new CanvasZoomListener(this);
    private SpenZoomAnimationListener zoomAnimationListener = new CanvasZoomAnimationListener(this);
    /**
     * Holds the last value given to setNavigationEnabled, but only when the background image was
     * ready for that call.
     */
    public boolean navigationEnabled = false;
    public boolean fromOtherApp = false;
    public int penToolAction;
    public int fingerToolAction;
    public int eraserToolAction;
    private final SpenSettingPenInfoSelector.SpenPenSpuitViewListener penSpuitListener = new PenSpuitListener(this);
    private SpenPenChangeListener penChangeListener = new PenChangeListener(this);

    /**
     * Gives tool types 1, 2 and 3 action 5. This is the action CANVAS_MODE_COLOR_PICKER sets and
     * the one isColorPickerActive looks for on tool type 2.
     */
    static void setColorPickerAction(CanvasHelper helper, int toolType) {
        helper.surfaceView.setToolTypeAction(1, 5);
        helper.surfaceView.setToolTypeAction(2, 5);
        helper.surfaceView.setToolTypeAction(3, 5);
    }

    // For a mouse press, 1 marks the secondary button and 2 any other; other tools reset to 0.
    static void updateToolType(CanvasHelper helper, MotionEvent event) {
        int type = 0;
        // In desktop mode toolType is left as it was.
        if (!Common.isDesktopModeEnabled(helper.context)) {
            if (event.getToolType(0) == 3) {
                // Action 0 is MotionEvent.ACTION_DOWN. Other mouse actions return early, so the
                // value chosen on the press lasts through the rest of the gesture.
                if (event.getAction() != 0) {
                    return;
                }
                type = event.getButtonState() == 2 ? 1 : 2;
            }
            helper.toolType = type;
        }
    }

    static boolean markPenModeActive(CanvasHelper helper, boolean active) {
        helper.penModeActive = true;
        return true;
    }

    /**
     * Picks one of two fixed ARGB colors, depending on whether Common.isLandscapeDefault holds for
     * the context.
     */
    public static int getThemeColor(Context context) {
        return Common.isLandscapeDefault(context) ? -7767971 : -1381654;
    }

    /**
     * Must run before the other methods. surfaceView has to be rootLayout's first child, and it
     * should already be measured, because displaySize copies its measured width and height.
     * context is later cast to Activity, so it must be one.
     */
    public final void initCanvas(Context context, RelativeLayout rootLayout, FrameLayout frameLayout, SpenPageDoc spenPageDoc, Point point, float scale) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        pageDoc = spenPageDoc;
        // pageBottom is read from this new Point before displaySize gets the measured values.
        displaySize = new Point();
        pageBottom = (float) displaySize.y;
        displayScale = scale;
        surfaceView = (SpenSurfaceView) this.rootLayout.getChildAt(0);
        displaySize.x = surfaceView.getMeasuredWidth();
        displaySize.y = surfaceView.getMeasuredHeight();
        Logger.logInfo("CanvasHelper", "construct () : " + displaySize.x + "  " + displaySize.y);
        // createBitmap throws IllegalArgumentException for a zero or negative size, as an
        // unmeasured view gives. The fallback uses the caller's point instead, while displaySize
        // keeps the measured values.
        try {
            backgroundBitmap = Bitmap.createBitmap(displaySize.x, displaySize.y, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException ignored) {
            Log.d("CanvasHelper", "construct () IllegalArgumentException => createBitmap screen size : " + point.x + "  " + point.y);
            backgroundBitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        }

        drawCanvas = new Canvas();
        paint = new Paint();
        surfaceView.setHyperTextViewEnabled(true);
        // Without a page document the zoom fields keep their defaults and the view gets no
        // document. Otherwise the zoom starts at corner 0,0 with the subclass's fit ratio and is
        // applied before the document is handed to the view.
        if (pageDoc != null) {
            zoomCenterX = 0.0f;
            zoomCenterY = 0.0f;
            zoomRatio = getFitRatio(Common.isLandscapeDefault(context));
            surfaceView.setZoom(zoomCenterX, zoomCenterY, zoomRatio);
            surfaceView.setPageDoc(pageDoc, true);
        }
        // The overlay gets the tool-state interface now, but its pen, remover and text panels are
        // only built later by initPenSettingView, initRemoverSettingView and the text init
        // methods.
        settingView = new SettingsOverlay(context, surfaceView);
        settingView.setSettingViewInterface(settingViewInterface);
        bitmapHelper = new CueDrawer(context);
        surfaceView.setTouchListener(touchListener);
        surfaceView.setPreTouchListener(preTouchListener);
        surfaceView.setZoomListener(zoomListener);
        surfaceView.setHoverListener(hoverListener);
        surfaceView.setPenDetachmentListener(penDetachmentListener);
        surfaceView.setHyperTextListener(hyperTextListener);
        surfaceView.setLongPressListener(longPressListener);
        // The minimum zoom of 0.8 is set unless the activity is in multi-window on API 24 or
        // later, while the 3.0 maximum is always set. Both pass through toCanvasScale; for
        // example, a displayScale of 2 makes them 0.4 and 1.5.
        if (!MultiWindowUtils.isInMultiWindow((Activity) context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            surfaceView.setMinZoomRatio(toCanvasScale(0.8f));
        }
        surfaceView.setMaxZoomRatio(toCanvasScale(3.0f));
        surfaceView.setOnDragListener(dragEventListener);
        surfaceView.setPageEffectListener(pageEffectListener);
        surfaceView.setZoomAnimationListener(zoomAnimationListener);
        surfaceView.setSetPageDocListener(setPageDocListener);
        // In desktop mode penModeActive starts false, matching setToolTipEnabled, which keeps it
        // false there.
        if (Common.isDesktopModeEnabled(this.context)) {
            penModeActive = false;
        }
    }

    /**
     * Divides by displayScale unless it is exactly 1.0. For example, 3.0 at a scale of 2 gives
     * 1.5, and 0.8 at 1.0 stays 0.8.
     */
    public final float toCanvasScale(float scale) {
        return displayScale != 1.0f ? scale / displayScale : scale;
    }

    /**
     * Tears things down in order: first the overlay's panels and info lists, then surfaceView's
     * listeners, control, document and the view itself, then the canvases and bitmaps, and last
     * the flags and callback references.
     */
    public void destroy() {
        Logger.logInfo("CanvasHelper", "destruct()");
        if (settingView != null) {
            SettingsOverlay view = settingView;
            if (view.penLayout != null) {
                view.penLayout.setAnimation(null);
                view.penLayout.close();
                view.penLayout = null;
            }
            if (view.textLayout != null) {
                view.textLayout.setAnimation(null);
                view.textLayout.close();
                view.textLayout = null;
            }
            if (view.removerLayout != null) {
                view.removerLayout.setAnimation(null);
                view.removerLayout.close();
                view.removerLayout = null;
            }
            // The shared show animation is dropped only after every panel that might run it has
            // been closed.
            view.animationSet = null;
            if (view.settings != null) {
                SettingViewInfoManager settings = view.settings;
                if (settings.penInfoList != null) {
                    settings.penInfoList.clear();
                    settings.penInfoList = null;
                }
                if (settings.installedPenInfos != null) {
                    settings.installedPenInfos.clear();
                    settings.installedPenInfos = null;
                }
                // The pen manager's listener is removed before the manager is closed.
                if (settings.penManager != null) {
                    settings.penManager.setListener(null);
                    settings.penManager.close();
                    settings.penManager = null;
                }
                settings.currentPen = null;
                settings.removerInfos = null;
                settings.textInfo = null;
                settings.listener = null;
                view.settings = null;
            }
            view.context = null;
            ResourceReleaser.release(settingView, true);
            settingView = null;
        }
        // Listeners are detached first, then the control and the page document, and only then is
        // the view closed, removed from rootLayout and handed to ResourceReleaser.
        if (surfaceView != null) {
            surfaceView.setColorPickerListener(null);
            surfaceView.setPreTouchListener(null);
            surfaceView.setTouchListener(null);
            surfaceView.setLongPressListener(null);
            surfaceView.setPenChangeListener(null);
            surfaceView.setRemoverChangeListener(null);
            surfaceView.setSelectionChangeListener(null);
            surfaceView.setZoomListener(null);
            surfaceView.setPenDetachmentListener(null);
            surfaceView.setOnDragListener(null);
            surfaceView.setHoverListener(null);
            surfaceView.setHyperTextListener(null);
            surfaceView.setControlListener(null);
            surfaceView.setPageEffectListener(null);
            surfaceView.closeControl();
            surfaceView.setPageDoc(null, false);
            surfaceView.close();
            rootLayout.removeView(surfaceView);
            ResourceReleaser.release(surfaceView, false);
            surfaceView = null;
        }
        // Both canvases are detached from their bitmaps before backgroundBitmap is recycled, and
        // isRecycled guards against recycling it twice.
        if (drawCanvas != null) {
            drawCanvas.setBitmap(null);
            drawCanvas = null;
        }
        paint = null;
        if (backgroundCanvas != null) {
            backgroundCanvas.setBitmap(null);
            backgroundCanvas = null;
        }
        backgroundPaint = null;
        if (backgroundBitmap != null) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = null;
        }
        if (settingLayout != null) {
            settingLayout.removeAllViews();
            settingLayout = null;
        }
        if (bitmapHelper != null) {
            CueDrawer drawer = bitmapHelper;
            if (drawer.cueIcon != null && !drawer.cueIcon.isRecycled()) {
                drawer.cueIcon.recycle();
            }
            drawer.cueIcon = null;
            drawer.strokePaint = null;
            drawer.bounds = null;
            drawer.fillPaint = null;
            bitmapHelper = null;
        }
        // Clearing the panel flags and setting needsInit lets the panels be built again after a
        // new initCanvas.
        canvasMode = null;
        settingShown = false;
        penSettingInitialized = false;
        textLayoutInitialized = false;
        removerSettingInitialized = false;
        needsInit = true;
        ResourceReleaser.release(rootLayout, false);
        ResourceReleaser.release(frameLayout, true);
        if (textSettingController != null) {
            textSettingController.destroy();
            textSettingController = null;
        }
        pageDoc = null;
        frameLayout = null;
        rootLayout = null;
        context = null;
        visibilityListener = null;
        viewTouchListener = null;
        hoverHelper = null;
        motionListener = null;
        settingListener = null;
        indexListener = null;
        touchHelper = null;
        placeholderListener = null;
        modeListener = null;
        tagMarker = null;
        dragListener = null;
        actionListener = null;
        dataListener = null;
        toggleListener = null;
        flagMarker = null;
    }

    public final SettingsOverlay getSettingView() {
        return settingView;
    }

    /**
     * Unlike the limits set in initCanvas, this ratio goes to the view without toCanvasScale.
     */
    public final void setMinZoom(float zoom) {
        if (surfaceView != null) {
            surfaceView.setMinZoomRatio(zoom);
        }
    }

    public final void setMaxZoom(float zoom) {
        if (surfaceView != null) {
            surfaceView.setMaxZoomRatio(zoom);
        }
    }

    /**
     * Acts only after showSettingView has set settingShown. It hides each existing panel without
     * animation and leaves settingShown as it is.
     */
    public final void hideSettingViews() {
        if (settingView != null && settingShown) {
            SettingsOverlay view = settingView;
            if (view.penLayout != null) {
                view.penLayout.setVisibility(View.GONE);
            }
            if (view.removerLayout != null) {
                view.removerLayout.setVisibility(View.GONE);
            }
            if (view.textLayout != null) {
                view.textLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only while settingVisible is set. It hides the pen layout when the overlay reports
     * spuitVisible.
     */
    public final void hideRemoverView() {
        if (settingView != null && settingVisible) {
            SettingsOverlay view = settingView;
            if (view.spuitVisible) {
                view.penLayout.setVisibility(View.GONE);
            }
        }
    }

    public final SpenSettingTextInfo getCurrentTextInfo() {
        return settingView != null ? settingView.getCurrentAppTextInfo() : null;
    }

    /**
     * A null listener is ignored, so this method cannot clear the control listener; destroy clears
     * it.
     */
    public final void setControlListener(SpenControlListener listener) {
        if (surfaceView != null && listener != null) {
            surfaceView.setControlListener(listener);
        }
    }

    /**
     * For the pen and remover modes it toggles the panel: a visible panel is hidden, and a hidden
     * one is shown and started with the overlay's animationSet. Other modes toggle nothing.
     * Positioning then follows the same three-way choice as applySettingViewMode.
     */
    public final void setSettingViewMode(SettingViewMode viewMode, int index, boolean fromPanel) {
        if (settingView != null) {
            SettingsOverlay view = settingView;
            switch (viewMode) {
                case SETTING_VIEW_MODE_PEN:
                    if (view.penLayout != null) {
                        if (view.penLayout.getVisibility() == View.VISIBLE) {
                            view.penLayout.setVisibility(View.GONE);
                        } else {
                            view.penLayout.setVisibility(View.VISIBLE);
                            view.penLayout.startAnimation(view.animationSet);
                        }
                    }
                    view.applyVisibility(viewMode);
                    break;
                case SETTING_VIEW_MODE_REMOVER:
                    if (view.removerLayout != null) {
                        // Any animation still attached to the remover panel is cleared before its
                        // visibility changes.
                        view.removerLayout.setAnimation(null);
                        if (view.removerLayout.getVisibility() == View.VISIBLE) {
                            view.removerLayout.setVisibility(View.GONE);
                        } else {
                            view.removerLayout.setVisibility(View.VISIBLE);
                            view.removerLayout.startAnimation(view.animationSet);
                        }
                    }
                    view.applyVisibility(viewMode);
                    break;
                default:
                    break;
            }
            // fromPanel uses updateLayoutPosition. Otherwise a landscape-default device moves the
            // indicator and other devices align to the toolbar.
            if (fromPanel) {
                view.updateLayoutPosition(viewMode, index);
            } else if (Common.isLandscapeDefault(view.context)) {
                view.adjustIndicator(viewMode, index);
            } else {
                view.alignToToolbar(viewMode, index);
            }
        }
    }

    /**
     * Performs only the positioning step of setSettingViewMode, without toggling anything, and
     * unlike it needs settingView to be non-null.
     */
    public final void applySettingViewMode(SettingViewMode viewMode, int index, boolean fromPanel) {
        SettingsOverlay view = settingView;
        if (fromPanel) {
            view.updateLayoutPosition(viewMode, index);
        } else if (Common.isLandscapeDefault(view.context)) {
            view.adjustIndicator(viewMode, index);
        } else {
            view.alignToToolbar(viewMode, index);
        }
    }

    /**
     * True when the pen or the remover panel is visible; the text panel is not counted.
     */
    public final boolean isSettingViewShown() {
        if (settingView != null) {
            SettingsOverlay view = settingView;
            boolean penVisible = view.penLayout != null && view.penLayout.getVisibility() == View.VISIBLE;
            if ((view.removerLayout != null && view.removerLayout.getVisibility() == View.VISIBLE) || penVisible) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enabling gives tool type 1 action 1 and, when Common.isSideSyncSource holds, broadcasts a
     * fixed intent. Disabling copies tool type 2's current action onto tool type 1; after
     * CANVAS_MODE_PEN, for example, that action is 2. Requires surfaceView.
     */
    public final void setPenOnlyMode(boolean enable) {
        int toolTypeAction;
        if (enable) {
            surfaceView.setToolTypeAction(1, 1);
            if (Common.isSideSyncSource(context)) {
                Intent notifyIntent = new Intent("com.samsung.android.snote.control.ui.note.NoteActivity.penonly.SIDESYNC");
                context.sendBroadcast(notifyIntent);
            }
        } else {
            toolTypeAction = surfaceView.getToolTypeAction(2);
            surfaceView.setToolTypeAction(1, toolTypeAction);
        }
        penOnlyEnabled = enable;
    }

    /**
     * Changes a single tool type without touching canvasMode. The zoom modes set tool type 5 to 1
     * or 0, the action modes set tool type 1 to 1 or 0, and any other mode does nothing.
     */
    public final void applyCanvasMode(CanvasMode mode) {
        if (surfaceView != null) {
            switch (mode) {
                case CANVAS_MODE_ZOOM:
                    surfaceView.setToolTypeAction(5, 1);
                    return;
                case CANVAS_MODE_ACTION:
                    surfaceView.setToolTypeAction(1, 1);
                    return;
                case CANVAS_MODE_NO_ZOOM:
                    surfaceView.setToolTypeAction(5, 0);
                    return;
                case CANVAS_MODE_NO_ACTION:
                    surfaceView.setToolTypeAction(1, 0);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * True only when tool type 2 holds action 5, as CANVAS_MODE_COLOR_PICKER and
     * setColorPickerAction leave it.
     */
    public final boolean isColorPickerActive() {
        return surfaceView != null && surfaceView.getToolTypeAction(2) == 5;
    }

    /**
     * Leaving a temporary stroke stops it first. Tool type 5 is then reset to 1, and tool type 6
     * to 0 when pen selection is supported. Next come the mode's actions for tool types 2, 3, 4
     * and 6, or 0 for tool types 1 to 3 while canvasLocked. Only after that are the fields stored
     * and modeListener told, so the listener sees the finished tool setup.
     */
    public final void setCanvasMode(CanvasMode newMode) {
        if (canvasMode == CanvasMode.CANVAS_MODE_TEMPORARY_STROKE) {
            surfaceView.stopTemporaryStroke();
        }
        if (surfaceView != null) {
            surfaceView.setToolTypeAction(5, 1);
            if (!Common.isPenSelectionEnabled() || surfaceView == null) {
                Logger.logError("CanvasHelper", "setPenSelectionMode - pen selection mode isn't supported");
            } else {
                surfaceView.setToolTypeAction(6, 0);
            }
            if (canvasLocked) {
                surfaceView.setToolTypeAction(2, 0);
                surfaceView.setToolTypeAction(1, 0);
                surfaceView.setToolTypeAction(3, 0);
            } else {
                switch (newMode) {
                    case CANVAS_MODE_PEN:
                        // With CANVAS_MODE_PEN, tool types 2 and 3 get action 2 and tool types 4
                        // and 6 get action 4. Without pen-only mode, the second switch below also
                        // gives tool type 1 action 2.
                        surfaceView.setToolTypeAction(6, 4);
                        surfaceView.setToolTypeAction(2, 2);
                        surfaceView.setToolTypeAction(4, 4);
                        surfaceView.setToolTypeAction(3, 2);
                        penModeActive = true;
                        break;
                    case CANVAS_MODE_STROKE_REMOVER:
                        surfaceView.setToolTypeAction(6, 4);
                        surfaceView.setToolTypeAction(2, 4);
                        surfaceView.setToolTypeAction(4, 4);
                        surfaceView.setToolTypeAction(3, 4);
                        penModeActive = true;
                        break;
                    case CANVAS_MODE_TEXT:
                        surfaceView.setToolTypeAction(2, 7);
                        surfaceView.setToolTypeAction(3, 7);
                        penModeActive = true;
                        break;
                    case CANVAS_MODE_SELECT:
                        surfaceView.setToolTypeAction(6, 4);
                        surfaceView.setToolTypeAction(2, 6);
                        surfaceView.setToolTypeAction(3, 6);
                        penModeActive = true;
                        break;
                    case CANVAS_MODE_COLOR_PICKER:
                        // Color picking also asks for tooltips, and through setToolTipEnabled this
                        // can set penModeActive.
                        setToolTipEnabled(true);
                        surfaceView.setToolTypeAction(2, 5);
                        surfaceView.setToolTypeAction(3, 5);
                        break;
                    case CANVAS_MODE_VIEW:
                        surfaceView.setToolTypeAction(2, 1);
                        surfaceView.setToolTypeAction(1, 1);
                        surfaceView.setToolTypeAction(3, 1);
                        break;
                    // A temporary stroke changes no tool type here; the next setCanvasMode call
                    // stops it.
                    case CANVAS_MODE_TEMPORARY_STROKE:
                        surfaceView.startTemporaryStroke();
                        break;
                    default:
                        break;
                }
            }
        }
        // Tool type 1 follows the mode only when pen-only mode is off. CANVAS_MODE_VIEW and
        // CANVAS_MODE_TEMPORARY_STROKE leave it as the first switch set it.
        if (!penOnlyEnabled && surfaceView != null) {
            switch (newMode) {
                case CANVAS_MODE_PEN:
                    surfaceView.setToolTypeAction(1, 2);
                    break;
                case CANVAS_MODE_STROKE_REMOVER:
                    surfaceView.setToolTypeAction(1, 4);
                    break;
                case CANVAS_MODE_TEXT:
                    surfaceView.setToolTypeAction(1, 7);
                    break;
                case CANVAS_MODE_SELECT:
                    surfaceView.setToolTypeAction(1, 6);
                    break;
                case CANVAS_MODE_COLOR_PICKER:
                    surfaceView.setToolTypeAction(1, 5);
                    break;
                default:
                    break;
            }

        }
        this.canvasMode = newMode;
        // Only the pen and text modes are remembered as lastCanvasMode.
        if (this.canvasMode == CanvasMode.CANVAS_MODE_PEN || this.canvasMode == CanvasMode.CANVAS_MODE_TEXT) {
            lastCanvasMode = this.canvasMode;
        }
        if (this.modeListener != null) {
            this.modeListener.onModeChanged(newMode);
        }
    }

    /**
     * Type 3 maps to text and type 2 to the stroke remover; any other value, including 0 or
     * negative numbers, maps to pen.
     */
    public final void setPenModeByType(int penType) {
        if (penType == 3) {
            setCanvasMode(CanvasMode.CANVAS_MODE_TEXT);
        } else if (penType == 2) {
            setCanvasMode(CanvasMode.CANVAS_MODE_STROKE_REMOVER);
        } else {
            setCanvasMode(CanvasMode.CANVAS_MODE_PEN);
        }
    }

    /**
     * When there is no view or no pen info, it returns a fixed preload pen class name instead of
     * null.
     */
    public final String getPenName() {
        String name;
        if (surfaceView != null && surfaceView.getPenSettingInfo() != null) {
            name = surfaceView.getPenSettingInfo().name;
        } else {
            Logger.logDebug("CanvasHelper", "getPenSettingInfo() is null");
            name = "com.samsung.android.sdk.pen.pen.preload.InkPen";
        }
        return name;
    }

    /**
     * Falls back to Color.BLACK when there is no view or no pen info.
     */
    public final int getPenColor() {
        int color;
        if (surfaceView != null && surfaceView.getPenSettingInfo() != null) {
            color = surfaceView.getPenSettingInfo().color;
        } else {
            Logger.logDebug("CanvasHelper", "getPenSettingInfo() is null");
            color = Color.BLACK;
        }
        return color;
    }

    /**
     * Returns 0 when the view has no text info. surfaceView must be set, since it is used without
     * a check.
     */
    public final int getTextColor() {
        SpenSettingTextInfo textInfo = surfaceView.getTextSettingInfo();
        return textInfo != null ? textInfo.color : 0;
    }

    /**
     * Reports 1.0 when no view exists.
     */
    public final float getZoomRatio() {
        return surfaceView == null ? 1.0f : surfaceView.getZoomRatio();
    }

    /**
     * The view is updated first, then the fields are mirrored and zoomChanged is set. With no
     * view, nothing changes.
     */
    public final void setZoom(float centerX, float centerY, float zoomRatio) {
        if (surfaceView != null) {
            surfaceView.setZoom(centerX, centerY, zoomRatio);
            this.zoomChanged = true;
            this.zoomCenterX = centerX;
            this.zoomCenterY = centerY;
            this.zoomRatio = zoomRatio;
        }
    }

    /**
     * Stores the ratio but not the center, so a later drawFixedBackground pairs this ratio with
     * the last center that setZoom or setPan stored.
     */
    public final void setZoomForDex(float centerX, float centerY, float zoomRatio) {
        if (surfaceView != null) {
            Log.d("CanvasHelper", "setZoomInOutForDex -> mSpen [centerX] " + centerX + " [centerY] " + centerY + " [ratio]" + zoomRatio);
            this.zoomRatio = zoomRatio;
            surfaceView.setZoom(centerX, centerY, zoomRatio);
            this.zoomChanged = true;
        }
    }

    public final int getCanvasWidth() {
        return surfaceView == null ? 0 : surfaceView.getWidth();
    }

    public final int getCanvasHeight() {
        return surfaceView == null ? 0 : surfaceView.getHeight();
    }

    public final void closeControl() {
        if (surfaceView != null) {
            surfaceView.closeControl();
        }
    }

    /**
     * Stores the document only. changePageDoc calls it once the view has accepted the new
     * document.
     */
    public void setPageDoc(SpenPageDoc pageDoc) {
        this.pageDoc = pageDoc;
    }

    /**
     * visibilityListener is told before the swap, and again with false only when setPageDoc succeeded.
     * A null pageDoc returns false and keeps the current document. pageDocUpdating is true only
     * around the surface view call, so listeners fired from it can tell a swap is in progress.
     */
    public final boolean changePageDoc(SpenPageDoc pageDoc) {
        boolean result = false;
        if (visibilityListener != null) {
            visibilityListener.onReset();
        }
        pageDocUpdating = true;
        if (pageDoc != null) {
            result = surfaceView.setPageDoc(pageDoc, true);
        }
        pageDocUpdating = false;
        if (result) {
            setPageDoc(pageDoc);
            if (visibilityListener != null) {
                visibilityListener.onEnabledChanged(false);
            }
        }
        return result;
    }

    /**
     * Re-applies the stored pageDoc, passing copyZoom through to setPageDoc. The second
     * visibility call always runs, carrying keepFrameBuffer.
     */
    public final void refreshPageDoc(boolean keepFrameBuffer, boolean copyZoom) {
        pageDocUpdating = true;
        if (visibilityListener != null) {
            visibilityListener.onReset();
        }
        surfaceView.setPageDoc(pageDoc, copyZoom);
        pageDocUpdating = false;
        if (visibilityListener != null) {
            visibilityListener.onEnabledChanged(keepFrameBuffer);
        }
    }

    public final void updateScreen() {
        if (surfaceView != null) {
            surfaceView.updateScreen();
        }
    }

    public final void updateCanvas() {
        if (surfaceView != null) {
            surfaceView.update();
        }
    }

    public final void setDexZoomChanged(boolean isZoomed) {
        Log.d("CanvasHelper", "setDexZoomChanged [mDexBtnZoomChanged] " + isZoomed);
        this.dexZoomChanged = isZoomed;
    }

    /**
     * At 100% zoom or less no slice is drawn: the desktop-mode zoom flag is set, and the whole
     * page image is laid on the page, where the view draws it at any zoom and pan.
     */
    public final void resetZoomState(boolean isZoomed) {
        setDexZoomChanged(isZoomed);
        setNavigationEnabled(true);
    }

    /**
     * heightDiff and widthDiff are how far the page extends beyond the visible area, in page
     * units. For example, a page 2000 high in a view 1000 high at zoom 2 shows 500, so heightDiff
     * is 1500. The pan is applied and mirrored when pos.y is within heightDiff plus pageBottom
     * minus the display height, or when pos.x is within widthDiff (the displaySize.x terms cancel
     * out).
     */
    public final void setPan(PointF pos) {
        float heightDiff = pageDoc.getHeight() - (((float) surfaceView.getHeight()) / surfaceView.getZoomRatio());
        float widthDiff = pageDoc.getWidth() - (((float) surfaceView.getWidth()) / surfaceView.getZoomRatio());
        if (heightDiff + pageBottom - displaySize.y >= pos.y || displaySize.x + widthDiff - displaySize.x >= pos.x) {
            surfaceView.setPan(pos);
            this.zoomCenterX = pos.x;
            zoomCenterY = pos.y;
            this.zoomChanged = true;
        }
    }

    public final SpenControl getControl() {
        return surfaceView == null ? null : surfaceView.getControl();
    }

    /**
     * The frame buffer is refreshed from the current zoom, so the zoomChanged flag is cleared
     * here.
     */
    public final void refreshFrameBuffer() {
        if (surfaceView != null) {
            surfaceView.updateScreenFrameBuffer();
            this.zoomChanged = false;
        }
    }

    /**
     * Rounds the drawn content's bottom up to the next whole display height. With a display 1000
     * high, a bottom of 2500 gives 3.5, which truncates to 3, so 3000. A bottom of exactly 2000
     * also gives 3000, one full screen below.
     */
    public final void updatePageBottom() {
        pageBottom = (int) (pageDoc.getDrawnRectOfAllObject().bottom / displaySize.y + 1.0f) * displaySize.y;
    }

    /**
     * settingLayout is read without a null check whenever settingView exists, and it receives only
     * the top margin.
     */
    public final void setMargins(int top, int left) {
        if (settingView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) settingView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = top;
                layoutParams.leftMargin = left;
                settingView.setLayoutParams(layoutParams);
            }
            FrameLayout.LayoutParams settingLayoutParams = (FrameLayout.LayoutParams) settingLayout.getLayoutParams();
            if (settingLayoutParams != null) {
                settingLayoutParams.topMargin = top;
                settingLayout.setLayoutParams(settingLayoutParams);
            }
        }
    }

    public final void cancelStroke() {
        if (surfaceView != null) {
            surfaceView.cancelStroke();
        }
    }

    /**
     * Acts only when the requested state differs from the view's. Desktop mode then clears
     * penModeActive and leaves the view's tooltip as it is.
     */
    public final void setToolTipEnabled(boolean enabled) {
        if (surfaceView != null && enabled != surfaceView.isToolTipEnabled()) {
            if (Common.isDesktopModeEnabled(context)) {
                Log.d("CanvasHelper", " DesktopMode enableHoverTooltip set false");
                penModeActive = false;
                return;
            }
            surfaceView.setToolTipEnabled(enabled);
            penModeActive = enabled;
        }
    }

    /**
     * Needs settingView to be set. True only when a visible pen or remover panel also has its
     * anchored flag set.
     */
    public final boolean isAnySettingActive() {
        SettingsOverlay view = settingView;
        return view.penLayout != null && view.penLayout.getVisibility() == View.VISIBLE && view.penAnchored
                || view.removerLayout != null && view.removerLayout.getVisibility() == View.VISIBLE && view.removerAnchored;
    }

    /**
     * Adds the overlay to frameLayout, so it may run only once per overlay: a second addView of a
     * view that already has a parent throws IllegalStateException. The add also gives the overlay
     * FrameLayout.LayoutParams for the margins. The pen panel is then built, and the stored pen,
     * remover and text info are pushed into the overlay before settingShown is set.
     */
    public final void showSettingView(int top, int left) {
        if (settingView != null) {
            frameLayout.addView(settingView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) settingView.getLayoutParams();
            layoutParams.topMargin = top;
            layoutParams.leftMargin = left;
            settingView.setLayoutParams(layoutParams);
            settingView.animationSet = settingView.getSettingViewAnimation();
            initPenSettingView(false);
            settingView.setPenInfoList(settingView.settings.penInfoList);
            settingView.setRemoverInfoList(settingView.settings.removerInfos);
            settingView.setPenInfo(settingView.settings.getPenInfo(settingView.settings.selectedPenIndex));
            settingView.setTextInfo(settingView.settings.textInfo);
            // removerIndex must be a valid index into removerInfos.
            settingView.setRemoverInfo(settingView.settings.removerInfos[settingView.settings.removerIndex]);
            settingShown = true;
        }
    }

    /**
     * Runs once per penSettingInitialized cycle. The pen layout is built only if the overlay lacks
     * one, but the listeners and penColor are set on every pass through the guard.
     */
    public final void initPenSettingView(boolean checkCanvasMode) {
        if (settingView != null && !penSettingInitialized) {
            SettingsOverlay view = settingView;
            Context context = this.context;
            RelativeLayout layout = settingLayout;
            Log.d("SettingView", " postPenSettingViewInit ");
            if (view.penLayout == null) {
                // One PenPaletteData object serves as both providers of the pen selector.
                PenPaletteData provider = new PenPaletteData(view.context, 0);
                view.penLayout = new SpenSettingPenInfoSelector(context, layout, provider, provider);
                view.penLayout.setVisibilityChangedListener(new PenLayoutListener(view));
                view.penLayout.setPenSpuitVisibilityChangedListener(new SpuitListener(view));
                view.addView(view.penLayout);
                view.setPenInfoList(view.settings.penInfoList);
                view.setPenInfo(view.settings.getPenInfo(view.settings.selectedPenIndex));
                // These logs read penInfoList at selectedPenIndex, so that list must be non-empty
                // and the index in range.
                Logger.logError("moko", "moko2 index : " + view.settings.selectedPenIndex);
                Logger.logError("moko", "moko2 list : " + view.settings.penInfoList);
                Logger.logError("moko", "moko2 name : " + view.settings.penInfoList.get(view.settings.selectedPenIndex).name);
            }
            surfaceView.setColorPickerListener(new ColorPickerListener(this));
            penSettingInitialized = true;
            settingView.getSpenSettingPenLayout().setPenInfoChangedListener(penInfoChangedListener);
            settingView.getSpenSettingPenLayout().setPenSpuitVisibilityChangedListener(penSpuitListener);
            surfaceView.setPenChangeListener(penChangeListener);
            // The cached color comes from the overlay after its pen info has been set.
            penColor = settingView.getCurrentAppPenInfo().color;
            // Re-applying canvasMode lets the newly attached listeners and panel match the current
            // mode.
            if (checkCanvasMode) {
                setCanvasMode(canvasMode);
            }
        }
    }

    /**
     * With a null context it returns before setting textLayoutInitialized, so a later call can
     * still try. Otherwise font paths are collected into the map, the layout is built over
     * settingLayout, given the info and view, attached to the overlay and left hidden.
     */
    public final void initTextLayout(SpenSettingTextLayout textLayout, SpenSettingTextInfo textInfo) {
        HashMap<String, String> fontPaths = new HashMap<>();
        if (context == null) {
            Logger.logError("CanvasHelper", "constructTextToolBarLayoutForMultiWindow mContext is null ");
            return;
        }
        Common.loadFontPaths(context, fontPaths);
        textLayout.construct(context, "", fontPaths, settingLayout);
        textLayout.setInfo(textInfo);
        textLayout.setCanvasView(surfaceView);
        settingView.textLayout = textLayout;
        textLayout.setVisibility(View.GONE);
        textLayoutInitialized = true;
    }

    /**
     * Creates the controller and builds its text layout the same way as the layout-taking
     * initTextLayout. helper is this object, so both flag assignments set the same field.
     */
    public final void ensureTextLayout(boolean checkCanvasMode) {
        if (!textLayoutInitialized) {
            textSettingController = new TextSettingController(surfaceView, context, this);
            TextSettingController controller = textSettingController;
            CanvasHelper helper = this;
            SpenSettingTextLayout textLayout = controller.textLayout;
            HashMap<String, String> fontPaths = new HashMap<>();
            Common.loadFontPaths(helper.context, fontPaths);
            textLayout.construct(helper.context, "", fontPaths, helper.settingLayout);
            textLayout.setCanvasView(helper.surfaceView);
            helper.settingView.textLayout = textLayout;
            textLayout.setVisibility(View.GONE);
            helper.textLayoutInitialized = true;
            textLayoutInitialized = true;
            if (checkCanvasMode) {
                setCanvasMode(canvasMode);
            }
        }
    }

    /**
     * Builds the controller on first use, then shows it if it now exists.
     */
    public final void showTextLayout() {
        if (textSettingController == null) {
            ensureTextLayout(false);
        }
        if (textSettingController != null) {
            textSettingController.show();
        }
    }

    /**
     * Only hides the controller; it stays alive until clearTextLayout or destroy.
     */
    public final void releaseTextLayout() {
        if (textSettingController != null) {
            textSettingController.hide();
        }
    }

    /**
     * Creates the controller through its state-taking constructor and then re-applies canvasMode.
     * Unlike ensureTextLayout, it attaches no layout to settingView.
     */
    public final void initTextLayout(boolean checkCanvasMode, boolean isActive, SpenSettingTextInfo state) {
        if (!textLayoutInitialized) {
            textSettingController = new TextSettingController(surfaceView, context, this, false, state);
            textLayoutInitialized = true;
            setCanvasMode(canvasMode);
        }
    }

    /**
     * Builds the controller lazily when the text flag is clear, so the result is null only if that
     * build produced none.
     */
    public final TextSettingController getTextLayoutHelper() {
        if (textLayoutInitialized) {
            return textSettingController;
        }
        ensureTextLayout(false);
        return textSettingController;
    }

    /**
     * Builds the remover panel once per removerSettingInitialized cycle, tagging it with the
     * overlay's currentTag. It then attaches the remover listeners to the overlay and surfaceView
     * and re-applies canvasMode.
     */
    public final void initRemoverSettingView(boolean angle) {
        if (settingView != null && !removerSettingInitialized) {
            SettingsOverlay view = settingView;
            Context context = this.context;
            RelativeLayout layout = settingLayout;
            Log.d("SettingView", " postRemoverSettingViewInit");
            if (view.removerLayout == null) {
                System.nanoTime();
                new PenPaletteData(view.context, 0);
                view.removerLayout = new SpenSettingRemoverLayout(context, view.currentTag, layout);
                view.removerLayout.setVisibilityChangedListener(new PopupListener(view));
                view.addView(view.removerLayout);
                // removerIndex must be a valid index into removerInfos.
                view.setRemoverInfoList(view.settings.removerInfos);
                view.setRemoverInfo(view.settings.removerInfos[view.settings.removerIndex]);
            }
            settingView.setRemoverListener(removerEventListener);
            settingView.getSpenSettingRemoverLayout().setRemoverInfoChangedListener(removerInfoListener);
            removerSettingInitialized = true;
            surfaceView.setRemoverChangeListener(removerChangeListener);
            setCanvasMode(canvasMode);
        }
    }

    public final SpenSettingTextInfo getTextInfo() {
        return settingView != null ? settingView.getTextInfo() : null;
    }

    /**
     * Clearing the flag makes the next initRemoverSettingView reattach the listeners. Requires
     * settingView and surfaceView.
     */
    public final void clearRemoverListeners() {
        removerSettingInitialized = false;
        settingView.setRemoverListener(null);
        surfaceView.setRemoverChangeListener(null);
    }

    /**
     * When toolType is the default pointer icon, the branch runs only while suppressToolTip is false, then sets it.
     * Any other tool type runs and clears it. So default-icon calls go through once after each other tool
     * type.
     */
    public final void handleDragEvent(View surfaceView, MotionEvent event, final int toolType) throws RemoteException {
        if (toolType == PointerIcon.TYPE_DEFAULT && !suppressToolTip) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                PointerIconCompat.setPointerIcon(surfaceView, context, event.getToolType(0), toolType);
            } else {
                PointerIconCompat.setPointerIcon(surfaceView, context, event.getToolType(0), toolType);
            }
            suppressToolTip = true;
        } else if (toolType != PointerIcon.TYPE_DEFAULT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                PointerIconCompat.setPointerIcon(surfaceView, context, event.getToolType(0), toolType);
            } else {
                PointerIconCompat.setPointerIcon(surfaceView, context, event.getToolType(0), toolType);
            }
            suppressToolTip = false;
        }
    }

    /**
     * The surface view is rootLayout's first child and the overlay is its second.
     */
    public final View getOverlayView() {
        return this.rootLayout.getChildAt(1);
    }

    /**
     * The flag is cleared first so the next ensureTextLayout rebuilds everything. Needs
     * settingView to be set.
     */
    public final void clearTextLayout() {
        textLayoutInitialized = false;
        if (textSettingController != null) {
            textSettingController.destroy();
            textSettingController = null;
        }
        SettingsOverlay view = settingView;
        if (view.textLayout != null) {
            view.textLayout.setAnimation(null);
            view.textLayout.close();
            view.textLayout = null;
        }
    }

    /**
     * True when no view exists or any of the four values differs. Floats are compared exactly, so
     * 1.0f and 1.0000001f count as a change.
     */
    public final boolean isZoomChanged(int pageIndex, float zoomCenterX, float zoomCenterY, float zoomRatio) {
        return surfaceView == null || getPageIndex() != pageIndex || this.zoomCenterX != zoomCenterX || this.zoomCenterY != zoomCenterY || zoomRatio != this.zoomRatio;
    }

    /**
     * Enabling hands the view the subclass's page image at the page document's size and returns
     * false when that image is not ready. Disabling hands over backgroundBitmap at its own size,
     * or 0 by 0 when it is null.
     */
    public final boolean setNavigationEnabled(boolean enabled) {
        Bitmap bitmap;
        int width = 0;
        int height = 0;
        if (enabled) {
            Bitmap current = getBackgroundImage();
            if (current == null) {
                Logger.logDebug("CanvasHelper", "setCanvasNavigationEnabled current background image is not prepared");
                return false;
            }
            bitmap = Bitmap.createBitmap(current);
            width = pageDoc.getWidth();
            height = pageDoc.getHeight();
            Logger.logDebug("CanvasHelper", "setCanvasNavigationEnabled mCurrentPageDoc size[%d] [%d] ", width, height);
        } else {
            bitmap = backgroundBitmap;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                Logger.logDebug("CanvasHelper", "setCanvasNavigationEnabled bitmap size[%d] [%d] ", width, height);
            }
        }
        navigationEnabled = enabled;
        Logger.logDebug("CanvasHelper", "setCanvasNavigationEnabled enabled :" + navigationEnabled);
        if (bitmap != null) {
            Logger.logDebug("CanvasHelper", "setTransparentBackgroundImage Result bitmap [%d] [%d] ", bitmap.getWidth(), bitmap.getHeight());
        } else {
            Logger.logDebug("CanvasHelper", "setTransparentBackgroundImage Result bitmap is null");
        }
        // The surface call receives the enabled flag together with the chosen bitmap and size.
        if (surfaceView == null || surfaceView.setTransparentBackgroundImage(bitmap, 0, width, height, enabled)) {
            return true;
        }
        Logger.logError("CanvasHelper", "setCanvasNavigationEnabled failed");
        return true;
    }

    /**
     * Acts only while the context, displaySize, backgroundBitmap and drawCanvas all exist, and
     * only when the screen size has changed.
     */
    public void onScreenRotated() {
        if (context != null && displaySize != null && backgroundBitmap != null && drawCanvas != null) {
            Log.d("CanvasHelper", "screenRotated");
            Point size = new Point();
            // Before API 24, or in multi-window, the size comes from SpenHelper.getScreenRect;
            // otherwise it comes from the display's real metrics.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || MultiWindowUtils.isInMultiWindow((Activity) context)) {
                SpenHelper.getScreenRect(context, size, true);
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                size.x = displayMetrics.widthPixels;
                size.y = displayMetrics.heightPixels;
            }
            if (displaySize.x != size.x || displaySize.y != size.y) {
                Logger.logDebug("CanvasHelper", "screenRotated screenSize[%d, %d], mDisplaySize[%d, %d]", size.x, size.y, displaySize.x, displaySize.y);
                displaySize = size;
                try {
                    // reconfigure reuses the existing allocation and throws
                    // IllegalArgumentException when the new size needs more bytes than that
                    // allocation holds. In that case a new bitmap is made. The finally block
                    // reattaches whichever bitmap remains and forces a redraw.
                    backgroundBitmap.reconfigure(size.x, size.y, Bitmap.Config.ARGB_8888);
                } catch (IllegalArgumentException ignored) {
                    Log.e("CanvasHelper", "IllegalArgumentException => createBitmap");
                    backgroundBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);

                } finally {
                    drawCanvas.setBitmap(backgroundBitmap);
                    Bitmap currentBg = getBackgroundImage();
                    if (currentBg != null) {
                        drawFixedBackground(currentBg, true);
                    }
                }
            }
        }
    }

    /**
     * Redraws when forced or when the page index changed since the last draw. The subclass's page
     * image is drawn into backgroundBitmap at the mirrored zoom: centered when the zoomed page is
     * smaller than the view, then scaled, then shifted by the mirrored center.
     */
    public final void drawFixedBackground(Bitmap bitmap, boolean forceRedraw) {
        int canvasWidth;
        int canvasHeight;
        int pageIndex = getPageIndex();
        if (forceRedraw || this.drawnPageIndex != pageIndex) {
            drawnPageIndex = getPageIndex();
            int pageWidth = pageDoc.getWidth();
            int pageHeight = pageDoc.getHeight();
            float zoomedWidth = ((float) pageWidth) * zoomRatio;
            float zoomedHeight = ((float) pageHeight) * zoomRatio;

            // Example: a view 1080 wide with a page 720 wide at zoom 1 gives an offset of (1080 -
            // 720) / 2 = 180. When the zoomed page is wider than the view, the offset is 0.
            int offsetX = getCanvasWidth();
            if (offsetX > zoomedWidth) {
                canvasWidth = (int) ((offsetX - zoomedWidth) / 2.0f);
            } else {
                canvasWidth = 0;
            }
            int offsetY = getCanvasHeight();
            if (offsetY > zoomedHeight) {
                canvasHeight = (int) ((offsetY - zoomedHeight) / 2.0f);
            } else {
                canvasHeight = 0;
            }
            // Clearing first drops the previous page's pixels. save and restore keep the transform
            // from carrying over, and the bitmap is detached again afterwards.
            synchronized (drawLock) {
                drawCanvas.setBitmap(backgroundBitmap);
                drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                drawCanvas.save();
                drawCanvas.translate((float) canvasWidth, (float) canvasHeight);
                drawCanvas.scale(zoomRatio, zoomRatio);
                drawCanvas.translate(-zoomCenterX, -zoomCenterY);
                drawCanvas.drawBitmap(Bitmap.createBitmap(bitmap), 0, 0, null);
                drawCanvas.restore();
                drawCanvas.setBitmap(null);
            }
        } else {
            Logger.logDebug("CanvasHelper", "drawFixedBackgroundImage skipped pageIndex[%d]", pageIndex);
        }
    }

    /**
     * Page image read by onScreenRotated and setNavigationEnabled; a null result means the image
     * is not ready yet.
     */
    public abstract Bitmap getBackgroundImage();

    /**
     * Supplies the starting zoom that initCanvas applies, given whether the default orientation is
     * landscape.
     */
    public abstract float getFitRatio(boolean withOrientation);

    /**
     * Compared by drawFixedBackground and isZoomChanged to detect a page switch.
     */
    public abstract int getPageIndex();

    public abstract void removeAllObjects();
}
