/*
 * Persists each pen setting change to the note preferences and mirrors the name and color onto the
 * toolbar. Size and level are only stored, and a reset reselects the DRAW toolbar button.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.SettingListener;
import lanrelia.view.note.actionbar.ToolBarMode;

final class PenSettingsListener implements SettingListener {

    final NoteActionBar note;

    PenSettingsListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onNameChanged(String newName) {
        note.notePrefsEditor.putString("note_last_pen_name", newName);
        note.notePrefsEditor.apply();
        note.toolBar.setCurrentPen(newName);
    }

    @Override
    public void onValueChanged(int newValue) {
        note.notePrefsEditor.putInt("note_last_pen_color", newValue);
        note.notePrefsEditor.apply();
        // The new color is applied to the toolbar's DRAW mode.
        note.toolBar.setColorForMode(newValue, ToolBarMode.DRAW);
    }

    @Override
    public void onSizeChanged(float newSize) {
        note.notePrefsEditor.putFloat("note_last_pen_size", newSize);
        note.notePrefsEditor.apply();
    }

    @Override
    public void onLevelChanged(int newLevel) {
        note.notePrefsEditor.putInt("note_last_pen_sizelevel", newLevel);
        note.notePrefsEditor.apply();
    }

    @Override
    public void onReset() {
        note.toolBar.setSelectedToolbarButton(ToolBarMode.DRAW);
    }
}
