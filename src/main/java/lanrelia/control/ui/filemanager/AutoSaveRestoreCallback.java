/*
 * Receives the restore dialog's outcome: a cancel, or a choice between restoring and discarding.
 */
package lanrelia.control.ui.filemanager;

import android.content.Context;

public interface AutoSaveRestoreCallback {
    void onCancelled();

    void onRestore(Context context, boolean restore);
}
