/*
 * Touch listener for the single cursor handle. Each event with a valid point first calls
 * showCursorHandle. Down records the cursor position and the finger's offset from the cursor
 * centre, and stops the blink. Move places the cursor at the index under the corrected point. Up
 * applies the final position and restarts the blink. mCursorPosChanged records whether any move
 * actually changed the position between down and up.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

class SpenTextBox$7
  implements View.OnTouchListener
{
  final SpenTextBox mTextBox;
  private final PointF mDownPoint = new PointF();
  /**
   * Cursor index at down, then at each applied move; moves to the same index are ignored.
   */
  private int mLastCursorPos = 0;
  /**
   * Reset only when down finds a cursor rectangle, so a down without one keeps the previous value.
   */
  private boolean mCursorPosChanged = false;
  
  SpenTextBox$7(SpenTextBox textBox)
  {
    this.mTextBox = textBox;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    float[] point = this.mTextBox.getAbsolutePoint(event.getRawX(), event.getRawY());
    if (point != null)
    {
      this.mTextBox.showCursorHandle();
      switch (event.getAction())
      {
      case 0:
      {
        ViewParent parent = view.getParent();
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(true);
        }
        if (this.mTextBox.mObjectText != null)
        {
          int cursorPos = this.mTextBox.mObjectText.getCursorPosition();
          this.mLastCursorPos = cursorPos;
          Rect rect = this.mTextBox.getCursorRect(cursorPos);
          if (rect != null)
          {
            RectF cursorRect = new RectF(rect);
            // Same offset idea as the selection handles: cursor centre minus touch point, added
            // back on each move.
            this.mDownPoint.set(cursorRect.centerX() - point[0], cursorRect.centerY() - point[1]);
            this.mTextBox.mBlink.stopBlink();
            this.mTextBox.mHighlightPathBogus = true;
            this.mCursorPosChanged = false;
          }
        }
        break;
      }
      case 1:
        if (this.mTextBox.mObjectText != null)
        {
          // A tap that never moved the cursor still reports onSelectionChanged with both ends at
          // the cursor position, but only while an action listener is set.
          if ((!this.mCursorPosChanged) && (this.mTextBox.mTextBoxActionListener != null)) {
            this.mTextBox.onSelectionChanged(this.mTextBox.mObjectText.getCursorPosition(), this.mTextBox.mObjectText.getCursorPosition());
          }
          this.mTextBox.setSelection(this.mTextBox.mObjectText.getCursorPosition(), false);
          this.mTextBox.mBlink.startBlink();
        }
        break;
      case 2:
      {
        float x = point[0] + this.mDownPoint.x;
        float y = point[1] + this.mDownPoint.y;
        int line = this.mTextBox.getLineForVertical(y);
        int index = this.mTextBox.getCursorIndex(line, x);
        // The index must differ from the last one and not exceed the text length, so an index
        // equal to the length, meaning the cursor at the end, is allowed.
        if ((this.mLastCursorPos != index) && (this.mTextBox.mEditable != null) && (this.mTextBox.mEditable.length() >= index))
        {
          Selection.setSelection(this.mTextBox.mEditable, index);
          if (this.mTextBox.mObjectText != null)
          {
            this.mTextBox.mObjectText.setCursorPosition(index);
            this.mTextBox.updateSelection();
            // The vertical offset grows by the value from checkForVerticalScroll to follow any
            // scroll it performs.
            this.mDownPoint.set(this.mDownPoint.x, this.mDownPoint.y + this.mTextBox.checkForVerticalScroll(index));
            this.mLastCursorPos = index;
            this.mCursorPosChanged = true;
            this.mTextBox.onDrawHandle();
            // Unlike the selection handles, this path also invalidates the view after redrawing
            // the handle.
            this.mTextBox.invalidate();
          }
        }
        break;
      }
      default:
        break;
      }
    }
    return true;
  }
}
