package lanrelia.control.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Unbinds the drawables and touch listeners of a view tree that is being torn down, so the
 * activity it belongs to can be collected.
 */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /**
     * Walks the tree below view. With removeChildren, every group is emptied after its children
     * are released. A null view is ignored.
     */
    public static void release(View view, boolean removeChildren) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        view.setOnTouchListener(null);
        view.setOnHoverListener(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // An AdapterView does not support removeAllViews, so its children are left to its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i), removeChildren);
            }
            if (removeChildren) {
                group.removeAllViews();
            }
        }
    }
}
