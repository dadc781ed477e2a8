/*
 * Receives the items RemoveSpdfAsyncTask actually deleted, delivered from onPostExecute.
 */
package lanrelia.control.ui.filemanager.task;

import java.util.ArrayList;

import lanrelia.control.core.drive.FileItem;

public interface RemoveResultListener {
    void onRemoved(ArrayList<FileItem> removedItems);
}
