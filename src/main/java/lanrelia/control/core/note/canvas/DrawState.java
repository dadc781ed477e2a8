/*
 * Mutable holder for drawing state: active flag, target canvas, start and last points, radius and
 * area.
 */
package lanrelia.control.core.note.canvas;

import android.graphics.Canvas;
import android.graphics.RectF;

public final class DrawState {
    public boolean active;
    public Canvas canvas;
    public float lastX, lastY, startX, startY;
    public float radius;
    public RectF area;
}
