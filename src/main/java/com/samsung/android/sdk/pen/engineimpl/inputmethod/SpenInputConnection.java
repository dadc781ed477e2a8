/*
 * Routes input-method edits (commit, composing, surrounding-text deletion, selection) into an
 * Editable supplied by the host, and lets a listener intercept each edit before it is applied.
 * While a commit, compose or delete runs through this class, one of three flags is set, so
 * isTextChanged reports true during the base-class edit. A nesting counter tracks batch edits, and
 * the listener is told to update the selection when the outermost batch closes. setEditable must
 * be called before edits work; without an editable, most methods return false or null. A committed
 * line feed that the listener agrees to divide makes the next setSelection collapse to 0,0.
 */
package com.samsung.android.sdk.pen.engineimpl.inputmethod;

import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.samsung.android.sdk.composer.document.SpenSDoc;

import java.lang.reflect.Method;

/*
 * BaseInputConnection is a helper class that impelements common input
 * connection features. Applications an use this class or
 * BaseInputConnection itself as a starting point for their InputConnection
 * implementaiton.
 * (ref. BaseInputConnection.java)
 */
public class SpenInputConnection extends BaseInputConnection {
    private static final String TAG = "SpenInputConnection";
    /**
     * True on eng builds; together with mDebugLevel it decides whether printLog writes anything.
     */
    private static final boolean DBG = "eng".equals(Build.TYPE);

    private TextComposingListener mListener = null;
    private View mTextView;
    /**
     * While true, commitText, setComposingText and deleteSurroundingText return false without
     * touching the editable.
     */
    private boolean mDisallowInputText;

    private SpenSDoc mSdoc; // For SDoc mode
    private Editable mEditable;
    private KeyListener mKeyListener;

    /**
     * Read once in the constructor from a system property; a value above 0 enables printLog.
     */
    private Integer mDebugLevel = 0;

    /**
     * Depth of nested batch edits, read and written under this object's lock.
     */
    private int mBatchEditNesting = 0;

    /**
     * Each of these three flags is true only while its kind of edit is in progress; isTextChanged
     * ORs them together.
     */
    private boolean mIsCommitText = false;
    private boolean mIsDeletedText = false;
    private boolean mIsComposingText = false;

    /**
     * Set by hasLineFeed and consumed by the next setSelection call.
     */
    private boolean mHasLinefeed = false;
    private int mSurroundingTextLength = 0;
    /**
     * Length of text removed before the cursor by the last deleteSurroundingText. It is stored
     * before the listener is called, so the listener can read it through the getter.
     */
    private int mDeletedSurroundingTextLength = 0;

    public interface TextComposingListener {
        void onUpdateSelection();

        boolean onCommitText(CharSequence text);

        boolean onComposingText(CharSequence text);

        boolean onPerformContextMenuAction(int id);

        boolean onDeleteSurroundingText(int start, int end, int afterLength);

        boolean onRequestDivideText();
    }

    /**
     * Passes fullEditor=true to the base class. A null listener leaves mListener null, and every
     * listener callback is then skipped.
     */
    public SpenInputConnection(View targetView, TextComposingListener listener) {
        super(targetView, true);

        mTextView = targetView;
        if (listener != null) {
            mListener = listener;
        }

        mDisallowInputText = false;
        try {
            // SystemProperties is reached by reflection; if any step fails, the debug level falls
            // back to 0.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", new Class[] {String.class, int.class});

            mDebugLevel = (Integer)getInt.invoke(SystemProperties, "persist.sys.composer.debug", 0);
        } catch (Exception e) {
            e.printStackTrace();
            mDebugLevel = 0;
        }
    }

    /**
     * After close, listener callbacks are skipped, getExtractedText returns null and
     * clearMetaKeyStates no longer reaches the key listener.
     */
    public void close() {
        mTextView = null;
        mListener = null;
        mKeyListener = null;
    }

    public void requestDisallowInputText(boolean disallow) {
        // When input is re-allowed after being disallowed, any composing span is finished first,
        // so it does not carry over.
        if (!disallow) {
            if (mDisallowInputText) {
                finishComposingText();
            }
        }
        mDisallowInputText = disallow;
    }

    public boolean canInputText() {
        return !mDisallowInputText;
    }

