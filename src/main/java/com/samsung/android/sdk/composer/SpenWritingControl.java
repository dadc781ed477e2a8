package com.samsung.android.sdk.composer;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.sdk.composer.writing.SpenWritingData;
import com.samsung.android.sdk.composer.writing.WritingManager;
import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenNativeTextBox;

/**
 * Thin wrapper around a WritingManager. Every public call checks the manager first, so after
 * close() calls do nothing and return null, false, 0.0f or ACTION_NONE. getBackgroundPattern still
 * returns its stored value.
 */
public class SpenWritingControl {
	public final static int BACKGROUND_PATTERN_NONE = 0;
	public final static int BACKGROUND_PATTERN_LINE_SPACING_1 = 1;
	public final static int BACKGROUND_PATTERN_LINE_SPACING_2 = 2;
	public final static int BACKGROUND_PATTERN_LINE_SPACING_3 = 3;
	public final static int BACKGROUND_PATTERN_LINE_SPACING_4 = 4;
	public final static int BACKGROUND_PATTERN_CHECK_DENSITY_1 = 11;
	public final static int BACKGROUND_PATTERN_CHECK_DENSITY_2 = 12;
	public final static int BACKGROUND_PATTERN_CHECK_DENSITY_3 = 13;
	public final static int BACKGROUND_PATTERN_CHECK_DENSITY_4 = 14;
	SpenWritingControlListener mListener;

	protected SpenWritingControl(WritingManager writingManager) {
		mWritingManager = writingManager;
	}

	/**
	 * Only the manager reference is dropped. A control listener already installed on the manager's
	 * control manager stays registered.
	 */
	protected void close() {
		mWritingManager = null;
	}

