/*
 * Connects an Android View to a native painting engine that draws through a hardware-UI functor.
 * The host view forwards layout, touch, hover, draw and attach events here, and each is turned
 * into calls on the native handle held in nativePainting. Pen, eraser, zoom, pan, capture and
 * replay requests mostly pass straight to that handle, while Java-side helpers (scroll bar,
 * smart-scale detector, ruler, hover pointer, haptic sound) are kept in step with the same screen
 * and zoom geometry. Construction must succeed before anything else works, and methods that check
 * the handle become no-ops once it is zero. close and onDetachedFromWindow share the job of native
 * finalization, so it runs on whichever of the two happens last.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface.SpenBackgroundColorChangeListener;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.sdk.pen.util.SpenError;
import com.samsung.android.sdk.pen.util.SpenHapticSound;
import com.samsung.android.sdk.pen.util.SpenHoverPointerIconWrapper;
import com.samsung.android.sdk.pen.util.SpenHwuiHandler;
import com.samsung.android.sdk.pen.util.SpenToolTip;

public class SpenHwuiInPaintingView implements
        Application.ActivityLifecycleCallbacks, ComponentCallbacks2, SpenInPaintingViewInterface {
    private static final String TAG = "SpenHwuiInPaintingView";
    /**
     * Opaque handle from Native_init, passed as the first argument to nearly every native call.
     * Zero means construction failed or finalizeOnHwuiThread has run. The zero checks throughout
     * the class turn later calls into no-ops or default returns. It is package-private and is read
     * by the nested UpdateHandle and by the orientation listener.
     */
    long nativePainting = 0;
    /**
     * Functor handle created from nativePainting in construct and handed to SpenHwuiHandler.
     * finalizeOnHwuiThread needs both handles to be nonzero and clears both.
     */
    private long mNativeHwuiFunctor = 0;
    private SpenHwuiHandler mHwuiHandler = null;
    private Context mContext = null;
    private View mView = null;
    /**
     * Set from the layout bounds in onLayout; onZoom, onDoubleTap and the capture methods rely on
     * these being current.
     */
    int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Top-left offset of the drawn canvas frame inside the view, computed in onZoom by centering
     * the frame. onTouchEvent subtracts it so the gesture helpers, ruler and touch listener see
     * frame-relative coordinates.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    /**
     * Size of the canvas frame clipped to the screen: onZoom takes the smaller of the zoomed image
     * size and the screen size on each axis. captureCurrentView sizes its no-background bitmap
     * from these.
     */
    private int mRtoCvsItstFrmWidth = 0;
    private int mRtoCvsItstFrmHeight = 0;
    /**
     * mIsSkipTouch is decided on every ACTION_DOWN, and when true the ruler does not snap that
     * gesture. mTouchProcessingTime holds the duration of the last complete onTouchEvent pass and
     * widens the lateness allowance for the next down.
     */
    private boolean mIsSkipTouch = true;
    private long mTouchProcessingTime = 0;
    private SpenScrollBar mScroll = null;
    private GestureDetector mGestureDetector = null;
    SpenSmartScaleGestureDetector mSmartScaleGestureDetector = null;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    private SpenToolTip mToolTip = null;
    private boolean mIsToolTip = false;
    private DetachReceiver mDetachReceiver = null;
    /**
     * When mIsStretch is true, the stretch size and mStretchRatio (stretch size divided by canvas
     * size) replace the plain canvas size in the zoom limits, the double-tap ratio and the eraser
     * pointer image. The ratio stays at 1 until setForceStretchView sees a positive canvas size.
     */
    boolean mIsStretch = false;
    private int mStretchWidth = 0;
    private int mStretchHeight = 0;
    PointF mStretchRatio = new PointF(1.0f, 1.0f);
    private SpenBackgroundColorChangeListener mBackgroundColorChangeListener = null;
    private SpenPenChangeListener mPenChangeListener = null;
    private SpenTouchListener mTouchListener = null;
    private SpenTouchListener mPreTouchListener = null;
    SpenLongPressListener mLongPressListener = null;
    private SpenZoomListener mZoomListener = null;
    SpenPenDetachmentListener mPenDetachmentListener = null;
    private OrientationEventListener mOrientationListener = null;
    private SpenEraserChangeListener mEraserChangeListener = null;
    SpenZoomAnimationListener mZoomAnimationListener = null;
    private SpenSetPaintingDocListener mSpenSetPaintingDocListener = null;
    private SpenColorPickerListener mColorPickerListener  = null;
    private SpenRuler mRuler = null;
    private ViewGroup mParentLayout = null;
    private SpenLayeredReplayListener mReplayListener = null;
    private SpenHapticSound mSpenHapticSound;

    /**
     * Bit flags combined for capturePage. For example, CAPTURE_FOREGROUND_ALL is 0x1 | 0x10 |
     * 0x100 = 0x111, and CAPTURE_ALL adds 0x1000000 and 0x10000000, giving 0x11000111.
     */
    private static final int CAPTURE_TEXTBOX = 0x10;
    private static final int CAPTURE_STROKE  = 0x1;
    private static final int CAPTURE_IMAGE   = 0x100;
    public static final int CAPTURE_BACKGROUND_COLOR = 0x10000000;
    public static final int CAPTURE_BACKGROUND_IMAGE = 0x1000000;
    public static final int CAPTURE_FOREGROUND_ALL	 = (CAPTURE_STROKE | CAPTURE_TEXTBOX | CAPTURE_IMAGE);
    public static final int CAPTURE_ALL              =
            (CAPTURE_STROKE | CAPTURE_TEXTBOX | CAPTURE_IMAGE | CAPTURE_BACKGROUND_IMAGE | CAPTURE_BACKGROUND_COLOR);

    /**
     * Deferred stroke commit. A stylus up queues a message on this handler, and a new down within
     * WETDRY_TIME ms of mTouchUpTime continues the stroke history instead of starting a new one.
     */
    private SpenWetdryStrokeHandler mWetdryStrokeHandler = null;
    private static final int WETDRY_TIME = 500;
    private long mTouchUpTime  = 0L;
    /**
     * mEraserPenInfo is filled only when setPenSettingInfo receives the pen named ERASER_PEN_NAME.
     * mCurPenInfo mirrors the last pen requested through setPenSettingInfo. setEraserPen applies
     * one or the other, and mIsEraserPenEnable records which one is in force.
     */
    private SpenSettingPenInfo mEraserPenInfo = new SpenSettingPenInfo();
    private SpenSettingPenInfo mCurPenInfo = new SpenSettingPenInfo();
    private boolean mIsEraserPenEnable = false;
    private static final String ERASER_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Eraser";

    private Activity mActivity = null;
    /**
     * Set after a TRIM_MEMORY_COMPLETE release and cleared when the owning activity resumes and
     * native resources are restored, so a restore happens only after a trim.
     */
    private boolean mIsMemoryTrimed = false;

    /**
     * Hover bookkeeping for onHoverEvent. mIsHoverPointer records whether the pointer icon is
     * meant to be showing, and the previous button state and tool type let eraser switching react
     * only to changes.
     */
    private boolean mIsHoverPointer = false;
    private int mPrevHoverButtonState = 0;
    private int mPrevHoverToolType = 0;

    /**
     * A touch whose projected distance to the visible ruler is below this is moved onto the
     * ruler's projected point in onTouchEvent.
     */
    private static final float RULER_THRESHOLD = 100.0f;

    /**
     * mView and mContext are stored before construct runs, because construct hands mView to
     * SpenHwuiHandler and getActivity reads mContext. Whether an Activity is found decides whether
     * memory-trim and lifecycle callbacks get registered.
     */
    public SpenHwuiInPaintingView(final Context context, View view) {
        mView = view;
        mContext = context;
        mActivity = getActivity();

        construct(context);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found. An
     * application context, or any context that is not a ContextWrapper, ends the loop and yields
     * null.
     */
    private Activity getActivity() {
        Context context = mContext;

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Log.d(TAG, "getActivity - Activity found");
                return (Activity)context;
            }

            context = ((ContextWrapper)context).getBaseContext();
        }

        Log.d(TAG, "getActivity - Activity NOT found");
        return null;
    }

    private void construct(final Context context) {
        // The native engine is created first. A zero handle or a null context is reported through
        // SpenError before any helper is built. Note that the null-context check can only run
        // after Native_init has already been called.
        nativePainting = Native_init();
        Log.d(TAG, "nativePainting = " + nativePainting);

        if (nativePainting == 0) {
            SpenError.ThrowUncheckedException(8, " : nativePainting must not be null");
            return;
        } else if (context == null) {
            SpenError.ThrowUncheckedException(7, " : context must not be null");
            return;
        }

        // Order matters here: the functor needs the native handle, and the handler must hold both
        // the view and the functor before Native_construct receives it along with this object.
        mNativeHwuiFunctor = Native_createHwuiFunctor(nativePainting);
        mHwuiHandler = new SpenHwuiHandler();
        mHwuiHandler.construct(mView, mNativeHwuiFunctor);

        if (Native_construct(nativePainting, context, this, mHwuiHandler) == false) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }

        mSpenHapticSound = new SpenHapticSound(context);
        mScroll = new SpenScrollBar(context);
        mHoverPointer = new SpenHoverPointerIconWrapper(context, mScroll);
        mToolTip = new SpenToolTip(context);

        mGestureDetector = new GestureDetector(context, new OnGestureListener());
        mGestureDetector.setOnDoubleTapListener(new OnDoubleTapListener());

        // The native side gets the full display size in pixels, separate from the view size that
        // onLayout later supplies. The smart-scale detector gets the density instead.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Native_setResolution(nativePainting, metrics.widthPixels, metrics.heightPixels);

        mSmartScaleGestureDetector = new SpenSmartScaleGestureDetector(context, metrics.densityDpi);
        mSmartScaleGestureDetector.setListener(new OnSmartScaleGestureDetectorListener());

        // Reports the default display's current rotation to native whenever the sensor orientation
        // changes. It checks the handle because the listener can still fire after finalization has
        // zeroed it.
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (nativePainting == 0) {
                    return;
                }

                Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Native_setScreenOrientation(nativePainting, display.getRotation());
            }
        };
        mSpenZoomAnimation = new SpenZoomAnimation(new OnZoomAnimationListener());
        mRuler = new SpenRuler(context);
        mWetdryStrokeHandler = new SpenWetdryStrokeHandler();
        mWetdryStrokeHandler.setListener(new OnWetdryStrokeHandlerListener());

        // Trim-memory and activity lifecycle callbacks are registered only when an Activity was
        // found; close unregisters both under the same condition.
        if (mActivity != null) {
            mActivity.registerComponentCallbacks(this);
            mActivity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }
    public static boolean isSupported() {
        // The native check is consulted only when SpenHwuiHandler reports HWUI support; otherwise
        // false is returned without touching native code.
        if (SpenHwuiHandler.isHWUISupported()) {
            return Native_isSupported();
        } else {
            return false;
        }
    }

    /**
     * Releases the Java-side helpers one by one, nulling each so that a repeated close skips them.
     * The ruler is removed from mParentLayout before it is closed, since setRulerEnabled added it
     * there. Native finalization happens here only if the view is already detached. Otherwise
     * mView is set to null, and onDetachedFromWindow later sees that and finalizes.
     */
    @SuppressWarnings("deprecation")
    // close
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void close() {
        if (mDetachReceiver != null) {
            mContext.unregisterReceiver(mDetachReceiver);
            mDetachReceiver = null;
        }
        if (mActivity != null) {
            mActivity.unregisterComponentCallbacks(this);
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        if (mSpenHapticSound != null) {
            mSpenHapticSound.close();
            mSpenHapticSound = null;
        }
        if (mRuler != null) {
            if (mRuler.getParent() != null) {
                if (mParentLayout != null) {
                    mParentLayout.removeView(mRuler);
                }
            }
            mRuler.close();
            mRuler = null;
        }
        if (mWetdryStrokeHandler != null) {
            mWetdryStrokeHandler.close();
            mWetdryStrokeHandler = null;
        }
        if (mSmartScaleGestureDetector != null) {
            mSmartScaleGestureDetector.close();
            mSmartScaleGestureDetector = null;
        }
        if (mScroll != null) {
            mScroll.close();
            mScroll = null;
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        mParentLayout = null;
        mReplayListener = null;
        if (mHoverPointer != null) {
            mHoverPointer.removeHoveringIcon();
        }
        mHoverPointer = null;
        mPreTouchListener = null;
        mSpenSetPaintingDocListener = null;
        if (mSpenZoomAnimation != null) {
            mSpenZoomAnimation.close();
            mSpenZoomAnimation = null;
        }
        if (mToolTip != null) {
            mToolTip.close();
            mToolTip = null;
        }
        if (mView != null) {
            if (mView.isAttachedToWindow() == false) {
                finalizeOnHwuiThread();
            }
        }
        mView = null;
    }

    // setPenSettingInfo
    @Override
    public void setPenSettingInfo(SpenSettingPenInfo penInfo) {
        // Copies the requested fields into mCurPenInfo rather than keeping the caller's object, so
        // later edits by the caller do not change what setEraserPen restores. A pen named
        // ERASER_PEN_NAME is also remembered as the eraser pen. The settings are then applied
        // through applyPenSettingInfo.
        if (nativePainting == 0 || penInfo == null) {
            return;
        }
        mCurPenInfo.name = penInfo.name;
        mCurPenInfo.color = penInfo.color;
        mCurPenInfo.size = penInfo.size;
        mCurPenInfo.isCurvable = penInfo.isCurvable;
        mCurPenInfo.advancedSetting = penInfo.advancedSetting;

        if (penInfo.name.equals(ERASER_PEN_NAME)) {
            mEraserPenInfo.name = penInfo.name;
            mEraserPenInfo.color = penInfo.color;
            mEraserPenInfo.size = penInfo.size;
            mEraserPenInfo.isCurvable = penInfo.isCurvable;
            mEraserPenInfo.advancedSetting = penInfo.advancedSetting;
        }

        applyPenSettingInfo(penInfo);
    }

    private void applyPenSettingInfo(SpenSettingPenInfo penInfo) {
        // Any stroke in progress is cancelled unconditionally, even when the new settings turn out
        // to be equal to the current ones.
        Native_cancelStroke(nativePainting);
        // isEqual compares only the curve flag, eraser flag, color, size and name against what
        // native currently reports. A request that differs only in advancedSetting therefore takes
        // the equal path and changes nothing. On a difference, the pending wet-dry commit is
        // dropped and the stroke is committed at once, before the pen properties change.
        if (isEqual(getPenSettingInfo(), penInfo) == false) {
            mWetdryStrokeHandler.removeMessages(0);
            Native_commitStroke(nativePainting);
            // Tool types 1 to 4 are the MotionEvent finger, stylus, mouse and eraser types. The
            // pointer image is redrawn only when none of them is mapped to action 5. The pen hover
            // point is set only when the stylus is mapped to action 2 or 8.
            if (mIsToolTip && mHoverPointer != null && mToolTip != null &&
                    getToolTypeAction(1) != 5 &&
                    getToolTypeAction(2) != 5 &&
                    getToolTypeAction(4) != 5 &&
                    getToolTypeAction(3) != 5) {
                mHoverPointer.setPointerDrawable(mToolTip, penInfo.name, penInfo.color, penInfo.size);
                if (getToolTypeAction(2) == 2
                        || getToolTypeAction(2) == 8) {
                    mHoverPointer.setPenHoverPoint(penInfo.name);
                }
            }
            Native_setEraserEnabled(nativePainting, penInfo.name, penInfo.isEraserEnabled);
            Native_setPenStyle(nativePainting, penInfo.name);
            Native_setPenColor(nativePainting, penInfo.color);
            Native_setPenSize(nativePainting, penInfo.size);
            Native_enablePenCurve(nativePainting, penInfo.isCurvable);
            Native_setAdvancedPenSetting(nativePainting, penInfo.advancedSetting);

            Log.d(TAG, "[paintingSurfaceView] =================================================");
            Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo name=" + penInfo.name);
            Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo size=" + penInfo.size);
            Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo color=" + Integer.toHexString(penInfo.color));
            Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo isCurvable=" + penInfo.isCurvable);
            Log.d(TAG, "[paintingSurfaceView] setPenSettingInfo isEraserEnabled=" + penInfo.isEraserEnabled);
            Log.d(TAG, "[paintingSurfaceView] =================================================");

            if (mSpenHapticSound != null) {
                // The haptic pen size is read back from native after setPenSize, so it reflects
                // the value native actually stored rather than the requested one.
                mSpenHapticSound.setPenSize(penInfo.name, Native_getPenSize(nativePainting));
            }

            if (mPenChangeListener != null) {
                mPenChangeListener.onChanged(penInfo);
            }
        }
    }

    /**
     * Applies the eraser flag to whichever pen style native currently has, not to a pen chosen by
     * the caller.
     */
    public void setEraserEnabled(boolean isEraserEnabled) {
        String nativeName;
        nativeName = Native_getPenStyle(nativePainting);
        Native_setEraserEnabled(nativePainting, nativeName, isEraserEnabled);
    }

    /**
     * Returns the Eraser pen Enabled status
     * @return true - Eraser pen is Enabled, false - Eraser pen is Disabled
     */
    public boolean isEraserEnabled() {
        return Native_isEraserEnabled(nativePainting);
    }

    // getPenSettingInfo
    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        // Builds a fresh object from the native getters on every call, so edits to the result do
        // not reach the engine. Returns null once the handle is zero.
        if (nativePainting == 0) {
            return null;
        }

        SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
        penInfo.name = Native_getPenStyle(nativePainting);
        penInfo.size = Native_getPenSize(nativePainting);
        penInfo.color = Native_getPenColor(nativePainting);
        penInfo.isCurvable = Native_isPenCurve(nativePainting);
        penInfo.advancedSetting = Native_getAdvancedPenSetting(nativePainting);
        penInfo.isEraserEnabled = Native_isEraserEnabled(nativePainting);

        return penInfo;
    }

    // setToolTypeAction
    @Override
    public void setToolTypeAction(int toolType, int toolTypeAction) {
        // For the stylus tool type (2), with tool tips on, the hover pointer is updated before the
        // mapping changes. The scroll bar and native then both receive the new mapping, so the two
        // stay in agreement.
        if (nativePainting == 0) {
            return;
        }
        if (mIsToolTip && mHoverPointer != null &&
                mToolTip != null && toolType == 2) {
            setHoverPointer(toolTypeAction);
        }
        mScroll.setToolTypeAction(toolType, toolTypeAction);
        Native_setToolTypeAction(nativePainting, toolType, toolTypeAction);
    }

    private void setHoverPointer(int toolTypeAction) {
        // The pointer image depends on the action. Action 2 uses the native pen style, color and
        // size, and is the only one that sets a pen hover point. Action 3 uses an eraser image
        // sized from getEraserSettingInfo and does nothing when that returns null. Action 5 uses
        // the generic hover image. Any other action clears the pointer.
        if (toolTypeAction == 2) {
            mHoverPointer.setPointerDrawable(mToolTip, Native_getPenStyle(nativePainting),
                    Native_getPenColor(nativePainting), Native_getPenSize(nativePainting));
            mHoverPointer.setPenHoverPoint(Native_getPenStyle(nativePainting));
        } else if (toolTypeAction == 3) {
            SpenSettingEraserInfo eraserInfo = getEraserSettingInfo();
            if (eraserInfo != null) {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(eraserInfo.size));
                mHoverPointer.setPenHoverPoint(null);
            }
        } else if (toolTypeAction == 5) {
            mHoverPointer.setPointerDrawable(mToolTip.getDrawableHoverImage());
            mHoverPointer.setPenHoverPoint(null);
        } else {
            mHoverPointer.setPointerDrawable(null);
            mHoverPointer.setPenHoverPoint(null);
        }
    }

    // getToolTypeAction
    @Override
    public int getToolTypeAction(int toolType) {
        // Without a handle this returns 0. onDoubleTap treats 0 as one of the actions that block
        // double-tap zoom.
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return 0;
        }
        return Native_getToolTypeAction(nativePainting, toolType);
    }

    @Override
    public int getCanvasWidth() {
        // Canvas size comes from the current document, with 0 when none is set. The capture
        // methods then fail bitmap creation and report SpenError code 2.
        return mPaintingDoc != null ? mPaintingDoc.getWidth() : 0;
    }

    @Override
    public int getCanvasHeight() {
        return mPaintingDoc != null ? mPaintingDoc.getHeight() : 0;
    }

    @Override
    public void closeControl() {
        // do nothing
    }

    // setBackgroundColorChangeListener
    @Override
    public void setBackgroundColorChangeListener(
            Object listener, SpenBackgroundColorChangeListener backgroundColorChangeListener) {
        // A null first argument leaves the previous listener in place; otherwise only the second
        // argument is stored.
        if (listener == null) {
            return;
        }
        Log.d(TAG, "setBackgroundColorListener");
        mBackgroundColorChangeListener = backgroundColorChangeListener;
    }

    private SpenPaintingDoc mPaintingDoc;

    // setPaintingDoc
    @Override
    public boolean setPaintingDoc(SpenPaintingDoc paintingDoc, boolean isReset) {
        // A null document detaches native and returns false. The same document again returns true
        // without calling native. A new document is stored first and cleared back to null if
        // native rejects it, so the canvas size getters report 0 after a failure. Success notifies
        // the set-document listener with the new document.
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return false;
        }

        if (paintingDoc == null) {
            Log.e(TAG, "setPaintingDoc is closed");
            Native_setPaintingDoc(nativePainting, null, isReset);
            mPaintingDoc = null;
            return false;
        }

        if (paintingDoc.equals(mPaintingDoc)) {
            Log.e(TAG, "setPaintingDoc is same");
            return true;
        }

        if (mSpenHapticSound != null) {
            // The haptic pen sound is registered each time a different document is offered, before
            // native has accepted it.
            mSpenHapticSound.registerPensoundSolution();
        }

        mPaintingDoc = paintingDoc;
        if (Native_setPaintingDoc(nativePainting, mPaintingDoc, isReset) == false) {
            Log.e(TAG, "setPaintingDoc failed");
            mPaintingDoc = null;
            return false;
        }

        onPaintingDocCompleted(0);
        return true;
    }

    // setZoomable
    @Override
    public void setZoomable(boolean isZoomable) {
        // This and the following zoom and pan accessors forward to native unchanged. Without a
        // handle they log and return false, 0 or null.
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return;
        }
        Native_enableZoom(nativePainting, isZoomable);
    }

    // isZoomable
    @Override
    public boolean isZoomable() {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return false;
        }
        return Native_isZoomable(nativePainting);
    }

    // setZoom
    @Override
    public void setZoom(float centerX, float centerY, float zoomRatio) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return;
        }
        Native_setZoom(nativePainting, centerX, centerY, zoomRatio);
    }

    // getZoomRatio
    @Override
    public float getZoomRatio() {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return 0;
        }
        return Native_getZoomRatio(nativePainting);
    }

    // setMaxZoomRatio
    @Override
    public boolean setMaxZoomRatio(float zoomRatio) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return false;
        }
        return Native_setMaxZoomRatio(nativePainting, zoomRatio);
    }

    // getMaxZoomRatio
    @Override
    public float getMaxZoomRatio() {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return 0;
        }
        return Native_getMaxZoomRatio(nativePainting);
    }

    // setMinZoomRatio
    @Override
    public boolean setMinZoomRatio(float zoomRatio) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return false;
        }
        return Native_setMinZoomRatio(nativePainting, zoomRatio);
    }

    // getMinZoomRatio
    @Override
    public float getMinZoomRatio() {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return 0;
        }
        return Native_getMinZoomRatio(nativePainting);
    }

    // setPan
    @Override
    public void setPan(PointF point) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return;
        }
        // Passes true for the scroll-bar update flag. The point must not be null, since its fields
        // are read directly.
        Native_setPan(nativePainting, point.x, point.y, true);
    }

    // getPan
    @Override
    public PointF getPan() {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }
        // Native writes the pan into the PointF that is passed in; a new one is allocated per
        // call.
        PointF point = new PointF();
        Native_getPan(nativePainting, point);
        return point;
    }

    // setBlankColor
    @Override
    public void setBlankColor(int color) {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return;
        }
        Native_setBlankColor(nativePainting, color);
    }

    // getBlankColor
    @Override
    public int getBlankColor() {
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return 0;
        }
        return Native_getBlankColor(nativePainting);
    }

    @Override
    public void setPenChangeListener(SpenPenChangeListener listener) {
        mPenChangeListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    // onTouchEvent
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The pipeline runs in this order: a zoom-animation shortcut; eraser-pen toggling and the
        // skip decision; early exits for the pre-touch listener and haptic sound; frame-relative
        // dispatch to the gesture helpers with ruler snapping; native touch in view coordinates;
        // stroke-commit scheduling on up; and finally the user touch listener in frame
        // coordinates. The event is shifted and shifted back around each stage so the caller's
        // event ends at its original location. Every path except the missing-handle one returns
        // true.
        if (nativePainting == 0) {
            return false;
        }

        // While a zoom animation runs, only the gesture detector sees the event, so taps are still
        // tracked but nothing is drawn. The offset is undone before returning.
        if (mSpenZoomAnimation != null && mSpenZoomAnimation.isWorking()) {
            motionEvent.offsetLocation(-mScreenStartX, -mScreenStartY);
            mGestureDetector.onTouchEvent(motionEvent);
            motionEvent.offsetLocation(mScreenStartX, mScreenStartY);
            return true;
        }

        final int toolType = motionEvent.getToolType(0);
        final int toolTypeAction = getToolTypeAction(toolType);
        mView.invalidate(0, 0, 0, 0);
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            final String penName = Native_getPenStyle(nativePainting);
            if (mIsToolTip == true
                    && (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                            || motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)
                    && (toolTypeAction == 2 || toolTypeAction == 8)
                    && penName != null
                    && !penName.equals(ERASER_PEN_NAME)) {
                mHoverPointer.setPointerDrawable(null);
            }
            // Example: an event that went down at 1000 ms is processed at 1700 ms, and the last
            // pass took 50 ms. Since 700 > 650, mIsSkipTouch becomes true and the ruler will not
            // snap this gesture. The stored time is then reset and replaced by this pass's
            // duration at the end.
            long diffTime = SystemClock.uptimeMillis() - motionEvent.getDownTime();
            mIsSkipTouch = (diffTime > (600 + mTouchProcessingTime));
            if (mIsSkipTouch) {
                Log.v(TAG, "skiptouch action = " + action
                        + " eventTime = " + motionEvent.getEventTime() + " downTime = " + motionEvent.getDownTime()
                        + " systemTime = " + SystemClock.uptimeMillis() + " diffTime = " + diffTime
                        + " mTouchProcessingTime = " + mTouchProcessingTime);
            }
            mTouchProcessingTime = 0;
        } else if (action == SpenEngineUtil.ACTION_PEN_DOWN) {
            setEraserPen(true);
        } else if (action == SpenEngineUtil.ACTION_PEN_UP) {
            setEraserPen(false);
        }

        final long start = SystemClock.uptimeMillis();
        Log.v(TAG, "Performance touch process start");

        // A consuming pre-touch listener or haptic handler returns before any offset or native
        // dispatch, and mTouchProcessingTime is not updated for that event.
        if (mPreTouchListener != null && mPreTouchListener.onTouch(mView, motionEvent)) {
            Log.v(TAG, "Performance pretouch listener has consumed action = " + action);
            return true;
        }
        final long PreTouchTime = SystemClock.uptimeMillis();

        if (mSpenHapticSound != null &&
                mSpenHapticSound.onTouchHaptic(motionEvent, toolTypeAction)) {
            return true;
        }

        // From here the helpers work in coordinates relative to the canvas frame; for example,
        // with mScreenStartX 150, a view x of 200 becomes 50.
        motionEvent.offsetLocation(-mScreenStartX, -mScreenStartY);
        mGestureDetector.onTouchEvent(motionEvent);
        mSmartScaleGestureDetector.onTouchEvent(motionEvent);
        mScroll.onTouch(motionEvent);
        final MotionEvent originalEvent = motionEvent;
        // When snapping applies, a copy without history is created and moved to the projected
        // point. The original is shifted back at once because it is no longer forwarded. The copy
        // carries the rest of the pipeline and is recycled at the end. Example: a projection at
        // (300, 420) with distance 12, which is below 100, sends (300, 420) onward.
        if (mIsSkipTouch == false && mRuler != null && mRuler.isShown()) {
            SpenRuler.ProjectionInfo pi = mRuler.getProjectionInfo(motionEvent);
            if (pi.distance < RULER_THRESHOLD) {
                motionEvent = MotionEvent.obtainNoHistory(motionEvent);
                originalEvent.offsetLocation(mScreenStartX, mScreenStartY);
                motionEvent.setLocation(pi.x, pi.y);
            }
        }
        // Native receives view coordinates. This shift applies to whichever event is now current:
        // the original, or the snapped copy.
        motionEvent.offsetLocation(mScreenStartX, mScreenStartY);

        // On a down with action 2, any queued commit is removed; obtainMessage() without arguments
        // has what 0, which matches removeMessages(0). History commit is turned back on, except
        // when the down follows the last up by less than 500 ms. Example: an up at 20000 and a
        // down at 20350 differ by 350, so the new stroke continues the previous one.
        if (Native_isWetdryEnabled(nativePainting) == true &&
                action == MotionEvent.ACTION_DOWN && toolTypeAction == 2) {
            Log.v(TAG, "WETDRY ACTION_DOWN down= " + motionEvent.getEventTime() + ", up= " + mTouchUpTime);
            Native_setCommitStrokeHistoryEnabled(nativePainting, true);
            mWetdryStrokeHandler.removeMessages(0);
            if (motionEvent.getEventTime() - mTouchUpTime < WETDRY_TIME) {
                Log.v(TAG, "WETDRY Continues strokes");
                Native_setCommitStrokeHistoryEnabled(nativePainting, false);
            }
        }

        Native_onTouch(nativePainting, motionEvent, motionEvent.getToolType(0));

        // The commit on up or cancel with action 2 is deferred. In wet-dry mode, a message
        // carrying the up time goes to mWetdryStrokeHandler, whose listener commits. Otherwise a
        // commit is posted to the current thread's looper.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && toolTypeAction == 2) {
            if (Native_isWetdryEnabled(nativePainting) == true) {
                mTouchUpTime = motionEvent.getEventTime();
                Log.v(TAG, "WETDRY ACTION_UP/CANCEL time= " + mTouchUpTime);
                Message message = mWetdryStrokeHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putLong("time", mTouchUpTime);
                message.setData(bundle);
                mWetdryStrokeHandler.sendMessage(message);
            } else {
                invokeUiThread();
            }
        }
        final long spenViewTime = SystemClock.uptimeMillis();

        // The user touch listener receives frame-relative coordinates, and its return value is
        // ignored. The total time of the pass is kept for the next down's lateness check.
        motionEvent.offsetLocation(-mScreenStartX, -mScreenStartY);
        if (mTouchListener != null) {
            mTouchListener.onTouch(mView, motionEvent);
        }
        long PostTouchTime = SystemClock.uptimeMillis();
        mTouchProcessingTime = SystemClock.uptimeMillis() - start;

        Log.v(TAG, "Performance touch process end total = " + (SystemClock.uptimeMillis() - start)
                + " ms pretouch = " + (PreTouchTime - start) + " ms spenview = " + (spenViewTime - PreTouchTime)
                + " ms posttouch = " + (PostTouchTime - spenViewTime) + " ms action = " + action);

        motionEvent.offsetLocation(mScreenStartX, mScreenStartY);
        // Only the snapped copy is recycled; the original belongs to the caller and has already
        // been restored.
        if (motionEvent != originalEvent) {
            motionEvent.recycle();
        }
        return true;
    }

    public void invokeUiThread() {
        // The new Handler binds to the calling thread's Looper, so this must run on a thread that
        // has one. The commit happens after the current message finishes and checks the handle
        // again, because close may have finalized it in between.
        Log.d(TAG, "InvokeUiThread");
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (nativePainting != 0) {
                    Native_commitStroke(nativePainting);
                }
            }
        });
    }

    // onHoverEvent
    @Override
    public boolean onHoverEvent(MotionEvent hoverEvent) {
        int toolType;
        // Has three jobs: keep the eraser pen in step with the tool type and stylus button, feed
        // the smart-scale detector, and drive the hover pointer icon. Always returns true.
        int action = hoverEvent.getAction();
        if (mSmartScaleGestureDetector != null) {
            mSmartScaleGestureDetector.onHoverEvent(hoverEvent);
        }

        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            toolType = hoverEvent.getToolType(0);
            // Only a change of tool type on hover enter toggles the pen. The eraser tool selects
            // the eraser pen settings, and any other tool restores the current pen.
            if (mPrevHoverToolType != toolType) {
                mPrevHoverToolType = toolType;
                if (hoverEvent.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER) {
                    setEraserPen(true);
                } else {
                    setEraserPen(false);
                }
            }
        }

        // Hover exit restores the normal pen and resets the remembered state and tool type to 0,
        // so the next entry is always seen as a change.
        if (hoverEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            setEraserPen(false);
            mPrevHoverButtonState = 0;
            mPrevHoverToolType = 0;
        } else {
            int buttonSEC_BUTTON_STYLUS_PRIMARY = MotionEvent.BUTTON_STYLUS_PRIMARY;
            // Below API level M a literal value is compared instead of the MotionEvent constant.
            // Only a state equal to exactly that value selects the eraser pen; any other state,
            // including button combinations, restores the current pen, and nothing happens unless
            // the state changed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                buttonSEC_BUTTON_STYLUS_PRIMARY = 2;
            } else {
                buttonSEC_BUTTON_STYLUS_PRIMARY = MotionEvent.BUTTON_STYLUS_PRIMARY;
            }
            int currentState = hoverEvent.getButtonState();
            if (currentState != mPrevHoverButtonState) {
                if (currentState == buttonSEC_BUTTON_STYLUS_PRIMARY) {
                    setEraserPen(true);
                } else {
                    setEraserPen(false);
                }
            }
            mPrevHoverButtonState = currentState;
        }

        // mIsHoverPointer follows whether the pointer should show. Moving onto a smart-scale hover
        // point while it shows clears the flag and consumes the event before it reaches the hover
        // pointer. Moving off such a point while it is hidden rewrites the caller's event action
        // to HOVER_ENTER in place, so the icon starts again.
        if (mSmartScaleGestureDetector != null) {
            boolean ishoverPoint =
                    mSmartScaleGestureDetector.isHoverPoint((int) hoverEvent.getX(), (int) hoverEvent.getY());

            if (mIsToolTip == true && mHoverPointer != null) {
                if (action == MotionEvent.ACTION_HOVER_EXIT) {
                    mIsHoverPointer = false;
                } else if (action == MotionEvent.ACTION_HOVER_ENTER && ishoverPoint == false) {
                    mIsHoverPointer = true;
                } else {
                    if (mIsHoverPointer == true && ishoverPoint == true) {
                        mIsHoverPointer = false;
                        return true;
                    } else if (mIsHoverPointer == false && ishoverPoint == false) {
                        mIsHoverPointer = true;
                        hoverEvent.setAction(MotionEvent.ACTION_HOVER_ENTER);
                    }
                }
                mHoverPointer.onHoverEvent(hoverEvent);
            }
        } else if (mIsToolTip == true && mHoverPointer != null) {
            mHoverPointer.onHoverEvent(hoverEvent);
        }
        return true;
    }

    // onLayout
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Runs on every layout regardless of the changed flag. Example: left 0, right 1080, top
        // 200, bottom 2000 give a size of 1080x1800, which is sent to the scroll bar, ruler and
        // native.
        if (nativePainting == 0) {
            return;
        }

        mScreenWidth = right - left;
        mScreenHeight = bottom - top;

        mScroll.setScreenSize(mScreenWidth, mScreenHeight);

        if (mRuler != null) {
            mRuler.setScreenSize(mScreenWidth, mScreenHeight);
        }

        Native_setScreenSize(nativePainting, mScreenWidth, mScreenHeight);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Nothing
    }

    @Override
    public void onAttachedToWindow() {
        // The scroll bar is added once, as a sibling of the view in the same parent. The parent is
        // cached so setRulerEnabled can add and remove the ruler there.
        if (mView == null) {
            return;
        }
        ViewParent parent = mView.getParent();
        if (parent != null && mScroll != null) {
            if (mScroll.getParent() == null) {
                ((ViewGroup)parent).addView(mScroll);
            }
        }
        mParentLayout = (ViewGroup)parent;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching alone keeps the native engine for a later reattach; finalization happens here
        // only after close has cleared mView.
        mParentLayout = null;
        Log.d(TAG, " onDetachedFromWindow() nativePainting=" + nativePainting);
        if (mView == null) {
            finalizeOnHwuiThread();
        }
    }

    private void finalizeOnHwuiThread() {
        // Both handles are required. Zeroing them afterwards makes a second call return early and
        // turns every handle-guarded method into a no-op.
        if (nativePainting == 0 || mNativeHwuiFunctor == 0) {
            return;
        }

        Native_finalizeOnHwuiThread(nativePainting, mNativeHwuiFunctor);
        nativePainting = 0;
        mNativeHwuiFunctor = 0;
    }

    /**
     * Created while the object is constructed, so it is bound to the constructing thread's Looper.
     */
    UpdateHandle mUpdateHandle = new UpdateHandle(this);

    @Override
    public void update() {
        // update asks native for a normal refresh, while HANDLE_UPDATE messages on UpdateHandle
        // call the forced variant. Other message codes are ignored, and the handle is rechecked
        // when each message is handled.
        if (nativePainting == 0) {
            return;
        }
        Native_update(nativePainting);
    }

    static final int HANDLE_UPDATE = 1;

    static class UpdateHandle extends Handler {
        final SpenHwuiInPaintingView view;
        UpdateHandle(SpenHwuiInPaintingView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case HANDLE_UPDATE:
                if (view.nativePainting != 0) {
                    Native_updateForce(view.nativePainting);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void updateUndo(SpenPaintingDoc.HistoryUpdateInfo[] userDataList) {
        if (nativePainting == 0) {
            return;
        }

        // A null or empty list is only logged, and native is not called.
        if (userDataList != null && userDataList.length != 0) {
            Native_updateUndo(nativePainting, userDataList, userDataList.length);
        } else {
            Log.e(TAG, "The parameter 'userDataList' cannot be null.");
        }
    }

    @Override
    public void updateRedo(SpenPaintingDoc.HistoryUpdateInfo[] userDataList) {
        if (nativePainting == 0) {
            return;
        }

        if (userDataList != null && userDataList.length != 0) {
            Native_updateRedo(nativePainting, userDataList, userDataList.length);
        } else {
            Log.e(TAG, "The parameter 'userDataList' cannot be null.");
        }
    }

    @Override
    @Deprecated
    public void setBackground(Drawable background) {
        // The View background setters always raise SpenError code 13, since backgrounds go through
        // the transparent-background and layer-background methods instead.
        SpenError.ThrowUncheckedException(13, " : setBackground not supported");
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        SpenError.ThrowUncheckedException(13, " : setBackgroundDrawable not supported");
    }

    @Override
    @Deprecated
    public void setBackgroundColor(int color) {
        SpenError.ThrowUncheckedException(13, " : setBackgroundColor not supported");
    }

    @Override
    @Deprecated
    public void setBackgroundResource(int resId) {
        SpenError.ThrowUncheckedException(13, " : setBackgroundResource not supported");
    }

    @Override
    public void doDraw(Canvas canvas) {
        // Drawing is delegated to SpenHwuiHandler, which holds the functor from construct; this
        // method draws nothing itself.
        mHwuiHandler.setGLDrawCallback(canvas);
    }
    @Override
    public void setPreTouchListener(SpenTouchListener listener) {
        mPreTouchListener = listener;
    }

    @Override
    public void setTouchListener(SpenTouchListener listener) {
        mTouchListener = listener;
    }
    @Override
    public Bitmap capturePage(float scale, int captureType) {
        Bitmap resultBitmap = null;

        // A full-size canvas bitmap is filled by native and then scaled. Example: a 1000x800
        // canvas at scale 0.5 gives 500x400. A native failure returns null. Any Throwable,
        // including out-of-memory or a zero size (no document gives 0x0, which createBitmap
        // rejects), becomes SpenError code 2.
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }

        try {
            final int width = getCanvasWidth();
            final int height = getCanvasHeight();

            final Bitmap capturedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            if (Native_capturePage(nativePainting, capturedBitmap, captureType)) {
                final int scaleWidth = (int)(width * scale);
                final int scaleHeight = (int)(height * scale);
                resultBitmap = Bitmap.createScaledBitmap(capturedBitmap, scaleWidth, scaleHeight, true);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }

        return resultBitmap;
    }

    @Override
    public Bitmap captureCurrentView(boolean withBackground) {
        Bitmap resultBitmap = null;

        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }

        // onLayout must have run first. Without background, the bitmap matches the visible canvas
        // frame computed in onZoom; with background, it matches the whole view. The bitmap is
        // returned whatever native's result is.
        if (mScreenWidth == 0 || mScreenHeight == 0) {
            Log.e(TAG, "Not yet to create view");
            SpenError.ThrowUncheckedException(4, " : ScreenWidth or ScreenHeight is zero.");
            return null;
        }

        try {
            if (withBackground == false) {
                resultBitmap = Bitmap.createBitmap(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, Bitmap.Config.ARGB_8888);
            } else {
                resultBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
            }

            Native_captureCurrentView(nativePainting, resultBitmap, withBackground);
            return resultBitmap;
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }
    }

    @Override
    public boolean setTransparentBackgroundImage(Bitmap background, int outputQuality) {
        // Both transparent-background calls forward unchanged and return false only when the
        // handle is gone or native refuses.
        if (nativePainting == 0) {
            return false;
        }

        return Native_setTransparentBackgroundImage(nativePainting, background, outputQuality);
    }

    @Override
    public boolean setTransparentBackgroundColor(boolean transparent, int outputQuality) {
        if (nativePainting == 0) {
            return false;
        }

        return Native_setTransparentBackgroundColor(nativePainting, transparent, outputQuality);
    }

    @Override
    public void setToolTipEnabled(boolean isToolTip) {
        Log.d(TAG, "setToolTipEnabled=" + isToolTip);
        mIsToolTip = isToolTip;
    }

    @Override
    public boolean isToolTipEnabled() {
        return mIsToolTip;
    }

    @Override
    public void cancelStroke() {
        if (nativePainting == 0) {
            return;
        }

        Native_cancelStroke(nativePainting);
    }

    @Override
    public void setLongPressListener(SpenLongPressListener listener) {
        mLongPressListener = listener;
    }

    @Override
    public void setZoomListener(SpenZoomListener listener) {
        mZoomListener = listener;
    }

    static final String ACTION_SPEN_INSERT = "com.samsung.pen.INSERT";

    static class DetachReceiver extends BroadcastReceiver {
        final SpenHwuiInPaintingView view;
        DetachReceiver(SpenHwuiInPaintingView view) {
            this.view = view;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The insert flag defaults to false when the extra is absent. The listener is read
            // from the view when the broadcast arrives, so swapping or clearing it needs no
            // re-registration.
            boolean penInsert = intent.getBooleanExtra("penInsert", false);
            Log.d(TAG, "intent=" + intent.getAction() + " penInsert=" + penInsert);
            if (view.mPenDetachmentListener != null) {
                view.mPenDetachmentListener.onDetached(penInsert);
            }
        }
    }

    @Override
    public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
        mPenDetachmentListener = listener;
        // The receiver is registered once, on the first non-null listener, and stays registered
        // until close. Later calls only replace the field that onReceive reads.
        if (mPenDetachmentListener != null) {
            if (mDetachReceiver == null) {
                IntentFilter filter;
                filter = new IntentFilter(ACTION_SPEN_INSERT);
                filter.addAction(ACTION_SPEN_INSERT);
                mDetachReceiver = new DetachReceiver(this);
                mContext.registerReceiver(mDetachReceiver, filter);
            }
        }
    }

    @Override
    public boolean setForceStretchView(boolean isStretch, int viewWidth, int viewHeight) {
        // Example: a 1600x1200 view over an 800x600 canvas gives a ratio of 2.0 on both axes. A
        // zero canvas dimension leaves that axis's previous ratio. Turning stretch off keeps the
        // last ratio, but every use of it is guarded by mIsStretch.
        if (nativePainting == 0) {
            return false;
        }

        mIsStretch = isStretch;
        mStretchWidth = viewWidth;
        mStretchHeight = viewHeight;

        if (mIsStretch == true) {
            float canvasWidth = getCanvasWidth();
            float canvasHeight = getCanvasHeight();
            if (canvasWidth > 0) {
                mStretchRatio.x = (float)mStretchWidth/ (float)canvasWidth;
            }
            if (canvasHeight > 0) {
                mStretchRatio.y = (float)mStretchHeight / (float)canvasHeight;
            }
        }
        return Native_setForceStretchView(nativePainting, isStretch, viewWidth, viewHeight);
    }


    @Override
    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        // The pointer image is updated under the same no-action-5 rule as pen changes; with
        // stretch on, the eraser image is scaled by both stretch ratios. The haptic size is read
        // back from native, and the listener receives the caller's info object.
        if (nativePainting == 0 || info == null) {
            return;
        }
        if (mIsToolTip && mHoverPointer != null && mToolTip != null &&
                getToolTypeAction(1) != 5 &&
                getToolTypeAction(2) != 5 &&
                getToolTypeAction(4) != 5 &&
                getToolTypeAction(3) != 5) {
            if (mIsStretch == true) {
                Drawable drawableEraser = mToolTip.getDrawableEraserImage(info.size, mStretchRatio.x, mStretchRatio.y);
                mHoverPointer.setPointerDrawable(drawableEraser);
            } else {
                mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(info.size));
            }
        }
        Native_setEraserType(nativePainting, info.type);
        Native_setEraserSize(nativePainting, info.size);

        if (mSpenHapticSound != null) {
            mSpenHapticSound.setEraserSize(Native_getEraserSize(nativePainting));
        }

        if (mEraserChangeListener != null) {
            mEraserChangeListener.onChanged(info);
        }
    }

    @Override
    public SpenSettingEraserInfo getEraserSettingInfo() {
        // Builds a fresh object from native each call; null without a handle.
        if (nativePainting == 0) {
            return null;
        }
        SpenSettingEraserInfo info = new SpenSettingEraserInfo();
        info.size = Native_getEraserSize(nativePainting);
        info.type = Native_getEraserType(nativePainting);
        return info;
    }

    @Override
    public void setEraserChangeListener(SpenEraserChangeListener listener) {
        // Once the handle is zero, new eraser-change and zoom-animation listeners are silently
        // ignored.
        if (nativePainting != 0) {
            mEraserChangeListener = listener;
        }
    }

    SpenZoomAnimation mSpenZoomAnimation = null;

    @Override
    public void setZoomAnimationListener(SpenZoomAnimationListener listener) {
        if (nativePainting != 0) {
            mZoomAnimationListener = listener;
        }
    }

    @Override
    public void setDoubleTapZoomable(boolean enabled) {
        if (nativePainting != 0 && mSpenZoomAnimation != null) {
            mSpenZoomAnimation.setDoubleTapEnable(enabled);
        }
    }

    @Override
    public void onLowMemory() {
        // Do nothing
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_COMPLETE releases native resources. The flag makes onActivityResumed
        // restore them exactly once.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE && nativePainting != 0) {
            Log.d(TAG, "onTrimMemory. Force to clear gl resourced");
            Native_onTrimMemory(nativePainting);
            mIsMemoryTrimed = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Do nothing
    }

    private String getResourceString(String name) {
        // Looks the string up by name in the Spen package's resources. It yields null when no such
        // identifier exists, or when the package is not found, in which case the stack trace is
        // printed.
        String result = null;
        try {
            Resources resources = mContext.getPackageManager().getResourcesForApplication(Spen.getSpenPackageName());
            int id = resources.getIdentifier(name, "string", Spen.getSpenPackageName());
            if (id != 0) {
                result = resources.getString(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Bitmap captureLayer(float scale, int index) {
        Bitmap resultBitmap = null;
        Bitmap capturedBitmap;

        // Same flow as capturePage, but for one layer. The full-size intermediate is recycled
        // after a successful scale.
        if (nativePainting == 0) {
            Log.e(TAG, "Native canvas is null!");
            return null;
        }

        try {
            final int width = getCanvasWidth();
            final int height = getCanvasHeight();

            capturedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            if (Native_captureLayer(nativePainting, capturedBitmap, index)) {
                final int scaleWidth = (int)(width * scale);
                final int scaleHeight = (int)(height * scale);
                resultBitmap = Bitmap.createScaledBitmap(capturedBitmap, scaleWidth, scaleHeight, true);
                capturedBitmap.recycle();
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }

        return resultBitmap;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // The orientation sensor listens only while the window is visible.
        if (mOrientationListener != null) {
            if (visibility == View.VISIBLE) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        // Screen off disables orientation updates and screen on enables them, but only while the
        // window is visible, so an invisible window keeps the listener off.
        if (mOrientationListener != null && mView.getWindowVisibility() == View.VISIBLE) {
            if (screenState == View.SCREEN_STATE_OFF) {
                mOrientationListener.disable();
            } else {
                mOrientationListener.enable();
            }
        }
    }

    private void onZoom(float centerX, float centerY, float zoomRatio) {
        // Recomputes pan limits, the visible frame and its centered offset, then pushes them to
        // the scroll bar, smart-scale detector and haptic sound. Example: with a 1000x2000 canvas,
        // an 800x1200 screen and zoom 0.5, the limits 1000-1600 and 2000-2400 clamp to 0, the
        // image is 500x1000, the frame is 500x1000, and the start offset is (150, 100). At zoom 2,
        // the limits are 600 and 1400, and the frame fills the screen from (0, 0).
        float limitX = getCanvasWidth() - (mScreenWidth / zoomRatio);
        if (mIsStretch == true) {
            limitX = ((mStretchWidth - (mScreenWidth / zoomRatio)) / mStretchRatio.x);
        }
        limitX = (limitX < 0) ? 0 : limitX;

        float limitY = getCanvasHeight() - (mScreenHeight / zoomRatio);
        if (mIsStretch == true) {
            limitY = ((mStretchHeight - (mScreenHeight / zoomRatio)) / mStretchRatio.y);
        }
        limitY = (limitY < 0) ? 0 : limitY;

        int imageWidth = (int) (getCanvasWidth() * zoomRatio);
        int imageHeight = (int) (getCanvasHeight() * zoomRatio);
        if (mIsStretch == true) {
            imageWidth = (int) (getCanvasWidth() * zoomRatio * mStretchRatio.x);
            imageHeight = (int) (getCanvasHeight() * zoomRatio * mStretchRatio.y);
        }
        mRtoCvsItstFrmWidth = (imageWidth < mScreenWidth) ? imageWidth : mScreenWidth;
        mRtoCvsItstFrmHeight = (imageHeight < mScreenHeight) ? imageHeight : mScreenHeight;
        mScreenStartX = (int) ((mScreenWidth - mRtoCvsItstFrmWidth) / 2.0f);
        mScreenStartY = (int) ((mScreenHeight - mRtoCvsItstFrmHeight) / 2.0f);

        mScroll.setDeltaValue(centerX, centerY, limitX, limitY, imageWidth, imageHeight);
        mScroll.setScreenInfo(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, mScreenStartX, mScreenStartY);
        mSmartScaleGestureDetector.onZoom(centerX, centerY, zoomRatio);
        mSmartScaleGestureDetector.setLimitHeight(limitX, limitY);

        if (mSpenHapticSound != null) {
            mSpenHapticSound.setScreenInfo(mRtoCvsItstFrmWidth, mRtoCvsItstFrmHeight, mScreenStartX, mScreenStartY);
        }

        if (mZoomListener != null) {
            mZoomListener.onZoom(centerX, centerY, zoomRatio);
        }
    }

    /**
     * The code argument is ignored; the listener receives whatever document is current.
     */
    private void onPaintingDocCompleted(int code) {
        Log.d(TAG, "onPaintingDocCompleted");
        if (mSpenSetPaintingDocListener != null) {
            mSpenSetPaintingDocListener.onCompleted(mPaintingDoc);
        }
    }

    private boolean isEqual(SpenSettingPenInfo first, SpenSettingPenInfo second) {
        // advancedSetting is not compared. name is compared with compareTo, so both names must be
        // non-null.
        return first.isCurvable == second.isCurvable && first.isEraserEnabled == second.isEraserEnabled
                && first.color == second.color && first.size == second.size && first.name.compareTo(second.name) == 0;
    }

    /**
     * Scale and pan requests from the smart-scale detector go through setZoom and setPan, and
     * therefore through native. The remaining callbacks do nothing, and flicks are reported as
     * unhandled.
     */
    private class OnSmartScaleGestureDetectorListener implements SpenSmartScaleGestureDetector.Listener {
        @Override
        public void onChangeScale(float cx, float cy, float zoomRatio) {
            setZoom(cx, cy, zoomRatio);
        }

        @Override
        public void onChangePan(float panX , float panY) {
            setPan(new PointF(panX, panY));
        }

        @Override
        public void onUpdateScreenFrameBuffer() {
            // Nothing
        }

        @Override
        public void onUpdate() {
            // Nothing
        }

        @Override
        public boolean onFlick(int direction) {
            return false;
        }
    }

    private class OnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            // Double-tap zoom is skipped when the tapping tool is mapped to action 0, 2, 3, 4, 5
            // or 8. Otherwise the zoom toggles between fit-width and 1.5 times fit-width. Example:
            // with a 1000-wide canvas, an 800 screen and ratio 0.8, the image is 800, so the new
            // ratio is 1200/1000 = 1.2. At ratio 1.2, the width 1200 is not 800, so the ratio
            // returns to 0.8. Both paths return false.
            if (getToolTypeAction(event.getToolType(0)) == 2 ||
                    getToolTypeAction(event.getToolType(0)) == 3 ||
                    getToolTypeAction(event.getToolType(0)) == 4 ||
                    getToolTypeAction(event.getToolType(0)) == 5 ||
                    getToolTypeAction(event.getToolType(0)) == 8 ||
                    getToolTypeAction(event.getToolType(0)) == 0) {
                return false;
            }

            Log.d(TAG, "one finger double tab");
            int imageWidth = 0;
            float curRatio = getZoomRatio();
            float newRatio = 1.0f;
            imageWidth = (int) (getCanvasWidth() * curRatio);
            if (mIsStretch == true) {
                imageWidth = (int) (getCanvasWidth() * curRatio * mStretchRatio.x);
            }
            if (imageWidth == mScreenWidth) {
                newRatio = (mScreenWidth * 1.5f) / getCanvasWidth();
            } else {
                newRatio = (float) mScreenWidth / (float) getCanvasWidth();
            }
            if (mSpenZoomAnimation != null) {
                mSpenZoomAnimation.startAnimation(event.getX(), event.getY(), curRatio, newRatio);
            }

            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

    }

    private class OnGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are forwarded to the smart-scale detector only when the first event's tool is
            // mapped to action 1; e1 can be null and is checked.
            if (e1 != null && getToolTypeAction(e1.getToolType(0)) == 1) {
                mSmartScaleGestureDetector.onFling(e1, e2, velocityX, velocityY);
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            if (mLongPressListener != null) {
                Log.d(TAG, "mLongPressListener.onLongPressed");
                mLongPressListener.onLongPressed(motionEvent);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            // Nothing

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    }

    private class OnZoomAnimationListener implements SpenZoomAnimation.Listener {
        @Override
        public void onChangeScale(float cx, float cy, float zoomRatio) {
            setZoom(cx, cy, zoomRatio);
        }

        @Override
        public void onCompleted() {
            if (mZoomAnimationListener != null) {
                mZoomAnimationListener.onCompleleZoomAnimation();
            }
        }
    }

    private class OnWetdryStrokeHandlerListener implements SpenWetdryStrokeHandler.Listener {
        @Override
        public void onCommit() {
            // Runs when a queued wet-dry message is handled, committing the stroke that was left
            // open after the last up.
            Native_commitStroke(nativePainting);
        }
    }

    @Override
    public void setSetPaintingDocListener(SpenSetPaintingDocListener listener) {
        mSpenSetPaintingDocListener = listener;
    }

    @Override
    public RectF getValidRect(int top, int bottom, int left, int right) {
        // A temporary canvas-size bitmap is passed to native for the calculation and recycled
        // before the rectangle is returned.
        Bitmap canvasImage = Bitmap.createBitmap(getCanvasWidth(), getCanvasHeight(), Bitmap.Config.ARGB_8888);
        RectF validRect = Native_GetValidRect(nativePainting, canvasImage, top, bottom, left, right);
        canvasImage.recycle();
        return validRect;
    }

    private void onProgressChanged(int progress, int currentObject, int totalObjects) {
        // Replay progress and completion are only logged and forwarded; nothing happens without a
        // replay listener.
        Log.d(TAG, "Replay onProgressChanged = " + progress);

        if (mReplayListener != null) {
            mReplayListener.onProgressChanged(progress, currentObject, totalObjects);
        }
    }

    private void onCompleted() {
        Log.d(TAG, "Replay onCompleted");

        if (mReplayListener != null) {
            mReplayListener.onCompleted();
        }
    }

    private void onColorPickerChanged(int x, int y, int color) {
        // The listener receives the color first and then the coordinates, the reverse of this
        // method's own parameter order.
        Log.d(TAG, "onColorPickerChanged color" + color);
        if (mColorPickerListener  != null) {
            mColorPickerListener.onChanged(color, x, y);
        }
    }

    private void setEraserPen(boolean   enable) {
        // Acts only on a change of state, so repeated eraser or pen signals from touch and hover
        // do not reapply settings. Enabling applies the remembered eraser pen, and disabling
        // restores the current pen.
        if (nativePainting != 0 && enable != mIsEraserPenEnable) {
            mIsEraserPenEnable = enable;
            if (mIsEraserPenEnable == true) {
                applyPenSettingInfo(mEraserPenInfo);
            } else if (mCurPenInfo != null) {
                applyPenSettingInfo(mCurPenInfo);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Restores native resources only for the activity this view belongs to, and only after a
        // full trim.
        if (activity == mActivity && mIsMemoryTrimed && nativePainting != 0) {
            Log.d(TAG, "onResume. Restore GL resources");
            Native_onResume(nativePainting);
            mIsMemoryTrimed = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Do nothing
    }

    @Override
    public boolean setLayerBackgroundBitmap(int index, Bitmap bitmap, int mode) {
        // Forwards to native unchanged; returns false without a handle.
        if (nativePainting == 0) {
            return false;
        }

        return Native_setLayerBackgroundBitmap(nativePainting, index, bitmap, mode);
    }

    @Override
    public boolean startReplay() {
        // This and the following replay calls forward to native. Without a handle they log and
        // return false or 0; getReplayState returns 0 without logging.
        if (nativePainting == 0) {
            Log.e(TAG, "startReplay - Native canvas is null!");
            return false;
        }

        return Native_startReplay(nativePainting);
    }

    @Override
    public boolean stopReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "stopReplay - Native canvas is null!");
            return false;
        }

        return Native_stopReplay(nativePainting);
    }

    @Override
    public boolean pauseReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "pauseReplay - Native canvas is null!");
            return false;
        }

        return Native_pauseReplay(nativePainting);

    }

    @Override
    public boolean resumeReplay() {
        if (nativePainting == 0) {
            Log.e(TAG, "resumeReplay - Native canvas is null!");
            return false;
        }

        return Native_resumeReplay(nativePainting);
    }

    @Override
    public int getReplayState() {
        if (nativePainting == 0) {
            return 0;
        }

        return Native_getReplayState(nativePainting);
    }

    @Override
    public boolean setReplaySpeed(int speed) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplaySpeed - Native canvas is null!");
            return false;
        }

        return  Native_setReplaySpeed(nativePainting, speed);
    }

    @Override
    public boolean setReplayPosition(int currentObject) {
        if (nativePainting == 0) {
            Log.e(TAG, "setReplayPosition - Native canvas is null!");
            return false;
        }

        return Native_setReplayPosition(nativePainting, currentObject);
    }

    @Override
    public void setReplayListener(SpenLayeredReplayListener listener) {
        mReplayListener = listener;
    }

    @Override
    public int getReplayDuration() {
        if (nativePainting == 0) {
            Log.e(TAG, "getReplayDuration - Native canvas is null!");
            return 0;
        }

        return Native_getReplayDuration(nativePainting);
    }

    @Override
    public void setRulerEnabled(boolean enable) {
        // The ruler's enable flag always changes. Adding the ruler to the layout needs the parent
        // cached by onAttachedToWindow and happens only when the ruler has no parent yet.
        // Disabling removes it from that parent.
        if (nativePainting == 0 || mRuler == null) {
            return;
        }

        mRuler.enableRuler(enable);

        if (enable) {
            if (mParentLayout != null && mRuler.getParent() == null) {
                mParentLayout.addView(mRuler);
            }
        } else {
            if (mParentLayout != null) {
                mParentLayout.removeView(mRuler);
            }
        }
    }

    @Override
    public boolean isRulerEnabled() {
        if (nativePainting == 0 || mRuler == null) {
            return false;
        }

        return mRuler.isEnable();
    }

    @Override
    public void commitStroke() {
        // Commits immediately, unlike the deferred commits scheduled from onTouchEvent.
        Native_commitStroke(nativePainting);
    }

    @Override
    public boolean setLayerBackgroundBitmap(int index, Bitmap background, RectF docRect, int padding, int outputQuality) {
        // A null or empty document rectangle is rejected before native is called.
        if (nativePainting == 0 || docRect == null || docRect.isEmpty() == true) {
            return false;
        }

        return Native_setLayerBackgroundBitmap(nativePainting, index, background, docRect, padding, outputQuality);
    }

    @Override
    public Bitmap captureRect(RectF rect) {
        // The bitmap size truncates the rectangle; for example, 120.7 x 80.2 gives 120x80. A
        // native failure returns null, and allocation failures become SpenError code 2.
        if (nativePainting == 0 || rect == null || rect.isEmpty() == true) {
            return null;
        }

        Bitmap resultBiamap = null;
        try {
            resultBiamap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
            if (Native_captureRect(nativePainting, resultBiamap, rect) == false) {
                resultBiamap = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create bitmap w = " + rect.width() + " h = " + rect.height());
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            return null;
        }

        return resultBiamap;
    }

    @Override
    public void setColorPickerListener(SpenColorPickerListener listener) {
        mColorPickerListener = listener;
    }

    @Override
    public void setHorizontalSmartScrollEnabled(boolean enable, Rect rect, Rect markOffset,
            int markDrawableId, int handleDrawableId) {
        // The smart-scroll settings go to the smart-scale detector. Without a handle or detector,
        // setters do nothing and getters return false.
        if (nativePainting == 0 || mSmartScaleGestureDetector == null) {
            return;
        }

        mSmartScaleGestureDetector.enableHorizontalSmartScroll(enable, rect, markOffset,
                markDrawableId, handleDrawableId);
    }

    @Override
    public boolean isHorizontalSmartScrollEnabled() {
        if (nativePainting == 0 || mSmartScaleGestureDetector == null) {
            return false;
        }

        return mSmartScaleGestureDetector.isHorizontalSmartScrollEnabled();
    }

    @Override
    public void setVerticalSmartScrollEnabled(boolean enable, Rect rect, Rect markOffset,
            int markDrawableId, int handleDrawableId) {
        if (nativePainting == 0 || mSmartScaleGestureDetector == null) {
            return;
        }

        mSmartScaleGestureDetector.enableVerticalSmartScroll(enable, rect, markOffset,
                markDrawableId, handleDrawableId);
    }

    @Override
    public boolean isVerticalSmartScrollEnabled() {
        if (nativePainting == 0 || mSmartScaleGestureDetector == null) {
            return false;
        }

        return mSmartScaleGestureDetector.isVerticalSmartScrollEnabled();
    }

    /**
     * Apart from Native_init and Native_isSupported, every native entry point takes the handle
     * from Native_init as its first argument.
     */
    private static native long Native_init();
    private static native boolean Native_construct(long nativePainting, Context context, SpenHwuiInPaintingView view,
            SpenHwuiHandler hwuiHandler);
    private static native void Native_setScreenSize(long nativePainting, int screenWidth, int screenHeight);
    private static native boolean Native_setResolution(long nativePainting, int resolutionWidth, int resolutionHeight);
    private static native void Native_update(long nativePainting);
    static native void Native_updateForce(long nativePainting);
    private static native boolean Native_setPenStyle(long nativePainting, String penName);
    private static native boolean Native_setEraserEnabled(long nativePainting, String penName,
            boolean isEraserEnabled);
    private static native void Native_setPenColor(long nativePainting, int penColor);
    private static native void Native_setPenSize(long nativePainting, float penSize);
    private static native void Native_setAdvancedPenSetting(long nativePainting, String advancedPenSetting);
    private static native void Native_enablePenCurve(long nativePainting, boolean enable);
    private static native void Native_cancelStroke(long nativePainting);
    private static native int Native_getToolTypeAction(long nativePainting, int toolType);
    private static native void Native_setToolTypeAction(long nativePainting, int toolType, int toolTypeAction);
    private static native boolean Native_isZoomable(long nativePainting);
    private static native void Native_enableZoom(long nativePainting, boolean state);
    private static native float Native_getZoomRatio(long nativePainting);
    private static native void Native_setZoom(long nativePainting, float centerX, float centerY, float zoomRatio);
    private static native boolean Native_setMaxZoomRatio(long nativePainting, float maxZoom);
    private static native float Native_getMaxZoomRatio(long nativePainting);
    private static native boolean Native_setMinZoomRatio(long nativePainting, float minZoom);
    private static native float Native_getMinZoomRatio(long nativePainting);
    private static native void Native_setPan(long nativePainting, float panX, float panY, boolean scrollBarUpdate);
    private static native void Native_getPan(long nativePainting, PointF point);
    private static native void Native_setBlankColor(long nativePainting, int blankColor);
    private static native int Native_getBlankColor(long nativePainting);
    private static native boolean Native_setPaintingDoc(long nativePainting, SpenPaintingDoc paintingDoc,
            boolean isReset);
    private static native boolean Native_onTouch(long nativePainting, android.view.MotionEvent motionEvent,
            final int toolType);
    private static native boolean Native_capturePage(long nativePainting, Bitmap resultBitmap, int captureType);
    private static native boolean Native_captureCurrentView(long nativePainting, Bitmap resultBitmap,
            boolean withBackground);
    private static native String Native_getPenStyle(long nativePainting);
    private static native float Native_getPenSize(long nativePainting);
    private static native int Native_getPenColor(long nativePainting);
    private static native boolean Native_isPenCurve(long nativePainting);
    private static native String Native_getAdvancedPenSetting(long nativePainting);
    private static native boolean Native_isEraserEnabled(long nativePainting);
    private static native boolean Native_updateUndo(long nativePainting, SpenPaintingDoc.HistoryUpdateInfo[] userDataArr,
            int arraySize);
    private static native boolean Native_updateRedo(long nativePainting, SpenPaintingDoc.HistoryUpdateInfo[] userDataArr,
            int arraySize);
    private static native boolean Native_setTransparentBackgroundImage(long nativePainting, Bitmap background,
            int outputQuality);
    private static native boolean Native_setTransparentBackgroundColor(long nativePainting, boolean useLastColor,
            int lastColor);
    static native void Native_setScreenOrientation(long nativePainting, int orientation);
    static native void Native_commitStroke(long nativePainting);
    private static native long Native_createHwuiFunctor(long nativePainting);
    private static native void Native_finalizeOnHwuiThread(long nativePainting, long hwuiFunctor);
    private static native boolean Native_setForceStretchView(long nativePainting, boolean isForceStretch,
            int viewWidth, int viewHeight);
    private static native void Native_setEraserType(long nativePainting, int type);
    private static native void Native_setEraserSize(long nativePainting, float size);
    private static native float Native_getEraserSize(long nativePainting);
    private static native int Native_getEraserType(long nativePainting);
    private static native boolean Native_isSupported();
    private static native void Native_onResume(long nativePainting);
    private static native void Native_onTrimMemory(long nativePainting);
    private static native boolean Native_isWetdryEnabled(long nativePainting);
    private static native void Native_setCommitStrokeHistoryEnabled(long nativePainting, boolean isEnable);
    private static native boolean Native_captureLayer(long nativePainting, Bitmap capturedBitmap, int index);
    private static native boolean Native_startReplay(long nativePainting);
    private static native boolean Native_stopReplay(long nativePainting);
    private static native boolean Native_pauseReplay(long nativePainting);
    private static native boolean Native_resumeReplay(long nativePainting);
    private static native int Native_getReplayState(long nativePainting);
    private static native boolean Native_setReplaySpeed(long nativePainting, int speed);
    private static native boolean Native_setReplayPosition(long nativePainting, int currentObject);
    private static native int Native_getReplayDuration(long nativePainting);
    private static native boolean Native_setLayerBackgroundBitmap(long nativePainting, int index,
            Bitmap background, int padding);
    private static native RectF Native_GetValidRect(long nativePainting, Bitmap rotatebitmap, int  mdrag_offsetX,
            int  mdrag_offsetY ,  int  viewWidth,  int  viewHeight);
    private static native boolean Native_setLayerBackgroundBitmap(long nativePainting, int index, Bitmap background,
            RectF docRect, int padding, int outputQuality);
    private static native boolean Native_captureRect(long nativePainting, Bitmap capturedBitmap, RectF docRect);
}
