/*
 * Inverts the owner's toggleToolsCheckBox on each click of the view this is attached to, so that
 * view acts as the box itself.
 */
package lanrelia.control.ui.dialog;

import android.view.View;

final class CheckBoxToggleListener implements View.OnClickListener {

    final NoteDialogManager owner;

    CheckBoxToggleListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.toggleToolsCheckBox.setChecked(!this.owner.toggleToolsCheckBox.isChecked());
    }
}
