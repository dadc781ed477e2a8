/*
 * When a row's slide-in starts, shows its checkbox fully transparent so the checkbox's separate
 * fade brings it from invisible to opaque.
 */
package lanrelia.control.ui.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class EnterAnimationListener extends AnimatorListenerAdapter {

    final EnterAnimationPreDrawListener parent;
    final View view;

    EnterAnimationListener(EnterAnimationPreDrawListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator a) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
    }
}
