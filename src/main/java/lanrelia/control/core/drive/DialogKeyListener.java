/*
 * Closes the Play Services error dialog on the back key and reports event 100, with the update
 * message, to the manager's callback.
 */
package lanrelia.control.core.drive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.samsung.android.spdfnote.R;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	private final GoogleDriveManager manager;
	private final Dialog dialog;

	DialogKeyListener(GoogleDriveManager gdm, Dialog dlg) {
		manager = gdm;
		dialog = dlg;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// The key can arrive twice, once pressed and once released, but the dialog is no longer
		// showing the second time, so the event is reported once.
		if (dialog != null && dialog.isShowing()
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			if (null != manager.callback) {
				manager.callback.onResult(100,
						manager.context.getString(R.string.string_to_use_this_feature_google_play_services_wiil_be_updated));
			}
		}
		return false;
	}
}
