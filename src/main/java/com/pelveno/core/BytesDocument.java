/*
 * Loads a whole PDF into memory and locates its objects: open checks the header, reads the
 * startxref offset and follows each cross-reference table or stream back through /Prev, the newest
 * entry for a number winning. When that fails or the trailer lacks its LAST_PAGE entry, it
 * rebuilds the table by scanning for "n g obj" headers. An /Encrypt entry then sets up the
 * decryptor and demands a password that yields a key. Objects come from getObject, parsed once and
 * cached so edits to them persist; pages are gathered from the page tree on first request, and
 * getStreamBytes undoes stream filters for callers and for cross-reference and object streams.
 */
package com.pelveno.core;

import com.toolkit.pdf.PdfProcessingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The source document of the stamper model: the whole file in memory, its cross-reference
 * tables or streams, its trailer, its objects (parsed on first use and kept, so changes made
 * through them are what the stamper writes) and its pages.
 */
public final class BytesDocument {
    /** Set for an encrypted document; it decrypts what is read and gives the stamper its key. */
    public DocumentCrypt decryptor;
    /**
     * Set together with decryptor in open, so decryptor is present whenever this is true.
     */
    public boolean encrypted;
    /** True once a password opened the document; keyData then holds that password. */
    public boolean keyAvailable;
    public byte[] keyData;
    /**
     * -1 sets every permission bit until an encrypted document's own value replaces it.
     */
    public long permissions = -1;
    /** The file as read, which an appended update copies first. */
    public byte[] bytes;
    /**
     * Overwritten by the three characters after the header, e.g. "1.7" for "%PDF-1.7".
     */
    public String version = "1.4";
    /** Offset of the last cross-reference section. */
    public int startXref;

    /**
     * The newest trailer dictionary or cross-reference stream; getRoot returns its LAST_PAGE
     * entry.
     */
    private PdfDictionary2 trailer;
    /** Object number to {type, offset or object stream, generation or index}. */
    private final HashMap<Integer, int[]> xref = new HashMap<Integer, int[]>();
    /**
     * Parsed objects by number; a number maps to PdfValue.NULL while it is being parsed.
     */
    private final HashMap<Integer, PdfObject3> objects = new HashMap<Integer, PdfObject3>();
    /**
     * For each object stream, the offsets of its objects relative to /First, read once from its
     * header.
     */
    private final HashMap<Integer, int[]> objectStreamOffsets = new HashMap<Integer, int[]>();
    /**
     * Null until first asked for, and again after close.
     */
    private ArrayList<ContentObject> pages;
    /**
     * Number of the encryption dictionary, whose strings are never decrypted; stays -1 when
     * /Encrypt is absent or is not a PdfNumeric.
     */
    private int encryptNumber = -1;

    /**
     * Reads the file whole; unless partial is set, prepareForWriting runs before returning, and
     * any failure, checked or not, leaves through rethrow without being declared.
     */
    public BytesDocument(String path, byte[] password, boolean partial) {
        try {
            RandomAccessFile file = new RandomAccessFile(new File(path), "r");
            try {
                byte[] data = new byte[(int) file.length()];
                file.readFully(data);
                open(data, password);
            } finally {
                // The file is closed even when parsing fails.
                file.close();
            }
            if (!partial) {
                prepareForWriting();
            }
        } catch (Throwable exception) {
            throw BytesDocument.<RuntimeException>rethrow(exception);
        }
    }

    public BytesDocument(byte[] data, byte[] password) {
        try {
            open(data, password);
        } catch (Throwable exception) {
            throw BytesDocument.<RuntimeException>rethrow(exception);
        }
    }

    public BytesDocument(DecodeBridge source, byte[] password) {
        this(source.bytes, password);
    }

