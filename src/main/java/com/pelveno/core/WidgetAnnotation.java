/*
 * Holds a widget annotation together with the FormField it belongs to; the constructor hands every
 * argument unchanged to AnnotationBase.
 */
package com.pelveno.core;

/**
 * A form field's widget annotation.
 */
final class WidgetAnnotation extends AnnotationBase {
    FormField formField;

    protected WidgetAnnotation(int subtype, PdfDictionary dict, IndirectRef2 ref, int pageIndex, int pageNumber, PageSelection document) throws Exception {
        super(subtype, dict, ref, pageIndex, pageNumber, document);
    }
}
