package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This class is an enclosure for managing real objects, providing support to the manipulation of
 * elements that needs a greater precision, like coordinates.
 */
public final class PdfReal extends PdfObject {

	private double value;

	PdfReal(Object source) {
		super(source);
		if (source instanceof Float) {
			value = (Float) source;
		} else if (source instanceof Double) {
			value = (Double) source;
		}

	}

	@Override
	public final void writeTo(DataOutput output, PdfWriter writer) throws IOException {
		// Only the float values are written to the output.
		output.writeBytes(ContentItem.formatFloat((float) value, 4));
	}

	@Override
	public final String toString() {
		return Double.toString(value);
	}

}
