/*
 * Holds a PDF dictionary as PdfObject values keyed by name strings, wrapped around the object it
 * was built from. When built from a PdfDictionary, it copies each entry after converting it with
 * PdfObject.fromObject. getValue, putValue and remove pass keys through PdfName so they match the
 * keys stored by put. writeTo writes the entries between << and >>, and toString renders them as
 * {key:value, ...}; both follow HashMap order, which is unspecified.
 */
package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PdfMap
extends ObjectWrapper
{
    /**
     * Keys are PdfName value strings and values are PdfObjects; insertion order is not kept.
     */
    Map entries = new HashMap();
    
    PdfMap(Object pdfMapObj)
    {
        super(pdfMapObj);
        //copy the entries when the given object is a PdfDictionary
        if(pdfMapObj instanceof PdfDictionary){
        	PdfDictionary dict = (PdfDictionary)pdfMapObj;
        	for(Iterator iter = dict.keySet().iterator(); iter.hasNext();){
        		String key = (String)iter.next();
        		this.put(new PdfName(key),PdfObject.fromObject(dict.get(key)));
        	}
        }
    }
    
    final PdfObject getValue(String key)
    {
        // Returns null when the key is absent; the cast assumes every stored value is a PdfObject.
        return (PdfObject)entries.get((new PdfName(key)).value);
    }
    
    @Override
    final void put(PdfName key, PdfObject value)
    {
        entries.put(key.value, value);
    }
    
    @Override
    public final void writeTo(DataOutput out, PdfWriter writer)
    throws IOException
    {
        // Each entry is written as its name, a space, then its value; the closing " >>" follows
        // the last entry.
        out.writeBytes("<<");
        for (Iterator iterator = entries.keySet().iterator(); iterator.hasNext();) 
        {
            String key = (String)iterator.next();
            (new PdfName(key)).writeTo(out, writer);
            out.writeBytes(" ");
            ((PdfObject)entries.get(key)).writeTo(out, writer);
        }

        out.writeBytes(" >>");
    }
    
    public final void putValue(String key, PdfObject value)
    {
        entries.put((new PdfName(key)).value, value);
    }
    
    public final void remove(String key)
    {
        entries.remove((new PdfName(key)).value);
    }
    
    @Override
    public final Iterator iterator()
    {
        // Iterates over values only, so callers do not see the keys.
        return entries.values().iterator();
    }
    
    @Override
    public final String toString()
    {
        // Each entry is appended as key:value, with the Joiner placed before it.
        StringBuffer buffer = new StringBuffer("{");
        Joiner joiner = new Joiner(", ");
        for (Iterator iterator = entries.keySet().iterator(); iterator.hasNext();)
        {
            buffer.append(joiner);
            String key = (String)iterator.next();
            buffer.append(key);
            buffer.append(":");
            buffer.append(((PdfObject)entries.get(key)).toString());
        }

        return buffer.append("}").toString();
    }
}
