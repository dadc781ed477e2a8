/*
 * Custom View that edits the text of a SpenObjectShape through the soft keyboard, keeping an
 * Editable copy for the input method to work on. setObjectText seeds the Editable from the shape.
 * onCreateInputConnection then creates the native text view, describes the field to the input
 * method and attaches a ChangeWatcher, which forwards each Editable change to the shape and
 * refreshes the native view. Hardware keys go first to a TextKeyListener on the Editable and then
 * to native code. Selection changes are pushed to the shape cursor and the input method, and close
 * releases the native handle.
 */
package com.samsung.android.sdk.composer.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.sdk.pen.document.SpenObjectShape;

public class WritingTextBox extends View {
    /**
     * Debug logging is on only for builds whose type is "eng".
     */
    private static final boolean DBG = "eng".equals(Build.TYPE);
    private static final String TAG = "WritingTextBox";
    /**
     * Upper bound on the Editable length, enforced by appendText.
     */
    private static final int TEXT_INPUT_LIMITED = 5000;
    private static final String VOICE_INPUT_METHOD_ID = "com.google.android.googlequicksearchbox/com.google.android.voicesearch.ime.VoiceInputMethodService";
    private EditableInputConnection mInputConnection;
    SpenObjectShape mObjectText = null;
    /**
     * Native text view handle. Zero means none, and every native call that takes the handle checks
     * for it.
     */
    long mNativeTextView = 0;
    Editable mEditable = null;
    private ChangeWatcher mChangeWatcher = null;
    KeyListener mKeyListener = null;
    /**
     * These flags are set around an edit so that ChangeWatcher removes deleted text from the shape
     * at once instead of holding it back.
     */
    boolean mIsCommitText = false;
    boolean mIsDeletedText = false;
    boolean mIsComposingText = false;
    boolean mIsSetEmptyText = false;
    /**
     * Deleted length that ChangeWatcher holds back until the next insertion replaces it.
     */
    int mSurroundingTextLength = 0;
    int mPrevSurroundingTextLength = 0;
    /**
     * Batch-edit depth managed by EditableInputConnection; selection updates to the input method
     * wait while it is above zero.
     */
    int mBatchEditNesting = 0;
    WritingTextBoxDeletePopup mDeleteTextPopup = null;
    private TextBoxActionListener mTextBoxActionListener = null;
    
    static native void Native_update(long j);

    private static native long Native_init();

    private static native boolean Native_construct(long j, Context context, WritingTextBox writingTextBox);

    private static native void Native_finalize(long j);

    private static native boolean Native_onKeyEvent(long j, int i, int i2, long j2, long j3, int i3, int i4, int i5);

    static native boolean Native_getRelativeCursorRect(long j, RectF outRect);

    public WritingTextBox(Context context) {
        super(context);
    }

