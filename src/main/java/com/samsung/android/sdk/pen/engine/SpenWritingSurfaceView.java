/*
 * A View that meets SpenWritingViewInterface without doing any work. Every constructor calls an
 * empty Construct, setters ignore their arguments, and getters return fixed defaults of false, 0,
 * 0.0f or null. Only close and onTouchEvent have effects: close writes a log line and onTouchEvent
 * passes the event to View. Code holding this type gets no canvas, no page and no listener
 * callbacks, so it must accept these defaults.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc$HistoryUpdateInfo;

import java.util.ArrayList;

public class SpenWritingSurfaceView extends View implements SpenWritingViewInterface {
    private boolean mIsSPenOnlyMode;

    /**
     * The four constructors match View's overloads so the view can be built in code or inflated
     * from XML with attributes and styles; each then calls Construct.
     */
    public SpenWritingSurfaceView(Context context) {
        super(context);
        this.mIsSPenOnlyMode = false;
        Construct(context);
    }

    public SpenWritingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mIsSPenOnlyMode = false;
        Construct(context);
    }

    public SpenWritingSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mIsSPenOnlyMode = false;
        Construct(context);
    }

    public SpenWritingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mIsSPenOnlyMode = false;
        Construct(context);
    }

    public void Construct(Context context) {
    }

    /**
     * Only writes a debug log under the tag "TAG"; nothing is released.
     */
    public void close() {
        Log.d("TAG", "WritingSurfaceView.close()");
    }

    /**
     * Returns false for any page and any undoRedo value.
     */
    public boolean setPageDoc(SpenPageDoc pageDoc, boolean undoRedo) {
        return false;
    }

    public void setZoomable(boolean zoomable) {
    }

    public boolean isZoomable() {
        return false;
    }

    public void setZoom(float ratio, float focusX, float focusY) {
    }

    /**
     * The zoom getters return 0.0f, not 1. A caller that divides by the ratio would get infinity,
     * and one that clamps between the min and max would get an empty range.
     */
    public float getZoomRatio() {
        return 0.0f;
    }

    public boolean setMaxZoomRatio(float ratio) {
        return false;
    }

    public float getMaxZoomRatio() {
        return 0.0f;
    }

    public boolean setMinZoomRatio(float ratio) {
        return false;
    }

    public float getMinZoomRatio() {
        return 0.0f;
    }

    public void setPan(PointF pan) {
    }

    /**
     * Returns null, so callers must check it before reading x or y.
     */
    public PointF getPan() {
        return null;
    }

    public void setContentsScale(float contentScale) {
    }

    public void setActionType(int type) {
    }

    /**
     * The canvas size reads as 0 by 0.
     */
    public int getCanvasWidth() {
        return 0;
    }

    public int getCanvasHeight() {
        return 0;
    }

    public void setBlankColor(int color) {
    }

    public int getBlankColor() {
        return 0;
    }

    public void update() {
    }

    public void updateUndo(SpenPageDoc$HistoryUpdateInfo[] info) {
    }

    public void updateRedo(SpenPageDoc$HistoryUpdateInfo[] info) {
    }

    public void cancelStroke() {
    }

    public void clearAll() {
    }

    /**
     * Returns null, not an empty list, so iterate only after a null check.
     */
    public ArrayList<String> getCanvasCacheFilePathList() {
        return null;
    }

    public void setCanvasCacheFilePathList(ArrayList<String> list) {
    }

    public void setContentsHeight(int contentHeight) {
    }

    public int getContentsHeight() {
        return 0;
    }

    public void setContentsOutline(boolean enable, int color, float strokeWidth) {
    }

    public void setTransparentBackgroundGridlines(int color, int size) {
    }

    public boolean setTransparentBackgroundColor(boolean custom, int color) {
        return false;
    }

    public void setPenSettingInfo(SpenSettingPenInfo info) {
    }

    /**
     * Each setting getter returns null even after its setter is called, since the setters keep
     * nothing.
     */
    public SpenSettingPenInfo getPenSettingInfo() {
        return null;
    }

    public void setHighilightSettingInfo(SpenSettingPenInfo info) {
    }

    public void setToolTypeAction(int toolType, int action) {
    }

    /**
     * Returns 0 for every tool type, whatever was passed to setToolTypeAction.
     */
    public int getToolTypeAction(int toolType) {
        return 0;
    }

    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
    }

    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        return null;
    }

    public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
    }

    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        return null;
    }

    /**
     * The listener setters drop the listener, so this view delivers no callbacks.
     */
    public void setControlListener(SpenControlListener controlListener) {
    }

    public void setPenChangeListener(SpenPenChangeListener penChangeListener) {
    }

    public void setRemoverChangeListener(SpenRemoverChangeListener removeChangeListener) {
    }

    public void setZoomListener(SpenZoomListener zoomListener) {
    }

    public void setColorPickerListener(SpenColorPickerListener colorPickerListener) {
    }

    public void setScaleGestureListener(ScaleGestureDetector.SimpleOnScaleGestureListener listener) {
    }

    public void setPreTouchListener(SpenTouchListener touchListener) {
    }

    public void setTouchListener(SpenTouchListener touchListener) {
    }

    public void setSelectionChangeListener(SpenSelectionChangeListener selectionChangeListener) {
    }

    public void setLongPressListener(SpenLongPressListener longPressListener) {
    }

    /**
     * The event goes to View for default handling, but true is returned regardless. This view
     * therefore consumes every touch stream, and views below it get none.
     */
    public boolean onTouchEvent(MotionEvent myEvent) {
        super.onTouchEvent(myEvent);
        return true;
    }

    public boolean isHScrollable() {
        return false;
    }

    public boolean isVScrollable() {
        return false;
    }

    public void closeControl() {
    }

    /**
     * Returns null, not a bitmap, so a capture through this view gives nothing to draw or save.
     */
    public Bitmap captureCurrentView(boolean screenShot) {
        return null;
    }

    public void requestReadyForSave() {
    }

    public boolean setForceStretchView(boolean isStretch, int contentWidth, int contentHeight) {
        return false;
    }

    public void setSetPageDocListener(SpenSetPageDocListener setPageDocListener) {
    }

    /**
     * No control object exists, so this returns null.
     */
    public SpenWritingViewControl getWritingViewControl() {
        return null;
    }

    public void setToolTipEnabled(boolean enable) {
    }

    public boolean isToolTipEnabled() {
        return false;
    }

    /**
     * Smart scroll settings are ignored, and both smart-scroll queries return false.
     */
    public void setHorizontalSmartScrollEnabled(boolean enable, Rect scrollEnableLeftRegion,
                                                Rect scrollEnableRightRegion, int leftPanningRatio, int rightPanningRatio) {
    }

    public boolean isHorizontalSmartScrollEnabled() {
        return false;
    }

    public void setVerticalSmartScrollEnabled(boolean enable, Rect scrollEnableTopRegion,
                                              Rect scrollEnableBottomRegion, int scrollEnableTopRatio,
                                              int scrollEnableBottomRatio) {
    }

    public boolean isVerticalSmartScrollEnabled() {
        return false;
    }

    public void setRecognitionLanguage(String language) {
    }

    public void setTextTransformEnabled(boolean transform) {
    }

    public void setLongPressObjectSelectEnabled(boolean enable) {
    }

    public RectF getConvertToTextRect() {
        return null;
    }

    /**
     * Returns false on every call.
     */
    public boolean enableFrontBufferRendering() {
        return false;
    }

    public void setCacheEnabled(boolean enable) {
    }
}
