package com.b.a.print;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;

import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;
import com.pelveno.core.OverlayView;
import com.pelveno.core.QuadPointsTask;

import java.util.Iterator;
import java.util.Vector;

/**
 * Overlay that draws free form strokes from touch input. The points
 * of the strokes are kept in page coordinates.
 */
public final class FreehandAnnotation extends OverlayView {
  /**
   * The finished strokes. Each vector represents a single free form
   * line made of points in page coordinates.
   */
  public Vector strokes = new Vector();

  /**
   * The stroke currently being drawn. See strokes for details.
   */
  private Vector pendingStroke;

  /**
   * Path used for drawing the strokes.
   */
  private Path path = new Path();

  /**
   * Paint for drawing path.
   */
  private Paint paint = new Paint();

  /**
   * Handler used to post the clear runnable.
   */
  private Handler handler = new Handler();

  /**
   * Runnable posted after a stroke is finished.
   */
  private Runnable clearRunnable;

  /**
   * Create the overlay view.
   *
   * @param view the PdfView instance.
   */
  FreehandAnnotation(PdfView view) {
    super(view);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setColor(this.view.getFreehandColor());
    DocumentState curDoc = this.view.getRenderState();
    // Width is scaled by screenDpi / baseDpi. E.g. width 2 with 320 and 160 dpi gives 4.
    paint.setStrokeWidth(this.view.getFreehandWidth() * curDoc.document.screenDpi / curDoc.document.baseDpi);

    // Create the clear runnable for the handler.
    clearRunnable = new QuadPointsTask(this, view);
  }

  /**
   * Draw a freform stroke.
   *
   * @param canvas the canvas to use for drawing.
   * @param vpts the list of points to use to make stroke.
   */
  private void drawStroke(Canvas canvas, Vector vpts) {
    // vpts must hold at least one point, since elementAt(0) throws on an empty vector. onTouch
    // adds a point in the same call that creates a stroke.
    int           idx    = 0;
    Position      pt2    = null;
    Position      pt3;
    Point         pp1;
    Point         pp2    = null;
    Point         mpt    = new Point();
    DocumentState curDoc = this.view.getRenderState();

    // Get start of quad.
    pt2 = (Position) vpts.elementAt(idx);

    // Points are stored in page coordinates and converted on every draw, so strokes follow the
    // current page mapping.
    pp1 = this.view.pageToScreen(curDoc.page, (float) pt2.x, (float) pt2.y);

    // Points must be adjusted by locations.
    path.moveTo(pp1.x, pp1.y);

    for (idx = 1; idx < vpts.size(); ++idx) {
      // Get end point.
      pt3 = (Position) vpts.elementAt(idx);

      pp2 = this.view.pageToScreen(curDoc.page, (float) pt3.x, (float) pt3.y);

      // Get mid point.
      mpt.x = (pp1.x + pp2.x) / 2;
      // Each stored point is a control point, and the curve ends at the midpoint to the next one.
      // E.g. (0, 0) and (10, 4) give the midpoint (5, 2).
      mpt.y = (pp1.y + pp2.y) / 2;

      // Draw a quad through each point.
      path.quadTo(pp1.x, pp1.y, mpt.x, mpt.y);

      // Save current point.
      pp1 = pp2;
    }

    // Connect last point.
    if (pp2 != null) {
      // The curve stops at the last midpoint, so a straight line reaches the final point. With a
      // single point only the moveTo is added.
      path.lineTo(pp2.x, pp2.y);
    }

    // Draw stroke.
    canvas.drawPath(path, paint);

    // Reset for next stroke.
    path.rewind();
  }

  /**
   * Get the bounds for the stroke.
   *
   * @return the XYRect for the pending stroke.
   */
  private XYRect computeBounds() {
    // Returns null for an empty pending stroke. Otherwise it returns the box around all points,
    // with max minus min as its size, so a single point gives 0x0. The pending stroke must not be
    // null.
    XYRect bounds = null;
    Position pos;
    if (!pendingStroke.isEmpty()) {
      int mnx = Integer.MAX_VALUE;
      int mny = Integer.MAX_VALUE;
      int mxx = Integer.MIN_VALUE;
      int mxy = Integer.MIN_VALUE;
      for (Iterator iterator = pendingStroke.iterator(); iterator.hasNext();) {
        pos = (Position) iterator.next();
        if (mnx > pos.x)
          mnx = pos.x;
        if (mny > pos.y)
          mny = pos.y;
        if (mxx < pos.x)
          mxx = pos.x;
        if (mxy < pos.y)
          mxy = pos.y;
      }
      bounds = new XYRect(mnx, mny, mxx - mnx, mxy - mny);
    }
    return bounds;
  }

