/*
 * Runnable that asks the input method service to show the soft keyboard for the text box's text
 * view, using flag 0.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.inputmethod.InputMethodManager;

class SpenTextBox$5
  implements Runnable
{
  final SpenTextBox mTextBox;
  
  SpenTextBox$5(SpenTextBox textBox)
  {
    this.mTextBox = textBox;
  }
  
  @Override
  public void run()
  {
    // Does nothing if the text view is gone by the time the runnable executes.
    if (this.mTextBox.mTextView != null) {
      ((InputMethodManager)this.mTextBox.getContext().getSystemService("input_method")).showSoftInput(this.mTextBox.mTextView, 0);
    }
  }
}
