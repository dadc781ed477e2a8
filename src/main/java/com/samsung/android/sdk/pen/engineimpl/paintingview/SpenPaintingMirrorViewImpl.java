/*
 * Hosts a native painting object behind a Java view and forwards zoom, pan, layout and orientation
 * changes to it. The constructor obtains the native handle and a SpenDisplay. construct then
 * builds either a surface or an HWUI draw loop and wraps the native common view in SpenViewCommon,
 * and zoom and pan calls are delegated to that SpenViewCommon. A SpenScrollBar is sized on layout
 * and attached beside the host view. nativePainting set to 0 marks the native side as gone, and
 * methods that call into native code first check for 0. Many interface methods here return false,
 * null or 0, or do nothing.
 */
package com.samsung.android.sdk.pen.engineimpl.paintingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.engine.SpenPaintingMirrorSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenSetPaintingDocListener;
import com.samsung.android.sdk.pen.engine.SpenZoomListener;
import com.samsung.android.sdk.pen.engineimpl.display.SpenDisplay;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopHWUI;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;
import com.samsung.android.sdk.pen.engineimpl.viewCommon.SpenViewCommon;
import com.samsung.android.sdk.pen.engineimpl.widget.SpenScrollBar;

public class SpenPaintingMirrorViewImpl implements SpenInPaintingViewInterface {
    private static final String TAG = "SpenPaintingViewImpl";
    private Context mContext = null;
    private SpenDisplay mDisplay = null;
    private View mView = null;
    /**
     * The stretch fields hold the last values passed to setForceStretchView. mStretchRatio starts
     * at 1 on both axes and changes on an axis only when the canvas size on that axis is positive.
     */
    private boolean mIsStretch = false;
    private int mStretchWidth = 0;
    private int mStretchHeight = 0;
    private PointF mStretchRatio = new PointF(1.0f, 1.0f);
    private SpenScrollBar mScroll;
    private SpenViewCommon mViewCommon;
    /**
     * Handle from Native_init. The constructor rejects 0. close and onDetachedFromWindow reset it
     * to 0, after which update, onLayout, setForceStretchView and setScreenOrientation skip native
     * work.
     */
    private long nativePainting;
    /**
     * construct creates at most one of these two draw loops, so the other stays null.
     */
    private SpenDrawLoopHWUI mSPenDrawLoopHWUI = null;
    private SpenDrawLoopSurface mSPenDrawLoopSurface = null;

    /**
     * Both native constructors receive this object, the chosen draw loop and the display handle,
     * and return false on failure.
     */
    private static native boolean Native_constructSurfaceView(long j, Context context, SpenPaintingMirrorViewImpl spenPaintingImpl, SpenDrawLoopSurface spenDrawLoopSurface, long j2);

    private static native boolean Native_constructView(long j, Context context, SpenPaintingMirrorViewImpl spenPaintingImpl, SpenDrawLoopHWUI spenDrawLoopHWUI, long j2);

    private static native void Native_finalize(long j);

    private static native long Native_getViewCommon(long j);

    private static native long Native_init(int i);

    private static native boolean Native_setForceStretchView(long j, boolean z, int i, int i2);

    private static native void Native_setScreenOrientation(long j, int i);

    private static native void Native_update(long j);

    /**
     * The version goes only to Native_init. SpenDisplay is created after the handle check, so a
     * zero handle raises error code 8 before any display is allocated.
     */
    public SpenPaintingMirrorViewImpl(int version, Context context, View view) {
        this.mView = view;
        this.mContext = context;
        this.nativePainting = Native_init(version);
        if (this.nativePainting == 0) {
            SpenError.ThrowUncheckedException(8, " : nativePainting must not be null");
        }
        this.mDisplay = new SpenDisplay(this.mContext);
    }

