/*
 * Connects a host view's soft keyboard to a document text object. An Android Editable mirrors the
 * object's text, an input connection built on BaseInputConnection lets the input method edit that
 * Editable, and a span watcher on the Editable copies each change back into the text object.
 * setDocument and setContent must run before editing, because initEditable fills the Editable from
 * the object's text and cursor and reattaches the watcher and key listener spans. Hardware keys go
 * through a TextKeyListener inside a batch edit, and the selection is pushed to the input method
 * only when no batch edit is open. Flags set around commit, compose and delete calls tell the
 * watcher whether a removal should reach the text object at once.
 */
package com.samsung.android.sdk.composer;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.content.clipboard.data.SemClipData;
import com.samsung.android.sdk.composer.clipboard.ClipboardManagerCompat;
import com.samsung.android.sdk.composer.document.SpenContentText;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.sdk.composer.document.SpenSDoc.CursorInfo;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;
import com.samsung.android.spen.libwrapper.InputMethodManagerWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

/**
 * Owns the mirrored Editable and the state shared with its nested watcher and input connection,
 * which read and write its package-private fields directly.
 */
class SpenInputConnection {
    private static final String TAG = "SpenInputConnection";
    /**
     * Debug logging is on only for builds whose type is "eng"; most log calls below check it, but
     * the batch edit, meta key and surrounding-text logs do not.
     */
    private static final boolean DBG = "eng".equals(Build.TYPE);

    /**
     * Default maximum length for body text; setTextLimit installs the active limit as an input
     * filter on the Editable.
     */
    private static final int TEXT_INPUT_LIMITED = 5000;
    /**
     * Applied by setContent only when the bound content is a title.
     */
    private static final int TITLE_INPUT_LIMITED = 50;

    Context mContext;
    private View mView;
    SpenContentText mObjectText = null;
    SpenSDoc mSdoc;
    Editable mEditable = null;
    private EditableInputConnection mInputConnection;
    private ChangeWatcher mChangeWatcher = null;
    KeyListener mKeyListener = null;
    /**
     * setTextLimit truncates nothing for a limit of -1.
     */
    private int mTextLimit = TEXT_INPUT_LIMITED;
    private boolean mIsTitle;

    /**
     * mIsCommitText and mIsComposingText are true only while the superclass commit or compose call
     * runs. mIsDeletedText stays true from a delete key, a surrounding-text delete or a truncation
     * until the next commit, compose or initialize. ChangeWatcher reads all four to decide whether
     * removed characters leave the text object at once.
     */
    boolean mIsCommitText = false;
    boolean mIsDeletedText = false;
    boolean mIsComposingText = false;
    boolean mIsSetEmptyText = false;

    /**
     * Count of characters removed from the Editable but not yet from the text object; the next
     * insertion replaces that many characters instead of inserting. A positive
     * mPrevSurroundingTextLength splits the next insertion into two cursor inserts and is then
     * reset to zero.
     */
    int mSurroundingTextLength = 0;
    int mPrevSurroundingTextLength = 0;
    /**
     * Depth of batch edits opened through EditableInputConnection; updateSelection stays silent
     * while it is above zero.
     */
    int mBatchEditNesting = 0;

    TextBoxActionListener mTextBoxActionListener = null;
    OnComposingText mOnComposingText;

    /**
     * The host view supplies the context used for input method and clipboard services.
     */
    public SpenInputConnection(View hostView) {
        this.mView = hostView;
        this.mContext = this.mView.getContext();
    }

    /**
     * After close, updateSelection, showSoftInput and hideSoftInput do nothing because each checks
     * for a null view first.
     */
    public void close() {
        mView = null;
        mContext = null;
    }

