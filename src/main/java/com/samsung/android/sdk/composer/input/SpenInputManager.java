/*
 * Keeps an Android text-input session in step with one text content of a SpenSDoc document.
 * setDocument registers listeners on the document, and setContent picks the text content (or
 * title) being edited. initEditable then rebuilds a private Editable holding that content's text
 * and attaches a key listener, an input connection, a ChangeWatcher span and a length filter.
 * Edits made by the keyboard land in the Editable, and ChangeWatcher replays them as insert,
 * remove or replace calls on the content; composing and background-colour spans are copied as span
 * types 18 and 17. Two Handler subclasses debounce IME restarts and selection updates, and track
 * delete-key repeats.
 */
package com.samsung.android.sdk.composer.input;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.style.BackgroundColorSpan;
import android.text.style.SuggestionSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenContentText;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.sdk.composer.document.SpenSDocComposerUtil;
import com.samsung.android.sdk.composer.document.textspan.SpenTextSpan;
import com.samsung.android.sdk.composer.util.ComposerUtil;
import com.samsung.android.sdk.pen.engineimpl.inputmethod.SpenInputConnection;
import com.samsung.android.sdk.pen.engineimpl.text.SpenTextUtils;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.spen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * SPen Input Manager.<br>
 * 
 */
public class SpenInputManager {
    private static final String TAG = "SpenInputManager";

    /**
     * Content index that marks the title. divideTextByEnter compares the cursor's index against
     * it, while checkInputFilter and ChangeWatcher treat getContentIndex() == -1 the same way.
     */
    private static final int TITLE_HOLDER_INDEX = -1;

    /**
     * Passed unchanged as the flags argument of InputMethodManager.showSoftInput in
     * showSoftInputHWR.
     */
    private static final int SHOW_HWR = 0x00000010; // flag for showing HWR
    /**
     * doKeyDown treats a DPAD_CENTER repeat count of 5 or more as held, but selects only when the
     * count equals 5, so the selection and menu fire once per hold.
     */
    private static final int KEY_LONG_PRESS_THRESHOLD = 5;

    /**
     * Used as the filter length while the title is focused, as the number shown in the limit
     * toast, and as the threshold in ChangeWatcher's IllegalStateException handler.
     */
    private static final int TITLE_INPUT_LIMITED = 50; // Max input character in
                                                       // title
    private static final int TEXT_INPUT_LIMITED = 30000; // Max input character
                                                         // in body text

    View mView;
    Context mContext;
    /**
     * Document being edited. It may be null, and it may be closed while still referenced, so
     * callbacks check isClosed() before use.
     */
    SpenSDoc mSdoc;
    /**
     * Created lazily by onCreateInputConnection or initInputConnection and then reused across IME
     * restarts; initInputConnection rebinds it to the current mEditable and mKeyListener.
     */
    SpenInputConnection mInputConnection;

    /**
     * Read once in the constructor; a value above 0 turns on printLog output and the per-span dump
     * in onDeleteSurroundingText.
     */
    Integer mDebugLevel = 0;

    /**
     * Text content whose text mEditable mirrors. Null means no text content is focused, and most
     * paths return early on null.
     */
    SpenContentText mContentText = null;
    /**
     * Spans captured by onDeleteSurroundingText. updateContent re-applies them after the replacing
     * insert and then drops the list.
     */
    ArrayList<SpenTextSpan> mBackupSpanList = null;
    AccessibilityManager mAccessibilityManager = null;

    /**
     * Created on the first initEditable, then cleared and refilled on each later call; close sets
     * it to null.
     */
    Editable mEditable = null;
    /**
     * Chosen per content in initEditable and also attached to mEditable as a span; sendKeyEvent
     * and onKeyUp route hardware keys through it.
     */
    private KeyListener mKeyListener = null;

    /**
     * Set while delete or back key events keep arriving; setContent reads it to skip IME restarts
     * during a delete repeat.
     */
    private KeyLongPressDetector mDelKeyLongPressDetector;
    /**
     * Created by the first showToast and reused afterwards, so repeated limit hits update one
     * toast instead of stacking new ones.
     */
    private Toast mToastMessage;

    /**
     * Set by setContent. It chooses the title length limit, the IME action, the disableImage
     * option and whether image MIME types are offered.
     */
    private boolean mIsTitleFocused;

    /**
     * Last seen semMobileKeyboardCovered value. Zero or less adds disableCtrlKey to the private
     * IME options.
     */
    private int mIsMobileKeyboardConnectedState = 0;

    /**
     * Debounces IME restarts and selection pushes; null after close.
     */
    InputManagerHandler mInputManager;

