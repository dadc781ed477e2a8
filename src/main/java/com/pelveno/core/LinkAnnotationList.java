/*
 * Collects the link annotations from an annotation array. It skips entries that are not
 * dictionaries or whose /Subtype is not the /Link name, and it logs and drops any that fail to
 * parse. A non-array input gives an empty list, and the no-argument constructor leaves the list
 * null.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;
import java.util.Vector;

public final class LinkAnnotationList
{
	public Vector annotations;

	public LinkAnnotationList(Object annots, String baseUrl)
	{
		this.annotations = new Vector();
		if (annots instanceof PdfArray)
		{
			PdfArray array = (PdfArray) annots;
			for (int i = 0; i < array.elements.size(); i++)
			{
				Object entry = array.getResolved(i);
				if (!(entry instanceof PdfDictionary))
					continue;
				PdfDictionary dict = (PdfDictionary) entry;
				entry = dict.getResolved("/Subtype");
				// The name is compared by reference, the same way as in LinkAction.create.
				if (entry != "/Link")
					continue;
				try
				{
					this.annotations.addElement(new LinkAnnotation(dict, baseUrl));
				}
				catch (AppException ex)
				{
					ErrorLog.warn(-1, ex.getMessage());
				}
			}
		}
	}

	public LinkAnnotationList()
	{
	}
}
