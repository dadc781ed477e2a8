/*
 * Mirrors edits and spans from the text box's Android editable into its Spen text object, and
 * keeps the box's typing, cursor, scroll and accessibility state in step with them.
 * beforeTextChanged stops the cursor blink, marks the box as typing and, when accessibility is on,
 * snapshots the old text. onTextChanged uses that snapshot, applies the change to mObjectText as
 * an insert, replace or remove (holding back some deletions as a pending surrounding-text length),
 * then remeasures and refits. afterTextChanged restarts the blink. onSpanAdded and onSpanRemoved
 * turn underline and background color spans into Spen composing and background color spans and
 * remove them again by exact range.
 */
package com.samsung.android.sdk.pen.engine;

import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;
import com.samsung.android.sdk.pen.document.textspan.SpenBackgroundColorSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenComposingSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;

import java.util.ArrayList;
import java.util.Iterator;

class SpenTextBox$ChangeWatcher implements SpanWatcher, TextWatcher {
   /**
    * Text as it was before the current edit, filled only when accessibility is enabled;
    * onTextChanged hands it to the accessibility event and then clears it.
    */
   private CharSequence mBeforeText;
   final SpenTextBox this$0;

   SpenTextBox$ChangeWatcher(SpenTextBox box) {
      this.this$0 = box;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      this.this$0.hideCursorHandle();
      this.this$0.mBlink.stopBlink();
      this.this$0.mTyping.startInput();
      this.this$0.mIsTyping = true;
      this.this$0.initMeasureInfo();
      if(this.this$0.mAccessibilityManager.isEnabled()) {
         // toString takes a copy here, before the editable is changed, so the accessibility event
         // can report the old text.
         this.mBeforeText = s.toString();
      }

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      String text;
      // Labeled block: break updateDescription jumps to the tail after the block (content
      // description and delete-text popup); finishing the block does the same work and returns,
      // while the null-object and closed-exception paths return without it.
      updateDescription: {
         try {
            if(this.this$0.mAccessibilityManager.isEnabled() && (this.this$0.isFocused() || this.this$0.isSelected() && this.this$0.isShown())) {
               this.this$0.sendAccessibilityEventTypeViewTextChanged(this.mBeforeText, start, before, count);
               this.mBeforeText = null;
            }

            // With no Spen text object there is nothing to mirror, so the method returns before
            // the description update.
            if(this.this$0.mObjectText == null) {
               return;
            }

            recordLastText: {
               // After a key-shortcut edit outside undo/redo, the Spen text and cursor from before
               // this edit are kept as lastText and mPrevCurPos; resetting the flag makes this
               // apply to one edit only.
               if(!this.this$0.mIsUndoOrRedo && this.this$0.mIsChangedByKeyShortCut) {
                  this.this$0.lastText = this.this$0.mObjectText.getText();
                  this.this$0.mPrevCurPos = this.this$0.mObjectText.getCursorPosition();
                  this.this$0.mIsChangedByKeyShortCut = false;
               }

               // When a delete was recorded and this change inserts more than it removes, the
               // pre-edit text is saved again and the flag cleared; otherwise nothing more is
               // recorded.
               if(!this.this$0.recordedDelete || count <= before) {
                  break recordLastText;
               }

               this.this$0.lastText = this.this$0.mObjectText.getText();
               this.this$0.recordedDelete = false;
            }

            this.this$0.setCheckCursorOnScroll(true);
            // While the editable is being cleared the Spen text is left alone and only the tail
            // runs.
            if(this.this$0.mIsEditableClear) {
               break updateDescription;
            }

            if(this.this$0.mContextMenu != null && this.this$0.mContextMenu.isShowing()) {
               this.this$0.mContextMenu.hide();
            }

            // Characters this change added, e.g. s "hello world", start 6, count 5 gives "world";
            // empty for a pure deletion.
            String inserted = s.subSequence(start, start + count).toString();
            if(before == 0) {
               if(this.this$0.mSurroundingTextLength == 0) {
                  // A saved earlier surrounding deletion length that the insert can cover is
                  // replayed in parts: with a saved length of 3 and inserted "abcde", "abc" is
                  // inserted at the cursor, the saved spans are reattached, then "de" is inserted
                  // and the saved length reset.
                  if(this.this$0.mPrevSurroundingTextLength > 0 && this.this$0.mPrevSurroundingTextLength <= inserted.length()) {
                     this.this$0.mObjectText.insertTextAtCursor(inserted.substring(0, this.this$0.mPrevSurroundingTextLength));
                     if(this.this$0.mSurroundingTextSpan != null && !this.this$0.mSurroundingTextSpan.isEmpty()) {
                        Iterator<SpenTextSpanBase> spans = this.this$0.mSurroundingTextSpan.iterator();

                        while(spans.hasNext()) {
                           this.this$0.mObjectText.appendTextSpan(spans.next());
                        }

                        this.this$0.mSurroundingTextSpan = null;
                     }

                     if(this.this$0.mPrevSurroundingTextLength < inserted.length()) {
                        this.this$0.mObjectText.insertTextAtCursor(inserted.substring(this.this$0.mPrevSurroundingTextLength));
                     }

                     this.this$0.mPrevSurroundingTextLength = 0;
                  } else {
                     // Plain insertion at the editable's start index when nothing is pending.
                     this.this$0.mObjectText.insertText(inserted, start);
                  }
               } else {
                  // A pending deletion of mSurroundingTextLength characters is applied now as one
                  // replacement at start, then the pending count is reset.
                  this.this$0.mObjectText.replaceText(inserted, start, this.this$0.mSurroundingTextLength);
                  this.this$0.mSurroundingTextLength = 0;
               }
            } else {
               if(this.this$0.mObjectText.getText() == null) {
                  return;
               }

               // A non-empty replacement replaces the removed count, or the pending surrounding
               // count when one is pending, which is then reset.
               if(inserted.length() > 0) {
                  if(this.this$0.mSurroundingTextLength == 0) {
                     this.this$0.mObjectText.replaceText(inserted, start, before);
                  } else {
                     this.this$0.mObjectText.replaceText(inserted, start, this.this$0.mSurroundingTextLength);
                     this.this$0.mSurroundingTextLength = 0;
                  }
               } else if(!this.this$0.mIsCommitText && !this.this$0.mIsComposingText && !this.this$0.mIsDeletedText && !this.this$0.mIsSetEmptyText) {
                  this.this$0.mSurroundingTextLength = this.this$0.mSurroundingTextLength + before;
               } else {
                  // A flagged deletion is removed from the Spen text at once, the editable is
                  // resynced and the cursor made visible.
                  this.this$0.mObjectText.removeText(start, before);
                  this.this$0.updateEditable();
                  if(!this.this$0.mCursorVisible) {
                     this.this$0.mCursorVisible = true;
                  }
               }
            }

            // Selection is refreshed only when characters were added.
            if(count != 0) {
               this.this$0.updateSelection();
            }

            // Undo and redo skip the cursor tracking, measuring and scrolling below.
            if(this.this$0.mIsUndoOrRedo) {
               break updateDescription;
            }

            this.this$0.mAfterCurPos = Selection.getSelectionEnd(this.this$0.mEditable);
            this.this$0.measureText(start);
            // Regular edits scroll through mFitScroll; deletions and view mode use the box's own
            // fit instead.
            if(!this.this$0.mIsDeletedText && !this.this$0.mIsViewMode) {
               this.this$0.mFitScroll.fit(true, true);
            } else {
               this.this$0.fit(true, true);
            }
         } catch (SpenAlreadyClosedException e) {
            e.printStackTrace();
            return;
         }

         text = this.this$0.mObjectText.getText();
         String description;
         if(text == null) {
            description = "";
         } else {
            description = text;
         }

         // Accessibility description is the Spen text after the prefix, or the prefix alone when
         // the text is null.
         this.this$0.setContentDescription("TextBox " + description);
         // While Google voice input is the default IME, offer the delete-text popup for the dictated range
         if("com.google.android.googlequicksearchbox/com.google.android.voicesearch.ime.VoiceInputMethodService".equals(Settings.Secure.getString(this.this$0.mContext.getContentResolver(), "default_input_method"))) {
            // The popup is given the inserted range from start to start + count and shown at the
            // rectangle of the current Spen cursor.
            this.this$0.mDeleteTextPopup.setStartIndexInput(start);
            this.this$0.mDeleteTextPopup.setEndIndexInput(start + count);
            SpenTextBox box = this.this$0;
            int cursorPos = this.this$0.mObjectText.getCursorPosition();
            this.this$0.mDeleteTextPopup.show(box.getRelativeCursorRect(cursorPos));
         } else {
            this.this$0.mDeleteTextPopup.hide();
         }

         return;
      }

      // Reached only through break updateDescription; does the same description and popup handling
      // as the end of the block.
      SpenTextBox box = this.this$0;
      text = this.this$0.mObjectText.getText();
      String description;
      if(text == null) {
         description = "";
      } else {
         description = text;
      }

      box.setContentDescription("TextBox " + description);
      if("com.google.android.googlequicksearchbox/com.google.android.voicesearch.ime.VoiceInputMethodService".equals(Settings.Secure.getString(this.this$0.mContext.getContentResolver(), "default_input_method"))) {
         this.this$0.mDeleteTextPopup.setStartIndexInput(start);
         this.this$0.mDeleteTextPopup.setEndIndexInput(start + count);
         SpenTextBox textBox = this.this$0;
         int cursorPos = this.this$0.mObjectText.getCursorPosition();
         this.this$0.mDeleteTextPopup.show(textBox.getRelativeCursorRect(cursorPos));
      } else {
         this.this$0.mDeleteTextPopup.hide();
      }
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // Blink stopped in beforeTextChanged resumes once the edit is complete.
      this.this$0.mBlink.startBlink();
   }

