package com.toolkit.pdf;

import com.pelveno.core.BytesDocument;
import com.pelveno.core.CatalogEntries;
import com.pelveno.core.ContentObject;
import com.pelveno.core.PdfDictionary2;
import com.pelveno.core.PdfName2;
import com.pelveno.core.PdfString2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stores an application's private data in the catalog: /PieceInfo /app /Private /type points at
 * the data stream, beside the entry's /LastModified date.
 */
public final class PrivateDataWriter {
    /** rewrite prepares the document for a rewritten file, as PdfExporter.removeNamedEntry does. */
    public static void write(BytesDocument document, PdfName2 application, PdfName2 type, ContentObject data, boolean rewrite) {
        PdfDictionary2 root = document.getRoot();
        PdfDictionary2 entries = new PdfDictionary2();
        PdfDictionary2 old = root.getDictionary(CatalogEntries.DICTIONARY_KEY);
        if (old != null) {
            // kept in the catalog itself, so writing the catalog writes the entries too
            entries.map.putAll(old.map);
        }
        PdfDictionary2 entry = new PdfDictionary2();
        SimpleDateFormat format = new SimpleDateFormat("'D:'yyyyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        entry.put("LastModified", new PdfString2(format.format(new Date())));
        PdfDictionary2 privateData = new PdfDictionary2();
        privateData.put(type, data);
        entry.put(CatalogEntries.PRIVATE, privateData);
        entries.put(application, entry);
        root.put(CatalogEntries.DICTIONARY_KEY, entries);
        if (rewrite) {
            document.prepareForWriting();
        }
    }
}
