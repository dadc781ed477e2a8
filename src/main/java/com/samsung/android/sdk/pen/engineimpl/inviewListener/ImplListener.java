/*
 * Abstract listener base giving every callback an empty body or a false return, so a subclass
 * overrides only what it handles. Callbacks include page drag, zoom, flick, hover, touch and long
 * press, replay progress, animation completion, capture, and changes to pen, eraser, text, shape,
 * remover and selection settings.
 */
package com.samsung.android.sdk.pen.engineimpl.inviewListener;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingShapeInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

public abstract class ImplListener {
    /**
     * Control state codes are SELECTED 0, UNSELECTED 1 and NOT_CHANGED 2; they are not declared in
     * numeric order, so compare against the constants rather than relying on order.
     */
    public static final int CONTROL_STATE_NOT_CHANGED = 2;
    public static final int CONTROL_STATE_SELECTED = 0;
    public static final int CONTROL_STATE_UNSELECTED = 1;

    public void onPageDocCompleted() {
    }

    public void onPageDragDrag() {
    }

    public void onPageDragFinish(int pageIndex) {
    }

    public void onPageDragRelease(int pageIndex) {
    }

    public void onZoom(float deltaX, float deltaY, float ratio) {
    }

    public boolean onFlick(int direction) {
        return false;
    }

    public boolean onHover(View view, MotionEvent event) {
        return false;
    }

    public void onHyperTextSelected(String text, int type, SpenObjectTextBox textBox) {
    }

    public boolean onPreTouchView(View view, MotionEvent event) {
        return false;
    }

    public boolean onTouchView(View view, MotionEvent event) {
        return false;
    }

    public void onLongPressed(MotionEvent event) {
    }

    public void onCompleleImageAnimation() {
    }

    public void onCompleleZoomAnimation() {
    }

    public void onFinishPageEffect() {
    }

    /**
     * Replay callbacks come in three forms: plain, layered (adds a layer id) and layered painting
     * (adds a layer id and a count), each paired with a no-argument completion callback.
     */
    public void onReplayProgressChanged(int progress, int id) {
    }

    public void onReplayCompleted() {
    }

    public void onLayeredReplayProgressChangeds(int progress, int layerId, int id) {
    }

    public void onLayeredReplayCompleted() {
    }

    public void onLayeredPaintingReplayProgressChangeds(int progress, int layerId, int id, int count) {
    }

    public void onLayeredPaintingReplayCompleted() {
    }

    public void onShapeChanged(SpenSettingShapeInfo info) {
    }

    public void onShapeTextChanged(SpenSettingTextInfo info, int state) {
    }

    public void onTextChanged(SpenSettingTextInfo info, int state) {
    }

    public void onPenChanged(SpenSettingPenInfo info) {
    }

    public void onEraserChanged(SpenSettingEraserInfo info) {
    }

    /**
     * Unlike the method of the same name in ActionInViewListener, this one returns nothing, so it
     * can only observe the picked color, not change it.
     */
    public void onColorPickerChanged(int x, int y, int color) {
    }

    public void onRemoverChanged(SpenSettingRemoverInfo info) {
    }

    public void onSelectionChanged(SpenSettingSelectionInfo info) {
    }

    public void onCaptureCompleted() {
    }
}
