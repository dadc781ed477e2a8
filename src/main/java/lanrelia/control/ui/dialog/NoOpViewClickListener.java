/*
 * Ignores view clicks; the owner reference is stored but never read.
 */
package lanrelia.control.ui.dialog;

import android.view.View;

final class NoOpViewClickListener implements View.OnClickListener {

    final NoteDialogManager owner;

    NoOpViewClickListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
