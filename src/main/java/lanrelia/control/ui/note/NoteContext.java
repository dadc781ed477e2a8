package lanrelia.control.ui.note;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.ui.clipboard.ClipboardController;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.ui.note.contextmenu.NoteTouchHandler;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.note.panel.NotePanel;

/**
 * Accessors for the note screen's parts and lifecycle hooks. Getter names may not match their
 * return types: getNoteFragment returns NoteActionBar and getCoreSettings returns ObjectManager.
 */
public interface NoteContext {
    ClipboardController getActionBarHelper();

    NoteActionBar getNoteFragment();

    CanvasHelper getCanvasView();

    ObjectManager getCoreSettings();

    NoteTouchHandler getDrawingSettings();

    PdfBaseHelper getNoteDoc();

    View getContentView();

    Handler getHandler();

    Activity getHostActivity();

    boolean isEditMode();

    boolean isReadOnlyMode();

    void onNoteStart();

    void onNoteStop();

    NotePanel getNotePanel();

    void onNoteRefresh();

    boolean isReady();
}
