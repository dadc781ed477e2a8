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

/**
 * Also extends the shape and text setting-view interfaces, beyond the five it shares with
 * SpenSimpleInView.
 */
public interface SpenSurfaceInViewInterface extends SpenSettingViewEraserInterface, SpenSettingViewInterface, SpenSettingViewPenInterface, SpenSettingViewRemoverInterface, SpenSettingViewSelectionInterface, SpenSettingViewShapeInterface, SpenSettingViewTextInterface {
    /**
     * Bitwise union of every capture flag: 268435456 | 16777216 | 273 = 285212945. Changing any
     * component flag changes this value.
     */
    public static final int CAPTURE_ALL = 285212945;
    public static final int CAPTURE_BACKGROUND_COLOR = 268435456;
    public static final int CAPTURE_BACKGROUND_IMAGE = 16777216;
    /**
     * CAPTURE_IMAGE | CAPTURE_TEXTBOX | CAPTURE_STROKE: 256 + 16 + 1 = 273 (0x111).
     */
    public static final int CAPTURE_FOREGROUND_ALL = 273;
    /**
     * Each flag occupies its own bit (0x100, 0x10, 0x1), so flags can be OR-ed into one mask and
     * tested separately; CAPTURE_NONE sets no bit.
     */
    public static final int CAPTURE_IMAGE = 256;
    public static final int CAPTURE_NONE = 0;
    public static final int CAPTURE_STROKE = 1;
    public static final int CAPTURE_TEXTBOX = 16;
    /**
     * Values match SpenSimpleInView's drawing types, but this interface declares only the surface
     * draw loop getter.
     */
    public static final int DRAWING_TYPE_HWUI = 1;
    public static final int DRAWING_TYPE_SURFACE = 0;
    public static final int REPLAY_STATE_PAUSED = 2;
    public static final int REPLAY_STATE_PLAYING = 1;
    public static final int REPLAY_STATE_STOPPED = 0;

    boolean cancelPageDrag();

    void cancelStroke();

    Bitmap captureCurrentView(boolean z);

    Bitmap captureOnBackground();

    /**
     * The three overloads differ only in the second parameter, which is absent, int or boolean; a
     * literal 0 selects the int form and false the boolean one.
     */
    Bitmap capturePage(float f);

    Bitmap capturePage(float f, int i);

    Bitmap capturePage(float f, boolean z);

    void close(int i, long j);

    /**
     * Takes no argument, unlike SpenSimpleInView.construct(int).
     */
    void construct();

    void doAutoRecognition();

    Bitmap drawObjectList(ArrayList<SpenObjectBase> arrayList);

    Bitmap drawObjectList(ArrayList<SpenObjectBase> arrayList, int i);

    /**
     * This interface names the haptic toggle enableHapticSound, while SpenSimpleInView names it
     * setHapticSoundEnabled; code written against both needs each name.
     */
    void enableHapticSound(boolean z);

    ArrayList<SpenObjectBase> findObjectInRect(int i, RectF rectF, boolean z);

    int getBlankColor();

    SpenControlManager getControlManager();

    SpenDrawLoopSurface getDrawLoopSurface();

    PointF getFrameStartPosition();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    PointF getPan();

    int getReplayState();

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

    void onDetachedFromWindow(long j);

    boolean onGenericMotionEvent(MotionEvent motionEvent);

    boolean onHoverEvent(MotionEvent motionEvent);

    void onLayout(boolean z, int i, int i2, int i3, int i4);

    void onPause();

    void onResume();

    void onSizeChanged(int i, int i2, int i3, int i4);

    boolean onTouchEvent(MotionEvent motionEvent);

    void onVisibilityChanged(View view, int i);

    void onWindowFocusChanged(boolean z);

    void pauseReplay();

    void resumeReplay();

    void semSetPointerIcon(int i, PointerIcon pointerIcon);

    void setActionListener(ActionInViewListener actionInViewListener);

    void setAutoRecognition(boolean z);

    void setBackgroundColorChangeListener(Object obj, SpenBackgroundColorChangeListener spenBackgroundColorChangeListener);

    void setBlankColor(int i);

    void setControlListener(SpenControlListener spenControlListener);

    void setDoubleTapZoomable(boolean z);

    boolean setForceStretchView(boolean z, int i, int i2);

    void setHorizontalScrollBarEnabled(boolean z);

    void setHorizontalSmartScrollEnabled(boolean z, Rect rect, Rect rect2, int i, int i2);

    void setHyperTextViewEnabled(boolean z);

    void setImplListener(ImplListener implListener);

    boolean setLongPressEnabled(boolean z);

    boolean setMaxZoomRatio(float f);

    boolean setMinZoomRatio(float f);

    void setMouseWheelZoomEnabled(boolean z);

    boolean setPageDoc(SpenPageDoc spenPageDoc, int i, int i2, float f);

    /**
     * The (SpenPageDoc, boolean) form is shared with SpenSimpleInView; the (int, int, float) form
     * exists only here.
     */
    boolean setPageDoc(SpenPageDoc spenPageDoc, boolean z);

    boolean setPageDocDrag(SpenPageDoc spenPageDoc, int i);

    boolean setPageDocDrag(SpenPageDoc spenPageDoc, SpenPageDoc spenPageDoc2, SpenPageDoc spenPageDoc3, boolean z);

    void setPan(PointF pointF);

    void setParent(ViewGroup viewGroup);

    void setPenTooltipImage(String str, Drawable drawable);

    void setReplayPosition(int i);

    void setReplaySpeed(int i);

    void setScreenOrientation(int i);

    void setScrollBarEnabled(boolean z);

    void setToolTipEnabled(boolean z);

    boolean setTransparentBackgroundColor(boolean z, int i);

    /**
     * Differs from SpenSimpleInView's (Bitmap, int) form by two extra ints and a boolean, so a
     * class implementing both interfaces needs both overloads.
     */
    boolean setTransparentBackgroundImage(Bitmap bitmap, int i, int i2, int i3, boolean z);

    void setUnderline(boolean z);

    void setVerticalScrollBarEnabled(boolean z);

    void setVerticalSmartScrollEnabled(boolean z, Rect rect, Rect rect2, int i, int i2);

    void setZoom(float f, float f2, float f3);

    void setZoomDistance(int i);

    void setZoomable(boolean z);

    void startReplay();

    void startTemporaryStroke();

    void stopAnimation();

    void stopReplay();

    void stopTemporaryStroke();

    void stopTouch(boolean z);

    void surfaceChanged(Surface surface, int i, int i2);

    void surfaceCreated(Surface surface);

    void surfaceDestroyed();

    void update();

    void updateRedo(HistoryUpdateInfo[] historyUpdateInfoArr);

    void updateScreen();

    void updateUndo(HistoryUpdateInfo[] historyUpdateInfoArr);

    void updateWithAnimation();
}
