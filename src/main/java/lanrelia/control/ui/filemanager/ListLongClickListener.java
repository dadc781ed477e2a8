package lanrelia.control.ui.filemanager;

import android.view.View;
import android.widget.AdapterView;


final class ListLongClickListener implements AdapterView.OnItemLongClickListener {

    final LibraryFragment fragment;

    ListLongClickListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView,
            final View view, int position, long itemId) {
        // A long press acts only in mode 1. It switches to mode 2, checks the pressed file and
        // adds it to selectedFiles when it lies outside the primary storage.
        if (fragment.viewState.count == 1) {
            fragment.viewState.count = 2;
            fragment.files.get(position).selected = true;

            if (!LibraryFragment.isExternalItem(fragment, fragment.files.get(position))) {
                fragment.selectedFiles.add(fragment.files.get(position));
            }

            // This is an index among visible children, not an adapter position.
            // CheckRefreshRunnable looks it up with getChildAt.
            fragment.selectedPosition = fragment.listView.indexOfChild(view);
            fragment.postRefresh(true);

            return true;
        }

        // In other modes the long press is not consumed.
        return false;
    }
}
