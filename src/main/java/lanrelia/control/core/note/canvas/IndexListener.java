/*
 * Callback reporting a changed page index as a plain int.
 */
package lanrelia.control.core.note.canvas;

public interface IndexListener {
    void onIndexChanged(int page);
}
