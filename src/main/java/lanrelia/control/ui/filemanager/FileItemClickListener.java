/*
 * Opens the tapped drive entry. It stores the entry as the fragment's selected file and logs a
 * view event, then normally sends event 100 with the file to the task callback. If a network is
 * connected, Wi-Fi-only downloads is on and Wi-Fi is off, it instead shows the Wi-Fi dialog and
 * waits for connectivity.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.a.resources.Common;
import lanrelia.control.core.drive.DriveFileEntry;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final DriveFileListFragment fragment;

    FileItemClickListener(DriveFileListFragment driveFileListFragment) {
        this.fragment = driveFileListFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.selectedFile = (DriveFileEntry) this.fragment.adapter.getItem(position);
        // A null item from the adapter does nothing and logs nothing.
        if (this.fragment.selectedFile != null) {
            SaLogger.setEventLog(this.fragment.getString(R.string.screen_List_GoogleDrive), this.fragment.getString(R.string.event_List_GoogleDrive_Viewfile));
            if (Common.isNetworkConnected(this.fragment.context) && Common.isWifiOnlyDownloads(this.fragment.context) && !Common.isWifiActive(this.fragment.context)) {
                this.fragment.wifiDialog = new WifiErrorDialog(this.fragment.context, 51, this.fragment);
                this.fragment.wifiDialog.dialog.show();
                // true makes the receiver send event 100 with this selectedFile once Wi-Fi is
                // active.
                this.fragment.registerConnectivityReceiver(this.fragment.context, true);
                return;
            }
            this.fragment.taskCallback.onTaskEvent(100, this.fragment.selectedFile.file);
        }
    }
}
