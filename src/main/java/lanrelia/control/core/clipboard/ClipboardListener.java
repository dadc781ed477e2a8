/*
 * Callbacks reporting inserted text or objects and background task start and finish.
 */
package lanrelia.control.core.clipboard;

public interface ClipboardListener {
    void onTextInserted(String text);
    void onObjectsInserted(int count);

    void onStart(int taskType);
    void onFinished();
}
