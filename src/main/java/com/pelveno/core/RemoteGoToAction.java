/*
 * Remote go-to link action with type code 2. It pairs a file path from LinkAction.getFilePath with
 * a destination in that file: a name (slash removed) or a string gives a named destination, and an
 * array gives an explicit LinkDestination. The file is resolved before the destination is checked,
 * and a bad file spec or any other destination type throws.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

final class RemoteGoToAction extends LinkAction
{
	private String file;
	private LinkDestination destination;
	private String remoteName;

	RemoteGoToAction(Object fs, Object dest) throws AppException
	{
		this.destination = null;
		this.remoteName = null;
		this.file = LinkAction.getFilePath(fs);
		if (dest instanceof String && ((String) dest).startsWith("/"))
			this.remoteName = ((String) dest).substring(1);
		else if (dest instanceof PdfString)
			this.remoteName = ((PdfString) dest).value;
		else if (dest instanceof PdfArray)
			this.destination = new LinkDestination((PdfArray) dest);
		else
			throw new AppException("Illegal annotation destination");
	}

	@Override
	public final int getType()
	{
		return 2;
	}
}
