/*
 * Receives the wet-dry stroke handler's commit callback and commits the pending native stroke. It
 * skips the commit when the native object is released or no painting document is set.
 */
package com.samsung.android.sdk.pen.engineimpl.paintingview;

import com.samsung.android.sdk.pen.engineimpl.handler.SpenWetdryStrokeHandler;

class SpenPaintingViewImpl$OnWetdryStrokeHandlerListener
  implements SpenWetdryStrokeHandler.Listener
{
  final SpenPaintingViewImpl paintingView;

  SpenPaintingViewImpl$OnWetdryStrokeHandlerListener(SpenPaintingViewImpl paintingView)
  {
    this.paintingView = paintingView;
  }

  public void onCommit()
  {
    // A zero handle means close or onDetachedFromWindow already ran.
    if ((this.paintingView.nativePainting == 0L) || (this.paintingView.mPaintingDoc == null)) {
      return;
    }
    SpenPaintingViewImpl.Native_commitStroke(this.paintingView.nativePainting);
  }
}
