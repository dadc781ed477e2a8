/*
 * Supplies the hover-pointer images and haptic pen feedback for writing on a page. SpenToolTip
 * builds the hover images for pen, highlight, eraser, selection, color picker and object controls,
 * while SpenHapticSound takes pen and remover sizes, screen size and touch events. A
 * PenEffectListener, given through setListener, supplies the zoom ratio that scales pen hover
 * images and the page whose selected object sets the rotation of control images. Without a
 * listener, scale 1 and rotation 0 are used. close releases both helpers, after which the haptic
 * methods do nothing.
 */
package com.samsung.android.sdk.composer.writing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engineimpl.haptic.SpenHapticSound;
import com.samsung.android.sdk.pen.engineimpl.tooltip.SpenToolTip;

import java.util.ArrayList;

/**
 * This class controls event
 *
 */

class WritingPenEffect {

    /**
     * Callback the owner implements so this class can read the current page and zoom without
     * storing them. Both are asked again on each hover request, so the values follow the latest
     * page and zoom.
     */
    interface PenEffectListener {
        SpenPageDoc onRequestPageDoc();
        float onRequestZoomRatio();
    }

    private PenEffectListener mListener = null;
    private SpenToolTip mToolTip;
    private SpenHapticSound mSpenHapticSound;

    /**
     * Both helpers are built right away from the context. The haptic methods still check for null
     * because close clears these fields.
     */
    WritingPenEffect(Context context) {
        mToolTip = new SpenToolTip(context);
        mSpenHapticSound = new SpenHapticSound(context);
    }

    void setListener(PenEffectListener listener) {
        mListener = listener;
    }
    /**
     * Passes the original and current screen sizes through unchanged, so the haptic engine can
     * relate touch coordinates to the current display size.
     */
    void setScreenSize(int orgSizeX, int orgSizeY, int currentSizeX, int currentSizeY) {
        mSpenHapticSound.setScreenInfo(orgSizeX, orgSizeY, currentSizeX, currentSizeY);
    }
    /**
     * Note. Set haptic effect.
     */
    void setHapticEnabled(boolean enable) {
        // The null check turns enabling or disabling into a no-op once close has run.
        if (mSpenHapticSound != null) {
            if (enable) {
                mSpenHapticSound.registerPensoundSolution();
            } else {
                mSpenHapticSound.unregisterPensoundSolution();
            }
        }
    }
    public void setHapticPenInfo(String type, float size) {
        if (mSpenHapticSound != null) {
            mSpenHapticSound.setPenSize(type, size);
        }
    }
    public void setHapticRemoverInfo(float size) {
        if (mSpenHapticSound != null) {
            mSpenHapticSound.setRemoverSize(size);
        }
    }

    /**
     * Forwards each touch event with its touch-type setting to the haptic engine, which decides
     * what feedback to give.
     */
    public void onTouchEvent(MotionEvent event, int touchTypeSetting) {
        if (mSpenHapticSound != null) {
            mSpenHapticSound.onTouchHaptic(event, touchTypeSetting);
        }
    }
    /**
     * Note. ToolTip
     */
    Drawable getPenHoverDrawable(SpenSettingPenInfo pen) {
        Drawable drawable;

        if (pen == null) {
            drawable = null;
        } else {
            // The pen size is scaled by the current zoom for the hover image, so size 10 at ratio
            // 1.5 gives 15. Without a listener the scale is 1, and the image keeps the pen size.
            final float scale = mListener != null ? mListener.onRequestZoomRatio() : 1;
            final float penSize = pen.size * scale;
            drawable = mToolTip.getDrawablePenImage(pen.name, pen.color, penSize);
        }
        return drawable;
    }
    Drawable getShapeHoverDrawable(){
        return mToolTip.getDrawableShapeImage();
    }
    Drawable getHighlightHoverDrawable(SpenSettingPenInfo highlight) {
        return highlight == null ? null : mToolTip.getDrawableHighlightImage(highlight.color);
    }
    Drawable getEraserHoverDrawable(SpenSettingRemoverInfo remover) {
        return remover == null ? null : mToolTip.getDrawableRemoverImage();
    }
    Drawable getSelectionHoverDrawable(SpenSettingSelectionInfo selection) {
        return selection == null ? null : mToolTip.getDrawableSelectionImage(selection.type);
    }
    Drawable getColorPickerHoverDrawable(){
        return mToolTip.getDrawableSpoidImage();
    }
    /**
     * Maps a control id to its hover image, and any id not listed returns null. Every resized
     * image is 25 by 25 at the given point. Id 11 always uses rotation 0, while ids 12 to 17
     * follow the rotation of the single selected object.
     */
    Drawable getControlHoverDrawable(int hoverControlId, Point point){
        Drawable drawable = null;
        switch (hoverControlId){
            case 10:
                drawable = mToolTip.getDrawableSpoidImage();
                break;
            case 11:
                drawable = mToolTip.resizeImage("pen_basic_ic_moving_mtrl", 25, 25, 0, point);
                break;
            case 12:
                drawable = mToolTip.resizeImage("pen_basic_ic_resizing_mtrl_00", 25, 25, getObjectRotation(), point);
                break;
            case 13:
                drawable = mToolTip.resizeImage("pen_basic_ic_resizing_mtrl_01", 25, 25, getObjectRotation(), point);
                break;
            case 14:
                drawable = mToolTip.resizeImage("pen_basic_ic_resizing_mtrl_02", 25, 25, getObjectRotation(), point);
                break;
            case 15:
                drawable = mToolTip.resizeImage("pen_basic_ic_resizing_mtrl_03", 25, 25, getObjectRotation(), point);
                break;
            case 16:
                drawable = mToolTip.resizeImage("pen_basic_ic_moving_mtrl", 25, 25, getObjectRotation(), point);
                break;
            case 17:
                drawable = mToolTip.resizeImage("pen_basic_ic_rotating_mtrl_00", 25, 25, getObjectRotation(), point);
                break;
        }
        return drawable;
    }

    /**
     * Closes each helper once and sets it to null, so calling close a second time does nothing.
     */
    void close(){
        if(mSpenHapticSound != null){
            mSpenHapticSound.close();
            mSpenHapticSound = null;
        }
        if(mToolTip != null){
            mToolTip.close();
            mToolTip = null;
        }
    }

    /**
     * Only a single selected object gives a rotation. Zero or several selected objects, a null
     * list, no page or no listener all give 0. For example, one selected object rotated 30 gives
     * 30, and two selected objects give 0.
     */
    private float getObjectRotation(){
        float rotation = 0;
        SpenPageDoc pageDoc = mListener != null ? mListener.onRequestPageDoc() : null;
        if(pageDoc != null) {
            ArrayList<SpenObjectBase> objectList = pageDoc.getSelectedObject();
            if ((objectList != null) && (objectList.size() == 1)) {
                rotation = objectList.get(0).getRotation();
            }
        }
        return rotation;
    }
}
