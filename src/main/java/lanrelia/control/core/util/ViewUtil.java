/*
 * Sets one enabled state on a view and, depth first, on all its descendants.
 */
package lanrelia.control.core.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Enables or disables view and every view below it.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        // The view is set before its children, so the whole tree ends in the same state.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }
}
