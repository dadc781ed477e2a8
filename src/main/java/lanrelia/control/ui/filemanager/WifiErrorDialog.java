/*
 * Builds an alert saying a Wi-Fi network is needed. This class answers its Settings and Cancel
 * buttons, and WifiDialogCancelListener handles cancellation. Each path reports result 0 to the
 * listener and then dismisses; Settings first opens the settings activity for result under
 * requestCode. The dialog is created but not shown, so the caller shows the dialog field.
 */
package lanrelia.control.ui.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

public final class WifiErrorDialog implements DialogInterface.OnClickListener {
    /**
     * Null after dismissDialog.
     */
    AlertDialog dialog;
    private Context context = null;
    /**
     * Cleared by dismissDialog, so onResult has to be called before dismissing, as each path here
     * does.
     */
    WifiDialogListener listener;
    private final CharSequence message;
    /**
     * Returned with the settings activity's result; for example, the drive list click passes 51.
     */
    private int requestCode;
    private final CharSequence title;

    public WifiErrorDialog(Context context, int requestCode, WifiDialogListener listener) {
        this.listener = listener;
        this.context = context;
        this.requestCode = requestCode;
        this.title = this.context.getResources().getString(R.string.string_cant_connect_to_server);
        this.message = this.context.getResources().getString(R.string.string_connect_to_a_wifi_network);
        this.dialog = new AlertDialog.Builder(this.context).setTitle(this.title).setMessage(this.message).setPositiveButton(this.context.getResources().getString(R.string.string_settings), this).setNegativeButton(this.context.getResources().getString(R.string.string_cancel), this).setOnCancelListener(new WifiDialogCancelListener(this)).create();
    }

    /**
     * A second call does nothing more: the dialog is dismissed once and the listener stays null.
     */
    public final void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.listener = null;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                SaLogger.setEventLog(this.context.getString(R.string.screen_Dialogs_WiFiOnly), this.context.getString(R.string.event_Dialogs_WiFiOnly_Cancel));
                this.listener.onResult(0);
                dismissDialog();
                return;
            // The settings screen is opened by action, and its result returns under requestCode.
            case DialogInterface.BUTTON_POSITIVE:
                SaLogger.setEventLog(this.context.getString(R.string.screen_Dialogs_WiFiOnly), this.context.getString(R.string.event_Dialogs_WiFiOnly_Settings));
                Intent intent = new Intent("lanrelia.control.ui.settings.SettingActivity");
                // When no activity matches the action, nothing is started, but the result is still
                // reported.
                if (intent.resolveActivity(this.context.getPackageManager()) != null) {
                    // The context must be an Activity here, or the cast throws.
                    try {
                        ((Activity) this.context).startActivityForResult(intent, this.requestCode);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                this.listener.onResult(0);
                dismissDialog();
                return;
            // Other button values are ignored.
            default:
                return;
        }
    }
}
