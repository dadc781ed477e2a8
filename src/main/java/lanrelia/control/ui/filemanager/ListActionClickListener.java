/*
 * Click listener that hands its fragment to LibraryFragment.showDeleteDialog on every click, with
 * no checks of its own.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;

final class ListActionClickListener implements View.OnClickListener {
    final LibraryFragment holder;

    ListActionClickListener(LibraryFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        LibraryFragment.showDeleteDialog(this.holder);
    }
}
