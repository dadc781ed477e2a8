/*
 * Consumes every hover event on the view it is attached to by returning true, so the view's own
 * hover handling is skipped.
 */
package lanrelia.control.ui.note;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeHoverListener implements View.OnHoverListener {

    final NoteActionBar note;

    ConsumeHoverListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return true;
    }
}
