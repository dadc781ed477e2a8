/*
 * Draws a page doc onto the view's Canvas at the zoom and pan kept in a SpenViewCommon, and turns
 * touch, hover and mouse-wheel events into strokes, erasing, colour picks, selections, text-box
 * taps, or scrolling and zooming. onTouchEvent passes each touch first to the app's pre touch
 * listener, then to the control, then to the gesture detector and to the handler for the action of
 * the touch's tool type, which mTouchAction fixes at ACTION_DOWN. The stroke, remover and
 * selection handlers share the point, pressure and time lists and the lasso path, which stopTouch
 * clears; draw reads the same state to show the stroke or lasso in progress. Zoom and pan changes
 * reach the gesture detector, the control and the ImplListener through onViewChanged, and page
 * changes come back through mPageListener. construct must run before the other methods, because it
 * builds the gesture detector, tool tip, control and control manager that they use.
 */
package com.samsung.android.sdk.pen.engineimpl.surfaceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface.SpenBackgroundColorChangeListener;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryUpdateInfo;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenControlManager;
import com.samsung.android.sdk.pen.engine.SpenNativeControl;
import com.samsung.android.sdk.pen.engine.SpenNativeTextBox;
import com.samsung.android.sdk.pen.engine.contextmenu.SpenContextMenu;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engineimpl.gesture.SpenGestureDetector;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ActionInViewListener;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;
import com.samsung.android.sdk.pen.engineimpl.tooltip.SpenToolTip;
import com.samsung.android.sdk.pen.engineimpl.viewCommon.SpenViewCommon;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * The engine behind SpenSurfaceView, in plain Java in place of the native one: it shows a page
 * doc on the view's Canvas at a zoom and pan, and turns touches, by the action set for their tool
 * type, into strokes, erasing, colour picking, selections and text editing through the page doc,
 * or into panning and zooming through the gesture detector. It tells the view of what happens
 * through its ImplListener and hands selections and touches on them to its ActionInViewListener,
 * the control.
 */
public class SpenInView implements SpenSurfaceInViewInterface {
    /**
     * Actions a tool type can be set to through setToolTypeAction; mTouchAction holds one of these
     * for the touch in progress, or -1 when there is none.
     */
    private static final int ACTION_GESTURE = 1;
    private static final int ACTION_STROKE = 2;
    private static final int ACTION_REMOVER = 4;
    private static final int ACTION_COLOR_PICKER = 5;
    private static final int ACTION_SELECTION = 6;
    private static final int ACTION_TEXT = 7;
    /**
     * Tool types as toolTypeOf reports them: MotionEvent's own values, an unknown tool read as a
     * finger, and a pen with its button held as TOOL_PEN_BUTTON. TOOL_MULTI_TOUCH is only a key in
     * the tool-type table, and its action decides whether a second finger starts a pinch.
     */
    private static final int TOOL_FINGER = 1;
    private static final int TOOL_PEN = 2;
    private static final int TOOL_MULTI_TOUCH = 5;
    private static final int TOOL_PEN_BUTTON = 6;
    /**
     * The selection type for which enclosed selects by the bounding box of the drawn path instead
     * of by the path itself.
     */
    private static final int SELECTION_TYPE_RECTANGLE = 1;
    /**
     * A remover point reaches this many dp per unit of the remover's size.
     */
    private static final float REMOVER_DP_PER_SIZE = 4.0f;

    private final Context mContext;
    private final View mView;
    /**
     * Holds the zoom, pan, screen size, contents size and tool-type table; every conversion
     * between page and view coordinates in this class goes through it, and construct makes
     * onViewChanged its listener.
     */
    private final SpenViewCommon mViewCommon = new SpenViewCommon();
    private final SpenDrawLoopSurface mDrawLoop = new SpenDrawLoopSurface();
    /**
     * Set by construct, like the tool tip, control and control manager below; they are null until
     * then, and the methods that use them do not check.
     */
    private SpenGestureDetector mGestureDetector;
    private SpenToolTip mToolTip;
    private Drawable mToolTipImage;
    private SpenNativeControl mControl;
    private SpenControlManager mControlManager;
    /**
     * Null until setImplListener and again after close, so each use checks it first.
     */
    private ImplListener mImplListener;
    /**
     * Set to the control by construct and replaceable through setActionListener; when it takes a
     * touch, the page handlers skip it.
     */
    private ActionInViewListener mActionListener;
    /**
     * Null while no page is shown; drawing then stops after the blank colour, and touches reach
     * only the listeners.
     */
    private SpenPageDoc mPageDoc;

    /**
     * The setters store copies of what the app passes and the getters hand out fresh copies, field
     * by field.
     */
    private SpenSettingUIPenInfo mPenInfo = new SpenSettingUIPenInfo();
    private SpenSettingRemoverInfo mRemoverInfo = new SpenSettingRemoverInfo();
    private SpenSettingSelectionInfo mSelectionInfo = new SpenSettingSelectionInfo();
    private SpenSettingEraserInfo mEraserInfo = new SpenSettingEraserInfo();
    private SpenSettingTextInfo mTextInfo = new SpenSettingTextInfo();

    /**
     * Opaque white until setBlankColor; it fills the whole view before the page is drawn, with or
     * without a page.
     */
    private int mBlankColor = 0xFFFFFFFF;
    /**
     * The image is drawn from mBackgroundRect in page units only while mBackgroundOnPage holds;
     * otherwise the rect goes unused and the image is drawn at the view's top left.
     */
    private Bitmap mBackgroundImage;
    private final RectF mBackgroundRect = new RectF();
    private boolean mBackgroundOnPage;
    /**
     * While enabled, this colour is painted over the page colour, so a translucent one tints it.
     */
    private boolean mTransparentBackgroundColorEnabled;
    private int mTransparentBackgroundColor;
    private boolean mHyperTextViewEnabled;
    private boolean mLongPressEnabled = true;
    private boolean mScrollBarEnabled;
    private boolean mHorizontalScrollBarEnabled;
    private boolean mVerticalScrollBarEnabled;
    private boolean mMouseWheelZoomEnabled;
    /**
     * The bitmap paint filters scaled images; mFillPaint is reused for the page colour and then
     * for the transparent colour.
     */
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mFillPaint = new Paint();

    /**
     * How the next selection of the page was made (SpenNativeControl.PRESS_*).
     */
    private int mSelectPressType = SpenNativeControl.PRESS_APP;
    /**
     * Both are set at ACTION_DOWN and kept for the whole touch; a second pointer can only switch
     * the action to ACTION_GESTURE.
     */
    private int mTouchToolType;
    private int mTouchAction = -1;
    /**
     * Parallel lists while a stroke is drawn, index for index; the remover and the selection use
     * mPoints alone.
     */
    private final ArrayList<PointF> mPoints = new ArrayList<>();
    private final ArrayList<Float> mPressures = new ArrayList<>();
    private final ArrayList<Integer> mTimes = new ArrayList<>();
    /**
     * Non-null only while a lasso is being dragged; draw shows it in page units.
     */
    private Path mLasso;
    /**
     * While true, finished strokes go to mTemporaryStrokes instead of onto the page.
     */
    private boolean mTemporary;
    private final ArrayList<SpenObjectStroke> mTemporaryStrokes = new ArrayList<>();

