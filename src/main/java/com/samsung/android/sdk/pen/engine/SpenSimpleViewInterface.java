/*
 * Declares the contract for a simple pen view that shows one SpenPageDoc and lets a caller draw,
 * zoom, pan, capture pages and listen for events. It also inherits the eraser, pen, remover,
 * selection and general setting-view contracts. A caller hands a page over with setPageDoc,
 * adjusts geometry and listeners, and releases the view with close.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.SpenSettingViewRemoverInterface;
import com.samsung.android.sdk.pen.SpenSettingViewSelectionInterface;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc$HistoryUpdateInfo;

public interface SpenSimpleViewInterface extends SpenSettingViewEraserInterface, SpenSettingViewInterface,
        SpenSettingViewPenInterface, SpenSettingViewRemoverInterface, SpenSettingViewSelectionInterface {
    void close();

    void update();

    /**
     * updateUndo and updateRedo receive the affected history entries as an array, while update
     * takes no arguments.
     */
    void updateUndo(SpenPageDoc$HistoryUpdateInfo[] historyUpdateInfos);

    void updateRedo(SpenPageDoc$HistoryUpdateInfo[] historyUpdateInfos);

    void cancelStroke();

    /**
     * Returns a boolean, as do the zoom-limit, stretch and transparent-background setters; the
     * other setters return nothing.
     */
    boolean setPageDoc(SpenPageDoc spenPageDoc, boolean resetPage);

    void setZoomable(boolean canZoom);

    boolean isZoomable();

    void setZoom(float ratio, float focusX, float focusY);

    float getZoomRatio();

    boolean setMaxZoomRatio(float ratio);

    float getMaxZoomRatio();

    boolean setMinZoomRatio(float ratio);

    float getMinZoomRatio();

    void setBlankColor(int color);

    int getBlankColor();

    void setDelta(float deltaX, float deltaY);

    PointF getDelta();

    void setPan(PointF pan);

    PointF getPan();

    /**
     * Parameter order is left, top, bottom, right, not the left, top, right, bottom order of
     * SpenTextBoxInterface.setMargin, so callers must pass values in this order.
     */
    void setMargin(float left, float top, float bottom, float right);

    boolean setForceStretchView(boolean isStretch, int contentWidth, int contentHeight);

    boolean setTransparentBackgroundColor(boolean enable, int color);

    boolean setTransparentBackgroundImage(Bitmap bitmap, int mode);

    /**
     * capturePage takes a scale factor and a page number, while captureCurrentView captures what
     * is on screen and its only option is withHistory.
     */
    Bitmap capturePage(float scaleFactor, int pageNum);

    Bitmap captureCurrentView(boolean withHistory);

    void setTouchListener(SpenTouchListener touchListener);

    /**
     * The pre-touch listener and the touch listener are separate slots, each set on its own.
     */
    void setPreTouchListener(SpenTouchListener preTouchListener);

    void setZoomListener(SpenZoomListener zoomListener);

    void setLongPressListener(SpenLongPressListener longPressListener);

    void setToolTipEnabled(boolean useToolTip);

    boolean isToolTipEnabled();

    void setControlListener(SpenControlListener controlListener);

    void setPenChangeListener(SpenPenChangeListener penChangeListener);

    void setRemoverChangeListener(SpenRemoverChangeListener removeChangeListener);

    void setSelectionChangeListener(SpenSelectionChangeListener selectionChangeListener);

    void setColorPickerListener(SpenColorPickerListener colorPickerListener);

    void setSetPageDocListener(SpenSetPageDocListener setPageDocListener);

    void setPenDetachmentListener(SpenPenDetachmentListener penDetachmentListener);

    void setHapticSoundEnabled(boolean enable);

    boolean isHapticSoundEnabled();

    void setScrollBarEnabled(boolean enable);

    boolean isScrollBarEnabled();
}
