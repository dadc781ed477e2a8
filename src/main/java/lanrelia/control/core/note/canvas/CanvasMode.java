/*
 * Lists eleven canvas modes, covering viewing, pen, stroke removal, text, selection, colour
 * picking, zoom and action states.
 */
package lanrelia.control.core.note.canvas;

public enum CanvasMode {
    CANVAS_MODE_VIEW,
    CANVAS_MODE_PEN,
    CANVAS_MODE_STROKE_REMOVER,
    CANVAS_MODE_TEXT,
    CANVAS_MODE_SELECT,
    CANVAS_MODE_TEMPORARY_STROKE,
    CANVAS_MODE_COLOR_PICKER,
    CANVAS_MODE_ZOOM,
    CANVAS_MODE_ACTION,
    CANVAS_MODE_NO_ZOOM,
    CANVAS_MODE_NO_ACTION
}
