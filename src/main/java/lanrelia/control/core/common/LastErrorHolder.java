/*
 * Stores one static error code and prints any given throwable; reading the code returns it and
 * resets it to 0.
 */
package lanrelia.control.core.common;

public final class LastErrorHolder {
	private static int lastError = 0;

	public static void setLastError(int errorCode, Throwable e) {
		lastError = errorCode;
		if (e != null) {
			e.printStackTrace();
		}
	}

	public static int getLastError() {
		int code = lastError;
		lastError = 0;
		return code;
	}
}
