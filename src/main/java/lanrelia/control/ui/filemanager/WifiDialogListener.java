/*
 * Receives the outcome of the Wi-Fi dialog; the dialog here reports 0 on every path.
 */
package lanrelia.control.ui.filemanager;

public interface WifiDialogListener {
    void onResult(int result);
}
