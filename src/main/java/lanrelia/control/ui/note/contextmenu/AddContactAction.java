/*
 * Menu action that hands the tapped text to showOrCreateContact, which opens the contacts
 * show-or-create screen for it as a tel: number.
 */
package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;

import com.samsung.android.spdfnote.R;

final class AddContactAction extends MenuAction {
    AddContactAction(final int labelResId) {
        super(R.string.string_add_to_contacts);
    }

    @Override
    public final void execute(final Activity activity, final String hyperText) {
        HyperTextContextMenu.showOrCreateContact(activity, hyperText);
    }
}
