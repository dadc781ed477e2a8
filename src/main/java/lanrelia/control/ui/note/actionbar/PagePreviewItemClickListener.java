/*
 * Passes a tapped preview thumbnail to the panel's callback, ignoring taps on the page the
 * document already shows.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.View;
import android.widget.AdapterView;

final class PagePreviewItemClickListener implements AdapterView.OnItemClickListener {
    final PagePreviewPanel previewPanel;

    PagePreviewItemClickListener(PagePreviewPanel panel) {
        this.previewPanel = panel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the panel's note and callback, so a tap must come after setCallback and before
        // release.
        if (previewPanel.note.getPageIndex() != position) {
            previewPanel.callback.onItemSelected(position);
        }
    }
}
