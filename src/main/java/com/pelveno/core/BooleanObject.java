/*
 * Wraps a PDF boolean, written to output and printed as the bare keywords true or false.
 */
package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;

public final class BooleanObject extends PdfObject {
	boolean value;
	
	/**
	 * A non-Boolean argument leaves value at its default false, so it is written as false.
	 */
	BooleanObject(Object obj) {
		super(obj);
		if (obj instanceof Boolean) {
			this.value = ((Boolean)obj).booleanValue();
		}
	}

	public final void writeTo(DataOutput dos, PdfWriter writer) throws IOException {
		dos.writeBytes(this.value ? "true" : "false");
	}

	public final String toString() {
		return this.value ? "true" : "false";
	}
}
