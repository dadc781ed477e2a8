/*
 * Java side of a natively backed painting view. The constructor creates the native object;
 * construct binds it to a surface or hardware-UI draw loop and builds the helpers (view common,
 * scroll bar, hover pointer, tool tip, gesture detector, zoom animation, wet-dry handler), and
 * close tears them down. Touch events pass through listeners, haptics, gestures and the scroll bar
 * before Native_onTouch, and each stroke is committed at once or deferred through the wet-dry
 * handler. Pen and eraser settings are cached separately so stylus buttons or the eraser tool can
 * swap them via setEraserPen. Private callbacks such as onZoom have no Java caller here; the
 * object hands itself to the native construct methods.
 */
package com.samsung.android.sdk.pen.engineimpl.paintingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.engine.SpenPaintingMirrorSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenSetPaintingDocListener;
import com.samsung.android.sdk.pen.engine.SpenZoomListener;
import com.samsung.android.sdk.pen.engineimpl.animation.SpenZoomAnimation;
import com.samsung.android.sdk.pen.engineimpl.display.SpenDisplay;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopHWUI;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engineimpl.gesture.SpenGestureDetector;
import com.samsung.android.sdk.pen.engineimpl.handler.SpenWetdryStrokeHandler;
import com.samsung.android.sdk.pen.engineimpl.haptic.SpenHapticSound;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;
import com.samsung.android.sdk.pen.engineimpl.pointericon.SpenHoverPointerIconWrapper;
import com.samsung.android.sdk.pen.engineimpl.tooltip.SpenToolTip;
import com.samsung.android.sdk.pen.engineimpl.viewCommon.SpenViewCommon;
import com.samsung.android.sdk.pen.engineimpl.widget.SpenScrollBar;
import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;
import com.samsung.android.sdk.pen.util.SPenLogInjector;
import com.samsung.android.spen.R;
import com.samsung.android.spen.libwrapper.MotionEventWrapper;
import com.samsung.android.spen.libwrapper.PointerIconWrapper;
import com.samsung.android.spen.libwrapper.ViewWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

public class SpenPaintingViewImpl implements SpenInPaintingViewInterface {

    private static final int CAPTURE_IMAGE = 256;

    private static final int CAPTURE_STROKE = 1;

    private static final int CAPTURE_TEXTBOX = 16;

    /**
     * Pan pixels per unit of scroll axis when mouse-wheel zoom is off; e.g. AXIS_VSCROLL 1.0
     * lowers pan.y by 5.
     */
    private static final float PAN_SCROLL_STEP = 5.0f;

    private static final float RULER_THRESHOLD = 100.0f;

    private static final String TAG = "SpenPaintingViewImpl";

    /**
     * In milliseconds. A down with tool action 2 arriving less than this long after the previous
     * up turns commit-stroke history off for that stroke.
     */
    private static final int WETDRY_TIME = 500;

    /**
     * Zoom ratio added per unit of AXIS_VSCROLL when mouse-wheel zoom is on; from 1.0, a wheel
     * value of -1 gives 0.95.
     */
    private static final float ZOOM_RATIO_STEP = 0.05f;

    private Bitmap mDepthBitmap;

    private BitmapDrawable mDepthDrawable;

    private SpenGestureDetector mGestureDetector;

    private SpenHoverPointerIconWrapper mHoverPointer;

    /**
     * Package-visible so the nested listener classes can forward long presses and zoom-animation
     * completion; it may be null, and every use here checks for that.
     */
    ImplListener mImplListener;

    /**
     * Package-visible for the wet-dry listener's commit guard. It is null until setPaintingDoc
     * succeeds, and the canvas width and height getters return 0 while it is null.
     */
    SpenPaintingDoc mPaintingDoc;

    private Bitmap mPaperBitmap;

    private BitmapDrawable mPaperDrawable;

    private SpenScrollBar mScroll;

    private SpenHapticSound mSpenHapticSound;

    private SpenZoomAnimation mSpenZoomAnimation;

    private SpenToolTip mToolTip;

    private SpenViewCommon mViewCommon;

    /**
     * Set to null at the start of close; other methods use it for resources, system services and
     * wrappers.
     */
    private Context mContext = null;
    private SpenDisplay mDisplay = null;

    private View mView = null;
    /**
     * Layout size recorded by onLayout; captureCurrentView refuses to run while either value is
     * zero.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Offset of the visible canvas frame inside the view, set by onZoom to half the unused width
     * or height. onTouchEvent subtracts it only for the post-touch listener.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;

    // part of real canvas
    private int mRtoCvsItstFrmWidth = 0;
    /**
     * onZoom sets this and the width above to the zoomed canvas size clamped to the screen size.
     * captureCurrentView uses them for a capture that is not the whole image.
     */
    private int mRtoCvsItstFrmHeight = 0;

    /**
     * Recomputed on each touch down and hover enter from how late the event is handled, but only
     * onHoverEvent acts on it, returning early while it is true. It starts true, so hover handling
     * stays off until one of those events recomputes it.
     */
    private boolean mIsSkipTouch = true;

    /**
     * Read by setPaintingDoc, so setPaperEnabled takes effect on the next document that is set.
     */
    private boolean mIsPaper = true;

    /**
     * Duration of the previous onTouchEvent in ms. It widens the late-event thresholds (600 ms for
     * a down, 100 ms for a hover enter).
     */
    private long mTouchProcessingTime = 0;

    /**
     * Set by setForceStretchView; when on, onZoom and the eraser pointer use the stretch size and
     * ratio instead of the plain canvas size.
     */
    private boolean mIsStretch = false;
    private int mStretchWidth = 0;
    private int mStretchHeight = 0;
    /**
     * Stretch size divided by canvas size on each axis. It starts at 1:1 and keeps its old value
     * on an axis whose canvas size is 0.
     */
    private PointF mStretchRatio = new PointF(1, 1);
    private ViewGroup mParentLayout = null;
    private SpenWetdryStrokeHandler mWetdryStrokeHandler = null;
    /**
     * Event time of the last up or cancel with tool action 2 while wet-dry is on; the next down is
     * compared against it.
     */
    private long mTouchUpTime = 0;

    /**
     * Copy of the last settings applied under the preload eraser pen name; setEraserPen restores
     * it when eraser mode turns on.
     */
    private SpenSettingPenInfo mEraserPenInfo = new SpenSettingPenInfo();
    /**
     * Copy of the last settings passed to setPenSettingInfo for any pen; restored when eraser mode
     * turns off.
     */
    private SpenSettingPenInfo mCurPenInfo = new SpenSettingPenInfo();
    /**
     * Whether the eraser settings are currently swapped in; setEraserPen returns early when asked
     * for the state already held.
     */
    private boolean mIsEraserPenEnable = false;

    private boolean mMouseWheelZoomEnabled = false;

    private SpenPaintingViewImpl$UpdateHandle mUpdateHandle = new SpenPaintingViewImpl$UpdateHandle(this);
    private SpenDrawLoopHWUI mSPenDrawLoopHWUI = null;
    private SpenDrawLoopSurface mSPenDrawLoopSurface = null;

    /**
     * Set when a stylus or mouse down hides the pointer drawable. While it is true, hovering
     * outside smart scroll restores the non-scroll icon. setHoverPointer clears it.
     */
    private boolean mIsSetDefaultIconOnTouchDown = false;

    /**
     * Whether the hover pointer helper has been given an enter. onHoverEvent uses it to turn the
     * first move out of the scroll region into a fresh HOVER_ENTER.
     */
    private boolean mIsHoverPointer = false;
    /**
     * Button state of the last hover event; eraser mode is re-evaluated only when it changes.
     */
    private int mPrevHoverButtonState = 0;

    /**
     * Tool type seen on the last hover enter; eraser mode is re-evaluated only when it changes.
     */
    private int mPrevHoverToolType = 0;
    /**
     * DEFAULT and NOT_SCROLL share 0. The four scroll codes run consecutively from 51 so
     * onHoverEvent can add a direction to the left code.
     */
    private final int PAINTINGVIEW_HOVER_ICON_DEFAULT = 0;
    private final int PAINTINGVIEW_HOVER_ICON_NOT_SCROLL = 0;
    private final int PAINTINGVIEW_HOVER_ICON_SCROLL_LEFT = 51;
    private final int PAINTINGVIEW_HOVER_ICON_SCROLL_UP = 52;
    private final int PAINTINGVIEW_HOVER_ICON_SCROLL_RIGHT = 53;
    private final int PAINTINGVIEW_HOVER_ICON_SCROLL_DOWN = 54;

