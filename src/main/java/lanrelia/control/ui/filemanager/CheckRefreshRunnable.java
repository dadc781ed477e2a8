/*
 * Redraws the library list and, when the flag is set, ticks the checkbox of the row at the
 * fragment's selectedPosition.
 */
package lanrelia.control.ui.filemanager;

import android.widget.CheckBox;

import com.samsung.android.spdfnote.R;

final class CheckRefreshRunnable implements Runnable {

    final LibraryFragment fragment;
    final boolean scrollToSelected;

    CheckRefreshRunnable(LibraryFragment fragment, boolean scrollToSelected) {
        this.fragment = fragment;
        this.scrollToSelected = scrollToSelected;
    }

    @Override
    public final void run() {
        fragment.listView.invalidate();
        // selectedPosition is used as an index among the list's attached child views, not as an
        // adapter position, so it must name a row that is still on screen.
        if (this.scrollToSelected) {
            ((CheckBox) fragment.listView.getChildAt(fragment.selectedPosition)
                    .findViewById(R.id.filemanager_main_listview_item_checkbox))
                    .setChecked(true);
        }
    }
}
