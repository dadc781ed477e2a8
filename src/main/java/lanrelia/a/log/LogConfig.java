/*
 * Keeps two process-wide logging flags: engBuild, set at class load only when Build.TYPE is "eng",
 * and enabled, which starts true on every build. loadConfig may then replace enabled with the
 * lowest bit of an int read from log_config.txt in the app's files directory, and Logger checks
 * both flags before writing.
 */
package lanrelia.a.log;

import android.content.Context;
import android.os.Build;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class LogConfig {
	
	private static boolean engBuild = false;
	private static boolean enabled = false;
	 
	static {
	    if ("eng".equals(Build.TYPE)) {
	        engBuild = true;
	        enabled = true;
	    }
	    
	    enabled = true;
	}
	
	/**
	 * Load the configuration from a config file on the storage, if available.
	 */
	public static void loadConfig(final Context context, final int priority) {
		final int config = readConfigBits(context, LogConfig.LOGCONFIG_ENABLE);
		if (config >= 0) {
			enabled = (config & LOGCONFIG_ENABLE) > 0;
		}
	} 

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return The requested bits of the config file (mask 0 reads both bits), or -1 if it can't be read
	 */
	private static int readConfigBits(final Context context, final int mask) {
		int ret = -1;
		DataInputStream fin = null;
		try {
			fin = new DataInputStream(new FileInputStream(context.getFilesDir() + File.separator + "log_config.txt"));
			// readInt takes four bytes big-endian, so a file holding 00 00 00 03 gives 3 and mask
			// 0x1 returns 1. A missing or shorter file throws, the empty catch swallows it, and -1
			// is returned, which leaves enabled unchanged.
			final int config = fin.readInt();
			if (mask == LOGCONFIG_ENABLE) {
				ret = config & LOGCONFIG_ENABLE;
			} else if (mask == LOGCONFIG_DEBUG) {
				ret = config & LOGCONFIG_DEBUG;
			} else if (mask == 0) {
				ret = (config & LOGCONFIG_DEBUG) | (config & LOGCONFIG_ENABLE);
			} else {
				ret = 0;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
			}
		}
		return ret;
	}
	
	static boolean isEngBuild() {
		return engBuild;
	}
	
	private static final int LOGCONFIG_ENABLE = 0x1;

	private static final int LOGCONFIG_DEBUG = 0x2;
}