    /**
     * On native failure the error from SpenError.getError() is raised, and the return keeps
     * SpenViewCommon and the scroll bar from being built on a failed native view.
     */
    public void construct(int version) {
        Log.i(TAG, "construct type" + version);
        if (version == 0) {
            this.mSPenDrawLoopSurface = new SpenDrawLoopSurface();
            if (!Native_constructSurfaceView(this.nativePainting, this.mContext, this, this.mSPenDrawLoopSurface, this.mDisplay.handle)) {
                SpenError.ThrowUncheckedException(SpenError.getError());
                return;
            }
        } else {
            this.mSPenDrawLoopHWUI = new SpenDrawLoopHWUI(this.mView);
            if (!Native_constructView(this.nativePainting, this.mContext, this, this.mSPenDrawLoopHWUI, this.mDisplay.handle)) {
                SpenError.ThrowUncheckedException(SpenError.getError());
                return;
            }
        }
        // The common view handle comes from the native painting object, so it can only be fetched
        // after one of the native constructors has succeeded.
        this.mViewCommon = new SpenViewCommon(this.mContext, Native_getViewCommon(this.nativePainting));
        this.mViewCommon.construct();
        this.mScroll = new SpenScrollBar(this.mContext);
    }

    public void setSetPaintingDocListener(SpenSetPaintingDocListener listener) {
        this.mViewCommon.setSetPaintingDocListener(listener);
    }

    public void setImplListener(ImplListener listener) {
    }

    /**
     * Only the surface path calls Native_finalize. On the HWUI path the draw loop reference is
     * kept while the view is still attached to a window. mScroll and mViewCommon are used without
     * null checks and mViewCommon is nulled at the end, so close expects a completed construct and
     * a single call.
     */
    public void close(int version, long timeAppear) {
        Log.i(TAG, "close type" + version);
        this.mContext = null;
        if (this.nativePainting != 0) {
            if (version == 0) {
                Native_finalize(this.nativePainting);
                this.mSPenDrawLoopSurface.close();
            } else if (this.mSPenDrawLoopHWUI != null) {
                this.mSPenDrawLoopHWUI.close();
                if (!this.mView.isAttachedToWindow()) {
                    this.mSPenDrawLoopHWUI = null;
                }
            }
            this.nativePainting = 0;
        }
        this.mScroll.close();
        if (this.mDisplay != null) {
            this.mDisplay.close();
        }
        this.mDisplay = null;
        this.mViewCommon.close();
        this.mViewCommon = null;
    }

    public boolean setPaintingDoc(SpenPaintingDoc spenDoc, boolean b) {
        return false;
    }

    public SpenPaintingDoc getPaintingDoc() {
        return null;
    }

    public void setZoomListener(SpenZoomListener listener) {
        this.mViewCommon.setZoomListener(listener);
    }

    public boolean setPaintingMirrorSurfaceView(SpenPaintingMirrorSurfaceView paintingMirrorSurfaceView) {
        return false;
    }

    public long getNativeHandle() {
        return this.nativePainting;
    }

    public void setZoomable(boolean zoomable) {
        this.mViewCommon.setZoomable(zoomable);
    }

    public boolean isZoomable() {
        return this.mViewCommon.isZoomable();
    }

    /**
     * Reorders the arguments for SpenViewCommon, scale first. For example setZoom(100, 200, 2.0f)
     * becomes setZoomScale(2.0f, 100, 200).
     */
    public void setZoom(float x, float y, float scale) {
        this.mViewCommon.setZoomScale(scale, x, y);
    }

    public float getZoomRatio() {
        return this.mViewCommon.getZoomScale();
    }

    public boolean setMaxZoomRatio(float maxScale) {
        return this.mViewCommon.setMaxZoomScale(maxScale);
    }

    public float getMaxZoomRatio() {
        return this.mViewCommon.getMaxZoomScale();
    }

    public boolean setMinZoomRatio(float minScale) {
        return this.mViewCommon.setMinZoomScale(minScale);
    }

    public float getMinZoomRatio() {
        return this.mViewCommon.getMinZoomScale();
    }

    public void setPan(PointF pan) {
        this.mViewCommon.setPan(pan);
    }

    public void setMargin(float left, float top, float right, float bottom) {
    }

    public PointF getPan() {
        return this.mViewCommon.getPan();
    }

    public void setBlankColor(int color) {
    }

    public int getBlankColor() {
        return 0;
    }

