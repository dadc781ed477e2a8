/*
 * Passes each toggle from the canvas to the object manager's refreshPanel, and does nothing while
 * no object manager exists.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.ToggleListener;

final class ViewStateListener implements ToggleListener {

    final NoteActionBar note;

    ViewStateListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onToggle(boolean show) {
        if (note.objectManager != null) {
            note.objectManager.refreshPanel(show);
        }
    }
}
