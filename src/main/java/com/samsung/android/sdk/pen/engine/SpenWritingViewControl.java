package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.engineimpl.writingview.SpenWritingViewImpl;

/**
 * Gives access to the control UI of the SpenWritingView.
 */

public class SpenWritingViewControl {
    private SpenWritingViewImpl mWritingViewImpl = null;
    private SpenControlManager mControlManager = null;
    
    /**
     * Enumeration of text style types which can be applied
     * to the partial text of the selected SpenTextBox.
     */
    public enum TextSpanType {
        /**
         * Apply no text style.
         */
        TYPE_NONE(SpenNativeTextBox.TextSpanType.TYPE_NONE),

        /**
         * Apply the color of the text.
         */
        TYPE_FONT_COLOR(SpenNativeTextBox.TextSpanType.TYPE_FONT_COLOR),

        /**
         * Apply the size of the text.
         */
        TYPE_FONT_SIZE(SpenNativeTextBox.TextSpanType.TYPE_FONT_SIZE),

        /**
         * Apply the name of the text.
         */
        TYPE_FONT_NAME(SpenNativeTextBox.TextSpanType.TYPE_FONT_NAME),

        /**
         * Apply the bold style of the text.
         */
        TYPE_FONT_STYLE_BOLD(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_BOLD),

        /**
         * Apply the italic style of the text.
         */
        TYPE_FONT_STYLE_ITALIC(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_ITALIC),

        /**
         * Apply the underline style of the text.
         */
        TYPE_FONT_STYLE_UNDERLINE(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_UNDERLINE),

        /**
         * Apply the alignment of the text.
         */
        TYPE_PARAGRAPH_ALIGN(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_ALIGN),

        /**
         * Apply the line space of the text.
         */
        TYPE_PARAGRAPH_LINE_SPACING(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_LINE_SPACING),

        /**
         * Apply the indentation of the text.
         */
        TYPE_PARAGRAPH_LINE_INDENT(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_LINE_INDENT),

        /**
         * Apply the bullet of the text.
         */
        TYPE_PARAGRAPH_BULLET(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_BULLET);
        
        /**
         * Native span type that this public value maps to; updateTextSettingInfo passes it on
         * unchanged.
         */
        final public SpenNativeTextBox.TextSpanType spanType;
        
        private TextSpanType(SpenNativeTextBox.TextSpanType type) {
            spanType = type;
        }
    };
    
    /**
     * The control manager is cached here, so the impl's control manager must already exist when
     * this is built.
     */
    protected SpenWritingViewControl(SpenWritingViewImpl writingViewImpl) {
        mWritingViewImpl = writingViewImpl;
        mControlManager = mWritingViewImpl.getControlManager();
    }
    
    /**
     * After this, every method that checks mControlManager becomes a no-op or returns null/false.
     * mWritingViewImpl is kept, so getThumbnail still works.
     */
    protected void close() {
        mControlManager = null;
    }

    /**
     * Gets the context menu position converted to canvas coordinates, used as the paste location.
     * @return PointF paste position on the canvas, or null if no page is set
     */
    public PointF getPasteLocation() {
        PointF pos = null;
        if (mControlManager != null && mWritingViewImpl != null && mWritingViewImpl.getPageDoc() != null) {
            // Converts view coordinates to canvas coordinates: subtract the pan delta, then divide
            // by scale. For example, a menu at (300, 500), delta (100, 50) and scale 2 give (100,
            // 225).
            PointF delta = mWritingViewImpl.getDelta();
            pos = mControlManager.getContextMenuPos();
            pos.offset(-delta.x, -delta.y);
            pos.x /= mWritingViewImpl.getScaleX();
            pos.y /= mWritingViewImpl.getScaleY();
        }
        return pos;
    }
    
    /**
     * Gets the bitmap of the selected data.
     * @return Bitmap of the selected data
     */
    public Bitmap getThumbnail() {
        return mWritingViewImpl == null ? null : mWritingViewImpl.getSelectedData();
    }
    
    /**
     * Appends a text to a SpenWritingView.
     * It appends a string to the SpenTextBox with input focus programmatically.
     * @param text text to append
     */
    public void appendText(String text) {
        // Null text is rejected with an unchecked exception even when there is no text box. A
        // missing text box is ignored silently.
        if (text == null) {
            SpenError.ThrowUncheckedException(7);
        } else if (mControlManager != null && mControlManager.getTextBox() != null) {
            mControlManager.getTextBox().appendText(text);
        }
    }
    
    /**
     * Removes a selected text to a SpenWritingView.
     * It removes a string to the SpenTextBox with input focus programmatically.
     */
    public void removeText() {
        if (mControlManager != null && mControlManager.getTextBox() != null) {
            mControlManager.getTextBox().removeText();
        }
    }
    
    /**
     * Gets the text of the SpenTextBox with the input focus.
     * @return String text of the text box, or null if there is none
     */
    public String getSelectedText() {
        // Returns the focused text box's getText(true), or null when the manager is closed or
        // there is no text box.
        return mControlManager != null && mControlManager.getTextBox() != null ? mControlManager.getTextBox().getText(true) : null;
    }
    
    /**
     * Selects all of the text in the SpenTextBox with the input focus.
     * @param hide passed on to the text box's selectAll
     */
    public void selectAllText(boolean hide) {
        if (mControlManager != null && mControlManager.getTextBox() != null) {
            mControlManager.getTextBox().selectAll(hide);
            // The box is updated after the selection is applied, so the refresh includes the new
            // selection.
            mControlManager.getTextBox().update(true);
        }
    }
    
    /**
     * Asks whether selecting all of the text in the SpenTextBox with the input focus.
     * @return true if it is allowed that selecting all of the text, otherwise, false
     */
    public boolean canSelectAllText() {
        return mControlManager != null && mControlManager.getTextBox() != null && mControlManager.getTextBox().canSelectAllText();
    }
    
    /**
     * Updates the text span information.
     * @param updateTextInfo text span information
     * @param spanType type of the text span
     */
    public void updateTextSettingInfo(SpenSettingTextInfo updateTextInfo, TextSpanType spanType) {
        if (mControlManager != null) {
            // Maps the public enum to its native type. The call is dropped silently after close().
            mControlManager.setTextSettingInfo(updateTextInfo, spanType.spanType);
        }
    }
    
    /**
     * Plays the video of the given object.
     * @param obj object to play
     * @return true on success, otherwise, false
     */
    public boolean playVideo(SpenObjectBase obj) {
        return mControlManager != null && mControlManager.playVideo(obj);
    }
    
    /**
     * Stops ActionMode of the control manager.
     */
    public void stopActionMode() {
        if (mControlManager != null) {
            mControlManager.stopActionMode();
        }
    }
    
    /**
     * Appends a text box to the SpenWritingView programmatically.
     * @param text text to append
     */
    public void appendTextObject(String text) {
        // Null text throws even after close(); non-null text is ignored once the manager is
        // cleared.
        if (text == null) {
            SpenError.ThrowUncheckedException(7);
        } else if (mControlManager != null) {
            mControlManager.appendTextObject(text);
        }
    }
    
    /**
     * Sets the handwriting focus of the control manager.
     * @param enable true to active, false to deactive
     */
    public void setHandwritingFocus(boolean enable) {
        if (mControlManager != null) {
            mControlManager.setHandWritingFocus(enable);
        }
    }
}
