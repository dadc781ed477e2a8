/*
 * Collapses a non-empty selection to a cursor when the context menu closes, keeping the larger
 * selection bound.
 */
package com.samsung.android.sdk.pen.engine;

import android.text.Selection;

class SpenTextBox$4
  implements SpenContextMenu$CloseListener
{
  final SpenTextBox mTextBox;
  
  SpenTextBox$4(SpenTextBox textBox)
  {
    this.mTextBox = textBox;
  }
  
  @Override
  public void onClose()
  {
    int start = Selection.getSelectionStart(this.mTextBox.mEditable);
    int end = Selection.getSelectionEnd(this.mTextBox.mEditable);
    // An empty selection is left as is. For start 3 and end 7 the cursor goes to 7, and for start
    // 7 and end 3 it stays at 7.
    if (start != end)
    {
      // Collapse the selection to its larger end
      if (start <= end) {
        start = end;
      }
      // Out-of-range positions, such as -1 when there is no selection, are ignored rather than
      // passed to setCursorPos.
      if ((start >= 0) && (start <= this.mTextBox.mTextView.getTextLength())) {
        this.mTextBox.setCursorPos(start);
      }
    }
  }
}