    private final SpenPageDoc.ChangeListener mPageListener = new SpenPageDoc.ChangeListener() {
        @Override
        public void onChanged(SpenPageDoc page) {
            // Keeps the control's box on the selected objects after the page changes.
            if (mActionListener != null) {
                mActionListener.fitControlToObject();
            }
            // postInvalidate queues the redraw on the view's UI thread, whichever thread reports
            // the change.
            mView.postInvalidate();
        }

        /**
         * A single text box that the text tool tapped, or that the app selects while the pen or
         * the finger writes text, is edited; other selections get the control's box.
         */
        @Override
        public void onSelectionChanged(SpenPageDoc page) {
            // The press type is read and reset at once, so one set by onSelectionTouch or onTap
            // for a single selectObject call is not carried into a later selection that the app
            // makes.
            int press = mSelectPressType;
            mSelectPressType = SpenNativeControl.PRESS_APP;
            ArrayList<SpenObjectBase> selected = page.getSelectedObject();
            // Example: the app selects one text box while the pen's action is ACTION_TEXT, so the
            // control gets PRESS_TEXT and edits it; with two objects selected, or a stroke, it
            // stays PRESS_APP.
            if (press == SpenNativeControl.PRESS_APP && selected.size() == 1 && selected.get(0) instanceof SpenObjectTextBox
                    && (getToolTypeAction(TOOL_PEN) == ACTION_TEXT || getToolTypeAction(TOOL_FINGER) == ACTION_TEXT)) {
                press = SpenNativeControl.PRESS_TEXT;
            }
            if (mActionListener != null) {
                mActionListener.onSelectObject(selected, press, mSelectionInfo.type, 0, 0, 0);
            }
            mView.postInvalidate();
        }
    };

