/*
 * Passes ShowKeyboardTask to the UI thread through the owner's context, which must be an Activity;
 * it keeps the view that should get the keyboard.
 */
package lanrelia.control.ui.dialog;

import android.app.Activity;
import android.view.View;

final class ShowKeyboardRunnable implements Runnable {

    final NoteDialogManager owner;
    final View view;

    ShowKeyboardRunnable(NoteDialogManager owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        ((Activity) this.owner.context).runOnUiThread(new ShowKeyboardTask(this));
    }
}