    /**
     * Screen size and contents size are both set to the laid-out size. For example left 0, right
     * 1080, top 0, bottom 1920 gives 1080 by 1920 for the scroll bar and the common view.
     */
    public void onLayout(boolean view, int left, int top, int right, int bottom) {
        if (this.nativePainting != 0) {
            int screenWidth = right - left;
            int screenHeight = bottom - top;
            this.mScroll.setScreenSize(screenWidth, screenHeight);
            this.mViewCommon.setScreenSize(screenWidth, screenHeight);
            this.mViewCommon.setContentsSize(screenWidth, screenHeight);
        }
    }

    /**
     * Adds the scroll bar to the host view's parent, casting that parent to ViewGroup. The parent
     * check keeps repeated attaches from adding it twice.
     */
    public void onAttachedToWindow() {
        ViewParent parent = this.mView.getParent();
        if (parent != null && this.mScroll.getParent() == null) {
            ((ViewGroup) parent).addView(this.mScroll);
        }
    }

    /**
     * Acts only for the HWUI draw loop. It hands detach to the loop and sets the handle to 0,
     * which turns later update, onLayout and orientation calls into no-ops, and it does not call
     * Native_finalize.
     */
    public void onDetachedFromWindow(long timeAppear) {
        Log.d(TAG, " onDetachedFromWindow() nativePainting=" + this.nativePainting);
        if (this.mSPenDrawLoopHWUI != null && this.nativePainting != 0) {
            this.mSPenDrawLoopHWUI.onViewDetachedFromWindow();
            this.mSPenDrawLoopHWUI = null;
            this.nativePainting = 0;
        }
    }

    public void setBackground(Drawable background) {
    }

    public void setBackgroundDrawable(Drawable background) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setBackgroundResource(int resid) {
    }

    public void setDoubleTapZoomable(boolean enable) {
    }

    public void update() {
        if (this.nativePainting != 0) {
            Native_update(this.nativePainting);
        }
    }

    public void updateUndo(SpenPaintingDoc.HistoryUpdateInfo[] infoArray) {
    }

    public void updateRedo(SpenPaintingDoc.HistoryUpdateInfo[] infoArray) {
    }

    public Bitmap capturePage(float scale, int bgColor) {
        return null;
    }

    public Bitmap captureCurrentView(boolean zoomed) {
        return null;
    }

    public boolean setTransparentBackgroundImage(Bitmap bgImage, int seekbar) {
        return false;
    }

    public boolean setTransparentBackgroundColor(boolean isSet, int color) {
        return false;
    }

    public void setToolTipEnabled(boolean enable) {
    }

    public boolean isToolTipEnabled() {
        return false;
    }

    public void cancelStroke() {
    }

    /**
     * Returns false without storing anything once the handle is 0. The flag and size are stored
     * and sent to native code even when disabling. For example a canvas width of 1000 with a
     * stretch width of 1500 gives a ratio x of 1.5. A canvas size of 0 skips the division and
     * leaves that ratio as it was.
     */
    public boolean setForceStretchView(boolean enable, int width, int height) {
        if (this.nativePainting == 0) {
            return false;
        }
        this.mIsStretch = enable;
        this.mStretchWidth = width;
        this.mStretchHeight = height;
        if (this.mIsStretch) {
            float WIDTH = (float) getCanvasWidth();
            float HEIGHT = (float) getCanvasHeight();
            if (WIDTH > 0.0f) {
                this.mStretchRatio.x = ((float) this.mStretchWidth) / WIDTH;
            }
            if (HEIGHT > 0.0f) {
                this.mStretchRatio.y = ((float) this.mStretchHeight) / HEIGHT;
            }
        }
        return Native_setForceStretchView(this.nativePainting, this.mIsStretch, this.mStretchWidth, this.mStretchHeight);
    }

    public Bitmap captureLayer(float scale, int bgColor) {
        return null;
    }

    public boolean startReplay() {
        return false;
    }

    public boolean stopReplay() {
        return false;
    }

    public boolean pauseReplay() {
        return false;
    }

    public boolean resumeReplay() {
        return false;
    }

    public int getReplayState() {
        return 0;
    }

    public boolean setReplaySpeed(int speed) {
        return false;
    }

