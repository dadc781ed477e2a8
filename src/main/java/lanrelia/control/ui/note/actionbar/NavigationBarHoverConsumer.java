/*
 * Hover listener for the navigation bar. It returns true for every hover event, so each hover
 * counts as handled, and it keeps a reference to its bar.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.MotionEvent;
import android.view.View;

public final class NavigationBarHoverConsumer implements View.OnHoverListener {

    final NavigationBarView navigationBar;

    public NavigationBarHoverConsumer(NavigationBarView navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public final boolean onHover(View v, MotionEvent event) {
        return true;
    }
}
