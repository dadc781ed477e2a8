/*
 * Reads a PDF document catalog through a PdfReader and answers page and destination lookups from
 * it. The reader-based constructor resolves the catalog, checks the page tree root and its /Count,
 * and sizes pageCache with one null slot per page. It then keeps whichever optional entries
 * resolve to the expected type. getPage fills pageCache lazily by walking down the page tree from
 * the root. getPageNumber works the other way, walking up /Parent links to count the pages before
 * a page reference. getNamedDestination tries the /Dests dictionary first, then the /Names
 * destination name tree.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;
import java.util.Vector;

public final class DocumentCatalog{
	
    /**
     * Resolves indirect references for every lookup; set only by the reader-based constructor.
     */
    private PdfReader reader;
    
    //Cache of all pages of the document
    public Vector pageCache;
    
    /**
     * When the catalog refers to the form indirectly, this dictionary also carries an
     * "AcroFormRef" entry holding that reference.
     */
    public PdfDictionary acroForm;
    
    PdfDictionary outlines, pageLabels;
    
    PdfStream metadata;
    
    private PdfDictionary namedDests;
    /**
     * Catalog /Dests dictionary, keyed by slash-prefixed names; getNamedDestination checks it
     * before the name tree.
     */
    private PdfDictionary dests;
    
    public String baseUri;
    
    public PdfDictionary pieceInfo;
    
    /**
     * Root of the page tree, where findPageInTree starts every search with no inherited attributes
     * and zero pages before it.
     */
    PdfDictionary pages;
    
    /**
     * Leaves every field null; only the reader-based constructor fills them.
     */
    public DocumentCatalog()
    {
    }
    
    
    /**
     * Returns how many pages come before ref in document order, counting its parent's preceding
     * siblings and adding the same count for the parent itself. The root has no /Parent, which
     * ends the recursion at 0. A ref that does not resolve to a dictionary also yields 0.
     */
    private int pageIndexOf(IndirectRef2 ref)
    throws AppException
    {
    	int index = 0;
    	Object pageValue = reader.resolve(ref);
        if(!(pageValue instanceof PdfDictionary))
            return 0;
        PdfDictionary page = (PdfDictionary)pageValue;
        Object value = page.get("/Parent");
        if(value instanceof IndirectRef2)
        {
            // Pages before the parent node, found by treating the parent's reference like a page
            // reference.
            index = 0 + pageIndexOf((IndirectRef2)value);
            value = page.getResolved("/Parent");
            if(value instanceof PdfDictionary)
            {
                PdfDictionary parent = (PdfDictionary)value;
                PdfArray kids = (PdfArray)parent.getResolved("/Kids");
                int count = ((Number)parent.getResolved("/Count")).intValue();
                int kidCount = kids.elements.size();
                // When the kid count equals /Count, every kid is taken to be one page, so each
                // earlier kid adds 1; for example, ref as third kid adds 2.
                if(kidCount == count)
                {
                    for(int pageIndex = 0; pageIndex < kidCount; pageIndex++)
                    {
                        if(((IndirectRef2)kids.getRaw(pageIndex)).matches(ref))
                            break;
                        index++;
                    }

                } else
                {
                    // Otherwise earlier /Page kids add 1 and intermediate kids add their /Count:
                    // kids [Page, Pages with Count 5, ref] give 1 + 5 = 6.
                    for(int pageIndex = 0; pageIndex < kidCount; pageIndex++)
                    {
                        if(((IndirectRef2)kids.getRaw(pageIndex)).matches(ref))
                            break;
                        Object kidValue = kids.getResolved(pageIndex);
                        // Kids that do not resolve to dictionaries are skipped and not counted.
                        if(!(kidValue instanceof PdfDictionary))
                            continue;
                        PdfDictionary kid = (PdfDictionary)kidValue;
                        if(kid.isType("/Page"))
                        {
                            index++;
                            continue;
                        }
                        value = kid.getResolved("/Count");
                        if(!(value instanceof Number))
                            throw new AppException("Page count in page kids object is wrong type");
                        index += ((Number)value).intValue();
                    }

                }
            }
        }
        return index;
    }
    
    
    /**
     * Looks up name in a name tree rooted at node and returns the resolved value, or null when it
     * is absent. Leaf nodes are scanned directly; from intermediate nodes the search moves into
     * the first kid whose /Limits bracket the name.
     */
    private Object searchNameTree(PdfDictionary node, String name){
    	
        do{
        	Object value = node.getResolved("/Names");
        	if(value instanceof PdfArray){
        		PdfArray names = (PdfArray)value;
        		// /Names alternates keys and values, hence the step of two; entries whose key is
        		// not a PdfString are skipped.
        		for(int i = 0; i < (names.elements.size()); i += 2){
        			Object key = names.getResolved(i);
        			if(key instanceof PdfString) {
        				int order = name.compareTo(((PdfString)key).value);
        				if(order == 0)
        					return names.getResolved(i + 1);
        				// Keys are in sorted order, so a key greater than name means it cannot
        				// appear later; searching "b" in ["a", v, "c", v] stops at "c".
        				if(order < 0)
        					return null;
        			}
        		}
        		return null;
        	}
        	value = node.getResolved("/Kids");
        	if(!(value instanceof PdfArray))
        		break;
        	PdfArray kids = (PdfArray)value;
        	PdfDictionary next = null;
        	for(int k = 0; k < (kids.elements.size()); k++){
        		value = kids.getResolved(k);
        		if(value instanceof PdfDictionary){
        			PdfDictionary kid = (PdfDictionary)value;
        			value = kid.getResolved("/Limits");
        			if(value instanceof PdfArray){
        				PdfArray limits = (PdfArray)value;
        				value = limits.getResolved(0);
        				// Both limits are inclusive; a kid without /Limits, or with non-string
        				// limits, is never chosen.
        				if(value instanceof PdfString && name.compareTo(((PdfString)value).value) >= 0){
        					value = limits.getResolved(1);
        					if(value instanceof PdfString && name.compareTo(((PdfString)value).value) <= 0){
        						next = kid;
        						break;
        					}
        				}
        			}
        		}
        	}
        	// No kid's range covers the name, so it is not in the tree.
        	if(next == null)
        		break;
        	node = next;
        } while(true);
        return null;
    }
    
    /**
     * Finds 1-based pageNumber below node, where pagesBefore pages precede node. It builds a
     * PdfPage with attributes merged from each ancestor through PageAttributes and stores it in
     * pageCache. If the page is not found, the slot stays null.
     */
    private void findPageInTree(PdfDictionary node, PageAttributes inherited, int pageNumber, int pagesBefore)
    throws AppException
    {
        do
        {
            PageAttributes attributes = new PageAttributes(inherited, node);
            Object kidsValue = node.getResolved("/Kids");
            if(!(kidsValue instanceof PdfArray))
                throw new AppException("Kids object (page " + (pagesBefore + 1) + ") is wrong type");
            PdfArray kidsArray = (PdfArray)kidsValue;
            Object countValue = node.getResolved("/Count");
            if(!(countValue instanceof Number))
                throw new AppException("Page count in page kids object is wrong type");
            int count = ((Number)countValue).intValue();
            int kidCount = kidsArray.elements.size();
            if(kidCount == count)
            {
                // as many kids as pages: index the kid directly
                int kidIndex = pageNumber - pagesBefore - 1;
                // Example: pagesBefore 0 and pageNumber 3 give kidIndex 2.
                Object kidValue = kidsArray.getResolved(kidIndex);
                // A kid that is not a dictionary ends the search with the cache slot still null.
                if(!(kidValue instanceof PdfDictionary))
                    return;
                
                PdfDictionary kid = (PdfDictionary)kidValue;
                if(kid.isType("/Page"))
                {
                	
                    PageAttributes pageAttributes = new PageAttributes(attributes, kid);
                    Object kidRef = kidsArray.getRaw(kidIndex);
                    PdfPage pdfPage = new PdfPage(reader, pageNumber, (IndirectRef2)kidRef, kid, pageAttributes);
                    pageCache.setElementAt(pdfPage, pageNumber - 1);
                    return;
                }
                // With one page per kid, this kid holds just the requested page, so setting
                // pagesBefore to pageNumber - 1 makes the next level pick its kid 0.
                pagesBefore = pageNumber - 1;
                inherited = attributes;
                node = kid;
                continue;
            }
            // count pages through the kids, descending into the subtree that holds the requested page
            int pgsSkipped    = 0;
            boolean stillLooking = true;
            search:
            while (stillLooking) {
                for (int k = 0; k < kidsArray.elements.size(); k++) {
                    Object value = kidsArray.getResolved(k);
                    if (value instanceof PdfDictionary) {
                        PdfDictionary kid = (PdfDictionary) value;
                        if (kid.isType("/Page")) {
                            pgsSkipped++;
                            // This leaf is the requested page once the count of leaves passed
                            // reaches pageNumber.
                            if (pgsSkipped == pageNumber) {
                                //Here We create pdfPage and cache it
                                PageAttributes pageAttributes = new PageAttributes(attributes, kid);
                                Object raw = kidsArray.getRaw(k);
                                PdfPage pdfPage = new PdfPage(reader, pageNumber, (IndirectRef2) raw, kid, pageAttributes);
                                pageCache.setElementAt(pdfPage, pageNumber - 1);
                                stillLooking = false;
                                continue search;
                            }
                        } else {
                            value = kid.getResolved("/Count");
                            if (!(value instanceof Number))
                                throw new AppException(
                                        "Page count in page kids object is wrong type");
                            int kidPageCount = ((Number) value).intValue();
                            // The page lies in this subtree when its pages reach pageNumber.
                            // Example: pgsSkipped 4, Count 3, pageNumber 6 gives 7 >= 6, so the
                            // search descends. With pageNumber 8, the 3 pages are added and the
                            // next kid is tried.
                            if ((pgsSkipped + kidPageCount) >= pageNumber) {
                                value = kid.getResolved("/Kids");
                                if (!(value instanceof PdfArray))
                                    throw new AppException(
                                            "Kids object (page " + (++pgsSkipped)
                                                    + ") is wrong type");
                                // Replacing kidsArray and continuing the labelled loop restarts
                                // the for loop over the subtree's kids.
                                kidsArray = (PdfArray) value;
                                // Attributes build up level by level, so a page inherits from
                                // every intermediate node above it.
                                attributes = new PageAttributes(attributes, kid);
                                stillLooking = true;
                                continue search;
                            }
                            pgsSkipped += kidPageCount;
                        }
                    } else {
                        // Non-dictionary kids are logged and add nothing to pgsSkipped.
                        ErrorLog.log(-1, "Kid object (page "
                                + (pgsSkipped + 1) + ") is wrong type");
                    }
                }
                // All kids were checked without a match, so the loop ends and the slot stays null.
                stillLooking = false;
            }
            return;
        } while(true);
    }
    
    /**
     * Returns the 1-based page number of ref. A tree error is logged and gives 0, while a ref that
     * is not a dictionary gives 1.
     */
    public final int getPageNumber(IndirectRef2 ref)
    {
        int pageNumber = 0;
        try{
        	pageNumber = pageIndexOf(ref) + 1;
        }
        catch(AppException exception)
        {
            ErrorLog.log(-1, exception.getMessage());
        }
        return pageNumber;
    }
    
    /**
     * Returns the destination for name, or null when it is missing or malformed. An array value is
     * used as is, and a dictionary value supplies its /D array. Any other value is logged as bad.
     */
    public final LinkDestination getNamedDestination(String name)
    {
        Object dest = null;
        if(dests != null)
        {
            String key;
            // /Dests keys are names with a leading slash, so a bare name gets one added; the name
            // tree below is searched with name as given.
            if(name.startsWith("/"))
                key = name;
            else
                key = ("/" + name).intern();
            dest = dests.getResolved(key);
        }
        if(dest == null && namedDests != null)
            dest = searchNameTree(namedDests, name);
        LinkDestination destination = null;
        if(dest != null)
            try
            {
                if(dest instanceof PdfArray)
                {
                    destination = new LinkDestination((PdfArray)dest);
                } else
                {
                    if(dest instanceof PdfDictionary)
                    {
                        Object destArray = ((PdfDictionary)dest).getResolved("/D");
                        if(destArray instanceof PdfArray)
                        {
                            destination = new LinkDestination((PdfArray)destArray);
                            // Returning here skips the bad-value log below.
                            return destination;
                        }
                    }
                    ErrorLog.log(-1, "Bad named destination value");
                }
            }
            catch(AppException appexception)
            {
                ErrorLog.log(-1, appexception.getMessage());
            }
        return destination;
    }
    
    /**
     * pageNumber is 1-based and must be between 1 and the page count, since elementAt throws for
     * other indexes. A cache miss runs the tree search, and the result can still be null if the
     * search stored nothing.
     */
    public final PdfPage getPage(int pageNumber)
    {
        if(pageCache.size() >= pageNumber && pageCache.elementAt(pageNumber - 1) == null)
        {
            try
            {
                findPageInTree(pages, null, pageNumber, 0);
            }
            catch(AppException appexception)
            {
                ErrorLog.log(-1, appexception.getMessage());
            }
            return (PdfPage)pageCache.elementAt(pageNumber - 1);
        } else
        {
            return (PdfPage)pageCache.elementAt(pageNumber - 1);
        }
    }
    
    
    DocumentCatalog(PdfReader reader)
    throws AppException
    {
    	this (reader, false);
    }
    
    /**
     * Throws AppException when the catalog or page tree root is the wrong type, or when /Count is
     * not a number or is negative.
     */
    private DocumentCatalog(PdfReader reader, boolean repairMode)
    throws AppException
    {
        
        this.reader = reader;
        Object catalogValue = reader.resolve(reader.catalogRef);
        if(!(catalogValue instanceof PdfDictionary))
            throw new AppException("Catalog object is wrong type");
        PdfDictionary catalog = (PdfDictionary)catalogValue;
        Object value = catalog.getResolved("/Pages");
        if(!(value instanceof PdfDictionary))
            throw new AppException("Top-level pages object is wrong type");
        pages = (PdfDictionary)value;
        value = pages.getResolved("/Count");
        if(!(value instanceof Number))
            throw new AppException("Page count in top-level pages object is wrong type");
        int pageCount = ((Number)value).intValue();
        if(pageCount < 0)
            throw new AppException("Page count in top-level pages object is out of range");
        // A huge /Count can fail here with OutOfMemoryError; it is reported as an out-of-range
        // count instead.
        try
        {
            pageCache = new Vector(pageCount);
            pageCache.setSize(pageCount);
        }
        catch(OutOfMemoryError error)
        {
            pageCache = null;
            throw new AppException("Page count in top-level pages object is out of range");
        }
        // Each optional entry is reset to null and kept only if it resolves to the expected type;
        // other types are ignored without error.
        dests = null;
        
        
        value = catalog.getResolved("/Dests");
        if(value instanceof PdfDictionary)
            dests = (PdfDictionary)value;
        pieceInfo = null;
        
        
        value = catalog.getResolved("/PieceInfo");
        if(value instanceof PdfDictionary)
            pieceInfo = (PdfDictionary)value;
        namedDests = null;
        
        
        // The name tree for destinations sits under /Names /Dests.
        value = catalog.getResolved("/Names");
        if(value instanceof PdfDictionary)
        {
            value = ((PdfDictionary)value).getResolved("/Dests");
            if(value instanceof PdfDictionary)
                namedDests = (PdfDictionary)value;
        }
        baseUri = null;
        
        
        value = catalog.getResolved("/URI");
        if(value instanceof PdfDictionary)
        {
            value = ((PdfDictionary)value).getResolved("/Base");
            if(value instanceof PdfString)
                baseUri = ((PdfString)value).value;
        }
        
        
        metadata = null;
        
        
        value = catalog.getResolved("/Metadata");
        if(value instanceof PdfStream)
            metadata = (PdfStream)value;
        outlines = null;
        
        
        value = catalog.getResolved("/Outlines");
        if(value instanceof PdfDictionary)
            outlines = (PdfDictionary)value;
        acroForm = null;
        
        value = catalog.getResolved("/AcroForm");
        if(value instanceof PdfDictionary)
        {
            acroForm = (PdfDictionary)value;
            // The raw, unresolved /AcroForm value is wrapped in a PdfNumber. It is stored under
            // the key "AcroFormRef" only when it is an indirect reference.
            PdfNumber num = new PdfNumber();
            num.objectValue = catalog.get("/AcroForm");
            if(num.objectValue instanceof IndirectRef2)
                acroForm.putEntry("AcroFormRef", num);
        }
        pageLabels = null;
        
        
        value = catalog.getResolved("/PageLabels");
        if(value instanceof PdfDictionary){
            pageLabels = (PdfDictionary)value;
        }
    }

	
}