    /**
     * Icon code last applied by setScrollHoverIcon, so repeated hover moves do not set the same
     * icon again.
     */
    private int mPrevScrollHoverIconType = 0;

    /**
     * Handle of the native painting object. 0 means it was never created or was released by close
     * or onDetachedFromWindow, and nearly every method checks it first. Package-visible for the
     * nested classes.
     */
    long nativePainting;

    /**
     * Creates only the native object and the display; construct must be called next, because the
     * helpers used by most other methods are built there. A zero handle from Native_init throws an
     * unchecked error with code 8.
     */
    public SpenPaintingViewImpl(int paintingsurfaceviewType, Context context, View view) {
        mView = view;
        mContext = context;

        nativePainting = Native_init(paintingsurfaceviewType);

        if (nativePainting == 0) {
            SpenError.ThrowUncheckedException(8, " : nativePainting must not be null");
        }
        mDisplay = new SpenDisplay(context);
    }

    /**
     * Binds the native object to the draw loop for the given type, then builds the helpers. A
     * failed native construct throws with the native error before any helper exists. The order
     * matters: mViewCommon is built before the gesture detector that takes it, and the scroll bar
     * before the hover pointer that takes it.
     */
    public void construct(int paintingsurfaceviewType) {
        Log.i(TAG, "construct type" + paintingsurfaceviewType);
        boolean ret = false;
        // type 0: surface view, otherwise hardware UI view
        if (paintingsurfaceviewType == 0) {
            mSPenDrawLoopSurface = new SpenDrawLoopSurface();
            ret = Native_constructSurfaceView(nativePainting, mContext, this, mSPenDrawLoopSurface, mDisplay.handle);
        } else {
            mSPenDrawLoopHWUI = new SpenDrawLoopHWUI(mView);
            ret = Native_constructView(nativePainting, mContext, this, mSPenDrawLoopHWUI, mDisplay.handle);
        }
        if(ret != true) {
            SpenError.ThrowUncheckedException(SpenError.getError());
            return;
        }

        // SpenViewCommon wraps the native view-common handle and backs most pen, zoom, pan and
        // tool-action getters and setters here.
        mViewCommon = new SpenViewCommon(mContext, Native_getViewCommon(nativePainting));
        mViewCommon.construct();

        mSpenHapticSound = new SpenHapticSound(mContext);
        mScroll = new SpenScrollBar(mContext);
        mHoverPointer = new SpenHoverPointerIconWrapper(mContext, mScroll);
        mToolTip = new SpenToolTip(mContext);
        mGestureDetector = new SpenGestureDetector(mContext, this.mViewCommon);
        mGestureDetector.setGestureListener(new SpenPaintingViewImpl$OnGestureDetectorListener(this));
        // Double-tap zoom starts enabled in the gesture detector at a 1.5 scale.
        mGestureDetector.setDoubleTapZoomable(true);
        mGestureDetector.setDoubleTapZoomScale(1.5f);
        // Zoom animation steps call back into setZoom, and wet-dry commits call
        // Native_commitStroke; both go through nested listeners holding this instance.
        mSpenZoomAnimation = new SpenZoomAnimation(new SpenPaintingViewImpl$OnZoomAnimationListener(this));
        mWetdryStrokeHandler = new SpenWetdryStrokeHandler();
        mWetdryStrokeHandler.setListener(new SpenPaintingViewImpl$OnWetdryStrokeHandlerListener(this));

        // to show background image by default
        mIsPaper = true;
    }

    public void setImplListener(ImplListener implListener) {
        mImplListener = implListener;
    }

    public void setSetPaintingDocListener(SpenSetPaintingDocListener listener) {
        mViewCommon.setSetPaintingDocListener(listener);
    }

    /**
     * Releases native and Java helpers. For type 0 the native object is finalized here. For other
     * types only the draw loop is closed, and its reference is kept while the view is still
     * attached. Either way nativePainting becomes 0, which turns the guarded methods into no-ops.
     */
    public void close(int paintingsurfaceviewType, long mInTextHandle) {
        Log.i(TAG, "close type" + paintingsurfaceviewType);
        this.mContext = null;

        if (nativePainting != 0) {
            if (paintingsurfaceviewType == 0) {
                Native_finalize(nativePainting);
                mSPenDrawLoopSurface.close();
            } else {
                if (mSPenDrawLoopHWUI != null) {
                    mSPenDrawLoopHWUI.close();
                    // The reference is dropped only once the view is detached; otherwise
                    // getDrawLoopHWUI still returns the closed loop.
                    if (!mView.isAttachedToWindow()) {
                        mSPenDrawLoopHWUI = null;
                    }
                }
            }
            nativePainting = 0;
        }

        mSpenHapticSound.close();
        if (mWetdryStrokeHandler != null) {
            mWetdryStrokeHandler.close();
            mWetdryStrokeHandler = null;
        }
        mScroll.close();

        mParentLayout = null;

        // The hovering icon is removed before the pointer helper itself is closed.
        mHoverPointer.removeHoveringIcon();
        mHoverPointer.close();

        if (mSpenZoomAnimation != null) {
            mSpenZoomAnimation.close();
            mSpenZoomAnimation = null;
        }
        mToolTip.close();
        mPaperBitmap = null;
        mPaperDrawable = null;
        mDepthBitmap = null;
        mDepthDrawable = null;

        if (mGestureDetector != null) {
            mGestureDetector.close();
            mGestureDetector = null;
        }

        if (mDisplay != null) {
            mDisplay.close();
        }
        mDisplay = null;

        if (mViewCommon != null) {
            mViewCommon.close();
            mViewCommon = null;
        }
    }

    /**
     * Caches the requested pen, cancels any stroke in progress, then applies the settings. A
     * nonzero sizeLevel overrides info.size with the size converted for that pen name, and writes
     * it into the caller's object. Settings with the preload eraser name are also copied into
     * mEraserPenInfo, so the eraser button can restore them later.
     */
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        if (nativePainting == 0 || info == null) {
            return;
        }

        if (info.sizeLevel != 0) {
            info.size = SpenPenSizeUtil.convertSizeLevelToSize(mContext, info.name, info.sizeLevel);
            Log.i(TAG, "setPenSettingInfo size2=" + info.size);
        }
        mCurPenInfo.name = info.name;
        mCurPenInfo.color = info.color;
        mCurPenInfo.size = info.size;
        mCurPenInfo.sizeLevel = info.sizeLevel;
        mCurPenInfo.isCurvable = info.isCurvable;
        mCurPenInfo.advancedSetting = info.advancedSetting;
        mCurPenInfo.particleDensity = info.particleDensity;

