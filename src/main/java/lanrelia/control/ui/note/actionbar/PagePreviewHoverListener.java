/*
 * Hover listener on the page preview's root view. It returns true for every event, so each hover
 * over the preview counts as handled.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.MotionEvent;
import android.view.View;

final class PagePreviewHoverListener implements View.OnHoverListener {
    final PagePreviewPanel previewPanel;

    PagePreviewHoverListener(PagePreviewPanel panel) {
        this.previewPanel = panel;
    }

    @Override
    public final boolean onHover(View v, MotionEvent event) {
        return true;
    }
}
