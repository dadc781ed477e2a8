/*
 * Renames a PDF on disk and updates the LibraryFragment list. The new path keeps the old directory
 * and adds .pdf to the typed name. The cache directory is renamed with it and both paths are
 * rescanned. The item's path and name are then updated, and a refresh is posted.
 */
package lanrelia.control.ui.filemanager;

import android.media.MediaScannerConnection;

import com.samsung.android.spdfnote.R;

import java.io.File;
import java.util.ArrayList;

import lanrelia.control.core.drive.FileItem;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.dialog.RenameCallback;

final class RenameListener implements RenameCallback {
    final LibraryFragment owner;

    RenameListener(LibraryFragment libraryFragment) {
        this.owner = libraryFragment;
    }

    @Override
    public final void onRename(FileItem fileItem, int position, String newName) {
        File file = new File(fileItem.path);
        // Example: /d/a.pdf with newName b gives /d/b.pdf; a path with no slash gives just b.pdf.
        File renamedFile = new File(fileItem.path.substring(0, fileItem.path.lastIndexOf("/") + 1) + newName + ".pdf");
        // When the source file is gone, its entry is removed, the list is refreshed and a no-files
        // toast is shown; renameTo then returns false, so nothing below runs.
        if (!file.exists()) {
            this.owner.files.remove(position);
            this.owner.adapter.notifyDataSetChanged();
            this.owner.listView.post(new RenameRefreshRunnable(this));
            LibraryFragment.showToast(this.owner, this.owner.getString(R.string.string_no_files));
        }
        boolean renamed = file.renameTo(renamedFile);
        if (renamed) {
            PdfBaseHelper.renameCacheDir(this.owner.context, file, renamedFile);
            ArrayList paths = new ArrayList();
            paths.add(file.getAbsolutePath());
            paths.add(renamedFile.getAbsolutePath());
            MediaScannerConnection.scanFile(this.owner.context, (String[]) paths.toArray(new String[paths.size()]), null, new ScanCompletedListener(this));
            this.owner.files.get(position).path = renamedFile.getPath();
            // The shown name is the file name up to its last dot, so b.pdf gives b.
            this.owner.files.get(position).name = renamedFile.getName().substring(0, renamedFile.getName().lastIndexOf("."));
            // Only name sorting (type 1) re-sorts after a rename; other sort types just redraw.
            if (this.owner.prefs.getInt("sort_type", 0) == 1) {
                this.owner.sortFiles(this.owner.prefs.getInt("sort_type", 1), this.owner.prefs.getInt("order_type", 1), false);
            } else {
                this.owner.adapter.notifyDataSetChanged();
            }
            this.owner.listView.post(new ListRefreshRunnable(this));
        }
    }
}
