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

	/**
	 * Reads /Rect and the action. Throws AppException when a rectangle entry is missing or
	 * non-numeric, or when the link has neither /Dest nor /A.
	 */
	LinkAnnotation(PdfDictionary annot, String baseUrl) throws AppException
	{
		Object obj = annot.getResolved("/Rect");
		if (!(obj instanceof PdfArray))
			throw new AppException("Annotation rectangle is wrong type");
		PdfArray rect_array = (PdfArray) obj;
		obj = rect_array.getResolved(0);
		if (!(obj instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.left = ((Number) obj).floatValue();
		obj = rect_array.getResolved(1);
		if (!(obj instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.bottom = ((Number) obj).floatValue();
		obj = rect_array.getResolved(2);
		if (!(obj instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.right = ((Number) obj).floatValue();
		obj = rect_array.getResolved(3);
		if (!(obj instanceof Number))
			throw new AppException("Bad annotation rectangle");
		this.top = ((Number) obj).floatValue();
		// Rect corners may come in either order. These swaps keep left <= right and bottom <= top.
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
		// /Dest takes precedence, and /A is required only when /Dest is absent.
		obj = annot.getResolved("/Dest");
		if (obj != null)
			this.action = LinkAction.fromDestination(obj);
		else
		{
			obj = annot.getResolved("/A");
			if (obj == null)
				throw new AppException("Missing link action");
			this.action = LinkAction.create(obj, baseUrl);
		}
	}
}
