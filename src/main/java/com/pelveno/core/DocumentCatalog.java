package com.pelveno.core;

import com.b.a.a.error.AppException;
import java.util.Vector;

public final class DocumentCatalog{
	
    private PdfReader reader;
    
    //Cache of all pages of the document
    public Vector pageCache;
    
    public PdfDictionary acroForm;
    
    PdfDictionary outlines, pageLabels;
    
    PdfStream metadata;
    
    private PdfDictionary namedDests;
    private PdfDictionary dests;
    
    public String baseUri;
    
    public PdfDictionary pieceInfo;
    
    PdfDictionary pages;
    
    public DocumentCatalog()
    {
    }
    
    
    private int pageIndexOf(IndirectRef2 ref)
    throws AppException
    {
    	int i = 0;
    	Object obj = reader.resolve(ref);
        if(!(obj instanceof PdfDictionary))
            return 0;
        PdfDictionary dic = (PdfDictionary)obj;
        Object obj1 = dic.get("/Parent");
        if(obj1 instanceof IndirectRef2)
        {
            i = 0 + pageIndexOf((IndirectRef2)obj1);
            obj1 = dic.getResolved("/Parent");
            if(obj1 instanceof PdfDictionary)
            {
                PdfDictionary dic1 = (PdfDictionary)obj1;
                PdfArray arr1 = (PdfArray)dic1.getResolved("/Kids");
                int c = ((Number)dic1.getResolved("/Count")).intValue();
                int s = arr1.elements.size();
                if(s == c)
                {
                    for(int pageIndex = 0; pageIndex < s; pageIndex++)
                    {
                        if(((IndirectRef2)arr1.getRaw(pageIndex)).matches(ref))
                            break;
                        i++;
                    }

                } else
                {
                    for(int pageIndex = 0; pageIndex < s; pageIndex++)
                    {
                        if(((IndirectRef2)arr1.getRaw(pageIndex)).matches(ref))
                            break;
                        Object kid = arr1.getResolved(pageIndex);
                        if(!(kid instanceof PdfDictionary))
                            continue;
                        PdfDictionary dic2 = (PdfDictionary)kid;
                        if(dic2.isType("/Page"))
                        {
                            i++;
                            continue;
                        }
                        obj1 = dic2.getResolved("/Count");
                        if(!(obj1 instanceof Number))
                            throw new AppException("Page count in page kids object is wrong type");
                        i += ((Number)obj1).intValue();
                    }

                }
            }
        }
        return i;
    }
    
    
    private Object searchNameTree(PdfDictionary pdfdictionary, String s){
    	
        do{
        	Object imm = pdfdictionary.getResolved("/Names");
        	if(imm instanceof PdfArray){
        		PdfArray pdfarray = (PdfArray)imm;
        		for(int i = 0; i < (pdfarray.elements.size()); i += 2){
        			Object imm2 = pdfarray.getResolved(i);
        			if(imm2 instanceof PdfString) {
        				int j = s.compareTo(((PdfString)imm2).value);
        				if(j == 0)
        					return pdfarray.getResolved(i + 1);
        				if(j < 0)
        					return null;
        			}
        		}
        		return null;
        	}
        	imm = pdfdictionary.getResolved("/Kids");
        	if(!(imm instanceof PdfArray))
        		break;
        	PdfArray pdfarray1 = (PdfArray)imm;
        	PdfDictionary pdfdictionary1 = null;
        	for(int k = 0; k < (pdfarray1.elements.size()); k++){
        		imm = pdfarray1.getResolved(k);
        		if(imm instanceof PdfDictionary){
        			PdfDictionary pdfdictionary2 = (PdfDictionary)imm;
        			imm = pdfdictionary2.getResolved("/Limits");
        			if(imm instanceof PdfArray){
        				PdfArray pdfarray2 = (PdfArray)imm;
        				imm = pdfarray2.getResolved(0);
        				if(imm instanceof PdfString && s.compareTo(((PdfString)imm).value) >= 0){
        					imm = pdfarray2.getResolved(1);
        					if(imm instanceof PdfString && s.compareTo(((PdfString)imm).value) <= 0){
        						pdfdictionary1 = pdfdictionary2;
        						break;
        					}
        				}
        			}
        		}
        	}
        	if(pdfdictionary1 == null)
        		break;
        	pdfdictionary = pdfdictionary1;
        } while(true);
        return null;
    }
    
