package com.pelveno.core;

/**
 * The catalog's dictionary of private application data (/PieceInfo): each application's entry
 * is a data dictionary whose /Private dictionary holds the data by type.
 */
public final class CatalogEntries {
    public static final PdfName2 DICTIONARY_KEY = new PdfName2("PieceInfo");
    public static final PdfName2 PRIVATE = new PdfName2("Private");

    /** Whether the document holds data of type for application key. */
    public static boolean contains(BytesDocument document, PdfName2 key, PdfName2 type) {
        PdfDictionary2 entries = document.getRoot().getDictionary(DICTIONARY_KEY);
        PdfDictionary2 application = entries == null ? null : entries.getDictionary(key);
        PdfDictionary2 data = application == null ? null : application.getDictionary(PRIVATE);
        return data != null && data.get(type) != null;
    }
}
