/*
 * Builds the analytics configuration and sends screen-view and event logs through the Analytics
 * singleton, writing each to logcat under "SALogging" first. The send methods keep no state: each
 * builds one log with ScreenViewBuilder or EventBuilder and passes it to sendLog.
 */
package lanrelia.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.analytics.sdk.api.Analytics;
import com.samsung.analytics.sdk.api.AnalyticsConfig;
import com.samsung.analytics.sdk.api.EventBuilder;
import com.samsung.analytics.sdk.api.ScreenViewBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SaLogger {

	/**
	 * What MainApp hands the analytics package: the app, its version and a device id; the logs
	 * go straight to the log server.
	 */
	public static AnalyticsConfig configuration(Context context) {
		AnalyticsConfig config = new AnalyticsConfig();
		config.appId = context.getPackageName();
		try {
			// If the package lookup fails, appVersion stays unset and the config is still returned
			// with its other fields.
			config.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("SALogging", "no package info", e);
		}
		// a random id made once per install
		SharedPreferences prefs = context.getSharedPreferences("SamsungAnalyticsPrefs", 0);
		if (!prefs.contains("device_id")) {
			// apply writes to disk later but updates the in-memory preferences at once, so the
			// getString below already sees the new id. On later calls contains is true and the
			// stored id is reused.
			prefs.edit().putString("device_id", UUID.randomUUID().toString()).apply();
		}
		config.deviceId = prefs.getString("device_id", null);
		config.useBroadcast = true;
		return config;
	}

	public static void setScreenLog(String screen) {
		Log.d("SALogging", "set SALog ScreenLog = " + screen);
		Analytics.getInstance().sendLog(new ScreenViewBuilder().setScreenView(screen).build());
	}

	public static void setEventLog(String screen, String id){
		Log.d("SALogging", "set SALog EventLog = " + id);
		Analytics.getInstance().sendLog(new EventBuilder().setScreenView(screen).setEventName(id).build());
	}
	
	public static void setEventLogWithDetail(String screen, String id, String detail, long value) {
		Log.d("SALogging", "set SALog EventLog = " + id + " detail= "+detail+" value = "+value);
		Map<String, String> dimension;
		// A null detail sends a null dimension rather than an empty map; otherwise the map holds
		// the single key "det".
		if (detail != null) {
			dimension = new HashMap<>();
			dimension.put("det", detail);
		} else {
			dimension = null;
		}
		Analytics.getInstance().sendLog(new EventBuilder().setScreenView(screen).setEventName(id).setDimension(dimension)
				.setEventValue(value).build());
	}


	public static void setEventLogWithValue(String screen, String id, long value) {
		Log.d("SALogging", "set SALog EventLog = " + id + " value = " + value);
		Analytics.getInstance().sendLog(new EventBuilder().setScreenView(screen).setEventName(id).setEventValue(value).build());
	}

}
