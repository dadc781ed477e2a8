/*
 * Receives the item being renamed, its list position and the trimmed new name from RenameDialog.
 */
package lanrelia.control.ui.dialog;

import lanrelia.control.core.drive.FileItem;

public interface RenameCallback {
    void onRename(FileItem item, int position, String newName);
}
