package com.pelveno.core;

/** The interactive form (AcroForm) of a document. */
public final class FormHandler {
    public PdfDictionary dictionary;

    private FormHandler(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /** The document's form; null when its catalog has no /AcroForm. */
    public static FormHandler from(PdfDictionary acroForm) {
        return acroForm != null ? new FormHandler(acroForm) : null;
    }
}
