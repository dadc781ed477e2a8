/*
 * Builds the main settings list from an XML resource and keeps some switches in step with values
 * stored in the pref_settings preferences file. onCreate finds preferences by key, removes those
 * that don't apply, and binds this fragment as their click or change listener. onPreferenceChange
 * writes chosen values back, and onPreferenceClick opens the About screen. The secondary-storage
 * switch is driven by a document-tree picker whose result returns in onActivityResult.
 */
package lanrelia.control.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.RemovableStorageUtil;

public final class SettingPreferenceFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private PreferenceCategory generalCategory;

	private PreferenceScreen aboutScreen;

	private SwitchPreference wifiOnlySwitch;

	private SwitchPreference secondaryStorageSwitch;

	private SwitchPreference rewriteSwitch;

	private Context context;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;

	private int retryCount = 0;
	private long lastClickTime = 0L;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_setting_spinner_layout);

		PreferenceManager prefMgr = this.getPreferenceManager();

		context = this.getActivity();

		// These keys must exist in the XML with these types, since the results are cast and used
		// without null checks.
		generalCategory = (PreferenceCategory) prefMgr.findPreference("settings_category_general");
		aboutScreen = (PreferenceScreen) prefMgr.findPreference("settings_about_write_on_pdf");
		aboutScreen.setOnPreferenceClickListener(this);

		wifiOnlySwitch = (SwitchPreference) prefMgr.findPreference("settings_manage_files_over_wifi_only");

		// When Common.isWifiOnlyDevice is true, the switch is removed and gets no listener.
		// Otherwise it starts from Common.isWifiOnlyDownloads.
		if (Common.isWifiOnlyDevice(getActivity())) {
			getPreferenceScreen().removePreference(wifiOnlySwitch);
		} else {
			wifiOnlySwitch.setOnPreferenceChangeListener(this);
			wifiOnlySwitch.setChecked(Common.isWifiOnlyDownloads(getActivity()));
		}

		rewriteSwitch = (SwitchPreference) prefMgr.findPreference("settings_pdf_rewrite");
		rewriteSwitch.setOnPreferenceChangeListener(this);
		// Reads the same file and key that onPreferenceChange writes, defaulting to off when
		// nothing is stored.
		boolean rewrite = getActivity().getSharedPreferences("pref_settings", Context.MODE_PRIVATE).getBoolean("settings_pdf_rewrite", false);
		rewriteSwitch.setChecked(rewrite);

		secondaryStorageSwitch = (SwitchPreference) prefMgr.findPreference("settings_secondary_storage_writing");
		// When present, the switch is taken out of the general category. The field still holds the
		// reference that syncSecondaryStorageSwitch updates.
		if (secondaryStorageSwitch != null) {
			generalCategory.removePreference(secondaryStorageSwitch);
		}

		// The whole general category, with whatever remains in it, is hidden unless
		// Common.isFallbackEnabled returns true.
		if (!Common.isFallbackEnabled()) {
			getPreferenceScreen().removePreference(generalCategory);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If either side pane is absent from the layout, its field stays null and
		// updateLayoutVisibility does nothing.
		View root = inflater.inflate( R.layout.preference_setting_layout , null);
		if (root != null) {
			leftLayout = (LinearLayout) root.findViewById(R.id.preference_setting_layout_left);
			rightLayout = (LinearLayout) root.findViewById(R.id.preference_setting_layout_right);
		}
		updateLayoutVisibility();
		return root;
	}

	@Override
	public final void onResume() {
		updateLayoutVisibility();
		super.onResume();
		PreferenceScreen screen = getPreferenceScreen();
		// Notifying the root adapter redraws the rows so they reflect values that may have changed
		// while the fragment was paused.
		if (screen.getRootAdapter() != null) {
			((BaseAdapter)getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		updateLayoutVisibility();
		super.onConfigurationChanged(newConfig);
	}

	private void updateLayoutVisibility() {
		// Does nothing unless the screen is extra-large and both panes were found. Both panes then
		// share one visibility: shown in landscape, gone in any other orientation.
		if (Common.isXLargeScreen() && leftLayout != null && rightLayout != null) {
			int orientation = getActivity().getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				leftLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.VISIBLE);
			} else {
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onPreferenceClick(Preference preference) {

		// Only the About entry is handled. Other keys return false, so default click handling
		// proceeds.
		if (preference.getKey().equals("settings_about_write_on_pdf")) {
			Intent intent = new Intent();
			intent.setClass(context, AboutWriteOnPdfActivity.class);
			try {
				// The event is logged before the launch, so it is recorded even if startActivity
				// throws.
				SaLogger.setEventLog(getResources().getString(R.string.screen_Setting_Main), getResources().getString(R.string.event_Setting_Main_AboutWriteOnPDF));
				context.startActivity(intent);
			} catch (ActivityNotFoundException exception) {
				exception.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private void syncSecondaryStorageSwitch() {
		if (secondaryStorageSwitch != null) {
			secondaryStorageSwitch.setChecked(RemovableStorageUtil.canWrite(getActivity().getApplicationContext()));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Saves the rewrite flag to pref_settings. Returning true also lets the switch keep the
		// new value itself.
		if (preference.getKey().equals("settings_pdf_rewrite") && newValue instanceof Boolean) {
			boolean rewrite = (Boolean) newValue;
			getActivity().getSharedPreferences("pref_settings", Context.MODE_PRIVATE).edit().putBoolean("settings_pdf_rewrite", rewrite).apply();
			return true;
		} else if (preference.getKey().equals("settings_secondary_storage_writing") && newValue instanceof Boolean) {
			// Turning the switch on opens a tree picker with request code 50 and then returns
			// false below, so the switch stays as it was until onActivityResult syncs it. Turning
			// it off releases the permission and resyncs from RemovableStorageUtil.canWrite.
			if ((Boolean) newValue) {
				startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 50);
			} else {
				RemovableStorageUtil.releaseUriPermission(getActivity().getApplicationContext());
				syncSecondaryStorageSwitch();
			}
		} else if (preference.getKey().equals("settings_manage_files_over_wifi_only") && newValue instanceof Boolean) {
			// Logs 1 for on and 0 for off, then stores the value and sets the switch directly.
			if ((Boolean) newValue == true) {
				SaLogger.setEventLogWithValue(getResources().getString(R.string.screen_Setting_Main), getResources().getString(R.string.event_Setting_Main_ManageFilesOverWiFiOnly), 1L);
			} else {
				SaLogger.setEventLogWithValue(getResources().getString(R.string.screen_Setting_Main), getResources().getString(R.string.event_Setting_Main_ManageFilesOverWiFiOnly), 0L);
			}
			Activity activity = getActivity();
			SharedPreferences.Editor editor = activity.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).edit();
			editor.putBoolean("settings_manage_files_over_wifi_only", (Boolean) newValue);
			editor.apply();
			wifiOnlySwitch.setChecked((Boolean) newValue);
			return true;
		}

		return false;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For the request-50 picker, a tree that RemovableStorageUtil.isExternalTreeUri accepts
		// has its permission persisted and the switch synced. Any other tree instead has the
		// stored permission released. A cancelled pick changes nothing.
		if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
			Uri treeUri = data.getData();
			Logger.logDebug("SettingPreferenceFragment", "onActivityResult [%s] [%s] [%s] [%s]", treeUri, treeUri.getPath(), treeUri.getAuthority(), treeUri.getEncodedPath());
			if (RemovableStorageUtil.isExternalTreeUri(treeUri)) {
				RemovableStorageUtil.takePersistableUri(getActivity(), treeUri);
				syncSecondaryStorageSwitch();
			} else {
				RemovableStorageUtil.releaseUriPermission(getActivity().getApplicationContext());
			}
		} else if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			Logger.logDebug("SettingPreferenceFragment", "onActivityResult [%s] [%s] [%s]", uri, uri.getPath(), uri.getEncodedPath());
		}
	}
}
