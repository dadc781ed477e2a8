package com.pelveno.core;

/**
 * This class is an enclosure holding cursor values used while handling a font.
 */
public final class FontCursor {

	/*
	 * Attributes declaration.
	 */
	public  int startX;
	public  int startY;
	int endX;
	int endY;
	int flags;

	private FontCursor() {
	}

	FontCursor(byte marker) {
		this();
	}

}
