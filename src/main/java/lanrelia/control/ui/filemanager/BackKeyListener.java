package lanrelia.control.ui.filemanager;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back in state 2 returns the library to state 1, refreshes and consumes the key; other states
 * pass it on.
 */
final class BackKeyListener implements View.OnKeyListener {
    final LibraryFragment owner;

    BackKeyListener(LibraryFragment libraryFragment) {
        this.owner = libraryFragment;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK and 0 is ACTION_DOWN, so one press acts only once.
        if (i == 4 && keyEvent.getAction() == 0) {
            switch (this.owner.viewState.count) {
                case 2:
                    this.owner.viewState.count = 1;
                    this.owner.postRefresh(false);
                    return true;
            }
        }
        return false;
    }
}
