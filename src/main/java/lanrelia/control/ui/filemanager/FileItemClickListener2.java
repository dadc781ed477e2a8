/*
 * Handles taps on file-list rows, choosing the action from holder.viewState.count: in mode 1 the
 * tapped file's path goes to LibraryFragment.requestFolderScan; in mode 3 message 106 is sent and
 * the path of the matching filteredFiles entry is passed on. In any other mode the tap toggles
 * that row's selection. Toggling updates the row checkbox, sends message 102 with the selected
 * count, refreshes the options menu and sends message 103. The listener reads and writes the
 * fragment's shared lastUpdateTime, files, selectedFiles and selectedPosition.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class FileItemClickListener2 implements AdapterView.OnItemClickListener {
    final LibraryFragment holder;

    FileItemClickListener2(LibraryFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // Taps closer than 800 ms apart are ignored, except in mode 2
        if (this.holder.viewState.count == 2 || Math.abs(currentTime - this.holder.lastUpdateTime) >= 800) {
            // Only accepted taps move the timestamp, so a burst is measured from the last accepted
            // tap. For example, a tap at 1,000 ms is accepted, one at 1,500 ms is ignored, and one
            // at 1,800 ms is accepted.
            this.holder.lastUpdateTime = currentTime;
            if (this.holder.viewState.count == 1) {
                SaLogger.setEventLog(this.holder.getString(R.string.screen_List), this.holder.getString(R.string.event_List_Viewfile));
                LibraryFragment.requestFolderScan(this.holder, this.holder.files.get(position).path);
                this.holder.selectedPosition = position;
            } else if (this.holder.viewState.count == 3) {
                this.holder.callback.sendMessage(106, null);
                SaLogger.setEventLog(this.holder.getResources().getString(R.string.screen_Search), this.holder.getResources().getString(R.string.event_SearchResult_SelectSearchItem));
                // With no filtered list, a search tap only sends the message and logs the event.
                if (this.holder.filteredFiles != null) {
                    LibraryFragment.requestFolderScan(this.holder, this.holder.filteredFiles.get(position).path);
                }
            } else {
                // Any open rename dialog is closed before the selection changes.
                if (!(this.holder.renameDialog == null || !this.holder.renameDialog.isDialogShowing())) {
                    this.holder.renameDialog.dismissDialog();
                }
                // selectedFiles tracks only checked files outside the primary storage; for a file
                // on it, only the checked flag below flips.
                if (!LibraryFragment.isExternalItem(this.holder, this.holder.files.get(position))) {
                    if (this.holder.files.get(position).selected) {
                        this.holder.selectedFiles.remove(this.holder.files.get(position));
                    } else {
                        this.holder.selectedFiles.add(this.holder.files.get(position));
                    }
                }
                // The flip comes after the add/remove branch because that branch reads the old
                // flag.
                this.holder.files.get(position).selected = !this.holder.files.get(position).selected;
                ((CheckBox) view.findViewById(R.id.filemanager_main_listview_item_checkbox)).setChecked(this.holder.files.get(position).selected);
                this.holder.callback.sendMessage(102, this.holder.countSelected());
                this.holder.activity.invalidateOptionsMenu();
                this.holder.callback.sendMessage(103, null);
            }
        }
    }
}
