/*
 * A SurfaceView that forwards surface lifecycle, layout size, display rotation, touches, pen
 * settings, zoom, pan and stroke-prediction options to a native object identified by
 * mNativeHandle. init creates the handle, registers a holder callback and pushes the current
 * rotation, and only then calls Native_construct. close finalizes the native object and sets the
 * handle to 0. Every native call is guarded by a nonzero handle, so after close the setters do
 * nothing and the getters fall back to zero, false, an empty point or Java-side state. A touch
 * goes first to an optional SpenTouchListener, then to native handling, and then to the listener
 * again and View's default handler.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;

public class SpenFastSurfaceView extends SurfaceView implements SpenSettingViewPenInterface {
    private static final String TAG = "SpenFastSurfaceView";
    /**
     * Address of the native object. It is 0 before init has set it and after close, and every
     * method checks it before making a native call.
     */
    long mNativeHandle = 0;
    /**
     * Updated only while the handle is nonzero, so settings passed after close are dropped and
     * getPenSettingInfo keeps returning the older value. It is null until the first accepted call.
     */
    private SpenSettingPenInfo mPenInfo;

    /**
     * Optional. When it returns true from onTouch, the event never reaches native handling.
     */
    private SpenTouchListener mTouchListener;
    private HolderCallback mHolderCallback = null;
    /**
     * Its callback ignores the angle it receives and reads the display rotation instead. init and
     * surfaceChanged call it directly to push the current rotation.
     */
    OrientationEventListener mOrientationListener = null;

    public SpenFastSurfaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public SpenFastSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpenFastSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpenFastSurfaceView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The handle must be set first, because the holder callback and the orientation callback both
     * skip their work while it is 0.
     */
    private void init(Context context) {
        mNativeHandle = Native_init();

        final SurfaceHolder holder = getHolder();
        mHolderCallback = new HolderCallback(this);
        holder.addCallback(mHolderCallback);
        holder.setFormat(PixelFormat.RGBA_8888);
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mNativeHandle != 0) {
                    WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = mWm.getDefaultDisplay();
                    // getRotation returns a Surface.ROTATION_* constant, not the degree value
                    // passed into the callback.
                    Native_setScreenOrientation(mNativeHandle, display.getRotation());
                }
            }
        };
        // The 0 argument has no effect, since the callback ignores it. This sends the current
        // rotation to native before Native_construct runs.
        mOrientationListener.onOrientationChanged(0);
        Native_construct(mNativeHandle);
    }

    /**
     * Static nested class that keeps a reference to its view and forwards SurfaceHolder events to
     * it. Each callback skips its work when the handle is 0, for example for surface events that
     * arrive after close.
     */
    static class HolderCallback implements SurfaceHolder.Callback {
        final SpenFastSurfaceView owner;

        HolderCallback(SpenFastSurfaceView surfaceview) {
            super();
            this.owner = surfaceview;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            if (owner.mNativeHandle != 0) {
                // The rotation is refreshed before the new size is passed on, so a resize caused
                // by rotation reaches native with the matching rotation already set.
                this.owner.mOrientationListener.onOrientationChanged(0);

                Log.i(TAG, "surfaceChanged, width = " + width + ", height = " + height);
                Native_surfaceChanged(owner.mNativeHandle, surfaceholder.getSurface(), width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            if (owner.mNativeHandle != 0) {
                Native_surfaceCreated(owner.mNativeHandle, surfaceholder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            if (owner.mNativeHandle != 0) {
                Native_surfaceDestroyed(owner.mNativeHandle);
            }
        }
    }

    /**
     * Calling this a second time does nothing, because the handle has been zeroed. The holder
     * callback stays registered but becomes a no-op.
     */
    public void close() {
        if (mNativeHandle != 0) {
            Native_finalize(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    @Override
    public void setPenSettingInfo(SpenSettingPenInfo setting_pen_info) {
        if (mNativeHandle != 0) {
            mPenInfo = new SpenSettingPenInfo(setting_pen_info);
            // Native receives the caller's fields directly, not the stored mPenInfo.
            Native_setPenSettingInfo(mNativeHandle, setting_pen_info.name, setting_pen_info.color, setting_pen_info.size,
                    setting_pen_info.isCurvable, setting_pen_info.advancedSetting);
        }
    }

    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        return mPenInfo;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mNativeHandle != 0) {
            // Width and height come from the layout bounds, for example left 0 and right 1080 give
            // a width of 1080.
            Native_setScreenSize(mNativeHandle, right - left, bottom - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (mNativeHandle != 0) {
            // The section name includes the number of batched historical samples. Each path below
            // calls endSection exactly once.
            Trace.beginSection("SPenSDK::Fast onTouchEvent :" + event.getHistorySize());
            boolean bProcessed = false;

            int cmd = event.getActionMasked();

            // The listener gets the first chance. If it returns true, ret becomes true and native
            // handling is skipped.
            if (mTouchListener != null) {
                bProcessed = mTouchListener.onTouch(this, event);
                if (bProcessed) {
                    Log.v(TAG, "Touch listener has consumed action = " + cmd);
                    Trace.endSection();
                    ret = true;
                }
            }
            if (!bProcessed) {
                //To use tool type action, use this native onTouch
                bProcessed = Native_onTouch(mNativeHandle, event, event.getToolType(0));
                if (bProcessed) {
                    Trace.endSection();
                    ret = true;
                }
                // If neither the listener nor native consumed the event, the listener is called a
                // second time with the same event and its result is ignored. View's default
                // handling then decides the return value.
                if (!bProcessed) {
                    if (mTouchListener != null) {
                        mTouchListener.onTouch(this, event);
                    }
                    Trace.endSection();
                    ret = super.onTouchEvent(event);
                }
            }
        }
        // With no native handle this returns false without consulting the listener or View.
        return ret;
    }

    public void createBitmap(int width, int height) {
        if (mNativeHandle != 0) {
            Native_createBitmap(mNativeHandle, width, height);
        }
    }

    public void setToolTypeAction(int tooltype, int tooltype_action) {
        if (mNativeHandle != 0) {
            Native_setToolTypeAction(mNativeHandle, tooltype, tooltype_action);
        }
    }

    public int getToolTypeAction(int tooltype) {
        // Returns 0 when there is no handle, which a caller cannot tell apart from a native result
        // of 0.
        return mNativeHandle != 0 ? Native_getToolTypeAction(mNativeHandle, tooltype) : 0;
    }

    public void setZoomable(boolean enable) {
        if (mNativeHandle != 0) {
            Native_enableZoom(mNativeHandle, enable);
        }
    }

    public boolean isZoomable() {
        // Short-circuits, so native is never called without a handle.
        return mNativeHandle != 0 && Native_isZoomable(mNativeHandle);
    }

    public void setZoom(float scale, float centerX, float centerY) {
        if (mNativeHandle != 0) {
            Native_setZoom(mNativeHandle, scale, centerX, centerY);
        }
    }

    public float getZoomRatio() {
        return mNativeHandle != 0 ? Native_getZoomRatio(mNativeHandle) : 0f;
    }

    public boolean setMaxZoomRatio(float maxZoomRatio) {
        // Returns false both when there is no handle and when native rejects the value.
        return mNativeHandle != 0 && Native_setMaxZoomRatio(mNativeHandle, maxZoomRatio);
    }

    public float getMaxZoomRatio() {
        return mNativeHandle != 0 ? Native_getMaxZoomRatio(mNativeHandle) : 0f;
    }

    public boolean setMinZoomRatio(float minZoomRatio) {
        return mNativeHandle != 0 && Native_setMinZoomRatio(mNativeHandle, minZoomRatio);
    }

    public float getMinZoomRatio() {
        return mNativeHandle != 0 ? Native_getMinZoomRatio(mNativeHandle) : 0f;
    }

    public void setPan(PointF pan) {
        if (mNativeHandle != 0) {
            // pan must not be null. The last native argument is always true.
            Native_setPan(mNativeHandle, pan.x, pan.y, true);
        }
    }

    public PointF getPan() {
        // A new point that native fills in place. It stays at (0, 0) when there is no handle.
        PointF pan = new PointF();
        if (mNativeHandle != 0) {
            Native_getPan(mNativeHandle, pan);
        }
        return pan;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // View's own flag is always updated, but native is told only while the handle exists.
        super.setEnabled(isEnabled);
        if (mNativeHandle != 0) {
            Native_setEnabled(mNativeHandle, isEnabled);
        }
    }

    @Override
    public boolean isEnabled() {
        // Reads the native state, not the View's own enabled flag, unless there is no native object.
        return mNativeHandle != 0 ? Native_isEnabled(mNativeHandle) : super.isEnabled();
    }

    /**
     * Passing null removes the listener, so onTouchEvent then goes straight to native handling.
     */
    public void setTouchListener(SpenTouchListener listener) {
        this.mTouchListener = listener;
    }

    public void setPredictionEnabled(boolean isEnabled) {
        if (mNativeHandle != 0) {
            Native_setPredictionEnabled(mNativeHandle, isEnabled);
        }
    }

    public void setPredictionSize(int size) {
        if (mNativeHandle != 0) {
            Native_setPredictionSize(mNativeHandle, size);
        }
    }

    /**
     * Returns the handle that every other native method takes as its first argument.
     */
    private static native long Native_init();

    private static native boolean Native_construct(long nativeHandle);

    private static native void Native_finalize(long nativeHandle);

    private static native boolean Native_setPenSettingInfo(long nativeHandle, String name, int color, float size,
                                                           boolean isCurvable, String advancedSetting);

    private static native void Native_setScreenSize(long nativeHandle, int width, int height);

    private static native void Native_setToolTypeAction(long nativeHandle, int tooltype, int tooltype_action);

    private static native void Native_createBitmap(long nativeHandle, int width, int height);

    /**
     * pointerType receives the MotionEvent tool type of pointer 0, as supplied by onTouchEvent.
     */
    private static native boolean Native_onTouch(long nativeHandle, MotionEvent event, int pointerType);

    static native boolean Native_surfaceCreated(long nativeHandle, Surface surface);

    static native boolean Native_surfaceChanged(long nativeHandle, Surface surface, int width, int height);

    static native void Native_surfaceDestroyed(long nativeHandle);

    private static native int Native_getToolTypeAction(long nativeHandle, int tooltype);

    private static native void Native_enableZoom(long nativeHandle, boolean isZoomable);

    private static native boolean Native_isZoomable(long nativeHandle);

    private static native void Native_setZoom(long nativeHandle, float scale, float centerX, float centerY);

    private static native float Native_getZoomRatio(long nativeHandle);

    private static native boolean Native_setMaxZoomRatio(long nativeHandle, float maxZoomRatio);

    private static native float Native_getMaxZoomRatio(long nativeHandle);

    private static native boolean Native_setMinZoomRatio(long nativeHandle, float minZoomRatio);

    private static native float Native_getMinZoomRatio(long nativeHandle);

    /**
     * The last flag receives true from setPan, its only caller shown.
     */
    private static native void Native_setPan(long nativeHandle, float x, float y, boolean isMpPenUp);

    private static native void Native_getPan(long nativeHandle, PointF pan);

    private static native void Native_setEnabled(long nativeHandle, boolean isEnabled);

    private static native boolean Native_isEnabled(long nativeHandle);

    private static native void Native_setPredictionEnabled(long nativeHandle, boolean isEnabled);

    private static native void Native_setPredictionSize(long nativeHandle, int size);

    static native void Native_setScreenOrientation(long nativeHandle, int orientation);
}
