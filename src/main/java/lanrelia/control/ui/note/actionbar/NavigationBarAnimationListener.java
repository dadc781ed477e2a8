/*
 * Makes the navigation bar disappear once its hide animation has ended by setting the owner's bar
 * to GONE; the start and repeat callbacks do nothing.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.View;
import android.view.animation.Animation;

/**
 * The bar is gone once its hide animation ends.
 */
final class NavigationBarAnimationListener implements Animation.AnimationListener {
    final NavigationBarView owner;

    NavigationBarAnimationListener(NavigationBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The owner's bar can be null when the animation ends, so the check keeps this callback
        // from failing.
        if (owner.navigationBar != null) {
            owner.navigationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
