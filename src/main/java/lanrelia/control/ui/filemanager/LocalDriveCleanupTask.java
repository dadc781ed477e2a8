/*
 * Trims the local folder found under Common.getStorageRoot. If its total size from
 * FileUtils.getDirSize exceeds a limit, the whole folder is cleared. Otherwise each direct child
 * whose last-modified time is more than a month old is deleted. It runs as a Runnable, so the
 * caller chooses the thread.
 */
package lanrelia.control.ui.filemanager;

import android.util.Log;

import java.io.File;

import lanrelia.a.resources.Common;
import lanrelia.a.resources.FileUtils;

final class LocalDriveCleanupTask implements Runnable {
    final PdfLauncherActivity activity;

    LocalDriveCleanupTask(final PdfLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("PdfLauncherActivity", "start delete local google drive folder");

        File file = new File(Common.getStorageRoot(this.activity.mContext));
        File[] folder_list;
        long current_time;
        long File_time;
        long folder_size = FileUtils.getDirSize(file);
        // 524288000 is 500 × 1024 × 1024.
        long max_folder_size = 524288000L;
        // 2592000000 milliseconds is 30 days: 30 × 24 × 60 × 60 × 1000.
        long one_month = 2592000000L;
        int i;

        // Clear the whole folder when it grows too large, otherwise drop only files older than a month
        if (folder_size > max_folder_size) {
            FileUtils.clearDirectory(file);
        } else {
            folder_list = file.listFiles();

            Log.d("PdfLauncherActivity", "time check");
            if (folder_list != null && folder_list.length > 0) {
                int length = folder_list.length;
                // Only direct children are checked. File.delete returns false for a non-empty
                // directory, so such a subfolder stays.
                for (i = 0; i < length; i++) {
                    File file_1 = folder_list[i];
                    current_time = System.currentTimeMillis();
                    File_time = file_1.lastModified();
                    Log.d("PdfLauncherActivity", "System.currentTimeMillis() = " + current_time + " file.lastModified() = " + File_time);
                    if (current_time - File_time > one_month) {
                        // The result of delete is ignored, so a file that cannot be deleted is
                        // simply skipped.
                        file_1.delete();
                    }
                }
            }
        }

        Log.d("PdfLauncherActivity", "end delete local google drive folder");
    }
}
