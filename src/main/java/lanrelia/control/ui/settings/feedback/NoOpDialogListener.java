/*
 * Dialog button handler with an empty onClick, used for the no-network dialog's OK button, which
 * still dismisses the dialog.
 */
package lanrelia.control.ui.settings.feedback;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final FeedbackListFragment owner;

    NoOpDialogListener(FeedbackListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
