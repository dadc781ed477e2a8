/*
 * PDF name object whose value is kept without its leading slash. toPdfString and toString add the
 * slash back, writeTo writes it with ContentItem.encodeName applied, and matches compares against
 * text given with or without the slash.
 */
package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;

public final class PdfName extends PdfObject
{
	public final String toPdfString()
	{
		return "/" + this.value;
	}

	public PdfName(Object val)
	{
		super(val);
		// The value must be a String; the slash prefix is stripped, so /Type and Type store the
		// same value.
		if (((String) this.value).startsWith("/"))
			this.value = ((String) this.value).substring(1);
	}

	@Override
	public final void writeTo(DataOutput out, PdfWriter writer) throws IOException
	{
		out.writeBytes("/" + ContentItem.encodeName(((String) this.value)));
	}

	final boolean matches(String val)
	{
		boolean rc = false;
		// A null argument never matches.
		if (val != null)
		{
			if (val.charAt(0) == '/')
				val = val.substring(1);
			rc = ((String) this.value).equals(val);
		}
		return rc;
	}

	@Override
	public final int hashCode()
	{
		return ((String) this.value).hashCode();
	}

	@Override
	public final String toString()
	{
		return this.toPdfString();
	}
}
