/*
 * On a button press, dismisses the dialog that ControlListener.onMoreButtonDown stored on the
 * owner; nothing happens when that field is null.
 */
package lanrelia.control.ui.note;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ControlListener owner;

    DismissClickListener(ControlListener controlListener) {
        this.owner = controlListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.owner.owner.alertDialog != null) {
            this.owner.owner.alertDialog.dismiss();
        }
    }
}
