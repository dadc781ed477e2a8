/*
 * Shows the open-source licence layout under its own title, with an Up arrow in the action bar
 * that closes the screen.
 */
package lanrelia.control.ui.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.spdfnote.R;

/**
 * Shows the licences of the open-source libraries the app carries.
 */
public class OpenSourceLicenseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.string_open_source_licenses);
		setContentView(R.layout.settings_open_source_licenses);
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the window has no action bar, so Up is enabled only when
		// a bar exists.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
