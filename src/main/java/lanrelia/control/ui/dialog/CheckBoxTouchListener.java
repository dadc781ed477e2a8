/*
 * On touch, toggleToolsCheckBox stops copying its parent's pressed state. Returning false lets the
 * touch continue to the view's normal click processing.
 */
package lanrelia.control.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

final class CheckBoxTouchListener implements View.OnTouchListener {

    final NoteDialogManager owner;

    CheckBoxTouchListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.owner.toggleToolsCheckBox.setDuplicateParentStateEnabled(false);
        return false;
    }
}
