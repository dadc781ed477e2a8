/*
 * Closes the rename dialog on the back key and consumes the key event.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RenameKeyListener implements DialogInterface.OnKeyListener {
    final RenameDialog owner;

    RenameKeyListener(RenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back bypasses the click listener, so no cancel event is logged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            consumed = true;
        }

        return consumed;
    }
}