   @Override
   public void onSpanAdded(Spannable text, Object what, int start, int end) {
      // Spans are mirrored only while both the editable and the Spen text exist.
      if(what != null && this.this$0.mEditable != null && this.this$0.mObjectText != null) {
         Log.i("SpenTextBox", "onSpanAdded() " + what.getClass().getSimpleName() + " start : " + start + ", end : " + end);
         if(what instanceof UnderlineSpan) {
            // Underline span becomes a Spen composing span over the same range with composing
            // style on, then text is remeasured from start and scrolled into view.
            SpenComposingSpan composingSpan = new SpenComposingSpan();
            composingSpan.setPosition(start, end);
            composingSpan.setExpansion(2);
            composingSpan.setComposingStyleEnabled(true);
            this.this$0.mObjectText.appendTextSpan(composingSpan);
            this.this$0.measureText(start);
            this.this$0.mFitScroll.fit(false, true);
         } else if(what instanceof BackgroundColorSpan) {
            // Background color span is copied with the same color and range.
            SpenBackgroundColorSpan colorSpan = new SpenBackgroundColorSpan();
            int color = ((BackgroundColorSpan)what).getBackgroundColor();
            colorSpan.setColor(color);
            colorSpan.setPosition(start, end);
            this.this$0.mObjectText.appendTextSpan(colorSpan);
            this.this$0.measureText(start);
            this.this$0.mFitScroll.fit(false, true);
         }
      }

   }

