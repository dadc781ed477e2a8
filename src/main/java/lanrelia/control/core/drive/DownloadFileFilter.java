/*
 * Accepts names starting with the task's current Drive file id, picking out cached copies of that
 * file.
 */
package lanrelia.control.core.drive;

import java.io.File;
import java.io.FilenameFilter;

class DownloadFileFilter implements FilenameFilter {
    final DownloadContentTask task;

    DownloadFileFilter(DownloadContentTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File dir, String name) {
        return (name.startsWith(task.driveFile.getId()));
    }
}
