/*
 * The callbacks a host registers with the text box. In the gesture code, onMoreButtonDown is
 * called with the text object when a cue button is tapped, and a listener must exist before the
 * box reports a selection change.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;

public interface SpenTextBox$TextBoxActionListener {
    void onExceedLimit();

    void onFocusChanged(boolean hasFocus);

    void onMoreButtonDown(SpenObjectShape spenObjectShape);

    void onObjectChanged(SpenObjectShape spenObjectShape);

    void onRequestCoordinateInfo(SpenControlBase$CoordinateInfo coordinateInfo);

    Drawable onRequestHoveringImage();

    void onRequestScroll(float x, float y);

    boolean onSelectionChanged(int start, int end);

    void onSettingTextInfoChanged(SpenSettingTextInfo spenSettingTextInfo, boolean flag);

    void onUndo();

    void onUpdateCursorRect(RectF rectF);

    void onVisibleUpdated(SpenObjectShape spenObjectShape, boolean visible, boolean flag);
}
