package lanrelia.control.ui.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.a.resources.Common;

/**
 * Switches to local files or an account, or starts adding an account, and logs the choice.
 */
final class FolderSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PdfLauncherActivity activity;

    FolderSpinnerListener(final PdfLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        String item_string = this.activity.accountAdapter.getItem(position);
        // Selecting the current item again does nothing: the stored item whose list is shown
        // ("My device" the library, an account the Drive list). A cleared item reads as "My
        // device", so going back from the Drive list to "My device" shows the library.
        if (!(item_string.equals(Common.getSelectedSpinnerItem(this.activity.mContext))
                && this.activity.isGoogleDriveVisible() != item_string.equals("My device"))) {
            String screen = this.activity.getString(R.string.screen_List);
            String event = this.activity.getString(R.string.event_List_Spinner);
            if (this.activity.isGoogleDriveVisible()) {
                screen = this.activity.getString(R.string.screen_List_GoogleDrive);
                event = this.activity.getString(R.string.event_List_GoogleDrive_Spinner);
            }
            // Entries are matched on exact text, and anything else is taken as an account name.
            // Log detail is 1 for the device, 2 for an account and 3 for adding.
            if (item_string.equals("My device")) {
                SaLogger.setEventLogWithDetail(screen, event, "My device", 1L);
                Common.setSelectedSpinnerItem(this.activity.mContext, item_string);
                this.activity.showLibrary();
            } else if (item_string.equals("Add account")) {
                // "Add account" is never saved as the selected item. If addAccount returns false,
                // it has asked for GET_ACCOUNTS, and adding resumes once that is granted.
                SaLogger.setEventLogWithDetail(screen, event, "Add account", 3L);
                if (!this.activity.googleDriveManager.addAccount()) {
                    this.activity.addAccountPending = true;
                }
            } else {
                SaLogger.setEventLogWithDetail(screen, event, "Google Drive", 2L);
                Common.setSelectedSpinnerItem(this.activity.mContext, item_string);
                this.activity.selectAccount(item_string);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
