/*
 * Builds a new PDF from pages of other documents, writing each object as soon as it is complete
 * and recording its byte offset for the cross-reference table. begin writes the header and
 * reserves the page-tree number. importPage copies a page, renumbering each reference it reaches
 * and writing the objects behind them. addPage writes the page under the tree, and finish writes
 * the tree, catalog, table and trailer, so begin must come first and finish last.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Copies pages of BytesDocuments into a new file: each imported page takes along the objects it
 * uses, renumbered; the file gets its own page tree and catalog.
 */
public final class PdfWriter3 {
    private final OutputStream out;
    private long offset;
    /**
     * Indexed by object number: null for object 0, -1 while a number is reserved but its object is
     * not yet written, and otherwise the offset where the object starts.
     */
    private final ArrayList<long[]> offsets = new ArrayList<long[]>();
    /**
     * Keyed by document identity, this maps each source object number to its number in this file,
     * so an object shared by several imported pages is written once.
     */
    private final IdentityHashMap<BytesDocument, HashMap<Integer, Integer>> numbers = new IdentityHashMap<BytesDocument, HashMap<Integer, Integer>>();
    private final IdentityHashMap<PdfDictionary2, Integer> pageNumbers = new IdentityHashMap<PdfDictionary2, Integer>();
    private final ArrayList<Object[]> pending = new ArrayList<Object[]>();
    private final PdfArray2 kids = new PdfArray2();
    private int pagesNumber;

    public PdfWriter3(PdfOutputHandler document, FileOutputStream out) {
        this.out = out;
        document.writer = this;
        offsets.add(null);
    }

    private int allocate() {
        offsets.add(new long[] {-1});
        return offsets.size() - 1;
    }

    void begin() throws IOException {
        // Reserving the page tree first gives it number 1; the header's second line of bytes above
        // 127 is the usual PDF mark of binary content.
        pagesNumber = allocate();
        write("%PDF-1.7\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    private void write(byte[] data) throws IOException {
        out.write(data);
        offset += data.length;
    }

    private void writeObject(int number, PdfObject3 object) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        PdfObject3.print(body, number + " 0 obj\n");
        object.write(body, null, number, 0);
        PdfObject3.print(body, "\nendobj\n");
        // The offset is taken before writing, so it points at the "n 0 obj" line that the table
        // needs.
        offsets.set(number, new long[] {offset});
        write(body.toByteArray());
    }

    /** The number in this file of object number of document, given on first use. */
    private int numberFor(BytesDocument document, int number, boolean copyLater) {
        HashMap<Integer, Integer> map = numbers.get(document);
        if (map == null) {
            map = new HashMap<Integer, Integer>();
            numbers.put(document, map);
        }
        Integer mine = map.get(number);
        if (mine == null) {
            mine = allocate();
            map.put(number, mine);
            if (copyLater) {
                pending.add(new Object[] {document, number, mine});
            }
        }
        return mine;
    }

    /** A copy whose references point at this file's numbers; pages lose /Parent, annotations /P. */
    private PdfObject3 copy(PdfObject3 object) {
        if (object instanceof ContentObject && ((ContentObject) object).document != null) {
            ContentObject reference = (ContentObject) object;
            // A reference is swapped for one to this file's number, and on first sight its target
            // is queued for copying.
            return new PdfNumeric(numberFor(reference.document, reference.number, true), 0);
        }
        if (object instanceof PdfArray2) {
            PdfArray2 array = new PdfArray2();
            for (PdfObject3 item : ((PdfArray2) object).elements) {
                array.add(copy(item));
            }
            return array;
        }
        if (object instanceof PdfDictionary2) {
            PdfDictionary2 source = (PdfDictionary2) object;
            PdfDictionary2 dictionary = object instanceof PdfStream2 ? new PdfStream2(((PdfStream2) object).data) : new PdfDictionary2();
            // Dropping /Parent keeps the copy from reaching the source page tree and every page in
            // it; an annotation, taken as any dictionary with /Subtype and /Rect, drops /P, its
            // link back to a source page.
            boolean page = "Page".equals(source.getName("Type")) || "Pages".equals(source.getName("Type"));
            boolean annotation = source.get(new PdfName2("Subtype")) != null && source.get(new PdfName2("Rect")) != null;
            for (Map.Entry<PdfName2, PdfObject3> entry : source.map.entrySet()) {
                String key = entry.getKey().name;
                if (!(page && key.equals("Parent")) && !(annotation && key.equals("P"))) {
                    dictionary.put(entry.getKey(), copy(entry.getValue()));
                }
            }
            return dictionary;
        }
        return object;
    }