	/**
	 * With a manager already closed, a non-null listener throws NullPointerException here, because
	 * this method does not check mWritingManager.
	 */
	public void setWritingControlListener(SpenWritingControlListener listener) {
		mListener = listener;
		if (null != mListener) {
			// The adapter reads mListener on every callback. Setting the listener to null later
			// does not unregister the adapter; it just makes void callbacks do nothing and boolean
			// ones return false.
			mWritingManager.getControlManager().setControlListener(
				new SpenControlListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu) {
						if (null != mListener)
							mListener.onCreateContextMenu(menu);
					}

					@Override
					public boolean onPreCreateActionMode() {
						if (null == mListener)
							return false;
						return mListener.onPreCreateActionMode();
					}

					@Override
					public boolean onCreateActionMode(Object mode, Menu menu) {
						if (null == mListener)
							return false;
						return mListener.onCreateActionMode(mode, menu);
					}

					@Override
					public boolean onActionItemClicked(Object mode, MenuItem item) {
						if (null == mListener)
							return false;
						return mListener.onActionItemClicked(mode, item);
					}

					@Override
					public boolean onShowSoftInput(boolean potrait) {
						if (null == mListener)
							return false;
						return mListener.onShowSoftInput(potrait);
					}

					@Override
					public boolean onShowClipboard(boolean portrait) {
						if (null == mListener)
							return false;
						return mListener.onShowClipboard(portrait);
					}

					@Override
					public boolean onKeyShortcut(int keyCode, KeyEvent event) {
						if (null == mListener)
							return false;
						return mListener.onKeyShortcut(keyCode, event);
					}

					@Override
					public void onControlFocusChanged(boolean isFocused) {
						if (null != mListener)
							mListener.onControlFocusChanged(isFocused);
					}

					@Override
					public void onTextBoxFocusChanged(SpenObjectShape textBox, boolean isFocused) {
						if (null != mListener)
							mListener.onTextBoxFocusChanged(textBox, isFocused);
					}

					@Override
					public void onTextSpanChanged(SpenSettingTextInfo textInfo) {
						if (null != mListener)
							mListener.onTextSpanChanged(textInfo);
					}

					@Override
					public void onTextSelectionChanged(int begin, int end) {
						if (null != mListener)
							mListener.onTextSelectionChanged(begin, end);
					}

					@Override
					public void onTextChanged() {
						if (null != mListener)
							mListener.onTextChanged();
					}

					@Override
					public boolean onPerformContextMenuAction(int id) {
						if (null == mListener)
							return false;
						return mListener.onPerformContextMenuAction(id);
					}

					@Override
					public void onShowCalculationPopup(int objectType, String content) {
						if (null != mListener)
							mListener.onShowCalculationPopup(objectType, content);
					}

					@Override
					public void onDrawing(int writingMode) {
						if (null != mListener)
							mListener.onDrawing(writingMode);
					}

                    @Override
                    public void onMoreButtonDown(String elementType) {
                        if (null != mListener)
                            mListener.onMoreButtonDown(elementType);
                    }
				}
			);
		}
	}

	/**
	 * Closes the Composer control.
	 */
	public void closeControl() {
		if (null != mWritingManager) {
			mWritingManager.closeControl();
		}
	}

	/**
	 * Updates the canvas (refresh screen). Use this method when control is active state.
	 */
	public void updateCanvas() {
		if (null != mWritingManager) {
			mWritingManager.updateCanvas();
		}
	}

	/**
	 * Gets the paste location.
	 */
	public PointF getPasteLocation() {
		if (null == mWritingManager)
			return null;

		return mWritingManager.getPasteLocation();
	}

	/**
	 * Gets the thumbnail image of the selected area.
	 */
	public Bitmap getThumbnail() {
		if (null == mWritingManager)
			return null;

		return mWritingManager.getSelectedData();
	}

	/**
	 * Appends the text in the text box.
	 */
	public void appendText(String str) {
		// A null string throws even when there is no manager or text box. A non-null string with
		// no text box is dropped without error.
		if (null == str) {
			SpenError.ThrowUncheckedException(7);
		} else if (null != mWritingManager && null != mWritingManager.getControlManager().getTextBox()) {
			mWritingManager.getControlManager().getTextBox().appendText(str);
		}
	}

	/**
	 * Removes the text in the text box.
	 */
	public void removeText() {
		if (null != mWritingManager && null != mWritingManager.getControlManager().getTextBox()) {
			mWritingManager.getControlManager().getTextBox().removeText();
		}
	}

	/**
	 * Gets the text in the text box.
	 */
	public String getSelectedText() {
		// Returns null when there is no manager or no text box, not an empty string.
		if (null != mWritingManager && null != mWritingManager.getControlManager().getTextBox()) {
			return mWritingManager.getControlManager().getTextBox().getText(true);
		}
		return null;
	}

	/**
	 * Sets the whole text in the text box selected or not.
	 * @param select True to select the text, false to unselect the text.
	 */
	public void selectAllText(boolean select) {
		if (null != mWritingManager && null != mWritingManager.getControlManager().getTextBox()) {
			mWritingManager.getControlManager().getTextBox().selectAll(select);
			mWritingManager.getControlManager().getTextBox().update(true);
		}
	}

	/**
	 * Checks whether the entire text can be selected in the text box.
	 */
	public boolean canSelectAllText() {
		if (null != mWritingManager && null != mWritingManager.getControlManager().getTextBox()) {
			return mWritingManager.getControlManager().getTextBox().canSelectAllText();
		}
		return false;
	}

	/**
	 * Updates the setting information.
	 * @param textInfo The {@link SpenSettingTextInfo}.
	 * @param type The {@link TextSpanType}.
	 *
	 * @see TextSpanType
	 */
	public void updateTextSettingInfo(SpenSettingTextInfo textInfo, TextSpanType type) {
		if (null != mWritingManager) {
			// A null type throws NullPointerException here, but only when a manager exists. A null
			// textInfo is passed through unchecked.
			mWritingManager.getControlManager().setTextSettingInfo(textInfo, type.spanType);
		}
	}

	/**
	 * Plays the video file
	 * @param objVideo The object to be played.
	 * @return True on success, or false on failure.
	 */
	public boolean playVideo(SpenObjectBase objVideo) {
		return (null != mWritingManager && mWritingManager.getControlManager().playVideo(objVideo));
	}

	/**
	 * Stops the action mode.
	 */
	public void stopActionMode() {
		if (null != mWritingManager) {
			mWritingManager.getControlManager().stopActionMode();
		}
	}

	/**
	 * Closes the control and appends a text object.
	 */
	public void appendTextObject(String filePath) {
		// A null path throws before anything is closed. Otherwise the control is always closed
		// before the object is appended, even if the append then fails.
		if (null == filePath) {
			SpenError.ThrowUncheckedException(7);
		} else if (null != mWritingManager) {
			mWritingManager.closeControl();
			mWritingManager.getControlManager().appendTextObject(filePath);
		}
	}

	/**
	 * Closes the control and appends an image object.
	 */
	public void appendImageObject(String filePath) {
		if (null == filePath) {
			SpenError.ThrowUncheckedException(7);
		} else if (null != mWritingManager) {
			mWritingManager.closeControl();
			mWritingManager.getControlManager().appendImageObject(filePath);
		}
	}

	/**
	 * Undoes operations.
	 *
	 * @see #isUndoable
	 */
	public void undo() {
		if (null != mWritingManager) {
			mWritingManager.undo();
		}
	}

	/**
	 * Redoes operations.
	 *
	 * @see #isRedoable
	 */
	public void redo() {
		if (null != mWritingManager) {
			mWritingManager.redo();
		}
	}

	/**
	 * Checks whether undoing the operation is possible.
	 * @return True if undoing the operation is possible, false otherwise.
	 */
	public boolean isUndoable() {
		return (null != mWritingManager && mWritingManager.isUndoable());
	}

	/**
	 * Checks whether redoing the operation is possible.
	 * @return True if redoing the operation is possible, false otherwise.
	 */
	public boolean isRedoable() {
		return (null != mWritingManager && mWritingManager.isRedoable());
	}

	/**
	 * Executes command.
	 * @param cmd Command type.
	 * @param param Parameters for command.
	 * @return Result of command, or null if the command returns nothing.
	 * @see CommandType
	 */
	public Object command(CommandType cmd, Object param) {
		// Returns null without a manager, so Command1 and Command2 never need their own manager
		// check. A null cmd throws NullPointerException on the next line.
		if (null == mWritingManager)
			return null;

		// Dispatch depends on the numeric values: 1 to 19 go to Command1, 20 and above to
		// Command2. A new command must get a value on the side whose switch handles it, or it
		// silently returns null.
		return (cmd.value < CommandType.deleteAll.value)
			? Command1(cmd, param) : Command2(cmd, param);
	}

	/**
	 * Many of these commands are handled by neither switch, for example setPenType(4) or
	 * openColorPicker(31). Those return null and change nothing.
	 */
	public static enum CommandType {
		isPenMode(1),
		setPenMode(2),
		getCurrentPenType(3),
		setPenType(4),
		getCurrentPenColor(5),
		setPenColor(6),
		isSelectionMode(7),
		setSelectionMode(8),
		setSelectionType(9),
		getSelectionType(10),
		isSelectionModePossible(11),
		openSelectionSetting(12),
		closeSelectionSetting(13),
		isSelectionSettingOpened(14),
		isEraserMode(15),
		setEraserMode(16),
		isEraserPossible(17),
		getEraserType(18),
		setEraserType(19),
		deleteAll(20),
		getMaxPenSizeLevel(21),
		getMinPenSizeLevel(22),
		getCurrentPenSizeLevel(23),
		setPenSizeLevel(24),
		openPenSetting(25),
		closePenSetting(26),
		isPenSettingOpened(27),
		openEraserSetting(28),
		closeEraserSetting(29),
		isEraserSettingOpened(30),
		openColorPicker(31),
		closeColorPicker(32),
		isColorPickerOpened(33),
		openSpuit(34),
		closeSpuit(35),
		isSpuitOpened(36),
		selectRecentColorPickerColor(37),
		hasRecentColorPickerColor(38),
		getCurrentColorPickerColor(39),
		getNewColorPickerColor(40),
		openEasyWritingPad(41),
		closeEasyWritingPad(42),
		isEasyWritingPadOpened(43),
		isUndoPossible(44),
		undo(45),
		isRedoPossible(46),
		redo(47);

		final int value;
		private CommandType(int value) {
			this.value = value;
		}
	};

    /**
     * Action types of the writing control.
     *
     * @see #setActionType(ActionType)
     * @see #getActionType()
     */
    public static enum ActionType {

    	ACTION_NONE(0),

    	ACTION_STROKE(2),

    	ACTION_REMOVER(4),

    	ACTION_COLOR_PICKER(5),

    	ACTION_SELECTION(6),

    	ACTION_RECOGNITION(8),

    	ACTION_HIGHLIGHTER(9),

    	ACTION_RECOGNITION_PREVIEW(10),


    	;

        private ActionType(int id) {
            this.id = id;
        }

        public final int getId() {
            return this.id;
        }

        private int id;

        /**
         * Ids without a constant, such as 1, 3 or 7, give null rather than ACTION_NONE.
         */
        public static ActionType fromInteger(int x) {
              ActionType type = null;
            switch(x) {
                case 0:
                    type = ACTION_NONE;
                    break;
                case 2:
                    type = ACTION_STROKE;
                    break;
                case 4:
                    type = ACTION_REMOVER;
                    break;
                case 5:
                    type = ACTION_COLOR_PICKER;
                    break;
                case 6:
                    type = ACTION_SELECTION;
                    break;
                case 8:
                    type = ACTION_RECOGNITION;
                    break;
                case 9:
                    type = ACTION_HIGHLIGHTER;
                    break;
                case 10:
                    type = ACTION_RECOGNITION_PREVIEW;
                    break;
            }
            return type;
        }
    }

    /**
     * Span type of the writing control.
     *
     * @see #updateTextSettingInfo(SpenSettingTextInfo, TextSpanType)
     */
    public static enum TextSpanType {
    	TYPE_NONE(SpenNativeTextBox.TextSpanType.TYPE_NONE),

    	TYPE_FONT_COLOR(SpenNativeTextBox.TextSpanType.TYPE_FONT_COLOR),
    	TYPE_FONT_SIZE(SpenNativeTextBox.TextSpanType.TYPE_FONT_SIZE),
    	TYPE_FONT_NAME(SpenNativeTextBox.TextSpanType.TYPE_FONT_NAME),
    	TYPE_FONT_STYLE_BOLD(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_BOLD),
    	TYPE_FONT_STYLE_ITALIC(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_ITALIC),
    	TYPE_FONT_STYLE_UNDERLINE(SpenNativeTextBox.TextSpanType.TYPE_FONT_STYLE_UNDERLINE),

    	TYPE_PARAGRAPH_ALIGN(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_ALIGN),
    	TYPE_PARAGRAPH_LINE_SPACING(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_LINE_SPACING),
    	TYPE_PARAGRAPH_LINE_INDENT(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_LINE_INDENT),
    	TYPE_PARAGRAPH_BULLET(SpenNativeTextBox.TextSpanType.TYPE_PARAGRAPH_BULLET);

    	;
        private TextSpanType(SpenNativeTextBox.TextSpanType type) {
        	spanType = type;
        }

        public final SpenNativeTextBox.TextSpanType spanType;
    }

	/**
	 * Sets the type of action this writing control session supports (for example, stroke and erase).
	 * @param type The ActionType value that specifies the type of action this writing control instance is supposed to support.
	 *
	 * @see ActionType
	 */
	public void setActionType(ActionType type) {
		if (null != mWritingManager) {
			// A null type throws NullPointerException when a manager exists and is ignored
			// otherwise.
			mWritingManager.setActionType(type.getId());
		}
	}

	/**
	 * Gets the current type of action which this writing control instance supports.
	 * @return The type of ActionType that this writing control instance supports.
	 *
	 * @see ActionType
	 */
	public ActionType getActionType() {
		// ACTION_NONE is returned only when there is no manager. If the manager reports an id
		// outside the enum, this returns null.
		return (null == mWritingManager)
				? SpenWritingControl.ActionType.ACTION_NONE
				: SpenWritingControl.ActionType.fromInteger(mWritingManager.getActionType());
	}

	/**
	 * Sets Easy Text pad enabled.
	 * @param enabled True if Easy Text pad is enabled, false otherwise.
	 */
	public void setEasyWritingPadEnabled(boolean enabled) {
		if (null != mWritingManager)
			mWritingManager.setEasyWritingPadEnabled(enabled);
	}

	/**
	 * Checks whether the easy text pad is enabled.
	 * @return True if Easy Text pad is open, false otherwise.
	 */
	public boolean isEasyWritingPadEnabled() {
		// Reports whether the pad is currently open, using the same query as the
		// isEasyWritingPadOpened command.
		return (null != mWritingManager && mWritingManager.isEasyWritingPadOpened());
	}

	/**
	 * Sets the maximum layer count.
	 * @param count The maximum layer count.
	 */
	public void setLayerMaxCount(int count) {
		if (null != mWritingManager) {
			mWritingManager.setLayerMaxCount(count);
		}
	}

	/**
	 * Deletes all strokes from the session.
	 */
	public void clearAll() {
		if (null != mWritingManager) {
			mWritingManager.clearAll();
		}
	}

	/**
	 * Extracts text from the written strokes.
	 */
	public void executeExtractText() {
		if (null != mWritingManager) {
			mWritingManager.executeExtractText();
		}
	}

	/**
	 * Converts the written strokes to text.
	 * @return The result of the conversion, or false if there is no writing manager.
	 */
	public boolean executeConvertToText() {
		return ((null != mWritingManager) ? mWritingManager.executeConvertToText() : false);
	}

	/**
	 * Obtains data of converted text recognized in a session.
	 * @return The SpenWritingData object, or null on failure.
	 */
	public SpenWritingData getWritingData() {
		return ((null != mWritingManager) ? mWritingManager.getWritingData() : null);
	}

	/**
	 * Obtains displayed location of Easy Text pad on the screen.
	 * @return The area where the Easy Text pad is displayed, or null on failure.
	 */
	public RectF getEasyWritingPadPosition() {
		return ((null != mWritingManager) ? mWritingManager.getEasyWritingPadPosition() : null);
	}

	/**
	 * Sets the horizontal scroll amount.
	 */
	public void setPan(float pan) {
		if (null != mWritingManager) {
			mWritingManager.setPan(pan);
		}
	}

	/**
	 * Gets the horizontal scroll amount.
	 */
	public float getPan() {
		return ((null != mWritingManager) ? mWritingManager.getPan() : 0.0f);
	}

	/**
	 * Sets the pen mode. If it is true, you can only use the pen (S-Pen) to stroke.
	 *
	 * @param enable Sets the pen mode.
	 *
	 * @see #isSpenOnlyMode()
	 */
	public void setSpenOnlyMode(boolean enable) {
		if (null != mWritingManager) {
			mWritingManager.setSpenOnlyMode(enable);
		}
	}

	/**
	 * Checks whether to use the pen mode only.
	 *
	 * @return whether to use the pen mode only.
	 *
	 * @see #setSpenOnlyMode(boolean)
	 */
	public boolean isSpenOnlyMode() {
		return (null != mWritingManager && mWritingManager.isSpenOnlyMode());
	}

	/**
	 * Sets the pattern to the writing canvas. Values outside 0 to 14 are ignored. <br>

	 * @param pattern Int values supported: <br>
	 *  0 : No Pattern<br>
	 *  1 : Pattern Line Spacing 1<br>
	 *  2 : Pattern Line Spacing 2<br>
	 *  3 : Pattern Line Spacing 3<br>
	 *  4 : Pattern Line Spacing 4<br>
	 * 11 : Pattern Check Density 1<br>
	 * 12 : Pattern Check Density 2<br>
	 * 13 : Pattern Check Density 3<br>
	 * 14 : Pattern Check Density 4<br>
	 */
	public void setBackgroundPattern(int pattern) {
		// Only the range is checked, so 5 to 10 are accepted although they have no named constant.
		// Out-of-range values such as 15 or -1 leave both the manager and the stored value
		// unchanged.
		if (0 <= pattern && 14 >= pattern) {
			if (null != mWritingManager) {
				mWritingManager.setBackgroundPattern(pattern);
			}
			// The value is stored even without a manager, so getBackgroundPattern returns the last
			// accepted value, not one read back from the manager.
			mBackgroundPattern = pattern;
		}
	}

	/**
	 * Gets the pattern from the writing canvas.
	 * @see #setBackgroundPattern(int)
	 */
	public int getBackgroundPattern() {
		// Cached value, 0 (BACKGROUND_PATTERN_NONE) until a valid pattern is set. The manager is
		// never asked.
		return mBackgroundPattern;
	}

    /**
     * Sets whether action links are enabled.
     * @param enable True to enable action links.
     */
    public void setActionLinkEnabled(boolean enable) {
        if (null != mWritingManager) {
			mWritingManager.setActionLinkEnabled(enable);
		}
    }

    /**
     * Checks whether action links are enabled.
     * @return True if action links are enabled, false otherwise.
     */
    public boolean isActionLinkEnabled() {
        return (null != mWritingManager && mWritingManager.isActionLinkEnabled());
    }

	/**
	 * Passes the pause event to the writing manager.
	 */
    public void onPause() {
        if (null != mWritingManager) {
			mWritingManager.onPause();
		}
    }

    @Deprecated
    public void deleteLayer() {
        if (mWritingManager != null) {
            mWritingManager.deleteLayer();
        }
    }

    /**
     * Passes the resume event to the writing manager.
     */
    public void onResume() {
        if (null != mWritingManager) {
			mWritingManager.onResume();
		}
	}

    public void setTextTransformEnabled(boolean enabled) {
        if (null != mWritingManager) {
            mWritingManager.setTextTransformEnabled(enabled);
        }
    }


	/**
	 * Handles only the pen, selection and eraser mode commands. Every other command below 20 falls
	 * to default and returns null.
	 */
	private Object Command1(CommandType cmd, Object param) {
		switch (cmd) {
		case isPenMode:
			return mWritingManager.isPenMode();
		case setPenMode:
			// Setter commands go through setActionType and return null, not a success flag.
			setActionType(ActionType.ACTION_STROKE);
			break;
		case isSelectionMode:
			return mWritingManager.isSelectionMode();
		case setSelectionMode:
			setActionType(ActionType.ACTION_SELECTION);
			break;
		case isEraserMode:
			return mWritingManager.isEraserMode();
		case setEraserMode:
			setActionType(ActionType.ACTION_REMOVER);
			break;
		default:
			break;
		}

		return null;
	}

	/**
	 * Handles commands from 20 upward that have a case below. Pen size levels other than min and
	 * max, the pickers, the settings panels and spuit return null.
	 */
	private Object Command2(CommandType cmd, Object param) {
		switch (cmd) {
		case deleteAll:
			mWritingManager.clearAll();
			break;
		case getMaxPenSizeLevel:
			// The size range 1 to 5 is fixed here rather than queried from the manager.
			// getCurrentPenSizeLevel is not handled and returns null.
			return 5;
		case getMinPenSizeLevel:
			return 1;
		case openEasyWritingPad:
		    setEasyWritingPadEnabled(true);
		    break;
		case closeEasyWritingPad:
			setEasyWritingPadEnabled(false);
			break;
		case isEasyWritingPadOpened:
			return mWritingManager.isEasyWritingPadOpened();
		case isUndoPossible:
			return mWritingManager.isUndoable();
		case undo:
			mWritingManager.undo();
			break;
		case isRedoPossible:
			return mWritingManager.isRedoable();
		case redo:
			mWritingManager.redo();
			break;
		default:
			break;
		}

		return null;
	}

	private WritingManager mWritingManager = null;
	private int mBackgroundPattern = BACKGROUND_PATTERN_NONE;
}
