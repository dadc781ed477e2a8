/*
 * Input connection that lets the soft keyboard edit the WritingTextBox's Editable, which
 * ChangeWatcher then mirrors into the shape. Commit, composing and delete calls set the box's
 * flags around the edit so the watcher knows how to forward the change. Batch-edit depth lives on
 * the box, so updateSelection stays silent until the outermost batch ends. Extracted text always
 * carries the whole text.
 */
package com.samsung.android.sdk.composer.holder;

import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

class EditableInputConnection extends BaseInputConnection {
    final WritingTextBox textBox;
    /**
     * The view cast to WritingTextBox, handed to the key listener and checked in getExtractedText.
     */
    private final WritingTextBox mTextView;

    public EditableInputConnection(WritingTextBox textview, View view) {
        super(view, true);
        this.textBox = textview;
        this.mTextView = (WritingTextBox) view;
    }

    public Editable getEditable() {
        // Null until the box has built its Editable; clearMetaKeyStates and deleteSurroundingText
        // check for that.
        return this.textBox.mEditable;
    }

    public int getBatchEditNesting() {
        int i;
        synchronized (this) {
            i = this.textBox.mBatchEditNesting;
        }
        return i;
    }

    public boolean beginBatchEdit() {
        boolean z;
        synchronized (this) {
            // A negative depth refuses new batches. The lock is this connection, not the box.
            if (this.textBox.mBatchEditNesting >= 0) {
                WritingTextBox writingTextBox = this.textBox;
                writingTextBox.mBatchEditNesting++;
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    public boolean endBatchEdit() {
        boolean z;
        synchronized (this) {
            if (this.textBox.mBatchEditNesting >= 0) {
                WritingTextBox writingTextBox = this.textBox;
                writingTextBox.mBatchEditNesting--;
                // Returning to zero triggers the one deferred selection update for the whole
                // batch.
                if (this.textBox.mBatchEditNesting == 0) {
                    this.textBox.updateSelection();
                }
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    public boolean clearMetaKeyStates(int states) {
        Log.d("EditableInputConnection", "clearMetaKeyStates()");
        Editable content = getEditable();
        if (content == null) {
            return false;
        }
        if (this.textBox.mKeyListener != null) {
            try {
                // AbstractMethodError is caught for key listener classes that do not implement
                // this method.
                this.textBox.mKeyListener.clearMetaKeyState(this.mTextView, content, states);
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        int deleted = 0;
        if (beforeLength + afterLength > 0) {
            // Set before editing so that ChangeWatcher removes the deleted text from the shape
            // immediately; it stays set until a commit or composing call clears it.
            this.textBox.mIsDeletedText = true;
        }
        Editable content = getEditable();
        boolean result = false;
        if (content != null) {
            // The batch brackets both deletes so that only one selection update follows them.
            beginBatchEdit();
            int a = Selection.getSelectionStart(content);
            int b = Selection.getSelectionEnd(content);
            if (a > b) {
                int tmp = a;
                a = b;
                b = tmp;
            }
            int ca = getComposingSpanStart(content);
            int cb = getComposingSpanEnd(content);
            if (cb < ca) {
                int tmp = cb;
                cb = ca;
                ca = tmp;
            }
            // Widen the range to cover the composing span as well
            int tmpStart = a;
            int tmpEnd = b;
            if (!(cb == -1 || ca == -1)) {
                if (ca < a) {
                    tmpStart = ca;
                }
                if (cb > b) {
                    tmpEnd = cb;
                }
            }
            // Example: cursor at 5, composing span 3..7, before 2, after 1 gives tmpStart 3 and
            // tmpEnd 7, so characters 1..3 go first and deleted becomes 2.
            if (beforeLength > 0) {
                int delStart = tmpStart - beforeLength;
                if (delStart < 0) {
                    delStart = 0;
                }
                deleted = tmpStart - delStart;
                content.delete(delStart, tmpStart);
            }
            if (afterLength > 0) {
                // The first delete moved the end left by deleted, so the after range starts at 7 -
                // 2 = 5 and 5..6 is removed; both ranges are clamped to the text bounds.
                int delStart = tmpEnd - deleted;
                int delEnd = delStart + afterLength;
                if (delEnd > content.length()) {
                    delEnd = content.length();
                }
                content.delete(delStart, delEnd);
            }
            result = true;
            endBatchEdit();
        }
        return result;
    }

    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Clearing the delete flag and raising the commit flag for the base call lets
        // ChangeWatcher apply any removal of composing text at once.
        this.textBox.mIsDeletedText = false;
        this.textBox.mIsCommitText = true;
        super.commitText(text, newCursorPosition);
        this.textBox.mIsCommitText = false;
        return true;
    }

    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Same flag pattern as commitText, so replaced composing text is removed from the shape
        // immediately.
        this.textBox.mIsDeletedText = false;
        this.textBox.mIsComposingText = true;
        super.setComposingText(text, newCursorPosition);
        this.textBox.mIsComposingText = false;
        return true;
    }

    /**
     * Returns null only when no view is held. An empty Editable reports "" with selection 0..0,
     * and partial offsets of -1 mean the full text is sent each time.
     */
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        ExtractedText et = null;
        if (this.mTextView != null) {
            et = new ExtractedText();
            et.flags = 0;
            et.partialStartOffset = -1;
            et.partialEndOffset = -1;
            et.startOffset = 0;
            et.text = "";
            et.selectionStart = 0;
            et.selectionEnd = 0;
            Editable edit = getEditable();
            String t = edit.toString();
            if (t.length() != 0) {
                et.text = t;
                et.selectionStart = Selection.getSelectionStart(edit);
                et.selectionEnd = Selection.getSelectionEnd(edit);
            }
        }
        return et;
    }

    public boolean performContextMenuAction(int id) {
        return super.performContextMenuAction(id);
    }
}