    /**
     * A null argument is ignored and keeps the previous document, so this setter cannot clear it;
     * setEditable and setKeyListener behave the same way.
     */
    public void setSpenSDoc(SpenSDoc sdoc) {
        if (sdoc != null) {
            mSdoc = sdoc;
        }
    }

    public void setEditable(Editable editable) {
        if (editable != null) {
            mEditable = editable;
        }
    }

    @Override
    public Editable getEditable() {
        return mEditable;
    }

    public void setKeyListener(KeyListener keyListener) {
        if (keyListener != null) {
            mKeyListener = keyListener;
        }
    }

    public int getBatchEditNesting() {
        synchronized(this) {
            return mBatchEditNesting;
        }
    }

    @Override
    public boolean beginBatchEdit() {
        boolean performed = true;
        Log.i(TAG, "beginBatchEdit() mBatchEditNesting : " + mBatchEditNesting);
        synchronized(this) {
            // Nesting is only increased while the counter is non-negative; otherwise the call
            // reports false.
            if (mBatchEditNesting >= 0) {
                mBatchEditNesting++;
            } else {
                performed = false;
            }
        }
        return performed;
    }

    @Override
    public boolean endBatchEdit() {
        boolean performed = true;
        Log.i(TAG, "endBatchEdit() mBatchEditNesting : " + mBatchEditNesting);
        synchronized(this) {
            if (mBatchEditNesting >= 0) {
                mBatchEditNesting--;
                // Only the call that brings the depth back to 0 notifies the listener. Example:
                // begin, begin, end, end notifies once, on the second end.
                if (mBatchEditNesting == 0 && mListener != null) {
                    mListener.onUpdateSelection();
                }
            } else {
                performed = false;
            }
        }
        return performed;
    }

    /**
     * Resets the depth without notifying the listener, unlike endBatchEdit.
     */
    public void clearBatchEdit() {
        Log.i(TAG, "clearBatchEdit() mBatchEditNesting : " + mBatchEditNesting);
        synchronized(this) {
            mBatchEditNesting = 0;
        }
    }

    /**
     * Returns true whenever an editable exists, even when no key listener is set.
     * AbstractMethodError is caught so a key listener without clearMetaKeyState does not crash the
     * call.
     */
    @Override
    public boolean clearMetaKeyStates(int states) {
        Log.i(TAG, "clearMetaKeyStates()");
        boolean performed = false;

        Editable editable = getEditable();
        if (editable == null) {
            return performed;
        }

        performed = true;
        if (mKeyListener != null && mTextView != null) {
            try {
                mKeyListener.clearMetaKeyState(mTextView, editable, states);
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            }
        }

        return performed;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        boolean performed = false;

        Log.i(TAG, "deleteSurroundingText() beforeLength : " + beforeLength + ", afterLength : " + afterLength);
        if (mDisallowInputText) {
            return performed;
        }

        Editable editable = getEditable();
        if (editable == null) {
            return performed;
        }

        // Negative positions mean the editable has no selection. After the swap below, selStart is
        // always <= selEnd.
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);

        if (selStart < 0 || selEnd < 0) {
            Log.e(TAG, "deleteSurroundingText() invalid cursor position. start : " + selStart + ", end : " + selEnd);
            return performed;
        } else if (selStart > selEnd) {
            int tmp = selStart;
            selStart = selEnd;
            selEnd = tmp;
        }
        Log.d(TAG, "deleteSurroundingText() a : " + selStart + ", b : " + selEnd);

        if ((beforeLength + afterLength) > 0) {
            // At the start of the text, with more to delete before the cursor than after, a DEL
            // key event is sent instead of editing, and the method returns true without setting
            // the delete flag.
            if (selStart == 0 && (beforeLength > afterLength)) {
                Log.d(TAG, "deleteSurroundingText() call sendKeyEvent(KeyEvent.KEYCODE_DEL)!!");
                sendKeyEvent(KeyEvent.KEYCODE_DEL);
                return true;
            }

            // Marks a deletion in progress; each later return path calls endDelete.
            beginDelete();
        }

        // composing region in buffer
        int composingStart = getComposingSpanStart(editable);
        // Both ends are -1 when the editable has no composing span.
        int composingEnd = getComposingSpanEnd(editable);

        if (composingEnd < composingStart) {
            int tmp = composingStart;
            composingStart = composingEnd;
            composingEnd = tmp;
        }

