/*
 * Produces a PDF from a BytesDocument source: in append mode it copies the source bytes and adds
 * an incremental update, and otherwise it writes a new header and then every source object again.
 * writeObject, addObject and addToBody write objects as soon as they are called, and each records
 * its byte offset in written, from which close builds the cross-reference table. Page stamps,
 * created through getPageStamp and getUnderContent, only change the page when close applies them.
 * Then close writes the info dictionary, the changed or remaining objects, the table and the
 * trailer, and closes the output stream.
 */
package com.toolkit.pdf;

import com.pelveno.core.BytesDocument;
import com.pelveno.core.ContentObject;
import com.pelveno.core.DocumentCrypt;
import com.pelveno.core.PdfArray2;
import com.pelveno.core.PdfDictionary2;
import com.pelveno.core.PdfName2;
import com.pelveno.core.PdfNumeric;
import com.pelveno.core.PdfObject3;
import com.pelveno.core.PdfStream2;
import com.pelveno.core.PdfValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the output of a stamper. In append mode the source file is copied and the changed and
 * new objects follow it as an incremental update; otherwise every object of the source is
 * written again into a new file. The page stamps (under and over content) are applied on close.
 */
public final class StamperWriter {
    public final BytesDocument reader;
    public final boolean appendMode;
    private final OutputStream out;
    /**
     * Counts every byte sent to out, including the copied source in append mode, so its value just
     * before an object's header is that object's absolute file offset.
     */
    private long offset;
    /** Object number to {offset, generation} of what this writer wrote. */
    private final TreeMap<Integer, long[]> written = new TreeMap<Integer, long[]>();
    /**
     * Keyed by page number and kept in order of first use, which is the order close applies them.
     */
    private final LinkedHashMap<Integer, PageStamp> stamps = new LinkedHashMap<Integer, PageStamp>();
    /**
     * Object numbers that append mode writes again at close; markChanged keeps each number at most
     * once.
     */
    private final ArrayList<Integer> changed = new ArrayList<Integer>();
    private int nextNumber;
    /**
     * Null writes objects unencrypted.
     */
    private DocumentCrypt crypt;
    private boolean contentWritten;
    private PdfDictionary2 info;
    /**
     * Makes a second close return at once.
     */
    private boolean closed;

    public StamperWriter(BytesDocument reader, OutputStream out, char version, boolean appendMode) throws IOException {
        this.reader = reader;
        this.out = out;
        this.appendMode = appendMode;
        // New objects get numbers after the source's highest; with a maximum of 42, the first
        // allocate returns 43.
        nextNumber = reader.getMaxNumber() + 1;
        if (appendMode) {
            write(reader.bytes);
            // A final newline is added when the copied source lacks one, so the first appended
            // object header starts on its own line.
            if (reader.bytes.length > 0 && reader.bytes[reader.bytes.length - 1] != '\n') {
                write("\n");
            }
            // Appended objects are encrypted with the source's decryptor, so they match the
            // /Encrypt dictionary that is already in the file.
            crypt = reader.decryptor;
        } else {
            // A version of '\0' keeps the source's header version; '7' gives "%PDF-1.7". The
            // second line is a comment of non-ASCII bytes, which tells tools that the file holds
            // binary data.
            write("%PDF-" + (version == '\0' ? reader.version : "1." + version) + "\n%\u00e2\u00e3\u00cf\u00d3\n");
        }
    }

