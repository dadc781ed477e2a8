/*
 * Prepares the go-to-page dialog each time it is shown. It clears and focuses the page field, asks
 * the owner to show the keyboard for it, and disables the positive button. It then replaces that
 * button's click handling with GoToPageClickListener, which can only be done once the dialog has
 * its buttons.
 */
package lanrelia.control.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

final class GoToPageShowListener implements DialogInterface.OnShowListener {

    final NoteDialogManager owner;

    GoToPageShowListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.owner.gotoPageEditText.setText("");
        this.owner.gotoPageEditText.requestFocus();
        this.owner.showDelayed(this.owner.gotoPageEditText);
        this.owner.goToPageDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
        this.owner.goToPageDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new GoToPageClickListener(this));
    }
}
