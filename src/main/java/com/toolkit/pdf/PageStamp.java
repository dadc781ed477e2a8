package com.toolkit.pdf;

import com.pelveno.core.BytesDocument;
import com.pelveno.core.ContentObject;
import com.pelveno.core.PdfDictionary2;
import com.pelveno.core.PdfName2;

import java.util.LinkedHashMap;

/**
 * What a stamper adds to one page: content under and over the page's own, and the images they
 * draw.
 */
public final class PageStamp {
    public final int pageNumber;
    public final PdfDictionary2 page;
    public final ContentObject reference;
    public PageStampContent overContent;
    public PageStampContent underContent;
    /** Images by the resource name the content uses for them. */
    final LinkedHashMap<String, OverlayImage> images = new LinkedHashMap<String, OverlayImage>();

    public PageStamp(int pageNumber, PdfDictionary2 page, ContentObject reference) {
        this.pageNumber = pageNumber;
        this.page = page;
        this.reference = reference;
    }

    /** Registers image under a name that the page's resources do not use yet. */
    String addImage(OverlayImage image) {
        PdfDictionary2 xobjects = null;
        if (page != null && reference != null) {
            Object resources = reference.document.getInherited(page, "Resources");
            if (resources instanceof PdfDictionary2) {
                xobjects = ((PdfDictionary2) resources).getDictionary(PdfName2.XOBJECT);
            }
        }
        int index = images.size() + 1;
        String name = "Img" + index;
        while (images.containsKey(name) || xobjects != null && xobjects.get(new PdfName2(name)) != null) {
            name = "Img" + ++index;
        }
        images.put(name, image);
        return name;
    }
}
