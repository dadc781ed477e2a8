package lanrelia.analytics;

import android.util.Log;

import com.samsung.analytics.sdk.api.e;
import com.samsung.analytics.sdk.api.g;
import com.samsung.analytics.sdk.api.h;

import java.util.HashMap;
import java.util.Map;

public final class SaLogger {

	/**
	 * Each call builds and hands off one screen record, with no batching.
	 */
	public static void setScreenLog(String str) {
		Log.d("SALogging", "set SALog ScreenLog = " + str);
		h.a().a(new g().b(str).a());
	}

	public static void setEventLog(String str, String id){
		Log.d("SALogging", "set SALog EventLog = " + id);
		h.a().a(new e().b(str).a(id).a());
	}
	
	public static void setEventLogWithDetail(String screen, String id, String detail, long value) {
		Log.d("SALogging", "set SALog EventLog = " + id + " detail= "+detail+" value = "+value);
		Map<String, String> dimension;
		// A null detail sends a null dimension map instead of an empty one. A non-null detail is
		// stored under the single key "det".
		if (detail != null) {
			dimension = new HashMap<>();
			dimension.put("det", detail);
		} else {
			dimension = null;
		}
		h.a().a(new e().b(screen).a(id).a(dimension).a(value).a());
	}


	public static void setEventLogWithValue(String screen, String id, long value) {
		Log.d("SALogging", "set SALog EventLog = " + id + " value = " + value);
		h.a().a(new e().b(screen).a(id).a(value).a());
	}

}