    private void findPageInTree(PdfDictionary pdfdictionary, PageAttributes pageattributes, int i, int j)
    throws AppException
    {
        do
        {
            PageAttributes pageattributes0 = new PageAttributes(pageattributes, pdfdictionary);
            Object obj = pdfdictionary.getResolved("/Kids");
            if(!(obj instanceof PdfArray))
                throw new AppException("Kids object (page " + (j + 1) + ") is wrong type");
            PdfArray kidsArray = (PdfArray)obj;
            Object obj1 = pdfdictionary.getResolved("/Count");
            if(!(obj1 instanceof Number))
                throw new AppException("Page count in page kids object is wrong type");
            int c = ((Number)obj1).intValue();
            int cnt = kidsArray.elements.size();
            if(cnt == c)
            {
                // as many kids as pages: index the kid directly
                int jj = i - j - 1;
                Object obj2 = kidsArray.getResolved(jj);
                if(!(obj2 instanceof PdfDictionary))
                    return;
                
                PdfDictionary curK = (PdfDictionary)obj2;
                if(curK.isType("/Page"))
                {
                	
                    PageAttributes cp = new PageAttributes(pageattributes0, curK);
                    Object imm = kidsArray.getRaw(jj);
                    PdfPage pdfPage = new PdfPage(reader, i, (IndirectRef2)imm, curK, cp);
                    pageCache.setElementAt(pdfPage, i - 1);
                    return;
                }
                j = i - 1;
                pageattributes = pageattributes0;
                pdfdictionary = curK;
                continue;
            }
            // count pages through the kids, descending into the subtree that holds page i
            int pgsSkipped    = 0;
            boolean stillLooking = true;
            search:
            while (stillLooking) {
                for (int k = 0; k < kidsArray.elements.size(); k++) {
                    Object imm = kidsArray.getResolved(k);
                    if (imm instanceof PdfDictionary) {
                        PdfDictionary nd = (PdfDictionary) imm;
                        if (nd.isType("/Page")) {
                            pgsSkipped++;
                            if (pgsSkipped == i) {
                                //Here We create pdfPage and cache it
                                PageAttributes cp = new PageAttributes(pageattributes0, nd);
                                Object raw = kidsArray.getRaw(k);
                                PdfPage pdfPage = new PdfPage(reader, i, (IndirectRef2) raw, nd, cp);
                                pageCache.setElementAt(pdfPage, i - 1);
                                stillLooking = false;
                                continue search;
                            }
                        } else {
                            imm = nd.getResolved("/Count");
                            if (!(imm instanceof Number))
                                throw new AppException(
                                        "Page count in page kids object is wrong type");
                            int kc = ((Number) imm).intValue();
                            if ((pgsSkipped + kc) >= i) {
                                imm = nd.getResolved("/Kids");
                                if (!(imm instanceof PdfArray))
                                    throw new AppException(
                                            "Kids object (page " + (++pgsSkipped)
                                                    + ") is wrong type");
                                kidsArray = (PdfArray) imm;
                                pageattributes0 = new PageAttributes(pageattributes0, nd);
                                stillLooking = true;
                                continue search;
                            }
                            pgsSkipped += kc;
                        }
                    } else {
                        ErrorLog.log(-1, "Kid object (page "
                                + (pgsSkipped + 1) + ") is wrong type");
                    }
                }
                stillLooking = false;
            }
            return;
        } while(true);
    }
    
    public final int getPageNumber(IndirectRef2 ref)
    {
        int i = 0;
        try{
        	i = pageIndexOf(ref) + 1;
        }
        catch(AppException exception)
        {
            ErrorLog.log(-1, exception.getMessage());
        }
        return i;
    }
    
    public final LinkDestination getNamedDestination(String s)
    {
        Object obj = null;
        if(dests != null)
        {
            String s1;
            if(s.startsWith("/"))
                s1 = s;
            else
                s1 = ("/" + s).intern();
            obj = dests.getResolved(s1);
        }
        if(obj == null && namedDests != null)
            obj = searchNameTree(namedDests, s);
        LinkDestination linkdestination = null;
        if(obj != null)
            try
            {
                if(obj instanceof PdfArray)
                {
                    linkdestination = new LinkDestination((PdfArray)obj);
                } else
                {
                    if(obj instanceof PdfDictionary)
                    {
                        Object obj1 = ((PdfDictionary)obj).getResolved("/D");
                        if(obj1 instanceof PdfArray)
                        {
                            linkdestination = new LinkDestination((PdfArray)obj1);
                            return linkdestination;
                        }
                    }
                    ErrorLog.log(-1, "Bad named destination value");
                }
            }
            catch(AppException appexception)
            {
                ErrorLog.log(-1, appexception.getMessage());
            }
        return linkdestination;
    }
    
