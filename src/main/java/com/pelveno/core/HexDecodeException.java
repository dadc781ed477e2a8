/*
 * Unchecked decode failure that keeps its cause in its own field and returns it from getCause.
 */
package com.pelveno.core;

public final class HexDecodeException extends IllegalStateException {
	private Throwable cause;

	HexDecodeException(String message, Throwable cause) {
		super(message);
		this.cause = cause;
	}

	public final Throwable getCause() {
		return cause;
	}

}
