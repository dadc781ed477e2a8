package com.pelveno.core;

/**
 * Highlight annotations: a text markup drawn over its quads.
 */
class HighlightAnnotation extends TextMarkupAnnotation {
    protected HighlightAnnotation(int subtype, PdfDictionary dict, IndirectRef2 ref, int pageIndex, int pageNumber, PageSelection document) throws Exception {
        super(subtype, dict, ref, pageIndex, pageNumber, document);
    }
}
