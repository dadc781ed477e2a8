/*
 * Base for the hypertext menu actions: each one keeps a label string resource, shows it as its
 * item text through toString, and runs on an activity with the tapped text.
 */
package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;

import lanrelia.control.MainApp;

public abstract class MenuAction {
    private final int labelResId;

    MenuAction(final int labelResId) {
        this.labelResId = labelResId;
    }

    @Override
    public String toString() {
        return MainApp.getAppContext().getResources().getString(labelResId);
    }

    public abstract void execute(final Activity activity, final String hyperText);
}
