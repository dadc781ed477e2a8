/*
 * Groups getters for the screen's parts (controllers, canvas, document helper, views, handler and
 * activity) with boolean pre- and post-initialization steps, an init-error hook, the
 * copy-to-device start and back handling. A host implements all of these in one place, and callers
 * reach the parts through it without holding each one.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.ui.clipboard.ClipboardController;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.ui.note.contextmenu.NoteTouchHandler;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.clipboard.insert.ObjectSizeEditor;

/**
 * Accessors for the note screen's parts and lifecycle hooks.
 */
public interface NoteContext {
    ClipboardController getClipboardController();

    NoteActionBar getNoteActionBar();

    CanvasHelper getNoteCanvas();

    ObjectManager getObjectManager();

    NoteTouchHandler getTouchHandler();

    PdfBaseHelper getNoteDocument();

    View getContentView();

    Handler getMainHandler();

    Activity getHostActivity();

    boolean preInitialize();

    boolean postInitialize();

    void handleInitError();

    void startCopyToDeviceTask();

    ObjectSizeEditor getActionBarPresenter();

    void performBack();

    boolean isBackPressed();
}
