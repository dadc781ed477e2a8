/*
 * When a checkbox's slide-out ends, restores its offset and opacity and hides it with GONE, so a
 * later enter animation starts from a clean state.
 */
package lanrelia.control.ui.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ExitAnimationListener extends AnimatorListenerAdapter {

    final ExitAnimationPreDrawListener parent;
    final View view;

    ExitAnimationListener(ExitAnimationPreDrawListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        view.setTranslationX(0.0f);
        view.setAlpha(1.0f);
        view.setVisibility(View.GONE);
    }
}
