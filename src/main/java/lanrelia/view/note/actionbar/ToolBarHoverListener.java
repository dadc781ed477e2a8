package lanrelia.view.note.actionbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * ToolBarHoverListener class<br>
 * Hover listener for the toolbar that consumes every hover event.<br>
 * <br>
 * 
 *
 *
 */
final class ToolBarHoverListener implements View.OnHoverListener {
    final ToolBarView toolBar;

    ToolBarHoverListener(final ToolBarView toolBar) {
        super();
        this.toolBar = toolBar;
    }

    @Override
    public final boolean onHover(final View v, final MotionEvent event) {
        // Returning true consumes every hover event on the view.
        return true;
    }
}
