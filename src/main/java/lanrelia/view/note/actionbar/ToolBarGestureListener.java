/*
 * Reports quick horizontal swipes inside the toolbar's visible edit mode layout as handled. Any
 * other fling returns false.
 */
package lanrelia.view.note.actionbar;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * ToolBarGestureListener class<br>
 * ToolBar gesture listener.<br>
 * 
 * @see ToolBarView
 * 
 *
 *
 */
final class ToolBarGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ToolBarView toolBar;

    ToolBarGestureListener(final ToolBarView toolBar) {
        super();
        this.toolBar = toolBar;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        // A horizontal swipe inside the visible edit mode layout consumes the fling.
        if (toolBar.editModeLayout.getVisibility() == View.VISIBLE && e1.getY() < toolBar.editModeLayout.getHeight() &&
            e2.getY() < toolBar.editModeLayout.getHeight()) {
            // Both directions return true. Example: moving x from 10 to 150 covers 140 > 120, and
            // a velocityX of -200 has magnitude 200 > 80, so the fling is consumed. A move of
            // exactly 120 is not.
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 80) {
                return true;
            } else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 80) {
                return true;
            }
        }
        return false;
    }
}
