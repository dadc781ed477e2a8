/*
 * Flips the given CheckBox each time the view it is attached to is clicked, so tapping the label
 * toggles the box. A null box makes clicks do nothing.
 */
package lanrelia.control.ui.settings.feedback;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener implements View.OnClickListener {
    final FeedbackListFragment owner;
    final CheckBox checkBox;

    CheckBoxToggleListener(FeedbackListFragment owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        if (checkBox == null) return;
        if (checkBox.isChecked()) checkBox.setChecked(false);
        else checkBox.setChecked(true);
    }
}