        // Without composition, deletion runs around the selection. With composition, selStart
        // widens to the composing start and composingEnd to at least selEnd, so the composing
        // region counts as part of the cursor range.
        if (composingEnd == -1 || composingStart == -1) {
            composingEnd = selEnd;     // no composition, use the selection (surrounding text)
        } else {
            // extend the deleted range over the composing region
            if (composingStart < selStart) {
                selStart = composingStart;
            }
            if (composingEnd < selEnd) {
                composingEnd = selEnd;
            }
        }

        int deletedLength = 0;
        if (beforeLength > 0) {
            // Clamped at 0. Example: selStart 3, beforeLength 5 deletes 0..3, and deletedLength
            // becomes 3.
            int start = selStart - beforeLength;
            if (start < 0) {
                start = 0;
            }
            int end = selStart;

            deletedLength = end - start;
            mDeletedSurroundingTextLength = deletedLength;
            // A listener that returns true handles the deletion itself: the editable is left
            // unchanged and afterLength is not applied here.
            if (mListener != null && mListener.onDeleteSurroundingText(start, end, afterLength)) {
                Log.d(TAG, "deleteSurroundingText() call onComposingText!!");
                endDelete();
                return true;
            }

            printLog(TAG, "deleteSurroundingText() " + start + " ~ " + end);
            // Wrapping the edit in a batch makes endBatchEdit notify the listener when this is the
            // outermost batch.
            beginBatchEdit();
            editable.delete(start, end);
            endBatchEdit();
        }

        if (afterLength > 0) {
            // position after the text before the cursor has been deleted
            int start = composingEnd - deletedLength;
            int end = start + afterLength;

            if (end > editable.length()) {
                end = editable.length();
            }
            printLog(TAG, "deleteSurroundingText() " + start + " ~ " + end);

            beginBatchEdit();
            editable.delete(start, end);
            endBatchEdit();
        }

        endDelete();
        performed = true;

