/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package com.samsung.analytics.sdk.api;

public final class AnalyticsException extends RuntimeException {
	public AnalyticsException(String message) {
		super(message);
	}
}
