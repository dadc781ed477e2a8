/*
 * Go-to link action with type code 1. It holds either a named destination, taken from a name with
 * its slash removed or from a string, or an explicit destination array parsed into a
 * LinkDestination. Only one of the two is set, and any other destination type throws.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

public final class GoToAction extends LinkAction
{
	public LinkDestination destination;
	public String namedDestination;

	GoToAction(Object dest) throws AppException
	{
		this.destination = null;
		this.namedDestination = null;
		if (dest instanceof String && ((String) dest).startsWith("/"))
			this.namedDestination = ((String) dest).substring(1);
		else if (dest instanceof PdfString)
			this.namedDestination = ((PdfString) dest).value;
		else if (dest instanceof PdfArray)
			this.destination = new LinkDestination((PdfArray) dest);
		else
			throw new AppException("Illegal annotation destination");
	}

	@Override
	public final int getType()
	{
		return 1;
	}
}
