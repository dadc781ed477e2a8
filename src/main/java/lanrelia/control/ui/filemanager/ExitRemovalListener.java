/*
 * When a row's content slide-out ends, sends message 101 through the fragment's callback and puts
 * the content back at zero offset. One listener exists per animated row, so five rows send five
 * messages.
 */
package lanrelia.control.ui.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ExitRemovalListener extends AnimatorListenerAdapter {

    final ExitAnimationPreDrawListener parent;
    final View view;

    ExitRemovalListener(ExitAnimationPreDrawListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        parent.fragment.callback.sendMessage(101, null);
        view.setTranslationX(0.0f);
    }
}