    /** Copies page number (from 1) of document, with the attributes it inherits. */
    public PdfDictionary2 importPage(BytesDocument document, int number) throws IOException {
        PdfDictionary2 source = document.getPage(number);
        if (source == null) {
            throw new IOException("Page " + number + " does not exist");
        }
        // Passing false keeps the page itself out of pending, because addPage writes it.
        int mine = numberFor(document, document.getPageReference(number).number, false);
        PdfDictionary2 page = (PdfDictionary2) copy(source);
        // These keys may come from ancestors in the source tree, which the copy no longer
        // references, so any that are missing are copied onto the page.
        for (String key : new String[] {"Resources", "MediaBox", "CropBox", "Rotate"}) {
            PdfObject3 value = document.getInherited(source, key);
            if (value != null && page.get(new PdfName2(key)) == null) {
                page.put(key, copy(value));
            }
        }
        pageNumbers.put(page, mine);
        writePending();
        return page;
    }

    private void writePending() throws IOException {
        while (!pending.isEmpty()) {
            // Copying an object can queue more objects, so the loop runs until nothing is left;
            // taking entries from the end visits them depth first.
            Object[] next = pending.remove(pending.size() - 1);
            PdfObject3 object = ((BytesDocument) next[0]).getObject((Integer) next[1]);
            // A page reached only through a reference stays at -1 unless it is imported and added,
            // and it then appears as a free entry.
            if (object instanceof PdfDictionary2 && "Page".equals(((PdfDictionary2) object).getName("Type"))) {
                // a page is written under this number when it is imported and added
                continue;
            }
            // A missing source object is written as null, so its reserved number still resolves.
            writeObject((Integer) next[2], object == null ? PdfValue.NULL : copy(object));
        }
    }

    public void addPage(PdfDictionary2 page) throws IOException {
        Integer number = pageNumbers.get(page);
        if (number == null || offsets.get(number)[0] >= 0) {
            // the same page added again is another page object
            number = allocate();
        }
        page.put("Parent", new PdfNumeric(pagesNumber, 0));
        writeObject(number, page);
        kids.add(new PdfNumeric(number, 0));
    }

    /** Writes the page tree, the catalog, the cross-reference table and the trailer, and closes. */
    void finish() throws IOException {
        try {
            PdfDictionary2 pages = new PdfDictionary2();
            pages.put("Type", new PdfName2("Pages"));
            pages.put("Kids", kids);
            pages.put("Count", new PdfValue(kids.size()));
            writeObject(pagesNumber, pages);
            PdfDictionary2 catalog = new PdfDictionary2();
            catalog.put("Type", new PdfName2("Catalog"));
            catalog.put("Pages", new PdfNumeric(pagesNumber, 0));
            int catalogNumber = allocate();
            writeObject(catalogNumber, catalog);
            // Each entry is exactly 20 bytes, as the table format requires; object 0 is the free
            // head, and numbers still at -1 become free entries at offset 0.
            StringBuilder table = new StringBuilder("xref\n0 " + offsets.size() + "\n0000000000 65535 f \n");
            for (int i = 1; i < offsets.size(); i++) {
                long at = offsets.get(i)[0];
                table.append(String.format("%010d 00000 %s \n", Math.max(0, at), at < 0 ? "f" : "n"));
            }
            // For example, page tree 1, a page 2 that references only its content stream 3, and
            // catalog 4 give /Size 5, with startxref at the offset where xref begins.
            long xref = offset;
            write((table + "trailer\n<</Size " + offsets.size() + " /Root " + catalogNumber + " 0 R>>\nstartxref\n" + xref + "\n%%EOF\n")
                    .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            out.flush();
        } finally {
            out.close();
        }
    }
}
