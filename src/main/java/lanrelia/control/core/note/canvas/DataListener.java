/*
 * Callback delivering a string tag, an integer code and an untyped payload.
 */
package lanrelia.control.core.note.canvas;

public interface DataListener {
    void onData(String tag, int code, Object payload);
}
