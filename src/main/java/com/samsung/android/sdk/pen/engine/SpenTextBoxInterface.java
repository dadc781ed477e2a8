/*
 * Declares the editing contract for a text box: text content, selection and cursor, text settings,
 * soft keyboard and an input length limit. It also declares an ActionListener for selection,
 * cursor, setting, button and focus callbacks.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;

public interface SpenTextBoxInterface {
    /**
     * This is the same -1 that SpenTextFilter checks to turn off length limiting, so with this
     * limit all input passes.
     */
    int TEXT_INPUT_UNLIMITED = -1;
    int DEFAULT_BORDER_LEFT_MARGIN = 3;

    void setMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin);
    void setText(String text);
    void setEditable(boolean editable);
    boolean isEditable();
    void appendText(String text);
    void removeText();
    String getText(boolean updateRectList);
    void setSelection(int selStart, int selEnd);
    void setTextCursorPosition(int position);
    int getTextCursorPosition();
    void selectAllText();
    void setTextSettingInfo(SpenSettingTextInfo settingTextInfo);
    SpenSettingTextInfo getTextSettingInfo();
    void fit(boolean fit);
    void showSoftInput();
    void hideSoftInput();
    void setTextLimit(int limit);
    int getTextLimit();
    boolean isSelectByKey();
    RectF getCursorRect();

    /**
     * onSelectionChanged is the only callback that returns a value.
     */
    public interface ActionListener {
        boolean onSelectionChanged(int selStart, int selEnd);
        void onUpdateCursorRect(RectF rect);
        void onSettingTextInfoChanged(SpenSettingTextInfo penSettingInfo);
        void onMoreButtonDown(SpenObjectShape spenContainer);
        void onFocusChanged(boolean isFocus);
    }
}
