/*
 * On each global layout pass, reads a system setting about hiding the navigation bar; when it
 * reports hidden, asks the canvas helper to recompute as it does after a rotation.
 */
package lanrelia.control.ui.note;

import android.provider.Settings;
import android.util.Log;
import android.view.ViewTreeObserver;

final class NavigationBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "NoteActionBar";

    final NoteActionBar note;

    NavigationBarLayoutListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onGlobalLayout() {
        // Nothing happens while the action bar has no host.
        if (note.host != null) {
            // The setting defaults to 1 when absent, so a missing value counts as hidden and still
            // triggers onScreenRotated.
            if (1 == Settings.Global.getInt(note.getActivity().getContentResolver(), "navigationbar_hide_bar_enabled", 1)) {
                Log.d(TAG, "onGlobalLayout navigationbar HIDE ");

                if (note.canvasHelper != null) {
                    note.canvasHelper.onScreenRotated();
                }
            } else {
                Log.d(TAG, "onGlobalLayout navigationbar SHOW ");
            }
        }
    }
}