    public WritingTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WritingTextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public WritingTextBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Frees the native view and zeros the handle, so a second call, or a call before creation,
     * does nothing.
     */
    public void close() {
        if (this.mNativeTextView != 0) {
            Native_finalize(this.mNativeTextView);
            this.mNativeTextView = 0;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DBG) {
            Log.d(TAG, "onKeyDown() " + keyCode);
        }
        switch (keyCode) {
            // KEYCODE_DEL. Marking the key as a deletion makes ChangeWatcher remove the character
            // from the shape immediately.
            case 67:
                this.mIsDeletedText = true;
                break;
        }
        if (!(this.mKeyListener == null || this.mEditable == null)) {
            if (this.mInputConnection != null) {
                // The batch around the key listener makes its edits produce a single selection
                // update.
                this.mInputConnection.beginBatchEdit();
            }
            boolean isConsumed = this.mKeyListener.onKeyDown(this, this.mEditable, keyCode, event);
            if (this.mInputConnection != null) {
                this.mInputConnection.endBatchEdit();
            }
            if (isConsumed) {
                return isConsumed;
            }
        }
        // Keys the listener leaves unconsumed go to native code with the event's fields, and only
        // then to the base View.
        return this.mNativeTextView != 0 && Native_onKeyEvent(this.mNativeTextView, event.getAction(), keyCode, event.getDownTime(), event.getEventTime(), event.getRepeatCount(), event.getMetaState(), event.getFlags()) ? true : super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (DBG) {
            Log.d(TAG, "onKeyUp() " + keyCode);
        }
        if (this.mKeyListener != null && this.mKeyListener.onKeyUp(this, this.mEditable, keyCode, event)) {
            return true;
        }
        if (this.mNativeTextView != 0 && Native_onKeyEvent(this.mNativeTextView, event.getAction(), keyCode, event.getDownTime(), event.getEventTime(), event.getRepeatCount(), event.getMetaState(), event.getFlags())) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setActionListener(TextBoxActionListener listener) {
        this.mTextBoxActionListener = listener;
    }

    /**
     * Null is ignored; otherwise the Editable and key listener are rebuilt from the shape's text
     * and cursor.
     */
    public void setObjectText(SpenObjectShape text) {
        if (DBG) {
            Log.d(TAG, "setObjectText()");
        }
        if (text == null) {
            if (DBG) {
                Log.e(TAG, "invalid state");
            }
            return;
        }
        this.mObjectText = text;
        initEditable();
    }

    public void showSoftInput() {
        if (DBG) {
            Log.d(TAG, "showSoftInput()");
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
        imm.showSoftInput(this, 0);
        try {
            // isInputMethodShown is reached by reflection. If the keyboard is not showing yet, the
            // request is repeated once after 100 ms, and lookup failures are only printed.
            if (!((Boolean) InputMethodManager.class.getMethod("isInputMethodShown", new Class[0]).invoke(imm, new Object[0])).booleanValue()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ((InputMethodManager) WritingTextBox.this.getContext().getSystemService("input_method")).showSoftInput(WritingTextBox.this, 0);
                    }
                }, 100);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void hideSoftInput() {
        if (DBG) {
            Log.d(TAG, "hideSoftInput()");
        }
        ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void update() {
        if (this.mNativeTextView != 0) {
            Native_update(this.mNativeTextView);
        }
    }

    public void appendText(String text) {
        if (DBG) {
            Log.d(TAG, "appendText()");
        }
        int selEnd = Selection.getSelectionStart(this.mEditable);
        int selStart = Selection.getSelectionEnd(this.mEditable);
        // After the swap selEnd holds the lower bound and selStart the upper.
        if (selEnd > selStart) {
            int temp = selEnd;
            selEnd = selStart;
            selStart = temp;
        }
        // Example: length 4990 with 2 chars selected and 20 to add fails the test, so available is
        // 5000 - 4988 = 12 and only 12 chars go in; a negative room inserts nothing.
        if (TEXT_INPUT_LIMITED > this.mEditable.length() + text.length()) {
            this.mEditable.replace(selEnd, selStart, text);
        } else {
            // Room left once the selected range has been replaced
            int available = TEXT_INPUT_LIMITED - (this.mEditable.length() - (selStart - selEnd));
            this.mEditable.replace(selEnd, selStart, text.substring(0, Math.max(0, Math.min(text.length(), available))));
        }
        // Reapplying the selection pushes the new cursor to the input method and the shape.
        setSelection(Selection.getSelectionStart(this.mEditable), Selection.getSelectionEnd(this.mEditable));
    }

    public void removeText() {
        if (DBG) {
            Log.d(TAG, "removeText()");
        }
        int selStart = Selection.getSelectionStart(this.mEditable);
        int selEnd = Selection.getSelectionEnd(this.mEditable);
        // Set even when the cursor is at 0 and nothing is deleted.
        this.mIsDeletedText = true;
        if (selStart != selEnd) {
            if (selStart < selEnd) {
                this.mEditable.delete(selStart, selEnd);
                setSelection(selStart, selStart);
                return;
            }
            this.mEditable.delete(selEnd, selStart);
            setSelection(selEnd, selEnd);
        } else if (selStart <= 0) {
        } else {
            // With the cursor at 2 or later, a high surrogate two places back in the shape's text
            // means the last character is a surrogate pair, so both units are deleted.
            if (selStart <= 1 || !isHighSurrogateByte(this.mObjectText.getText().charAt(selStart - 2))) {
                this.mEditable.delete(selStart - 1, selStart);
            } else {
                this.mEditable.delete(selStart - 2, selStart);
            }
        }
    }

    /**
     * Returns null without an Editable; with isSelect, only the selected range, whichever way
     * round its ends lie.
     */
    public String getText(boolean isSelect) {
        if (this.mEditable == null) {
            return null;
        }
        if (!isSelect) {
            return this.mEditable.toString();
        }
        int selStart = Selection.getSelectionStart(this.mEditable);
        int selEnd = Selection.getSelectionEnd(this.mEditable);
        String totalText = this.mEditable.toString();
        if (totalText != null) {
            return totalText.substring(Math.min(selStart, selEnd), Math.max(selStart, selEnd));
        }
        return null;
    }

    public int getSelectionStart() {
        if (this.mEditable == null) {
            return 0;
        }
        return Selection.getSelectionStart(this.mEditable);
    }

    public int getSelectionEnd() {
        if (this.mEditable == null) {
            return 0;
        }
        return Selection.getSelectionEnd(this.mEditable);
    }

    public void setSelection(int selStart, int selEnd) {
        if (this.mEditable != null) {
            Selection.setSelection(this.mEditable, selStart, selEnd);
        }
        updateSelection();
        // The shape cursor follows selStart only, and a shape must already be set.
        this.mObjectText.setCursorPosition(selStart);
    }

    public void selectAll() {
        if (this.mObjectText == null) {
            if (DBG) {
                Log.e(TAG, "invalid state");
            }
            return;
        }
        String text = this.mObjectText.getText();
        if (text != null && text.length() != 0) {
            // The shape's text length is used, not the Editable's.
            setSelection(0, text.length());
        }
    }

    public void requestShowContextMenu(boolean isVisible, RectF rect) {
        if (DBG) {
            Log.d(TAG, "requestShowContextMenu() visible : " + isVisible);
        }
        if (this.mTextBoxActionListener != null) {
            this.mTextBoxActionListener.onRequestShowContextMenu(isVisible, rect);
        }
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (DBG) {
            Log.d(TAG, "onCreateInputConnection()");
        }
        // Any previous native view is released before a new one is made for this connection.
        close();
        this.mNativeTextView = Native_init();
        if (this.mNativeTextView != 0) {
            Native_construct(this.mNativeTextView, getContext(), this);
        }
        int actionType = 1;
        // Maps the shape's action type to EditorInfo IME_ACTION values: 0 to 3 pass through, shape
        // types 5 and 6 become send (4) and next (5), type 4 becomes done (6), and anything else
        // keeps 1.
        switch (this.mObjectText.getIMEActionType()) {
            case 0:
                actionType = 0;
                break;
            case 1:
                actionType = 1;
                break;
            case 2:
                actionType = 2;
                break;
            case 3:
                actionType = 3;
                break;
            case 5:
                actionType = 4;
                break;
            case 6:
                actionType = 5;
                break;
            case 4:
                actionType = 6;
                break;
        }
        int inputType = 1;
        // Shape input types 0 to 4 pass through as InputType class values (text 1, number 2, phone
        // 3, datetime 4); other values fall back to text.
        switch (this.mObjectText.getTextInputType()) {
            case 0:
                inputType = 0;
                break;
            case 1:
                inputType = 1;
                break;
            case 2:
                inputType = 2;
                break;
            case 3:
                inputType = 3;
                break;
            case 4:
                inputType = 4;
                break;
        }
        outAttrs.actionLabel = null;
        outAttrs.label = "SPenSDK";
        // 268435456 is IME_FLAG_NO_EXTRACT_UI, which keeps the full-screen extract editor off;
        // 16384 is TYPE_TEXT_FLAG_CAP_SENTENCES.
        outAttrs.imeOptions = (outAttrs.imeOptions | actionType) | 268435456;
        outAttrs.inputType = 16384 | inputType;
        // One connection is created and reused across later calls.
        if (this.mInputConnection == null) {
            this.mInputConnection = new EditableInputConnection(this, this);
        }
        outAttrs.initialSelStart = Selection.getSelectionStart(this.mEditable);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(this.mEditable);
        // The watcher is attached last, once the Editable and native view exist.
        setChangeWatcher();
        return this.mInputConnection;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup attaches to the parent, so it is made only on attach and only when a parent
        // exists.
        initDeleteTextPopup();
    }

    private void initEditable() {
        String textWithoutComposingText;
        String composingText = null;
        if (DBG) {
            Log.d(TAG, "initEditable()");
        }
        // A fresh watcher each time; setChangeWatcher later moves it onto the Editable in place of
        // any old one.
        this.mChangeWatcher = new ChangeWatcher(this);
        if (this.mEditable == null) {
            // The Editable is created once and reused for later shapes.
            this.mEditable = Editable.Factory.getInstance().newEditable("");
            Selection.setSelection(this.mEditable, 0);
        }
        if (this.mObjectText == null || this.mEditable == null) {
            if (DBG) {
                Log.e(TAG, "invalid state");
            }
        } else {
            String textToEdit;
            String initText = this.mObjectText.getText();
            textWithoutComposingText = initText;
            TextKeyListener.clear(this.mEditable);
            // Sentence capitalization is used when the text is empty or ends with a newline;
            // otherwise capitalization is off.
            if (initText == null || initText.length() <= 0) {
                this.mKeyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
            } else if (initText.charAt(initText.length() - 1) != '\n') {
                this.mKeyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.NONE);
            } else {
                this.mKeyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
            }
            String inputText = this.mObjectText.getText();
            if (inputText != null) {
                int cursorPosition = this.mObjectText.getCursorPosition();
                // A cursor past the end is clamped and written back to the shape.
                if (cursorPosition > inputText.length()) {
                    cursorPosition = inputText.length();
                    this.mObjectText.setCursorPosition(cursorPosition);
                }
                // Splitting at the cursor and joining the two parts rebuilds the full text; the
                // first part's length becomes the caret position.
                textWithoutComposingText = inputText.substring(0, cursorPosition);
                composingText = inputText.substring(cursorPosition, inputText.length());
            }
            if (textWithoutComposingText == null || textWithoutComposingText.length() <= 0) {
                textToEdit = "";
            } else {
                textToEdit = textWithoutComposingText;
            }
            if (composingText != null && composingText.length() > 0) {
                textToEdit = textToEdit + composingText;
            }
            if (textToEdit.length() > 0) {
                this.mEditable.replace(0, this.mEditable.length(), textToEdit);
                if (textWithoutComposingText != null && this.mEditable.length() >= textWithoutComposingText.length()) {
                    Selection.setSelection(this.mEditable, textWithoutComposingText.length());
                }
            } else {
                this.mEditable.clear();
                Selection.setSelection(this.mEditable, 0);
            }
            // Any held-back deletion belonged to the old text and is dropped.
            this.mSurroundingTextLength = 0;
            setFocusableInTouchMode(true);
        }
    }

    private void initDeleteTextPopup() {
        if (getParent() != null) {
            this.mDeleteTextPopup = new WritingTextBoxDeletePopup(getContext(), (ViewGroup) getParent());
            if (this.mDeleteTextPopup != null) {
                this.mDeleteTextPopup.setListener(new WritingTextBoxDeletePopup.DeletePopupListener() {
                    public void onDeleteLastSpeechInput(int startIndex, int endIndex) {
                        WritingTextBox.this.mIsDeletedText = true;
                        // The deletion is flagged so that the watcher also removes the last speech
                        // input from the shape.
                        WritingTextBox.this.mEditable.delete(startIndex, endIndex);
                        WritingTextBox.this.setSelection(startIndex, startIndex);
                    }
                });
            }
        }
    }

    private void setChangeWatcher() {
        if (DBG) {
            Log.d(TAG, "setChangeWatcher()");
        }
        if (this.mEditable != null) {
            int len = this.mEditable.length();
            Spannable s = this.mEditable;
            // Removing old watchers first keeps a single ChangeWatcher on the Editable, so each
            // change is forwarded only once.
            for (ChangeWatcher watcher : (ChangeWatcher[]) s.getSpans(0, s.length(), ChangeWatcher.class)) {
                s.removeSpan(watcher);
            }
            if (this.mChangeWatcher == null) {
                this.mChangeWatcher = new ChangeWatcher(this);
            }
            // 6553618 is SPAN_INCLUSIVE_INCLUSIVE with priority 100 in the span priority bits, and
            // 18 is plain SPAN_INCLUSIVE_INCLUSIVE, so both spans grow with text typed at either
            // end.
            s.setSpan(this.mChangeWatcher, 0, len, 6553618);
            if (this.mKeyListener != null) {
                s.setSpan(this.mKeyListener, 0, len, 18);
            }
        }
    }

    /**
     * Copies the shape's text into the Editable when they differ and reports whether it did;
     * ChangeWatcher calls it after removing text from the shape.
     */
    final boolean updateEditable() {
        boolean stateChanged = false;
        if (DBG) {
            Log.d(TAG, "updateEditable()");
        }
        if (!(this.mObjectText == null || this.mObjectText.getText() == null)) {
            if (this.mEditable.toString().compareTo(this.mObjectText.getText()) != 0) {
                this.mEditable.replace(0, this.mEditable.length(), this.mObjectText.getText());
                stateChanged = true;
            }
            int cursor = this.mObjectText.getCursorPosition();
            int textLength = this.mEditable.toString().length();
            // The shape cursor moves the caret only if it is in range, differs from the caret, and
            // no range is selected, so a user selection survives.
            if (!(cursor < 0 || cursor > textLength || cursor == Selection.getSelectionStart(this.mEditable) || Selection.getSelectionEnd(this.mEditable) != Selection.getSelectionStart(this.mEditable))) {
                Selection.setSelection(this.mEditable, cursor);
            }
        }
        return stateChanged;
    }

    final void updateSelection() {
        if (DBG) {
            Log.d(TAG, "updateSelection()");
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
        // Skipped while the input method is not active on this view or a batch edit is open;
        // endBatchEdit calls it again once the depth reaches zero.
        if (imm != null && imm.isActive(this) && this.mInputConnection != null && this.mInputConnection.getBatchEditNesting() <= 0) {
            int selStart = Selection.getSelectionStart(this.mEditable);
            int selEnd = Selection.getSelectionEnd(this.mEditable);
            int compStart = -1;
            int compEnd = -1;
            // An empty Editable reports -1 for both composing bounds.
            if (this.mEditable.length() > 0) {
                compStart = EditableInputConnection.getComposingSpanStart(this.mEditable);
                compEnd = EditableInputConnection.getComposingSpanEnd(this.mEditable);
            }
            imm.updateSelection(this, selStart, selEnd, compStart, compEnd);
        }
    }

    private boolean isHighSurrogateByte(int byte1) {
        if (DBG) {
            Log.d(TAG, "isHighSurrogateByte()");
        }
        // Mask 0xFC00 equal to 0xD800 matches U+D800 to U+DBFF, the high surrogates.
        if ((byte1 & 64512) == 55296) {
            return true;
        }
        return false;
    }

    /**
     * Host callbacks; requestShowContextMenu forwards to onRequestShowContextMenu when a listener
     * is set.
     */
    public interface TextBoxActionListener {
        void onRequestShowContextMenu(boolean isVisible, RectF rect);

        void onUpdateCanvas();
    }
}