    /**
     * Only keeps the context and view; construct has to follow before any other call.
     */
    public SpenInView(Context context, View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void construct() {
        // The listener goes in before the gesture detector is built on the same SpenViewCommon, so
        // zoom and pan changes the detector makes also reach onViewChanged.
        mViewCommon.setListener(this::onViewChanged);
        mGestureDetector = new SpenGestureDetector(mContext, mViewCommon);
        mGestureDetector.setDensityDpi(mContext.getResources().getDisplayMetrics().densityDpi);
        mGestureDetector.setGestureListener(new GestureListener());
        mToolTip = new SpenToolTip(mContext);
        mControl = new SpenNativeControl();
        // The control manager works through the control's handle and asks CoordinateListener for
        // the pan, zoom and frame start whenever it needs them.
        mControlManager = new SpenControlManager.Builder(mControl.getHandle(), mContext, new CoordinateListener())
                .canvasView(mView).build();
        // The control takes touches and selections first until setActionListener replaces it.
        mActionListener = mControl;
    }

    public SpenPageDoc getPageDoc() {
        return mPageDoc;
    }

    /**
     * delta is the view position of the page's origin, as draw uses it to translate; it goes with
     * the zoom to the detector, the control and the app, and then the view redraws.
     */
    private void onViewChanged() {
        PointF delta = mViewCommon.getDelta();
        float zoom = mViewCommon.getZoomScale();
        if (mGestureDetector != null) {
            mGestureDetector.onZoom(delta.x, delta.y, zoom);
        }
        if (mActionListener != null) {
            mActionListener.onZoom(delta.x, delta.y, zoom);
        }
        if (mImplListener != null) {
            mImplListener.onZoom(delta.x, delta.y, zoom);
        }
        mView.invalidate();
    }

    // ---- the page ----

    @Override
    public boolean setPageDoc(SpenPageDoc pageDoc, boolean isUpdate) {
        // A different page drops the touch in progress and closes the control while the old page
        // is still set, then unhooks the old page's listener. Passing the same page skips all of
        // this and only redraws, if asked, and reports completion.
        if (pageDoc != mPageDoc) {
            stopTouch(true);
            if (mActionListener != null) {
                mActionListener.closeControl();
            }
            if (mPageDoc != null) {
                mPageDoc.setChangeListener(null);
            }
            mPageDoc = pageDoc;
            mControl.setPageDoc(pageDoc);
            if (pageDoc != null) {
                pageDoc.setChangeListener(mPageListener);
                // Gives the view's zoom and pan the new page's size to work against.
                mViewCommon.setContentsSize(pageDoc.getWidth(), pageDoc.getHeight());
            }
        }
        if (isUpdate) {
            mView.invalidate();
        }
        // Completion is reported on every call with a page, the same page included, and never for
        // null.
        if (pageDoc != null && mImplListener != null) {
            mImplListener.onPageDocCompleted();
        }
        return true;
    }

    /**
     * Shows the page at the zoom ratio, its point (panX, panY) at the view's top left.
     */
    @Override
    public boolean setPageDoc(SpenPageDoc pageDoc, int panX, int panY, float ratio) {
        // The page is set without a redraw of its own; the zoom goes in first and the pan after
        // it, so the given pan is the last one set.
        boolean result = setPageDoc(pageDoc, false);
        mViewCommon.setZoom(ratio, 0, 0);
        mViewCommon.setPan(panX, panY);
        return result;
    }

    /**
     * The view turns no pages by dragging.
     */
    @Override
    public boolean setPageDocDrag(SpenPageDoc pageDoc, int direction) {
        return false;
    }

    @Override
    public boolean setPageDocDrag(SpenPageDoc pageDoc, SpenPageDoc previous, SpenPageDoc next, boolean animate) {
        return false;
    }

    @Override
    public boolean cancelPageDrag() {
        return false;
    }

    @Override
    public ArrayList<SpenObjectBase> findObjectInRect(int typeFilter, RectF rect, boolean isIncludedWhole) {
        // Never null: an empty list without a page.
        return mPageDoc != null ? mPageDoc.findObjectInRect(typeFilter, rect, isIncludedWhole) : new ArrayList<>();
    }

    // ---- drawing ----

    /**
     * The blank colour, then the page: its colour, the background image (fixed to the view, or
     * lying on the page), its objects, the strokes being drawn; then the selection being made and
     * the control.
     */
    public void draw(Canvas canvas) {
        draw(canvas, true);
    }

    /**
     * withControl false leaves the control out, as captureCurrentView may ask and as the colour
     * picker needs, so it reads the page's own colour.
     */
    private void draw(Canvas canvas, boolean withControl) {
        canvas.drawColor(mBlankColor);
        if (mPageDoc == null) {
            return;
        }
        // The page colour and an on-page image are drawn under the zoom transform, which is then
        // undone so a view-fixed image lands in view pixels between the page colour and the
        // objects. Example: delta (100, 40) at zoom 2 puts page point (10, 10) at view point (120,
        // 60).
        PointF delta = mViewCommon.getDelta();
        float zoom = mViewCommon.getZoomScale();
        RectF pageRect = new RectF(0, 0, mPageDoc.getWidth(), mPageDoc.getHeight());
        canvas.save();
        canvas.translate(delta.x, delta.y);
        canvas.scale(zoom, zoom);
        mFillPaint.setColor(mPageDoc.getBackgroundColor());
        canvas.drawRect(pageRect, mFillPaint);
        if (mTransparentBackgroundColorEnabled) {
            mFillPaint.setColor(mTransparentBackgroundColor);
            canvas.drawRect(pageRect, mFillPaint);
        }
        if (mBackgroundImage != null && mBackgroundOnPage && !mBackgroundImage.isRecycled()) {
            canvas.drawBitmap(mBackgroundImage, null, mBackgroundRect, mBitmapPaint);
        }
        canvas.restore();
        if (mBackgroundImage != null && !mBackgroundOnPage && !mBackgroundImage.isRecycled()) {
            canvas.drawBitmap(mBackgroundImage, 0, 0, mBitmapPaint);
        }
        canvas.save();
        canvas.translate(delta.x, delta.y);
        canvas.scale(zoom, zoom);
        // Objects and temporary strokes go under the same transform as the page colour, so they
        // move and scale with it.
        mDrawLoop.drawObjects(canvas, mPageDoc.getObjectList(255), SpenDrawLoopSurface.DRAW_ALL_OBJECTS, mHyperTextViewEnabled);
        for (SpenObjectStroke stroke : mTemporaryStrokes) {
            mDrawLoop.drawObject(canvas, stroke, SpenDrawLoopSurface.DRAW_STROKE, false);
        }
        // After a stroke is lifted mTouchAction stays ACTION_STROKE but the points are cleared, so
        // the empty check keeps a finished stroke from being drawn twice.
        if (mTouchAction == ACTION_STROKE && !mPoints.isEmpty()) {
            mDrawLoop.drawStroke(canvas, mPenInfo.name, mPoints.toArray(new PointF[0]), pressures(), mPenInfo.size, mPenInfo.color, mPenInfo.isCurvable);
        }
        if (mLasso != null) {
            Paint lasso = new Paint(Paint.ANTI_ALIAS_FLAG);
            lasso.setStyle(Paint.Style.STROKE);
            // Dividing by the zoom keeps the lasso two view pixels wide: at zoom 4 it is 0.5 page
            // units.
            lasso.setStrokeWidth(2 / zoom);
            lasso.setColor(0xFF1E88E5);
            canvas.drawPath(mLasso, lasso);
        }
        canvas.restore();
        if (withControl && mControl != null) {
            mControl.draw(canvas);
        }
    }

    /**
     * Unboxes the pressures into an array that runs index for index with mPoints.
     */
    private float[] pressures() {
        float[] pressures = new float[mPressures.size()];
        for (int i = 0; i < pressures.length; i++) {
            pressures[i] = mPressures.get(i);
        }
        return pressures;
    }

    /**
     * This, updateScreen and updateWithAnimation all just ask the view to redraw.
     */
    @Override
    public void update() {
        mView.invalidate();
    }

    @Override
    public void updateScreen() {
        mView.invalidate();
    }

    @Override
    public void updateWithAnimation() {
        mView.invalidate();
    }

    /**
     * Redraws after the page doc's undo: the control is closed, its objects may have gone.
     */
    @Override
    public void updateUndo(HistoryUpdateInfo[] historyUpdateInfo) {
        closeControl();
        mView.invalidate();
    }

    @Override
    public void updateRedo(HistoryUpdateInfo[] historyUpdateInfo) {
        closeControl();
        mView.invalidate();
    }

    private void closeControl() {
        if (mActionListener != null) {
            mActionListener.closeControl();
        }
    }

    @Override
    public void setBlankColor(int color) {
        mBlankColor = color;
        mView.invalidate();
    }

    @Override
    public int getBlankColor() {
        return mBlankColor;
    }

    /**
     * The image behind the page's objects: when enabled it lies on the page, width by height in
     * page units, and moves with it; otherwise it stays where it is in the view, pixel for pixel
     * from the top left at the size the image has when drawn (the app resizes it for a rotated
     * screen). A null image shows none.
     */
    @Override
    public boolean setTransparentBackgroundImage(Bitmap bitmap, int mode, int width, int height, boolean enabled) {
        mBackgroundImage = bitmap;
        mBackgroundRect.set(0, 0, width, height);
        mBackgroundOnPage = enabled;
        mView.invalidate();
        return true;
    }

    @Override
    public boolean setTransparentBackgroundColor(boolean enabled, int color) {
        mTransparentBackgroundColorEnabled = enabled;
        mTransparentBackgroundColor = color;
        mView.invalidate();
        return true;
    }

    @Override
    public void setHyperTextViewEnabled(boolean enabled) {
        mHyperTextViewEnabled = enabled;
        mView.invalidate();
    }

    @Override
    public boolean isHyperTextViewEnabled() {
        return mHyperTextViewEnabled;
    }

    /**
     * Hypertext is always underlined where it is shown.
     */
    @Override
    public void setUnderline(boolean underline) {
    }

    @Override
    public SpenDrawLoopSurface getDrawLoopSurface() {
        return mDrawLoop;
    }

    // ---- captures ----

    @Override
    public Bitmap capturePage(float ratio) {
        return capturePage(ratio, CAPTURE_ALL);
    }

    /**
     * With the background (its colour and an image lying on the page), or only the objects.
     */
    @Override
    public Bitmap capturePage(float ratio, boolean withBackground) {
        return capturePage(ratio, withBackground ? CAPTURE_ALL : CAPTURE_FOREGROUND_ALL);
    }

    /**
     * The page at ratio times its size, with what the CAPTURE_* flags name; null without a page.
     */
    @Override
    public Bitmap capturePage(float ratio, int flags) {
        if (mPageDoc == null) {
            return null;
        }
        // Example: a 1000 by 1400 page at ratio 0.5 gives a 500 by 700 bitmap; a ratio so small
        // that either side rounds to 0 gives null.
        int width = Math.round(mPageDoc.getWidth() * ratio);
        int height = Math.round(mPageDoc.getHeight() * ratio);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling by the ratio lets the page colour, image and objects be drawn in page units.
        canvas.scale(ratio, ratio);
        if ((flags & CAPTURE_BACKGROUND_COLOR) != 0) {
            canvas.drawColor(mPageDoc.getBackgroundColor());
        }
        // Only an image lying on the page is captured; a view-fixed image is never part of a page
        // capture.
        if ((flags & CAPTURE_BACKGROUND_IMAGE) != 0 && mBackgroundImage != null && mBackgroundOnPage && !mBackgroundImage.isRecycled()) {
            canvas.drawBitmap(mBackgroundImage, null, mBackgroundRect, mBitmapPaint);
        }
        // The flags also go to the draw loop, which picks the kinds of objects drawn.
        mDrawLoop.drawObjects(canvas, mPageDoc.getObjectList(255), flags, mHyperTextViewEnabled);
        return bitmap;
    }

    /**
     * The view as it shows now, with or without the control.
     */
    @Override
    public Bitmap captureCurrentView(boolean withControl) {
        // Null until the view has a size, since a bitmap needs both sides above zero.
        if (mView.getWidth() <= 0 || mView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws exactly what the view shows, blank colour and view-fixed image included.
        draw(new Canvas(bitmap), withControl);
        return bitmap;
    }

    @Override
    public Bitmap captureOnBackground() {
        // The whole page at its own size, with background colour, on-page image and all objects.
        return capturePage(1.0f, CAPTURE_ALL);
    }

    @Override
    public Bitmap drawObjectList(ArrayList<SpenObjectBase> objects) {
        return drawObjectList(objects, CAPTURE_FOREGROUND_ALL);
    }

    /**
     * The objects (those of the kinds the flags name) on a bitmap of the size of their drawn
     * rects' union, at page scale; null for no objects.
     */
    @Override
    public Bitmap drawObjectList(ArrayList<SpenObjectBase> objects, int flags) {
        if (objects == null || objects.isEmpty()) {
            return null;
        }
        // The union starts from the first object's rect; the loop adds that object again, which
        // leaves the union as it was.
        RectF union = objects.get(0).getDrawnRect();
        for (SpenObjectBase object : objects) {
            union.union(object.getDrawnRect());
        }
        // Sides are rounded up and kept at least 1 pixel: a union 10.2 wide and 0.3 high gives an
        // 11 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(union.width())), Math.max(1, (int) Math.ceil(union.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas so the union's top left lands on the bitmap's origin.
        canvas.translate(-union.left, -union.top);
        mDrawLoop.drawObjects(canvas, objects, flags, mHyperTextViewEnabled);
        return bitmap;
    }

    // ---- zoom and pan ----

    @Override
    public void setZoom(float centerX, float centerY, float ratio) {
        // SpenViewCommon takes the ratio first and the centre after it, the reverse of this
        // method's order.
        mViewCommon.setZoom(ratio, centerX, centerY);
    }

    @Override
    public float getZoomRatio() {
        return mViewCommon.getZoomScale();
    }

    @Override
    public boolean setMaxZoomRatio(float ratio) {
        // Returns what the view common reports for the new limit.
        return mViewCommon.setMaxZoom(ratio);
    }

    @Override
    public float getMaxZoomRatio() {
        return mViewCommon.getMaxZoom();
    }

    @Override
    public boolean setMinZoomRatio(float ratio) {
        return mViewCommon.setMinZoom(ratio);
    }

    @Override
    public float getMinZoomRatio() {
        return mViewCommon.getMinZoom();
    }

    @Override
    public void setPan(PointF pan) {
        mViewCommon.setPan(pan.x, pan.y);
    }

    @Override
    public PointF getPan() {
        return mViewCommon.getPan();
    }

    @Override
    public PointF getFrameStartPosition() {
        return mViewCommon.getFrameStart();
    }

    @Override
    public void setZoomable(boolean zoomable) {
        mViewCommon.setZoomable(zoomable);
    }

    @Override
    public boolean isZoomable() {
        return mViewCommon.isZoomable();
    }

    @Override
    public void setDoubleTapZoomable(boolean zoomable) {
        mGestureDetector.setDoubleTapZoomable(zoomable);
    }

    /**
     * Pinching always zooms by the distance the fingers move.
     */
    @Override
    public void setZoomDistance(int distance) {
    }

    @Override
    public void setMouseWheelZoomEnabled(boolean enabled) {
        mMouseWheelZoomEnabled = enabled;
    }

    @Override
    public void setHorizontalSmartScrollEnabled(boolean enable, Rect leftRegion, Rect rightRegion, int responseTime, int velocity) {
        // Smart scroll lives in the gesture detector, which onHoverEvent feeds with hover events.
        mGestureDetector.setHorizontalSmartScrollEnabled(enable, leftRegion, rightRegion, responseTime, velocity);
    }

    @Override
    public boolean isHorizontalSmartScrollEnabled() {
        return mGestureDetector.isHorizontalSmartScrollEnabled();
    }

    @Override
    public void setVerticalSmartScrollEnabled(boolean enable, Rect topRegion, Rect bottomRegion, int responseTime, int velocity) {
        mGestureDetector.setVerticalSmartScrollEnabled(enable, topRegion, bottomRegion, responseTime, velocity);
    }

    @Override
    public boolean isVerticalSmartScrollEnabled() {
        return mGestureDetector.isVerticalSmartScrollEnabled();
    }

    /**
     * The view draws no scroll bars; the settings are kept for the getters.
     */
    @Override
    public void setScrollBarEnabled(boolean enabled) {
        mScrollBarEnabled = enabled;
    }

    @Override
    public boolean isScrollBarEnabled() {
        return mScrollBarEnabled;
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        mHorizontalScrollBarEnabled = enabled;
    }

    @Override
    public boolean isHorizontalScrollBarEnabled() {
        return mHorizontalScrollBarEnabled;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mVerticalScrollBarEnabled = enabled;
    }

    @Override
    public boolean isVerticalScrollBarEnabled() {
        return mVerticalScrollBarEnabled;
    }

    /**
     * Pages keep their size: the view does not stretch them.
     */
    @Override
    public boolean setForceStretchView(boolean stretch, int width, int height) {
        return false;
    }

    @Override
    public void stopAnimation() {
        // Stops a fling scroll that the gesture detector is still running.
        mGestureDetector.stopFling();
    }

    // ---- settings ----

    @Override
    public void setToolTypeAction(int toolType, int action) {
        // onTouchEvent reads this table at ACTION_DOWN, so a change made during a touch applies
        // from the next touch on.
        mViewCommon.setToolTypeAction(toolType, action);
    }

    @Override
    public int getToolTypeAction(int toolType) {
        return mViewCommon.getToolTypeAction(toolType);
    }

    /**
     * The page's size.
     */
    @Override
    public int getCanvasWidth() {
        // In page units, 0 while no page is shown.
        return mPageDoc != null ? mPageDoc.getWidth() : 0;
    }

    @Override
    public int getCanvasHeight() {
        return mPageDoc != null ? mPageDoc.getHeight() : 0;
    }

    @Override
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        // Null is ignored and leaves the current pen as it was.
        if (info == null) {
            return;
        }
        // The listener gets its own copy, so what it does with that object leaves the stored pen
        // unchanged.
        mPenInfo = copyPenInfo(info);
        if (mImplListener != null) {
            mImplListener.onPenChanged(copyPenInfo(info));
        }
    }

    /**
     * A copy, always a SpenSettingUIPenInfo.
     */
    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        return copyPenInfo(mPenInfo);
    }

