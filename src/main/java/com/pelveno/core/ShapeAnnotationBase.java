/*
 * Gives the shape annotations a shared type; its constructor passes every argument unchanged to
 * MarkupAnnotation.
 */
package com.pelveno.core;

/**
 * Square, Circle, Polygon and PolyLine annotations.
 */
class ShapeAnnotationBase extends MarkupAnnotation {
    protected ShapeAnnotationBase(int subtype, PdfDictionary dict, IndirectRef2 ref, int pageIndex, int pageNumber, PageSelection document) throws Exception {
        super(subtype, dict, ref, pageIndex, pageNumber, document);
    }
}