    /**
     * The listener rebuilds the Editable only when the changed object is the one bound here and
     * its text differs from the Editable. Equal text is skipped, so a change the Editable already
     * shows does not reset its selection and watchers.
     */
    public void setDocument(SpenSDoc sdoc) {
        this.mSdoc = sdoc;
        if(mSdoc != null) {
            mSdoc.setContentTextChangedListener(new SpenSDoc.ContentTextChangedListener() {
                @Override
                public void onTextChanged(SpenSDoc doc, SpenContentText contentText) {
                    if(contentText.equals(mObjectText)) {
                        if(mEditable.toString().compareTo(mObjectText.getText()) != 0) {
                            initEditable();
                        }
                    }
                }
            });
        }
    }

    public void setOnComposingText(OnComposingText onComposingText) {
        mOnComposingText = onComposingText;
    }

    /**
     * Enter in a title returns false before the key listener sees it, so no newline is typed and
     * the key goes back to the caller. Delete marks the next removal as a deletion for
     * ChangeWatcher. The key listener runs inside a batch edit, so the selection is sent once,
     * when endBatchEdit brings the nesting back to zero.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DBG) Log.d(TAG, "onKeyDown() " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if(mIsTitle) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                mIsDeletedText = true;
                break;
            // Opens the clipboard panel, then still passes the key on to the key listener below.
            case 1009: // clipboard key
                ClipboardManagerCompat.showClipboard(mView.getContext());
                break;
            default:
                break;
        }
        if (mKeyListener != null && mEditable != null && mView != null) {
            boolean handled;
            if(mInputConnection != null) {
                mInputConnection.beginBatchEdit();
            }
            handled = mKeyListener.onKeyDown(mView, mEditable, keyCode, event);
            if(mInputConnection != null) {
                mInputConnection.endBatchEdit();
            }

            return handled;
        }

        return false;
    }

    /**
     * Forwards key-up to the key listener chosen by initEditable; returns false when no listener
     * or view exists.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (DBG) Log.d(TAG, "onKeyUp() " + keyCode);

        if (mKeyListener != null && mView != null) {
            return mKeyListener.onKeyUp(mView, mEditable, keyCode, event);
        }

        return false;
    }

    public void setActionListener(TextBoxActionListener textBoxActionListener) {
        mTextBoxActionListener = textBoxActionListener;
    }

    /**
     * A null object clears the binding, and initEditable then stops after emptying the Editable.
     * Otherwise the Editable is rebuilt only when a different object is bound or the text lengths
     * disagree, which keeps the selection of an unchanged object. The clipboard paste listener is
     * registered again on every call.
     */
    public void setContent(SpenContentText object, boolean isTitle) {
        if (DBG) Log.d(TAG, "setContent()");
        if (object == null) {
            mObjectText = null;
            initEditable();
        } else {
            mIsTitle = isTitle;

            // For example, binding the same object again while its text has 12 characters and the
            // Editable holds 10 forces a rebuild.
            if (!object.equals(mObjectText) ||
                    (mObjectText.getText() != null && mObjectText.getText().length() != mEditable.length())) {
                mObjectText = object;
                initEditable();
            }

            // Body content sets no limit here and keeps whatever filter the Editable already
            // carries.
            if(isTitle) {
                setTextLimit(TITLE_INPUT_LIMITED);
            }
        }
        initClipboard();
    }

    /**
     * Negative positions are ignored; otherwise the selection is set on the Editable and reported
     * to the input method.
     */
    public void setSelection(int start, int end) {
        if (DBG) Log.d(TAG, "setSelection() start : " + start + ", end : " + end);
        if(start < 0 || end < 0) return;
        if(mEditable != null && mObjectText != null) {
            Selection.setSelection(mEditable, start, end);
            updateSelection();
        }
    }

