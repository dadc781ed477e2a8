/*
 * Bridges the zoom animation to the painting view. Each animation step applies its focus point and
 * ratio through setZoom, and completion is passed to the view's listener when one is set.
 */
package com.samsung.android.sdk.pen.engineimpl.paintingview;

import com.samsung.android.sdk.pen.engineimpl.animation.SpenZoomAnimation;

class SpenPaintingViewImpl$OnZoomAnimationListener
  implements SpenZoomAnimation.Listener
{
  final SpenPaintingViewImpl paintingView;

  SpenPaintingViewImpl$OnZoomAnimationListener(SpenPaintingViewImpl paintingView)
  {
    this.paintingView = paintingView;
  }

  public void onChangeScale(float x, float y, float ratio)
  {
    this.paintingView.setZoom(x, y, ratio);
  }
  
  public void onCompleted()
  {
    if (this.paintingView.mImplListener != null) {
      this.paintingView.mImplListener.onCompleleZoomAnimation();
    }
  }
}
