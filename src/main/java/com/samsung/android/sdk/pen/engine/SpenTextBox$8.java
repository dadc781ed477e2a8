/*
 * Touch listener for the selection end handle, mirroring the start handle. Down records the
 * finger's offset from the end's cursor centre. Move shifts the selection end to the index under
 * the corrected point while keeping the start fixed. Up reapplies the selection in ascending order
 * and restarts the blink. The events are always consumed.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

class SpenTextBox$8
  implements View.OnTouchListener
{
  final SpenTextBox mTextBox;
  private final PointF mDownPoint = new PointF();
  /**
   * Last end index applied, so moves that resolve to the same character are skipped.
   */
  private int mLastEndIndex = 0;
  
  SpenTextBox$8(SpenTextBox textBox)
  {
    this.mTextBox = textBox;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    float[] point = this.mTextBox.getAbsolutePoint(event.getRawX(), event.getRawY());
    if (point != null)
    {
      int start = Selection.getSelectionStart(this.mTextBox.mEditable);
      int end = Selection.getSelectionEnd(this.mTextBox.mEditable);
      switch (event.getAction())
      {
      case 0:
      {
        ViewParent parent = view.getParent();
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(true);
        }
        // The handle is anchored to the current selection end, and its cursor rectangle gives the
        // offset below.
        this.mLastEndIndex = end;
        Rect rect = this.mTextBox.getCursorRect(end);
        if (rect != null)
        {
          if ((this.mTextBox.mContextMenu != null) && (this.mTextBox.mContextMenu.isShowing())) {
            this.mTextBox.mContextMenu.hide();
          }
          this.mDownPoint.set(rect.centerX() - point[0], rect.centerY() - point[1]);
          this.mTextBox.mBlink.stopBlink();
          this.mTextBox.mHighlightPathBogus = true;
        }
        break;
      }
      case 1:
        // Order the selection bounds before applying them
        if (start <= end)
        {
          int temp = end;
          end = start;
          start = temp;
        }
        // This passes (smaller, larger) after the swap: start 4 and end 9 become setSelection(4,
        // 9), and start 9 and end 4 stay setSelection(4, 9).
        this.mTextBox.setSelection(end, start, false, true);
        this.mTextBox.updateContextmenu();
        this.mTextBox.mBlink.startBlink();
        break;
      case 2:
      {
        float x = point[0] + this.mDownPoint.x;
        float y = point[1] + this.mDownPoint.y;
        int line = this.mTextBox.getLineForVertical(y);
        int index = this.mTextBox.getCursorIndex(line, x);
        // The end may be dragged before the start, so the length check uses the larger of start
        // and index, and an index equal to start is skipped to avoid an empty selection.
        if ((start != index) && (this.mLastEndIndex != index) && (this.mTextBox.mEditable != null)
            && (this.mTextBox.mEditable.length() >= (start < index ? index : start)))
        {
          // This may leave the editable's selection reversed (index below start) until up reorders
          // it.
          Selection.setSelection(this.mTextBox.mEditable, start, index);
          if (this.mTextBox.mObjectText != null)
          {
            this.mTextBox.mObjectText.setCursorPosition(index);
            this.mTextBox.updateSelection();
            this.mLastEndIndex = index;
            this.mDownPoint.set(this.mDownPoint.x, this.mDownPoint.y + this.mTextBox.checkForVerticalScroll(index));
            this.mTextBox.onDrawHandle();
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
