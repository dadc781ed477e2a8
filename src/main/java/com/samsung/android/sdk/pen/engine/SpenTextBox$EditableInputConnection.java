/*
 * Connects an input method to the text box's editable buffer, sending commits, composing text,
 * deletions and context-menu actions through the owning box. It sets the box's flags around each
 * call so the box can tell which kind of edit produced a change. The batch-edit nesting count
 * lives in the owner and is guarded by this connection's monitor; when the outermost batch ends,
 * the owner's selection is refreshed. Deletion is measured around both the selection and any
 * composing region. Extracted text reports the whole buffer starting at offset zero.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;

import java.util.ArrayList;

public class SpenTextBox$EditableInputConnection extends BaseInputConnection {
    final SpenTextBox owner;
    private final SpenTextBox mTextView;

    public SpenTextBox$EditableInputConnection(SpenTextBox spenTextBox, View view) {
        // Passing true declares a full editor to the base class, which then edits through the
        // buffer returned by getEditable.
        super(view, true);
        owner = spenTextBox;
        // The view is cast to SpenTextBox, so this throws ClassCastException for any other view;
        // owner and mTextView may be different boxes.
        mTextView = (SpenTextBox) view;
    }

    @Override
    public Editable getEditable() {
        return owner.mEditable;
    }

    /**
     * Reads the owner's counter under the same lock that begin and end use.
     */
    public int getBatchEditNesting() {
        int batchEditNesting;
        synchronized (this) {
            batchEditNesting = owner.mBatchEditNesting;
        }
        return batchEditNesting;
    }

    @Override
    public boolean beginBatchEdit() {
        synchronized (this) {
            boolean z = true;
            if (owner.mBatchEditNesting >= 0) {
                owner.mBatchEditNesting++;
            } else {
                z = false;
            }
            return z;
        }
    }

    @Override
    public boolean endBatchEdit() {
        synchronized (this) {
            boolean z = true;
            if (owner.mBatchEditNesting > 0) {
                owner.mBatchEditNesting--;
                if (owner.mBatchEditNesting == 0) {
                    owner.updateSelection();
                }
            } else {
                z = false;
            }
            return z;
        }
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        Log.d("EditableInputConnection", "clearMetaKeyStates()");
        Editable editable = getEditable();
        if (editable == null) {
            return false;
        }
        if (owner.mKeyListener != null) {
            try {
                owner.mKeyListener.clearMetaKeyState(mTextView, editable, states);
                return true;
            } catch (AbstractMethodError e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        int deletedBefore = 0;
        if (beforeLength + afterLength > 0) {
            // The flag is set even when no editable is found below.
            owner.mIsDeletedText = true;
        }
        Editable editable = getEditable();
        if (editable == null) {
            return false;
        }
        // Brackets both deletions so the selection is refreshed once, at endBatchEdit, if no outer
        // batch is open.
        beginBatchEdit();
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // The anchor can sit after the cursor, so both ends are put in ascending order.
        if (selectionStart > selectionEnd) {
            int tmp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = tmp;
        }
        // Both are -1 when no composing region exists, which skips the widening below.
        int composingSpanStart = getComposingSpanStart(editable);
        int composingSpanEnd = getComposingSpanEnd(editable);
        if (composingSpanStart > composingSpanEnd) {
            int tmp = composingSpanStart;
            composingSpanStart = composingSpanEnd;
            composingSpanEnd = tmp;
        }
        // The deleted range is measured around both the selection and the composing text
        if (composingSpanStart != -1 && composingSpanEnd != -1) {
            if (composingSpanStart < selectionStart) {
                selectionStart = composingSpanStart;
            }
            if (composingSpanEnd > selectionEnd) {
                selectionEnd = composingSpanEnd;
            }
        }
        if (beforeLength > 0) {
            int start = selectionStart - beforeLength;
            // Clamps the start so deleting more than the text before the range stops at the buffer
            // start.
            if (start < 0) {
                start = 0;
            }
            deletedBefore = selectionStart - start;
            // Spans are captured from the text object before the characters go away, and the
            // number of characters removed is kept alongside them.
            if (owner.mObjectText != null) {
                owner.mSurroundingTextSpan = owner.mObjectText.getTextSpan();
            } else {
                owner.mSurroundingTextSpan = null;
            }
            if (deletedBefore > 0 && owner.mSurroundingTextSpan != null) {
                owner.mPrevSurroundingTextLength = deletedBefore;
                // Only the spans starting at the cursor are kept
                ArrayList<SpenTextSpanBase> arrayList = new ArrayList<>();
                // Spans that do not start at the cursor are collected and then removed; null
                // entries are never collected, so they stay in the list.
                for (SpenTextSpanBase spenTextSpanBase : owner.mSurroundingTextSpan) {
                    if (spenTextSpanBase != null && spenTextSpanBase.getStart() != owner.getCursorPos()) {
                        arrayList.add(spenTextSpanBase);
                    }
                }
                owner.mSurroundingTextSpan.removeAll(arrayList);
            }
            editable.delete(start, selectionStart);
        }
        if (afterLength > 0) {
            // The text before the range has already shrunk by deletedBefore, so the range end
            // moves left by the same amount; the end is clamped to the buffer length.
            int start = selectionEnd - deletedBefore;
            int end = afterLength + start;
            int length = editable.length();
            if (end > length) {
                end = length;
            }
            editable.delete(start, end);
        }
        endBatchEdit();
        return true;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Handles are hidden and the commit flag is true only while the base class inserts text.
        // The method reports true whatever the base call returns.
        checkSelection();
        owner.mIsDeletedText = false;
        owner.mIsCommitText = true;
        super.commitText(text, newCursorPosition);
        owner.mIsCommitText = false;
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Same pattern as commitText, with the composing flag raised only during the base call.
        checkSelection();
        owner.mIsDeletedText = false;
        owner.mIsComposingText = true;
        super.setComposingText(text, newCursorPosition);
        owner.mIsComposingText = false;
        return true;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        if (mTextView == null) {
            return null;
        }
        ExtractedText extractedText = new ExtractedText();
        extractedText.flags = 0;
        extractedText.partialStartOffset = -1;
        extractedText.partialEndOffset = -1;
        extractedText.startOffset = 0;
        extractedText.text = "";
        extractedText.selectionStart = 0;
        extractedText.selectionEnd = 0;
        Editable editable = getEditable();
        String charSequence = editable.toString();
        if (charSequence.length() != 0) {
            extractedText.text = charSequence;
            extractedText.selectionStart = Selection.getSelectionStart(editable);
            extractedText.selectionEnd = Selection.getSelectionEnd(editable);
        }
        return extractedText;
    }

    /**
     * 8 is View.GONE, so handle buttons 0 and 2 disappear and the cursor is shown before input
     * changes the text.
     */
    private void checkSelection() {
        owner.mHandleButton[0].setVisibility(8);
        owner.mHandleButton[2].setVisibility(8);
        owner.mCursorVisible = true;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        if (mTextView == null) {
            return false;
        }
        ClipboardManager clipboardManager = (ClipboardManager) owner.getContext().getSystemService("clipboard");
        if (clipboardManager == null) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(owner.mEditable);
        int selectionEnd = Selection.getSelectionEnd(owner.mEditable);
        if (selectionStart > selectionEnd) {
            int i = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = i;
        }
        owner.mIsSelectByKey = true;
        switch (id) {
            case 16908319:
                return mTextView.selectAll();
            case 16908320:
                return mTextView.cut(clipboardManager, selectionStart, selectionEnd);
            case 16908321:
                return mTextView.copy(clipboardManager, selectionStart, selectionEnd);
            case 16908322:
                return mTextView.paste(clipboardManager, selectionStart, selectionEnd);
            default:
                return super.performContextMenuAction(id);
        }
    }
}
