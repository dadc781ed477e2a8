/*
 * Mirrors each change made to the WritingTextBox's Editable into its SpenObjectShape, then
 * refreshes the native text view and, under one input method, the delete popup. Only onTextChanged
 * does work; the other SpanWatcher and TextWatcher callbacks are empty. Whether a deletion is
 * applied at once or held back depends on flags that EditableInputConnection and WritingTextBox
 * set around their own edits. Held-back lengths are kept in the box's mSurroundingTextLength until
 * the next insertion uses them up.
 */
package com.samsung.android.sdk.composer.holder;

import android.graphics.RectF;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

class ChangeWatcher implements SpanWatcher, TextWatcher {
    /**
     * Shared box whose flags and pending lengths drive every decision here; the watcher keeps no
     * state of its own.
     */
    final WritingTextBox textBox;
    
    ChangeWatcher(WritingTextBox box) {
        this.textBox = box;
    }
    
    public void onSpanChanged(Spannable buf, Object what, int s, int e, int st, int en) {
    }

    public void onSpanAdded(Spannable buf, Object what, int s, int e) {
    }

    public void onSpanRemoved(Spannable buf, Object what, int s, int e) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (this.textBox.mObjectText == null) {
                return;
            }
            // Text that replaced the changed range; it is empty for a pure deletion.
            String strNew = s.subSequence(start, start + count).toString();
            if (before != 0) {
                if (this.textBox.mObjectText.getText() == null) {
                    return;
                }
                if (strNew.length() <= 0) {
                    // A deletion made while a commit, composing, delete or empty-text flag is set
                    // is removed from the shape at once, and updateEditable then copies the shape
                    // back so both texts agree.
                    if (this.textBox.mIsCommitText || this.textBox.mIsComposingText || this.textBox.mIsDeletedText || this.textBox.mIsSetEmptyText) {
                        this.textBox.mObjectText.removeText(start, before);
                        this.textBox.updateEditable();
                    } else {
                        WritingTextBox writingTextBox = this.textBox;
                        // Any other deletion is only counted so that the next insertion replaces
                        // it in one step: deleting 3 chars and then typing "ab" at 5 becomes
                        // replaceText("ab", 5, 3).
                        writingTextBox.mSurroundingTextLength += before;
                    }
                } else if (this.textBox.mSurroundingTextLength == 0) {
                    this.textBox.mObjectText.replaceText(strNew, start, before);
                } else {
                    // A replacement that follows held-back deletions overwrites the accumulated
                    // length instead of before, and the counter is cleared so it is used once.
                    this.textBox.mObjectText.replaceText(strNew, start, this.textBox.mSurroundingTextLength);
                    this.textBox.mSurroundingTextLength = 0;
                }
            } else if (this.textBox.mSurroundingTextLength != 0) {
                this.textBox.mObjectText.replaceText(strNew, start, this.textBox.mSurroundingTextLength);
                this.textBox.mSurroundingTextLength = 0;
            } else if (this.textBox.mPrevSurroundingTextLength <= 0 || this.textBox.mPrevSurroundingTextLength > strNew.length()) {
                this.textBox.mObjectText.insertTextAtCursor(strNew);
            } else {
                this.textBox.mObjectText.insertTextAtCursor(strNew.substring(0, this.textBox.mPrevSurroundingTextLength));
                if (this.textBox.mPrevSurroundingTextLength < strNew.length()) {
                    this.textBox.mObjectText.insertTextAtCursor(strNew.substring(this.textBox.mPrevSurroundingTextLength));
                }
                this.textBox.mPrevSurroundingTextLength = 0;
            }
            // Only changes that added text report a new selection to the input method.
            if (count != 0) {
                this.textBox.updateSelection();
            }
            if (this.textBox.mNativeTextView != 0) {
                WritingTextBox.Native_update(this.textBox.mNativeTextView);
            }
        } catch (SpenAlreadyClosedException e) {
            e.printStackTrace();
        }
        // The delete popup is only offered while the voice input method is the default IME
        String INPUT_METHOD_ID = Settings.Secure.getString(this.textBox.getContext().getContentResolver(), "default_input_method");
        // The popup is given the range just inserted, start to start plus count, and shown at the
        // cursor rectangle from native code; this part still runs after a
        // SpenAlreadyClosedException.
        if (this.textBox.mNativeTextView != 0 && "com.google.android.googlequicksearchbox/com.google.android.voicesearch.ime.VoiceInputMethodService".equals(INPUT_METHOD_ID)) {
            if (this.textBox.mDeleteTextPopup != null) {
                this.textBox.mDeleteTextPopup.setStartIndexInput(start);
                this.textBox.mDeleteTextPopup.setEndIndexInput(start + count);
                if (this.textBox.mNativeTextView != 0) {
                    RectF rect = new RectF();
                    if (WritingTextBox.Native_getRelativeCursorRect(this.textBox.mNativeTextView, rect) && !rect.isEmpty()) {
                        Log.d("WritingTextBox", "start = " + start + "  after = " + count + "   rect = " + rect);
                        this.textBox.mDeleteTextPopup.show(rect);
                    }
                }
            }
        } else if (this.textBox.mDeleteTextPopup != null) {
            this.textBox.mDeleteTextPopup.hide();
        }
    }

    public void afterTextChanged(Editable e) {
    }
}