    /**
     * The unchecked cast lets a checked exception escape a method that does not declare it;
     * callers write throw rethrow(e) so the compiler sees the statement end there.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> T rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private void open(byte[] data, byte[] password) throws IOException, PdfProcessingException {
        bytes = data;
        int header = indexOf(data, "%PDF-", 0);
        // The header may follow up to 1024 bytes of leading data, but no more.
        if (header < 0 || header > 1024) {
            throw new PdfParseException("PDF header signature not found");
        }
        version = new String(data, header + 5, 3, java.nio.charset.StandardCharsets.ISO_8859_1);
        // Any failure while following the cross-references drops the partly read trailer, so the
        // table is rebuilt instead.
        try {
            startXref = readStartXref();
            readXref(startXref, new HashSet<Integer>());
        } catch (Exception e) {
            trailer = null;
        }
        if (trailer == null || !(trailer.getDirect(PdfName2.LAST_PAGE) instanceof PdfDictionary2)) {
            rebuildXref();
        }
        PdfObject3 encrypt = trailer.get(new PdfName2("Encrypt"));
        if (encrypt != null) {
            if (encrypt instanceof PdfNumeric) {
                encryptNumber = ((PdfNumeric) encrypt).number;
            }
            PdfArray2 ids = trailer.getArray(new PdfName2("ID"));
            // The first /ID string feeds the key computation; it stays null when /ID is missing,
            // empty or does not start with a string.
            byte[] id = ids != null && ids.size() > 0 && ids.get(0) instanceof PdfString2 ? ((PdfString2) ids.get(0)).bytes : null;
            decryptor = new DocumentCrypt((PdfDictionary2) getDirectObject(encrypt), id);
            encrypted = true;
            // Objects parsed before the decryptor existed, among them those loaded while
            // rebuilding and the encryption dictionary itself, hold undecrypted strings and
            // streams; clearing both caches makes getObject parse them again through decryptAll.
            objects.clear();
            objectStreamOffsets.clear();
            permissions = decryptor.permissions;
            // A null key means the password was not accepted, and the document does not open.
            if (decryptor.computeKey(password) == null) {
                throw new PdfProcessingException("Bad user password");
            }
            keyAvailable = true;
            // A null password is kept as a zero-length array.
            keyData = password == null ? new byte[0] : password;
        }
    }

    /**
     * Takes the last "startxref" in the file, so an appended update's offset is used, and parses
     * the word after its 9 letters; a non-number throws, which open turns into a rebuild.
     */
    private int readStartXref() throws PdfParseException {
        int at = lastIndexOf(bytes, "startxref");
        if (at < 0) {
            throw new PdfParseException("startxref not found");
        }
        BytesParser parser = new BytesParser(this, bytes, at + 9);
        return Integer.parseInt(parser.word());
    }

