/*
 * Runs once before the library list's next draw and reverses the enter animation: each row's
 * checkbox slides left and fades out while its content slides left by the same offset over 300 ms,
 * and each checkbox is unchecked. Checkbox animations end in ExitAnimationListener, which hides
 * the box; content animations end in ExitRemovalListener, which notifies the parent through the
 * fragment's callback.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;

import com.samsung.android.spdfnote.R;

final class ExitAnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final LibraryFragment fragment;

    ExitAnimationPreDrawListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        fragment.listView.getViewTreeObserver().removeOnPreDrawListener(this);
        int n = fragment.listView.getChildCount();

        if (n == 0) {
            return false;
        }

        // Same offset as the enter animation: the checkbox width plus its start padding, negated.
        int targetTranslateX = -(fragment.getResources()
                .getDimensionPixelSize(R.dimen.filemanager_listview_check_box_width)
                + fragment.getResources()
                        .getDimensionPixelSize(R.dimen.filemanager_listview_check_box_padding_start));

        for (int i = 0; i < n; ++i) {
            View checkBox = fragment.listView.getChildAt(i)
                    .findViewById(R.id.filemanager_main_listview_item_checkbox);
            if (checkBox != null) {
                checkBox.animate().translationX(targetTranslateX).alpha(0.0f).setDuration(300L)
                        .setInterpolator(LibraryFragment.interpolator)
                        .setListener(new ExitAnimationListener(this, checkBox)).start();
                
                View itemLayout = fragment.listView.getChildAt(i)
                        .findViewById(R.id.filemanager_main_listview_item_layout);
                if (itemLayout != null) {
                    // Starting the content from zero makes the slide always cover the full offset.
                    itemLayout.setTranslationX(0.0f);
                    itemLayout.animate().translationX(targetTranslateX)
                            .setInterpolator(LibraryFragment.interpolator).setDuration(300L)
                            .setListener(new ExitRemovalListener(this, itemLayout)).start();
                }
                if (checkBox instanceof CheckBox) {
                    ((CheckBox) checkBox).setChecked(false);
                }
            }
        }

        // False skips this frame so the animations begin from the positions set above.
        return false;
    }
}
