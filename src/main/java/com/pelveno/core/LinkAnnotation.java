/*
 * Builds a link annotation from its dictionary. The /Rect array gives the clickable rectangle,
 * normalized so that left ≤ right and bottom ≤ top. The action comes from /Dest if it is present,
 * and otherwise from /A. Any malformed part throws an AppException.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

public final class LinkAnnotation
{
	public float left;
	public float bottom;
	public float right;
	public float top;
	public LinkAction action;

	public LinkAnnotation()
	{
	}

	LinkAnnotation(PdfDictionary annot, String baseUrl) throws AppException
	{
		Object entry = annot.getResolved("/Rect");
		if (!(entry instanceof PdfArray))
			throw new AppException("Annotation rectangle is wrong type");
		PdfArray rectArray = (PdfArray) entry;
		entry = rectArray.getResolved(0);
		if (!(entry instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.left = ((Number) entry).floatValue();
		entry = rectArray.getResolved(1);
		if (!(entry instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.bottom = ((Number) entry).floatValue();
		entry = rectArray.getResolved(2);
		if (!(entry instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.right = ((Number) entry).floatValue();
		entry = rectArray.getResolved(3);
		if (!(entry instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.top = ((Number) entry).floatValue();
		// Corners may come in any order: [100 50 20 80] gives left 20, right 100, bottom 50 and
		// top 80.
		if (this.left > this.right)
		{
			float flt = this.left;
			this.left = this.right;
			this.right = flt;
		}
		if (this.bottom > this.top)
		{
			float flt = this.bottom;
			this.bottom = this.top;
			this.top = flt;
		}
		entry = annot.getResolved("/Dest");
		// /Dest takes priority and /A is read only when /Dest is absent; having neither throws.
		if (entry != null)
			this.action = LinkAction.fromDestination(entry);
		else
		{
			entry = annot.getResolved("/A");
			if (entry == null)
				throw new AppException("Missing link action");
			this.action = LinkAction.create(entry, baseUrl);
		}
	}
}
