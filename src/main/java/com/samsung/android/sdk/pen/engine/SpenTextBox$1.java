/*
 * Updates the text box's hover state and pointer icon as a pen hovers over it. While a direct pen
 * input view exists, hover enter and exit stamp mHoverEnterTime and set mIsHovered, and exit may
 * hide the view. Any hover move or enter at least 300 ms after the last stamp shows the view. A
 * second block picks the hover pointer icon, but only when a hover pointer exists and tooltip mode
 * is on. The choice depends on whether touch is enabled, the static hover-cursor switch and
 * whether the point lies outside the text bounds.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenHoverPointerIconWrapper;

class SpenTextBox$1
  implements View.OnHoverListener
{
  final SpenTextBox mTextBox;
  
  SpenTextBox$1(SpenTextBox textBox)
  {
    this.mTextBox = textBox;
  }
  
  // Hover actions: 7 = move, 9 = enter, 10 = exit
  @Override
  public boolean onHover(View view, MotionEvent event)
  {
    // Stays true whenever the icon block below runs, even if no icon changes. It becomes false
    // only when there is no hover pointer or tooltip mode is off, whatever the input-view block
    // did.
    boolean handled = true;
    if (this.mTextBox.mDirectPenInputView != null)
    {
      int action = event.getAction();
      if (action == 9)
      {
        // Enter restarts the 300 ms count, so the elapsed time on this same event is about zero.
        // The view is normally shown by a later hover move.
        this.mTextBox.mHoverEnterTime = SystemClock.uptimeMillis();
        this.mTextBox.mIsHovered = true;
      }
      else if (action == 10)
      {
        this.mTextBox.mHoverEnterTime = SystemClock.uptimeMillis();
        this.mTextBox.mIsHovered = false;
        // The view stays open while mIsHoveredInputView is set; otherwise it is hidden and both
        // touched-down flags are cleared.
        if (!this.mTextBox.mIsHoveredInputView)
        {
          this.mTextBox.mDirectPenInputView.hide();
          this.mTextBox.mIsTouchedDownInputView = false;
          this.mTextBox.mIsTouchedDown = false;
        }
      }
      // Show the direct pen input view once the pen has hovered long enough
      if (((action == 7) || (action == 9)) && (SystemClock.uptimeMillis() - this.mTextBox.mHoverEnterTime >= 300L)) {
        this.mTextBox.mDirectPenInputView.show();
      }
    }
    if ((this.mTextBox.mHoverPointer != null) && (this.mTextBox.mIsToolTip))
    {
      // With touch disabled, enter asks the action listener for an icon and uses the default icon
      // when it returns null. Every action is then forwarded to the hover pointer.
      if (!this.mTextBox.mTouchEnable)
      {
        if (event.getAction() == 9)
        {
          this.mTextBox.mHoveringIconColorPicker = this.mTextBox.mTextBoxActionListener.onRequestHoveringImage();
          if (this.mTextBox.mHoveringIconColorPicker != null)
          {
            this.mTextBox.mHoverPointer.setPointerDrawable(this.mTextBox.mHoveringIconColorPicker);
            this.mTextBox.mHoverPointer.setPenHoverPoint(null);
          }
          else
          {
            this.mTextBox.mHoverPointer.setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_DEFAULT);
          }
        }
        else if (event.getAction() == 10)
        {
          this.mTextBox.mHoverPointer.setPointerDrawable(null);
          this.mTextBox.mHoverPointer.setPenHoverPoint(null);
          this.mTextBox.mHoverPointer.setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_DEFAULT);
        }
        else
        {
          // Moves and other actions switch to the custom icon only when it is not already active,
          // so repeated moves do not reset it.
          if (SpenHoverPointerIconWrapper.getIconType() != SpenHoverPointerIconWrapper.HOVERING_SPENICON_CUSTOM) {
            this.mTextBox.mHoverPointer.setCustomHoveringSpenIcon();
          }
        }
        this.mTextBox.mHoverPointer.onHoverEvent(event);
      }
      else if (SpenTextBox.mHoverCursorEnable)
      {
        // Outside the text bounds the pointer shows the move icon; inside it shows the text cursor
        // icon.
        if (this.mTextBox.isPointOutsideTextBound(event.getX(), event.getY()))
        {
          // Built once, at mHoveringIconSize square and turned by the text object's rotation, then
          // cached until a non-move action clears it.
          if (this.mTextBox.mDrawableHoveringIconMove == null) {
            this.mTextBox.mDrawableHoveringIconMove = SPenUtilImage.resizeImage(this.mTextBox.mContext, "pen_basic_ic_moving_mtrl", this.mTextBox.mHoveringIconSize, this.mTextBox.mHoveringIconSize, this.mTextBox.mObjectText.getRotation());
          }
          if ((event.getAction() == 9) || (event.getAction() == 7))
          {
            // The identity check skips re-setting the icon on every move while the same cached
            // drawable is already shown.
            if (this.mTextBox.mDrawableHoveringIconMove != this.mTextBox.mHoverPointer.getPointerDrawable()) {
              this.mTextBox.mHoverPointer.setCustomHoveringSpenIcon(this.mTextBox.mDrawableHoveringIconMove, this.mTextBox.mPointHoveringIconSize);
            }
          }
          else
          {
            // Exit and any other action drop the cached drawable, so the next enter outside the
            // bounds rebuilds it with the rotation current at that time.
            this.mTextBox.mDrawableHoveringIconMove = null;
            this.mTextBox.mHoverPointer.setPointerDrawable(null);
            this.mTextBox.mHoverPointer.setPenHoverPoint(null);
            this.mTextBox.mHoverPointer.setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_DEFAULT);
          }
        }
        else if ((event.getAction() == 9) || (event.getAction() == 7))
        {
          if (SpenHoverPointerIconWrapper.getIconType() != SpenHoverPointerIconWrapper.HOVERING_SPENICON_CURSOR) {
            this.mTextBox.mHoverPointer.setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_CURSOR);
          }
        }
        else
        {
          this.mTextBox.mDrawableHoveringIconMove = null;
          this.mTextBox.mHoverPointer.setPointerDrawable(null);
          this.mTextBox.mHoverPointer.setPenHoverPoint(null);
          this.mTextBox.mHoverPointer.setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_DEFAULT);
        }
      }
      else if (event.getAction() == 9)
      {
        this.mTextBox.mHoverPointer.setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_CURSOR);
      }
      else if (event.getAction() == 10)
      {
        this.mTextBox.mHoverPointer.setPointerDrawable(null);
        this.mTextBox.mHoverPointer.setPenHoverPoint(null);
        this.mTextBox.mHoverPointer.setHoveringSpenIcon(SpenHoverPointerIconWrapper.HOVERING_SPENICON_DEFAULT);
      }
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