    /**
     * Each pass handles one section and moves to its /Prev; seen stops a chain that loops back,
     * and an offset of 0 ends it. Because entries are added only for numbers not yet present, the
     * newest section, read first, keeps its entries.
     */
    private void readXref(int offset, HashSet<Integer> seen) throws IOException {
        while (offset > 0 && seen.add(offset)) {
            BytesParser parser = new BytesParser(this, bytes, offset);
            PdfDictionary2 section;
            if ("xref".equals(parser.word())) {
                HashMap<Integer, int[]> entries = new HashMap<Integer, int[]>();
                // Subsections are a "start count" pair followed by count three-word entries: "0
                // 2", "0000000000 65535 f", "0000000017 00000 n" give object 0 as free and object
                // 1 at offset 17.
                while (true) {
                    int mark = parser.position;
                    String first = parser.word();
                    if (!BytesParser.isInteger(first)) {
                        // Rewinds so the word that ended the subsections can be checked for
                        // "trailer".
                        parser.position = mark;
                        break;
                    }
                    int start = Integer.parseInt(first);
                    int count = Integer.parseInt(parser.word());
                    for (int i = 0; i < count; i++) {
                        int field = Integer.parseInt(parser.word());
                        int generation = Integer.parseInt(parser.word());
                        boolean used = "n".equals(parser.word());
                        entries.put(start + i, used ? new int[] {1, field, generation} : new int[] {0, 0, generation});
                    }
                }
                if (!"trailer".equals(parser.word())) {
                    throw new PdfParseException("trailer not found");
                }
                section = (PdfDictionary2) parser.readObject();
                int hybrid = section.getInt("XRefStm", 0);
                if (hybrid > 0) {
                    // a hybrid file: the stream's entries stand before the table's free ones
                    PdfObject3 stream = new BytesParser(this, bytes, hybrid).readIndirect(-1);
                    if (stream instanceof PdfStream2) {
                        readXrefStream((PdfStream2) stream);
                    }
                }
                // The table's entries are merged only for numbers that no newer section or the
                // hybrid stream already supplied.
                for (Map.Entry<Integer, int[]> entry : entries.entrySet()) {
                    if (!xref.containsKey(entry.getKey())) {
                        xref.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                parser.position = offset;
                PdfObject3 object = parser.readIndirect(-1);
                if (!(object instanceof PdfStream2)) {
                    throw new PdfParseException("Cross-reference not found at " + offset);
                }
                section = (PdfStream2) object;
                readXrefStream((PdfStream2) object);
            }
            // Only the first section read, the newest, becomes the trailer.
            if (trailer == null) {
                trailer = section;
            }
            offset = section.getInt("Prev", 0);
        }
    }

    /**
     * Each entry is three big-endian fields of the byte widths in /W: with W [1 2 1], bytes 01 00
     * 1A 00 give type 1, offset 26, generation 0. /Index lists start and count pairs, defaulting
     * to 0 and /Size.
     */
    private void readXrefStream(PdfStream2 stream) {
        byte[] data = getStreamBytes(stream);
        PdfArray2 widths = stream.getArray(new PdfName2("W"));
        int[] w = new int[3];
        for (int i = 0; i < 3; i++) {
            w[i] = ((PdfValue) widths.get(i)).intValue();
        }
        PdfArray2 index = stream.getArray(new PdfName2("Index"));
        ArrayList<Integer> ranges = new ArrayList<Integer>();
        if (index == null) {
            ranges.add(0);
            ranges.add(stream.getInt("Size", 0));
        } else {
            for (int i = 0; i < index.size(); i++) {
                ranges.add(((PdfValue) index.get(i)).intValue());
            }
        }
        int at = 0;
        for (int r = 0; r + 1 < ranges.size(); r += 2) {
            // Stops early once the remaining data cannot hold a whole entry.
            for (int i = 0; i < ranges.get(r + 1) && at + w[0] + w[1] + w[2] <= data.length; i++) {
                int[] fields = new int[3];
                for (int f = 0; f < 3; f++) {
                    for (int b = 0; b < w[f]; b++) {
                        fields[f] = (fields[f] << 8) | (data[at++] & 0xff);
                    }
                }
                // A zero width for the type field makes every entry type 1.
                if (w[0] == 0) {
                    fields[0] = 1;
                }
                int number = ranges.get(r) + i;
                if (!xref.containsKey(number)) {
                    xref.put(number, fields);
                }
            }
        }
    }

    /** Rebuilds the table of a damaged file from the "n g obj" headers it holds. */
    private void rebuildXref() throws IOException {
        // Starting from an empty table and cache, each "obj" in the file is checked for a
        // preceding "n g" pair.
        xref.clear();
        objects.clear();
        trailer = null;
        BytesParser parser = new BytesParser(this, bytes, 0);
        for (int at = indexOf(bytes, "obj", 0); at >= 0; at = indexOf(bytes, "obj", at + 3)) {
            // Walks back over spaces, the generation, spaces, then to the first digit of the
            // number: from the 'o' of "12 0 obj" it stops on '1' and the parser reads "12", "0",
            // "obj"; the "obj" inside "endobj" fails the integer check and is skipped.
            int start = at - 1;
            while (start > 0 && bytes[start] == ' ') {
                start--;
            }
            while (start > 0 && Character.isDigit(bytes[start])) {
                start--;
            }
            while (start > 0 && bytes[start] == ' ') {
                start--;
            }
            while (start > 0 && Character.isDigit(bytes[start - 1])) {
                start--;
            }
            parser.position = start;
            String number = parser.word();
            String generation = parser.word();
            if (BytesParser.isInteger(number) && BytesParser.isInteger(generation) && "obj".equals(parser.word())) {
                // A later header for the same number replaces an earlier one, so the last copy in
                // the file is used.
                xref.put(Integer.parseInt(number), new int[] {1, start, Integer.parseInt(generation)});
            }
        }
        // The dictionary after the last "trailer" keyword, past its 7 letters, is taken.
        int at = lastIndexOf(bytes, "trailer");
        if (at >= 0) {
            parser.position = at + 7;
            PdfObject3 found = parser.readObject();
            trailer = found instanceof PdfDictionary2 ? (PdfDictionary2) found : null;
        }
        if (trailer == null) {
            trailer = new PdfDictionary2();
        }
        // Without a LAST_PAGE entry, every listed object is loaded: a cross-reference stream adds
        // entries, which do not replace scanned offsets, and fills trailer keys still missing,
        // while the first dictionary typed Catalog becomes the LAST_PAGE reference.
        if (!(trailer.getDirect(PdfName2.LAST_PAGE) instanceof PdfDictionary2)) {
            for (Integer number : new ArrayList<Integer>(xref.keySet())) {
                PdfObject3 object = getObject(number);
                if (object instanceof PdfStream2 && "XRef".equals(((PdfStream2) object).getName("Type"))) {
                    readXrefStream((PdfStream2) object);
                    for (PdfName2 key : new PdfName2[] {PdfName2.LAST_PAGE, new PdfName2("Info"), new PdfName2("Encrypt"), new PdfName2("ID")}) {
                        if (trailer.get(key) == null && ((PdfStream2) object).get(key) != null) {
                            trailer.put(key, ((PdfStream2) object).get(key));
                        }
                    }
                } else if (object instanceof PdfDictionary2 && "Catalog".equals(((PdfDictionary2) object).getName("Type"))
                        && trailer.get(PdfName2.LAST_PAGE) == null) {
                    trailer.put(PdfName2.LAST_PAGE, new ContentObject(this, number, xref.get(number)[2]));
                }
            }
        }
        if (trailer.getDirect(PdfName2.LAST_PAGE) == null) {
            throw new PdfParseException("Catalog not found");
        }
    }

    /** Parses one object from data, its references pointing into this document. */
    public PdfObject3 parseObject(byte[] data) throws PdfParseException {
        return new BytesParser(this, data, 0).readObject();
    }

    /** The object numbered number, parsed and decrypted on first use; null when it is missing. */
    public PdfObject3 getObject(int number) {
        // Type 1 entries are parsed at their offset and decrypted unless they are the encryption
        // dictionary; type 2 entries come from their object stream, whose data getObject already
        // decrypted when it loaded that stream.
        PdfObject3 object = objects.get(number);
        if (object != null || !xref.containsKey(number)) {
            return object;
        }
        int[] entry = xref.get(number);
        // The placeholder makes a request for this number, made while it is being parsed, return
        // PdfValue.NULL instead of parsing again without end.
        objects.put(number, PdfValue.NULL);
        try {
            if (entry[0] == 1) {
                BytesParser parser = new BytesParser(this, bytes, entry[1]);
                object = parser.readIndirect(number);
                if (object != null && decryptor != null && number != encryptNumber) {
                    decryptAll(object, number, entry[2]);
                }
            } else if (entry[0] == 2) {
                object = readCompressed(entry[1], entry[2]);
            }
        } catch (Exception e) {
            // A parse failure counts as missing; the placeholder is removed so a later call tries
            // again.
            object = null;
        }
        if (object == null) {
            objects.remove(number);
        } else {
            objects.put(number, object);
        }
        return object;
    }

    /**
     * The stream's header holds N pairs "number offset", offsets counting from /First: with First
     * 10 and header "5 0 6 14", index 1 is parsed at 24. An index at or past N gives null.
     */
    private PdfObject3 readCompressed(int streamNumber, int index) throws PdfParseException {
        PdfObject3 container = getObject(streamNumber);
        if (!(container instanceof PdfStream2)) {
            return null;
        }
        PdfStream2 stream = (PdfStream2) container;
        byte[] data = getStreamBytes(stream);
        int count = stream.getInt("N", 0);
        int first = stream.getInt("First", 0);
        int[] offsets = objectStreamOffsets.get(streamNumber);
        if (offsets == null) {
            offsets = new int[count];
            BytesParser header = new BytesParser(this, data, 0);
            for (int i = 0; i < count; i++) {
                header.word();
                offsets[i] = Integer.parseInt(header.word());
            }
            objectStreamOffsets.put(streamNumber, offsets);
        }
        return index < count ? new BytesParser(this, data, first + offsets[index]).readObject() : null;
    }

    /**
     * Decrypts every string and, unless the decryptor skips the stream, the stream data, using the
     * enclosing object's number and generation.
     */
    private void decryptAll(PdfObject3 object, int number, int generation) {
        if (object instanceof PdfString2) {
            ((PdfString2) object).bytes = decryptor.decrypt(number, generation, ((PdfString2) object).bytes);
        } else if (object instanceof PdfArray2) {
            for (PdfObject3 item : ((PdfArray2) object).elements) {
                decryptAll(item, number, generation);
            }
        } else if (object instanceof PdfDictionary2) {
            for (PdfObject3 item : ((PdfDictionary2) object).map.values()) {
                decryptAll(item, number, generation);
            }
            if (object instanceof PdfStream2 && !decryptor.skips((PdfStream2) object)) {
                ((PdfStream2) object).data = decryptor.decrypt(number, generation, ((PdfStream2) object).data);
            }
        }
    }

    /** Follows references to the object they point at; null for a dangling one. */
    public static PdfObject3 getDirectObject(PdfObject3 object) {
        // At most 32 links are followed, so a chain that loops returns a reference rather than
        // spinning; a reference without a document gives null.
        for (int depth = 0; object instanceof ContentObject && depth < 32; depth++) {
            ContentObject reference = (ContentObject) object;
            object = reference.document == null ? null : reference.document.getObject(reference.number);
        }
        return object;
    }

    /** The data of a stream with its filters undone (Flate with predictors, ASCIIHex, ASCII85). */
    public static byte[] getStreamBytes(PdfStream2 stream) {
        // Filters run in array order, each paired with the DecodeParms entry at the same index; an
        // unsupported or unnamed filter stops decoding with what earlier filters produced, so a
        // Flate then DCT stream yields the inflated, still DCT-coded bytes.
        byte[] data = stream.data;
        PdfObject3 filter = stream.getDirect(new PdfName2("Filter"));
        PdfObject3 parameters = stream.getDirect(new PdfName2("DecodeParms"));
        ArrayList<PdfObject3> filters = new ArrayList<PdfObject3>();
        ArrayList<PdfObject3> parameterList = new ArrayList<PdfObject3>();
        if (filter instanceof PdfArray2) {
            for (int i = 0; i < ((PdfArray2) filter).size(); i++) {
                filters.add(((PdfArray2) filter).get(i));
                parameterList.add(parameters instanceof PdfArray2 && i < ((PdfArray2) parameters).size() ? ((PdfArray2) parameters).get(i) : null);
            }
        } else if (filter != null) {
            filters.add(filter);
            parameterList.add(parameters);
        }
        for (int i = 0; i < filters.size(); i++) {
            String name = filters.get(i) instanceof PdfName2 ? ((PdfName2) filters.get(i)).name : "";
            if (name.equals("FlateDecode") || name.equals("Fl")) {
                data = unpredict(inflate(data), parameterList.get(i));
            } else if (name.equals("ASCIIHexDecode") || name.equals("AHx")) {
                data = fromHex(data);
            } else if (name.equals("ASCII85Decode") || name.equals("A85")) {
                data = fromAscii85(data);
            } else {
                break;
            }
        }
        return data;
    }

    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // A zero count while the inflater needs input or a dictionary means the data ran out;
            // breaking keeps the loop from repeating forever.
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            // a damaged stream gives what was inflated before the damage
        }
        inflater.end();
        return out.toByteArray();
    }

