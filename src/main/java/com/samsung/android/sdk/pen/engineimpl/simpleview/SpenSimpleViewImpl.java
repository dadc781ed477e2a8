/*
 * Connects an Android View to a native pen-drawing engine through a handle from Native_init, which
 * every native call receives. The constructor gets the handle, then construct(...) builds the draw
 * loop and the SpenViewCommon wrapper that holds pen, eraser, remover, selection, zoom and tool
 * state, plus the scroll bar, hover pointer, tooltip, haptic and gesture helpers. Setting changes
 * go to the wrapper, refresh the hover pointer image, update haptics and notify the ImplListener.
 * Touch events pass a stale-gesture filter, then go to haptics, the scroll bar, the native engine
 * and the listener. onZoom recomputes the frame where the scaled canvas meets the screen, and
 * close() or onDetachedFromWindow zeroes the handle, which most methods check before doing
 * anything.
 */
package com.samsung.android.sdk.pen.engineimpl.simpleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryUpdateInfo;
import com.samsung.android.sdk.pen.engineimpl.animation.SpenZoomAnimation;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopHWUI;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engineimpl.gesture.SpenGestureDetector;
import com.samsung.android.sdk.pen.engineimpl.haptic.SpenHapticSound;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;
import com.samsung.android.sdk.pen.engineimpl.pointericon.SpenHoverPointerIconWrapper;
import com.samsung.android.sdk.pen.engineimpl.tooltip.SpenToolTip;
import com.samsung.android.sdk.pen.engineimpl.viewCommon.SpenViewCommon;
import com.samsung.android.sdk.pen.engineimpl.widget.SpenScrollBar;
import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;
import com.samsung.android.sdk.pen.util.SpenHwuiHandler;
import com.samsung.android.spen.R;
import com.samsung.android.spen.libwrapper.ViewWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.util.ArrayList;

/**
 * Almost every public method first checks nativeSimple; a zero handle makes it return a neutral
 * value (false, 0, null) or do nothing.
 */
