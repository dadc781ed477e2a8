/*
 * Edits and exports the PDF document behind a DocumentHolder: it strips a named catalog entry,
 * detects or removes images drawn on a page, resolves page and content references, and copies page
 * ranges to a file descriptor. setInputData supplies the source cache and password, from which the
 * session decodes the document on first use, so input must be set before any page method runs.
 * Page numbers start at 1 and go through getPage. fileWriter shares the same session, so edits
 * made here are what it writes.
 */
package com.pelveno.core;

import android.content.Context;
import android.util.Base64;

import com.b.a.print.PageRange2;
import com.b.a.print.PdfEditor;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import junit.framework.Assert;

public final class PdfExporter
{

    public Context context;
    
    private PdfEditor options;
    
    public AbstractCache source;    
    
    public DocumentHolder session;

    public PdfFileWriter fileWriter;
    
    /**
     * Password bytes set by setInputData; DocumentHolder reads them when decoding, and
     * PdfFileWriter reads them when re-encrypting.
     */
    public byte password[];
    
    public ResourceMap resourceMap;
    
    public ItemList2 itemList;
    
    public ItemCollection itemCollection;

    public PdfExporter()
    {
        context     = null;
        options     = null;
        source      = null;
        session     = null;
        fileWriter  = null;
        password    = null;
        resourceMap = null;
        itemList    = null;
        itemCollection = null;
    }

    public PdfExporter(final Context context, final PdfEditor options)
    {
        this.context     = null;
        this.options     = null;
        this.source      = null;
        this.session     = null;
        this.fileWriter  = null;
        this.password    = null;
        this.resourceMap = null;
        this.itemList    = null;
        this.itemCollection = null;

        // Decodes the embedded Base64 payload (flag 0 is Base64.DEFAULT) and hands it to
        // DataLoader.load before any field is assigned; a close failure on the in-memory stream is
        // ignored.
        byte[] data = Base64.decode(new EmbeddedData().encodedData, 0);
        InputStream stream = new ByteArrayInputStream(data);
        Assert.assertNotNull(stream);
        DataLoader.load(stream);
        try {
            stream.close();
        } catch (IOException e) {
            // ignored
        }

        this.context = context;
        this.options = options;
        // The holder gets this exporter as its owner so it can read source and password later; the
        // file writer shares that same holder.
        this.session = new DocumentHolder(this);
        fileWriter = new PdfFileWriter(session);
    }

