/*
 * Receives the network error dialog's chosen action as an int, then a notice that the dialog is
 * done.
 */
package lanrelia.control.ui.filemanager;

public interface NetworkErrorCallback {
    void onChoice(int which);

    void onDismissed();
}
