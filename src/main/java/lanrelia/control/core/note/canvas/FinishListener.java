/*
 * Declares one no-argument callback, onFinish, for finish notifications.
 */
package lanrelia.control.core.note.canvas;

public interface FinishListener {
    void onFinish();
}
