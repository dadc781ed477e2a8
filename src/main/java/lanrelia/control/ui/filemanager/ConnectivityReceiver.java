/*
 * Waits for a connectivity broadcast that arrives while Wi-Fi is active. It then closes the
 * fragment's Wi-Fi dialog and reports to the task callback: event 100 with the selected file, or
 * event 101 with null. Finally it unregisters itself, so it acts only once.
 */
package lanrelia.control.ui.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanrelia.a.resources.Common;

final class ConnectivityReceiver extends BroadcastReceiver {
    final DriveFileListFragment fragment;
    final boolean reopenSelected;

    ConnectivityReceiver(DriveFileListFragment driveFileListFragment, boolean reopenSelected) {
        this.fragment = driveFileListFragment;
        this.reopenSelected = reopenSelected;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions, or a change that leaves Wi-Fi inactive, are ignored, and the receiver
        // stays registered for the next broadcast.
        if (intent != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && Common.isWifiActive(context)) {
            this.fragment.wifiDialog.dismissDialog();
            // FileItemClickListener registers with true, so after a tap the receiver reopens the
            // file that was tapped.
            if (this.reopenSelected) {
                if (this.fragment.taskCallback != null) {
                    this.fragment.taskCallback.onTaskEvent(100, this.fragment.selectedFile.file);
                }
            } else if (this.fragment.taskCallback != null) {
                this.fragment.taskCallback.onTaskEvent(101, null);
            }
            this.fragment.unregisterConnectivityReceiver(context);
        }
    }
}