        return performed;
    }

    @Override
    public boolean finishComposingText() {
        Log.i(TAG, "finishComposingText()");
        return super.finishComposingText();
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        boolean performed = false;

        printLog(TAG, "commitText() : " + text + ", newCursorPosition : " + newCursorPosition);
        // The listener gets the text first; if onCommitText returns true, nothing is committed and
        // false is returned. Otherwise the commit flag stays set while the base class inserts the
        // text.
        if (mDisallowInputText || beginCommit(text)) {
            return performed;
        }

        performed = true;

        // commit commitText
        super.commitText(text, newCursorPosition);

        endCommit();

        // for line feed.
        hasLineFeed(text);

        return performed;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        boolean performed = false;

        printLog(TAG, "setComposingText() : " + text + ", newCursorPosition : " + newCursorPosition);
        // Same interception as commitText: a listener that consumes the composing text prevents
        // the base-class update.
        if (mDisallowInputText || beginComposing(text)) {
            return performed;
        }

        performed = true;

        // update composing text
        super.setComposingText(text, newCursorPosition);

        endComposing();
        return performed;
    }

    @Override
    public boolean setSelection(int start, int end) {
        Log.i(TAG, "setSelection() start : " + start + ", end : " + end);
        // after a committed line feed
        if (mHasLinefeed) {
            end = 0;
            start = 0;
            mHasLinefeed = false;
        }

        boolean result = super.setSelection(start, end);

        // If the document has a selection with either end in zero-length content, the selection is
        // collapsed to a cursor.
        if (mSdoc != null)  {
            if (mSdoc.isSelected()) {
                if (mSdoc.getContent(mSdoc.getSelectedRegionBegin().index).getLength() == 0
                    || mSdoc.getContent(mSdoc.getSelectedRegionEnd().index).getLength() == 0) {
                        SpenSDoc.CursorInfo cur = mSdoc.getSelectedRegionBegin();
                        // The cursor goes to whichever selection end has the lower content index.
                        if (mSdoc.getSelectedRegionBegin().index > mSdoc.getSelectedRegionEnd().index) {
                            cur = mSdoc.getSelectedRegionEnd();
                        }
                        mSdoc.clearSelection();
                        mSdoc.setCursorPosition(cur);
                }
            }
        }

        return result;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        // Returns null when the view was closed or no editable is set. An empty editable yields
        // empty text with selection 0,0.
        ExtractedText extractedText = null;

        if (mTextView != null) {
            extractedText = new ExtractedText();
            extractedText.flags = 0;
            extractedText.partialStartOffset = -1;
            extractedText.partialEndOffset = -1;
            extractedText.startOffset = 0;
            extractedText.text = "";
            extractedText.selectionStart = 0;
            extractedText.selectionEnd = 0;

            Editable editable = getEditable();
            if (editable == null) {
                return null;
            }
            String curString = editable.toString();

            if (curString.length() != 0) {
                extractedText.text = curString;

                extractedText.selectionStart = Selection.getSelectionStart(editable);
                extractedText.selectionEnd = Selection.getSelectionEnd(editable);
            }
        }

        return extractedText;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        if (mListener != null) {
            // The listener's return value is ignored; the base class still performs the action,
            // and its result is returned.
            mListener.onPerformContextMenuAction(id);
        }
        return super.performContextMenuAction(id);
    }

    /**
     * Resets the three edit flags and both stored lengths to their initial values.
     */
    public void initialize() {
        Log.i(TAG, "initialize()");
        mIsCommitText = false;
        mIsDeletedText = false;
        mIsComposingText = false;

        mSurroundingTextLength = 0;
        mDeletedSurroundingTextLength = 0;
    }

    public boolean isTextChanged() {
        // Non-short-circuit OR; true while any commit, compose or delete is in progress.
        return mIsCommitText | mIsComposingText | mIsDeletedText;
    }

    /**
     * Returns true when the listener consumed the text. Otherwise it marks a commit in progress
     * and clears any pending delete flag.
     */
    private boolean beginCommit(CharSequence text) {
        boolean isTexted = false;
        if (mListener != null && mListener.onCommitText(text)) {
            isTexted = true;
        } else {
            mIsDeletedText = false;
            mIsCommitText = true;
        }
        return isTexted;
    }

    private void endCommit() {
        mIsCommitText = false;
    }

    /**
     * Returns true when the listener consumed the composing text. Otherwise it marks composing in
     * progress and clears the delete flag.
     */
    private boolean beginComposing(CharSequence text) {
        boolean isTexted = false;
        if (mListener != null && mListener.onComposingText(text)) {
            isTexted = true;
        } else {
            mIsDeletedText = false;
            mIsComposingText = true;
        }
        return isTexted;
    }

    private void endComposing() {
        mIsComposingText = false;
    }

    /**
     * Public, unlike the commit and compose helpers, and paired with endDelete to bracket a
     * deletion.
     */
    public void beginDelete() {
        mIsDeletedText = true;
    }

    public void endDelete() {
        mIsDeletedText = false;
    }

    public int getSurroundingTextLength() {
        return mSurroundingTextLength;
    }

    public void setSurroundingTextLength(int surroundingTextLength) {
        mSurroundingTextLength = surroundingTextLength;
    }

    public int getDeletedSurroundingTextLength() {
        return mDeletedSurroundingTextLength;
    }

    public void setDeletedSurroundingTextLength(int deletedSurroundingTextLength) {
        mDeletedSurroundingTextLength = deletedSurroundingTextLength;
    }

    /**
     * Sets mHasLinefeed when the text contains a newline and asks the listener to divide the text.
     * A false answer clears the flag; with no listener, the flag stays set. Null text leaves the
     * flag unchanged.
     */
    private void hasLineFeed(CharSequence text) {
        if (text != null) {
            mHasLinefeed = text.toString().contains("\n");
            if (mHasLinefeed && mListener != null) {
                boolean doDivide = mListener.onRequestDivideText();
                if (doDivide == false) {
                    mHasLinefeed = false;
                }
            }
        }
    }

    /**
     * Builds a soft-keyboard down/up pair that shares one down time, and sends it through the base
     * class's sendKeyEvent(KeyEvent).
     */
    private void sendKeyEvent(int keycode) {
        long eventTime = SystemClock.uptimeMillis();

        sendKeyEvent(new KeyEvent(eventTime, eventTime,
                        KeyEvent.ACTION_DOWN, keycode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));

        sendKeyEvent(new KeyEvent(eventTime, SystemClock.uptimeMillis(),
                        KeyEvent.ACTION_UP, keycode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));
    }

    private void printLog(String tag, String msg) {
        // Logs only when the debug property is above 0 or on an eng build.
        if (mDebugLevel > 0 || DBG) {
            Log.d(tag, msg);
        }
    }
}
