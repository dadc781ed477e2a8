/*
 * Sends a feature-usage record as a broadcast aimed at one provider package, but only when the
 * survey-mode floating feature is on. That flag is read once and cached, and a lookup that throws
 * caches false.
 */
package lanrelia.survey;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.compat.FloatingFeatureCompat;

import lanrelia.a.log.Logger;
import lanrelia.control.MainApp;

public final class SurveyBroadcaster {

	private static Boolean surveyEnabled;

	public static void sendFeatureUsage(final String feature, final long multiWindowValue) {
		if (!isSurveyEnabled()) {
			return;
		}
		
		final Context context = MainApp.getAppContext();
		final ContentValues cv = new ContentValues();
		cv.put("app_id", context.getPackageName());
		cv.put("feature", feature);

		// only these features carry a value
		if ("PA10".equals(feature) || "PA11".equals(feature)) {
			// Other features send no value, so multiWindowValue is ignored for them.
			cv.put("value", multiWindowValue);
		} 

		final Intent intent = new Intent();
		intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
		intent.putExtra("data", cv);
		intent.setPackage("com.samsung.android.providers.context");
		context.sendBroadcast(intent);
	}

	private static boolean isSurveyEnabled() {
		if (surveyEnabled == null) {
			try {
				surveyEnabled = FloatingFeatureCompat.isFeatureEnabled("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");
			} catch (Exception e) {
				surveyEnabled = false;
			}
		}
		// Logged on every call, but only on eng builds.
		Logger.logInfoDev("AppSurvey", "isEnabled " + surveyEnabled);
		return surveyEnabled;
	}
}
