/*
 * Shows the About screen. On creation it fills the version label from the package manager and sets
 * a fixed latest-version message. It also wires the licenses text to OpenSourceLicenseListener,
 * which reads and writes this activity's lastClickTime to debounce taps. The options menu offers
 * Up, which finishes the activity, and an app-info item that opens the system details screen for
 * this package.
 */
package lanrelia.control.ui.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import lanrelia.a.log.Logger;

public class AboutWriteOnPdfActivity extends Activity {
	private Context context;
	/**
	 * Time in milliseconds of the most recent tap on the licenses link. It is package-visible
	 * because OpenSourceLicenseListener compares against it and updates it.
	 */
	long lastClickTime = 0;
	private final int clickDebounceMs = 500;

	private TextView versionCheckDesc;
	private TextView openSourceLicenses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setTitle("");
		this.setContentView(R.layout.settings_about_write_on_pdf);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		}

		final TextView versionName = (TextView) findViewById(R.id.version_name);
		versionCheckDesc = (TextView) findViewById(R.id.version_check_desc);
		openSourceLicenses = (TextView) findViewById(R.id.open_source_licenses);

		openSourceLicenses.setOnClickListener(new OpenSourceLicenseListener(this));

		try {
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = i.versionName;
			// The label becomes the localized version prefix, a space, and versionName. If the
			// package lookup fails, the catch branch shows only the prefix.
			versionName.setText(getText(R.string.string_version) + " " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName.setText(getText(R.string.string_version));
		}

		// This text is set unconditionally; no version lookup decides it.
		versionCheckDesc.setText(R.string.string_latest_version_is_installed);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_setting_more_option, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		switch (itemId) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.setting_app_info:
				// Opens the system "App info" screen for this package
				String packageName = context.getPackageName();
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				// The package: URI selects whose details page opens, here this app's own.
				intent.setData(Uri.parse("package:"+packageName));
				try {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Resolving the intent first avoids starting an activity that no component
					// handles. When nothing matches, only a debug line is logged and the item
					// still counts as handled.
					if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
						context.startActivity(intent);
					} else {
						Logger.logDebug("AboutWriteOnPdfActivity", "Detail Settings Activity Not Found");
					}
				} catch (ActivityNotFoundException anf) {
					Logger.logDebug("AboutWriteOnPdfActivity", "fail to startActivity() :" + anf.toString());
				} catch (SecurityException se) {
					Logger.logDebug("AboutWriteOnPdfActivity", "fail to startActivity() :" + se.toString());
				}
				// Every path of this case returns true, so a failed launch never falls through to
				// the superclass.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
