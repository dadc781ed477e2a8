/*
 * Declares the contract for a lightweight in-view drawing component. It inherits the eraser,
 * generic, pen, remover and selection setting interfaces. It adds page-document binding, capture
 * to Bitmap, zoom and pan control, history refresh after undo or redo, and entry points for touch,
 * hover, layout and window events. Every method is abstract, so behaviour, call order and shared
 * state come from the implementing class.
 */
package com.samsung.android.sdk.pen.engineimpl.simpleview;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.PointerIcon;

import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.SpenSettingViewRemoverInterface;
import com.samsung.android.sdk.pen.SpenSettingViewSelectionInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryUpdateInfo;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopHWUI;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;
import com.samsung.android.sdk.pen.engineimpl.inviewListener.ImplListener;

import java.util.ArrayList;

public interface SpenSimpleInView extends SpenSettingViewEraserInterface, SpenSettingViewInterface, SpenSettingViewPenInterface, SpenSettingViewRemoverInterface, SpenSettingViewSelectionInterface {
    /**
     * Equals the bitwise OR of CAPTURE_BACKGROUND_COLOR, CAPTURE_BACKGROUND_IMAGE and
     * CAPTURE_FOREGROUND_ALL: 268435456 + 16777216 + 273 = 285212945, with no bits shared among
     * the three.
     */
    public static final int CAPTURE_ALL = 285212945;
    public static final int CAPTURE_BACKGROUND_COLOR = 268435456;
    public static final int CAPTURE_BACKGROUND_IMAGE = 16777216;
    /**
     * The bits set in 273 do not overlap the two background constants above, so the three can be
     * combined with OR without losing any of them.
     */
    public static final int CAPTURE_FOREGROUND_ALL = 273;
    /**
     * Only two drawing types are defined, 0 and 1, and the interface declares a getter for each of
     * the two draw-loop classes below.
     */
    public static final int DRAWING_TYPE_HWUI = 1;
    public static final int DRAWING_TYPE_SURFACE = 0;

    void cancelStroke();

    Bitmap captureCurrentView(boolean z);

    Bitmap captureOnBackground();

    Bitmap capturePage(float f, int i);

    void close(int i, long j);

    void construct(int i);

    ArrayList<SpenObjectBase> findObjectInRect(int i, RectF rectF, boolean z);

    int getBlankColor();

    int getCanvasPixel(int i, int i2);

    PointF getDelta();

    SpenDrawLoopHWUI getDrawLoopHWUI();

    SpenDrawLoopSurface getDrawLoopSurface();

    RectF getFrameRect();

    PointF getFrameStartPosition();

    Drawable getHoveringImage();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    SpenPageDoc getPageDoc();

    PointF getPan();

    float getZoomRatio();

    boolean isHapticSoundEnabled();

    boolean isScrollBarEnabled();

    boolean isToolTipEnabled();

    boolean isZoomable();

    void onAttachedToWindow();

    /**
     * Takes a long argument, so this is not an override of View.onDetachedFromWindow, which has
     * none.
     */
    void onDetachedFromWindow(long j);

    boolean onHoverEvent(MotionEvent motionEvent);

    /**
     * Signature matches View.onLayout(boolean, int, int, int, int).
     */
    void onLayout(boolean z, int i, int i2, int i3, int i4);

    boolean onTouchEvent(MotionEvent motionEvent);

    void onVisibleUpdated(ArrayList<SpenObjectBase> arrayList, boolean z, boolean z2);

    void onWindowFocusChanged(boolean z);

    void restore();

    void semSetPointerIcon(int i, PointerIcon pointerIcon);

    void setBlankColor(int i);

    void setDelta(float f, float f2);

    void setDoubleTapZoomable(boolean z);

    boolean setForceStretchView(boolean z, int i, int i2);

    void setHapticSoundEnabled(boolean z);

    void setImplListener(ImplListener implListener);

    void setMargin(float f, float f2, float f3, float f4);

    /**
     * Both zoom-ratio setters return a boolean, unlike the void setZoom and setPan.
     */
    boolean setMaxZoomRatio(float f);

    boolean setMinZoomRatio(float f);

    boolean setPageDoc(SpenPageDoc spenPageDoc, boolean z);

    void setPan(PointF pointF);

    void setScreenOrientation(int i);

    void setScrollBarEnabled(boolean z);

    void setToolTipEnabled(boolean z);

    boolean setTransparentBackgroundColor(boolean z, int i);

    boolean setTransparentBackgroundImage(Bitmap bitmap, int i);

    void setZoom(float f, float f2, float f3);

    void setZoomable(boolean z);

    void update();

    /**
     * Both history hooks take arrays of the page document's nested HistoryUpdateInfo type.
     */
    void updateRedo(HistoryUpdateInfo[] historyUpdateInfoArr);

    void updateUndo(HistoryUpdateInfo[] historyUpdateInfoArr);
}
