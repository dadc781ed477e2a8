/*
 * Declares the full contract for a surface-backed drawing component, wider than SpenSimpleInView.
 * Besides the eraser, generic, pen, remover and selection setting interfaces, it also inherits the
 * shape and text ones. It adds lifecycle hooks that take an android.view.Surface, pause and
 * resume, replay playback with three state codes, temporary strokes, and page dragging between
 * documents. It also adds smart scrolling by screen regions, capture of pages or object lists to
 * Bitmap, and control and action listeners. All members are abstract, so call order and shared
 * state are defined by implementations.
 */
package com.samsung.android.sdk.pen.engineimpl.surfaceview;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface.SpenBackgroundColorChangeListener;
import com.samsung.android.sdk.pen.SpenSettingViewRemoverInterface;
import com.samsung.android.sdk.pen.SpenSettingViewSelectionInterface;
import com.samsung.android.sdk.pen.SpenSettingViewShapeInterface;
import com.samsung.android.sdk.pen.SpenSettingViewTextInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryUpdateInfo;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenControlManager;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ActionInViewListener;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;

import java.util.ArrayList;

public interface SpenSurfaceInViewInterface extends SpenSettingViewEraserInterface, SpenSettingViewInterface, SpenSettingViewPenInterface, SpenSettingViewRemoverInterface, SpenSettingViewSelectionInterface, SpenSettingViewShapeInterface, SpenSettingViewTextInterface {
    /**
     * Same value as SpenSimpleInView.CAPTURE_ALL: the OR of the two background constants and
     * CAPTURE_FOREGROUND_ALL, 268435456 + 16777216 + 273.
     */
    public static final int CAPTURE_ALL = 285212945;
    public static final int CAPTURE_BACKGROUND_COLOR = 268435456;
    public static final int CAPTURE_BACKGROUND_IMAGE = 16777216;
    /**
     * 273 is CAPTURE_IMAGE | CAPTURE_TEXTBOX | CAPTURE_STROKE, that is 256 + 16 + 1, so a flag
     * value can name these foreground kinds one by one or together.
     */
    public static final int CAPTURE_FOREGROUND_ALL = 273;
    public static final int CAPTURE_IMAGE = 256;
    /**
     * Zero sets no capture bit, so OR-ing it with any other constant leaves that constant
     * unchanged.
     */
    public static final int CAPTURE_NONE = 0;
    public static final int CAPTURE_STROKE = 1;
    public static final int CAPTURE_TEXTBOX = 16;
    public static final int DRAWING_TYPE_HWUI = 1;
    public static final int DRAWING_TYPE_SURFACE = 0;
    /**
     * Replay state codes run from 0 to 2, and they are the only replay values declared here;
     * getReplayState returns a plain int.
     */
    public static final int REPLAY_STATE_PAUSED = 2;
    public static final int REPLAY_STATE_PLAYING = 1;
    public static final int REPLAY_STATE_STOPPED = 0;

    boolean cancelPageDrag();

    void cancelStroke();

    Bitmap captureCurrentView(boolean withControl);

    Bitmap captureOnBackground();

    /**
     * The three capturePage overloads share the ratio argument and differ only in what follows it:
     * nothing, an int flag value, or a boolean withBackground. drawObjectList follows the same
     * pattern with an optional int.
     */
    Bitmap capturePage(float ratio);

    Bitmap capturePage(float ratio, int flags);

    Bitmap capturePage(float ratio, boolean withBackground);

    void close(int reason, long time);

    void construct();

    void doAutoRecognition();

    Bitmap drawObjectList(ArrayList<SpenObjectBase> objects);

    Bitmap drawObjectList(ArrayList<SpenObjectBase> objects, int flags);

    /**
     * Haptic sound is switched here by enableHapticSound, while SpenSimpleInView declares
     * setHapticSoundEnabled together with a matching getter.
     */
    void enableHapticSound(boolean enabled);

    ArrayList<SpenObjectBase> findObjectInRect(int typeFilter, RectF rect, boolean isIncludedWhole);

    int getBlankColor();

    SpenControlManager getControlManager();

    SpenDrawLoopSurface getDrawLoopSurface();

    PointF getFrameStartPosition();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    PointF getPan();

    int getReplayState();

    /**
     * Returns strokes typed as SpenObjectStroke, rather than the SpenObjectBase that
     * findObjectInRect returns.
     */
    ArrayList<SpenObjectStroke> getTemporaryStroke();

    float getZoomRatio();

    boolean isHorizontalScrollBarEnabled();

    boolean isHorizontalSmartScrollEnabled();

    boolean isHyperTextViewEnabled();

    boolean isLongPressEnabled();

    boolean isScrollBarEnabled();

    boolean isToolTipEnabled();

    boolean isVerticalScrollBarEnabled();

    boolean isVerticalSmartScrollEnabled();

