/*
 * Receives broadcasts for two actions. A print-via-share broadcast that names this app's package
 * starts PrintLauncher on the shared stream URI. A recover-dialog dismiss broadcast closes the
 * recover dialog held by the library search task and by the Drive file task, whichever of them
 * exist.
 */
package lanrelia.control.ui.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lanrelia.control.core.drive.GoogleDriveManager;
import lanrelia.control.core.print.PrintLauncher;

final class PrintShareReceiver extends BroadcastReceiver {
    final PdfLauncherActivity activity;

    PrintShareReceiver(final PdfLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE")) {
                String packageName = intent.getStringExtra("more_actions_package_name");
                // Broadcasts aimed at another package, or those with no package extra or no stream
                // URI, are ignored.
                if ((packageName != null) && packageName.equals(this.activity.getPackageName())) {
                    Uri uri = intent.getParcelableExtra("android.intent.extra.STREAM");
                    if (uri != null) {
                        new PrintLauncher(this.activity, uri, null).print();
                    }
                }
            } else if (action.equals("lanrelia.control.ui.filemanager.NoteRecoverDialog.dismiss")) {
                // The two owners are checked separately, since either, both or neither may exist,
                // and each null along the way is skipped.
                if (this.activity.libraryFragment != null) {
                    LibraryFragment fragment = this.activity.libraryFragment;
                    if (fragment.searchTask != null) {
                        fragment.searchTask.dismissRecoverDialog();
                    }
                }
                if (this.activity.googleDriveManager != null) {
                    GoogleDriveManager manager = this.activity.googleDriveManager;
                    if (manager.fileTask != null) {
                        manager.fileTask.dismissRecoverDialog();
                    }
                }
            }
        }
    }
}
