package lanrelia.a.log;

import android.content.Context;
import android.os.Debug;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.compat.reflect.VendorMembers;

import java.io.File;
import java.util.Locale;

/**
 * Local implementation of Logger, with redacting of dynamic data if needed,
 * and possibility to override logging configuration with a local config file. 
 * 
 * The config file must be {@link Context#getFilesDir()}"/log_config.txt"
 */
public class Logger {
	
	/**
	 * Maps timer id to its System.nanoTime start value. Every access holds the Logger.class lock.
	 */
	private static final SparseArray<Long> timers = new SparseArray<Long>();
	
	/**
	 * String tags are used as given, and any other object logs under its simple class name. The
	 * tag must not be null.
	 */
	private static String tagOf(final Object tag) {
		return (tag instanceof String) ? (String)tag : tag.getClass().getSimpleName();
	}
	
	/**
	 * @return The first available timer index, and if no slot is available, the next index
	 */
	private static int nextFreeTimerId() {
		synchronized (Logger.class) {
			final int length = timers.size();
			int i = 0;
			for (int j = 0; j < length; j++) {
				if (timers.keyAt(j) == i) {
					i++;
					j = 0; // restart search
				}
			}
			return i;
		}
	}
	
	private static int allocateTimer(final int timerId, final boolean debug) {
		// Outside eng builds nothing is stored and -1 is returned, so the lap and elapsed calls
		// for that id return at once.
		if (!LogConfig.isEngBuild()) {
			return -1;
		}
		
		synchronized (Logger.class) {
			// get the next available timer id
			final int newTimerId = (timerId >= 0) ? timerId : nextFreeTimerId();
			timers.put(newTimerId, System.nanoTime());
			return newTimerId;
		}
	}
	
	/**
	 * Start a timer (separate from generic logging)
	 * @return The timer identifier
	 */
	public static int startTimer(int timerId) {
		return allocateTimer(timerId, false);
	}
	
	/**
	 * Log the lap time for a given timer, without freeing the timer
	 * @param timerId The timer id, not affected
	 */
	public static void logLapTime(int timerId, final String tag, final String msg, final Object... arg) {
		if (!LogConfig.isEngBuild() || timerId < 0) {
			return;
		}
		
		// receive the time for the given timer
		long startTime = -1;
		synchronized (Logger.class) {
			// The -1L default marks an id with no running timer.
			startTime = timers.get(timerId, -1L);
		}
		
		// if a record exists for this timer, log the lap time
		if (startTime == -1) {
			return;
		}
		
		// The message is formatted here and passed on without args, so a '%' in the result is not
		// formatted again.
		final String formattedMsg = arg.length > 0 ? String.format(Locale.US, msg, arg) : msg;
		// The start time is kept, so each lap measures from the same start. For example, 2,500,000
		// ns elapsed logs as 2.5ms.
		logDebugDev(tag, formattedMsg + " / lap time: " + ((System.nanoTime() - startTime) / 1e6) + "ms");
	}

	/**
	 * Log the lap time for a given timer and dispose it
	 * @param timerId The timer id, this timer is freed (reusable)
	 */
	public static void logElapsedTime(int timerId, final String tag, final String msg, final Object... arg) {
		if (!LogConfig.isEngBuild() || timerId < 0) {
			return;
		}
		
		// receive the time for the given timer
		long startTime = -1;
		synchronized (Logger.class) {
			startTime = timers.get(timerId, -1L);
		}
		
		// if a record exists for this timer, log the lap time and free the timer for reuse
		if (startTime == -1) {
			// An unknown id returns without removing anything.
			return;
		}

		final String formattedMsg = arg.length > 0 ? String.format(Locale.US, msg, arg) : msg;
		logDebugDev(tag, formattedMsg + " / elapsed time: " + ((System.nanoTime() - startTime) / 1e6) + "ms");
		
		synchronized (Logger.class) {
			// Removed only after logging, which frees the id for reuse.
			timers.remove(timerId);
		}
	}
	
	/**
	 * Show a toast message.
	 * @param ctx The context.
	 * @param format The format string.
	 * @param args The optional arguments.
	 */
	public static void showToast(final Context ctx, final String format, final Object... args) {
		Toast.makeText(ctx, formatMessage(format, args), Toast.LENGTH_SHORT).show();
	}
	
	//---------------------------------------------------------------------------------------------
	
