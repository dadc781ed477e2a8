/*
 * Base for layers drawn over a PdfView: by default it is always active, draws nothing and consumes
 * no touch, so subclasses override only what they need.
 */
package com.pelveno.core;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.b.a.print.PdfView;

public class OverlayView {
  public PdfView view;
  public int visibility;
  private int priority;

  OverlayView() {}

  public OverlayView(PdfView pdfview) {
    view = pdfview;
    visibility = 0;
    priority = 5;
  }

  public boolean isActive() {
    return true;
  }

  public void onDraw(Canvas canvas) {}

  public boolean onTouch(MotionEvent motionevent) {
    return false;
  }

  /**
   * Sets visibility to 4; passing true also asks the view to redraw through postInvalidate.
   */
  public void hide(boolean boolean1) {
    visibility = 4;
    if (boolean1) {
      view.postInvalidate();
    }
  }
}
