/*
 * Reports a scale factor together with the focus point's x and y.
 */
package lanrelia.control.core.note.canvas;

public interface TransformListener {
    void onTransform(float scale, float focusX, float focusY);
}
