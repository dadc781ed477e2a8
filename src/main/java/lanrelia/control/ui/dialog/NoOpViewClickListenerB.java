/*
 * Empty view click handler that keeps its owner without ever reading it.
 */
package lanrelia.control.ui.dialog;

import android.view.View;

final class NoOpViewClickListenerB implements View.OnClickListener {

    final NoteDialogManager owner;

    NoOpViewClickListenerB(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