	/**
	 * @see {@link LogConfig}.
	 */
	public static void logDebug(final Object tag, final String msg, final Object... args) {
		// These five are gated by the config switch, the Dev variants by the eng build, and
		// logErrorAlways by nothing.
		if (!LogConfig.isEnabled()) {
			return;
		}
		Log.d(tagOf(tag), formatMessage(msg, args));
	}

	/**
	 * @see {@link LogConfig}.
	 */
    public static void logVerbose(final Object tag, final String msg, final Object... args) {
		if (!LogConfig.isEnabled()) {
			return;
		}
        Log.v(tagOf(tag), formatMessage(msg, args));
	}
	
	/**
	 * @see {@link LogConfig}.
	 */
    public static void logInfo(final Object tag, final String msg, final Object... args) {
		if (!LogConfig.isEnabled()) {
			return;
		}
        Log.i(tagOf(tag), formatMessage(msg, args));
	}

	/**
	 * @see {@link LogConfig}.
	 */
	public static void logError(final Object tag, final String msg, final Object... args) {
		if (!LogConfig.isEnabled()) {
			return;
		}
		Log.e(tagOf(tag), formatMessage(msg, args));
	}
	
	/**
	 * @see {@link LogConfig}.
	 */
	public static void logWarning(final Object tag, final String msg, final Object... args) {
		if (!LogConfig.isEnabled()) {
			return;
		}
		Log.w(tagOf(tag), formatMessage(msg, args));
	}
	
	/**
	 * Use this method to report critical error to be reported also in customer build.
	 */
	public static void logErrorAlways(final Object tag, final String msg, final Object... args) {
        Log.e(tagOf(tag), formatMessage(msg, args));
	}
	
	/**
	 * Use this method to report debug information in engineering build.
	 */
	public static void logDebugDev(final Object tag, final String msg, final Object... args) {
		if (!LogConfig.isEngBuild()) {
			return;
		}
		Log.d(tagOf(tag), formatMessage(msg, args));
	}
	 
	/**
	 * Use this method to report critical event to be reported in engineering build.
	 */
	public static void logInfoDev(final Object tag, final String msg, final Object... args) {
		if (!LogConfig.isEngBuild()) {
			return;
		}
		
		Log.i(tagOf(tag), formatMessage(msg, args));
	}
	
	/**
	 * Use this method to report critical warning in engineering build.
	 */
	public static void logWarningDev(final Object tag, final String msg, final Object... args) {
		if (!LogConfig.isEngBuild()) {
			return;
		}
		
		Log.w(tagOf(tag), formatMessage(msg, args));
	}
	
	/**
	 * Uses the default locale, unlike the timer messages, which use Locale.US. With no args, the
	 * message is returned untouched, so a literal '%' is safe.
	 */
	private static String formatMessage(final String msg, final Object... args) {
		// return a string formatted with the given args, unless no args
		return args.length > 0 ? String.format(msg, args) : msg;
	}
	
	/**
	 * @see #redact(String).
	 */
	public static String redactFile(final File fd) {
		// A null file gives null, and otherwise the absolute path is redacted.
		if (fd == null) {
			return null;
		}
		
		final String name = fd.getAbsolutePath();
		return redact(name); 
	}
	
	/**
	 * At runtime, replace the given name with "..." on product-dev builds,
	 * and when the build type can't be determined.
	 */
	public static String redact(final String name) {
		if (name == null) {
			return null;
		}
		
		// Redaction is the default. Each branch clears it only when the platform reports a ship
		// build, meaning isProductShip equals 1.
		boolean isProductDev = true;
		// semIsProductDev and isProductShip are vendor methods of Debug, called by name. A
		// platform without them leaves the redaction on.
		if (VendorModeConfig.isOldDevice()) {
			isProductDev = !Boolean.FALSE.equals(VendorMembers.invoke(Debug.class, null, "semIsProductDev", null));
		} else if (VendorModeConfig.isNewDevice()) {
			isProductDev = !Integer.valueOf(1).equals(VendorMembers.invoke(Debug.class, null, "isProductShip", null));
		} else {
			if (!AvailabilityChecker.isMethodAvailable("android.os.Debug", "isProductShip", null)) {
				// the API is unavailable
				Log.i("SNoteDebug", "isProductShip is not available.");
				isProductDev = true;
			} else {
				final Object isProductShip = VendorMembers.invoke(Debug.class, null, "isProductShip", null);
				isProductDev = !Integer.valueOf(1).equals(isProductShip);
			}
		}

		if (isProductDev) {
			return "...";
		}
		
		return name;
	}
}
