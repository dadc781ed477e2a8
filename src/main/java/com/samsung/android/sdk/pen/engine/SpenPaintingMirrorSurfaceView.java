package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.engineimpl.paintingview.SpenInPaintingViewInterface;
import com.samsung.android.sdk.pen.engineimpl.paintingview.SpenPaintingMirrorViewImpl;

/**
 * A SurfaceView that forwards to SpenPaintingMirrorViewImpl. When the implementation is null,
 * calls do nothing and getters return false, 0, or null.
 */
public class SpenPaintingMirrorSurfaceView extends SurfaceView {

    private static final String TAG = "PaintingDexSurfaceView";

    SpenInPaintingViewInterface mSpenPaintingMirrorViewImpl = null;
    SurfaceHolder.Callback mHolderCallback = null;
    private OrientationEventListener mOrientationListener = null;

    /**
     * Constructor.
     * @param context Context.
     */
    public SpenPaintingMirrorSurfaceView(Context context) {
        super(context);
        construct(context);
    }

    /**
     * Constructor.
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public SpenPaintingMirrorSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    /**
     * Constructor.
     * @param context Context.
     * @param attrs AttributeSet.
     * @param defStyle Style.
     */
    public SpenPaintingMirrorSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context);
    }

    /**
     * The implementation must exist before its draw-loop callback is registered with the holder.
     * The orientation listener is only created here; window visibility enables it.
     */
    private void construct(final Context context) {
        Log.d(TAG, "construct") ;

        mSpenPaintingMirrorViewImpl = new SpenPaintingMirrorViewImpl(0, context, this);
        mSpenPaintingMirrorViewImpl.construct(0);

        SurfaceHolder holder = getHolder();
        mHolderCallback = mSpenPaintingMirrorViewImpl.getDrawLoopSurface();
        holder.addCallback(mHolderCallback);
        holder.setFormat(PixelFormat.RGBA_8888);

        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Locks on the listener instance, not the view. The orientation angle is ignored,
                // and the display's rotation constant is what gets passed on.
                synchronized (this) {
                    if (mSpenPaintingMirrorViewImpl != null){
                        Log.i(TAG, "onOrientationChanged, orientation = " + orientation);
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        mSpenPaintingMirrorViewImpl.setScreenOrientation(display.getRotation());
                    }
                }
            }
        };
    }

    /**
     * Releases the resources.<br>
     * Do not access it after calling this method.
     */
    public void close() {
        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.close(0, 0);

            getHolder().removeCallback(mHolderCallback);
            mHolderCallback = null;

            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mOrientationListener = null;
            }
        }
    }

    /**
     * Sets the zoomable.
     * @param useZoomable True to set zoomable, False otherwise.
     */
    public void setZoomable(boolean useZoomable) {
        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.setZoomable(useZoomable);
        }
    }

    /**
     * Checks if the view is zoomable now.
     * @return True if zoomable, false otherwise.
     */
    public boolean isZoomable() {
        // Returns false when there is no implementation.
        return mSpenPaintingMirrorViewImpl == null ? false : mSpenPaintingMirrorViewImpl.isZoomable();
    }

    /**
     * Sets the zoom as input.
     * @param zoom The zoom ratio to set.
     * @param x X coordinate of the zoom center.
     * @param y Y coordinate of the zoom center.
     */
    public void setZoom(float zoom, float x, float y) {
        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.setZoom(zoom, x, y);
        }
    }

    /**
     * Gets the zoom ratio.
     * @return The zoom ratio.
     */
    public float getZoomRatio() {
        // Returns 0 when there is no implementation, which is not a usable zoom ratio.
        return mSpenPaintingMirrorViewImpl == null ? 0.0f : mSpenPaintingMirrorViewImpl.getZoomRatio();
    }

    /**
     * Sets the maximum zoom ratio.
     * @param maxRatio The maximum zoom ratio to set.
     * @return True if success, false otherwise.
     */
    public boolean setMaxZoomRatio(float maxRatio) {
        return mSpenPaintingMirrorViewImpl == null ? false : mSpenPaintingMirrorViewImpl.setMaxZoomRatio(maxRatio);
    }

    /**
     * Gets the maximum zoom ratio.
     * @return The maximum zoom ratio.
     */
    public float getMaxZoomRatio() {
        return mSpenPaintingMirrorViewImpl == null ? 0.0f : mSpenPaintingMirrorViewImpl.getMaxZoomRatio();
    }

    /**
     * Sets the minimum zoom ratio.
     * @param minRatio The minimum zoom ratio to set.
     * @return True if success, false otherwise.
     */
    public boolean setMinZoomRatio(float minRatio) {
        return mSpenPaintingMirrorViewImpl == null ? false : mSpenPaintingMirrorViewImpl.setMinZoomRatio(minRatio);
    }

    /**
     * Gets the minimum zoom ratio.
     * @return The minimum zoom ratio.
     */
    public float getMinZoomRatio() {
        return mSpenPaintingMirrorViewImpl == null ? 0.0f : mSpenPaintingMirrorViewImpl.getMinZoomRatio();
    }

    /**
     * Sets the pan as input.
     * @param point PointF.
     */
    public void setPan(PointF point) {
        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.setPan(point);
        }
    }

    /**
     * Gets current pan position.
     * @return PointF.
     */
    public PointF getPan() {
        // May return null when there is no implementation.
        return mSpenPaintingMirrorViewImpl == null ? null : mSpenPaintingMirrorViewImpl.getPan();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The implementation sees the new bounds before the SurfaceView's own layout.
        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.onLayout(changed, left, top, right, bottom);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.onAttachedToWindow();
        }
    }

    /**
     * Updates the internal contents to a latest status.
     */
    public void update() {
        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.update();
        }
    }

    /**
     * Sets a listener to be invoked whenever the zoom ratio value is changed.
     * @param listener SpenZoomListener The {@link SpenZoomListener} to use.
     */
    public void setZoomListener(SpenZoomListener listener) {
        if (mSpenPaintingMirrorViewImpl != null) {
            mSpenPaintingMirrorViewImpl.setZoomListener(listener);
        }
    }

    /**
     * Forcibly sets the base size of the {@link SpenPaintingMirrorSurfaceView}.
     * @param stretch True if the SurfaceView is stretched to layout, false otherwise.
     * @param width Base width to set.
     * @param height Base height to set.
     * @return Whether the size is set successfully or not.
     */
    public boolean setForceStretchView(boolean stretch, int width, int height) {
        return mSpenPaintingMirrorViewImpl == null ? false : mSpenPaintingMirrorViewImpl.setForceStretchView(stretch, width, height);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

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
        super.onScreenStateChanged(screenState);

        if(mOrientationListener != null) {
            if(getWindowVisibility() == View.VISIBLE) {
                if(screenState == View.SCREEN_STATE_OFF) {
                    mOrientationListener.disable();
                } else {
                    mOrientationListener.enable();
                }
            }
        }
    }

    /**
     * Returns 0 when there is no implementation.
     */
    public long getNativeHandle() {
        return mSpenPaintingMirrorViewImpl == null ? 0 : mSpenPaintingMirrorViewImpl.getNativeHandle();
    }
}