        if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Eraser")) {
            mEraserPenInfo.name = info.name;
            mEraserPenInfo.color = info.color;
            mEraserPenInfo.size = info.size;
            mEraserPenInfo.sizeLevel = info.sizeLevel;
            mEraserPenInfo.isCurvable = info.isCurvable;
            mEraserPenInfo.advancedSetting = info.advancedSetting;
            mEraserPenInfo.particleDensity = info.particleDensity;
        }
        // Cancel the stroke that was being drawn before changing.
        Native_cancelStroke(nativePainting);

        applyPenSettingInfo(info);
    }

    /**
     * Pushes pen settings to the hover pointer, the native eraser flag, view common, haptics and
     * the listener; setPenSettingInfo and setEraserPen both use it. It returns early when the live
     * native settings already equal info by isEqual, so identical settings cause no work and no
     * listener call.
     */
    private void applyPenSettingInfo(SpenSettingPenInfo info) {
        if (isEqual(getPenSettingInfo(), info)) {
            return;
        }
        // Set tool tip image (action 5 is the color picker)
        if (isToolTipEnabled() && getToolTypeAction(1) != 5
                && getToolTypeAction(2) != 5
                && getToolTypeAction(4) != 5
                && getToolTypeAction(3) != 5) {
            // With no tool type on action 5, the pointer shows the pen's own drawable. The pen
            // hover point is set only when the stylus tool type (2) has action 2 or 8.
            mHoverPointer.setPointerDrawable(mToolTip, info.name, info.color, info.size);
            if ((getToolTypeAction(2) == 2)
                    || (getToolTypeAction(2) == 8)) {
                mHoverPointer.setPenHoverPoint(info.name);
            }
        } else if (isToolTipEnabled()
                && mHoverPointer != null
                && (info.name
                        .compareTo("com.samsung.android.sdk.pen.pen.preload.Eraser") == 0)) {
            // Even with some tool on action 5, an eraser pen keeps its own drawable and hover
            // point.
            mHoverPointer.setPointerDrawable(mToolTip, info.name, info.color, info.size);
            mHoverPointer.setPenHoverPoint(info.name);
        } else if ((isToolTipEnabled() && mHoverPointer != null)
                || (getToolTypeAction(1) == 5)
                || (getToolTypeAction(2) == 5)
                || (getToolTypeAction(3) == 5)) {
            // Otherwise the color-picker image is shown with no hover point. This branch is also
            // taken with tool tips off when the finger, stylus or mouse tool type (1, 2, 3) is on
            // action 5.
            mHoverPointer.setPointerDrawable(mToolTip.getDrawableSpoidImage());
            mHoverPointer.setPenHoverPoint(null);

        }
        // onTouchEvent posts the wet-dry message with what 0 (the obtainMessage default). A stroke
        // still waiting on it is committed now, so it finishes with the old pen.
        if (mWetdryStrokeHandler.hasMessages(0)) {
            mWetdryStrokeHandler.removeMessages(0);
            Native_commitStroke(nativePainting);
        }

        Native_setEraserEnabled(nativePainting, info.name, info.isEraserEnabled);
        mViewCommon.setPenSettingInfo(info.name, info.color, info.size, info.isCurvable,
                info.advancedSetting, info.particleDensity);
        Log.d(TAG, "[paintingSurfaceView] =================================================");
        Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo name=" + info.name);
        Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo size=" + info.size);
        Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo sizeLevel=" + info.sizeLevel);
        Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo color=" + Integer.toHexString(info.color));
        Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo isCurvable=" + info.isCurvable);
        Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo isEraserEnabled=" + info.isEraserEnabled);
        Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo particleDensity=" + Integer.toHexString(info.particleDensity));
        Log.d(TAG, "[paintingSurfaceView] =================================================");

        // Let haptic know the pen is changed
        if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ColoredPencil")) {
            // Colored pencil haptics follow particle density instead of pen size.
            mSpenHapticSound.setPenSize(info.name, mViewCommon.getPenParticleDensity());
        } else {
            mSpenHapticSound.setPenSize(info.name, mViewCommon.getPenSize());
        }

        if (mImplListener != null) {
            mImplListener.onPenChanged(info);
        }
    }

    /**
     * Builds a fresh object from the live view-common and native settings. Only sizeLevel comes
     * from a cache: the eraser cache for the eraser name, the current-pen cache otherwise. Returns
     * null once the native object is gone.
     */
    public SpenSettingPenInfo getPenSettingInfo() {
        if (nativePainting == 0) {
            return null;
        }

        SpenSettingPenInfo result = new SpenSettingPenInfo();
        result.name = mViewCommon.getPenStyle();
        result.size = mViewCommon.getPenSize();
        result.color = mViewCommon.getPenColor();
        result.isCurvable = mViewCommon.isPenCurveEnabled();
        result.advancedSetting = mViewCommon.getAdvancedPenSetting();
        result.isEraserEnabled = Native_isEraserEnabled(nativePainting);
        result.particleDensity = mViewCommon.getPenParticleDensity();

        if (result.name.equals("com.samsung.android.sdk.pen.pen.preload.Eraser")) {
            result.sizeLevel = mEraserPenInfo.sizeLevel;
        } else {
            result.sizeLevel = mCurPenInfo.sizeLevel;
        }

        return result;
    }

    /**
     * Only a stylus (tool type 2) change refreshes the hover pointer, and only with tool tips on;
     * the scroll bar and view common receive every change.
     */
    public void setToolTypeAction(int toolType, int action) {
        if (toolType == 2 && isToolTipEnabled()) {
            setHoverPointer(action);
        }
        mScroll.setToolTypeAction(toolType, action);
        mViewCommon.setToolTypeAction(toolType, action);
    }

    /**
     * Picks the stylus hover drawable by action: 2 uses the current pen's drawable and hover
     * point, 3 the eraser image at the current eraser size, 5 the color-picker image, and anything
     * else no drawable. The touch-down icon flag is cleared first.
     */
    private void setHoverPointer(int action) {
        mIsSetDefaultIconOnTouchDown = false;
        if (action == 2) {
            mHoverPointer.setPointerDrawable(mToolTip, mViewCommon.getPenStyle(),
                    mViewCommon.getPenColor(), mViewCommon.getPenSize());
            mHoverPointer.setPenHoverPoint(mViewCommon.getPenStyle());
        } else if (action == 3) {
            SpenSettingEraserInfo info = getEraserSettingInfo();
            if (info != null) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(info.size));
                mHoverPointer.setPenHoverPoint(null);
            }
        } else if (action == 5) {
            mHoverPointer.setPointerDrawable(mToolTip.getDrawableSpoidImage());
            mHoverPointer.setPenHoverPoint(null);
        } else {
            mHoverPointer.setPointerDrawable(null);
            mHoverPointer.setPenHoverPoint(null);
        }
    }

    public int getToolTypeAction(int toolType) {
        return mViewCommon.getToolTypeAction(toolType);
    }

    /**
     * Both canvas dimensions come from the document, so they are 0 until a document is set.
     */
    public int getCanvasWidth() {
        if (nativePainting == 0 || mPaintingDoc == null) {
            return 0;
        }
        return mPaintingDoc.getWidth();
    }

    public int getCanvasHeight() {
        if (nativePainting == 0 || mPaintingDoc == null) {
            return 0;
        }
        return mPaintingDoc.getHeight();
    }

    public void closeControl() {
        return;
    }

    /**
     * Synchronized on this instance, like getPaintingDoc and setScreenOrientation. Null clears
     * view common's document and returns false, and the same document returns true without
     * reloading. Otherwise the document is stored, pen sound is re-registered and the paper depth
     * map set, then view common takes the document; on failure the field goes back to null and
     * false is returned. On success the paper texture is applied when enabled, and the listener
     * hears the document is complete.
     */
    public synchronized boolean setPaintingDoc(SpenPaintingDoc paintingDoc, boolean newLayout) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return false;
        }

        if (paintingDoc == null) {
            Log.e(TAG, "setPaintingDoc is closed");
            mViewCommon.setPaintingDoc(null, newLayout);
            mPaintingDoc = null;
            return false;
        }

        if (paintingDoc.equals(mPaintingDoc)) {
            Log.e(TAG, "setPaintingDoc is same");
            return true;
        }

        mPaintingDoc = paintingDoc;

        // Re-register callback for Pensound
        mSpenHapticSound.registerPensoundSolution();

        mDepthDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.paper_kent_depthmap);
        mDepthBitmap = mDepthDrawable.getBitmap();
        Native_setPaperDepthMap(nativePainting, mDepthBitmap);

        if (!mViewCommon.setPaintingDoc(paintingDoc, newLayout)) {
            Log.e(TAG, "setPaintingDoc failed");
            mPaintingDoc = null;
            return false;
        }

        // Use the paper texture as the sketch image when paper is enabled
        if (mIsPaper) {
            mPaperDrawable = null;
            mPaperDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.paper_kent);
            mPaperBitmap = null;
            mPaperBitmap = mPaperDrawable.getBitmap();

            // Coloring foreground is enabled and the paper bitmap goes to sketch layer 3 at alpha
            // 100.
            setColoringForegroundEnabled(true);
            setSketchImage(mPaperBitmap, 3, 100);
        }
        onPaintingDocCompleted(0);
        return true;
    }

    public synchronized SpenPaintingDoc getPaintingDoc() {
        return this.mPaintingDoc;
    }

    public void setZoomListener(SpenZoomListener listener) {
        mViewCommon.setZoomListener(listener);
    }

    /**
     * Returns false without a native painting or when the mirror has no native handle.
     */
    public boolean setPaintingMirrorSurfaceView(SpenPaintingMirrorSurfaceView mirrorSurface) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return false;
        }

        if (mirrorSurface.getNativeHandle() == 0) {
            Log.e(TAG, "Native Dex canvas is null!");
            return false;
        }

        return Native_setPaintingMirrorView(nativePainting, mirrorSurface.getNativeHandle());
    }

    public long getNativeHandle() {
        return 0;
    }

    public void setZoomable(boolean enabled) {
        mViewCommon.setZoomable(enabled);
    }

    public boolean isZoomable() {
        return mViewCommon.isZoomable();
    }

    /**
     * View common takes the ratio first, then the focus point.
     */
    public void setZoom(float x, float y, float ratio) {
        mViewCommon.setZoomScale(ratio, x, y);
    }

    public float getZoomRatio() {
        return mViewCommon.getZoomScale();
    }

    public boolean setMaxZoomRatio(float maxRatio) {
        return mViewCommon.setMaxZoomScale(maxRatio);
    }

    public float getMaxZoomRatio() {
        return mViewCommon.getMaxZoomScale();
    }

    public boolean setMinZoomRatio(float minRatio) {
        return mViewCommon.setMinZoomScale(minRatio);
    }

    public float getMinZoomRatio() {
        return mViewCommon.getMinZoomScale();
    }

    public void setPan(PointF point) {
        mViewCommon.setPan(point);
    }

    public void setMargin(float left, float top, float right, float bottom) {
        mViewCommon.setMargin(left, top, right, bottom);
    }

    public PointF getPan() {
        return mViewCommon.getPan();
    }

    public void setBlankColor(int color) {
        mViewCommon.setBlankColor(color);
    }

    public int getBlankColor() {
        return mViewCommon.getBlankColor();
    }

    /**
     * Order per event: pen swap and late-touch bookkeeping on a down, the pre-touch listener
     * (which can consume the event), haptics, the gesture detector and scroll bar, wet-dry setup,
     * the native touch, stroke commit and pen restore on an up, then the post-touch listener with
     * shifted coordinates. Returns false only with no native painting or for a down with the
     * secondary button; otherwise true.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (nativePainting == 0) {
            return false;
        }
        // A down carrying only BUTTON_SECONDARY (0x02) is left unhandled, so none of the later
        // steps see it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getButtonState() == 0x02) {
            return false;
        }

        int toolAction = getToolTypeAction(event.getToolType(0));
        mView.invalidate(0, 0, 0, 0);
        int action = (event.getAction() & MotionEvent.ACTION_MASK);

        if (action == MotionEventWrapper.ACTION_PEN_DOWN) {
            SPenLogInjector.insertLog(mContext, "P001", mContext.getPackageName());
        }

        if (action == MotionEvent.ACTION_DOWN) {
            String penName = mViewCommon.getPenStyle();
            // A stylus or mouse down with tool action 2 or 8 on a non-eraser pen hides the pointer
            // drawable. The flag lets onHoverEvent restore the non-scroll icon later.
            if ((event.getToolType(0) == 2
                    || event.getToolType(0) == 3)
                    && (toolAction == 2 || toolAction == 8)
                    && penName != null && !penName.equals("com.samsung.android.sdk.pen.pen.preload.Eraser")) {

                mHoverPointer.setPointerDrawable(null);
                mIsSetDefaultIconOnTouchDown = true;
            }
            // A down handled more than 600 ms plus the previous processing time after its down
            // time is marked skipped. E.g. if the last event took 50 ms, a down handled 700 ms
            // late is skipped and one 620 ms late is not.
            long diffTime = SystemClock.uptimeMillis() - event.getDownTime();
            mIsSkipTouch = diffTime > (600 + mTouchProcessingTime);

            if (mIsSkipTouch) {
                Log.v(TAG, "skiptouch action = " + action
                        + " eventTime = " + event.getEventTime()
                        + " downTime = " + event.getDownTime()
                        + " systemTime = " + SystemClock.uptimeMillis()
                        + " diffTime = " + diffTime
                        + " mTouchProcessingTime = " + mTouchProcessingTime);
            }
            // The end of this call sets it again, unless the pre-touch listener consumes the
            // event, in which case it stays 0.
            mTouchProcessingTime = 0;
        } else if (action == MotionEventWrapper.ACTION_PEN_DOWN) {
            // ACTION_PEN_DOWN swaps in the eraser settings; ACTION_PEN_UP below restores the
            // current pen.
            setEraserPen(true);
        }

        long time00 = SystemClock.uptimeMillis();
        Log.v(TAG, "Performance touch process start");

        if (mImplListener != null && mImplListener.onPreTouchView(mView, event)) {
            Log.v(TAG, "Performance pretouch listener has consumed action = " + action);
            return true;
        }

        long time01 = SystemClock.uptimeMillis();

        // Haptics run only for single-pointer events.
        if (event.getPointerCount() == 1) {
            mSpenHapticSound.onTouchHaptic(event, toolAction);
        }

        // For zoomable or pan or smart scroll
        mGestureDetector.onTouchEvent(event);
        mScroll.onTouch(event);

        // For a wet-dry down with tool action 2, history is enabled and any pending deferred
        // commit is removed. History is then turned off again if the last up was under WETDRY_TIME
        // ago. E.g. an up at 1000 and a down at 1300 gives 300 < 500, so the new stroke runs with
        // commit-stroke history off.
        if (Native_isWetdryEnabled(nativePainting) && action == MotionEvent.ACTION_DOWN
                && toolAction == 2) {
            Log.v(TAG, "WETDRY ACTION_DOWN down= " + event.getEventTime() + ", up= " + mTouchUpTime);
            Native_setCommitStrokeHistoryEnabled(nativePainting, true);
            mWetdryStrokeHandler.removeMessages(0);

            if (event.getEventTime() - mTouchUpTime < WETDRY_TIME) {
                Log.v(TAG, "WETDRY Continues strokes");
                Native_setCommitStrokeHistoryEnabled(nativePainting, false);
            }
        }

        // Native code receives the raw view coordinates; only the post-touch listener sees shifted
        // ones.
        Native_onTouch(nativePainting, event, event.getToolType(0));

        // On up, cancel or pen up with tool action 2, the stroke is committed at once. With
        // wet-dry on, a message carrying the up time goes to the wet-dry handler instead, and a
        // down within WETDRY_TIME removes it again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEventWrapper.ACTION_PEN_UP) {
            if (toolAction == 2) {
                if (Native_isWetdryEnabled(nativePainting)) {
                    mTouchUpTime = event.getEventTime();
                    Log.v(TAG, "WETDRY ACTION_UP/CANCEL time= " + mTouchUpTime);

                    Message msg = mWetdryStrokeHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putLong("time", mTouchUpTime);
                    msg.setData(data);
                    mWetdryStrokeHandler.sendMessage(msg);
                } else {
                    Native_commitStroke(nativePainting);
                }
            }
        }

        if (action == MotionEventWrapper.ACTION_PEN_UP) {
            setEraserPen(false);
        }

        long time02 = SystemClock.uptimeMillis();

        // The frame offset is subtracted for the post-touch listener and added back before
        // returning, so the event ends at its original location.
        event.offsetLocation(-mScreenStartX, -mScreenStartY);
        if (mImplListener != null) {
            mImplListener.onTouchView(mView, event);
        }
        long time03 = SystemClock.uptimeMillis();
        // Feeds the skip threshold of the next touch down and hover enter.
        mTouchProcessingTime = SystemClock.uptimeMillis() - time00;
        Log.v(TAG, "Performance touch process end total = " + (SystemClock.uptimeMillis() - time00)
                + " ms pretouch = " + (time01 - time00) + " ms spenview = " + (time02 - time01)
                + " ms posttouch = " + (time03 - time02) + " ms action = " + action);

        event.offsetLocation(mScreenStartX, mScreenStartY);
        return true;
    }

    /**
     * Handles only ACTION_SCROLL from pointer-class sources. With mouse-wheel zoom on, the zoom
     * ratio at the cursor changes by ZOOM_RATIO_STEP per axis unit (ratio 1.0 with vscroll 1 gives
     * 1.05). Otherwise the view pans by PAN_SCROLL_STEP per unit (vscroll 1, hscroll 0 lowers
     * pan.y by 5). Returns true for every event, even ignored ones.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        int source = event.getSource();
        if ((source & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                        Log.v(TAG, "ACTION_SCROLL:Zoom Out = " + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    } else {
                        Log.v(TAG, "ACTION_SCROLL:Zoom In = " + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    }
                    if (mMouseWheelZoomEnabled) {
                        setZoom(event.getX(), event.getY(), getZoomRatio()
                                + ZOOM_RATIO_STEP * event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    } else {
                        PointF pan = getPan();
                        if (pan != null) {
                            pan.x -= (event.getAxisValue(MotionEvent.AXIS_HSCROLL) * PAN_SCROLL_STEP);
                            pan.y -= (event.getAxisValue(MotionEvent.AXIS_VSCROLL) * PAN_SCROLL_STEP);
                            setPan(pan);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the commit runs later on
     * that thread. It is skipped if the native object has been released by then.
     */
    public void invokeUiThread() {
        Log.d(TAG, "InvokeUiThread");
        new Handler().post(new Runnable() {
            public void run() {
                if (nativePainting != 0) {
                    Native_commitStroke(nativePainting);
                }
            }
        });
    }

    /**
     * Order: gesture detector first, then eraser-mode toggles from tool type and button state, the
     * late-event skip check, the smart-scroll icon choice, and finally forwarding to the hover
     * pointer. Returns false only while the gesture detector is null, before construct or after
     * close.
     */
    public boolean onHoverEvent(MotionEvent event) {
        if (mGestureDetector == null)
            return false;
        // For scroll bar cursor
        mGestureDetector.onHoverEvent(event);

        int action = event.getAction();

        // Toggle eraser feature icon
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            // Only a change of tool type re-evaluates eraser mode: TOOL_TYPE_ERASER (4) turns it
            // on, any other type turns it off.
            int toolType = event.getToolType(0);
            if (mPrevHoverToolType != toolType) {
                mPrevHoverToolType = toolType;
                // Set hardkey(toggle) state of pen icon
                setEraserPen(event.getToolType(0) == 4);
            }
        }
        // Leaving resets eraser mode, forgets the button state and restores the default icon.
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            setEraserPen(false);
            mPrevHoverButtonState = 0;
            setDefaultHoverIcon(event.getToolType(0));
        } else {
            // Below API 23 the eraser button is taken to be BUTTON_SECONDARY. The whole button
            // state is compared, so eraser mode turns on only when that button is the only one
            // pressed.
            int PEN_ERASER_BUTTON = MotionEvent.BUTTON_STYLUS_PRIMARY;
            if (Build.VERSION.SDK_INT < 23) {
                PEN_ERASER_BUTTON = MotionEvent.BUTTON_SECONDARY;
            }

            int hoverButtonState = event.getButtonState();
            if (hoverButtonState != mPrevHoverButtonState) {
                setEraserPen(hoverButtonState == PEN_ERASER_BUTTON);
            }
            // Set hardkey(toggle) state of pen icon
            mPrevHoverButtonState = hoverButtonState;
        }

        // Hover enter measures from event time rather than down time, with a 100 ms base. E.g.
        // with 20 ms previous processing, an enter handled 150 ms late gives 150 > 120, so hover
        // handling is skipped until the next enter or touch down.
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            long diffTime = SystemClock.uptimeMillis() - event.getEventTime();
            mIsSkipTouch = diffTime > (100 + mTouchProcessingTime);
            if (mIsSkipTouch) {
                Log.d(TAG, "skiptouch hover action = " + action
                        + " eventTime = " + event.getEventTime()
                        + " downTime = " + event.getDownTime()
                        + " systemTime = " + SystemClock.uptimeMillis()
                        + " diffTime = " + diffTime);
            }
        }

        if (mIsSkipTouch) {
            return true;
        }

        // A smart-scroll direction d >= 0 becomes icon code 51 + d, so 0 to 3 select left, up,
        // right and down. A negative value means no smart scroll.
        boolean isPositionOnScroll = mGestureDetector.isPointInScrollRegion((int) event.getX(), (int) event.getY());
        int smartScroll = mGestureDetector.getSmartScrollDirection(event);
        if (smartScroll >= 0) {
            int hoverIconType = smartScroll + PAINTINGVIEW_HOVER_ICON_SCROLL_LEFT;
            setScrollHoverIcon(event.getToolType(0), hoverIconType);
        } else {
            // Outside smart scroll, the non-scroll icon is restored only after a touch down hid
            // the pointer. The cached code is reset to 0 either way, so the next scroll icon is
            // always applied.
            if (mIsSetDefaultIconOnTouchDown) {
                setScrollHoverIcon(event.getToolType(0), PAINTINGVIEW_HOVER_ICON_NOT_SCROLL);
            }
            mPrevScrollHoverIconType = PAINTINGVIEW_HOVER_ICON_DEFAULT;
        }

        // Exit always forwards and clears the flag, and an enter outside the scroll region
        // forwards and sets it. Inside the scroll region nothing is forwarded. The first move back
        // out is rewritten to HOVER_ENTER, which changes the caller's event.
        if (action == MotionEvent.ACTION_HOVER_EXIT) {
            mIsHoverPointer = false;
            mHoverPointer.onHoverEvent(event);
        } else if (action == MotionEvent.ACTION_HOVER_ENTER && !isPositionOnScroll) {
            mIsHoverPointer = true;
            mHoverPointer.onHoverEvent(event);
        } else if (isPositionOnScroll) {
            if (mIsHoverPointer) {
                mIsHoverPointer = false;
            }
        } else {
            if (!mIsHoverPointer && !isPositionOnScroll) {
                mIsHoverPointer = true;
                event.setAction(MotionEvent.ACTION_HOVER_ENTER);
            }
            mHoverPointer.onHoverEvent(event);
        }
        return true;
    }

    /**
     * Acts only when the code differs from the last one. Code 0 restores the default icon, 51 to
     * 54 set the stylus scroll icons, and other codes only update the cache.
     */
    private void setScrollHoverIcon(int toolType, int iconType) {
        if (mPrevScrollHoverIconType != iconType) {
            mPrevScrollHoverIconType = iconType;
            switch (iconType) {
                case PAINTINGVIEW_HOVER_ICON_DEFAULT:
                    setDefaultHoverIcon(toolType);
                    break;
                case PAINTINGVIEW_HOVER_ICON_SCROLL_LEFT:
                    mHoverPointer.setHoveringSpenIcon(toolType, PointerIconWrapper.TYPE_STYLUS_SCROLL_LEFT);
                    break;
                case PAINTINGVIEW_HOVER_ICON_SCROLL_UP:
                    mHoverPointer.setHoveringSpenIcon(toolType, PointerIconWrapper.TYPE_STYLUS_SCROLL_UP);
                    break;
                case PAINTINGVIEW_HOVER_ICON_SCROLL_RIGHT:
                    mHoverPointer.setHoveringSpenIcon(toolType, PointerIconWrapper.TYPE_STYLUS_SCROLL_RIGHT);
                    break;
                case PAINTINGVIEW_HOVER_ICON_SCROLL_DOWN:
                    mHoverPointer.setHoveringSpenIcon(toolType, PointerIconWrapper.TYPE_STYLUS_SCROLL_DOWN);
                    break;
            }
        }
    }

    /**
     * The stylus (tool type 2) gets the stylus default icon; every other tool type is given the
     * raw icon type 1000.
     */
    private void setDefaultHoverIcon(int toolType) {
        if (toolType == 2) {
            mHoverPointer.setHoveringSpenIcon(toolType, PointerIconWrapper.TYPE_STYLUS_DEFAULT);
        } else {
            mHoverPointer.setHoveringSpenIcon(toolType, 1000);
        }
    }

    /**
     * Records the laid-out size and passes it to the scroll bar and view common. Once the native
     * object is gone, later sizes are not recorded.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (nativePainting == 0) {
            return;
        }
        // the width and height of the SpenSurfaceView after layout
        int width = right - left;
        int height = bottom - top;

        mScreenWidth = width;
        mScreenHeight = height;
        mScroll.setScreenSize(width, height);
        mViewCommon.setScreenSize(width, height);
    }

    /**
     * Adds the scroll bar once as a sibling in the view's parent and remembers that parent; the
     * cast requires the parent to be a ViewGroup.
     */
    public void onAttachedToWindow() {
        Object pParent = mView.getParent();
        if (pParent != null) {
            if (mScroll.getParent() == null) {
                ((ViewGroup) pParent).addView(mScroll);
            }
        }
        mParentLayout = (ViewGroup) pParent;
    }

    /**
     * Acts only on the hardware-UI path while the handle is live: it notifies the draw loop and
     * zeroes nativePainting, after which the guarded methods become no-ops. Close zeroes the
     * handle first, so after close this does nothing.
     */
    public void onDetachedFromWindow(long value) {
        Log.d(TAG, " onDetachedFromWindow() nativePainting=" + nativePainting);

        if (mSPenDrawLoopHWUI != null && nativePainting != 0) {
            mSPenDrawLoopHWUI.onViewDetachedFromWindow();

            mSPenDrawLoopHWUI = null;
            nativePainting = 0;
        }
    }

    public void update() {
        if (nativePainting != 0) {
            Native_update(nativePainting);
        }
    }

    /**
     * Passes the entries and their count to native code; null or empty input is only logged.
     */
    public void updateUndo(SpenPaintingDoc.HistoryUpdateInfo[] historyInfo) {
        if (nativePainting != 0) {
            if (historyInfo == null || historyInfo.length == 0) {
                Log.e(TAG, "The parameter 'userDataList' cannot be null.");
            } else {
                Native_updateUndo(nativePainting, historyInfo, historyInfo.length);
            }
        }
    }

    public void updateRedo(SpenPaintingDoc.HistoryUpdateInfo[] historyInfo) {
        if (nativePainting != 0) {
            if (historyInfo == null || historyInfo.length == 0) {
                Log.e(TAG, "The parameter 'userDataList' cannot be null.");
            } else {
                Native_updateRedo(nativePainting, historyInfo, historyInfo.length);
            }
        }
    }

    /**
     * All four background setters throw an unchecked error with code 13.
     */
    public void setBackground(Drawable background) {
        SpenError.ThrowUncheckedException(13, " : setBackground not supported");
    }

    public void setBackgroundDrawable(Drawable drawable) {
        SpenError.ThrowUncheckedException(13, " : setBackgroundDrawable not supported");
    }

    public void setBackgroundColor(int color) {
        SpenError.ThrowUncheckedException(13, " : setBackgroundColor not supported");
    }

    public void setBackgroundResource(int resid) {
        SpenError.ThrowUncheckedException(13, " : setBackgroundResource not supported");
    }

    /**
     * Captures the canvas at document size, then scales both sides by scaleX; e.g. 1000x800 at 0.5
     * gives 500x400. A native failure returns null. Any exception, including zero sizes before a
     * document is set, becomes an unchecked error with code 2.
     */
    public Bitmap capturePage(float scaleX, int paintingObject) {
        Bitmap bitmap = null;

        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }
        try {
            int canvasWidth = getCanvasWidth();
            int canvasHeight = getCanvasHeight();
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

            if (Native_capturePage(nativePainting, bitmap, paintingObject)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (canvasWidth * scaleX),
                        (int) (canvasHeight * scaleX), true);
            } else {
                bitmap = null;
            }
        } catch (Throwable ex) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }
        return bitmap;
    }

    /**
     * A whole-image capture uses the view size; otherwise it uses the visible frame size from
     * onZoom. Throws code 4 before the first layout and code 2 if bitmap creation fails; a native
     * failure returns null.
     */
    public Bitmap captureCurrentView(boolean isWholeImage) {
        Bitmap bitmap = null;

        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }

        if (mScreenWidth == 0 || mScreenHeight == 0) {
            Log.e(TAG, "Not yet to create view");
            SpenError.ThrowUncheckedException(4, " : ScreenWidth or ScreenHeight is zero.");
            return null;
        }

        try {
            if (!isWholeImage) {
                bitmap = Bitmap.createBitmap(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight,
                        Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
            }
            if (!Native_captureCurrentView(nativePainting, bitmap, isWholeImage)) {
                bitmap = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }
        return bitmap;
    }

    public boolean setTransparentBackgroundImage(Bitmap image, int type) {
        if (nativePainting == 0) {
            return false;
        }
        return Native_setTransparentBackgroundImage(nativePainting, image, type);
    }

    public boolean setTransparentBackgroundColor(boolean isTransparent, int color) {
        if (nativePainting == 0) {
            return false;
        }
        return Native_setTransparentBackgroundColor(nativePainting, isTransparent, color);
    }

    public void setToolTipEnabled(boolean enabled) {
        Log.d(TAG, "setToolTipEnabled=" + enabled);
        mToolTip.setEnabled(enabled);
    }

    public boolean isToolTipEnabled() {
        if (mToolTip == null) {
            return false;
        }
        return mToolTip.isEnabled();
    }

    /**
     * A stroke still waiting for its wet-dry commit is committed first, so only the stroke in
     * progress is cancelled.
     */
    public void cancelStroke() {
        if (nativePainting != 0) {
            if (mWetdryStrokeHandler.hasMessages(0)) {
                mWetdryStrokeHandler.removeMessages(0);
                Native_commitStroke(nativePainting);
            }
            Native_cancelStroke(nativePainting);
        }
    }

    /**
     * Stores the stretch size and, when stretch is on, its ratio to the canvas; e.g. 2000x1000 on
     * a 1000x1000 canvas gives 2.0 and 1.0. A ratio is not updated for a zero canvas dimension,
     * and both are left as they were when stretch is turned off.
     */
    public boolean setForceStretchView(boolean isStretch, int width, int height) {
        if (nativePainting == 0) {
            return false;
        }
        mIsStretch = isStretch;
        mStretchWidth = width;
        mStretchHeight = height;
        if (mIsStretch) {
            float canvasWidth = getCanvasWidth();
            float canvasHeight = getCanvasHeight();

            if (canvasWidth > 0) {
                mStretchRatio.x = mStretchWidth / canvasWidth;
            }
            if (canvasHeight > 0) {
                mStretchRatio.y = mStretchHeight / canvasHeight;
            }
        }
        return Native_setForceStretchView(nativePainting, isStretch, width, height);
    }

    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        if (nativePainting == 0 || info == null) {
            return;
        }
        // With tool tips on and no tool on action 5, the pointer shows an eraser image, scaled by
        // the stretch ratio in stretch mode.
        if (isToolTipEnabled() && getToolTypeAction(1) != 5
                && getToolTypeAction(2) != 5
                && getToolTypeAction(4) != 5
                && getToolTypeAction(3) != 5) {
            if (mIsStretch) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(info.size, mStretchRatio.x,
                        mStretchRatio.y));
            } else {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(info.size));
            }
        }
        mViewCommon.setEraserSize(info.size);
        // Haptics read the size back from view common rather than from info.
        mSpenHapticSound.setEraserSize(mViewCommon.getEraserSize());
        if (mImplListener != null) {
            mImplListener.onEraserChanged(info);
        }
    }

    /**
     * Only size is filled in, read from view common.
     */
    public SpenSettingEraserInfo getEraserSettingInfo() {
        if (nativePainting == 0) {
            return null;
        }
        SpenSettingEraserInfo result = new SpenSettingEraserInfo();
        result.size = mViewCommon.getEraserSize();
        return result;
    }

    /**
     * Sets the flag on the zoom animation, not on the gesture detector.
     */
    public void setDoubleTapZoomable(boolean enabled) {
        if (nativePainting != 0) {
            if (mSpenZoomAnimation != null) {
                mSpenZoomAnimation.setDoubleTapEnable(enabled);
            }
        }
    }

    /**
     * Same sizing and error handling as capturePage, with layerType choosing what native code
     * draws.
     */
    public Bitmap captureLayer(float scaleX, int layerType) {
        Bitmap bitmap = null;

        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }
        try {
            int canvasWidth = getCanvasWidth();
            int canvasHeight = getCanvasHeight();
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

            if (Native_captureLayer(nativePainting, bitmap, layerType)) {
                Bitmap bitmap0 = Bitmap.createScaledBitmap(bitmap, (int) (canvasWidth * scaleX),
                        (int) (canvasHeight * scaleX), true);
                bitmap.recycle();
                bitmap = bitmap0;
            } else {
                bitmap = null;
            }
        } catch (Throwable ex) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }
        return bitmap;
    }

    /**
     * Replay controls forward to native code. Without a native object they return false, or a
     * default value for the getters.
     */
    public boolean startReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "startReplay - Native canvas is null!");
            return false;
        }
        return Native_startReplay(nativePainting);
    }

    public boolean stopReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "stopReplay - Native canvas is null!");
            return false;
        }
        return Native_stopReplay(nativePainting);
    }

    public boolean pauseReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "pauseReplay - Native canvas is null!");
            return false;
        }
        return Native_pauseReplay(nativePainting);
    }

    public boolean resumeReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "resumeReplay - Native canvas is null!");
            return false;
        }
        return Native_resumeReplay(nativePainting);
    }

    public int getReplayState() {
        if (nativePainting == 0) {
            return 0;
        }
        return Native_getReplayState(nativePainting);
    }

    public boolean setReplaySpeed(int speed) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplaySpeed - Native canvas is null!");
            return false;
        }
        return Native_setReplaySpeed(nativePainting, speed);
    }

    public boolean setReplayPosition(int duration) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplayPosition - Native canvas is null!");
            return false;
        }
        return Native_setReplayPosition(nativePainting, duration);
    }

    public int getReplayDuration() {
        int duration = 0;

        if (nativePainting == 0) {
            Log.e(TAG, "getReplayDuration - Native canvas is null!");
            return duration;
        }
        duration = Native_getReplayDuration(nativePainting);
        return duration;
    }

    public int getReplayFrameCount() {
        int count = 0;

        if (nativePainting == 0) {
            Log.e(TAG, "getReplayFrameCount - Native canvas is null!");
            return count;
        }
        count = Native_getReplayFrameCount(nativePainting);
        return count;
    }

    public boolean setReplayAnchorBitmapInterval(int count) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplayAnchorBitmapInterval - Native canvas is null!");
            return false;
        }
        return Native_setReplayAnchorBitmapInterval(nativePainting, count);
    }

    /**
     * Returns -1, not 0, without a native object.
     */
    public int getReplayAnchorBitmapInterval() {
        int count = -1;

        if (nativePainting == 0) {
            Log.e(TAG, "setReplayAnchorBitmapInterval - Native canvas is null!");
            return count;
        }
        count = Native_getReplayAnchorBitmapInterval(nativePainting);
        return count;
    }

    public void setReplayAnchorBitmapEnabled(boolean enabled) {
        if (nativePainting == 0) {
            Log.e(TAG, "setRulerEnabled - Native canvas is null!");
            return;
        }
        Native_setReplayAnchorBitmapEnabled(nativePainting, enabled);
    }

    /**
     * Commits at once and leaves any pending wet-dry message in place, unlike cancelStroke.
     */
    public void commitStroke() {
        if (nativePainting != 0) {
            Native_commitStroke(nativePainting);
        }
    }

    public boolean setLayerBackgroundBitmap(int layerType, Bitmap bitmap, int sdkLayerId) {
        if (nativePainting == 0) {
            return false;
        }
        return Native_setLayerBackgroundBitmap(nativePainting, layerType, bitmap, sdkLayerId);
    }

    /**
     * This overload also rejects a null or empty destination rectangle before calling native code.
     */
    public boolean setLayerBackgroundBitmap(int layerType, Bitmap bitmap, RectF destRect, int sdkLayerId, int opacity) {
        if (nativePainting == 0 || destRect == null || destRect.isEmpty()) {
            return false;
        }
        return Native_setLayerBackgroundBitmap(nativePainting, layerType, bitmap, destRect, sdkLayerId, opacity);
    }

    /**
     * Bitmap size is the rectangle size truncated to int; e.g. 10.7 x 5.2 gives 10 x 5. A null or
     * empty rectangle returns null without allocating.
     */
    public Bitmap captureRect(RectF rect) {
        Bitmap bitmap = null;

        if (nativePainting == 0 || rect == null || rect.isEmpty()) {
            return null;
        }
        try {
            bitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);

            if (Native_captureRect(nativePainting, bitmap, rect)) {
                return bitmap;
            } else {
                bitmap = null;
            }
        } catch (Throwable ex) {
            Log.e(TAG, "Failed to create bitmap w = " + rect.width() + " h = " + rect.height());
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }
        return bitmap;
    }

    public void setEraserEnabled(boolean enable) {
        // The flag is applied to the pen style currently in view common.
        String penName = mViewCommon.getPenStyle();
        Native_setEraserEnabled(nativePainting, penName, enable);
    }

    public boolean isEraserEnabled() {
        return Native_isEraserEnabled(nativePainting);
    }

    /**
     * Smart scroll lives in the gesture detector. Settings are ignored once the native object is
     * gone, and the matching getters then report false.
     */
    public void setHorizontalSmartScrollEnabled(boolean enabled,
            Rect scrollScreenRect, Rect scrollReferenceRect,
            int smartScrollWidth, int enableWidth) {
        if (nativePainting != 0) {
            mGestureDetector.setHorizontalSmartScrollEnabled(enabled, scrollScreenRect,
                    scrollReferenceRect, smartScrollWidth, enableWidth);
        }
    }

    public boolean isHorizontalSmartScrollEnabled() {
        return (nativePainting != 0) && mGestureDetector.isHorizontalSmartScrollEnabled();
    }

    public void setVerticalSmartScrollEnabled(boolean enabled,
            Rect scrollScreenRect, Rect scrollReferenceRect,
            int smartScrollHeight, int enableHeight) {
        if (nativePainting != 0) {
            mGestureDetector.setVerticalSmartScrollEnabled(enabled, scrollScreenRect,
                    scrollReferenceRect, smartScrollHeight, enableHeight);
        }
    }

    public boolean isVerticalSmartScrollEnabled() {
        return (nativePainting != 0) && mGestureDetector.isVerticalSmartScrollEnabled();
    }

    public void setMouseWheelZoomEnabled(boolean enabled) {
        mMouseWheelZoomEnabled = enabled;
    }

    public void setPaperEnabled(boolean enabled) {
        mIsPaper = enabled;
    }

    public boolean isPaperEnabled() {
        return mIsPaper;
    }

    /**
     * Recomputes scroll ranges and the visible frame from pan and scale. Each range is canvas size
     * minus screen size over scale, floored at 0; e.g. canvas 2000, screen 1000, scale 2 gives
     * 1500. The frame is the zoomed canvas clamped to the screen and centered; e.g. canvas 400 at
     * scale 1 on a 1000 screen gives a 400 frame starting at 300. In stretch mode the stretch size
     * and ratio replace the canvas size.
     */
    private void onZoom(float panX, float panY, float scale) {
        Log.d(TAG, " onZoom");
        float deltaX = getCanvasWidth() - (mScreenWidth / scale);

        if (mIsStretch) {
            deltaX = ((float) mStretchWidth - (mScreenWidth / scale)) / mStretchRatio.x;
        }
        if (deltaX < 0) {
            deltaX = 0;
        }
        float deltaY = getCanvasHeight() - (mScreenHeight / scale);

        if (mIsStretch) {
            deltaY = ((float) mStretchHeight - (mScreenHeight / scale)) / mStretchRatio.y;
        }
        if (deltaY < 0) {
            deltaY = 0;
        }
        int ghostViewWidth = (int) (getCanvasWidth() * scale);
        int ghostViewHeight = (int) (getCanvasHeight() * scale);

        if (mIsStretch) {
            ghostViewWidth = (int) (getCanvasWidth() * scale * mStretchRatio.x);
            ghostViewHeight = (int) (getCanvasHeight() * scale * mStretchRatio.y);
        }

        mRtoCvsItstFrmWidth = ghostViewWidth < mScreenWidth ? ghostViewWidth : mScreenWidth;
        mRtoCvsItstFrmHeight = ghostViewHeight < mScreenHeight ? ghostViewHeight : mScreenHeight;
        mScreenStartX = (int) ((mScreenWidth - mRtoCvsItstFrmWidth) / 2.0f);
        mScreenStartY = (int) ((mScreenHeight - mRtoCvsItstFrmHeight) / 2.0f);
        mScroll.setDeltaValue(panX, panY, deltaX, deltaY, ghostViewWidth, ghostViewHeight);
        mScroll.setScreenInfo(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, mScreenStartX, mScreenStartY);
        mSpenHapticSound.setScreenInfo(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, mScreenStartX, mScreenStartY);
        if (mImplListener != null) {
            mImplListener.onZoom(panX, panY, scale);
        }
    }

    private void onPaintingDocCompleted(int errorCode) {
        Log.d(TAG, "onPaintingDocCompleted");
        if (mImplListener != null) {
            mImplListener.onPageDocCompleted();
        }
    }

    /**
     * Field-by-field equality over curve, eraser flag, color, size, size level, particle density
     * and name; applyPenSettingInfo uses it to ignore repeated settings.
     */
    private boolean isEqual(SpenSettingPenInfo penSettingInfo1, SpenSettingPenInfo penSettingInfo2) {
        return penSettingInfo1.isCurvable == penSettingInfo2.isCurvable
                && penSettingInfo1.isEraserEnabled == penSettingInfo2.isEraserEnabled
                && penSettingInfo1.color == penSettingInfo2.color
                && penSettingInfo1.size == penSettingInfo2.size
                && penSettingInfo1.sizeLevel == penSettingInfo2.sizeLevel
                && penSettingInfo1.particleDensity == penSettingInfo2.particleDensity
                && penSettingInfo1.name.compareTo(penSettingInfo2.name) == 0;
    }

    public RectF getValidRect(int left, int top, int right, int bottom) {
        int canvasWidth = getCanvasWidth();
        int canvasHeight = getCanvasHeight();
        return Native_getValidRect(nativePainting, left, top, right, bottom);
    }

    /**
     * Replay progress and completion reach the listener under its layered-painting replay
     * callbacks.
     */
    public void onProgressChanged(int duration, int positionY, int state, int frameCount) {
        Log.d(TAG, "Replay onProgressChanged = " + duration);
        if (mImplListener != null) {
            mImplListener.onLayeredPaintingReplayProgressChangeds(duration, positionY, state, frameCount);
        }
    }

    public void onCompleted() {
        Log.d(TAG, "Replay onCompleted");
        if (mImplListener != null) {
            mImplListener.onLayeredPaintingReplayCompleted();
        }
    }

    /**
     * Logs only g but forwards all three values unchanged.
     */
    private void onColorPickerChanged(int a, int r, int g) {
        Log.d(TAG, "onColorPickerChanged color" + g);
        if (mImplListener != null) {
            mImplListener.onColorPickerChanged(a, r, g);
        }
    }

    private void onCaptureCompleted() {
        Log.d(TAG, "AnchorBitmap onCaptureCompleted");

        if (mImplListener != null) {
            mImplListener.onCaptureCompleted();
        }
    }

    /**
     * Swaps between the cached eraser and current-pen settings, but only when the state changes.
     * It calls applyPenSettingInfo directly, so neither cache is overwritten and no stroke is
     * cancelled; the apply step itself skips settings that already match.
     */
    private void setEraserPen(boolean isEranser) {
        if (nativePainting == 0 || isEranser == mIsEraserPenEnable) {
            return;
        }
        mIsEraserPenEnable = isEranser;

        if (mIsEraserPenEnable) {
            applyPenSettingInfo(mEraserPenInfo);
        } else if (mCurPenInfo != null) {
            applyPenSettingInfo(mCurPenInfo);
        }
    }

    public boolean setSketchImage(Bitmap image, int sketchLayer, int alpha) {
        if (nativePainting == 0) {
            return false;
        }
        return Native_setSketchImage(nativePainting, image, sketchLayer, alpha);
    }

    public void setColoringForegroundEnabled(boolean enabled) {
        if (nativePainting != 0) {
            Native_setColoringForegroundEnabled(nativePainting, enabled);
        }
    }

    /**
     * Sets the icon on the scroll bar view through the wrapper; a PlatformException is printed and
     * ignored.
     */
    public void semSetPointerIcon(int type, PointerIcon pointerIcon) {
        if(mScroll != null) {
            try {
                ViewWrapper.create(mContext, mScroll).setPointerIcon(type, pointerIcon);
            } catch (PlatformException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean setLayerBitmap(int layerType, Bitmap bitmap, int sdkLayerId) {
        if (nativePainting == 0) {
            return false;
        }
        return Native_setLayerBitmap(nativePainting, layerType, bitmap, sdkLayerId);
    }

    /**
     * Synchronized on this, like setPaintingDoc. The orientation argument is only logged: display
     * info is refreshed from a new SpenDisplay, and native code gets the default display's current
     * rotation.
     */
    public void setScreenOrientation(int orientation) {
        synchronized (this) {
            if (nativePainting != 0) {
                SpenDisplay display = new SpenDisplay(mContext);
                mDisplay.copy(display);
                display.close();
                Log.i(TAG, "onOrientationChanged, orientation = " + orientation);
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = wm.getDefaultDisplay();
                Native_setScreenOrientation(nativePainting, defaultDisplay.getRotation());
            }
        }
    }

    @Override
    public SpenDrawLoopHWUI getDrawLoopHWUI() {
        return mSPenDrawLoopHWUI;
    }

    @Override
    public SpenDrawLoopSurface getDrawLoopSurface() {
        return mSPenDrawLoopSurface;
    }

    /**
     * Every native call except Native_init takes the nativePainting handle first.
     * Native_commitStroke and Native_updateForce are package-visible for the nested classes.
     */
    private native static void Native_cancelStroke(long pThis);

    private native static boolean Native_captureCurrentView(long pThis, Bitmap bitmap, boolean parm1);

    private native static boolean Native_captureLayer(long pThis, Bitmap bitmap, int textboxIndex);

    private native static boolean Native_capturePage(long pThis, Bitmap bitmap, int paintingObject);

    private native static boolean Native_captureRect(long pThis, Bitmap bitmap, RectF destRect);

    native static void Native_commitStroke(long pThis);

    private native static boolean Native_constructSurfaceView(long pThis, Context context, SpenPaintingViewImpl impl,
            SpenDrawLoopSurface surface, long pDisplay);

    private native static boolean Native_constructView(long pThis, Context context, SpenPaintingViewImpl impl,
            SpenDrawLoopHWUI hwui, long pDisplay);

    private native static void Native_finalize(long pThis);

    private native static int Native_getReplayAnchorBitmapInterval(long pThis);

    private native static int Native_getReplayDuration(long pThis);

    private native static int Native_getReplayFrameCount(long pThis);

    private native static int Native_getReplayState(long pThis);

    private native static RectF Native_getValidRect(long pThis, int left, int top, int right, int bottom);

    private native static long Native_getViewCommon(long pThis);

    private native static long Native_init(int paintingsurfaceviewType);

    private native static boolean Native_isEraserEnabled(long pThis);

    private native static boolean Native_isWetdryEnabled(long pThis);

    private native static boolean Native_onTouch(long pThis, MotionEvent event, int toolType);

    private native static boolean Native_pauseReplay(long pThis);

    private native static boolean Native_resumeReplay(long pThis);

    private native static void Native_setColoringForegroundEnabled(long pThis, boolean enabled);

    private native static void Native_setCommitStrokeHistoryEnabled(long pThis, boolean param1);

    private native static boolean Native_setEraserEnabled(long pThis, String penName, boolean isEraser);

    private native static boolean Native_setForceStretchView(long pThis, boolean isStretch, int parm1,
            int parm2);

    private native static boolean Native_setLayerBackgroundBitmap(long pThis, int layerType, Bitmap bitmap,
            int opacity);

    private native static boolean Native_setLayerBackgroundBitmap(long pThis, int layerType, Bitmap bitmap,
            RectF destRect, int sdkLayerId, int opacity);

    private native static boolean Native_setLayerBitmap(long pThis, int layerType, Bitmap bitmap, int sdkLayerId);

    private native static boolean Native_setPaintingMirrorView(long pThis, long pMirror);

    private native static boolean Native_setPaperDepthMap(long pThis, Bitmap image);

    private native static void Native_setReplayAnchorBitmapEnabled(long pThis, boolean enabled);

    private native static boolean Native_setReplayAnchorBitmapInterval(long pThis, int interval);

    private native static boolean Native_setReplayPosition(long pThis, int msec);

    private native static boolean Native_setReplaySpeed(long pThis, int rate);

    private native static void Native_setScreenOrientation(long pThis, int orientation);

    private native static boolean Native_setSketchImage(long pThis, Bitmap image, int layerType,
            int alpha);

    private native static boolean Native_setTransparentBackgroundColor(long pThis, boolean isTransparent,
            int color);

    private native static boolean Native_setTransparentBackgroundImage(long pThis, Bitmap image, int sdkLayerId);

    private native static boolean Native_startReplay(long pThis);

    private native static boolean Native_stopReplay(long pThis);

    private native static void Native_update(long pThis);

    static native void Native_updateForce(long pThis);

    private native static boolean Native_updateRedo(long pThis, SpenPaintingDoc.HistoryUpdateInfo[] array,
            int number);

    private native static boolean Native_updateUndo(long pThis, SpenPaintingDoc.HistoryUpdateInfo[] array,
            int total);

}
