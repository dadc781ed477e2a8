/*
 * Hover listener set on the navigation bar's inner layout. It returns true for every event, so any
 * hover over the bar counts as consumed.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.MotionEvent;
import android.view.View;

final class NavigationBarHoverListener implements View.OnHoverListener {
    final NavigationBarView navigationBar;

    NavigationBarHoverListener(NavigationBarView navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public final boolean onHover(View v, MotionEvent event) {
        return true;
    }
}
