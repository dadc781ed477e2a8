/*
 * Records one page: its reader, page number, reference, resolved attributes, and the raw /Annots
 * and /Contents entries. The constructor accepts each entry only if it is an indirect reference,
 * an array or absent, and otherwise throws AppException naming the page. getAnnotations resolves a
 * reference through the reader on demand and otherwise returns the stored array or null.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

/**
 * PdfPage收集了PDF页面相关的属性
 */
public final class PdfPage {
    PdfReader reader;
    int pageNumber;
    IndirectRef2 pageRef;
    public PageAttributes attributes;
    Object annotations;
    Object contents;
    public AnnotationList pageDictionary;

    PdfPage(PdfReader reader, int pageNumber, IndirectRef2 pageRef, PdfDictionary dictionary, PageAttributes attributes) throws AppException {
        this.reader = reader;
        this.pageNumber = pageNumber;
        this.pageRef = pageRef;
        this.attributes = attributes;
        // get keeps an indirect reference unresolved so that getAnnotations can resolve it later.
        this.annotations = dictionary.get("/Annots");
        if (!(this.annotations instanceof IndirectRef2 || this.annotations instanceof PdfArray || this.annotations == null)) {
            throw new AppException("Page annotations object (page " + this.pageNumber + ") is wrong type");
        }
        this.contents = dictionary.get("/Contents");
        if (!(this.contents instanceof IndirectRef2 || this.contents instanceof PdfArray || this.contents == null)) {
            throw new AppException("Page contents object (page " + this.pageNumber + ") is wrong type");
        }
    }

    public PdfPage() {
    }

    public final Object getAnnotations() {
        return this.annotations instanceof IndirectRef2 ? this.reader.resolve((IndirectRef2) this.annotations) : this.annotations;
    }
}
