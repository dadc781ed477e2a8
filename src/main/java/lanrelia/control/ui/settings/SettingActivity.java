/*
 * Shows the settings as a SettingPreferenceFragment that fills the content area, with an Up arrow
 * in the action bar that finishes the activity.
 */
package lanrelia.control.ui.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.spdfnote.R;

/**
 * Settings screen, started by the action "lanrelia.control.ui.settings.SettingActivity". It hosts
 * SettingPreferenceFragment.
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.string_settings);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The fragment is added only on a fresh start. After a recreation the fragment manager
		// restores the earlier one, and replacing it would throw away that fragment's restored
		// state.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingPreferenceFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up only finishes, which returns to whatever screen started this one.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