    public final PdfPage getPage(int i)
    {
        if(pageCache.size() >= i && pageCache.elementAt(i - 1) == null)
        {
            try
            {
                findPageInTree(pages, null, i, 0);
            }
            catch(AppException appexception)
            {
                ErrorLog.log(-1, appexception.getMessage());
            }
            return (PdfPage)pageCache.elementAt(i - 1);
        } else
        {
            return (PdfPage)pageCache.elementAt(i - 1);
        }
    }
    
    
    DocumentCatalog(PdfReader reader)
    throws AppException
    {
    	this (reader, false);
    }
    
    private DocumentCatalog(PdfReader reader, boolean repairMode)
    throws AppException
    {
        
        this.reader = reader;
        PdfReader reader1 = this.reader;
        Object obj = reader1.resolve(reader1.catalogRef);
        if(!(obj instanceof PdfDictionary))
            throw new AppException("Catalog object is wrong type");
        PdfDictionary pdfDictionary = (PdfDictionary)obj;
        Object obj1 = pdfDictionary.getResolved("/Pages");
        if(!(obj1 instanceof PdfDictionary))
            throw new AppException("Top-level pages object is wrong type");
        pages = (PdfDictionary)obj1;
        obj1 = pages.getResolved("/Count");
        if(!(obj1 instanceof Number))
            throw new AppException("Page count in top-level pages object is wrong type");
        int i = ((Number)obj1).intValue();
        if(i < 0)
            throw new AppException("Page count in top-level pages object is out of range");
        try
        {
            pageCache = new Vector(i);
            pageCache.setSize(i);
        }
        catch(OutOfMemoryError error)
        {
            pageCache = null;
            throw new AppException("Page count in top-level pages object is out of range");
        }
        dests = null;
        
        
        obj1 = pdfDictionary.getResolved("/Dests");
        if(obj1 instanceof PdfDictionary)
            dests = (PdfDictionary)obj1;
        pieceInfo = null;
        
        
        obj1 = pdfDictionary.getResolved("/PieceInfo");
        if(obj1 instanceof PdfDictionary)
            pieceInfo = (PdfDictionary)obj1;
        namedDests = null;
        
        
        obj1 = pdfDictionary.getResolved("/Names");
        if(obj1 instanceof PdfDictionary)
        {
            obj1 = ((PdfDictionary)obj1).getResolved("/Dests");
            if(obj1 instanceof PdfDictionary)
                namedDests = (PdfDictionary)obj1;
        }
        baseUri = null;
        
        
        obj1 = pdfDictionary.getResolved("/URI");
        if(obj1 instanceof PdfDictionary)
        {
            obj1 = ((PdfDictionary)obj1).getResolved("/Base");
            if(obj1 instanceof PdfString)
                baseUri = ((PdfString)obj1).value;
        }
        
        
        metadata = null;
        
        
        obj1 = pdfDictionary.getResolved("/Metadata");
        if(obj1 instanceof PdfStream)
            metadata = (PdfStream)obj1;
        outlines = null;
        
        
        obj1 = pdfDictionary.getResolved("/Outlines");
        if(obj1 instanceof PdfDictionary)
            outlines = (PdfDictionary)obj1;
        acroForm = null;
        
        obj1 = pdfDictionary.getResolved("/AcroForm");
        if(obj1 instanceof PdfDictionary)
        {
            acroForm = (PdfDictionary)obj1;
            PdfNumber num = new PdfNumber();
            num.objectValue = pdfDictionary.get("/AcroForm");
            if(num.objectValue instanceof IndirectRef2)
                acroForm.putEntry("AcroFormRef", num);
        }
        pageLabels = null;
        
        
        obj1 = pdfDictionary.getResolved("/PageLabels");
        if(obj1 instanceof PdfDictionary){
            pageLabels = (PdfDictionary)obj1;
        }
    }

	
}
