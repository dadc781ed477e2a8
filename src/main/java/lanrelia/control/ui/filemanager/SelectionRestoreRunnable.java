/*
 * Reapplies list state by viewState.count: in 2 it sends message 100 and refreshes the checkboxes,
 * in 1 it empties selectedFiles, returns to plain list mode and unchecks all rows, and in 3 it
 * makes filteredFiles refer to the same list as files and sends 104; any other value does nothing.
 */
package lanrelia.control.ui.filemanager;

final class SelectionRestoreRunnable implements Runnable {

    final LibraryFragment fragment;
    final boolean reset;

    SelectionRestoreRunnable(LibraryFragment fragment, boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
    }

    @Override
    public final void run() {
        if (fragment.viewState.count == 2) {
            fragment.callback.sendMessage(100, null);
            LibraryFragment.refreshCheckBoxes(fragment, reset);
        } else if (fragment.viewState.count == 1) {
            if (fragment.selectedFiles != null) {
                fragment.selectedFiles.clear();
            }
            LibraryFragment.refreshListMode(fragment);
            LibraryFragment.uncheckAll(fragment, false);
        } else if (fragment.viewState.count == 3) {
            fragment.filteredFiles = fragment.files;
            fragment.callback.sendMessage(104, null);
        }
    }
}
