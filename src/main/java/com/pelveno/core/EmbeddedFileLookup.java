package com.pelveno.core;

/**
 * Finds an application's private data in the catalog's /PieceInfo dictionary, as
 * PrivateDataWriter stores it: /PieceInfo /app /Private /type.
 */
public final class EmbeddedFileLookup {
    /** The data object of type for application, or null. */
    public static Object find(PdfDictionary entries, PdfName application, PdfName type) {
        Object data = entries == null ? null : entries.getResolved(application.toPdfString());
        data = data instanceof PdfDictionary ? ((PdfDictionary) data).getResolved("/Private") : null;
        return data instanceof PdfDictionary ? ((PdfDictionary) data).getResolved(type.toPdfString()) : null;
    }
}
