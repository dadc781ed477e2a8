/*
 * Handles clicks on the licenses link of AboutWriteOnPdfActivity. It logs an analytics event on
 * every tap, then opens OpenSourceLicenseActivity only when more than 500 ms have passed since the
 * previous tap, timed against the activity's lastClickTime.
 */
package lanrelia.control.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class OpenSourceLicenseListener implements View.OnClickListener {
	final AboutWriteOnPdfActivity activity;

	OpenSourceLicenseListener(AboutWriteOnPdfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SaLogger.setEventLog(activity.getResources().getString(R.string.screen_Setting_Main), activity.getResources().getString(R.string.event_Setting_Main_AboutWriteOnPDF_OpenSourceLicenseLink));
		// Ignore clicks that follow the previous one within 500 ms
		if (Math.abs(System.currentTimeMillis() - activity.lastClickTime) > 500L) {
			Intent intent = new Intent();
			intent.setClass(activity, OpenSourceLicenseActivity.class);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// This runs even for ignored taps, so steady rapid tapping keeps the window closed.
		activity.lastClickTime = System.currentTimeMillis();
	}
}