    /**
     * If the input method is not reported as shown right after the request, the request is
     * repeated once 100 ms later. The Handler is bound to the calling thread's looper, and the
     * runnable uses copies of the view and context, so a later close does not null them. A
     * PlatformException from the wrapper is only printed.
     */
    public void showSoftInput() {
        if (DBG) Log.d(TAG, "showSoftInput()");
        if (mView != null) {
            try {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mView, 0);

                if(!InputMethodManagerWrapper.create(mContext, imm).isInputMethodShown()) {
                    final Handler handler = new Handler();
                    final View view = mView;
                    final Context context = mContext;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(view, 0);
                        }
                    }, 100);
                }
            } catch (PlatformException e) {
                e.printStackTrace();
            }
        }
    }

    public void hideSoftInput() {
        if (DBG) Log.d(TAG, "hideSoftInput()");
        if (mView != null) {
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }

    /**
     * Needs an existing Editable, so it must follow initEditable. Text longer than the new limit
     * is cut at the limit and flagged as a deletion, so ChangeWatcher removes the same characters
     * from the text object; a limit of 50 on 60 characters deletes positions 50 to 60. The
     * one-element filter array replaces any filters already set.
     */
    public void setTextLimit(int limitNum) {
        if (DBG) Log.d(TAG, "setTextLimit()");
        if (mEditable == null) {
            if (DBG)  Log.e(TAG, "invalid state");
            return;
        }
        mTextLimit = limitNum;

        if (mEditable.length() > mTextLimit) {
            mIsDeletedText = true;
            if(mTextLimit != -1) mEditable.delete(mTextLimit, mEditable.length());
        }
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new SpenInputFilter(mContext, limitNum);
        mEditable.setFilters(filter);
    }

    /**
     * The first call creates the Editable. Later calls move the cursor to 0, report it, strip the
     * old watchers and only then clear the text, so the clearing is not copied into the text
     * object. Next it resets the connection's counters and flags, picks a key listener, fills the
     * Editable with the object's text, places the caret at the object's cursor and attaches fresh
     * watcher spans.
     */
    final void initEditable() {
        if (DBG) Log.d(TAG, "initEditable()");
        if (mEditable == null) {
            mEditable = Editable.Factory.getInstance().newEditable("");
        } else {
            Selection.setSelection(mEditable, 0);
            updateSelection();
            ChangeWatcher[] watchers = mEditable.getSpans(0, mEditable.length(), ChangeWatcher.class);
            for (ChangeWatcher watcher : watchers) {
                mEditable.removeSpan(watcher);
            }
            mEditable.clear();
        }

        // With no bound object the Editable stays empty and carries no ChangeWatcher, so edits
        // reach no text object.
        if (mObjectText == null || mEditable == null) {
            if (DBG)  Log.e(TAG, "invalid state");
            return;
        }
        if(mInputConnection != null) {
            mInputConnection.initialize();
        }

        String text = mObjectText.getText();
        // Drops meta key state spans left on the Editable by earlier typing.
        TextKeyListener.clear(mEditable);

        // Text ending without a newline gets no automatic capitalization; empty text or text
        // ending in a newline gets sentence capitalization. For example "Hello\n" selects
        // SENTENCES and "Hello" selects NONE.
        if (text != null && text.length() > 0) {
            if (text.charAt(text.length() - 1) != '\n') {
                mKeyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.NONE);
            } else {
                mKeyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
            }
        } else {
            mKeyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        }

        String surroundingText = null;
        String text2 = mObjectText.getText();
        if(text2 != null){
            // A stored cursor past the end is clamped and written back; for text "abc" with cursor
            // 7, the cursor becomes 3, text is "abc" and surroundingText is empty.
            int cursorPos = mObjectText.getCursorPosition();
            if(cursorPos > text2.length()) {
                cursorPos = text2.length();
                mObjectText.setCursorPosition(cursorPos);
            }

            text = text2.substring(0, cursorPos);
            surroundingText = text2.substring(cursorPos,text2.length());
        }

        // The two halves are joined back into the full text, and only the split point survives as
        // the caret. For "hello" with cursor 2, the parts are "he" and "llo", the Editable holds
        // "hello" and the caret lands at 2.
        String displayedText = "";
        if (text != null && text.length() > 0) {
            displayedText = text;
        }

        if (surroundingText != null && surroundingText.length() > 0) {
            displayedText = displayedText + surroundingText;
        }

        if (displayedText.length() > 0) {
            // This fill runs before setChangeWatcher attaches a watcher, so it is not copied back
            // into the text object.
            mEditable.replace(0, mEditable.length(), displayedText);
            if (text != null && mEditable.length() >= text.length()) {
                Selection.setSelection(mEditable, text.length());
            }
        } else {
            mEditable.clear();
            Selection.setSelection(mEditable, 0);
        }

        if(mView != null) {
            mView.setFocusableInTouchMode(true);
        }
        setChangeWatcher();
    }

    /**
     * Registers a paste listener that hands the pasted clip to the action listener; titles
     * register with data source 1 and other content with -1. Pastes are dropped while no action
     * listener is set.
     */
    private void initClipboard() {
        ClipboardManagerCompat.init(mContext);

        int dataSource = -1;
        if(mIsTitle) {
            dataSource = 1;
        }
        ClipboardManagerCompat.registerClipboard(mContext, dataSource, new SemClipboardManager.OnPasteListener() {
            @Override
            public void onPaste(SemClipData clipData) {
                if(clipData != null && mTextBoxActionListener != null) {
                    mTextBoxActionListener.onPaste(clipData.getClipData());
                }
            }
        });
    }

    /**
     * Removes every older ChangeWatcher before adding a new one, so each edit is reported to the
     * text object only once. Both spans cover the whole text with inclusive ends, so they keep
     * covering text inserted at either edge, including into an empty Editable where the range is 0
     * to 0.
     */
    private void setChangeWatcher() {
        if (DBG) Log.d(TAG, "setChangeWatcher()");
        if(mEditable == null) return;

        int length = mEditable.length();
        ChangeWatcher[] watchers = mEditable.getSpans(0, mEditable.length(), ChangeWatcher.class);
        for (ChangeWatcher watcher : watchers) {
            mEditable.removeSpan(watcher);
        }

        mChangeWatcher = new ChangeWatcher(this);
        // inclusive span with priority 100
        mEditable.setSpan(mChangeWatcher, 0, length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE | (100 << Spanned.SPAN_PRIORITY_SHIFT));

        // Attached only after initEditable has picked a listener.
        if (mKeyListener != null) {
            mEditable.setSpan(mKeyListener, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Overwrites the Editable with the object's text when the two differ and reports whether it
     * did. ChangeWatcher calls it after a removal that was applied at once, so the Editable
     * matches what the object now holds.
     */
    final boolean updateEditable() {
        if (DBG) Log.d(TAG, "updateEditable()");
        boolean isChanged = false;
        if(mObjectText != null && mObjectText.getText() != null
                && mEditable.toString().compareTo(mObjectText.getText())!= 0) {
            mEditable.replace(0, mEditable.length(), mObjectText.getText());
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Reports the selection and composing range to the input method only when the view and context
     * exist, the input method is serving this view, a connection exists and no batch edit is open.
     * endBatchEdit calls it again once the nesting returns to zero. Composing bounds stay -1 for
     * an empty Editable, and getComposingSpanStart also gives -1 when no composing span exists.
     */
    final void updateSelection() {
        if (mView == null || mContext == null) return;
        if (DBG) Log.d(TAG, "updateSelection()");

        int newSelStart = -1;
        int newSelEnd = -1;
        int newCompositionStart = -1;
        int newCompositionEnd = -1;

        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            if(!imm.isActive(mView)) return;

            if(mInputConnection == null || mInputConnection.getBatchEditNesting() > 0) return;

            newSelStart = Selection.getSelectionStart(mEditable);
            newSelEnd = Selection.getSelectionEnd(mEditable);

            if (mEditable.length() > 0) {
                newCompositionStart = EditableInputConnection.getComposingSpanStart(mEditable);
                newCompositionEnd = EditableInputConnection.getComposingSpanEnd(mEditable);
            }

            imm.updateSelection(mView, newSelStart, newSelEnd, newCompositionStart, newCompositionEnd);
        }
    }

    /**
     * Titles ask for a Next action, and every field asks the input method not to use full-screen
     * extract mode. One EditableInputConnection is created per instance and reused on later calls,
     * with the initial selection taken from the current Editable.
     */
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (DBG) Log.d(TAG, "onCreateInputConnection()");
        outAttrs.actionLabel = null;
        outAttrs.label = "SPenSDK";
        if(mIsTitle) {
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
        }
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES;

        if (mInputConnection == null) {
            mInputConnection = new EditableInputConnection(this, mView);
        }
        outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);

        return mInputConnection;
    }

    /**
     * Called before each commitText and setComposingText reaches the Editable; its result is
     * ignored.
     */
    interface OnComposingText {
        boolean onComposingText();
    }

    /**
     * Receives pasted clips from the clipboard listener, and an onUpdateCanvas call after each
     * change ChangeWatcher copies into the text object.
     */
    public interface TextBoxActionListener {
        void onPaste(ClipData clipData);

        void onUpdateCanvas();
    }

    /**
     * Only onTextChanged does any work; the other TextWatcher and SpanWatcher callbacks are empty.
     */
    static class ChangeWatcher implements SpanWatcher, TextWatcher {
        final SpenInputConnection connection;

        ChangeWatcher(SpenInputConnection connection) {
            this.connection = connection;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        /**
         * Turns one Editable change, count new characters at start replacing before old ones, into
         * calls on the text object. A pure removal with no flag set is held back in
         * mSurroundingTextLength, so the next insertion replaces the held characters in one
         * replaceText call. Afterwards a document selection with distinct ends is collapsed to the
         * caret after the new text, and the canvas is asked to redraw. A closed document stops the
         * rest of the work with a printed stack trace.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (connection.mObjectText == null) return;
            try {
                String replaceText = s.subSequence(start, start + count).toString();

                // Example: with no flags set, removing 2 characters at 4 adds 2 to the pending
                // count; inserting "xy" at 4 next calls replaceText("xy", 4, 2) and resets the
                // count.
                if (before != 0) {
                    if (connection.mObjectText.getText() == null) return;
                    if (replaceText.length() > 0) {
                        // With nothing pending the removed count is replaced; otherwise the
                        // pending count is used and then cleared.
                        if (connection.mSurroundingTextLength == 0) {
                            connection.mObjectText.replaceText(replaceText, start, before);
                        } else {
                            connection.mObjectText.replaceText(replaceText, start, connection.mSurroundingTextLength);
                            connection.mSurroundingTextLength = 0;
                        }
                    } else if (connection.mIsCommitText || connection.mIsComposingText
                            || connection.mIsDeletedText || connection.mIsSetEmptyText) {
                        connection.mObjectText.removeText(start, before);
                        connection.updateEditable();
                    } else {
                        connection.mSurroundingTextLength += before;
                    }
                } else {
                    if (connection.mSurroundingTextLength == 0) {
                        // Example: with mPrevSurroundingTextLength 3 and inserted "abcde", "abc"
                        // and then "de" are inserted at the cursor in two calls. An insertion
                        // shorter than 3 is inserted whole and leaves the count unchanged.
                        if (connection.mPrevSurroundingTextLength > 0 && connection.mPrevSurroundingTextLength <= replaceText.length()) {
                            String prevSurroundingText = replaceText.substring(0, connection.mPrevSurroundingTextLength);
                            connection.mObjectText.insertTextAtCursor(prevSurroundingText);
                            if (connection.mPrevSurroundingTextLength < replaceText.length()) {
                                String afterText = replaceText.substring(connection.mPrevSurroundingTextLength);
                                connection.mObjectText.insertTextAtCursor(afterText);
                            }
                            connection.mPrevSurroundingTextLength = 0;
                        } else {
                            connection.mObjectText.insertTextAtCursor(replaceText);
                        }
                    } else {
                        connection.mObjectText.replaceText(replaceText, start, connection.mSurroundingTextLength);
                        connection.mSurroundingTextLength = 0;
                    }
                }

                // A pure removal sends no selection update from here.
                if (count != 0) {
                    connection.updateSelection();
                }

                if(connection.mSdoc != null) {
                    CursorInfo cursorPosStart = connection.mSdoc.getSelectedRegionBegin();
                    CursorInfo cursorPosEnd = connection.mSdoc.getSelectedRegionEnd();
                    // Only the begin index is kept; its position becomes start + count, for
                    // example 7 after inserting 2 characters at 5.
                    if(cursorPosStart.index != cursorPosEnd.index || cursorPosStart.pos != cursorPosEnd.pos) {
                        cursorPosStart.pos = start + count;
                        connection.mSdoc.setCursorPosition(cursorPosStart);
                    }
                }

                if (DBG) Log.d(TAG, "onTextChanged editable : " + connection.mEditable.toString() + ", object : " + connection.mObjectText.getText());
                if (connection.mTextBoxActionListener != null) {
                    connection.mTextBoxActionListener.onUpdateCanvas();
                }
            } catch (SpenAlreadyClosedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        }
    }

    /**
     * Edits the shared Editable for the input method. The superclass is built in full-editor mode,
     * so its default commit, compose and delete code works on the Editable that getEditable
     * returns.
     */
    public static class EditableInputConnection extends BaseInputConnection {
        final SpenInputConnection connection;
        private final View mTextView;
        public EditableInputConnection(SpenInputConnection connection, View textview) {
            super(textview, true);
            this.connection = connection;
            mTextView = textview;
        }

        @Override
        public Editable getEditable() {
            return connection.mEditable;
        }

        /**
         * The counter is a field of the outer object; reads and updates here lock this connection.
         */
        public int getBatchEditNesting() {
            synchronized(this) {
                return connection.mBatchEditNesting;
            }
        }

        /**
         * Increments the nesting; a negative counter refuses the batch and returns false.
         */
        @Override
        public boolean beginBatchEdit() {
            Log.d("EditableInputConnection", "beginBatchEdit()");

            boolean result = false;
            synchronized(this) {
                if (connection.mBatchEditNesting >= 0) {
                    connection.mBatchEditNesting++;
                    result = true;
                }
            }
            return result;
        }

        /**
         * Decrements the nesting and, on reaching zero, sends the pending selection to the input
         * method. An unmatched call at zero takes the counter to -1, after which both methods
         * return false until initialize resets it.
         */
        @Override
        public boolean endBatchEdit() {
            boolean result = false;
            synchronized(this) {
                if (connection.mBatchEditNesting >= 0) {
                    connection.mBatchEditNesting--;
                    if (connection.mBatchEditNesting == 0) {
                        connection.updateSelection();
                    }
                    result = true;
                }
            }
            return result;
        }

        /**
         * Clears the given meta key states from the Editable through the key listener. Returns
         * false only when there is no Editable, and true otherwise, even with no listener.
         */
        @Override
        public boolean clearMetaKeyStates(int states) {
            Log.d("EditableInputConnection", "clearMetaKeyStates()");

            Editable content = getEditable();
            if (content == null) return false;
            if (connection.mKeyListener != null) {
                try {
                    connection.mKeyListener.clearMetaKeyState(mTextView, content, states);
                } catch (AbstractMethodError e) {
                    // This is an old listener that doesn't implement the new method.
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * Deletes leftLength characters before and rightLength characters after a range covering
         * both the selection and the composing text, clamped to the text bounds, inside one batch
         * edit. Any positive request sets mIsDeletedText, so ChangeWatcher removes the characters
         * from the text object at once.
         */
        @Override
        public boolean deleteSurroundingText(int leftLength, int rightLength) {
            Log.d("EditableInputConnection", "deleteSurroundingText() beforeLength : " + leftLength + ", afterLength : " + rightLength);

            boolean isSetSurroundingText = false;
            if (leftLength + rightLength > 0) {
                connection.mIsDeletedText = true;
            }
            Editable content = getEditable();

            if (content != null) {
                beginBatchEdit();

                int selectionStart = Selection.getSelectionStart(content);
                int selectionEnd = Selection.getSelectionEnd(content);

                if (selectionStart > selectionEnd) {
                    int temp = selectionEnd;
                    selectionEnd = selectionStart;
                    selectionStart = temp;
                }

                int composingStart = getComposingSpanStart(content);
                int composingEnd = getComposingSpanEnd(content);

                if (composingEnd < composingStart) {
                    int temp = composingEnd;
                    composingEnd = composingStart;
                    composingStart = temp;
                }

                // With no composing span the range is the selection alone; otherwise the composing
                // range is widened to cover the selection too.
                if (composingEnd == -1 || composingStart == -1) {
                    composingStart = selectionStart;
                    composingEnd = selectionEnd;
                } else {
                    if (composingEnd < selectionEnd) composingEnd = selectionEnd;
                    if (composingStart > selectionStart) composingStart = selectionStart;
                }

                // Example: text "abcdef", caret at 3, left 2 and right 1. The first delete removes
                // 1 to 3, giving "adef", with deleted set to 2; the second runs from 3 - 2 = 1 to
                // 2, leaving "aef".
                int deleted = 0;
                if (leftLength > 0) {
                    int start = composingStart - leftLength;
                    if (start < 0) {
                        start = 0;
                    }

                    deleted = composingStart - start;
                    content.delete(start, composingStart);
                }

                if (rightLength > 0) {
                    int start = composingEnd - deleted;
                    int end = start + rightLength;

                    if (end > content.length()) {
                        end = content.length();
                    }

                    content.delete(start, end);
                }

                endBatchEdit();
                isSetSurroundingText = true;
            }

            return isSetSurroundingText;
        }

        /**
         * Notifies the composing callback, clears the delete flag and holds mIsCommitText true
         * only while the superclass replaces the composing text or selection. Removals that call
         * causes therefore reach the text object at once. Returns true whatever the superclass
         * returned.
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (DBG) Log.d("EditableInputConnection", "commitText() : " + text + ", newCursorPosition : " + newCursorPosition);
            if (connection.mOnComposingText != null) {
                connection.mOnComposingText.onComposingText();
            }

            connection.mIsDeletedText = false;
            connection.mIsCommitText = true;

            super.commitText(text, newCursorPosition);

            connection.mIsCommitText = false;

            return true;
        }

        /**
         * Same flag handling as commitText, using mIsComposingText.
         */
        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (DBG) Log.d("EditableInputConnection", "setComposingText() : " + text + ", newCursorPosition : " + newCursorPosition);

            if (connection.mOnComposingText != null) {
                connection.mOnComposingText.onComposingText();
            }

            connection.mIsDeletedText = false;
            connection.mIsComposingText = true;

            super.setComposingText(text, newCursorPosition);

            connection.mIsComposingText = false;

            return true;
        }

        /**
         * Returns the whole Editable with start offset 0 and no partial range, or empty text with
         * the selection at 0 when the Editable is empty. The request and flags are ignored, and
         * null is returned only when no view was given.
         */
        @Override
        public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
            ExtractedText et = null;

            if (mTextView != null) {
                et = new ExtractedText();
                et.flags = 0;
                et.partialStartOffset = -1;
                et.partialEndOffset = -1;
                et.startOffset = 0;
                et.text = "";
                et.selectionStart = 0;
                et.selectionEnd = 0;

                Editable content = getEditable();
                String changedText = content.toString();
                if (changedText.length() != 0) {
                    et.text = changedText;
                    et.selectionStart = Selection.getSelectionStart(content);
                    et.selectionEnd = Selection.getSelectionEnd(content);
                }
            }

            return et;
        }

        @Override
        public boolean performContextMenuAction(int id) {
            return super.performContextMenuAction(id);
        }

        /**
         * initEditable calls this before refilling the Editable, so a pending removal count, open
         * batch nesting or leftover flag from the old content does not act on the new content.
         */
        public void initialize() {
            connection.mSurroundingTextLength = 0;
            connection.mBatchEditNesting = 0;
            connection.mIsCommitText = false;
            connection.mIsDeletedText = false;
            connection.mIsComposingText = false;
            connection.mIsSetEmptyText = false;
        }
    }
}
