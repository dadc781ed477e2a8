/*
 * Selects the first row of the fragment's list, index 0, whatever its length.
 */
package lanrelia.control.ui.filemanager;

final class ScrollToStartRunnable implements Runnable {

    final MakeFileListTask task;

    ScrollToStartRunnable(MakeFileListTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.fragment.listView.setSelection(0);
    }
}
