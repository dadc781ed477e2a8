/*
 * Declares the contract that painting view implementations fulfil, combining the eraser, pen and
 * general setting interfaces with view lifecycle, zoom and pan, capture, replay, layer bitmap and
 * input event methods. A host view creates an implementation, calls construct with one of the
 * drawing type constants, forwards its own lifecycle and layout callbacks, and ends with close.
 * The drawing type selects which draw loop the implementation builds. Which of getDrawLoopHWUI and
 * getDrawLoopSurface returns an object depends on that choice.
 */
package com.samsung.android.sdk.pen.engineimpl.paintingview;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.PointerIcon;

import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenPaintingDoc;
import com.samsung.android.sdk.pen.engine.SpenPaintingMirrorSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenSetPaintingDocListener;
import com.samsung.android.sdk.pen.engine.SpenZoomListener;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopHWUI;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;

public interface SpenInPaintingViewInterface extends SpenSettingViewEraserInterface, SpenSettingViewInterface, SpenSettingViewPenInterface {
    /**
     * Drawing type values for construct and close. SpenPaintingMirrorViewImpl treats 0 as the
     * surface draw loop and any other value as the HWUI draw loop.
     */
    public static final int DRAWING_TYPE_HWUI = 1;
    public static final int DRAWING_TYPE_SURFACE = 0;
    /**
     * Replay state values returned by getReplayState, ordered from stopped (0) through playing (1)
     * and paused (2) to complete (3).
     */
    public static final int REPLAY_STATE_ON_COMPLETE = 3;
    public static final int REPLAY_STATE_PAUSED = 2;
    public static final int REPLAY_STATE_PLAYING = 1;
    public static final int REPLAY_STATE_STOPPED = 0;

    void cancelStroke();

    Bitmap captureCurrentView(boolean z);

    Bitmap captureLayer(float f, int i);

    Bitmap capturePage(float f, int i);

    Bitmap captureRect(RectF rectF);

    /**
     * Should get the same drawing type that construct received, because the implementation chooses
     * which draw loop to release from this value; the long is a timing value passed through from
     * the host.
     */
    void close(int i, long j);

    void commitStroke();

    /**
     * Must run before any method that relies on the common view or scroll bar, since the
     * implementation creates them here.
     */
    void construct(int i);

    int getBlankColor();

    SpenDrawLoopHWUI getDrawLoopHWUI();

    SpenDrawLoopSurface getDrawLoopSurface();

    /**
     * Returns the native painting handle; SpenPaintingMirrorViewImpl returns 0 once close or
     * onDetachedFromWindow has released it.
     */
    long getNativeHandle();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    SpenPaintingDoc getPaintingDoc();

    PointF getPan();

    int getReplayAnchorBitmapInterval();

    int getReplayDuration();

    int getReplayFrameCount();

    int getReplayState();

    RectF getValidRect(int i, int i2, int i3, int i4);

    float getZoomRatio();

    boolean isEraserEnabled();

    boolean isHorizontalSmartScrollEnabled();

    boolean isPaperEnabled();

    boolean isToolTipEnabled();

    boolean isVerticalSmartScrollEnabled();

    boolean isZoomable();

    void onAttachedToWindow();

    /**
     * Receives the same kind of timing value as close.
     */
    void onDetachedFromWindow(long j);

    boolean onGenericMotionEvent(MotionEvent motionEvent);

    boolean onHoverEvent(MotionEvent motionEvent);

    void onLayout(boolean z, int i, int i2, int i3, int i4);

    boolean onTouchEvent(MotionEvent motionEvent);

    boolean pauseReplay();

    boolean resumeReplay();

    void semSetPointerIcon(int i, PointerIcon pointerIcon);

    void setBackground(Drawable drawable);

    void setBackgroundColor(int i);

    void setBackgroundDrawable(Drawable drawable);

    void setBackgroundResource(int i);

    void setBlankColor(int i);

    void setColoringForegroundEnabled(boolean z);

    void setDoubleTapZoomable(boolean z);

    void setEraserEnabled(boolean z);

    /**
     * Takes an enable flag followed by a target width and height; the result reports whether the
     * native side accepted the stretch.
     */
    boolean setForceStretchView(boolean z, int i, int i2);

    void setHorizontalSmartScrollEnabled(boolean z, Rect rect, Rect rect2, int i, int i2);

    void setImplListener(ImplListener implListener);

    boolean setLayerBackgroundBitmap(int i, Bitmap bitmap, int i2);

    boolean setLayerBackgroundBitmap(int i, Bitmap bitmap, RectF rectF, int i2, int i3);

    boolean setLayerBitmap(int i, Bitmap bitmap, int i2);

    void setMargin(float f, float f2, float f3, float f4);

    boolean setMaxZoomRatio(float f);

    boolean setMinZoomRatio(float f);

    void setMouseWheelZoomEnabled(boolean z);

    boolean setPaintingDoc(SpenPaintingDoc spenPaintingDoc, boolean z);

    boolean setPaintingMirrorSurfaceView(SpenPaintingMirrorSurfaceView spenPaintingMirrorSurfaceView);

    void setPan(PointF pointF);

    void setPaperEnabled(boolean z);

    void setReplayAnchorBitmapEnabled(boolean z);

    boolean setReplayAnchorBitmapInterval(int i);

    boolean setReplayPosition(int i);

    boolean setReplaySpeed(int i);

    void setScreenOrientation(int i);

    void setSetPaintingDocListener(SpenSetPaintingDocListener spenSetPaintingDocListener);

    boolean setSketchImage(Bitmap bitmap, int i, int i2);

    void setToolTipEnabled(boolean z);

    boolean setTransparentBackgroundColor(boolean z, int i);

    boolean setTransparentBackgroundImage(Bitmap bitmap, int i);

    void setVerticalSmartScrollEnabled(boolean z, Rect rect, Rect rect2, int i, int i2);

    /**
     * SpenPaintingMirrorViewImpl reads the arguments as x, y and then the zoom ratio.
     */
    void setZoom(float f, float f2, float f3);

    void setZoomListener(SpenZoomListener spenZoomListener);

    void setZoomable(boolean z);

    boolean startReplay();

    boolean stopReplay();

    void update();

    /**
     * Receives the history entries affected by a redo so the view can refresh them; updateUndo
     * below does the same for undo.
     */
    void updateRedo(SpenPaintingDoc.HistoryUpdateInfo[] historyUpdateInfoArr);

    void updateUndo(SpenPaintingDoc.HistoryUpdateInfo[] historyUpdateInfoArr);
}