    private static SpenSettingUIPenInfo copyPenInfo(SpenSettingPenInfo info) {
        SpenSettingUIPenInfo copy = new SpenSettingUIPenInfo();
        copy.name = info.name;
        copy.size = info.size;
        copy.color = info.color;
        copy.isCurvable = info.isCurvable;
        copy.advancedSetting = info.advancedSetting;
        copy.sizeLevel = info.sizeLevel;
        copy.isEraserEnabled = info.isEraserEnabled;
        copy.particleDensity = info.particleDensity;
        // hsv is cloned as an array and colorUIInfo taken over only from a SpenSettingUIPenInfo;
        // from a plain pen info they keep the new object's defaults.
        if (info instanceof SpenSettingUIPenInfo) {
            copy.hsv = ((SpenSettingUIPenInfo) info).hsv.clone();
            copy.colorUIInfo = ((SpenSettingUIPenInfo) info).colorUIInfo;
        }
        return copy;
    }

    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        if (info == null) {
            return;
        }
        // Only the type and size are kept; the listener gets a fresh copy through the getter.
        mRemoverInfo = new SpenSettingRemoverInfo();
        mRemoverInfo.type = info.type;
        mRemoverInfo.size = info.size;
        if (mImplListener != null) {
            mImplListener.onRemoverChanged(getRemoverSettingInfo());
        }
    }

    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        SpenSettingRemoverInfo info = new SpenSettingRemoverInfo();
        info.type = mRemoverInfo.type;
        info.size = mRemoverInfo.size;
        return info;
    }

    @Override
    public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
        if (info == null) {
            return;
        }
        // Only the type is kept; enclosed reads it to choose between rectangle and lasso
        // selection.
        mSelectionInfo = new SpenSettingSelectionInfo();
        mSelectionInfo.type = info.type;
        if (mImplListener != null) {
            mImplListener.onSelectionChanged(getSelectionSettingInfo());
        }
    }

    @Override
    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        SpenSettingSelectionInfo info = new SpenSettingSelectionInfo();
        info.type = mSelectionInfo.type;
        return info;
    }

    @Override
    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        if (info == null) {
            return;
        }
        // Only the type and size are kept, and the listener gets a fresh copy.
        mEraserInfo = new SpenSettingEraserInfo();
        mEraserInfo.type = info.type;
        mEraserInfo.size = info.size;
        if (mImplListener != null) {
            mImplListener.onEraserChanged(getEraserSettingInfo());
        }
    }

    @Override
    public SpenSettingEraserInfo getEraserSettingInfo() {
        SpenSettingEraserInfo info = new SpenSettingEraserInfo();
        info.type = mEraserInfo.type;
        info.size = mEraserInfo.size;
        return info;
    }

    /**
     * The text settings, which the edited text box takes through its control.
     */
    @Override
    public void setTextSettingInfo(SpenSettingTextInfo info) {
        if (info != null) {
            mTextInfo = copyTextInfo(info);
            // The stored copy serves getTextSettingInfo, while the control manager gets a separate
            // copy for the text box being edited.
            mControlManager.setTextSettingInfo(copyTextInfo(info), SpenNativeTextBox.TextSpanType.TYPE_NONE);
        }
    }

    @Override
    public SpenSettingTextInfo getTextSettingInfo() {
        return copyTextInfo(mTextInfo);
    }

    private static SpenSettingTextInfo copyTextInfo(SpenSettingTextInfo info) {
        SpenSettingTextInfo copy = new SpenSettingTextInfo();
        copy.size = info.size;
        copy.color = info.color;
        copy.bgColor = info.bgColor;
        copy.font = info.font;
        copy.style = info.style;
        copy.align = info.align;
        copy.direction = info.direction;
        copy.lineIndent = info.lineIndent;
        copy.lineSpacing = info.lineSpacing;
        copy.lineSpacingType = info.lineSpacingType;
        copy.bulletType = info.bulletType;
        copy.isRTLmode = info.isRTLmode;
        return copy;
    }

    /**
     * The app sets none; the page colour changes through the page doc.
     */
    @Override
    public void setBackgroundColorChangeListener(Object owner, SpenBackgroundColorChangeListener listener) {
    }

    /**
     * While on, a pen hovering over the view shows as its tool: a sample of the pen's stroke, the
     * remover, the colour picker or the selection's shape.
     */
    @Override
    public void setToolTipEnabled(boolean enabled) {
        // Switching the tip off also puts back the default pointer icon through showToolTip(null).
        mToolTip.setEnabled(enabled);
        if (!enabled) {
            showToolTip(null);
        }
    }

    @Override
    public boolean isToolTipEnabled() {
        return mToolTip.isEnabled();
    }

    @Override
    public void setPenTooltipImage(String penName, Drawable drawable) {
        mToolTip.setPenTooltipImage(penName, drawable);
    }

    /**
     * The pointer icon for the tool of a hovering pen; the default one for null.
     */
    private void showToolTip(MotionEvent event) {
        // Most images use the hot spot at (50, 50); the pen's stroke sample uses (150, 100).
        Drawable image = null;
        float hotX = 50;
        float hotY = 50;
        if (event != null && event.getActionMasked() != MotionEvent.ACTION_HOVER_EXIT) {
            switch (getToolTypeAction(toolTypeOf(event))) {
                case ACTION_STROKE:
                    // The pen size is scaled by the zoom so the sample matches the width strokes
                    // show: size 10 at zoom 1.5 asks for 15.
                    image = mToolTip.getDrawablePenImage(mPenInfo.name, mPenInfo.color, mPenInfo.size * mViewCommon.getZoomScale());
                    hotX = 150;
                    hotY = 100;
                    break;
                case ACTION_REMOVER:
                    image = mToolTip.getDrawableRemoverImage();
                    break;
                case ACTION_COLOR_PICKER:
                    image = mToolTip.getDrawableSpoidImage();
                    break;
                case ACTION_SELECTION:
                    image = mToolTip.getDrawableSelectionImage(mSelectionInfo.type);
                    break;
                default:
                    break;
            }
        }
        // When the tool tip hands back the same drawable as last time, or null again, the pointer
        // icon is not rebuilt on every hover move.
        if (image == mToolTipImage) {
            return;
        }
        mToolTipImage = image;
        // A drawable that is no BitmapDrawable, or null, gives a null icon, which the view shows
        // as its default pointer.
        mView.setPointerIcon(image instanceof BitmapDrawable
                ? PointerIcon.create(((BitmapDrawable) image).getBitmap(), hotX, hotY) : null);
    }

    @Override
    public void semSetPointerIcon(int toolType, PointerIcon icon) {
        // The icon is set for the view whatever the tool type.
        mView.setPointerIcon(icon);
    }

    @Override
    public boolean setLongPressEnabled(boolean enabled) {
        // Read by the gesture listener's onLongPress; always reports success.
        mLongPressEnabled = enabled;
        return true;
    }

    @Override
    public boolean isLongPressEnabled() {
        return mLongPressEnabled;
    }

    /**
     * Shapes are not recognised: the strokes stay as drawn.
     */
    @Override
    public void setAutoRecognition(boolean enabled) {
    }

    @Override
    public void doAutoRecognition() {
    }

    /**
     * Writing makes no sound or vibration here.
     */
    @Override
    public void enableHapticSound(boolean enabled) {
    }

    @Override
    public void setScreenOrientation(int orientation) {
    }

    // ---- replay: the page doc records no replay (SpenPageDoc.stopRecord) ----

    @Override
    public int getReplayState() {
        return REPLAY_STATE_STOPPED;
    }

    @Override
    public void startReplay() {
    }

    @Override
    public void stopReplay() {
    }

    @Override
    public void pauseReplay() {
    }

    @Override
    public void resumeReplay() {
    }

    @Override
    public void setReplayPosition(int position) {
    }

    @Override
    public void setReplaySpeed(int speed) {
    }

    // ---- listeners and the control ----

    @Override
    public void setImplListener(ImplListener listener) {
        mImplListener = listener;
    }

    @Override
    public void setActionListener(ActionInViewListener listener) {
        mActionListener = listener;
    }

    @Override
    public SpenControlManager getControlManager() {
        return mControlManager;
    }

    @Override
    public void setControlListener(SpenControlListener listener) {
        mControlManager.setControlListener(listener);
    }

    /**
     * The layout that holds the view, where the control puts the edit box of a text box.
     */
    @Override
    public void setParent(ViewGroup parent) {
        // The control puts a text box's edit box into this layout.
        mControl.setCanvasLayout(parent);
    }

    /**
     * Tells the control manager's users where the page shows, and moves what it asks into view.
     */
    private class CoordinateListener implements SpenControlManager.ControlActionListener {
        @Override
        public void onRequestCoordinateInfo(SpenControlManager.CoordinateInfo out) {
            // Copies the current pan, zoom and frame start into the object the control manager
            // passes in.
            out.pan.set(mViewCommon.getPan());
            out.zoomRatio = mViewCommon.getZoomScale();
            out.startPos.set(mViewCommon.getFrameStart());
        }

        @Override
        public void onRequestUpdateCanvas() {
            mView.invalidate();
        }

        @Override
        public void onRequestMoveIntoScreen(RectF rectInDoc) {
            // If any edge of the rect falls outside the view, the pan moves the rect's top left to
            // the view's top left; a rect already wholly shown leaves the pan as it is.
            RectF shown = mViewCommon.toScreen(rectInDoc);
            if (shown.left < 0 || shown.top < 0 || shown.right > mView.getWidth() || shown.bottom > mView.getHeight()) {
                mViewCommon.setPan(rectInDoc.left, rectInDoc.top);
            }
        }
    }

    // ---- the view's life ----

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view common needs the view's size to place and bound the page.
        mViewCommon.setScreenSize(w, h);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow(long time) {
        // A touch cut short by detaching is dropped, so no stroke or selection is left half made.
        stopTouch(true);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onPause() {
        // The touch in progress is dropped and any fling stopped, so nothing moves while paused.
        stopTouch(true);
        mGestureDetector.stopFling();
    }

    @Override
    public void onResume() {
    }

    /**
     * The view draws on its own Canvas, not on a Surface.
     */
    @Override
    public void surfaceCreated(Surface surface) {
    }

    @Override
    public void surfaceChanged(Surface surface, int width, int height) {
    }

    @Override
    public void surfaceDestroyed() {
    }

    @Override
    public void close(int reason, long time) {
        // Setting no page drops the touch, closes the control and unhooks the page listener before
        // the listeners are cleared; with a null page no completion is reported.
        setPageDoc(null, false);
        mGestureDetector.close();
        mControlManager.close();
        mToolTip.close();
        // With both listeners gone, later events reach nobody, and touches are no longer offered
        // to the control.
        mImplListener = null;
        mActionListener = null;
        mBackgroundImage = null;
    }

    // ---- touch ----

    /**
     * After the pre touch listener (true takes the touch), the control, then the action of the
     * touch's tool type; a new touch that comes past the pre touch listener hides the context
     * menus shown over the view, as the control hides its own. A second finger turns the touch
     * into a pinch while multi-touch zooms. The touch listener hears of every touch. Both
     * listeners get the touch in the page frame (inPageFrame).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch taken by the pre touch listener goes nowhere else, not even to onTouchView.
        if (mImplListener != null && inPageFrame(event, e -> mImplListener.onPreTouchView(mView, e))) {
            return true;
        }
        // Tool type and action come from the first pointer at ACTION_DOWN and hold until the next
        // down.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            SpenContextMenu.hideContextMenus(mView);
            mTouchToolType = toolTypeOf(event);
            mTouchAction = getToolTypeAction(mTouchToolType);
        }
        // Read on every event, so it follows the current table.
        boolean multiTouchZoom = getToolTypeAction(TOOL_MULTI_TOUCH) == ACTION_GESTURE;
        // With no page, or when the control takes the event, the page handlers and the gesture
        // detector see nothing of it.
        if (mPageDoc != null && !(mActionListener != null && mActionListener.onTouchControl(event, mTouchToolType))) {
            // Example: a pen stroke in progress when a finger lands while multi-touch zooms is
            // dropped, and the rest of the touch pinches; the check on ACTION_GESTURE makes this
            // happen once per touch.
            if (event.getPointerCount() > 1 && multiTouchZoom && mTouchAction != ACTION_GESTURE) {
                stopTouch(true);
                mTouchAction = ACTION_GESTURE;
            }
            // Without multi-touch zoom, the detector sees only one-pointer events, so a second
            // finger can neither scroll nor pinch.
            if (event.getPointerCount() == 1 || multiTouchZoom) {
                mGestureDetector.onTouchEvent(event);
            }
            // ACTION_GESTURE and ACTION_TEXT have no handler here: the detector scrolls and zooms,
            // and text boxes are opened by onTap.
            switch (mTouchAction) {
                case ACTION_STROKE:
                    onStrokeTouch(event);
                    break;
                case ACTION_REMOVER:
                    onRemoverTouch(event);
                    break;
                case ACTION_COLOR_PICKER:
                    onColorPickerTouch(event);
                    break;
                case ACTION_SELECTION:
                    onSelectionTouch(event);
                    break;
                default:
                    break;
            }
        }
        // The touch listener hears of the event even when the control took it or no page is shown.
        if (mImplListener != null) {
            inPageFrame(event, e -> mImplListener.onTouchView(mView, e));
        }
        // Always true, so the view keeps getting the rest of every touch.
        return true;
    }

    /**
     * Hands the listener the event moved into the page frame, from the frame start on, where the
     * app's listeners take their points (ObjectUtil.toNotePoint adds only the pan), and moves it
     * back to the view's coordinates after.
     */
    private boolean inPageFrame(MotionEvent event, Predicate<MotionEvent> listener) {
        // The event is shifted back after the listener returns, because the same object then goes
        // on through onTouchEvent. Example: frame start (30, 0) hands a touch at x 100 to the
        // listener at x 70.
        PointF start = mViewCommon.getFrameStart();
        event.offsetLocation(-start.x, -start.y);
        boolean result = listener.test(event);
        event.offsetLocation(start.x, start.y);
        return result;
    }

    /**
     * MotionEvent's tool types, with a pen whose button is pressed as tool type 6.
     */
    private static int toolTypeOf(MotionEvent event) {
        // Only the first pointer decides the tool type.
        int toolType = event.getToolType(0);
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0) {
            return TOOL_PEN_BUTTON;
        }
        return toolType == MotionEvent.TOOL_TYPE_UNKNOWN ? TOOL_FINGER : toolType;
    }

    /**
     * Ends the touch in progress without its effect: the stroke being drawn is dropped, an
     * erasing or a selection ends there.
     */
    @Override
    public void stopTouch(boolean cancel) {
        // An erasing in progress closes its history group, so the strokes it removed stay one undo
        // step.
        if (mTouchAction == ACTION_REMOVER && mPageDoc != null) {
            mPageDoc.stopHistoryGroup();
        }
        // Clearing the action and all shared point state lets the next touch start afresh; the
        // redraw removes any stroke or lasso shown.
        mTouchAction = -1;
        mPoints.clear();
        mPressures.clear();
        mTimes.clear();
        mLasso = null;
        mView.invalidate();
    }

    @Override
    public void cancelStroke() {
        // Only a stroke is dropped; an erasing or selection in progress goes on.
        if (mTouchAction == ACTION_STROKE) {
            stopTouch(true);
        }
    }

    /**
     * pos below 0 takes the event's current position, otherwise the historical sample at that
     * index; either is converted into page units.
     */
    private PointF pagePoint(MotionEvent event, int pos) {
        float x = pos < 0 ? event.getX() : event.getHistoricalX(pos);
        float y = pos < 0 ? event.getY() : event.getHistoricalY(pos);
        return new PointF(mViewCommon.toPageX(x), mViewCommon.toPageY(y));
    }

    private void addPoint(MotionEvent event, int pos) {
        mPoints.add(pagePoint(event, pos));
        float pressure = pos < 0 ? event.getPressure() : event.getHistoricalPressure(pos);
        // Only a stylus gives real pressure; fingers and other tools draw at full pressure, 1.0.
        mPressures.add(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS ? pressure : 1.0f);
        // Event times in milliseconds since boot are narrowed to int for the stroke.
        mTimes.add((int) (pos < 0 ? event.getEventTime() : event.getHistoricalEventTime(pos)));
    }

    /**
     * Collects the touch's points; on lifting, a stroke with the pen settings goes onto the page,
     * recorded in its history, or among the temporary strokes while those are being made.
     */
    private void onStrokeTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing at down keeps points from an earlier touch out of the new stroke.
                mPoints.clear();
                mPressures.clear();
                mTimes.clear();
                addPoint(event, -1);
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical samples come first, in their order, and the current position last, so
                // the points stay in time order.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event, i);
                }
                addPoint(event, -1);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(event, -1);
                finishStroke();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch drops the stroke instead of adding it to the page.
                stopTouch(true);
                break;
            default:
                break;
        }
        mView.invalidate();
    }

    private void finishStroke() {
        // Without points there is no stroke to add.
        if (mPoints.isEmpty()) {
            return;
        }
        int[] times = new int[mTimes.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = mTimes.get(i);
        }
        SpenObjectStroke stroke = new SpenObjectStroke(mPenInfo.name, mPoints.toArray(new PointF[0]), pressures(), times);
        stroke.setPenSize(mPenInfo.size);
        stroke.setColor(mPenInfo.color);
        stroke.setCurveEnabled(mPenInfo.isCurvable);
        stroke.setAdvancedPenSetting(mPenInfo.advancedSetting);
        // The lists are cleared before the stroke is handed on, so the next draw shows it only
        // once, as a page or temporary object.
        mPoints.clear();
        mPressures.clear();
        mTimes.clear();
        if (mTemporary) {
            mTemporaryStrokes.add(stroke);
        } else {
            // The page is non-null here, since onTouchEvent routes touches to this handler only
            // while a page is shown.
            mPageDoc.appendObject(stroke);
        }
    }

    @Override
    public void startTemporaryStroke() {
        // Strokes finished from now on go to the temporary list until stopTemporaryStroke.
        mTemporary = true;
    }

    /**
     * Drops the temporary strokes.
     */
    @Override
    public void stopTemporaryStroke() {
        mTemporary = false;
        mTemporaryStrokes.clear();
        mView.invalidate();
    }

    @Override
    public ArrayList<SpenObjectStroke> getTemporaryStroke() {
        // A new list, so the caller's changes to it leave the view's list alone; the strokes in it
        // are the view's own.
        return new ArrayList<>(mTemporaryStrokes);
    }

    /**
     * Removes the shown strokes that the touch's path comes within the remover's reach of; one
     * touch is one history step.
     */
    private void onRemoverTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The history group opened here is closed on lifting or by stopTouch.
                mPageDoc.startHistoryGroup();
                mPoints.clear();
                mPoints.add(pagePoint(event, -1));
                // The first point is tested as a segment of zero length, so a tap alone erases
                // what lies within reach.
                removeAlong(mPoints.get(0), mPoints.get(0));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The loop runs one step past the history: with two historical samples, i 0 and 1
                // take them and i 2 takes the current position, each joined to the last point
                // kept.
                for (int i = 0; i <= event.getHistorySize(); i++) {
                    PointF point = pagePoint(event, i < event.getHistorySize() ? i : -1);
                    removeAlong(mPoints.get(mPoints.size() - 1), point);
                    mPoints.add(point);
                }
                // Resetting the action after closing the group keeps a later stopTouch from
                // closing it a second time.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mPoints.clear();
                    mPageDoc.stopHistoryGroup();
                    mTouchAction = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTouch(true);
                break;
            default:
                break;
        }
    }

    private void removeAlong(PointF from, PointF to) {
        // Reach in page units is the remover size, at least 1, times 4 dp times the screen
        // density, divided by the zoom: size 5 at density 2 and zoom 2 gives 20.
        float reach = Math.max(1.0f, mRemoverInfo.size) * REMOVER_DP_PER_SIZE * mContext.getResources().getDisplayMetrics().density / mViewCommon.getZoomScale();
        // The bounding box of the swept segment, for a quick test before the exact distance.
        RectF path = new RectF(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.max(from.x, to.x), Math.max(from.y, to.y));
        for (SpenObjectBase object : mPageDoc.getObjectList(1)) {
            // Each object of getObjectList(1) is cast to a stroke, so that list must hold strokes
            // only.
            SpenObjectStroke stroke = (SpenObjectStroke) object;
            // Half the pen width is added, so a touch within reach of a thick stroke's edge counts
            // as well as one near its centre line.
            float r = reach + stroke.getPenSize() / 2;
            RectF bounds = stroke.getRect();
            bounds.inset(-r, -r);
            // A stroke whose widened bounds miss the swept box cannot be within reach and skips
            // the exact test.
            boolean near = bounds.right >= path.left && bounds.left <= path.right && bounds.bottom >= path.top && bounds.top <= path.bottom;
            if (near && stroke.isVisible() && crosses(stroke.getPoints(), from, to, r)) {
                mPageDoc.removeObject(stroke);
            }
        }
    }

    /**
     * Tests each pair of consecutive points; the last point is paired with itself, so a stroke of
     * one point is tested as a single point.
     */
    private static boolean crosses(PointF[] points, PointF from, PointF to, float reach) {
        for (int i = 0; i < points.length; i++) {
            PointF a = points[i];
            PointF b = points[Math.min(i + 1, points.length - 1)];
            if (segmentDistance(a, b, from, to) <= reach) {
                return true;
            }
        }
        return false;
    }

    /**
     * Crossing segments are at distance 0; otherwise the nearest pair lies at an endpoint of one
     * of them, so the least of the four endpoint-to-segment distances is exact.
     */
    private static float segmentDistance(PointF a, PointF b, PointF c, PointF d) {
        if (intersect(a, b, c, d)) {
            return 0;
        }
        return Math.min(Math.min(pointDistance(a, c, d), pointDistance(b, c, d)), Math.min(pointDistance(c, a, b), pointDistance(d, a, b)));
    }

    /**
     * Strict signs mean segments that only touch or lie on one line do not count as crossing here;
     * segmentDistance then finds 0 through an endpoint anyway.
     */
    private static boolean intersect(PointF a, PointF b, PointF c, PointF d) {
        float d1 = cross(c, d, a);
        float d2 = cross(c, d, b);
        float d3 = cross(a, b, c);
        float d4 = cross(a, b, d);
        return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0));
    }

    /**
     * The cross product of o to p and o to q; its sign tells which side of the line through o and
     * p the point q lies on, and 0 means on it.
     */
    private static float cross(PointF o, PointF p, PointF q) {
        return (p.x - o.x) * (q.y - o.y) - (p.y - o.y) * (q.x - o.x);
    }

    /**
     * Projects p onto the segment, clamps to its ends and measures to that point. Example: a (0,
     * 0), b (10, 0), p (15, 3): t is 1.5, clamped to 1, so the distance is hypot(5, 3), about
     * 5.83. A segment of zero length measures to a.
     */
    private static float pointDistance(PointF p, PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared));
        return (float) Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
    }

    /**
     * Reports the colour the view shows under the touch.
     */
    private void onColorPickerTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // Only down, move and up pick a colour; cancel and other actions are ignored.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return;
        }
        // The touch is clamped to the view, so a drag past an edge reads the nearest edge pixel.
        int x = Math.max(0, Math.min(mView.getWidth() - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(mView.getHeight() - 1, (int) event.getY()));
        // The canvas is shifted so the touched view pixel lands on the 1 by 1 bitmap, and the
        // whole view is drawn into it without the control.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pixel);
        canvas.translate(-x, -y);
        draw(canvas, false);
        int color = pixel.getPixel(0, 0);
        if (mActionListener != null) {
            // The action listener may give back another colour, and the ImplListener hears the one
            // it returns.
            color = mActionListener.onColorPickerChanged(x, y, color);
        }
        if (mImplListener != null) {
            mImplListener.onColorPickerChanged(x, y, color);
        }
    }

    /**
     * Draws a lasso (or, for the rectangle type, a rectangle's corners); on lifting, the shown
     * objects inside it are selected.
     */
    private void onSelectionTouch(MotionEvent event) {
        PointF point = pagePoint(event, -1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLasso = new Path();
                mLasso.moveTo(point.x, point.y);
                mPoints.clear();
                mPoints.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // After stopTouch cleared the lasso, the rest of the touch is ignored.
                if (mLasso == null) {
                    return;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    PointF historical = pagePoint(event, i);
                    mLasso.lineTo(historical.x, historical.y);
                    mPoints.add(historical);
                }
                mLasso.lineTo(point.x, point.y);
                mPoints.add(point);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    ArrayList<SpenObjectBase> selected = enclosed();
                    mLasso = null;
                    mPoints.clear();
                    mTouchAction = -1;
                    // The press type is set for the selectObject call, so onSelectionChanged
                    // reports a selection made by dragging; it is reset afterwards in case no
                    // change is reported.
                    mSelectPressType = SpenNativeControl.PRESS_SELECTION;
                    mPageDoc.selectObject(selected);
                    mSelectPressType = SpenNativeControl.PRESS_APP;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTouch(true);
                break;
            default:
                break;
        }
        mView.invalidate();
    }

    private ArrayList<SpenObjectBase> enclosed() {
        // Starts the bounds at the first point and grows them over every point drawn.
        RectF bounds = new RectF(mPoints.get(0).x, mPoints.get(0).y, mPoints.get(0).x, mPoints.get(0).y);
        for (PointF point : mPoints) {
            bounds.union(point.x, point.y);
        }
        if (mSelectionInfo.type == SELECTION_TYPE_RECTANGLE) {
            // The rectangle type ignores the path's shape and takes objects lying wholly inside
            // the bounding box.
            return mPageDoc.findObjectInRect(255, bounds, true);
        }
        // A closed copy joins the last point to the first while leaving mLasso as drawn; the clip
        // is one unit bigger than the bounds on each side, so rounding to whole units keeps the
        // path's edge pixels.
        Path lasso = new Path(mLasso);
        lasso.close();
        Region region = new Region();
        region.setPath(lasso, new Region((int) Math.floor(bounds.left) - 1, (int) Math.floor(bounds.top) - 1,
                (int) Math.ceil(bounds.right) + 1, (int) Math.ceil(bounds.bottom) + 1));
        ArrayList<SpenObjectBase> selected = new ArrayList<>();
        for (SpenObjectBase object : mPageDoc.getObjectList(255)) {
            // Hidden objects are never selected by the lasso.
            if (object.isVisible() && inside(region, object)) {
                selected.add(object);
            }
        }
        return selected;
    }

    /**
     * A stroke whose points all lie in the region, another object whose rect's corners do.
     */
    private static boolean inside(Region region, SpenObjectBase object) {
        // Points are truncated to whole units before the region test.
        if (object instanceof SpenObjectStroke) {
            for (PointF point : ((SpenObjectStroke) object).getPoints()) {
                if (!region.contains((int) point.x, (int) point.y)) {
                    return false;
                }
            }
            return true;
        }
        // Only the four corners are tested, so an object counts as inside when they all are,
        // wherever the lasso runs between them.
        RectF r = object.getRect();
        return region.contains((int) r.left, (int) r.top) && region.contains((int) r.right, (int) r.top)
                && region.contains((int) r.right, (int) r.bottom) && region.contains((int) r.left, (int) r.bottom);
    }

    /**
     * A tap of the text tool on a text box edits it; a tap on hypertext where the view shows it
     * is told to the hypertext listener.
     */
    private void onTap(MotionEvent event) {
        if (mPageDoc == null) {
            return;
        }
        PointF point = pagePoint(event, -1);
        int action = getToolTypeAction(toolTypeOf(event));
        // Each object found with filter 2 is cast to a text box, and only the first found is used.
        ArrayList<SpenObjectBase> boxes = mPageDoc.findObjectAtPosition(2, point.x, point.y);
        if (boxes.isEmpty()) {
            return;
        }
        SpenObjectTextBox box = (SpenObjectTextBox) boxes.get(0);
        // Selecting with PRESS_TEXT makes onSelectionChanged hand the box to the control for
        // editing.
        if (action == ACTION_TEXT) {
            mSelectPressType = SpenNativeControl.PRESS_TEXT;
            mPageDoc.selectObject(box);
            mSelectPressType = SpenNativeControl.PRESS_APP;
        } else if (mHyperTextViewEnabled && (action == ACTION_GESTURE || action == 0) && mImplListener != null) {
            RectF rect = box.getRect();
            StaticLayout layout = SpenDrawLoopSurface.layoutText(box, true);
            // The tap is moved into the layout's coordinates by taking off the box's origin and
            // margins. Example: box at (100, 200) with margins 10, tap at (150, 250): the layout
            // is asked for vertical 40 and horizontal 40.
            int line = layout.getLineForVertical((int) (point.y - rect.top - box.getTopMargin()));
            int offset = layout.getOffsetForHorizontal(line, point.x - rect.left - box.getLeftMargin());
            for (SpenObjectTextBox.HyperTextSpanInfo span : box.getHyperText()) {
                // Spans run from startPos up to but not including endPos, and the first span
                // holding the offset is reported.
                if (offset >= span.startPos && offset < span.endPos) {
                    mImplListener.onHyperTextSelected(box.getText().substring(span.startPos, span.endPos), span.hyperTextType, box);
                    return;
                }
            }
        }
    }

    private class GestureListener implements SpenGestureDetector.Listener {
        @Override
        public void onZoomAnimationCompleted() {
            if (mImplListener != null) {
                mImplListener.onCompleleZoomAnimation();
            }
        }

        /**
         * The view scrolls for the gesture action, and for more than one finger while
         * multi-touch zooms.
         */
        @Override
        public boolean onCheckScrollCondition(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For more than one pointer only the multi-touch setting counts; for one, the view
            // scrolls only when the touch's own action is ACTION_GESTURE.
            if (e2.getPointerCount() > 1) {
                return getToolTypeAction(TOOL_MULTI_TOUCH) == ACTION_GESTURE;
            }
            return mTouchAction == ACTION_GESTURE;
        }

        @Override
        public boolean onFlick(int direction) {
            return mImplListener != null && mImplListener.onFlick(direction);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false leaves flings to the detector's own handling.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps are handled but never reported as consumed.
            onTap(e);
            return false;
        }

        /**
         * Not while a stroke is drawn or strokes are removed; in the page frame.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses are dropped while a stroke is drawn or strokes are removed, when long
            // press is off, or when nobody listens.
            if (mLongPressEnabled && mTouchAction != ACTION_STROKE && mTouchAction != ACTION_REMOVER && mImplListener != null) {
                inPageFrame(e, event -> {
                    mImplListener.onLongPressed(event);
                    return true;
                });
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are not handled here; setDoubleTapZoomable is passed to the detector.
            return false;
        }
    }

    // ---- hover and other motion ----

    /**
     * Drives smart scroll and the tool tip, then goes to the hover listener.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Every hover event goes to the detector first, for smart scroll.
        mGestureDetector.onHoverEvent(event);
        // Only a stylus hover changes the pointer icon.
        if (mToolTip.isEnabled() && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            showToolTip(event);
        }
        return mImplListener != null && mImplListener.onHover(mView, event);
    }

    /**
     * A mouse wheel scrolls the page, or zooms it around the pointer when wheel zoom is on.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_SCROLL) {
            return false;
        }
        float wheel = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        if (mMouseWheelZoomEnabled) {
            // Each wheel unit zooms by a factor of 1.1 around the pointer: 2 units give 1.21, and
            // -1 gives about 0.909.
            mViewCommon.zoom((float) Math.pow(1.1, wheel), event.getX(), event.getY());
        } else {
            // Each wheel unit is 48 dp, and the scroll uses the negated axis values: one unit at
            // density 2 calls scroll(0, -96).
            float step = 48 * mContext.getResources().getDisplayMetrics().density;
            mViewCommon.scroll(-event.getAxisValue(MotionEvent.AXIS_HSCROLL) * step, -wheel * step);
        }
        return true;
    }
}