    boolean isZoomable();

    void onAttachedToWindow();

    /**
     * Takes a time argument, so this is not an override of View.onDetachedFromWindow, which has
     * none.
     */
    void onDetachedFromWindow(long time);

    boolean onGenericMotionEvent(MotionEvent motionEvent);

    boolean onHoverEvent(MotionEvent motionEvent);

    /**
     * The signatures of onLayout, onSizeChanged and onVisibilityChanged match the
     * android.view.View callbacks of the same names.
     */
    void onLayout(boolean changed, int left, int top, int right, int bottom);

    void onPause();

    void onResume();

    void onSizeChanged(int w, int h, int oldw, int oldh);

    boolean onTouchEvent(MotionEvent motionEvent);

    void onVisibilityChanged(View view, int visibility);

    void onWindowFocusChanged(boolean hasFocus);

    void pauseReplay();

    void resumeReplay();

    void semSetPointerIcon(int toolType, PointerIcon pointerIcon);

    void setActionListener(ActionInViewListener actionInViewListener);

    void setAutoRecognition(boolean enabled);

    /**
     * The listener is registered together with a separate owner Object, distinct from the listener
     * itself.
     */
    void setBackgroundColorChangeListener(Object owner, SpenBackgroundColorChangeListener spenBackgroundColorChangeListener);

    void setBlankColor(int color);

    void setControlListener(SpenControlListener spenControlListener);

    void setDoubleTapZoomable(boolean zoomable);

    boolean setForceStretchView(boolean stretch, int width, int height);

    void setHorizontalScrollBarEnabled(boolean enabled);

    /**
     * Smart scroll takes two trigger Rects plus a response time and a velocity. The vertical form,
     * setVerticalSmartScrollEnabled, takes top and bottom regions instead of left and right.
     */
    void setHorizontalSmartScrollEnabled(boolean enable, Rect leftRegion, Rect rightRegion, int responseTime, int velocity);

    void setHyperTextViewEnabled(boolean enabled);

    void setImplListener(ImplListener implListener);

    /**
     * Unlike the other enable setters in this interface, this one returns a boolean.
     */
    boolean setLongPressEnabled(boolean enabled);

    boolean setMaxZoomRatio(float ratio);

    boolean setMinZoomRatio(float ratio);

    void setMouseWheelZoomEnabled(boolean enabled);

    /**
     * Of the two setPageDoc overloads, this one places the page with integer pan values and a zoom
     * ratio, while the other takes only an update flag.
     */
    boolean setPageDoc(SpenPageDoc spenPageDoc, int panX, int panY, float ratio);

    boolean setPageDoc(SpenPageDoc spenPageDoc, boolean isUpdate);

    boolean setPageDocDrag(SpenPageDoc spenPageDoc, int direction);

    /**
     * The four-argument drag form passes the neighbouring previous and next documents and an
     * animate flag, while the two-argument form passes a direction int instead.
     */
    boolean setPageDocDrag(SpenPageDoc pageDoc, SpenPageDoc previous, SpenPageDoc next, boolean animate);

    void setPan(PointF pan);

    void setParent(ViewGroup parent);

    void setPenTooltipImage(String penName, Drawable drawable);

    void setReplayPosition(int position);

    void setReplaySpeed(int speed);

    void setScreenOrientation(int orientation);

    void setScrollBarEnabled(boolean enabled);

    void setToolTipEnabled(boolean enabled);

    boolean setTransparentBackgroundColor(boolean enabled, int color);

    /**
     * Wider than the SpenSimpleInView form, which takes only a Bitmap and an int: this one adds
     * width, height and an enabled flag.
     */
    boolean setTransparentBackgroundImage(Bitmap bitmap, int mode, int width, int height, boolean enabled);

    void setUnderline(boolean underline);

    void setVerticalScrollBarEnabled(boolean enabled);

    void setVerticalSmartScrollEnabled(boolean enable, Rect topRegion, Rect bottomRegion, int responseTime, int velocity);

    void setZoom(float centerX, float centerY, float ratio);

    void setZoomDistance(int distance);

    void setZoomable(boolean zoomable);

    void startReplay();

    void startTemporaryStroke();

    void stopAnimation();

    void stopReplay();

    void stopTemporaryStroke();

    void stopTouch(boolean cancel);

    /**
     * surfaceCreated, surfaceChanged and surfaceDestroyed take an android.view.Surface rather than
     * a SurfaceHolder, so they are not SurfaceHolder.Callback methods.
     */
    void surfaceChanged(Surface surface, int width, int height);

    void surfaceCreated(Surface surface);

    void surfaceDestroyed();

    void update();

    void updateRedo(HistoryUpdateInfo[] historyUpdateInfo);

    void updateScreen();

    void updateUndo(HistoryUpdateInfo[] historyUpdateInfo);

    void updateWithAnimation();
}
