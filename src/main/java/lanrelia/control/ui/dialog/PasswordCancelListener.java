package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

/**
 * Cancelling with back or an outside touch reports null, null to storage, the same as the Cancel
 * button.
 */
final class PasswordCancelListener implements DialogInterface.OnCancelListener {
    final PasswordDialog dialog;

    PasswordCancelListener(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.storage.storePassword(null, null);
    }
}
