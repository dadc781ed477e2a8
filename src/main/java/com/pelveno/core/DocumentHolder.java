/*
 * Decodes the exporter's document lazily and caches it. The first getDocument call decodes the
 * owner's source with its password, and later calls return the same object. After closeDocument
 * closes and clears it, the next call decodes again.
 */
package com.pelveno.core;

import junit.framework.Assert;

public final class DocumentHolder
{

    private BytesDocument document;

    PdfExporter owner;

    public DocumentHolder()
    {
        document = null;
        owner = null;
    }

    public DocumentHolder(final PdfExporter owner)
    {
        document = null;
        this.owner = null;
        Assert.assertNotNull(owner);
        this.owner = owner;
    }

    public final BytesDocument getDocument()
    {
        if(document == null)
        {
        	AbstractCache cache = owner.source;
        	Assert.assertNotNull(cache);
        	document = cache.decode(owner.password);
        }
        return document;
    }
    
    public final void closeDocument()
    {
        if(document != null)
        {
            document.close();
            document = null;
        }
    }

}