    /**
     * Receives rich content (such as images) that the keyboard commits through the
     * InputConnectionCompat wrapper.
     */
    public interface InputManagerActionListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags);
    }

    InputManagerActionListener mActionListener = null;

    /**
     * Callbacks to the host editor about text, menu and hash-key events.
     */
    public interface TextBoxActionListener {
        /**
         * Called when text is committed.
         */
        void onCommitText();

        /**
         * Called when text composing is done.
         */
        void onComposingText();

        /**
         * Called when existing content is removed.
         */
        void onContentRemoved();

        /**
         * Called when context menu is shown.
         */
        void onContextMenuShow();

        /**
         * Called when context menu action is selected.
         */
        boolean onPerformContextMenuAction(int resourceId);

        /**
         * Called when a hash key is pressed.
         */
        boolean onHashKeyDown();
    }

    TextBoxActionListener mTextBoxActionListener = null;

    /**
     * Callbacks from SpenInputConnection. A return value of true tells the connection the event
     * was handled here.
     */
    private SpenInputConnection.TextComposingListener mTextComposingListener = new SpenInputConnection.TextComposingListener() {

        // The host gets first refusal on a lone "#": if onHashKeyDown returns true the composing
        // text is reported as handled. Otherwise the host is told about the composing text and
        // false is returned.
        @Override
        public boolean onComposingText(CharSequence text) {
            Log.i(TAG, "onComposingText()");

            if ((text != null) && (text.toString().compareTo("#") == 0)) {
                Log.i(TAG, "onHashKeyDown()");
                if (mTextBoxActionListener != null) {
                    if (mTextBoxActionListener.onHashKeyDown()) {
                        return true;
                    }
                }
            }

            if (mTextBoxActionListener != null) {
                mTextBoxActionListener.onComposingText();
            }

            // Only logs the background-colour spans on mEditable; no state changes.
            if (mEditable != null) {
                BackgroundColorSpan[] backgroundColorSpanArr1 = mEditable.getSpans(0, mEditable.length(),
                        BackgroundColorSpan.class);
                for (BackgroundColorSpan span : backgroundColorSpanArr1) {
                    Log.i(TAG,
                            "BG Span start : " + mEditable.getSpanStart(span) + ", end : " + mEditable.getSpanEnd(span)
                                    + " color : " + span.getBackgroundColor());
                }
            }
            return false;
        }

        // Returns true when the commit was fully handled here, and false when the connection
        // should apply the text itself after the host has been told.
        @Override
        public boolean onCommitText(CharSequence text) {
            Log.i(TAG, "onCommitText()");
            boolean bRet = true;

            // With no text content focused, a committed newline is turned into a document-level
            // enter.
            if (mContentText == null && text != null && text.toString().compareTo("\n") == 0) {
                SpenSDocComposerUtil composerUtil = new SpenSDocComposerUtil(mSdoc);
                composerUtil.performEnter();

            } else {
                // An empty commit over a selection deletes the selected range across contents. If
                // either region end is null, control falls through to the host notification.
                if (text != null && text.toString().compareTo("") == 0 && mSdoc != null && mSdoc.isSelected()) {
                    SpenSDocComposerUtil util = new SpenSDocComposerUtil(mSdoc);
                    SpenSDoc.CursorInfo start = mSdoc.getSelectedRegionBegin();
                    SpenSDoc.CursorInfo end = mSdoc.getSelectedRegionEnd();
                    if (start != null && end != null) {
                        util.removeContents(start.index, start.pos, end.index, end.pos);
                        return bRet;
                    }
                }

                if (mTextBoxActionListener != null) {
                    mTextBoxActionListener.onCommitText();
                }
                bRet = false;
            }
            return bRet;
        }

        // Saves the content's spans around the deletion so updateContent can restore them after
        // the replacing insert. A deleteMode of 0 with a non-empty selection deletes that
        // selection instead.
        @Override
        public boolean onDeleteSurroundingText(int beforeLength, int afterLength, int deleteMode) {
            Log.d(TAG, "onDeleteSurroundingText(" + beforeLength + ", " + afterLength + ")");

            if (mContentText != null) {
                mBackupSpanList = mContentText.findSpan(beforeLength, afterLength);
            } else {
                mBackupSpanList = null;
            }

            // Only when afterLength exceeds beforeLength, each saved span is clamped into
            // [beforeLength, afterLength]. Example: beforeLength 2, afterLength 5 and a span at
            // 0..8 becomes 2..5.
            if (afterLength - beforeLength > 0 && mBackupSpanList != null) {
                for (SpenTextSpan span : mBackupSpanList) {
                    if (span != null) {
                        int start = span.getStart();
                        int end = span.getEnd();

                        if (end > afterLength) {
                            end = afterLength;
                        }

                        if (start < beforeLength) {
                            start = beforeLength;
                        }
                        span.setPosition(start, end);
                    }
                }

                Log.d(TAG, "onDeleteSurroundingText() backupSpanList size = " + mBackupSpanList.size());
                if (mDebugLevel > 0) {
                    for (SpenTextSpan span : mBackupSpanList) {
                        if (span != null) {
                            Log.d(TAG,
                                    "onDeleteSurroundingText() backupSpanList start = " + span.getStart() + ", end = "
                                            + span.getEnd() + ", spanType = " + span.getType());
                        }
                    }
                }
            }

            // for removing selection contents
            if (deleteMode == 0 && mSdoc != null) {
                // A selection counts as non-empty when either the content index or the position
                // differs between its two ends. The IME is restarted after removal because the
                // text it holds no longer matches.
                SpenSDoc.CursorInfo start = mSdoc.getSelectedRegionBegin();
                SpenSDoc.CursorInfo end = mSdoc.getSelectedRegionEnd();
                if (start.index != end.index || start.pos != end.pos) {
                    SpenSDocComposerUtil util = new SpenSDocComposerUtil(mSdoc);

                    util.removeContents(start.index, start.pos, end.index, end.pos);

                    if (mInputManager != null) {
                        mInputManager.restartInput();
                    }

                    return true;
                }
            }

            return false;
        }

        // Pushes mEditable's selection to the IME.
        @Override
        public void onUpdateSelection() {
            Log.i(TAG, "onUpdateSelection()");
            SpenTextUtils.updateSelection(mView, mInputConnection, mEditable);
        }

        // The host's result is ignored; this always returns false, so the connection still handles
        // the action.
        @Override
        public boolean onPerformContextMenuAction(int resourceId) {
            Log.i(TAG, "onPerformContextMenuAction() : " + resourceId);

            if (mTextBoxActionListener != null) {
                mTextBoxActionListener.onPerformContextMenuAction(resourceId);
            }
            return false;
        }

        // Splitting by enter is handled here only for text content with a non-zero task style;
        // otherwise false lets the connection insert a plain newline.
        @Override
        public boolean onRequestDivideText() {
            Log.i(TAG, "onRequestDivideText() : ");
            if (mSdoc == null || mSdoc.isClosed()) {
                return false;
            }

            boolean ret = false;

            if (mContentText != null) {
                // 0 means no task style
                if (mContentText.getTaskStyle() != 0) {
                    SpenSDocComposerUtil util = new SpenSDocComposerUtil(mSdoc);
                    util.divideTaskStyleByEnter();
                    ret = true;
                }
            }

            return ret;
        }

        // Same selection removal as the deleteMode 0 branch above, returning whether anything was
        // removed.
        private boolean deleteSelection() {

            boolean ret = false;
            if (mSdoc != null) {
                SpenSDoc.CursorInfo start = mSdoc.getSelectedRegionBegin();
                SpenSDoc.CursorInfo end = mSdoc.getSelectedRegionEnd();
                if (start.index != end.index || start.pos != end.pos) {
                    SpenSDocComposerUtil util = new SpenSDocComposerUtil(mSdoc);

                    util.removeContents(start.index, start.pos, end.index, end.pos);

                    if (mInputManager != null) {
                        mInputManager.restartInput();
                    }

                    ret = true;
                }
            }

            return ret;
        }
    };

    /**
     * An instance of constructor.
     * 
     * @param view
     *            A {@link View} the input manager uses.
     */
    public SpenInputManager(View view) {
        Log.i(TAG, "SpenInputManager()");

        // The handlers are created here, before any method that posts to them can run.
        mView = view;
        mContext = mView.getContext();
        mDelKeyLongPressDetector = new KeyLongPressDetector(this);
        mInputManager = new InputManagerHandler(this);
        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

        mDebugLevel = SpenEngineUtil.getDebugLevel();
        // Seeds mIsMobileKeyboardConnectedState from the current configuration; the changed flag
        // it returns is not needed here.
        isMobileKeyboardConnectedStateChanged(mContext.getResources().getConfiguration());
    }

    /**
     * Releases all the resource held by the input manager.
     */
    public void close() {
        // Teardown order matters: the watcher is removed before mEditable.clear(), otherwise the
        // clear would reach ChangeWatcher and be replayed as a text removal on the content.
        Log.i(TAG, "close()");

        // Uses the same hashCode key that setDocument registered with.
        if (mSdoc != null) {
            mSdoc.unregistContentListener(this.hashCode());
        }

        if (mEditable != null) {
            removeChangeWatcher();

            InputFilter[] oldFilters = mEditable.getFilters();
            // Each SpenComposerTextFilter is closed before the filter array is dropped.
            for (InputFilter oldFilter : oldFilters) {
                if (oldFilter instanceof SpenComposerTextFilter) {
                    ((SpenComposerTextFilter) oldFilter).close();
                }
            }

            mEditable.setFilters(new InputFilter[] {});
            mEditable.clear();
            mEditable = null;
        }

        if (mDelKeyLongPressDetector != null) {
            mDelKeyLongPressDetector.close();
            mDelKeyLongPressDetector = null;
        }

        if (mInputManager != null) {
            mInputManager.close();
            mInputManager = null;
        }

        mView = null;
        mActionListener = null;
        mContext = null;
        mKeyListener = null;
        mTextBoxActionListener = null;

        // Composing text is finished before the connection is closed, so the IME is not left
        // holding an open composing region.
        if (mInputConnection != null) {
            mInputConnection.finishComposingText();
            mInputConnection.close();
            mInputConnection = null;
        }
    }

    /**
     * It sets {@link SpenSDoc}.
     * 
     * @param sdoc
     *            The {@link SpenSDoc} of the input manager. null can be
     *            acceptable.
     */
    public void setDocument(SpenSDoc sdoc) {
        // Replaces the document and its listeners. Passing null only unregisters from the previous
        // document.
        Log.i(TAG, "setDocument()");

        // A closed document is skipped when unregistering.
        if (mSdoc != null && mSdoc.isClosed() == false) {
            mSdoc.unregistContentListener(this.hashCode());
        }

        mSdoc = sdoc;
        if (mSdoc != null) {
            // Registration is keyed by this.hashCode(); close and the next setDocument call
            // unregister with the same key.
            mSdoc.registContentListener(this.hashCode(), new SpenSDoc.ContentEventListener() {

                @Override
                public void onContentAdded(SpenSDoc document, ArrayList<SpenContentBase> contentList,
                        ArrayList<Integer> indexList) {
                    Log.i(TAG, "onContentAdded()");
                }

                @Override
                public void onContentChanged(SpenSDoc document, ArrayList<SpenSDoc.UpdateInfo> updateInfoList) {
                    // Only text updates that touch the focused content matter here. When its text
                    // no longer matches mEditable, the mirror is rebuilt, for example after an
                    // undo or a programmatic change.
                    if (updateInfoList == null) {
                        return;
                    }

                    for (int i = 0; i < updateInfoList.size(); i++) {
                        SpenSDoc.UpdateInfo info = updateInfoList.get(i);
                        // content type 1: text
                        if (info.content != null && info.content.getType() == 1) {

                            // update type 2: text change
                            if (info.type != 2) {
                                continue;
                            }

                            // A null document ends the whole callback, not just the current entry.
                            if (document == null) {
                                Log.e(TAG, "onTextChanged() invalid argument");
                                return;
                            }

                            if (mContentText != null && info.content.equals(mContentText) == true) {
                                String text = mContentText.getText();
                                if (text != null && mEditable.toString().compareTo(text) != 0) {
                                    initEditable();
                                }
                            }
                        }
                    }
                }

                // Removal is only forwarded to the host; mContentText is not cleared here.
                @Override
                public void onContentRemoved(SpenSDoc document, ArrayList<SpenContentBase> contentList,
                        ArrayList<Integer> indexList) {
                    Log.i(TAG, "onContentRemoved()");
                    if (mTextBoxActionListener != null) {
                        mTextBoxActionListener.onContentRemoved();
                    }
                }

                @Override
                public void onThumbnailAddable(SpenSDoc document, boolean canAdd) {
                }
            });

            // Both limit callbacks act only when isExceed is true, calling checkInputFilter to
            // re-sync the cursor and show the limit toast.
            mSdoc.setContentTextChangedListener(new SpenSDoc.ContentTextChangedListener() {

                @Override
                public void onExceedSDocTitleLimit(SpenSDoc document, SpenContentText content, boolean isExceed) {
                    Log.i(TAG, "onExceedSDocTitleLimit() isExceed : " + isExceed);
                    if (isExceed) {
                        checkInputFilter(document, content);
                    }
                }

                @Override
                public void onExceedSDocTextLimit(SpenSDoc document, SpenContentText content, boolean isExceed) {
                    Log.i(TAG, "onExceedSDocTextLimit() isExceed : " + isExceed);
                    if (isExceed) {
                        checkInputFilter(document, content);
                    }
                }

            });
        }
    }

    /**
     * Sets a {@link SpenInputManager.TextBoxActionListener}.
     * 
     * @param listener
     *            The TextBoxActionListener to be set.
     */
    public void setTextBoxActionListener(SpenInputManager.TextBoxActionListener listener) {
        Log.i(TAG, "setTextBoxActionListener()");
        mTextBoxActionListener = listener;
    }

    /**
     * Sets an {@link SpenInputManager.InputManagerActionListener}.
     * 
     */
    public void setActionListener(SpenInputManager.InputManagerActionListener listener) {

        mActionListener = listener;
    }

    /**
     * Returns a {@link SpenContentText} the input manager uses.
     * 
     * @return The {@link SpenContentText} the input manager uses.
     */
    public SpenContentText getContent() {
        return mContentText;
    }

    /**
     * Sets a {@link SpenContentText} the input manager uses.
     * 
     * @param content
     *            {@link SpenContentText} the input manager uses. Content of
     *            another type is ignored.
     * @param isTitle
     *            Whether it is a title the input manager uses.
     */
    public void setContent(SpenContentBase content, boolean isTitle) {
        Log.i(TAG, "setContent() isTitle = " + isTitle);

        // isTitleChanged is only logged; mIsTitleFocused is updated whatever the content type.
        boolean isTitleChanged = mIsTitleFocused != isTitle;
        Log.d(TAG, "setContent() isTitleChanged = " + isTitleChanged);
        mIsTitleFocused = isTitle;

        // Clearing the content strips the composing (18) and background (17) mirror spans from the
        // old content while it is still referenced. The Editable is then emptied, and the IME is
        // restarted only if a content had been set.
        if (content == null) {
            Log.d(TAG, "setContent() invalid argument");
            boolean needRestart = false;
            if (mContentText != null) {
                needRestart = true;
                removeSpans(18);
                removeSpans(17);
            }

            mContentText = null;
            initEditable();

            if (needRestart) {
                forceRestartInput();
            }

        } else if (content.getType() == 1) {
            SpenContentText contentText = (SpenContentText) content;

            // Mirror spans are removed from the old content only when the focus moves to a
            // different content.
            boolean isContentChanged = contentText.equals(mContentText) == false;

            Log.d(TAG, "setContent() isContentChanged = " + isContentChanged);

            if (isContentChanged) {
                removeSpans(18);
                removeSpans(17);
            }

            // Compares mEditable with the old mContentText, because the field is not reassigned
            // until below.
            boolean isStrChanged = isStrChanged();
            Log.d(TAG, "setContent() isStrChanged = " + isStrChanged);

            if (isContentChanged || isStrChanged) {
                // A restart is needed when switching away from an existing content or while the
                // title is focused. It is skipped during a delete repeat, so holding delete across
                // a content boundary does not restart the IME on every step.
                boolean needRestart = mContentText != null || mIsTitleFocused;

                if (needRestart && mDelKeyLongPressDetector != null && mDelKeyLongPressDetector.isLongPress()) {
                    needRestart = false;
                }

                // Assigned before the restart and initEditable, because onCreateInputConnection
                // and initEditable both read mContentText.
                mContentText = contentText;

                // needToForceRestart chooses between an immediate restart (active selection or
                // composing) and the 100 ms debounced one.
                if (needRestart) {
                    if (needToForceRestart()) {
                        forceRestartInput();
                    } else {
                        restartInput(true);
                    }
                }
                initEditable();
            }
        }
    }

    /**
     * Whether the text of the {@link Editable} differs from the text of the
     * current {@link SpenContentText}.
     * 
     * @return true when they differ, otherwise false.
     */
    private boolean isStrChanged() {

        // Returns false whenever the content, its text or mEditable is null.
        if (mContentText != null && mContentText.getText() != null && mEditable != null
                && mEditable.toString().compareTo(mContentText.getText()) != 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns a {@link Editable} the input manager uses.
     * 
     * @return The {@link Editable} of the input manager.
     */
    public Editable getEditable() {
        return mEditable;
    }

    /**
     * Sets a cursor position and selection. Both <b>start</b> and <b>end</b>
     * must not be negative.
     * 
     * @param start
     *            Start index of selection
     * @param end
     *            End index of selection
     */
    public void setSelection(int start, int end) {
        // Silently ignores negative positions or a missing content or Editable.
        Log.i(TAG, "setSelection() start : " + start + ", end : " + end);
        if (start < 0 || end < 0 || mEditable == null || mContentText == null) {
            return;
        }

        // The content cursor follows end, but only when end lies within the content's length.
        int length = mContentText.getLength();
        if (length >= end) {
            mContentText.setCursorPosition(end);
        }

        // The Editable selection changes only when both ends fit its length. Example: length 4 and
        // setSelection(2, 6) only logs, and mEditable's selection is unchanged. The IME hears of
        // the change through the delayed selection message.
        length = mEditable.length();
        if (length >= start && length >= end) {
            Selection.setSelection(mEditable, start, end);
            if (mInputManager != null) {
                mInputManager.updateSelection();
            }
        } else {
            Log.e(TAG, "setSelection() index out of bounds..length = " + length + ", start = " + start + ", end = "
                    + end);
        }
    }

    /**
     * It sets the restriction on whether to input text or not. By setting this
     * true, users cannot input any text. If the caller app uses this option, it
     * should set false again in order to let users input text any time.
     * 
     * @param disallow
     *            true to restrict text input from users. false to let users
     *            input text.
     */
    public void requestDisallowInputText(boolean disallow) {
        if (mInputConnection != null) {
            mInputConnection.requestDisallowInputText(disallow);
        }
        // Disallowing input also drops the composing and background mirror spans, so no highlight
        // stays on the content.
        if (disallow) {
            removeSpans(18);
            removeSpans(17);
        }
    }

    /**
     * Checks that users can input text.
     * 
     * @return true if users can input text, otherwise false.
     */
    public boolean canInputText() {
        // False when no input connection has been created yet.
        return mInputConnection != null && mInputConnection.canInputText();
    }

    /**
     * Processes Enter text input. In view of API users, it is the function to
     * call when users press 'Enter' key.
     */
    public void divideTextByEnter() {

        // Does nothing when the cursor is in the title; otherwise it removes the mirror spans and
        // splits at the cursor's content, passing that index as both arguments.
        SpenSDoc.CursorInfo info = mSdoc.getCursorPosition();
        boolean isTitle = info.index == TITLE_HOLDER_INDEX;
        if (!isTitle) {
            removeSpans(18);
            removeSpans(17);

            SpenSDocComposerUtil util = new SpenSDocComposerUtil(mSdoc);
            // Other negative indexes are skipped as well.
            if (info.index >= 0) {
                util.divideTextContentByEnter(info.index, info.index);
            }
        }
    }

    /**
     * Removes the spans of the given type from the current content.
     * 
     * @param spanType
     *            The span type of {@link SpenTextSpan}.
     */
    public void removeSpans(int spanType) {
        // Removes every span of spanType from the current content. As the onSpanAdded comments
        // state, 18 mirrors the composing region and 17 the background colour. Nothing happens
        // with no content or an empty span list.
        Log.i(TAG, "removeSpans() spanType : " + spanType);

        if (mContentText == null) {
            return;
        }

        ArrayList<SpenTextSpan> spanList = mContentText.getSpan();
        if (spanList == null || spanList.size() <= 0) {
            return;
        }

        for (SpenTextSpan span : spanList) {
            if (span.getType() == spanType) {
                Log.d(TAG, "start : " + span.getStart() + ", end : " + span.getEnd());
                mContentText.removeSpan(span);
            }
        }
    }

    /**
     * Shows the soft input for mView using the SHOW_HWR flags value.
     */
    public void showSoftInputHWR() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mView, SHOW_HWR);
    }

    /**
     * Callback method invoked when key pressed
     * 
     * @param keyCode
     *            The value in keyCode, from {@link KeyEvent}
     * @param event
     *            Description of the key event, from {@link KeyEvent}
     * 
     * @return If you've handled the event, return true. If not, return false.
     */
    public boolean onPreKeyDown(int keyCode, KeyEvent event) {
        // Delete only renews the long-press window and returns false so the key continues to
        // onKeyDown; other keys go to doKeyDown, which acts only on DPAD_CENTER.
        Log.i(TAG, "onPreKeyDown() keyCode : " + keyCode + ", action : " + event.getAction());
        boolean ret = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_DEL: {
            if (mDelKeyLongPressDetector != null) {
                mDelKeyLongPressDetector.onKeyEvent();
            }
            break;
        }
        default:
            ret = doKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    /**
     * Passes hardware keys to the key listener through sendKeyEvent. ignoreSendToActivity marks
     * keys that must not raise onCommitText on the host.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ignoreSendToActivity = false;

        Log.i(TAG, "onKeyDown() " + keyCode);

        // While input is disallowed, every key is reported unhandled.
        if (mInputConnection != null && mInputConnection.canInputText() == false) {
            return false;
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_UNKNOWN:
        case KeyEvent.KEYCODE_SOFT_LEFT:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ESCAPE:
        case KeyEvent.KEYCODE_NUMPAD_DOT: {
            ignoreSendToActivity = true;
            break;
        }
        // Back also renews the delete long-press window.
        case KeyEvent.KEYCODE_BACK: {
            if (mDelKeyLongPressDetector != null) {
                mDelKeyLongPressDetector.onKeyEvent();
            }
            ignoreSendToActivity = true;
            break;
        }
        // Tab is left unhandled so it can move focus.
        case KeyEvent.KEYCODE_TAB:
            return false;
        // beginDelete here is paired with endDelete after the key listener runs in sendKeyEvent.
        case KeyEvent.KEYCODE_DEL:
        case KeyEvent.KEYCODE_FORWARD_DEL: {
            if (mInputConnection != null) {
                mInputConnection.beginDelete();
            }
            break;
        }
        default:
            break;
        }

        // System keys and modifier keys never count as text commits.
        if (event.isSystem() || KeyEvent.isModifierKey(keyCode)) {
            ignoreSendToActivity = true;
        }
        return sendKeyEvent(keyCode, event, ignoreSendToActivity);
    }

    /**
     * Always returns true. Only delete has an effect, renewing the long-press window.
     */
    public boolean onPreKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "onPreKeyUp() keyCode : " + keyCode + ", action : " + event.getAction());
        switch (keyCode) {
        case KeyEvent.KEYCODE_DEL: {
            if (mDelKeyLongPressDetector != null) {
                mDelKeyLongPressDetector.onKeyEvent();
            }
            break;
        }
        default:
            break;
        }
        return true;
    }

    /**
     * Delete falls through to the tab case, so both are consumed here without reaching the key
     * listener; other keys go to the key listener when a view is present.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyUp() " + keyCode);
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DEL:
            if (mDelKeyLongPressDetector != null) {
                mDelKeyLongPressDetector.onKeyEvent();
            }

            /** continue... */
        case KeyEvent.KEYCODE_TAB:
            ret = true;
            break;
        default:
            if (mKeyListener != null && mView != null) {
                ret = mKeyListener.onKeyUp(mView, mEditable, keyCode, event);
            }
            break;
        }
        return ret;
    }

    /**
     * Builds the editor attributes for the IME and returns a connection wrapped to accept
     * committed content. Example options string with the title focused and no mobile keyboard:
     * "customInputConnection=true;disableImage=true;disableCtrlKey=true".
     */
    public InputConnection onCreateInputConnection(EditorInfo outAttrs, boolean isTextInputEnabled) {
        Log.i(TAG, "onCreateInputConnection()");

        String customInputConnection = "customInputConnection=true";
        String disableCtrlKey = ";disableCtrlKey=true";
        String disableImage = ";disableImage=true";

        int actionLabel = EditorInfo.IME_ACTION_NONE;

        outAttrs.actionLabel = null;
        outAttrs.label = "SPenSDK";

        Log.d(TAG, "onCreateInputConnection() isTitle = " + mIsTitleFocused);
        // The title offers a Next action and turns off image insertion.
        if (mIsTitleFocused) {
            actionLabel = EditorInfo.IME_ACTION_NEXT;
            customInputConnection += disableImage;
        }

        if (mIsMobileKeyboardConnectedState <= 0) {
            customInputConnection += disableCtrlKey;
        }

        outAttrs.privateImeOptions = customInputConnection;

        // The flags are ORed into the existing imeOptions, and extract UI is always turned off.
        outAttrs.imeOptions |= actionLabel | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // With text input disabled the IME gets TYPE_NULL.
        if (isTextInputEnabled) {
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        } else {
            outAttrs.inputType = InputType.TYPE_NULL;
        }

        // The connection is created once and reused; on reuse, clearBatchEdit is called on it
        // before it is handed out again.
        if (mInputConnection == null) {
            mInputConnection = new SpenInputConnection(mView, mTextComposingListener);
            mInputConnection.setSpenSDoc(mSdoc);

        } else {
            mInputConnection.clearBatchEdit();
        }

        // With mEditable null, Selection returns -1 for both ends, since null is not Spanned.
        outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);

        Log.d(TAG, "onCreateInputConnection() initialSelStart = " + outAttrs.initialSelStart + ", initialSelEnd = "
                + outAttrs.initialSelEnd);
        // The hint is offered only when the content enables hint text.
        if (mContentText != null && mContentText.isHintTextEnabled()) {
            outAttrs.hintText = mContentText.getHintText();
        } else {
            outAttrs.hintText = null;
        }

        updateContentMimeTypes(outAttrs);
        // Committed content goes to mActionListener; with no listener it is refused by returning
        // false.
        return InputConnectionCompat.createWrapper(mInputConnection, outAttrs,
                new InputConnectionCompat.OnCommitContentListener() {

                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {

                        Log.d(TAG, "onCommitContent() flags = " + flags);
                        if (mActionListener != null) {
                            return mActionListener.onCommitContent(inputContentInfo, flags);
                        } else {
                            return false;
                        }
                    }

                });
    }

    /**
     * Declares image MIME types only for body content, so the title gets none.
     */
    public void updateContentMimeTypes(EditorInfo ei) {
        if (!isTitleFocused()) {
            String[] contentMimeTypes = { "image/*", "image/gif" };
            EditorInfoCompat.setContentMimeTypes(ei, contentMimeTypes);
        }
    }

    /**
     * isHandler true coalesces calls into one restart 100 ms after the last call. Otherwise the
     * restart is immediate, and only if the IME is active for mView.
     */
    public void restartInput(boolean isHandler) {
        Log.i(TAG, "restartInput()");
        if (isHandler) {
            if (mInputManager != null) {
                mInputManager.restartInput();
            }
        } else {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(mView)) {
                imm.restartInput(mView);
            }
        }
    }

    /**
     * Immediate and unconditional, unlike restartInput(false), which first checks that the IME is
     * active.
     */
    public void forceRestartInput() {
        Log.i(TAG, "forceRestartInput()");

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.restartInput(mView);
    }

    /**
     * True when a selection lies within one content, or when there is no selection and a composing
     * span starts or ends beyond position 0. False with no handler or document, or when a
     * selection spans contents. Example: composing at 3..5 gives true; none (-1, -1) gives false.
     */
    boolean needToForceRestart() {
        boolean needToForceRestart = true;

        if (mInputManager == null || mSdoc == null) {
            needToForceRestart = false;
        } else if (mSdoc.isSelected()) { // select region.
            SpenSDoc.CursorInfo start = mSdoc.getSelectedRegionBegin();
            SpenSDoc.CursorInfo end = mSdoc.getSelectedRegionEnd();
            if (start.index == end.index) {
                return needToForceRestart;
            }
        } else {
            if (getComposingSpanStart() > 0 || getComposingSpanEnd() > 0) {
                return needToForceRestart;
            }
        }

        needToForceRestart = false;
        return needToForceRestart;
    }

    public boolean isTitleFocused() {
        return mIsTitleFocused;
    }

    /**
     * Rebuilds mEditable from mContentText. The order keeps the refill from echoing back into the
     * content: watcher and filters come off first, the text is filled in, and only then are the
     * watcher and a new filter attached.
     */
    final void initEditable() {
        Log.i(TAG, "initEditable()");

        if (mInputManager == null) {
            Log.e(TAG, "mInputManager can not be null.");
            return;
        }

        // The Editable is created once and reused afterwards.
        if (mEditable == null) {
            mEditable = Editable.Factory.getInstance().newEditable("");
        } else {
            removeChangeWatcher();
            InputFilter[] oldFilters = mEditable.getFilters();
            for (InputFilter oldFilter : oldFilters) {
                if (oldFilter instanceof SpenComposerTextFilter) {
                    ((SpenComposerTextFilter) oldFilter).close();
                }
            }
            // The cursor is reset to 0 and the IME is told. If composing is in progress it is told
            // right away, since a delay could leave it working on stale offsets.
            Selection.setSelection(mEditable, 0);

            if (getComposingSpanStart() > 0 || getComposingSpanEnd() > 0) {
                mInputManager.forceUpdateSelection();
            } else {
                mInputManager.updateSelection();
            }

            // The old length filter is removed before clear() so it does not act on the clearing
            // edit.
            mEditable.setFilters(new InputFilter[] {});
            mEditable.clear();
        }

        // With no content, a sentence-capitalizing default key listener is kept and the Editable
        // stays empty, with no watcher or filter attached.
        if (mContentText == null || mEditable == null) {
            Log.e(TAG, "mContentText/mEditable can not be null.");
            mKeyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
            return;
        }

        String str = null;
        String left = null;
        String right = mContentText.getText();
        // Resets the key listener's meta-key state stored on the Editable.
        TextKeyListener.clear(mEditable);
        // The key listener is chosen from the content's current text.
        mKeyListener = SpenTextUtils.getKeyListener(right);

        right = mContentText.getText();
        if (right != null) {
            int pos = mContentText.getCursorPosition();
            // A stored cursor beyond the text is clamped and written back. Example: text "hello"
            // with cursor 7 becomes 5.
            if (pos > right.length()) {
                pos = right.length();
                mContentText.setCursorPosition(pos);
            }
            // str gets the text before the cursor and left the text after it. Example: "hello"
            // with cursor 2 gives str "he" and left "llo". Null text leaves both null.
            str = right.substring(0, pos);
            left = right.substring(pos, right.length());
        }

        SpenTextUtils.initEditable(mEditable, str, left);

        // The reused connection is reset and any composing text finished, since the text it
        // tracked was just replaced.
        if (mInputConnection != null) {
            mInputConnection.initialize();
            mInputConnection.finishComposingText();
        }

        if (mView != null) {
            mView.setFocusableInTouchMode(true);
        }

        // Binds the connection to this Editable and key listener, creating it if
        // onCreateInputConnection has not yet run.
        initInputConnection();

        // Attached only after the text is in place, so the initial fill is not replayed into the
        // content.
        setChangeWatcher();
        setInputFilter();
    }

    /**
     * Creates the connection when missing, then binds it to the current Editable and key listener.
     */
    private void initInputConnection() {
        Log.i(TAG, "initInputConnection()");

        if (mInputConnection == null) {
            mInputConnection = new SpenInputConnection(mView, mTextComposingListener);
            mInputConnection.setSpenSDoc(mSdoc);
        }

        mInputConnection.setEditable(mEditable);
        mInputConnection.setKeyListener(mKeyListener);
    };

    /**
     * -1 when there is no Editable; otherwise it is BaseInputConnection's composing start, which
     * is also -1 when nothing is composing.
     */
    final int getComposingSpanStart() {
        if (mEditable != null) {
            return BaseInputConnection.getComposingSpanStart(mEditable);
        }

        return -1;
    }

    /**
     * Same as getComposingSpanStart, for the end of the composing region.
     */
    final int getComposingSpanEnd() {
        if (mEditable != null) {
            return BaseInputConnection.getComposingSpanEnd(mEditable);
        }

        return -1;
    }

    private void setChangeWatcher() {
        Log.i(TAG, "setChangeWatcher()");
        if (mEditable != null) {
            int length = mEditable.length();
            // Any earlier watcher is removed so edits are never replayed twice.
            removeChangeWatcher();
            // INCLUSIVE_INCLUSIVE over the whole text keeps the watcher covering text inserted at
            // either end. Priority 100 sorts it ahead of lower-priority spans when watchers are
            // collected.
            mEditable.setSpan(new ChangeWatcher(), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    | (100 << Spanned.SPAN_PRIORITY_SHIFT));
            if (mKeyListener != null) {
                // The key listener is attached as a span too, so it can track meta state and
                // selection on this Editable.
                mEditable.setSpan(mKeyListener, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Removes every ChangeWatcher span, leaving other spans in place.
     */
    private void removeChangeWatcher() {
        if (mEditable != null) {
            ChangeWatcher[] changeWatcher = mEditable.getSpans(0, mEditable.length(), ChangeWatcher.class);
            for (ChangeWatcher watcher : changeWatcher) {
                mEditable.removeSpan(watcher);
            }
        }
    }

    /**
     * Installs a length filter holding the content to what the document still allows. Without a
     * document no filter is set, and the Editable keeps the empty array from initEditable.
     */
    private void setInputFilter() {
        Log.i(TAG, "setInputFilter()");
        if (mSdoc == null) {
            return;
        }

        int contentLength = 0;
        if (mContentText != null) {
            contentLength = mContentText.getLength();
        }

        int sdocInputLimited = mSdoc.getTextMaxCount();

        int maxLength;

        if (mIsTitleFocused) {
            maxLength = TITLE_INPUT_LIMITED;
        } else {
            // The document's remaining room plus what this content already holds. Example: max
            // 1000, document length 900 and content length 100 give 200.
            maxLength = sdocInputLimited - mSdoc.getTextLength() + contentLength;
        }

        Log.d(TAG, "setInputFilter() maxLength : " + maxLength + ", sdocLength : " + mSdoc.getTextLength()
                + ", contentLength : " + contentLength + ", sdocInputLimited : " + sdocInputLimited);
        SpenComposerTextFilter filter = new SpenComposerTextFilter(mContext, maxLength);
        // The number shown in the toast is the fixed limit, not the computed remaining room.
        filter.setDisplayMaxLength(!mIsTitleFocused ? TEXT_INPUT_LIMITED : TITLE_INPUT_LIMITED);

        mEditable.setFilters(new InputFilter[] { filter });
    }

    /**
     * Applies one Editable change to mContentText. Returns true only for a deletion when the
     * content text is null, which tells ChangeWatcher to stop. Pending surrounding-text lengths
     * held by the connection decide whether a range is removed, replaced or inserted.
     */
    final boolean updateContent(int start, int lengthBefore, int surroundingTextLength, String str) {

        // A non-zero lengthBefore means characters were removed or replaced.
        if (lengthBefore != 0) { // delete
            if (mContentText.getText() == null) {
                return true;
            }

            if (str.length() <= 0) {
                // A deletion is applied only when the connection reports a text change. Otherwise
                // its length is added to the pending surrounding length for a later replace.
                if (mInputConnection.isTextChanged()) {
                    int strLength = mContentText.getLength();

                    Log.d(TAG,
                            "onTextChanged strLength: " + strLength + ", removeText(" + start + ", " + lengthBefore
                                    + ")");

                    // The removal is clamped to the content's length. Example: length 10, start 8
                    // and lengthBefore 4 become removeText(8, 2).
                    if (strLength < start + lengthBefore) {
                        Log.d(TAG, "onTextChanged strLength: " + strLength + ", removeText(" + start + ", "
                                + lengthBefore + ")");
                        mContentText.removeText(start, strLength - start);
                    } else {
                        Log.d(TAG, "onTextChanged strLength: " + strLength + ", removeText(" + start + ", "
                                + lengthBefore + ")");
                        mContentText.removeText(start, lengthBefore);
                    }
                } else {
                    mInputConnection.setSurroundingTextLength(surroundingTextLength + lengthBefore);
                }
            } else {
                // A pending surrounding length replaces that many characters instead of
                // lengthBefore, and the pending value is then cleared.
                if (surroundingTextLength == 0) {
                    printLog(TAG, "onTextChanged replaceText(" + start + ", " + lengthBefore + "), str : " + str);
                    mContentText.replaceText(str, start, lengthBefore);
                } else {
                    printLog(TAG, "onTextChanged replaceText(" + start + ", " + surroundingTextLength + "), str : "
                            + str);
                    mContentText.replaceText(str, start, surroundingTextLength);
                    mInputConnection.setSurroundingTextLength(0);
                }
            }
        } else { // insert

            // Pure insertion. With no pending surrounding length, a previous deleteSurroundingText
            // that this insert fully covers is handled as a replacement at the cursor.
            int deletedSurroundingTextLength = mInputConnection.getDeletedSurroundingTextLength();
            printLog(TAG, "onTextChanged surroundingTextLength : " + surroundingTextLength
                    + ", deletedSurroundingLength : " + deletedSurroundingTextLength + ", str.length() : "
                    + str.length());

            if (mInputConnection.getSurroundingTextLength() == 0) {

                if (deletedSurroundingTextLength > 0 && deletedSurroundingTextLength <= str.length()) {

                    printLog(TAG, "onTextChanged insertTextAtCursor(), cursor : " + mContentText.getCursorPosition()
                            + ",str : " + str.substring(0, deletedSurroundingTextLength));
                    // The cursor is read before inserting, so saved spans are compared against the
                    // position where the insert began.
                    SpenSDoc.CursorInfo crsPos = mSdoc.getCursorPosition();
                    mContentText.insertTextAtCursor(str);

                    if (mBackupSpanList != null && mBackupSpanList.isEmpty() == false) {
                        // Saved spans at or after the cursor are stretched by the net growth and
                        // put back. Example: 3 chars deleted and "abcde" inserted give diff 2, so
                        // a span at 4..6 with the cursor at 4 becomes 4..8.
                        int diff = str.length() - deletedSurroundingTextLength;

                        for (SpenTextSpan span : mBackupSpanList) {

                            if (span.getStart() >= crsPos.pos && span.getEnd() >= crsPos.pos) {

                                span.setPosition(span.getStart(), span.getEnd() + diff);
                                mContentText.appendSpan(span);
                            }
                        }
                        mBackupSpanList.clear();
                        mBackupSpanList = null;
                    }
                    // The deleted length is cleared so the next insert goes through the plain
                    // path.
                    mInputConnection.setDeletedSurroundingTextLength(0);
                } else {
                    // Ordinary typing: the text is inserted at the Editable position reported by
                    // the watcher.
                    printLog(TAG, "onTextChanged insertText at (" + start + "), str : " + str);
                    mContentText.insertText(str, start);
                }

            } else { // for surrounding text removal
                // A pending surrounding-text removal turns this insert into a replace of that
                // range.
                printLog(TAG, "onTextChanged replaceText(" + start + ", " + surroundingTextLength + "), str = " + str);
                mContentText.replaceText(str, start, surroundingTextLength);
                mInputConnection.setSurroundingTextLength(0);
            }
        }
        return false;
    }

    /**
     * Handles a reached length limit: the focused content's selection is re-synced to its stored
     * cursor, and a toast naming the limit is shown.
     */
    final void checkInputFilter(SpenSDoc document, SpenContentText content) {
        Log.i(TAG, "checkInputFilter()");
        if (document == null || content == null || mView == null) {
            Log.e(TAG, "checkInputFilter() invalid argument");
            return;
        }

        // Content index -1 marks the title, which chooses the limit named in the toast.
        boolean isTitle = document.getContentIndex(content) == -1;
        final int displayMaxLimit = isTitle ? TITLE_INPUT_LIMITED : TEXT_INPUT_LIMITED;

        if (content.equals(mContentText)) {
            int cursorPos = content.getCursorPosition();
            setSelection(cursorPos, cursorPos);
        }

        // The toast is posted to the view's queue so it runs after the current edit finishes.
        mView.post(new Runnable() {

            @Override
            public void run() {
                showToast(displayMaxLimit);
            }

        });
    }

    /**
     * Sends a key event.
     * 
     * @param keyCode
     *            The key code of the event
     * @param event
     *            The key event
     * @param ignoreSendToActivity
     *            true to skip notifying the text box listener of the commit
     * 
     * @return Returns whether the key event was handled
     */
    private boolean sendKeyEvent(int keyCode, KeyEvent event, boolean ignoreSendToActivity) {
        // Returns false without running the key listener if the connection, key listener, Editable
        // or view is missing.
        boolean ret = false;

        if (mInputConnection == null || mKeyListener == null || mEditable == null || mView == null) {
            return ret;
        }

        // Wrapping the key listener in a batch edit makes its Editable changes reach the
        // connection as one batch.
        mInputConnection.beginBatchEdit();
        // Only plain keys (no Ctrl, Shift or Alt) that were not flagged by onKeyDown notify the
        // host of a commit.
        if (!event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed() && !ignoreSendToActivity) {
            if (mTextBoxActionListener != null) {
                mTextBoxActionListener.onCommitText();
            }
        }

        ret = mKeyListener.onKeyDown(mView, mEditable, keyCode, event);

        mInputConnection.endBatchEdit();
        // Closes the delete started in onKeyDown; it is called for every key that gets this far.
        mInputConnection.endDelete();

        return ret;
    }

    /**
     * The message is formatted with the limit, set in the default typeface span and shown near the
     * bottom at the engine's toast offset.
     */
    final void showToast(int displayMaxLimit) {
        Log.i(TAG, "showToast() " + displayMaxLimit);
        if (mContext != null) {

            String msg = mContext.getResources().getString(R.string.pen_string_reached_maximum_input);

            msg = String.format(msg, displayMaxLimit);

            Log.d(TAG, "showToast() : " + msg);
            SpannableString textForToast = new SpannableString(msg);
            textForToast.setSpan(SpenTextUtils.getDefaultTypeFaceSpan(), 0, textForToast.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The existing toast is reused, with its text and duration reset.
            if (mToastMessage == null) {
                mToastMessage = Toast.makeText(mContext, textForToast, Toast.LENGTH_SHORT);
            } else {
                mToastMessage.setText(textForToast);
                mToastMessage.setDuration(Toast.LENGTH_SHORT);
            }
            mToastMessage.setGravity(Gravity.BOTTOM, 0, SpenEngineUtil.getToastYOffset(mContext));
            mToastMessage.show();

        }
    }

    /**
     * Handles a held DPAD_CENTER. Repeats of 5 or more are consumed, but only the fifth one acts.
     * Shorter presses return false.
     */
    private boolean doKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (event.getRepeatCount() >= KEY_LONG_PRESS_THRESHOLD) {
                if (event.getRepeatCount() == KEY_LONG_PRESS_THRESHOLD) {
                    if (mContentText == null || mContentText.getText() == null) {
                        return ret;
                    }

                    // getWord gives the start and end of the word at the cursor. A negative end
                    // means no word, so only the cursor is placed.
                    int[] indicies = ComposerUtil.getWord(mContentText, mContentText.getCursorPosition());

                    if (indicies[0] >= 0 && indicies[1] >= 0) {
                        SpenSDoc.CursorInfo startInfo = new SpenSDoc.CursorInfo();

                        startInfo.index = mSdoc.getContentIndex(mContentText);
                        startInfo.pos = indicies[0];

                        SpenSDoc.CursorInfo endInfo = new SpenSDoc.CursorInfo();
                        endInfo.index = startInfo.index;
                        endInfo.pos = indicies[1];

                        mSdoc.selectRegion(startInfo, endInfo);
                    } else {
                        SpenSDoc.CursorInfo info = new SpenSDoc.CursorInfo();

                        info.index = mSdoc.getContentIndex(mContentText);
                        info.pos = mContentText.getCursorPosition();
                        mSdoc.setCursorPosition(info);
                    }

                    // The context menu is requested after selecting or placing the cursor.
                    if (mTextBoxActionListener != null) {
                        mTextBoxActionListener.onContextMenuShow();
                    }
                }
                ret = true;
            }
            break;
        }
        return ret;
    }

    /**
     * Writes debug logs only when mDebugLevel is above 0.
     */
    final void printLog(String tag, String msg) {
        if (mDebugLevel > 0) {
            Log.d(tag, msg);
        }
    }

    /**
     * Returns true only when the device is an SEM device and semMobileKeyboardCovered differs from
     * the stored value; the new value is then stored. On other devices it always returns false.
     */
    public boolean isMobileKeyboardConnectedStateChanged(Configuration config) {
        int changed = 0;
        if (ComposerUtil.isSemDevice() && mIsMobileKeyboardConnectedState != config.semMobileKeyboardCovered) {
            mIsMobileKeyboardConnectedState = config.semMobileKeyboardCovered;
            changed = 1;
        }

        return (changed == 1 ? true : false);
    }

    /**
     * Forwards the cursor position and line baseline to the IME through SpenTextUtils.
     */
    public void setCursorAnchorPosition(PointF cursorPosition, PointF lineBaseline) {

        SpenTextUtils.updateCursorAnchoInfo(mView, mInputConnection, cursorPosition, lineBaseline);
    }

    /**
     * Handles text changes and updates the content.
     */
    private class ChangeWatcher implements TextWatcher, SpanWatcher {

        /**
         * Captured only when accessibility is enabled, and cleared once the change event has been
         * sent.
         */
        private CharSequence mBeforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mAccessibilityManager.isEnabled()) {
                mBeforeText = s.toString();
            }
        }

        /**
         * Each Editable change first becomes an accessibility event, then a content update through
         * updateContent. For inserts and replaces the document cursor is then moved to the
         * content's cursor.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
            try {

                if (mAccessibilityManager.isEnabled()) {
                    SpenTextUtils.sendAccessibilityEventTypeViewTextChanged(mView, mBeforeText, start, lengthBefore,
                            lengthAfter);
                    mBeforeText = null;
                }

                // Without a content or connection there is nothing to update; the accessibility
                // event above is still sent.
                if (mContentText == null || mInputConnection == null) {
                    return;
                }

                int surroundingTextLength = mInputConnection.getSurroundingTextLength();

                // The text now occupying the changed range; it is empty for a pure deletion.
                String str = s.subSequence(start, start + lengthAfter).toString();

                printLog(TAG, "onTextChanged surroundingTextLength : " + surroundingTextLength + ", str : " + str);

                boolean ret = updateContent(start, lengthBefore, surroundingTextLength, str);
                if (ret) {
                    return;
                }

                // Only inserts and replaces move the cursor and push the selection to the IME.
                if (lengthAfter != 0) { // insert and replace
                    SpenTextUtils.updateSelection(mView, mInputConnection, mEditable);

                    SpenSDoc.CursorInfo info = new SpenSDoc.CursorInfo();
                    info.index = mSdoc.getContentIndex(mContentText);
                    info.pos = mContentText.getCursorPosition();

                    mSdoc.setCursorPosition(info);
                }

                printLog(TAG,
                        "onTextChanged editable : " + mEditable.toString() + ", object : " + mContentText.getText());

            } catch (IllegalStateException e) {
                // On IllegalStateException the limit toast is raised when the title has reached 50
                // characters or the document has reached its maximum; otherwise the exception is
                // only printed.
                if (mSdoc != null && mContentText != null) {
                    Log.d(TAG, "onTextChanged IllegalStateException!!");

                    boolean isTitle = mSdoc.getContentIndex(mContentText) == -1;
                    if (isTitle) {
                        Log.d(TAG, "onTextChanged content type = title, total text length = "
                                + mContentText.getLength());
                        if (mContentText.getLength() >= TITLE_INPUT_LIMITED) {
                            checkInputFilter(mSdoc, mContentText);
                        }

                    } else {
                        Log.d(TAG, "onTextChanged content type = normal text, total text length = "
                                + mSdoc.getTextLength());
                        if (mSdoc.getTextLength() >= mSdoc.getTextMaxCount()) {
                            checkInputFilter(mSdoc, mContentText);
                        }
                    }
                }

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * Copies IME highlighting from the Editable onto the content as SpenTextSpans, so it can
         * be shown in the document.
         */
        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
            Log.i(TAG, "onSpanAdded() start : " + start + ", end : " + end);

            if (mSdoc == null || mSdoc.isClosed() || mContentText == null || what == null) {
                return;
            }
            boolean isComposing = false;

            // span type 18 mirrors the composing region
            if (what instanceof UnderlineSpan || what instanceof SuggestionSpan) {
                // Underline and suggestion spans are mapped to the composing region's range rather
                // than their own, and no span is added when nothing is composing.
                start = getComposingSpanStart();
                end = getComposingSpanEnd();

                if (start != -1 || end != -1) {
                    isComposing = true;
                }

                if (isComposing) {
                    SpenTextSpan span = new SpenTextSpan(18, start, end, 3);
                    span.setProrpertyEnabled(true);

                    mContentText.appendSpan(span);
                }
            } else if (what instanceof BackgroundColorSpan) {
                // span type 17 mirrors the background color
                SpenTextSpan span = new SpenTextSpan(17, start, end, 3);
                span.setProrpertyEnabled(true);
                // The Editable span's background colour is copied onto the type 17 span.
                int color = ((BackgroundColorSpan) what).getBackgroundColor();
                span.setBackgroundColor(color);
                mContentText.appendSpan(span);
            }

        }

        /**
         * Any underline or suggestion removal clears all type 18 spans, and any background removal
         * clears all type 17 spans, whatever their range.
         */
        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {

            Log.i(TAG, "onSpanRemoved() start : " + start + ", end : " + end);
            if (what != null) {
                Log.d(TAG, "onSpanRemoved() " + what.getClass().getSimpleName());
                if (what instanceof UnderlineSpan || what instanceof SuggestionSpan) {
                    removeSpans(18);
                } else if (what instanceof BackgroundColorSpan) {
                    removeSpans(17);
                }
            }
        }

        /**
         * Moves the document cursor when a span change in the Editable means the cursor moved.
         */
        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {

            if (mSdoc == null || mSdoc.isClosed() || mContentText == null) {
                return;
            }

            // -1 from getNewCursorPosition means this change did not move the cursor.
            int nCursor = SpenEngineUtil.getNewCursorPosition(text, what, ostart, oend, nstart, nend);
            if (nCursor != -1) {
                SpenSDoc.CursorInfo info = new SpenSDoc.CursorInfo();
                info.index = mSdoc.getContentIndex(mContentText);
                info.pos = mContentText.getCursorPosition();
                Log.d(TAG, "onSpanChanged() newCursorPos : " + nCursor + ", cursorPos : " + info.pos);
                // The document is updated only when the position actually changed; failures there
                // are printed and ignored.
                if (nCursor != info.pos) {
                    try {
                        info.pos = nCursor;
                        mSdoc.setCursorPosition(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handler to process restart and update selection of InputManager.
     * 
     */
    static class InputManagerHandler extends Handler {
        /**
         * Message codes: a restart of input and a selection push to the IME.
         */
        private static final int RESTART_INPUT_MESSAGE = 1;
        private static final int UPDATE_SELECTION_MESSAGE = 2;

        /**
         * Both delayed operations wait 100 ms.
         */
        private static final int RESTART_DELAY = 100;
        private static final int SELECTION_DELAY = 100;

        /**
         * A weak reference, so queued messages do not keep the manager alive; messages that arrive
         * after it is collected are dropped.
         */
        private final WeakReference<SpenInputManager> mManager;

        InputManagerHandler(SpenInputManager manager) {
            mManager = new WeakReference<SpenInputManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mManager == null) {
                return;
            }
            SpenInputManager manager = mManager.get();
            if (manager == null) {
                return;
            }
            // A restart calls InputMethodManager.restartInput on the manager's view; a selection
            // message pushes mEditable's selection through the input connection.
            switch (msg.what) {
            case RESTART_INPUT_MESSAGE:
                InputMethodManager imm = (InputMethodManager) manager.mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.restartInput(manager.mView);
                break;
            case UPDATE_SELECTION_MESSAGE:
                SpenTextUtils.updateSelection(manager.mView, manager.mInputConnection, manager.mEditable);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

        /**
         * A pending restart is dropped first, so a burst of calls yields one restart 100 ms after
         * the last call.
         */
        public void restartInput() {
            Log.i(TAG, "restartInput()");
            removeMessages(RESTART_INPUT_MESSAGE);
            sendEmptyMessageDelayed(RESTART_INPUT_MESSAGE, RESTART_DELAY);
        }

        /**
         * Replaces any pending delayed restart with one that runs right away.
         */
        public void forceRestartInput() {
            Log.i(TAG, "forceRestartInput()");
            removeMessages(RESTART_INPUT_MESSAGE);
            sendEmptyMessage(RESTART_INPUT_MESSAGE);
        }

        /**
         * Debounced like restartInput: one selection push 100 ms after the last call.
         */
        public void updateSelection() {
            Log.i(TAG, "updateSelection()");
            removeMessages(UPDATE_SELECTION_MESSAGE);
            sendEmptyMessageDelayed(UPDATE_SELECTION_MESSAGE, SELECTION_DELAY);
        }

        /**
         * Replaces any pending delayed selection push with one that runs right away.
         */
        public void forceUpdateSelection() {
            Log.i(TAG, "forceUpdateSelection()");
            removeMessages(UPDATE_SELECTION_MESSAGE);
            sendEmptyMessage(UPDATE_SELECTION_MESSAGE);
        }

        /**
         * Drops both pending message types.
         */
        public void close() {
            removeMessages(RESTART_INPUT_MESSAGE);
            removeMessages(UPDATE_SELECTION_MESSAGE);
        }
    }

    /**
     * Handler to check key long-pressing.
     * 
     */
    static class KeyLongPressDetector extends Handler {
        private static final int LONGPRESS_TIMEOUT = 1;
        /**
         * Milliseconds without a new key event before the long-press flag clears.
         */
        private static final int LONGPRESS_DURATION = 200;

        /**
         * True from each key event until 200 ms pass without another.
         */
        private boolean mIsLongPress = false;
        /**
         * Held weakly like InputManagerHandler's reference; timeouts are ignored once the manager
         * has been collected.
         */
        private final WeakReference<SpenInputManager> mManager;

        KeyLongPressDetector(SpenInputManager manager) {
            mManager = new WeakReference<SpenInputManager>(manager);
        }

        public void close() {
            removeMessages(LONGPRESS_TIMEOUT);
        }

        /**
         * The timeout clears the long-press flag.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mManager == null) {
                return;
            }
            SpenInputManager manager = mManager.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
            case LONGPRESS_TIMEOUT:
                mIsLongPress = false;
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

        /**
         * Sets the flag and restarts the 200 ms timer. Example: events at 0, 50 and 100 ms keep it
         * true until 300 ms.
         */
        void onKeyEvent() {
            Log.i(TAG, "onKeyEvent()");
            mIsLongPress = true;
            removeMessages(LONGPRESS_TIMEOUT);
            sendEmptyMessageDelayed(LONGPRESS_TIMEOUT, LONGPRESS_DURATION);
        }

        /**
         * Logs and returns the current flag; setContent reads it before deciding on an IME
         * restart.
         */
        boolean isLongPress() {
            Log.i(TAG, "DelKey LongPress : " + mIsLongPress);
            return mIsLongPress;
        }
    }
}
