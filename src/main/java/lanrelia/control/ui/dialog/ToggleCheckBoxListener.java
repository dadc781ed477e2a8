/*
 * Inverts setAsCheckBox on each click; the early return after unchecking stops the later
 * setChecked(true) from re-checking the box.
 */
package lanrelia.control.ui.dialog;

import android.view.View;

final class ToggleCheckBoxListener implements View.OnClickListener {

    final NoteDialogManager owner;

    ToggleCheckBoxListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.setAsCheckBox.isChecked()) {
            this.owner.setAsCheckBox.setChecked(false);
            return;
        }
        this.owner.setAsCheckBox.setChecked(true);
    }
}
