package lanrelia.control.ui.note;

import lanrelia.control.core.note.ProgressListener;

/**
 * While the edit panel is open, each page the note shows is selected in the panel too.
 */
final class EditPanelPageListener implements ProgressListener {
    final NoteActionBar owner;

    EditPanelPageListener(NoteActionBar owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int pageIndex, String pageId) {
        owner.updateEditPanelPage();
    }
}
