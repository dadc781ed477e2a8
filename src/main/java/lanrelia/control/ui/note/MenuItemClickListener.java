/*
 * Popup menu click handler that closes any open canvas control and then passes the item id to the
 * presenter's onMoreMenuItemClicked.
 */
package lanrelia.control.ui.note;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
    final NoteActionBar presenter;
    
    MenuItemClickListener(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        // Clicks are dropped when the presenter has no note or no panel helper; every path returns
        // false.
        if (this.presenter.note != null && this.presenter.panelHelper != null) {
            final int itemId = menuItem.getItemId();
            if (this.presenter.canvasHelper != null && this.presenter.canvasHelper.getControl() != null) {
                this.presenter.canvasHelper.closeControl();
            }
            this.presenter.onMoreMenuItemClicked(itemId);
            return false;
        }
        return false;
    }
}
