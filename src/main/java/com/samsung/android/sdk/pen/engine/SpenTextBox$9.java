/*
 * Animation listener that hides a visible context menu when an animation starts. When the
 * animation ends it marks the menu dirty and calls updateContextmenu, but only if the menu had
 * been showing at the start.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.animation.Animation;

class SpenTextBox$9
  implements Animation.AnimationListener
{
  final SpenTextBox mTextBox;
  /**
   * Set only when onAnimationStart hid a showing menu, and cleared once onAnimationEnd has handled
   * it.
   */
  private boolean delayCallback = false;
  
  SpenTextBox$9(SpenTextBox textBox)
  {
    this.mTextBox = textBox;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    if (this.delayCallback)
    {
      this.mTextBox.mContextMenu.setDirty();
      this.mTextBox.updateContextmenu();
      this.delayCallback = false;
    }
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation)
  {
    if (this.mTextBox.mContextMenu.isShowing())
    {
      this.mTextBox.mContextMenu.hide();
      this.delayCallback = true;
    }
  }
}
