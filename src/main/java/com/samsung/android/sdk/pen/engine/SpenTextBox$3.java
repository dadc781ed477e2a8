/*
 * Listens for a broadcast about the input method and hides the soft keyboard when the intent's
 * boolean extra "AxT9IME.isVisibleWindow" is true while the text box has no text view.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SpenTextBox$3
  extends BroadcastReceiver
{
  final SpenTextBox mTextBox;
  
  SpenTextBox$3(SpenTextBox textBox)
  {
    this.mTextBox = textBox;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (SpenTextBox.DBG) {
      Log.d("SpenTextBox", "onReceive() - input method changed receiver");
    }
    // The extra defaults to false when absent, so intents without it never trigger the hide.
    if ((intent.getBooleanExtra("AxT9IME.isVisibleWindow", false)) && (this.mTextBox.mTextView == null)) {
      this.mTextBox.hideSoftInput();
    }
  }
}
