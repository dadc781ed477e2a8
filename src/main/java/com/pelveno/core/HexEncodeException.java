/*
 * Unchecked encode failure that keeps the underlying exception and returns it from getCause.
 */
package com.pelveno.core;

public final class HexEncodeException extends IllegalStateException {
	private Throwable cause;

	HexEncodeException(String message, Throwable cause) {
		super(message);
		this.cause = cause;
	}

	public final Throwable getCause() {
		return cause;
	}
	
}