  /**
   * Render the freehand annotation graphics.
   *
   * @param canvas the Canvas to use for drawing.
   */
  @Override
  public final void onDraw(Canvas canvas) {
    // Nothing to draw when there are no finished strokes and no stroke in progress.
    if (strokes.isEmpty() && (pendingStroke == null)) return;

    // Draw the existing strokes.
    for (Iterator streams = strokes.iterator(); streams.hasNext();) {
      drawStroke(canvas, (Vector) streams.next());
    }

    // Draw pending stroke.
    if (pendingStroke != null) {
      drawStroke(canvas, pendingStroke);
    }
  }

  /**
   * Hide this view with possible fade out.
   *
   * @param fadeOut TRUE if a fade out is requested.
   */
  @Override
  public final void hide(boolean fadeOut) {
    // Clear current drawings
    strokes.clear();
    pendingStroke = null;
    // Removing the posted runnable keeps it from running after the drawings were cleared.
    handler.removeCallbacks(clearRunnable);
    super.hide(fadeOut);
  }

  /**
   * Returns true if there are no drawings.
   *
   * @return true if there is neither a pending nor a finished stroke.
   */
  @Override
  public final boolean isActive() {
    return pendingStroke == null && strokes.isEmpty();
  }

  /**
   * Capture the pen input for defining a free form shape.
   *
   * @param me the motion event to be processed
   *
   * @return always true.
   */
  @Override
  public final boolean onTouch(MotionEvent me) {
    // A new down discards any unfinished stroke. Removing the queued runnable keeps it from
    // running while the new stroke is drawn.
    if (me.getAction() == MotionEvent.ACTION_DOWN) {
      // We're starting a new stroke.
      pendingStroke = new Vector();

      // Remove clearing action on touch down.
      handler.removeCallbacks(clearRunnable);

      // Overlay state set while drawing.
      state = 1;
    }

    // Moves without a preceding down are ignored, since pendingStroke is null before ACTION_DOWN
    // and again after ACTION_UP.
    if (pendingStroke != null) {
      // Add page point to pending stroke.
      Point pagePt = view.toPageCoords(view.getRenderState().page, me);
      // Every event, including the down and the up, adds one point.
      Position pos = new Position(pagePt.x, pagePt.y);
      pendingStroke.addElement(pos);

      // Only in an up action is a freehand stroke done.
      if (me.getAction() == MotionEvent.ACTION_UP) {
        state = 1;

        // Compute the bounds of the stroke.
        XYRect bounds = computeBounds();
        if (bounds != null) {
          // A stroke smaller than 9x9 is replaced by a small mark around its center.
          if (bounds.width < 9 && bounds.height < 9) {
            pendingStroke.clear();
            // The center uses integer halves, e.g. bounds (10, 20, 5, 3) give center (12, 21). The
            // points loop at distance 3 around it and end on the center.
            int cx = bounds.x + (bounds.width / 2);
            int cy = bounds.y + (bounds.height / 2);
            pendingStroke.addElement(new Position(cx, cy + 3));
            pendingStroke.addElement(new Position(cx + 3, cy + 3));
            pendingStroke.addElement(new Position(cx + 3, cy));
            pendingStroke.addElement(new Position(cx + 3, cy - 3));
            pendingStroke.addElement(new Position(cx, cy - 3));
            pendingStroke.addElement(new Position(cx - 3, cy - 3));
            pendingStroke.addElement(new Position(cx - 3, cy));
            pendingStroke.addElement(new Position(cx - 3, cy + 3));
            pendingStroke.addElement(new Position(cx, cy + 3));
            pendingStroke.addElement(new Position(cx + 3, cy + 3));
            pendingStroke.addElement(new Position(cx + 3, cy));
            pendingStroke.addElement(new Position(cx + 3, cy - 3));
            pendingStroke.addElement(new Position(cx, cy - 3));
            pendingStroke.addElement(new Position(cx - 1, cy - 1));
            pendingStroke.addElement(new Position(cx - 1, cy));
            pendingStroke.addElement(new Position(cx, cy));
          }

          // Put the pending stroke to the list.
          strokes.addElement(pendingStroke);
          // Cleared so that later moves are ignored until the next down.
          pendingStroke = null;

          // Post the runnable for the finished stroke.
          handler.postDelayed(clearRunnable, 0);
        }
      }

      // Freehand annotation was drawn, invalidate view to draw.
      view.invalidate();
    }
    // The event is always consumed, even when no stroke is in progress.
    return true;
  }
}