    public boolean setReplayPosition(int millisecond) {
        return false;
    }

    public int getReplayDuration() {
        return 0;
    }

    public int getReplayFrameCount() {
        return 0;
    }

    public boolean setReplayAnchorBitmapInterval(int interval) {
        return false;
    }

    public int getReplayAnchorBitmapInterval() {
        return 0;
    }

    public void setReplayAnchorBitmapEnabled(boolean enable) {
    }

    public void commitStroke() {
    }

    public boolean setLayerBackgroundBitmap(int layerIndex, Bitmap layerBackgroundBitmap, int resizeType) {
        return false;
    }

    public boolean setLayerBackgroundBitmap(int layerIndex, Bitmap layerBackgroundBitmap, RectF rect, int panViewInLayers, int resizeType) {
        return false;
    }

    public Bitmap captureRect(RectF rect) {
        return null;
    }

    public RectF getValidRect(int scale, int actualWidth, int actualHeight, int orientation) {
        return null;
    }

    public boolean setSketchImage(Bitmap bitmap, int sketchImageType, int sketchProgressPercent) {
        return false;
    }

    public void setColoringForegroundEnabled(boolean enable) {
    }

    public void semSetPointerIcon(int type, PointerIcon pointerIcon) {
    }

    public boolean setLayerBitmap(int layerIndex, Bitmap layerBackgroundBitmap, int resizeType) {
        return false;
    }

    public void setEraserEnabled(boolean enable) {
    }

    public boolean isEraserEnabled() {
        return false;
    }

    public void setHorizontalSmartScrollEnabled(boolean enable, Rect areaUp, Rect areaDown, int speedUp, int speedDown) {
    }

    public boolean isHorizontalSmartScrollEnabled() {
        return false;
    }

    public void setVerticalSmartScrollEnabled(boolean enable, Rect areaUp, Rect areaDown, int speedUp, int speedDown) {
    }

    public boolean isVerticalSmartScrollEnabled() {
        return false;
    }

    public void setMouseWheelZoomEnabled(boolean enable) {
    }

    public void setPaperEnabled(boolean enable) {
    }

    public boolean isPaperEnabled() {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }

    public boolean onHoverEvent(MotionEvent event) {
        return false;
    }

    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
    }

    public SpenSettingEraserInfo getEraserSettingInfo() {
        return null;
    }

    public void setToolTypeAction(int index, int action) {
    }

    public int getToolTypeAction(int index) {
        return 0;
    }

    /**
     * setForceStretchView reads this value, and a result of 0 leaves mStretchRatio.x unchanged.
     */
    public int getCanvasWidth() {
        return 0;
    }

    public int getCanvasHeight() {
        return 0;
    }

    public void closeControl() {
    }

    public void setPenSettingInfo(SpenSettingPenInfo info) {
    }

    public SpenSettingPenInfo getPenSettingInfo() {
        return null;
    }

    /**
     * Synchronized on this so concurrent orientation changes do not interleave their display
     * refreshes. mDisplay is refreshed by copying from a temporary SpenDisplay, which is closed
     * straight away. The orientation argument is only logged. Native code receives the default
     * display's rotation from the window service.
     */
    public void setScreenOrientation(int orientation) {
        synchronized (this) {
            if (this.nativePainting != 0) {
                SpenDisplay display = new SpenDisplay(this.mContext);
                this.mDisplay.copy(display);
                display.close();
                Log.i(TAG, "onOrientationChanged, orientation = " + orientation);
                Native_setScreenOrientation(this.nativePainting, ((WindowManager) this.mContext.getSystemService("window")).getDefaultDisplay().getRotation());
            }
        }
    }

    /**
     * Null unless construct built the HWUI loop, and null again after onDetachedFromWindow, or
     * after close while the view is detached.
     */
    public SpenDrawLoopHWUI getDrawLoopHWUI() {
        return this.mSPenDrawLoopHWUI;
    }

    /**
     * Null unless construct ran with drawing type 0.
     */
    public SpenDrawLoopSurface getDrawLoopSurface() {
        return this.mSPenDrawLoopSurface;
    }
}
