package com.pelveno.core;

/**
 * This class is an enclosure to facilitate the manipulation of cursors for the tables of a font.
 */
final class FontTableCursor {

	/*
	 * Attributes declaration.
	 */
	int first;
	int second;
	int third;

	private FontTableCursor() {
	}

	FontTableCursor(byte marker) {
		this();
	}

}
