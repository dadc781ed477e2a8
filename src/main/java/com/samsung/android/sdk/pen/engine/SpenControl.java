package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;

/**
 * Provides methods to control <code>SpenControlTextBox</code>.
 */
public class SpenControl {
    /**
     * Can be null. Every method checks it, and also checks getTextBox() where needed. With no
     * manager or text box, calls do nothing and getters return null or false.
     */
    private SpenControlManager mControlManager = null;

    /**
     * The enumeration for the span type of the text in <code>SpenControlTextBox</code>
     */
    public enum TextSpanType {
        /**
         * None
         */
	    TYPE_NONE(SpenNativeTextBox.TextSpanType.TYPE_NONE),
        /**
         * Font color
         */
	    TYPE_FONT_COLOR(SpenNativeTextBox.TextSpanType.TYPE_FONT_COLOR),
        /**
         * Font size
         */
		TYPE_FONT_SIZE(SpenNativeTextBox.TextSpanType.TYPE_FONT_SIZE),
        /**
         * Font name
         */
		TYPE_FONT_NAME(SpenNativeTextBox.TextSpanType.TYPE_FONT_NAME),
        /**
         * Bold
         */
		TYPE_FONT_STYLE_BOLD(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_BOLD),
        /**
         * Italic
         */
		TYPE_FONT_STYLE_ITALIC(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_ITALIC),
        /**
         * Underline
         */
		TYPE_FONT_STYLE_UNDERLINE(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_UNDERLINE),
		/**
         * Text Align
         */
		TYPE_PARAGRAPH_ALIGN(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_ALIGN),
        /**
         * Text line spacing
         */
		TYPE_PARAGRAPH_LINE_SPACING(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_LINE_SPACING),
        /**
         * Text indent
         */
		TYPE_PARAGRAPH_LINE_INDENT(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_LINE_INDENT),
		/**
         * Bullet
         */
		TYPE_PARAGRAPH_BULLET(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_BULLET);

	    /**
	     * The matching native span type. updateTextSettingInfo passes this value to the control
	     * manager, not the Java constant.
	     */
	    public final SpenNativeTextBox.TextSpanType spanType;
	    TextSpanType(SpenNativeTextBox.TextSpanType spanType) {
		    this.spanType = spanType;
	    }
    }

    /**
     * Stops the action mode of the <code>SpenControlTextBox</code> activated for entry of text.
     */
    public void stopActionMode() {
        if (mControlManager != null) {
            mControlManager.stopActionMode();
        }
    }

    /**
     * Deletes the selected text in <code>SpenControlTextBox</code>.
     */
    public void removeText() {
        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            mControlManager.getTextBox().removeText();
        }
    }

    /**
     * Gets the selected part of text in <code>SpenControlTextBox</code>.
     *
     * @return The selected part of the text entered.
     * @see #setSelection(int, int)
     */
    public String getSelectedText() {
        // Stays null when there is no manager or no text box.
        String retText = null;

        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            retText = mControlManager.getTextBox().getText(true);
        }

        return retText;
    }

    /**
     * Checks the selection status of text in <code>SpenControlTextBox</code>.
     *
     * @return {@code true} if the text entered is selected, {@code false} otherwise.
     */
    public boolean hasTextSelection() {
        boolean reval = false;
        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            reval = mControlManager.getTextBox().hasSelection();
        }
        return reval;
    }

    /**
     * Clears the selection of text in <code>SpenControlTextBox</code>.
     */
    public void clearTextSelection() {
        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            // The selection is cleared and then update(true) is called. setSelection does not call
            // update.
            mControlManager.getTextBox().clearSelection();
            mControlManager.getTextBox().update( true );
        }
    }

    /**
     * Select some text in <code>SpenControlTextBox</code>.
     * <p />
     * <strong>Note</strong>: To clear selected text, please use the method {@link #clearTextSelection()}.
     *
     * @param start The start position of the selected text. The number must be 0 to the length of text minus 1.
     * @param end The end position of the selected text. The number must be 0 to the length of text.
     * @see #hasTextSelection()
     * @see #clearTextSelection()
     */
    public void setSelection(int start, int end) {
        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            mControlManager.getTextBox().setSelection(start, end);
        }
    }

    /**
     * Appends text to the existing text input in <code>SpenControlTextBox</code>
     *
     * @param text The text to be appended.
     */
    public void appendText(String text) {
        // A null text throws even when no text box exists, so this check runs before the manager
        // check. The return is reached only if the throw helper returns.
        if (text == null) {
            SpenError.ThrowUncheckedException(7);
            return;
        }
        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            mControlManager.getTextBox().appendText(text);
        }
    }

    /**
     * Selects all of the text in <code>SpenControlTextBox</code>. <br>
     * It's same as the method {@link #selectAllText(boolean)} with {@code true}.
     */
    public void selectAllText() {
        // Same as selectAllText(true).
        selectAllText(true);
    }

    /**
     * Selects all of the text in <code>SpenControlTextBox</code>.
     *
     * @param select passed on to the text box, which selects all of the text either way.
     */
    public void selectAllText(boolean select) {
        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            mControlManager.getTextBox().selectAll(select);
            // update(true) follows both select and clear, as in clearTextSelection.
            mControlManager.getTextBox().update( true );
        }
    }

    /**
     * Checks to see if the text chosen can be selected.
     *
     * @return {@code true} if the text chosen can be selected; {@code false} otherwise.
     * @see #selectAllText()
     * @see #selectAllText(boolean)
     */
    public boolean canSelectAllText() {
        boolean reval = false;
        if (mControlManager != null && (mControlManager.getTextBox() != null)) {
            reval = mControlManager.getTextBox().canSelectAllText();
        }
        return reval;
    }

	/**
	 * Sets the style of the selected text in <code>SpenControlTextBox</code>
	 * @param setting_text_info The text setting information.
	 * @param span_type The span type of the text setting information.
	 */
	public void updateTextSettingInfo(SpenSettingTextInfo setting_text_info, TextSpanType span_type) {
		// span_type must be non-null when a manager is present, because its spanType field is
		// read. setting_text_info is passed through as given.
		if (mControlManager != null) {
			mControlManager.setTextSettingInfo(setting_text_info, span_type.spanType);
		}
	}

    /**
     * Only the owning package or a subclass creates this. A null manager is accepted and turns
     * every method into a no-op.
     */
    protected SpenControl(SpenControlManager controlManager) {
        mControlManager = controlManager;
    }

	/**
	 * Checks whether <code>SpenControlTextBox</code> is shown
	 * @return true if <code>SpenControlTextBox</code> is shown, otherwise false.
	 */
    public boolean isShown() {
	    // Reports false when there is no manager.
	    return mControlManager == null ? false : mControlManager.isControlShown();
    }
}
