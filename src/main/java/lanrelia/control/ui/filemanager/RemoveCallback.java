/*
 * After removal finishes, drops owner files whose path equals a removed item's path, then
 * refreshes the list after a 300 ms delay.
 */
package lanrelia.control.ui.filemanager;

import android.os.Handler;

import java.util.ArrayList;

import lanrelia.control.core.drive.FileItem;
import lanrelia.control.ui.filemanager.task.RemoveResultListener;

final class RemoveCallback implements RemoveResultListener {
    final LibraryFragment owner;

    RemoveCallback(LibraryFragment libraryFragment) {
        this.owner = libraryFragment;
    }

    @Override
    public final void onRemoved(ArrayList<FileItem> removedItems) {
        for (int i = 0; i < removedItems.size(); i++) {
            for (int j = 0; j < this.owner.files.size(); j++) {
                if (this.owner.files.get(j).path.equals(removedItems.get(i).path)) {
                    this.owner.files.remove(j);
                }
            }
        }
        // new Handler binds to the calling thread's looper, so this must run on a thread that has
        // one.
        new Handler().postDelayed(new RefreshFileListRunnable(this), 300);
    }
}