    private void write(String text) throws IOException {
        // ISO-8859-1 turns each char below 256 into exactly one byte, so the header's high chars
        // stay single bytes and offset matches the bytes written.
        write(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    private void write(byte[] data) throws IOException {
        out.write(data);
        offset += data.length;
    }

    public boolean isContentWritten() {
        return contentWritten;
    }

    /**
     * Encrypts the rewritten file like its source: the source's /Encrypt dictionary and /ID are
     * written again, so its passwords and permissions stay. A cryptoMode below 0 writes the file
     * unencrypted.
     */
    public void setEncryption(byte[] key, byte[] password, int permissions, int cryptoMode) {
        // With no decryptor on the source there is no /Encrypt dictionary to copy, so the output
        // is written unencrypted.
        if (cryptoMode < 0 || reader.decryptor == null) {
            crypt = null;
            return;
        }
        crypt = reader.decryptor;
        // A given key is used as is, otherwise one is computed from the password; when both are
        // null the decryptor keeps its current key.
        if (key != null) {
            crypt.key = key;
        } else if (password != null) {
            crypt.computeKey(password);
        }
    }

    public int allocate() {
        return nextNumber++;
    }

    /** Writes object now under number, with the generation the source gives it. */
    public void writeObject(PdfObject3 object, int number) throws IOException {
        int generation = reader.getGeneration(number);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The object is serialized into memory before anything reaches out, so a failure here
        // leaves the file and written unchanged. The encryption dictionary is passed no crypt
        // because PDF never encrypts that dictionary itself.
        object.write(body, reader.isEncryptNumber(number) ? null : crypt, number, generation);
        // The offset is taken before the "N G obj" line, which is where the cross-reference entry
        // has to point.
        written.put(number, new long[] {offset, generation});
        write(number + " " + generation + " obj\n");
        write(body.toByteArray());
        write("\nendobj\n");
        contentWritten = true;
    }

    public void writeObject(PdfObject3 object, ContentObject reference) throws IOException {
        writeObject(object, reference.getNumber());
    }

    /** Writes object as a new object and returns its reference. */
    public ContentObject addObject(PdfObject3 object) throws IOException {
        int number = allocate();
        writeObject(object, number);
        return new ContentObject(reader, number, 0);
    }

    /** Writes the stream's data, compressed, as a new object whose length follows as its own object. */
    public IndirectObject addToBody(InputDataStream stream) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads the whole input into memory and stops when read returns 0 or -1.
        for (int count; (count = stream.input.read(buffer)) > 0; ) {
            data.write(buffer, 0, count);
        }
        PdfStream2 body = PdfStream2.deflated(data.toByteArray(), java.util.zip.Deflater.DEFAULT_COMPRESSION);
        int number = allocate();
        // The length object is numbered right after the stream. writeLength writes it, and until
        // then the /Length reference names an object that is not yet in the file.
        stream.lengthNumber = allocate();
        byte[] bytes = crypt == null ? body.data : crypt.encrypt(number, 0, body.data);
        // This is the length of the bytes after encryption, which are the bytes placed between
        // stream and endstream.
        stream.length = bytes.length;
        written.put(number, new long[] {offset, 0});
        // The stream dictionary is written here by hand, with only the filter and the indirect
        // length.
        write(number + " 0 obj\n<</Filter /FlateDecode /Length " + stream.lengthNumber + " 0 R>>\nstream\n");
        write(bytes);
        write("\nendstream\nendobj\n");
        contentWritten = true;
        return new IndirectObject(new ContentObject(reader, number, 0));
    }

    void writeLength(InputDataStream stream) throws IOException {
        writeObject(new PdfValue(stream.length), stream.lengthNumber);
    }

    /** The stamp of page (from 1), made on first use. */
    public PageStamp getPageStamp(int page) {
        PageStamp stamp = stamps.get(page);
        // Stamps are made lazily, one per page number, so repeated calls for page 3 return the
        // same stamp.
        if (stamp == null) {
            stamp = new PageStamp(page, reader.getPage(page), reader.getPageReference(page));
            stamps.put(page, stamp);
        }
        return stamp;
    }

    /** The canvas drawn under the page's content, or null for a page the document lacks. */
    public ContentCanvas getUnderContent(int page) {
        // Pages are numbered from 1 to getNumberOfPages.
        if (page < 1 || page > reader.getNumberOfPages()) {
            return null;
        }
        PageStamp stamp = getPageStamp(page);
        if (stamp.underContent == null) {
            stamp.underContent = new PageStampContent(this, stamp);
        }
        return stamp.underContent;
    }

    /** Takes the document information dictionary, in PDF syntax, that close writes. */
    public void appendData(byte[] data) throws IOException {
        PdfObject3 object = reader.parseObject(data);
        // A parse result that is not a dictionary is ignored and keeps any dictionary taken
        // earlier.
        if (object instanceof PdfDictionary2) {
            info = (PdfDictionary2) object;
        }
    }

    /** Applies the page stamps, writes what is left, the cross-reference table and the trailer. */
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // The flag is set before any work, so a close that fails partway is not run again.
        closed = true;
        // Stamps go first because applyStamp writes new objects and marks page objects as changed,
        // and the steps below must see those changes.
        for (PageStamp stamp : stamps.values()) {
            applyStamp(stamp);
        }
        PdfDictionary2 trailer = reader.getTrailer();
        PdfName2 infoKey = new PdfName2("Info");
        if (info != null) {
            PdfNumeric old = trailer.getAsNumeric(infoKey);
            // When the trailer's /Info entry yields a number, the new dictionary replaces that
            // object; otherwise it gets a fresh number.
            int number = old != null ? old.getNumber() : allocate();
            writeObject(info, number);
            trailer.put(infoKey, new ContentObject(reader, number, reader.getGeneration(number)));
        }
        if (appendMode) {
            // Each changed object is written from the reader's in-memory state, which includes the
            // page edits made by applyStamp.
            for (Integer number : changed) {
                writeObject(reader.getObject(number), number);
            }
        } else {
            for (Integer number : reader.getNumbers()) {
                PdfObject3 object = reader.getObject(number);
                // Skips objects this writer already wrote, missing objects, and the encryption
                // dictionary when the output is unencrypted.
                if (written.containsKey(number) || object == null || reader.isEncryptNumber(number) && crypt == null) {
                    continue;
                }
                String type = object instanceof PdfStream2 ? ((PdfStream2) object).getName("Type") : null;
                // Cross-reference and object streams are left out because this writer produces a
                // plain table and writes each object on its own.
                if (!"XRef".equals(type) && !"ObjStm".equals(type)) {
                    writeObject(object, number);
                }
            }
        }
        // startxref at the end points at this offset.
        long xrefOffset = offset;
        StringBuilder table = new StringBuilder("xref\n");
        if (!appendMode) {
            // Object 0 heads the free list with generation 65535, as the PDF table format
            // requires.
            written.put(0, new long[] {0, 65535});
            // In rewrite mode every gap becomes a free entry (offset -1), so the table covers 0 to
            // nextNumber-1 without holes; append mode lists only what it wrote.
            for (int number = 1; number < nextNumber; number++) {
                if (!written.containsKey(number)) {
                    written.put(number, new long[] {-1, 0});
                }
            }
        }
        ArrayList<Map.Entry<Integer, long[]>> entries = new ArrayList<Map.Entry<Integer, long[]>>(written.entrySet());
        // Splits the sorted numbers into runs of consecutive numbers, each with its own "first
        // count" header; written numbers 0,1,2,5,6 give "0 3" and "5 2".
        for (int i = 0; i < entries.size(); ) {
            int end = i + 1;
            while (end < entries.size() && entries.get(end).getKey() == entries.get(end - 1).getKey() + 1) {
                end++;
            }
            table.append(entries.get(i).getKey()).append(' ').append(end - i).append('\n');
            for (; i < end; i++) {
                long[] entry = entries.get(i).getValue();
                // Each entry is exactly 20 bytes. An offset of -1 is printed as 0 and marked f,
                // and object 0 is always f.
                table.append(String.format("%010d %05d %s \n", Math.max(0, entry[0]), entry[1],
                        entry[0] < 0 || entries.get(i).getKey() == 0 ? "f" : "n"));
            }
        }
        PdfDictionary2 newTrailer = new PdfDictionary2();
        // Size is one past the highest object number; with nextNumber 44 and highest written 43 it
        // is 44.
        newTrailer.put("Size", new PdfValue(written.isEmpty() ? nextNumber : Math.max(nextNumber, written.lastKey() + 1)));
        for (String key : new String[] {"Root", "Info", "Encrypt", "ID"}) {
            PdfObject3 value = trailer.get(new PdfName2(key));
            // /Encrypt is copied only when the output is encrypted; /Info already carries the
            // reference set above.
            if (value != null && (crypt != null || !key.equals("Encrypt"))) {
                newTrailer.put(key, value);
            }
        }
        if (appendMode) {
            // /Prev points at the source's cross-reference section, so readers chain the update to
            // the original file.
            newTrailer.put("Prev", new PdfValue(reader.startXref));
        }
        ByteArrayOutputStream trailerBytes = new ByteArrayOutputStream();
        // Serialized with no crypt, because trailer entries are not encrypted.
        newTrailer.write(trailerBytes, null, 0, 0);
        write(table.toString());
        write("trailer\n");
        write(trailerBytes.toByteArray());
        write("\nstartxref\n" + xrefOffset + "\n%%EOF\n");
        out.flush();
        out.close();
    }

