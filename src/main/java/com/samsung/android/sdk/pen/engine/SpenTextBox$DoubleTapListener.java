/*
 * Handles double taps on a SpenTextBox: outside view mode it places the cursor or selects text at
 * the tap, then records the resulting selection as the anchor for drag selection. Single-tap
 * confirmation and in-gesture events are left unhandled.
 */
package com.samsung.android.sdk.pen.engine;

import android.text.Selection;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.util.SpenEngineUtil;

class SpenTextBox$DoubleTapListener implements GestureDetector.OnDoubleTapListener {
   final SpenTextBox this$0;

   SpenTextBox$DoubleTapListener(SpenTextBox box) {
      this.this$0 = box;
   }

   @Override
   public boolean onDoubleTap(MotionEvent event) {
      // View mode, and disabled double-tap selection outside desktop mode, consume the tap with no
      // change.
      if(!this.this$0.mIsViewMode) {
         if(this.this$0.mDisableDoubleTapTextSelection && !SpenEngineUtil.isDesktopMode(this.this$0.mContext)) {
            return true;
         } else {
            // While typing, text is remeasured before the tap is mapped to a position.
            if(this.this$0.mIsTyping) {
               this.this$0.measureText();
            }

            this.this$0.mIsSelectByKey = false;
            // With no lines, selection collapses to index 0 and the cursor handle is shown.
            if(this.this$0.mLineCount > 0) {
               if(this.this$0.mSelectionDisable) {
                  this.this$0.setCursorPos(event.getX(), event.getY());
               } else {
                  this.this$0.setSelection(event.getX(), event.getY());
               }
            } else {
               if(this.this$0.mSelectionDisable) {
                  this.this$0.setCursorPos(event.getX(), event.getY());
               } else {
                  if(this.this$0.mTextBoxActionListener != null) {
                     this.this$0.onSelectionChanged(0, 0);
                  }

                  this.this$0.setSelection(0, false);
               }

               this.this$0.showCursorHandle();
            }

            // Selection bounds become the drag-selection anchor, and mIsMouseGestureHandle marks
            // the gesture as handled.
            this.this$0.mDragSelectionStartIndex = Selection.getSelectionStart(this.this$0.mEditable);
            this.this$0.mDragSelectionEndIndex = Selection.getSelectionEnd(this.this$0.mEditable);
            this.this$0.mIsMouseGestureHandle = true;
            return true;
         }
      } else {
         return true;
      }
   }

   @Override
   public boolean onDoubleTapEvent(MotionEvent event) {
      return false;
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent event) {
      return false;
   }
}
