/*
 * Touch listener on the show-password checkbox that stops it copying its parent's drawable state
 * while pressed and restores that on release. Returning false leaves the event unconsumed, so the
 * checkbox still toggles and its click listener still runs.
 */
package lanrelia.control.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

final class PasswordTouchListener implements View.OnTouchListener {
    final PasswordDialog dialog;

    PasswordTouchListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                (this.dialog.showPasswordCheck).setDuplicateParentStateEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                (this.dialog.showPasswordCheck).setDuplicateParentStateEnabled(true);
        }

        return false;
    }
}