    /** Notes that the object a reference points at changed, for an appended update to write. */
    private void markChanged(PdfObject3 holder) {
        // Only references are recorded; a direct value is written inside its parent object, which
        // has to be marked instead.
        if (holder instanceof PdfNumeric && !changed.contains(((PdfNumeric) holder).getNumber())) {
            changed.add(((PdfNumeric) holder).getNumber());
        }
    }

    /** Puts the stamp's contents around the page's content and its images into its resources. */
    private void applyStamp(PageStamp stamp) throws IOException {
        PdfDictionary2 page = stamp.page;
        // A stamp with neither under nor over content leaves the page as it is.
        if (page == null || stamp.underContent == null && stamp.overContent == null) {
            return;
        }
        PdfObject3 resourcesValue = page.get(PdfName2.RESOURCES);
        PdfDictionary2 resources = page.getDictionary(PdfName2.RESOURCES);
        // A page without its own /Resources gets a copy of the inherited dictionary, so adding
        // images does not change a parent's shared resources. The page itself is marked at the
        // end.
        if (resources == null) {
            resources = new PdfDictionary2();
            PdfObject3 inherited = reader.getInherited(page, "Resources");
            if (inherited instanceof PdfDictionary2) {
                resources.map.putAll(((PdfDictionary2) inherited).map);
            }
            page.put(PdfName2.RESOURCES, resources);
        } else {
            // An existing dictionary is edited in place, so its object is marked when it is
            // indirect.
            markChanged(resourcesValue);
        }
        PdfObject3 xobjectValue = resources.get(PdfName2.XOBJECT);
        PdfDictionary2 xobjects = resources.getDictionary(PdfName2.XOBJECT);
        if (xobjects == null) {
            xobjects = new PdfDictionary2();
            resources.put(PdfName2.XOBJECT, xobjects);
        } else {
            markChanged(xobjectValue);
        }
        for (Map.Entry<String, OverlayImage> image : stamp.images.entrySet()) {
            // Each image is written as its own object under the name PageStamp.addImage chose.
            xobjects.put(new PdfName2(image.getKey()), image.getValue().writeTo(this));
        }
        PdfArray2 contents = new PdfArray2();
        if (stamp.underContent != null) {
            contents.add(addObject(stamp.underContent.toStream()));
        }
        PdfObject3 old = page.get(PdfName2.CONTENTS);
        PdfObject3 oldDirect = page.getDirect(PdfName2.CONTENTS);
        if (old != null) {
            // The old content is wrapped in q/Q, so any graphics state it leaves behind, such as a
            // transform, does not reach the over content. The resulting order is under content, q,
            // old content, Q, over content.
            contents.add(addObject(PdfStream2.deflated("q\n".getBytes(), 9)));
            if (oldDirect instanceof PdfArray2) {
                // An old contents array is spliced in element by element; a single stream keeps
                // its reference.
                contents.elements.addAll(((PdfArray2) oldDirect).elements);
            } else {
                contents.add(old);
            }
            contents.add(addObject(PdfStream2.deflated("Q\n".getBytes(), 9)));
        }
        if (stamp.overContent != null) {
            contents.add(addObject(stamp.overContent.toStream()));
        }
        page.put(PdfName2.CONTENTS, contents);
        // The page object itself is written again by an appended update.
        markChanged(stamp.reference);
    }
}
