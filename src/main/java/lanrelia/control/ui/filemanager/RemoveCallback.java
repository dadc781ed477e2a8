package lanrelia.control.ui.filemanager;

import android.os.Handler;

import java.util.ArrayList;

import lanrelia.control.core.drive.FileItem;
import lanrelia.control.ui.filemanager.task.RemoveResultListener;

/**
 * Drops removed items from the list by path, then refreshes after 300 ms.
 */
final class RemoveCallback implements RemoveResultListener {
    final LibraryFragment owner;

    RemoveCallback(LibraryFragment libraryFragment) {
        this.owner = libraryFragment;
    }

    @Override
    public final void onRemoved(ArrayList<FileItem> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            for (int i2 = 0; i2 < this.owner.files.size(); i2++) {
                // Matching is by path, not by object identity.
                if (((FileItem) this.owner.files.get(i2)).path.equals(((FileItem) arrayList.get(i)).path)) {
                    this.owner.files.remove(i2);
                }
            }
        }
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread.
        new Handler().postDelayed(new RefreshFileListRunnable(this), 300);
    }
}
