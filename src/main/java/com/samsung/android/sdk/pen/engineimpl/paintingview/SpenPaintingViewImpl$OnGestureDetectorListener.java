/*
 * Adapts gesture-detector callbacks to the painting view. The detector may treat a movement as
 * scroll when the first pointer's tool type maps to action 1, or whenever more than one pointer is
 * down. Long presses go to the view's listener, and the tap, flick and fling callbacks are
 * declined by returning false.
 */
package com.samsung.android.sdk.pen.engineimpl.paintingview;

import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.engineimpl.gesture.SpenGestureDetector;

class SpenPaintingViewImpl$OnGestureDetectorListener
  implements SpenGestureDetector.Listener
{
  final SpenPaintingViewImpl paintingView;

  SpenPaintingViewImpl$OnGestureDetectorListener(SpenPaintingViewImpl paintingView)
  {
    this.paintingView = paintingView;
  }

  /**
   * Only pointer 0's tool type is checked. For example, one pointer whose tool maps to action 2
   * returns false, but adding a second pointer makes it true.
   */
  public boolean onCheckScrollCondition(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY)
  {
    // action 1 is scroll
    if ((this.paintingView.getToolTypeAction(currentEvent.getToolType(0)) == 1) || (currentEvent.getPointerCount() > 1)) {
      return true;
    }
    return false;
  }
  
  public boolean onDoubleTap(MotionEvent event)
  {
    return false;
  }
  
  public boolean onFlick(int direction)
  {
    return false;
  }
  
  public boolean onFling(MotionEvent startEvent, MotionEvent currentEvent, float velocityX, float velocityY)
  {
    return false;
  }
  
  public void onLongPress(MotionEvent event)
  {
    // With no listener set, the long press is dropped; nothing else here reacts to it.
    if (this.paintingView.mImplListener != null)
    {
      Log.d("SpenPaintingViewImpl", "mLongPressListener.onLongPressed");
      this.paintingView.mImplListener.onLongPressed(event);
    }
  }
  
  public boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }
  
  public void onZoomAnimationCompleted() {}
}
