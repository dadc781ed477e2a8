/*
 * Selects the last row of the fragment's list; with 12 files it selects index 11.
 */
package lanrelia.control.ui.filemanager;

final class ScrollToEndRunnable implements Runnable {

    final MakeFileListTask task;

    ScrollToEndRunnable(MakeFileListTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.fragment.listView.setSelection(this.task.fragment.files.size() - 1);
    }
}
