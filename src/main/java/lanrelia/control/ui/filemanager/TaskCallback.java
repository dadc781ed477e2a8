/*
 * Carries numeric task events with an optional payload, such as a file or null.
 */
package lanrelia.control.ui.filemanager;

public interface TaskCallback {
    void onTaskEvent(int eventId, Object payload);
}
