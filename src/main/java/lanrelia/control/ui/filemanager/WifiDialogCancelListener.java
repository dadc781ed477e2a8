/*
 * Treats cancelling the Wi-Fi dialog, for example with the back key, like its Cancel button: it
 * reports 0, then dismisses.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;

final class WifiDialogCancelListener implements DialogInterface.OnCancelListener {
    final WifiErrorDialog owner;

    WifiDialogCancelListener(WifiErrorDialog wifiErrorDialog) {
        this.owner = wifiErrorDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.owner.listener.onResult(0);
        this.owner.dismissDialog();
    }
}
