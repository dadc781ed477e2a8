/*
 * When the popup menu is dismissed, turns the canvas tooltip off if the canvas is in pen mode, and
 * always clears the presenter's menu-showing flag.
 */
package lanrelia.control.ui.note;

import android.widget.PopupMenu;

import lanrelia.control.core.note.canvas.CanvasMode;

final class MenuDismissListener implements PopupMenu.OnDismissListener
{
    final NoteActionBar presenter;
    
    MenuDismissListener(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onDismiss(final PopupMenu popupMenu) {
        if (this.presenter.canvasHelper != null && this.presenter.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_PEN) {
            this.presenter.canvasHelper.setToolTipEnabled(false);
        }
        this.presenter.setMenuShowing(false);
    }
}
