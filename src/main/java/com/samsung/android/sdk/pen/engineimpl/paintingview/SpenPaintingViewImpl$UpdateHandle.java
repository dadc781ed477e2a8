/*
 * Handler bound to the painting view. On a message whose what is HANDLE_UPDATE (1), it forces a
 * native redraw through Native_updateForce unless the native handle is already zero; other message
 * codes are ignored.
 */
package com.samsung.android.sdk.pen.engineimpl.paintingview;

import android.os.Handler;
import android.os.Message;

class SpenPaintingViewImpl$UpdateHandle
  extends Handler
{
  public static final int HANDLE_UPDATE = 1;

  final SpenPaintingViewImpl paintingView;
  
  SpenPaintingViewImpl$UpdateHandle(SpenPaintingViewImpl paintingView)
  {
    this.paintingView = paintingView;
  }
  
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case HANDLE_UPDATE:
      if (this.paintingView.nativePainting != 0L) {
        SpenPaintingViewImpl.Native_updateForce(this.paintingView.nativePainting);
      }
      break;
    default:
      break;
    }
  }
}
