/*
 * Ink annotations pass their subtype, dictionary, reference, page and document straight to
 * MarkupAnnotation.
 */
package com.pelveno.core;

/**
 * Ink (freehand) annotations.
 */
class InkAnnotation extends MarkupAnnotation {
    protected InkAnnotation(int subtype, PdfDictionary dict, IndirectRef2 ref, int pageIndex, int pageNumber, PageSelection document) throws Exception {
        super(subtype, dict, ref, pageIndex, pageNumber, document);
    }
}
