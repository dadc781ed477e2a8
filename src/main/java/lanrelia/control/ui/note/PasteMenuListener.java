package lanrelia.control.ui.note;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.sdk.pen.engine.contextmenu.SpenContextMenu;

/**
 * The long-press paste menu (NoteCanvasController.preparePasteMenu): its items are those that
 * ControlListener makes with nothing selected (Paste, while objects are copied); a chosen item ends
 * the menu and runs there.
 */
final class PasteMenuListener implements SpenContextMenu.ContextMenuListener {
    final NoteActionBar owner;

    PasteMenuListener(NoteActionBar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onCreateActionMode(Object mode, Menu menu) {
        return owner.penControlListener.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(Object mode, MenuItem item) {
        ((ActionMode) mode).finish();
        return owner.penControlListener.onActionItemClicked(mode, item);
    }

    @Override
    public void onContextMenuDeleted() {
    }
}
