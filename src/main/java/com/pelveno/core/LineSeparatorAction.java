/*
 * Privileged action that returns the line.separator system property.
 */
package com.pelveno.core;

import java.security.PrivilegedAction;

final class LineSeparatorAction implements PrivilegedAction {
	public final Object run() {
		return System.getProperty("line.separator");
	}
}
