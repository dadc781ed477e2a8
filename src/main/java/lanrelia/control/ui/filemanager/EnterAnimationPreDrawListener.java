/*
 * Runs once before the library list's next draw and slides each row's checkbox and content in from
 * the left over 300 ms while the checkbox fades in. The listener removes itself first, so later
 * frames draw normally.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;
import android.view.ViewTreeObserver;

import com.samsung.android.spdfnote.R;

final class EnterAnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final LibraryFragment fragment;

    EnterAnimationPreDrawListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        fragment.listView.getViewTreeObserver().removeOnPreDrawListener(this);
        int n = fragment.listView.getChildCount();

        if (n == 0) {
            // Returning false cancels this frame; with no rows there is nothing to animate.
            return false;
        }

        // The offset is the checkbox width plus its start padding, negated; 40 px and 16 px give
        // -56 px, just clearing the checkbox off the row's left edge.
        int targetTranslateX = -(fragment.getResources()
                .getDimensionPixelSize(R.dimen.filemanager_listview_check_box_width)
                + fragment.getResources()
                        .getDimensionPixelSize(R.dimen.filemanager_listview_check_box_padding_start));

        for (int i = 0; i < n; ++i) {
            View checkBox = fragment.listView.getChildAt(i)
                    .findViewById(R.id.filemanager_main_listview_item_checkbox);
            if (checkBox != null) {
                checkBox.setTranslationX(targetTranslateX);
                checkBox.setAlpha(0.0f);
                // setListener(null) drops any listener left on this view's reused animator, such
                // as an exit listener that would hide the checkbox when this fade ends.
                checkBox.animate().translationX(0.0f).alpha(1.0f).setDuration(300L)
                        .setInterpolator(LibraryFragment.interpolator)
                        .setListener(null).start();
                
                View itemLayout = fragment.listView.getChildAt(i)
                        .findViewById(R.id.filemanager_main_listview_item_layout);
                if (itemLayout != null) {
                    itemLayout.setTranslationX(targetTranslateX);
                    itemLayout.animate().translationX(0.0f)
                            .setInterpolator(LibraryFragment.interpolator).setDuration(300L)
                            .setListener(new EnterAnimationListener(this, checkBox)).start();
                }
            }
        }

        // False skips the current frame so the start offsets set above apply before anything is
        // shown.
        return false;
    }
}
