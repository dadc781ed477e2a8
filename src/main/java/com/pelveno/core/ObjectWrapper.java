/*
 * Base for wrappers that hold a PDF value. wrap turns an array into a PdfList, a dictionary into a
 * PdfMap, and anything else, null included, into null.
 */
package com.pelveno.core;

public abstract class ObjectWrapper extends PdfObject implements Iterable {
   ObjectWrapper(Object value) {
      super(value);
   }

   public static PdfObject wrap(Object obj)
	{
	    PdfObject newobj;
	    if (obj instanceof PdfArray)
		newobj = new PdfList(obj);
	    else if (obj instanceof PdfDictionary)
		newobj = new PdfMap(obj);
	    else
		newobj = null;
	    return newobj;
	}

   abstract void put(PdfName name, PdfObject value);
}