public class SpenSimpleViewImpl implements SpenSimpleInView {
    private static final String TAG = "SpenSimpleView";
    ImplListener mImplListener;
    SpenViewCommon mViewCommon;
    SpenZoomAnimation mSpenZoomAnimation;
    /**
     * Native engine handle: nonzero from a successful constructor until close() or
     * onDetachedFromWindow resets it to zero.
     */
    long nativeSimple = 0;
    /**
     * View size in pixels, set in onLayout; onZoom and captureCurrentView read it, and
     * captureCurrentView throws while either dimension is still zero.
     */
    int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Top-left offset of the centered canvas frame inside the view, computed in onZoom; touch
     * coordinates are shifted by it for the scroll bar and the listener.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    /**
     * Width and height of the canvas frame, each the smaller of the zoomed canvas size and the
     * view size, computed in onZoom and used by captureCurrentView and getFrameRect.
     */
    private int mRtoCvsItstFrmWidth = 0;
    private int mRtoCvsItstFrmHeight = 0;
    private View mView = null;
    private Context mContext = null;
    /**
     * Starts true, so every touch before the first ACTION_DOWN is swallowed; each ACTION_DOWN
     * re-decides it for the whole gesture, and a late hover enter can set it as well.
     */
    private boolean mIsSkipTouch = true;
    /**
     * Duration of the last fully processed touch in milliseconds, added to the lateness threshold
     * so a slow previous event does not cause the next gesture to be dropped.
     */
    private long mTouchProcessingTime = 0;
    private SpenScrollBar mScroll = null;
    private SpenGestureDetector mGestureDetector = null;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    private SpenToolTip mToolTip = null;
    private SpenPageDoc mPageDoc;
    private SpenSettingPenInfo mPenInfo;
    private SpenHapticSound mSpenHapticSound;
    /**
     * When true, onZoom and the eraser and remover pointer images use the forced stretch size and
     * mStretchRatio instead of the plain canvas size.
     */
    boolean mIsStretch = false;
    private int mStretchWidth = 0;
    private int mStretchHeight = 0;
    /**
     * Stretch size divided by canvas size per axis; it stays at (1, 1) until setForceStretchView
     * runs with a page that has a positive size.
     */
    PointF mStretchRatio = new PointF(1f, 1f);
    /**
     * True from an ACTION_DOWN with a drawing action until up, cancel or a second pointer;
     * setToolTypeAction reads it to cancel a stroke in progress.
     */
    private boolean mIsStrokeDrawing = false;
    private Toast mRemoverToastMessage = null;
    /**
     * Last hover button state, so the pointer image is rebuilt only when the state changes, not on
     * every hover move.
     */
    private int mPrevHoverButtonState = 0;
    /**
     * Only one of the two draw loops is created, chosen by the draw loop type passed to
     * construct().
     */
    private SpenDrawLoopHWUI mSPenDrawLoopHWUI = null;
    private SpenDrawLoopSurface mSPenDrawLoopSurface = null;
    /**
     * The draw loop type passed here must match the one later passed to construct() and close(),
     * because both branch on it again. A zero handle is turned into an unchecked SpenError with
     * code 8.
     */
    public SpenSimpleViewImpl(int drawLoopType, Context context, View view) {
        nativeSimple = Native_init(drawLoopType);
        Log.d(TAG, "nativeSimple = " + nativeSimple);
        if (nativeSimple == 0) {
            SpenError.ThrowUncheckedException(8, " : nativeSimple must not be null");
        }
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void construct(int drawLoopType) {

        if(drawLoopType == 0) {
            mSPenDrawLoopSurface = new SpenDrawLoopSurface();
            if (!Native_constructSurfaceView(nativeSimple, mContext, this, mSPenDrawLoopSurface)) {
                SpenError.ThrowUncheckedException(SpenError.getError());
                return;
            }
        } else {
            mSPenDrawLoopHWUI = new SpenDrawLoopHWUI(mView);
            if (!Native_constructView(nativeSimple, mContext, this, mSPenDrawLoopHWUI)) {
                SpenError.ThrowUncheckedException(SpenError.getError());
                return;
            }
        }

        // The common wrapper can be made only after the native view is built, because it wraps a
        // pointer that Native_getViewCommon reads from it.
        mViewCommon = new SpenViewCommon(mContext, Native_getViewCommon(nativeSimple));
        mViewCommon.construct();
        mPenInfo = new SpenSettingPenInfo();
        mSpenHapticSound = new SpenHapticSound(mContext);
        mScroll = new SpenScrollBar(mContext);
        // The hover pointer takes the scroll bar, so the scroll bar has to exist first.
        mHoverPointer = new SpenHoverPointerIconWrapper(mContext, mScroll);
        mToolTip = new SpenToolTip(mContext);
        mContext.getResources().getDisplayMetrics();
        // The gesture detector works on mViewCommon, and its listener is given this instance.
        mGestureDetector = new SpenGestureDetector(mContext, mViewCommon);
        mGestureDetector.setGestureListener(new OnGestureDetectorListener(this));
    }

    @Override
    public void setImplListener(ImplListener listener) {
        mImplListener = listener;
    }
    @Override
    public void close(int drawLoopType, long instanceId) {
        Log.d(TAG, "close");

        if (nativeSimple != 0) {
            if (drawLoopType == 0) {
                Native_finalize(nativeSimple);
                if (mSPenDrawLoopSurface != null) {
                    mSPenDrawLoopSurface.close();
                    mSPenDrawLoopSurface = null;
                }
            } else {
                Native_finalize(nativeSimple);
                if (mSPenDrawLoopHWUI != null) {
                    mSPenDrawLoopHWUI.close();

                    // The HWUI loop is closed but its reference is kept while the view is still
                    // attached, so getDrawLoopHWUI keeps returning it until the view detaches.
                    if (!mView.isAttachedToWindow()) {
                        mSPenDrawLoopHWUI = null;
                    }
                }
            }
            nativeSimple = 0;
        }
        mPenInfo = null;
        if (mSpenHapticSound != null) {
            mSpenHapticSound.close();
            mSpenHapticSound = null;
        }
        if (mGestureDetector != null) {
            mGestureDetector.close();
            mGestureDetector = null;
        }
        if (mScroll != null) {
            mScroll.close();
            mScroll = null;
        }
        if (mToolTip != null) {
            mToolTip.close();
            mToolTip = null;
        }
        mContext = null;
        if (mViewCommon != null) {
            mViewCommon.close();
            mViewCommon = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d(TAG, "onWindowFocusChanged() - Start");

        if (hasWindowFocus == true) {
            Log.d(TAG, "onWindowFocusChanged() - hasWindowFocus : true");
            mSpenHapticSound.registerPensoundSolution();
        } else {
            Log.d(TAG, "onWindowFocusChanged() - hasWindowFocus : false");
            mSpenHapticSound.unregisterPensoundSolution();
        }

        Log.d(TAG, "onWindowFocusChanged() - End");
    }

    @Override
    public void setPenSettingInfo(SpenSettingPenInfo penInfo) {
        if (nativeSimple == 0) {
            return;
        }
        if (penInfo != null) {
            Log.i(TAG, "<<=== setPenSettingInfo =====");
            Log.i(TAG, "setPenSettingInfo name=" + penInfo.name);
            Log.i(TAG, "setPenSettingInfo size=" + penInfo.size);
            Log.i(TAG, "setPenSettingInfo sizeLevel=" + penInfo.sizeLevel);
            Log.i(TAG, "setPenSettingInfo color=" + penInfo.color);

            if (penInfo.sizeLevel != 0) {
                penInfo.size = SpenPenSizeUtil.convertSizeLevelToSize(mContext, penInfo.name, penInfo.sizeLevel);
                Log.i(TAG, "setPenSettingInfo size2=" + penInfo.size);
            }

            Log.i(TAG, "===== setPenSettingInfo ===>>");
            mPenInfo.name = penInfo.name;
            mPenInfo.size = penInfo.size;
            mPenInfo.sizeLevel = penInfo.sizeLevel;
            mPenInfo.color = penInfo.color;
            mPenInfo.isCurvable = penInfo.isCurvable;
            mPenInfo.isEraserEnabled = penInfo.isEraserEnabled;
            mPenInfo.advancedSetting = penInfo.advancedSetting;
            mPenInfo.particleDensity = penInfo.particleDensity;
            // The hover image is left unchanged while any of the four tool types is mapped to
            // action 5, which setToolTypeAction shows with the spoid image. The pen hover point is
            // set only when the stylus type is mapped to action 2 or 8.
            if (mToolTip.isEnabled()
                    && mHoverPointer != null && getToolTypeAction(1) != 5 && getToolTypeAction(2) != 5 && getToolTypeAction(4) != 5 && getToolTypeAction(3) != 5) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawablePenImage(penInfo.name, penInfo.color, penInfo.size));
                if (getToolTypeAction(2) == 2 || getToolTypeAction(2) == 8) {
                    mHoverPointer.setPenHoverPoint(penInfo.name);
                }
            }
            mViewCommon.setPenSettingInfo(penInfo.name, penInfo.color, penInfo.size,
                    penInfo.isCurvable, penInfo.advancedSetting, penInfo.particleDensity);
            // Haptics get the size read back from mViewCommon, not the requested size, so any
            // change the native side makes is reflected there.
            mSpenHapticSound.setPenSize(penInfo.name, mViewCommon.getPenSize());

            if (mImplListener != null) {
                mImplListener.onPenChanged(penInfo);
            }
        }
    }

    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        SpenSettingPenInfo penInfo = null;
        if (nativeSimple != 0) {
            penInfo = new SpenSettingPenInfo();
            penInfo.name = mViewCommon.getPenStyle();
            penInfo.size = mViewCommon.getPenSize();
            penInfo.color = mViewCommon.getPenColor();
            penInfo.isCurvable = mViewCommon.isPenCurveEnabled();
            penInfo.advancedSetting = mViewCommon.getAdvancedPenSetting();
            penInfo.particleDensity = mViewCommon.getPenParticleDensity();
        }
        return penInfo;
    }

    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo removerInfo) {
        if (nativeSimple == 0) {
            return;
        }
        if (removerInfo != null) {
            if (isToolTipEnabled() && getToolTypeAction(1) != 5 && getToolTypeAction(2) != 5 && getToolTypeAction(4) != 5 && getToolTypeAction(3) != 5) {
                if (removerInfo.type == 0) {
                    if (mIsStretch) {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(20.0f, mStretchRatio.x, mStretchRatio.y));
                    } else {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage());
                    }
                } else if (removerInfo.type == 1) {
                    if (mIsStretch) {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(40.0f, mStretchRatio.x, mStretchRatio.y));
                    } else {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage());
                    }
                }
            }
            mViewCommon.setRemoverType(removerInfo.type);
            mViewCommon.setRemoverSize(removerInfo.size);
            // Haptics are sized from the value mViewCommon keeps after the set, not from
            // removerInfo.size.
            mSpenHapticSound.setRemoverSize(mViewCommon.getRemoverSize());
            if (mImplListener != null) {
                mImplListener.onRemoverChanged(removerInfo);
            }
        }
    }

    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        SpenSettingRemoverInfo settingRemoverInfo = null;
        if (nativeSimple != 0) {
            settingRemoverInfo = new SpenSettingRemoverInfo();
            settingRemoverInfo.type = mViewCommon.getRemoverType();
            settingRemoverInfo.size = mViewCommon.getRemoverSize();
        }
        return settingRemoverInfo;
    }

    @Override
    public void setToolTypeAction(int inputTool, int action) {
        if (nativeSimple == 0) {
            return;
        }

        // Only a real change cancels: setting the same action again keeps the stroke going.
        if (mIsStrokeDrawing) {
            if (action != getToolTypeAction(inputTool)) {
                cancelStroke();
            }
        }

        if (isToolTipEnabled() && mHoverPointer != null && mToolTip != null) {
            if (action == 2 || action == 8) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawablePenImage(
                        mViewCommon.getPenStyle(), mViewCommon.getPenColor(), mViewCommon.getPenSize()));
                mHoverPointer.setPenHoverPoint(mViewCommon.getPenStyle());
            } else if (action == 3) {
                // The eraser image here always uses a fixed size of 20 and no stretch scaling,
                // unlike setEraserSettingInfo and setHoverPointer, which use the current eraser
                // size.
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(20f));
                mHoverPointer.setPenHoverPoint(null);
            } else if (action == 4) {
                int removerType = mViewCommon.getRemoverType();
                if (removerType == 0) {
                    if (mIsStretch) {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(20.0f, mStretchRatio.x, mStretchRatio.y));
                    } else {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage());
                    }
                } else if (removerType == 1) {
                    if (mIsStretch) {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(40.0f, mStretchRatio.x, mStretchRatio.y));
                    } else {
                        mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage());
                    }
                }
                mHoverPointer.setPenHoverPoint(null);

            } else if (action == 5) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableSpoidImage());
                mHoverPointer.setPenHoverPoint(null);
            } else if (action == 6) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableSelectionImage(mViewCommon.getSelectionType()));
                mHoverPointer.setPenHoverPoint(null);
            } else {
                mHoverPointer.setPointerDrawable(null);
                mHoverPointer.setPenHoverPoint(null);
            }
        }

        mScroll.setToolTypeAction(inputTool, action);
        mViewCommon.setToolTypeAction(inputTool, action);
    }

    @Override
    public int getToolTypeAction(int inputTool) {
        int action = 0;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
        } else {
            action = mViewCommon.getToolTypeAction(inputTool);
        }
        return action;
    }

    @Override
    public int getCanvasWidth() {
        int width = 0;
        if (mPageDoc != null) {
            width = mPageDoc.getWidth();
        }
        return width;
    }

    @Override
    public int getCanvasHeight() {
        int height = 0;
        if (mPageDoc != null) {
            height = mPageDoc.getHeight();
        }
        return height;
    }

    @Override
    public void closeControl() {

    }

    @Override
    public boolean setPageDoc(SpenPageDoc pageDoc, boolean clearHistory) {
        boolean ret = false;
        if (nativeSimple != 0) {
            if (pageDoc != null && pageDoc.equals(mPageDoc)) {
                Log.e(TAG, "setPageDoc is same");
                ret = true; // It can return true when same pageDoc is set.
            } else if (pageDoc != null && !pageDoc.isValid()) {
                Log.e(TAG, "setPageDoc is closed");
            } else {
                if (pageDoc != null && mSpenHapticSound != null) {
                    mSpenHapticSound.registerPensoundSolution();
                }
                closeControl();
                // mPageDoc is set before the native call so the canvas size getters see the new
                // page; if the call fails it is reset to null, not restored to the old page.
                mPageDoc = pageDoc;
                if (!mViewCommon.setPageDoc(pageDoc, clearHistory)) {
                    Log.e(TAG, "setPageDoc failed");
                    mPageDoc = null;
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public SpenPageDoc getPageDoc() {
        return mPageDoc;
    }

    @Override
    public void setZoomable(boolean zoomable) {
        if (nativeSimple != 0) {
            mViewCommon.setZoomable(zoomable);
        }
    }

    @Override
    public boolean isZoomable() {
        boolean isZoomable = false;
        if (nativeSimple != 0) {
            isZoomable = mViewCommon.isZoomable();
        }
        return isZoomable;
    }

    @Override
    public void setZoom(float x, float y, float zoomRatio) {
        if (nativeSimple != 0) {
            mViewCommon.setZoomScale(zoomRatio, x, y);
        }
    }

    @Override
    public float getZoomRatio() {
        float zoomRatio = 0.0f;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
        } else {
            zoomRatio = mViewCommon.getZoomScale();
        }
        return zoomRatio;
    }

    @Override
    public boolean setMaxZoomRatio(float maxZoomRatio) {
        boolean result = true;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
            result = false;
        } else {
            result = mViewCommon.setMaxZoomScale(maxZoomRatio);
        }
        return result;
    }

    @Override
    public float getMaxZoomRatio() {
        float maxZoomRatio = 0.0f;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
        } else {
            maxZoomRatio = mViewCommon.getMaxZoomScale();
        }
        return maxZoomRatio;
    }

    @Override
    public boolean setMinZoomRatio(float minZoomRatio) {
        boolean result = true;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
            result = false;
        } else {
            result = mViewCommon.setMinZoomScale(minZoomRatio);
        }
        return result;
    }

    @Override
    public float getMinZoomRatio() {
        float minZoomRatio = 0.0f;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
        } else {
            minZoomRatio = mViewCommon.getMinZoomScale();
        }
        return minZoomRatio;
    }

    @Override
    public void setPan(PointF delta) {
        if (nativeSimple == 0) {
        } else {
            float xScale = mViewCommon.getScaleX();
            float yScale = mViewCommon.getScaleY();
            mViewCommon.setDelta(xScale * (-delta.x), yScale * (-delta.y));
        }
    }

    @Override
    public PointF getPan() {
        PointF delta = null;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
        } else {
            float xScale = mViewCommon.getScaleX();
            float yScale = mViewCommon.getScaleY();
            delta = mViewCommon.getDelta();
            delta.x = -delta.x / xScale;
            delta.y = -delta.y / yScale;
        }
        return delta;
    }

    @Override
    public PointF getDelta() {
        return mViewCommon.getDelta();
    }

    @Override
    public void setDelta(float x, float y) {
        mViewCommon.setDelta(x, y);
    }

    @Override
    public void setBlankColor(int color) {
        if (nativeSimple == 0) {
        } else {
            mViewCommon.setBlankColor(color);
        }
    }

    @Override
    public int getBlankColor() {
        int color = 0;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
        } else {
            color = mViewCommon.getBlankColor();
        }
        return color;
    }

    @Override
    public void setMargin(float left, float top, float right, float bottom) {
        mViewCommon.setMargin(left, top, right, bottom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nativeSimple == 0) {
            return false;
        }

        int toolTypeAction = getToolTypeAction(event.getToolType(0));
        OnPreTouch(event, toolTypeAction);
        mGestureDetector.onTouchEvent(event);
        boolean result = false;
        long preTouch = 0;
        long bfPosttouch = 0;
        long bfSposenview = 0;
        long startTouch = 0;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            if ((event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                    || event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)
                && (toolTypeAction == 2
                        || toolTypeAction == 8)) {
                mHoverPointer.setPointerDrawable(null);
            }
            // A down that arrives late is treated as stale. With the last touch taking 50 ms, the
            // limit is 650 ms, so a down delivered 700 ms after its down time makes the whole
            // gesture return true without being processed.
            long diffTime = SystemClock.uptimeMillis() - event.getDownTime();
            mIsSkipTouch = false;
            if (diffTime > (600 + mTouchProcessingTime)) {
                mIsSkipTouch = true;
                Log.v(TAG, "skiptouch action = " + action + " eventTime = " + event.getEventTime() + " downTime = "
                        + event.getDownTime() + " systemTime = " + SystemClock.uptimeMillis() + " diffTime = " + diffTime
                        + " mTouchProcessingTime = " + mTouchProcessingTime);
            }
            mTouchProcessingTime = 0L;
        }
        if (mIsSkipTouch) {
            return true;
        }

        Trace.beginSection("SPenSDK::Simple onTouchEvent :"+event.getHistorySize());
        startTouch = SystemClock.uptimeMillis();
        Log.v(TAG, "Performance touch process start");

        // A listener that takes the event stops all further handling: no haptics, scroll bar or
        // native drawing, and mTouchProcessingTime keeps its old value.
        if (mImplListener != null && mImplListener.onPreTouchView(mView, event) == true) {
            Log.v(TAG, "Performance pretouch listener has consumed action = " + action);
            Trace.endSection();
            return true;
        }

        preTouch = SystemClock.uptimeMillis();
        mSpenHapticSound.onTouchHaptic(event, toolTypeAction);
        // The scroll bar works in frame coordinates, so the event is moved to the frame origin and
        // moved straight back before the native engine gets it in view coordinates.
        event.offsetLocation(-mScreenStartX, -mScreenStartY);
        mScroll.onTouch(event);
        event.offsetLocation(mScreenStartX, mScreenStartY);
        Native_onTouch(nativeSimple, event, event.getToolType(0));
        OnPostTouch(event, toolTypeAction);
        bfSposenview = SystemClock.uptimeMillis();
        // The listener also gets frame coordinates; the shift is undone before returning.
        event.offsetLocation(-mScreenStartX, -mScreenStartY);
        if (mImplListener != null) {
            mImplListener.onTouchView(mView, event);
        }
        bfPosttouch = SystemClock.uptimeMillis();
        result = true;
        // Only touches that are fully processed update the processing time used for the next
        // gesture's lateness limit.
        mTouchProcessingTime = (SystemClock.uptimeMillis() - startTouch);
        Log.v(TAG, "Performance touch process end total = " + (SystemClock.uptimeMillis() - startTouch + " ms")
                + " pretouch = " + (preTouch - startTouch) + " ms" + " spenview = " + (bfSposenview - preTouch) + " ms"
                + " posttouch = " + (bfPosttouch - bfSposenview) + " ms" + " action = " + action);

        event.offsetLocation(mScreenStartX, mScreenStartY);
        Trace.endSection();
        return result;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
        if (nativeSimple == 0) {
            return;
        }
        int screenWidth = r - l;
        int screenHeight = b - t;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mScroll.setScreenSize(screenWidth, screenHeight);
        mViewCommon.setScreenSize(screenWidth, screenHeight);
    }

    @Override
    public void onAttachedToWindow() {
        Log.d(TAG, " onAttachedToWindow()");
        ViewParent parent;
        parent = mView.getParent();

        if (parent != null) {
            if (mScroll != null && mScroll.getParent() == null) {
                ((ViewGroup) parent).addView(mScroll);
            }
        }
    }

    @Override
    public void onDetachedFromWindow(long instanceId) {
        Log.d(TAG, " onDetachedFromWindow() nativeSimple=" + nativeSimple);

        if(mSPenDrawLoopHWUI != null && nativeSimple != 0) {
            mSPenDrawLoopHWUI.onViewDetachedFromWindow();
            mSPenDrawLoopHWUI = null;
            nativeSimple = 0;
        }
    }

    @Override
    public void update() {
        if (nativeSimple != 0) {
            Native_update(nativeSimple);
        }
    }

    @Override
    public void updateUndo(HistoryUpdateInfo[] historyUpdateInfo) {
        if (nativeSimple != 0) {
            if (historyUpdateInfo != null && (historyUpdateInfo.length != 0)) {
                closeControl();
                Native_updateUndo(nativeSimple, historyUpdateInfo, historyUpdateInfo.length);
            } else {
                Log.e(TAG, "The parameter 'userDataList' cannot be null.");
            }
        }
    }

    @Override
    public void updateRedo(HistoryUpdateInfo[] historyUpdateInfo) {
        if (nativeSimple != 0) {
            if (historyUpdateInfo != null && (historyUpdateInfo.length != 0)) {
                closeControl();
                Native_updateRedo(nativeSimple, historyUpdateInfo, historyUpdateInfo.length);
            } else {
                Log.e(TAG, "The parameter 'userDataList' cannot be null.");
            }
        }
    }

    @Override
    public void setScrollBarEnabled(boolean enable) {
        mScroll.enableScroll(enable);
    }

    @Override
    public boolean isScrollBarEnabled() {
        return mScroll.isScroll();
    }

    @Override
    public Bitmap capturePage(float ratio, int bitmapConfig) {
        Bitmap bitmap = null;
        boolean ret;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
        } else {
            try {
                int width = getCanvasWidth();
                int height = getCanvasHeight();
                Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                ret = Native_capturePage(nativeSimple, temp, bitmapConfig);
                if (ret == true) {
                    bitmap = Bitmap.createScaledBitmap(temp, (int) (width * ratio), (int) (height * ratio), true);
                    // createScaledBitmap may hand back the source itself when the size is unchanged
                    if (bitmap != temp) {
                        temp.recycle();
                    }
                }
            }catch (Throwable e) {
                Log.e(TAG, "Failed to create bitmap");
                SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            }
        }
        return bitmap;
    }

    @Override
    public Bitmap captureCurrentView(boolean contentOnly) {
        Bitmap bitmap = null;
        if (nativeSimple == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }
        if ((mScreenWidth == 0) || (mScreenHeight == 0)) {
            Log.e(TAG, "Not yet to create view");
            SpenError.ThrowUncheckedException(4, " : ScreenWidth or ScreenHeight is zero.");
            return null;
        }

        try {
            if (!contentOnly) {
                bitmap = Bitmap.createBitmap(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
            }
            Native_captureCurrentView(nativeSimple, bitmap, contentOnly);
        }catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
        }
        return bitmap;
    }

    @Override
    public Bitmap captureOnBackground() {
        Bitmap dest = null;
        if (nativeSimple != 0 && mPageDoc != null) {
            try {
                Bitmap bm = mPageDoc.getBackgroundImage();
                dest = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                Log.e(TAG, "Failed to create bitmap");
                dest = null;
                SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            }
            if (dest != null) {
                Native_captureOnBackground(nativeSimple, dest);
            }
        }
        return dest;
    }

    @Override
    public boolean setTransparentBackgroundImage(Bitmap image, int resizingMode) {
        if (nativeSimple == 0) {
            return false;
        } else {
            return Native_setTransparentBackgroundImage(nativeSimple, image, resizingMode);
        }
    }

    @Override
    public boolean setTransparentBackgroundColor(boolean enable, int color) {
        if (nativeSimple == 0) {
            return false;
        } else {
            return Native_setTransparentBackgroundColor(nativeSimple, enable, color);
        }
    }

    @Override
    public void setToolTipEnabled(boolean value) {
        Log.d(TAG, "setToolTipEnabled=" + value);
        mToolTip.setEnabled(value);
    }

    @Override
    public boolean isToolTipEnabled() {
        // Reports false before construct() and after close(), when mToolTip is null.
        return (mToolTip == null) ? false : mToolTip.isEnabled();
    }

    @Override
    public void cancelStroke() {
        if(nativeSimple != 0){
            mIsStrokeDrawing = false;
            mSpenHapticSound.cancelStroke();
            Native_cancelStroke(nativeSimple);
        }
    }

    @Override
    public void setSelectionSettingInfo(SpenSettingSelectionInfo selectionInfo) {
        if (nativeSimple == 0) {
            return;
        }

        if (selectionInfo != null) {
            if (isToolTipEnabled() && getToolTypeAction(1) != 5 && getToolTypeAction(2) != 5 && getToolTypeAction(4) != 5 && getToolTypeAction(3) != 5) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableSelectionImage(selectionInfo.type));
            }
            mViewCommon.setSelectionType(selectionInfo.type);
            if (mImplListener != null) {
                mImplListener.onSelectionChanged(selectionInfo);
            }
        }
    }

    @Override
    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        SpenSettingSelectionInfo info = null;
        if (nativeSimple != 0) {
            info = new SpenSettingSelectionInfo();
            info.type = mViewCommon.getSelectionType();
        }
        return info;
    }

    @Override
    public boolean setForceStretchView(boolean enable, int width, int height) {
        if (nativeSimple == 0) {
            return false;
        }

        mIsStretch = enable;
        mStretchWidth = width;
        mStretchHeight = height;

        if (mIsStretch) {
            float mColumnMemo = getCanvasWidth();
            float mRowMemo = getCanvasHeight();

            if (mColumnMemo > 0) {
                mStretchRatio.x = mStretchWidth / mColumnMemo;
            }
            if (mRowMemo > 0) {
                mStretchRatio.y = mStretchHeight / mRowMemo;
            }
        }

        mViewCommon.setStretchMode(enable, width, height);
        return true;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (nativeSimple == 0) {
            return false;
        }

        int HOVER_BUTTON_PRESS = 0x20;
        int DEPRECATE_HOVER_BUTTON_PRESS = 2;
        int usehoverbutton = DEPRECATE_HOVER_BUTTON_PRESS;

        if (Build.VERSION.SDK_INT >= 23) {
            usehoverbutton = HOVER_BUTTON_PRESS;
        }

        int buttonstate = event.getButtonState();

        if( buttonstate != mPrevHoverButtonState ){
            if (buttonstate == usehoverbutton) {
                setHoverPointer(getToolTypeAction(6));
            } else {
                setHoverPointer(getToolTypeAction(2));
            }
        }
        mPrevHoverButtonState = buttonstate;

        if (isToolTipEnabled() && mHoverPointer != null) {
            mHoverPointer.onHoverEvent(event);
        }

        int action = event.getAction();
        // A hover enter delivered more than 100 ms plus the last processing time after its event
        // time sets the skip flag, so touches drop until the next ACTION_DOWN decides again.
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            long diffTime = SystemClock.uptimeMillis() - event.getEventTime();
            mIsSkipTouch = false;
            if (diffTime > (100 + mTouchProcessingTime)) {
                mIsSkipTouch = true;
                Log.d(TAG, "skiptouch hover action = " + action + " eventTime = " + event.getEventTime() + " downTime = "
                        + event.getDownTime() + " systemTime = " + SystemClock.uptimeMillis() + " diffTime = " + diffTime);
            }
        }
        return true;
    }

    @Override
    public void setEraserSettingInfo(SpenSettingEraserInfo eraserInfo) {
        if (nativeSimple == 0) {
            return;
        }

        if (eraserInfo != null) {
            if (isToolTipEnabled() && getToolTypeAction(1) != 5 && getToolTypeAction(2) != 5 && getToolTypeAction(4) != 5 && getToolTypeAction(3) != 5) {
                if (mIsStretch) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(eraserInfo.size, mStretchRatio.x, mStretchRatio.y));
                } else {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(eraserInfo.size));
                }
            }
            mViewCommon.setEraserSize(eraserInfo.size);
            mSpenHapticSound.setEraserSize(mViewCommon.getEraserSize());
            if (mImplListener != null) {
                mImplListener.onEraserChanged(eraserInfo);
            }
        }
    }

    @Override
    public SpenSettingEraserInfo getEraserSettingInfo() {
        SpenSettingEraserInfo eraserInfo = null;
        if (nativeSimple != 0) {
            eraserInfo  = new SpenSettingEraserInfo();
            eraserInfo.size = mViewCommon.getEraserSize();
        }
        return eraserInfo;
    }

    @Override
    public void setDoubleTapZoomable(boolean enable) {
        if (nativeSimple != 0 && mSpenZoomAnimation != null) {
            mSpenZoomAnimation.setDoubleTapEnable(enable);
        }
    }

    @Override
    public PointF getFrameStartPosition() {
        if (nativeSimple == 0)
            return null;
        return new PointF(mScreenStartX, mScreenStartY);
    }

    /**
     * Same image selection as setToolTypeAction, except that the eraser uses the current eraser
     * size and the remover always uses the default image, ignoring stretch. With the tooltip off
     * or missing, the pointer image and pen hover point are cleared.
     */
    private void setHoverPointer(int toolTypeActionValue) {

        if (mHoverPointer != null) {
            if (mToolTip != null && mToolTip.isEnabled()) {
                int action = toolTypeActionValue;
                if (action == 2 || action == 8) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawablePenImage(
                            mViewCommon.getPenStyle(), mViewCommon.getPenColor(), mViewCommon.getPenSize()));
                    mHoverPointer.setPenHoverPoint(mViewCommon.getPenStyle());
                } else if (action == 3) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(mViewCommon.getEraserSize()));
                    mHoverPointer.setPenHoverPoint(null);
                } else if (action == 4) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage());
                    mHoverPointer.setPenHoverPoint(null);
                } else if (action == 5) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableSpoidImage());
                    mHoverPointer.setPenHoverPoint(null);
                } else if (action == 6) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableSelectionImage(mViewCommon.getSelectionType()));
                    mHoverPointer.setPenHoverPoint(null);
                } else {
                    mHoverPointer.setPointerDrawable(null);
                    mHoverPointer.setPenHoverPoint(null);
                }
            } else if (mHoverPointer != null) {
                mHoverPointer.setPointerDrawable(null);
                mHoverPointer.setPenHoverPoint(null);
            }
        }
    }

    /**
     * Any toast still showing is cancelled first, so repeated calls replace the message instead of
     * queueing new ones.
     */
    private void onShowRemoverMessage() {
        Log.d(TAG, "onShowRemoverMessage");
        if (mRemoverToastMessage != null) {
            mRemoverToastMessage.cancel();
        }
        mRemoverToastMessage = Toast.makeText(mContext, mContext.getResources().getString(R.string.pen_string_unable_to_erase_heavy_lines), Toast.LENGTH_SHORT);
        mRemoverToastMessage.show();
    }

    /**
     * Computes how far the view can scroll and the centered frame. For example, a 1000-wide canvas
     * on an 800-wide view at zoom 2 gives maxDeltaX 1000 - 400 = 600 and a scaled width of 2000,
     * so the frame is 800 wide at x 0. At zoom 0.5, maxDeltaX is clamped from -600 to 0, the
     * scaled width is 500, and the frame starts at (800 - 500) / 2 = 150.
     */
    private void onZoom(float x, float y, float zoomRatio) {
        float maxDeltaX = getCanvasWidth() - (mScreenWidth / zoomRatio);

        // With stretch on, the limit is measured in stretched pixels and converted back to canvas
        // units. For example, stretch width 2000 with ratio 2 on an 800-wide view at zoom 1 gives
        // (2000 - 800) / 2 = 600.
        if (mIsStretch) {
            maxDeltaX = (mStretchWidth - (mScreenWidth / zoomRatio)) / mStretchRatio.x;
        }

        if (maxDeltaX < 0) {
            maxDeltaX = 0;
        }

        float maxDeltaY = getCanvasHeight() - (mScreenHeight / zoomRatio);

        if (mIsStretch) {
            maxDeltaY = (mStretchHeight - (mScreenHeight / zoomRatio)) / mStretchRatio.y;
        }

        if (maxDeltaY < 0) {
            maxDeltaY = 0;
        }

        int scaleWidth = (int) (getCanvasWidth() * zoomRatio);
        int scaleHeight = (int) (getCanvasHeight() * zoomRatio);

        if (mIsStretch) {
            scaleWidth = (int) (getCanvasWidth() * zoomRatio * mStretchRatio.x);
            scaleHeight = (int) (getCanvasHeight() * zoomRatio * mStretchRatio.y);
        }

        mRtoCvsItstFrmWidth = (scaleWidth < mScreenWidth) ? scaleWidth : mScreenWidth;
        mRtoCvsItstFrmHeight = (scaleHeight < mScreenHeight) ? scaleHeight : mScreenHeight;
        mScreenStartX = (int)((mScreenWidth - mRtoCvsItstFrmWidth) / (float)2);
        mScreenStartY = (int)((mScreenHeight - mRtoCvsItstFrmHeight) / (float)2);
        // The scroll bar and haptics get the same frame so scroll thumbs and touch mapping agree
        // with what is drawn. The listener call is not null-checked, so a listener must be set
        // before a zoom is reported.
        mScroll.setDeltaValue(x, y, maxDeltaX, maxDeltaY, scaleWidth, scaleHeight);
        mScroll.setScreenInfo(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, mScreenStartX, mScreenStartY);
        mSpenHapticSound.setScreenInfo(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, mScreenStartX, mScreenStartY);
        mImplListener.onZoom(x, y, zoomRatio);
    }

    private void onColorPickerChanged(int x, int y, int color) {
        Log.d(TAG, "onColorPickerChanged color" + color);
        // Forwards the picked color and its position to the listener without a null check.
        mImplListener.onColorPickerChanged(x, y, color);
    }

    private void OnPreTouch(MotionEvent event, int action) {
        // Only ACTION_DOWN with action 2 or 8 starts a stroke. Because this runs before the skip
        // filter, a skipped gesture can still set the flag.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (action == 2 || action == 8) {
                    mIsStrokeDrawing = true;
                }
                break;
        }
    }

    private void OnPostTouch(MotionEvent event, int action) {
        // A stroke ends on up, cancel or a second pointer going down.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                mIsStrokeDrawing = false;
                break;
        }
    }

    /**
     * Passes the signal on to the listener if one is set; the native page argument is not used.
     */
    private void onPageDocCompleted(int nativePageDoc) {
        Log.d(TAG, "onPageDocCompleted");
        if (mImplListener != null) {
           mImplListener.onPageDocCompleted();
        }
    }
    @Override
    public ArrayList<SpenObjectBase> findObjectInRect(int layer, RectF rc, boolean includeNotAllowSelect) {
        ArrayList<SpenObjectBase> list = null;
        if (mPageDoc != null) {
            list = mPageDoc.findObjectInRect(layer, rc, includeNotAllowSelect);
        }
        return list;
    }

    public static boolean isSupported() {
        // Both the platform HWUI check and the native engine must report support.
        return SpenHwuiHandler.isHWUISupported() && Native_isSupported();
    }

    @Override
    public void semSetPointerIcon(int id, PointerIcon pointerIcon){
        if (mScroll != null) {
            try {
                ViewWrapper wrapper = ViewWrapper.create(mContext, mScroll);
                wrapper.setPointerIcon(id, pointerIcon);
            } catch (PlatformException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setScreenOrientation(int screenOrientation){
        Native_setScreenOrientation(nativeSimple, screenOrientation);
    }

    @Override
    public void onVisibleUpdated(ArrayList<SpenObjectBase> list, boolean invalidate, boolean onlyScreenObjects) {

    }

    @Override
    public RectF getFrameRect(){
        return new RectF(mScreenStartX, mScreenStartY, mScreenStartX + mRtoCvsItstFrmWidth, mScreenStartY + mRtoCvsItstFrmHeight);
    }

    @Override
    public Drawable getHoveringImage(){
        // Returns the image last set by the setters or the hover logic; null means no custom
        // image.
        return mHoverPointer.getPointerDrawable();
    }

    @Override
    public int getCanvasPixel(int x, int y){
        return 0;
    }

    @Override
    public SpenDrawLoopHWUI getDrawLoopHWUI() {
        return mSPenDrawLoopHWUI;
    }

    @Override
    public SpenDrawLoopSurface getDrawLoopSurface() {
        return mSPenDrawLoopSurface;
    }

    @Override
    public void restore(){
        // Called with the current handle without a zero check, like setScreenOrientation.
        Native_restore(nativeSimple);
    }

    @Override
    public void setHapticSoundEnabled(boolean value) {
        // Ignored when the haptic helper is missing, before construct or after close.
        if(mSpenHapticSound != null) {
            mSpenHapticSound.setEnabled(value);
        }
    }

    @Override
    public boolean isHapticSoundEnabled() {
        // Reports true when the haptic helper is missing, so callers see haptics as enabled by
        // default.
        return mSpenHapticSound != null ? mSpenHapticSound.isEnabled() : true;
    }
    /**
     * Every native method except Native_init and Native_isSupported takes the handle from
     * Native_init as its first argument.
     */
    private static native boolean Native_onTouch(long peer, MotionEvent ev, int toolType);
    private static native boolean Native_updateUndo(long peer, HistoryUpdateInfo[] historyUpdateInfo, int size);
    private static native boolean Native_updateRedo(long peer, HistoryUpdateInfo[] historyUpdateInfo, int size);
    private static native void Native_update(long peer);
    private static native long Native_init(int drawLoopType);
    private static native boolean Native_constructView(long peer, Context context, SpenSimpleViewImpl simpleView, SpenDrawLoopHWUI drawLoop);
    private static native void Native_finalize(long peer);
    private static native boolean Native_capturePage(long peer, Bitmap bitmap, int bitmapConfig);
    private static native boolean Native_captureCurrentView(long peer, Bitmap bitmap, boolean contentOnly);
    private static native void Native_captureOnBackground(long peer, Bitmap bitmap);
    private static native boolean Native_setTransparentBackgroundImage(long peer, Bitmap bitmap, int resizingMode);
    private static native boolean Native_setTransparentBackgroundColor(long peer, boolean fill, int color);
    private static native boolean Native_isSupported();
    private static native void Native_cancelStroke(long peer);
    private static native long Native_getViewCommon(long peer);
    private static native void Native_setScreenOrientation(long peer, int mScreenRotation);
    private static native boolean Native_constructSurfaceView(long peer, Context context, SpenSimpleViewImpl simpleView, SpenDrawLoopSurface drawLoop);
    private static native void Native_restore(long peer);
}