    /**
     * Only PNG predictors (10 and up) are undone; smaller values return the data unchanged. Each
     * row is a filter-type byte then rowLength bytes: Columns 5, Colors 3 and 8 bits give rows of
     * 15 bytes and 3 bytes per pixel.
     */
    private static byte[] unpredict(byte[] data, PdfObject3 parameters) {
        if (!(parameters instanceof PdfDictionary2)) {
            return data;
        }
        PdfDictionary2 dictionary = (PdfDictionary2) parameters;
        int predictor = dictionary.getInt("Predictor", 1);
        if (predictor < 10) {
            return data;
        }
        int bytesPerPixel = Math.max(1, dictionary.getInt("Colors", 1) * dictionary.getInt("BitsPerComponent", 8) / 8);
        int rowLength = (dictionary.getInt("Columns", 1) * dictionary.getInt("Colors", 1) * dictionary.getInt("BitsPerComponent", 8) + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] previous = new byte[rowLength];
        // A last row short by one byte is zero-padded, since row starts zeroed and the copy is
        // clipped.
        for (int at = 0; at + rowLength < data.length + 1 && at < data.length; at += rowLength + 1) {
            int type = data[at];
            byte[] row = new byte[rowLength];
            System.arraycopy(data, at + 1, row, 0, Math.min(rowLength, data.length - at - 1));
            PngFilter.undo(type, row, previous, bytesPerPixel);
            out.write(row, 0, rowLength);
            previous = row;
        }
        return out.toByteArray();
    }

