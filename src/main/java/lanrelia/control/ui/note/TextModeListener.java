/*
 * Applies each new index from the canvas to the toolbar's TEXT mode color through setColorForMode.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.IndexListener;
import lanrelia.view.note.actionbar.ToolBarMode;

final class TextModeListener implements IndexListener {

    final NoteActionBar note;

    TextModeListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onIndexChanged(int newIndex) {
        note.toolBar.setColorForMode(newIndex, ToolBarMode.TEXT);
    }
}