   @Override
   public void onSpanChanged(Spannable text, Object what, int oldStart, int oldEnd, int newStart, int newEnd) {}

   @Override
   public void onSpanRemoved(Spannable text, Object what, int start, int end) {
      if(what != null && this.this$0.mObjectText != null) {
         Log.d("SpenTextBox", "onSpanRemoved() " + what.getClass().getSimpleName() + " start : " + start + ", end : " + end);
         // Span type of the matching Spen span: 16 for composing, 15 for background color
         int spanType = 0;
         // Only underline and background color spans map to a Spen type; other spans leave
         // spanType 0 and are ignored.
         if(what instanceof UnderlineSpan) {
            spanType = 16;
         } else if(what instanceof BackgroundColorSpan) {
            spanType = 15;
         }

         if(spanType != 0) {
            // Of the Spen spans found for the range, only those of the matching type with exactly
            // the same start and end are removed, so same-type spans over other ranges stay.
            ArrayList<SpenTextSpanBase> spans = this.this$0.mObjectText.findTextSpan(start, end);
            if(spans != null && spans.size() > 0) {
               Iterator<SpenTextSpanBase> iterator = spans.iterator();

               while(iterator.hasNext()) {
                  SpenTextSpanBase span = iterator.next();
                  if(spanType == span.getType() && span.getStart() == start && span.getEnd() == end) {
                     Log.d("SpenTextBox", "onSpanRemoved() find!!");
                     this.this$0.mObjectText.removeTextSpan(span);
                  }
               }
            }

            // Remeasure and scroll run for any mapped span type, even when no Spen span matched.
            this.this$0.measureText(start);
            this.this$0.mFitScroll.fit(false, true);
         }
      }

   }
}
