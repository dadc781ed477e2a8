/*
 * Shows the "no files" text when the owner's file list is empty and hides it otherwise. It runs
 * after RefreshFileListRunnable so it sees the list that was just bound.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

final class UpdateEmptyViewRunnable implements Runnable {
    final RefreshFileListRunnable holder;

    UpdateEmptyViewRunnable(RefreshFileListRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The view is looked up once from rootView and then cached on the owner for later runs.
        if (this.holder.holder.owner.noFilesText == null) {
            this.holder.holder.owner.noFilesText = (TextView) this.holder.holder.owner.rootView.findViewById(R.id.filemanager_main_library_no_files_text);
        }
        if (this.holder.holder.owner.files.size() == 0) {
            this.holder.holder.owner.noFilesText.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the text also takes no layout space.
            this.holder.holder.owner.noFilesText.setVisibility(View.GONE);
        }
    }
}
