/*
 * Handles the done button of SortByDialog. It stores the chosen sort and order in the default
 * shared preferences, hands them to the hosting activity and logs the event.
 */
package lanrelia.control.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;

final class SortByConfirmListener implements DialogInterface.OnClickListener {
    final SortByDialog dialog;
    final Activity activity;

    SortByConfirmListener(SortByDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editor.putInt("sort_type", this.dialog.sortType);
        editor.putInt("order_type", this.dialog.orderType);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // values when applySort runs.
        editor.apply();
        ((PdfLauncherActivity) this.dialog.getActivity()).applySort(this.dialog.sortType, this.dialog.orderType);
        SaLogger.setEventLog(this.dialog.getString(R.string.screen_Dialogs_SortBy),
                this.dialog.getString(R.string.event_Dialogs_SortBy_Done));
    }
}
