package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;

/**
 * Callbacks from a text box for selection, cursor rectangle, text setting, more-button and focus
 * changes.
 */
public interface SpenTextBoxInterface$ActionListener {
    boolean onSelectionChanged(int selStart, int selEnd);
    void onUpdateCursorRect(RectF rect);
    void onSettingTextInfoChanged(SpenSettingTextInfo penSettingInfo);
    void onMoreButtonDown(SpenObjectShape spenContainer);
    void onFocusChanged(boolean isFocus);
}
