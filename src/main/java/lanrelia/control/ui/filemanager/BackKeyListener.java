/*
 * Handles the back key for a LibraryFragment: when the owner's view state count is 2, it sets the
 * count to 1, asks the owner to refresh with false, and consumes the event.
 */
package lanrelia.control.ui.filemanager;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final LibraryFragment owner;

    BackKeyListener(LibraryFragment libraryFragment) {
        this.owner = libraryFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the down event acts, so one press acts only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (this.owner.viewState.count) {
                case 2:
                    this.owner.viewState.count = 1;
                    this.owner.postRefresh(false);
                    return true;
            }
        }
        // Any other key, a key up, or a count other than 2 ends here, so the event is not consumed
        // and default back handling runs.
        return false;
    }
}
