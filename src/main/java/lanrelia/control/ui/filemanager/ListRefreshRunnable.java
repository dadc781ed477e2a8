/*
 * Run after a successful rename: it sets the fragment's view state count to 1 and requests a
 * refresh with false.
 */
package lanrelia.control.ui.filemanager;

final class ListRefreshRunnable implements Runnable {
    final RenameListener owner;

    ListRefreshRunnable(RenameListener renameListener) {
        this.owner = renameListener;
    }

    @Override
    public final void run() {
        this.owner.owner.viewState.count = 1;
        this.owner.owner.postRefresh(false);
    }
}