    /**
     * Removes the given key from the document's root entries and drops the
     * containing dictionary once it is empty.
     */
    public final void removeNamedEntry(final PdfStreamWriter writer, final String name, final boolean save)
    {
        // Acts only when CatalogEntries.contains reports the key together with the Bin name. The
        // key is removed only if its value is a dictionary. The container is dropped when it is
        // empty even if nothing was removed, and writer is only null-checked. Any failure, checked
        // or not, propagates unchanged through rethrow.
        try {
            Assert.assertNotNull(writer);
            new CatalogEntries();
            PdfName2 key = new PdfName2(name);
            PdfName2 binKey = new PdfName2("Bin");
            BytesDocument doc = session.getDocument();
            if (CatalogEntries.contains(doc, key, binKey)) {
                PdfDictionary2 root = doc.getRoot();
                PdfDictionary2 entries = root.getDictionary(CatalogEntries.DICTIONARY_KEY);
                if (entries != null) {
                    if (entries.getDictionary(key) != null) {
                        entries.remove(key);
                    }
                    if (entries.size() == 0) {
                        root.remove(CatalogEntries.DICTIONARY_KEY);
                    }
                    if (save) {
                        doc.prepareForWriting();
                    }
                }
            }
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    /**
     * Checks the registered items first, then whether any content stream of the page names the target.
     */
    public final boolean containsImage(final int pageLevel, final String target) throws PdfParseException
    {
        // Unlike ItemCollection.containsItem, this check ignores item type and skips null items.
        if (itemCollection != null) {
            ItemCollection collection = itemCollection;
            boolean found = false;
            if (target != null && target.length() != 0
                    && collection.items != null && collection.items.size() > 0) {
                for (ContentItem item : (LinkedList<ContentItem>) collection.items) {
                    if (item != null && item.pageNumber == pageLevel
                            && item.name != null && item.name.equals(target)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                return true;
            }
        }
        // The stream check looks for the name written as an operand, so target Im1 matches the
        // text "/Im1 "; a NullPointerException raised during the scan yields false.
        try {
            PdfDictionary2 dict = getPage(pageLevel);
            if (dict == null) {
                return false;
            }
            // Only an array-valued Contents entry is searched.
            PdfArray2 contents = dict.getArray(PdfName2.CONTENTS);
            if (contents != null) {
                for (int i = 0; i < contents.size(); i++) {
                    PdfObject3 content = contents.get(i);
                    PdfStream2 pdfStream = content != null && content.isStream() ? (PdfStream2) content : null;
                    contents.getDirect(i);
                    if (new String(BytesDocument.getStreamBytes(pdfStream)).indexOf("/" + target + " ") >= 0) {
                        return true;
                    }
                }
            }
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    public final void setInputData(final AbstractCache cache, final String psw)
    {
        if(cache == null) {
			throw new IllegalArgumentException("InputData should not be null");
		}
        this.source = cache;
        // Password bytes use the platform default charset, and a null password keeps whatever was
        // set before. The document is decoded once with the values current at its first use, so a
        // later call does not change an already decoded document.
        if(psw != null) {
			password = psw.getBytes();
		}
    }

    public final boolean hasInputData()
    {
        return source != null;
    }

    
    /**
     * Each non-null range adds either one page or every page from start to end inclusive, in
     * either direction; for example, 5..3 adds 5, 4 and 3. out.end also runs when a step fails,
     * before the failure is rethrown.
     */
    public final void writePages(final PageRange2[] pageRanges, final FileDescriptor destination)
            throws EncryptionException, IOException
    {
        
        BytesDocument doc;
        PdfOutputHandler out = null;
        try{
            doc = session.getDocument();
            out = new PdfOutputHandler();

            PdfWriter3 pdfWriter = new PdfWriter3(out, new FileOutputStream(destination));
            out.begin();
            for(PageRange2 range : pageRanges)
            {
                // Skip null items.
                if(range == null) {
					continue;
				}
                // Single page.
                if(range.isSinglePage()) {
                    pdfWriter.addPage(pdfWriter.importPage(doc, range.start));
                } else 
                {
                    // Startpage <= Endpage
                    if(!(range.start > range.end)) {
                        for(int i = range.start; i <= range.end; i++) {
                            pdfWriter.addPage(pdfWriter.importPage(doc, i));
                        }
                    } else { 
                        // Startpage > Endpage
                        for(int i = range.start; i >= range.end; i--) {
                            pdfWriter.addPage(pdfWriter.importPage(doc, i));
                        }
                    }
                }
            }
            out.end();
        } catch (Throwable exception) {
            if(out != null){
                out.end();
            }
            throw exception;
        }
    }


    /**
     * Returns the reference that ends the chain starting at the page's Contents: Contents 12 0 R
     * whose object 12 is an array gives the reference to 12. A missing or direct Contents gives
     * the page's own reference, and a link that resolves to nothing gives null.
     */
    public final ContentObject findPageRef(final int pageLevel)
    {

        ContentObject objRef = session.getDocument().getPageReference(pageLevel);
        if (objRef == null) {
			return null;
		}

        PdfDictionary2 oPageDict = getPage(pageLevel);
        if (oPageDict == null) {
			return null;
		}

        // A direct or missing Contents value returns the page reference itself.
        PdfObject3 oContents = oPageDict.get(PdfName2.CONTENTS);
        if(oContents == null || !oContents.isReference()) {
			return objRef;
		} else
		{
            // Follow the chain of references.
            while(true) {
                objRef = (ContentObject)oContents;
                oContents = session.getDocument().getObject(objRef.getNumber());
                if(oContents == null) {
					return null;
				}
                if(!oContents.isReference()) {
					return objRef;
				}
            }
		}
    }

    /**
     * Turns the page box a quarter turn for each started 90 of page rotation: 270 gives three
     * turns, 0 or a negative value gives none, and 45 still gives one.
     */
    public final FloatRect getRotatedPage(final int pageLevel)
    {
        FloatRect page = session.getDocument().getPageNode(pageLevel);
        int rotate = session.getDocument().getPageRotation(pageLevel);
        for ( ; rotate > 0; rotate -= 90)
            page = page.rotate();

        return page;
    }

    /**
     * Reads LAST_PAGE from the trailer and follows references as findPageRef does, returning the
     * last reference before a non-reference object, or null when the entry is absent or a link
     * resolves to nothing.
     */
    public final ContentObject findLastPage()
    {
        PdfDictionary2 trailer = session.getDocument().getTrailer();
        ContentObject lastPageObjRef = (ContentObject)trailer.getAsNumeric(PdfName2.LAST_PAGE);
        if(lastPageObjRef != null)
        {
            // Follow the chain of references.
            do {
                PdfObject3 o = session.getDocument().getObject(lastPageObjRef.getNumber());
                if(o == null) {
					return null;
				}
                if(!o.isReference()) {
					return lastPageObjRef;
				}
                lastPageObjRef = (ContentObject)o;
            }
            while(true);
        } else {
			return null;
		}
    }

    /**
     * @param pageLevel Page index
     * @return PDF dictionary
     */
    private PdfDictionary2 getPage(final int pageLevel)
    {
        PdfDictionary2 returnDict = null;
        // Fetches every page from 1 up to pageLevel and keeps the last one, so a pageLevel below 1
        // gives null.
        for (int i = 1; i <= pageLevel; i++) {
            returnDict = session.getDocument().getPage(i);
        }
        return returnDict;
    }

    /**
    * Removes the content streams of the page that mention the target, together with
    * the XObjects (and their SMasks) they draw.
    *
    * @param pageLevel Page index
    * @param target Name searched for in the content streams
    * @return true if an XObject entry was handled
    * @throws PdfParseException
    */
   public final boolean removeImage(final int pageLevel, final String target)
   throws PdfParseException
   {
       
       // In each matching stream, the operand before every Do is taken as an XObject name, and
       // each such name is processed, not only target.
       PdfDictionary2 dict = getPage(pageLevel);
       PdfDictionary2 resourceDict = dict.getDictionary(PdfName2.RESOURCES);
       // A page without its own Resources (inherited from its parent) or without an XObject
       // dictionary has no entries to remove here; its content streams are still removed.
       PdfDictionary2 xobjectDict = resourceDict != null ? resourceDict.getDictionary(PdfName2.XOBJECT) : null;
       PdfArray2 pageContentsArray = dict.getArray(PdfName2.CONTENTS);
       boolean bMark = false;

       if (pageContentsArray != null)
       {
           Iterator iterPageContentsArray = pageContentsArray.iterator();
           while (iterPageContentsArray.hasNext())
           {
               PdfObject3 content = (PdfObject3)iterPageContentsArray.next();
               // Entries are resolved to direct objects, and anything that is not a stream is kept
               // and skipped.
               content = BytesDocument.getDirectObject(content);
               PdfStream2 pdfStream = null;
               if (content instanceof PdfStream2) {
				pdfStream = (PdfStream2) content;
			} else {
				continue;
			}
               String streamString = new String(BytesDocument.getStreamBytes(pdfStream));
               if (streamString.indexOf("/" + target + " ") >= 0)
               {
                   /*
                    * Remove the unnecessary XObject.
                    */
                   final Vector iVector = new Vector();
                   final StringTokenizer st = new StringTokenizer(streamString);
                   String token = null;
                   String previousToken = null;
                   while (st.hasMoreTokens())
                   {
                       token = st.nextToken();
                       if (token.equals("Do")) {
						// Drops the operand's first character, so "/Im1 Do" yields Im1.
						iVector.add(previousToken.substring(1, previousToken.length()));
					}
                       previousToken = token;
                   }
                   
    				for(Object thisToken : iVector)
    	            {
                       if (xobjectDict != null && thisToken != null && thisToken.toString().length() > 0)
                       {
                           /*
                            * Find the references of both XObject and its SMask.
                            */
                           final PdfNumeric ref_xobject = xobjectDict.getAsNumeric(new PdfName2(
                                       thisToken.toString()));

                           final PdfDictionary2 memResourceDict = xobjectDict.getDirectDictionary(new PdfName2(
                                       thisToken.toString()));
                           final PdfNumeric ref_smask = memResourceDict != null
                                       ? memResourceDict.getAsNumeric(new PdfName2("SMask")) : null;

                           /*
                            * Remove the item of which the reference is same as that of XObject.
                            */
                           Iterator iter = xobjectDict.getKeys().iterator();

                           // Removes the first key with a matching reference number, then stops,
                           // so at most one key goes and iteration does not continue over the
                           // changed dictionary.
                           while (iter.hasNext())
                           {
                               final PdfName2 key = (PdfName2)iter.next();
                               final PdfNumeric next = xobjectDict.getAsNumeric(key);
                               if ((ref_xobject != null && next != null) && ref_xobject.getNumber() == next.getNumber())
                               {
                                   xobjectDict.remove(key);
                                   break;
                               }
                           }

                           /*
                            * Remove the item of which the reference is same as that of SMask.
                            */
                           if (ref_smask != null)
                           {
                               iter = xobjectDict.getKeys().iterator();
                               while (iter.hasNext())
                               {
                                   final PdfName2 key2 = (PdfName2)iter.next();
                                   final PdfNumeric next2 = xobjectDict.getAsNumeric(key2);

                                   if ((ref_smask != null && next2 != null) && ref_smask.getNumber() == next2.getNumber())
                                   {
                                       xobjectDict.remove(key2);
                                       break;
                                   }
                               }
                           }
                           // Set once a name is processed whenever the page has an XObject
                           // dictionary, even if no key matched.
                           bMark = true;
                       }
                       
                   }
                   // The whole content stream is dropped from the page's Contents array, not just
                   // its drawing operators.
                   iterPageContentsArray.remove();
               }
           }
       }
       return bMark;
   }

    /**
     * Throws the given throwable unchecked: the cast to T is erased, so checked exceptions pass
     * without being declared, and the return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T
    {
        throw (T) exception;
    }

}
