/*
 * Parses an explicit destination array into a target page and view. The first entry is a page
 * number or a page reference. The second names the fit mode, stored as fitType 1 for XYZ, 2 Fit, 3
 * FitH, 4 FitV, 5 FitR, 6 FitB, 7 FitBH and 8 FitBV, and the mode's numbers fill left, top, right,
 * bottom or zoom. A short array, a bad page entry or an unknown mode throws; a bad parameter for
 * the FitH-style modes is logged and drops the destination to plain Fit.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

public final class LinkDestination
{
	public IndirectRef2 page;
	public int pageIndex;
	private int fitType;
	private boolean hasLeft;
	public float left;
	public boolean hasTop;
	public float top;
	private boolean hasZoom;
	private float zoom;
	private float right;
	private float bottom;

	LinkDestination(PdfArray array) throws AppException
	{
		this.page = null;
		this.pageIndex = 0;
		this.zoom = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
		this.left = 0;
		if (array.elements.size() < 2)
		throw new AppException("Annotation destination array is too short");
		// The entry is read unresolved so that an indirect page reference is kept as a reference
		// rather than followed; an integer is made one-based, so 0 becomes 1.
		Object entry = array.getRaw(0);
		if (entry instanceof Integer)
			this.pageIndex = ((Integer) entry).intValue() + 1;
		else if (entry instanceof IndirectRef2)
			this.page = (IndirectRef2) entry;
		else
		throw new AppException("Bad annotation destination");
		entry = array.getResolved(1);
		if (entry == "/XYZ")
		{
			this.fitType = 1;
			// XYZ parameters are optional: a missing or null entry clears the has flag and leaves
			// the coordinate at 0, while a non-number throws.
			if (array.elements.size() < 3)
			this.hasLeft = false;
			else
			{
				entry = array.getResolved(2);
				if (entry == null)
				this.hasLeft = false;
				else if (entry instanceof Number)
				{
					this.hasLeft = true;
					this.left = ((Number) entry).floatValue();
				}
				else
				throw new AppException("Bad annotation destination position");
			}
			if (array.elements.size() < 4)
			this.hasTop = false;
			else
			{
				entry = array.getResolved(3);
				if (entry == null)
				this.hasTop = false;
				else if (entry instanceof Number)
				{
					this.hasTop = true;
					this.top = ((Number) entry).floatValue();
				}
				else
				throw new AppException("Bad annotation destination position");
			}
			if (array.elements.size() < 5)
			this.hasZoom = false;
			else
			{
				entry = array.getResolved(4);
				if (entry == null)
				this.hasZoom = false;
				else if (entry instanceof Number)
				{
					this.hasZoom = true;
					this.zoom = ((Number) entry).floatValue();
				}
				else
				throw new AppException("Bad annotation destination position");
			}
		}
		else if (entry == "/Fit")
		{
			if (array.elements.size() < 2)
			throw new AppException("Annotation destination array is too short");
			this.fitType = 2;
		}
		else if (entry == "/FitH")
		{
			if (array.elements.size() < 3)
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			this.fitType = 3;
			entry = array.getResolved(2);
			// A non-number top downgrades the destination to Fit and leaves top at 0.
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.top = ((Number) entry).floatValue();
		}
		else if (entry == "/FitV")
		{
			if (array.elements.size() < 3)
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			this.fitType = 4;
			entry = array.getResolved(2);
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.left = ((Number) entry).floatValue();
		}
		else if (entry == "/FitR")
		{
			if (array.elements.size() < 6)
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			this.fitType = 5;
			// Each of the four coordinates is checked on its own, and one bad value forces Fit
			// while the good values are still stored: [p /FitR 0 0 null 100] gives fitType 2 with
			// top 100.
			entry = array.getResolved(2);
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.left = ((Number) entry).floatValue();
			entry = array.getResolved(3);
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.bottom = ((Number) entry).floatValue();
			entry = array.getResolved(4);
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.right = ((Number) entry).floatValue();
			entry = array.getResolved(5);
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.top = ((Number) entry).floatValue();
		}
		else if (entry == "/FitB")
		{
			if (array.elements.size() < 2)
			throw new AppException("Annotation destination array is too short");
			this.fitType = 6;
		}
		else if (entry == "/FitBH")
		{
			if (array.elements.size() < 3)
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			this.fitType = 7;
			entry = array.getResolved(2);
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.top = ((Number) entry).floatValue();
		}
		else if (entry == "/FitBV")
		{
			if (array.elements.size() < 3)
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			this.fitType = 8;
			entry = array.getResolved(2);
			if (!(entry instanceof Number))
			{
				ErrorLog.warn(-1, "Bad annotation destination position");
				this.fitType = 2;
			}
			else
			this.left = ((Number) entry).floatValue();
		}
		else
		throw new AppException("Unknown annotation destination type");
	}

	public LinkDestination()
	{
	}
}