    /**
     * Hex digits pair into bytes, anything else is ignored and '>' ends the data; an odd last
     * digit becomes the high half of a final byte, so "A>" gives 0xA0.
     */
    private static byte[] fromHex(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int high = -1;
        for (byte b : data) {
            if (b == '>') {
                break;
            }
            int digit = Character.digit(b, 16);
            if (digit >= 0) {
                if (high < 0) {
                    high = digit;
                } else {
                    out.write(high * 16 + digit);
                    high = -1;
                }
            }
        }
        if (high >= 0) {
            out.write(high * 16);
        }
        return out.toByteArray();
    }

    /**
     * Every five characters from '!' to 'u' form a base-85 number written as four bytes; 'z' at a
     * group boundary stands for four zero bytes and '~' ends the data. A final group of n
     * characters is padded with 'u' and gives n − 1 bytes, so a lone leftover character gives
     * none.
     */
    private static byte[] fromAscii85(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long value = 0;
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            int c = data[i] & 0xff;
            if (c == '~') {
                break;
            }
            if (c == 'z' && count == 0) {
                out.write(new byte[4], 0, 4);
                continue;
            }
            if (c < '!' || c > 'u') {
                continue;
            }
            value = value * 85 + (c - '!');
            if (++count == 5) {
                for (int s = 24; s >= 0; s -= 8) {
                    out.write((int) (value >> s));
                }
                value = 0;
                count = 0;
            }
        }
        if (count > 1) {
            for (int i = count; i < 5; i++) {
                value = value * 85 + 84;
            }
            for (int s = 24, i = 0; i < count - 1; s -= 8, i++) {
                out.write((int) (value >> s));
            }
        }
        return out.toByteArray();
    }

    /**
     * Built once from the catalog's /Pages tree, in order, and reused until close.
     */
    private ArrayList<ContentObject> pages() {
        if (pages == null) {
            pages = new ArrayList<ContentObject>();
            collectPages(getRoot().get(new PdfName2("Pages")), new HashSet<Integer>());
        }
        return pages;
    }

    /**
     * Walks the tree depth-first, following only references; seen stops loops and repeated nodes,
     * and a node without /Kids is taken as a page.
     */
    private void collectPages(PdfObject3 node, HashSet<Integer> seen) {
        if (!(node instanceof ContentObject) || !seen.add(((ContentObject) node).number)) {
            return;
        }
        PdfObject3 object = getDirectObject(node);
        if (!(object instanceof PdfDictionary2)) {
            return;
        }
        PdfArray2 kids = ((PdfDictionary2) object).getArray(new PdfName2("Kids"));
        if (kids == null) {
            pages.add((ContentObject) node);
            return;
        }
        for (PdfObject3 kid : kids.elements) {
            collectPages(kid, seen);
        }
    }

    public int getNumberOfPages() {
        return pages().size();
    }

    /** The reference of page number (from 1), or null. */
    public ContentObject getPageReference(int number) {
        // Numbers count from 1; 0 or anything past the last page gives null.
        return number < 1 || number > pages().size() ? null : pages().get(number - 1);
    }

    public PdfDictionary2 getPage(int number) {
        PdfObject3 page = getDirectObject(getPageReference(number));
        return page instanceof PdfDictionary2 ? (PdfDictionary2) page : null;
    }

    /** An attribute of the page, looked up through its parents when the page does not hold it. */
    public PdfObject3 getInherited(PdfDictionary2 page, String key) {
        // Follows at most 64 /Parent links, so a looping tree ends with null.
        PdfName2 name = new PdfName2(key);
        for (int depth = 0; page != null && depth < 64; depth++) {
            PdfObject3 value = page.getDirect(name);
            if (value != null) {
                return value;
            }
            page = page.getDictionary(new PdfName2("Parent"));
        }
        return null;
    }

    /** The visible box of the page (crop box, else media box), before rotation. */
    public FloatRect getPageNode(int number) {
        // Falls back to the media box when the crop box has fewer than four entries, and to 0 0
        // 612 792 when neither is usable; corners are ordered, so [612 792 0 0] gives 0, 0, 612,
        // 792.
        PdfDictionary2 page = getPage(number);
        PdfObject3 box = getInherited(page, "CropBox");
        if (!(box instanceof PdfArray2) || ((PdfArray2) box).size() < 4) {
            box = getInherited(page, "MediaBox");
        }
        float[] values = {0, 0, 612, 792};
        if (box instanceof PdfArray2 && ((PdfArray2) box).size() >= 4) {
            for (int i = 0; i < 4; i++) {
                PdfObject3 value = ((PdfArray2) box).get(i);
                values[i] = value instanceof PdfValue ? (float) ((PdfValue) value).doubleValue() : 0;
            }
        }
        return new FloatRect(Math.min(values[0], values[2]), Math.min(values[1], values[3]),
                Math.max(values[0], values[2]), Math.max(values[1], values[3]));
    }

    /** The page's /Rotate in 0, 90, 180 or 270. */
    public int getPageRotation(int number) {
        PdfObject3 rotate = getInherited(getPage(number), "Rotate");
        int degrees = rotate instanceof PdfValue ? ((PdfValue) rotate).intValue() : 0;
        // Negative and large values wrap: -90 gives 270 and 450 gives 90.
        return ((degrees % 360) + 360) % 360;
    }

    public PdfDictionary2 getTrailer() {
        return trailer;
    }

    public PdfDictionary2 getRoot() {
        return (PdfDictionary2) trailer.getDirect(PdfName2.LAST_PAGE);
    }

    /** The highest object number in use. */
    public int getMaxNumber() {
        // The larger of /Size − 1 and the highest number in the table, so a new object can take
        // the result plus one; a /Size of 10 gives 9 unless the table holds more.
        int max = trailer.getInt("Size", 1) - 1;
        for (Integer number : xref.keySet()) {
            max = Math.max(max, number);
        }
        return max;
    }

    public int getGeneration(int number) {
        int[] entry = xref.get(number);
        // Compressed, free and unknown entries report generation 0.
        return entry == null || entry[0] != 1 ? 0 : entry[2];
    }

    /** The numbers of the objects in the table, in order. */
    public ArrayList<Integer> getNumbers() {
        // Free (type 0) entries are left out; compressed ones are included.
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        for (Map.Entry<Integer, int[]> entry : xref.entrySet()) {
            if (entry.getValue()[0] != 0) {
                numbers.add(entry.getKey());
            }
        }
        java.util.Collections.sort(numbers);
        return numbers;
    }

    public boolean isEncryptNumber(int number) {
        return number == encryptNumber;
    }

    /** The document information entries as text, with ModDate set to now. */
    public HashMap getTrailerMap() {
        // Only string values are kept, each decoded by decodeText; ModDate is replaced by the
        // current UTC time, in the form D:yyyyMMddHHmmssZ.
        HashMap<String, String> map = new HashMap<String, String>();
        PdfDictionary2 info = trailer.getDictionary(new PdfName2("Info"));
        if (info != null) {
            for (Map.Entry<PdfName2, PdfObject3> entry : info.map.entrySet()) {
                PdfObject3 value = getDirectObject(entry.getValue());
                if (value instanceof PdfString2) {
                    map.put(entry.getKey().name, decodeText(((PdfString2) value).bytes));
                }
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("'D:'yyyyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        map.put("ModDate", format.format(new Date()));
        return map;
    }

    /**
     * A leading FE FF pair marks UTF-16BE text, decoded without those two bytes; anything else is
     * read as Latin-1.
     */
    static String decodeText(byte[] value) {
        if (value.length >= 2 && (value[0] & 0xff) == 0xfe && (value[1] & 0xff) == 0xff) {
            return new String(value, 2, value.length - 2, java.nio.charset.StandardCharsets.UTF_16BE);
        }
        return new String(value, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Whether the document may be changed: not encrypted, opened by its owner, or allowed by bit 4. */
    public boolean isModifiable() {
        // decryptor is non-null whenever encrypted is true, since open sets both together.
        return !encrypted || decryptor.ownerAccess || (permissions & 8) != 0;
    }

    /** Parses every object now, so the writer and the callers share one copy of each. */
    public void prepareForWriting() {
        // Objects that fail to parse stay out of the cache.
        for (Integer number : getNumbers()) {
            getObject(number);
        }
    }

    /** Drops the objects that the trailer's entries do not reach; returns how many went. */
    public int removeUnusedObjects() {
        // Marks reachable numbers from the trailer's values with a work list, following each
        // PdfNumeric by its number; every table entry left unmarked is removed from the table and
        // the cache.
        HashSet<Integer> used = new HashSet<Integer>();
        ArrayList<PdfObject3> pending = new ArrayList<PdfObject3>(trailer.map.values());
        while (!pending.isEmpty()) {
            PdfObject3 object = pending.remove(pending.size() - 1);
            if (object instanceof PdfNumeric) {
                if (used.add(((PdfNumeric) object).number)) {
                    PdfObject3 target = getObject(((PdfNumeric) object).number);
                    if (target != null) {
                        pending.add(target);
                    }
                }
            } else if (object instanceof PdfArray2) {
                pending.addAll(((PdfArray2) object).elements);
            } else if (object instanceof PdfDictionary2) {
                pending.addAll(((PdfDictionary2) object).map.values());
            }
        }
        int removed = 0;
        for (Iterator<Integer> numbers = xref.keySet().iterator(); numbers.hasNext(); ) {
            int number = numbers.next();
            if (!used.contains(number)) {
                numbers.remove();
                objects.remove(number);
                removed++;
            }
        }
        return removed;
    }

    /**
     * The table and the file's bytes stay, so getObject parses objects afresh after this.
     */
    public void close() {
        objects.clear();
        objectStreamOffsets.clear();
        pages = null;
    }

    /**
     * Compares raw bytes with the characters of text, for the ASCII keywords passed in; -1 when
     * there is no match.
     */
    static int indexOf(byte[] data, String text, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - text.length(); i++) {
            for (int j = 0; j < text.length(); j++) {
                if (data[i + j] != text.charAt(j)) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Scans from the end, so the last occurrence is found.
     */
    static int lastIndexOf(byte[] data, String text) {
        outer:
        for (int i = data.length - text.length(); i >= 0; i--) {
            for (int j = 0; j < text.length(); j++) {
                if (data[i + j] != text.charAt(j)) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
