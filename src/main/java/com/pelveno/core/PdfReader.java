/*
 * Fills a per-object entry table from the chain of cross-reference sections that starts at
 * startxref, and keeps the newest trailer. resolve serves objects from a weak cache, loading them
 * from a file offset or from a decoded object stream. If the trailer does not lead to a catalog,
 * or an entry points at something else, repair scans the whole file once, rebuilds the table and
 * merges the trailers it finds. configureEncryption must follow once a security handler has the
 * key: it drops what was cached undecrypted and indexes object streams a repair had to defer.
 * encrypt and encryptString serve the writing side with the same key and mode.
 */
package com.pelveno.core;

import com.b.a.a.geometry.MoveCallback;
import com.pelveno.core.base.error.PdfException;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cross-reference table and object store of a document: reads the xref tables and streams
 * (with /Prev and /XRefStm), the trailer and the objects, including those inside object streams,
 * and decrypts them once a security handler has given the key. When the table is missing or
 * points at the wrong places, the table is rebuilt by scanning the file.
 */
public final class PdfReader {
    /**
     * Matches "n g obj", "trailer" or "endstream" as whole words. The lookbehind keeps "12 0 obj"
     * from matching inside "312 0 obj" at a later start.
     */
    private static final Pattern SCAN = Pattern.compile(
            "(?<![0-9])([0-9]{1,10})[ \\t\\r\\n\\f\\x00]+([0-9]{1,5})[ \\t\\r\\n\\f\\x00]*obj(?![A-Za-z])|trailer(?![A-Za-z])|endstream(?![A-Za-z])");

    public PdfDictionary trailer;
    IndirectRef2 catalogRef;
    /** Offset of the last cross-reference section. */
    int startXref;
    /** The number of entries the table has (objects are numbered below it). */
    int count;
    /** After a rebuild, the sorted positions of every "endstream": they bound the streams. */
    Vector offsets = new Vector();
    /** Objects read so far, by number, held weakly so that memory can reclaim them. */
    Hashtable objectCache = new Hashtable();
    public boolean encrypted;
    /** False when the document was opened with the user password only. */
    public boolean fullAccess = true;
    /** The /P permission bits; -1 when everything is allowed. */
    public int permissions = -1;
    boolean encryptString;
    private boolean encryptStreams;
    /**
     * Null until configureEncryption; with it null, parseAt parses without decryption.
     */
    private byte[] key;
    /** The /Encrypt dictionary, kept as read before the key was known (it is not encrypted). */
    private Object encryption;
    /**
     * Compared with DecryptingStream.RC4 and AES_256 to choose the cipher and per-object key.
     */
    private int mode;

    private final StreamFilter source;
    /** Per object number: -1 unknown, 0 free, 1 at an offset, 2 in an object stream. */
    private int[] types = new int[0];
    /**
     * For a type 1 entry, the byte offset of the object; for a type 2 entry, the number of the
     * object stream holding it.
     */
    int[] fields = new int[0];
    /**
     * For a type 1 entry, the generation; for a type 2 entry, the object's index inside its
     * stream.
     */
    int[] generations = new int[0];
    /** How the last cross-reference section is written: 0 a table, 1 a stream, 2 a table with a stream. */
    int fileType;
    /**
     * Set by repair so that a broken object triggers at most one rebuild.
     */
    private boolean repaired;
    /**
     * Numbers of objects being loaded; a request that comes back to one of them returns null
     * instead of recursing.
     */
    private final HashSet loading = new HashSet();
    /** Decoded object streams, by number: dropped when memory is short. */
    final Hashtable scratch = new Hashtable();
    /** Object streams found by a rebuild before the key was known, indexed once it is. */
    private Vector pendingObjectStreams;

    PdfReader(StreamFilter source, MoveCallback callback) {
        this.source = source;
        // A malformed table is logged rather than thrown, so the repair below still gets its
        // chance.
        try {
            this.readXref();
        } catch (RuntimeException e) {
            ErrorLog.log(-1, "Bad cross-reference table: " + e);
        }
        // For an encrypted document without a key, hasCatalog accepts any reference in /Root, so
        // no rebuild happens here.
        if (!this.hasCatalog()) {
            this.repair();
        }
        if (this.trailer == null || !(this.trailer.get("/Root") instanceof IndirectRef2)) {
            throw new PdfException("No document catalog found");
        }
        this.catalogRef = (IndirectRef2) this.trailer.get("/Root");
    }

    /** Whether the trailer leads to the catalog; of an encrypted document only once it has its key. */
    private boolean hasCatalog() {
        // Without the key, the catalog cannot be parsed yet, so a reference in /Root is enough;
        // otherwise it must resolve to a dictionary.
        return this.trailer != null && this.trailer.get("/Root") instanceof IndirectRef2
                && (this.trailer.get("/Encrypt") != null && this.key == null
                || this.resolve((IndirectRef2) this.trailer.get("/Root")) instanceof PdfDictionary);
    }

    final void configureEncryption(byte[] key, boolean strings, boolean streams, int mode, int permissions) {
        this.encrypted = true;
        this.key = key;
        this.encryptString = strings;
        this.encryptStreams = streams;
        this.mode = mode;
        this.permissions = permissions;
        this.fullAccess = permissions == -1;
        // objects read before the key was known stay readable only if they are the /Encrypt one
        Object encrypt = this.trailer.get("/Encrypt");
        // Resolved before the caches are cleared, so the /Encrypt dictionary already read is
        // reused; it is not encrypted.
        this.encryption = this.trailer.getResolved("/Encrypt");
        // Everything else cached was parsed without decryption and must be read again with the
        // key.
        this.objectCache.clear();
        this.scratch.clear();
        if (encrypt instanceof IndirectRef2 && this.encryption != null) {
            // Put back under its number so later lookups of /Encrypt do not reparse it with
            // decryption.
            this.objectCache.put(((IndirectRef2) encrypt).objectNumber, new WeakReference(this.encryption));
        }
        if (this.pendingObjectStreams != null) {
            this.indexObjectStreams(this.pendingObjectStreams);
            this.pendingObjectStreams = null;
        }
    }

    /** The reader is its own cross-reference table: its count is the table size. */
    final PdfReader getXrefTable() {
        return this;
    }

    /** A reference to object number, with the generation the table gives it. */
    final IndirectRef2 getRef(int number) {
        // Only offset entries carry a real generation; compressed, free and unknown objects get 0.
        return new IndirectRef2(number, number < this.types.length && this.types[number] == 1 ? this.generations[number] : 0);
    }

    public final synchronized Object resolve(IndirectRef2 ref) {
        if (ref == null) {
            return null;
        }
        Integer number = ref.objectNumber;
        WeakReference cached = (WeakReference) this.objectCache.get(number);
        Object value = cached != null ? cached.get() : null;
        // A live cached value is returned directly. If the number is already loading, the cycle is
        // cut by returning the (null) value.
        if (value != null || !this.loading.add(number)) {
            return value;
        }
        try {
            value = this.load(ref.objectNumber);
            // BROKEN means the entry pointed at the wrong data; one rebuild is tried, and the
            // object is loaded again from the new table.
            if (value == BROKEN && !this.repaired) {
                this.repair();
                value = this.load(ref.objectNumber);
            }
        } finally {
            this.loading.remove(number);
        }
        if (value == BROKEN) {
            ErrorLog.log(-1, "Object " + ref + " cannot be read");
            return null;
        }
        // Free or unknown objects give null and are not cached, so a later call tries again.
        if (value != null) {
            this.objectCache.put(number, new WeakReference(value));
        }
        return value;
    }

    /** Encrypts data of object number / generation with the document key (RC4 or AES with a random IV). */
    final byte[] encrypt(byte[] data, int number, int generation) {
        try {
            if (this.mode == DecryptingStream.RC4) {
                // RC4 works in place, so the caller's array is cloned first.
                data = data.clone();
                DecryptingStream.rc4(DecryptingStream.objectKey(this.key, this.key.length, this.mode, number, generation), data, data.length);
                return data;
            }
            // AES-256 uses the document key directly; AES-128 derives a key from the object number
            // and generation.
            byte[] objectKey = this.mode == DecryptingStream.AES_256 ? this.key
                    : DecryptingStream.objectKey(this.key, this.key.length, this.mode, number, generation);
            byte[] iv = new byte[16];
            new java.security.SecureRandom().nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(objectKey, "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // The result is the 16-byte IV followed by the ciphertext; 5 bytes of data pad to one
            // 16-byte block, giving 32 bytes.
            byte[] result = java.util.Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, result, 16, body.length);
            return result;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A string (its chars taken as bytes) encrypted, escaped for a literal string between parentheses. */
    final String encryptString(String text, int number, int generation) {
        StringBuilder escaped = new StringBuilder();
        // Chars map to bytes one to one via ISO-8859-1, and the encrypted bytes come back as chars
        // 0 to 255.
        for (byte b : this.encrypt(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), number, generation)) {
            char c = (char) (b & 0xff);
            // Parentheses and backslashes get a backslash; a carriage return is written as \r so
            // that a reader does not turn it into a line feed.
            if (c == '(' || c == ')' || c == '\\') {
                escaped.append('\\');
            } else if (c == '\r') {
                escaped.append("\\r");
                continue;
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    private static final Object BROKEN = new Object();

    private void setEntry(int number, int type, int field, int generation, boolean replace) {
        if (number < 0) {
            return;
        }
        if (number >= this.types.length) {
            // Growth at least doubles the arrays. Only types is filled with -1 for unknown; new
            // fields and generations start at 0.
            int size = Math.max(number + 1, this.types.length * 2);
            int old = this.types.length;
            this.types = Arrays.copyOf(this.types, size);
            Arrays.fill(this.types, old, size, -1);
            this.fields = Arrays.copyOf(this.fields, size);
            this.generations = Arrays.copyOf(this.generations, size);
        }
        // a free entry of a hybrid file's table gives way to the entry of its xref stream
        if (replace || this.types[number] == -1 || (this.types[number] == 0 && type == 2)) {
            this.types[number] = type;
            this.fields[number] = field;
            this.generations[number] = generation;
        }
        // count can grow past the trailer's /Size when a section lists higher numbers.
        this.count = Math.max(this.count, number + 1);
    }

    /** The object's value, null when it is free or unknown, BROKEN when its entry is wrong. */
    private Object load(int number) {
        // Object 0 is the head of the free list and never a real object.
        if (number <= 0 || number >= this.count || number >= this.types.length) {
            return null;
        }
        try {
            if (this.types[number] == 1) {
                return this.parseAt(this.fields[number], number);
            }
            if (this.types[number] == 2) {
                return this.loadCompressed(this.fields[number], this.generations[number], number);
            }
        } catch (RuntimeException e) {
            ErrorLog.log(this.fields[number], "Cannot read object " + number + ": " + e);
            return BROKEN;
        }
        return null;
    }

    /** Parses "number generation obj ..." at offset. */
    private Object parseAt(int offset, int number) {
        Tokenizer tokenizer = new Tokenizer(this.source.open(offset, false, 0, null));
        ObjectParser parser = new ObjectParser(this, tokenizer, true);
        // Token type 1 is an integer and type 5 a keyword. The header must name this very object,
        // or the offset is considered wrong.
        if (parser.current.type != 1 || parser.current.intValue != number) {
            return BROKEN;
        }
        parser.nextToken();
        int generation = parser.current.intValue;
        if (parser.current.type != 1) {
            return BROKEN;
        }
        parser.nextToken();
        if (parser.current.type != 5 || parser.current.objectValue != "obj") {
            return BROKEN;
        }
        parser.nextToken();
        boolean decrypt = this.key != null && (this.encryptStreams || this.encryptString);
        // The object number and generation from the header select the per-object key.
        Object value = parser.parseObject(decrypt ? this.key : null, this.key != null ? this.key.length : 0, this.mode, number, generation);
        return value;
    }

    /** An object kept in object stream streamNumber; index is its place there. */
    private Object loadCompressed(int streamNumber, int index, int number) {
        Object[] cached = (Object[]) this.scratch.get(streamNumber);
        if (cached == null) {
            // The object stream itself is resolved through the cache; its data is decoded once and
            // kept in scratch with the numbers and absolute positions from its header.
            Object stream = this.resolve(new IndirectRef2(streamNumber, 0));
            if (!(stream instanceof PdfStream)) {
                return BROKEN;
            }
            PdfStream objectStream = (PdfStream) stream;
            PdfDictionary dict = objectStream.getDictionary();
            int n = dict.getResolved("/N") instanceof Integer ? (Integer) dict.getResolved("/N") : 0;
            int first = dict.getResolved("/First") instanceof Integer ? (Integer) dict.getResolved("/First") : 0;
            byte[] data = readAll(objectStream);
            Tokenizer header = new Tokenizer(new ByteArrayStream(data, 0, data.length, null));
            int[] numbers = new int[n];
            int[] positions = new int[n];
            PdfNumber token = new PdfNumber();
            for (int i = 0; i < n; i++) {
                header.readToken(token);
                numbers[i] = token.intValue;
                header.readToken(token);
                // Header offsets are relative to /First. With /First 20 and offset 15, the object
                // begins at byte 35.
                positions[i] = first + token.intValue;
            }
            cached = new Object[] {data, numbers, positions};
            this.scratch.put(streamNumber, cached);
        }
        byte[] data = (byte[]) cached[0];
        int[] numbers = (int[]) cached[1];
        int[] positions = (int[]) cached[2];
        if (index < 0 || index >= numbers.length || numbers[index] != number) {
            // the index is a hint only
            index = -1;
            // The scan keeps the last match in the header when a number appears twice.
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == number) {
                    index = i;
                }
            }
            if (index < 0) {
                return BROKEN;
            }
        }
        ObjectParser parser = new ObjectParser(this, new Tokenizer(new ByteArrayStream(data, positions[index], data.length - positions[index], null)), false);
        // Parsed without a key: strings inside an object stream are not encrypted one by one.
        Object value = parser.parseObject(null, 0, 0, number, 0);
        return value;
    }

    /** The decoded bytes of a stream. */
    static byte[] readAll(PdfStream stream) {
        stream.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = stream.readBytes(chunk, 0, chunk.length)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    private void readXref() {
        int position = this.findStartXref();
        this.startXref = position;
        HashSet visited = new HashSet();
        // visited stops /Prev loops. The first trailer read belongs to the newest section and
        // becomes the document's trailer.
        while (position > 0 && visited.add(position)) {
            PdfDictionary sectionTrailer = this.readSection(position);
            if (sectionTrailer == null) {
                break;
            }
            if (this.trailer == null) {
                this.trailer = sectionTrailer;
                this.fileType = sectionTrailer.get("/XRefStm") != null ? 2 : sectionTrailer.get("/W") != null ? 1 : 0;
            }
            Object stream = sectionTrailer.get("/XRefStm");
            // A hybrid file's stream is read after its table, so it can only fill entries the
            // table left unknown or free.
            if (stream instanceof Integer && visited.add((Integer) stream)) {
                this.readSection((Integer) stream);
            }
            Object previous = sectionTrailer.get("/Prev");
            position = previous instanceof Integer ? (Integer) previous : -1;
        }
        if (this.trailer != null && this.trailer.get("/Size") instanceof Integer) {
            // /Size is capped by the table actually built, and it never lowers a count raised by
            // the sections.
            this.count = Math.max(this.count, Math.min((Integer) this.trailer.get("/Size"), this.types.length));
        }
    }

    /** The offset written after the last "startxref", or -1. */
    private int findStartXref() {
        this.source.reposition(1024, -1);
        byte[] tail = new byte[1024];
        int n = this.source.readBytes(tail, 0, tail.length);
        if (n <= 0) {
            return -1;
        }
        String text = new String(tail, 0, n, StandardCharsets.ISO_8859_1);
        int at = text.lastIndexOf("startxref");
        if (at < 0) {
            return -1;
        }
        Matcher m = Pattern.compile("\\s*([0-9]+)").matcher(text);
        // The number must start right after "startxref" (9 characters) and may be preceded by
        // whitespace; "startxref\n4711" gives 4711.
        return m.find(at + 9) && m.start() == at + 9 ? Integer.parseInt(m.group(1)) : -1;
    }

    /** Reads the table or xref stream at position; returns its trailer dictionary. */
    private PdfDictionary readSection(int position) {
        Tokenizer tokenizer = new Tokenizer(this.source.open(position, false, 0, null));
        PdfNumber token = new PdfNumber();
        tokenizer.readToken(token);
        // A classic table: subsections of "first count", each followed by count entries of "offset
        // generation n|f", until the keyword "trailer".
        if (token.type == 5 && token.objectValue == "xref") {
            while (true) {
                tokenizer.readToken(token);
                if (token.type == 5 && token.objectValue == "trailer") {
                    Object dict = new ObjectParser(this, tokenizer, false).readNextObject();
                    return dict instanceof PdfDictionary ? (PdfDictionary) dict : null;
                }
                if (token.type != 1) {
                    return null;
                }
                int first = token.intValue;
                tokenizer.readToken(token);
                int entries = token.intValue;
                for (int i = 0; i < entries; i++) {
                    tokenizer.readToken(token);
                    int offset = token.intValue;
                    tokenizer.readToken(token);
                    int generation = token.intValue;
                    tokenizer.readToken(token);
                    // An "n" entry is in use at offset; anything else is recorded as free.
                    this.setEntry(first + i, token.objectValue == "n" ? 1 : 0, offset, generation, false);
                }
            }
        }
        // Otherwise the section should be an xref stream; its first token is the stream's object
        // number.
        Object value = this.parseAt(position, token.intValue);
        if (!(value instanceof PdfStream)) {
            return null;
        }
        PdfStream stream = (PdfStream) value;
        PdfDictionary dict = stream.getDictionary();
        if (!(dict.getResolved("/W") instanceof PdfArray)) {
            return null;
        }
        PdfArray widths = (PdfArray) dict.getResolved("/W");
        int[] w = new int[3];
        for (int i = 0; i < 3; i++) {
            w[i] = widths.getResolved(i) instanceof Integer ? (Integer) widths.getResolved(i) : 0;
        }
        int size = dict.getResolved("/Size") instanceof Integer ? (Integer) dict.getResolved("/Size") : 0;
        PdfArray index = dict.getResolved("/Index") instanceof PdfArray ? (PdfArray) dict.getResolved("/Index") : null;
        byte[] data = readAll(stream);
        int rowLength = w[0] + w[1] + w[2];
        int row = 0;
        // Without /Index there is one subsection from 0 with /Size entries; otherwise /Index holds
        // pairs of first and count. Rows run on across subsections.
        for (int section = 0; index == null ? section < 1 : section + 1 < index.size(); section += 2) {
            int first = index == null ? 0 : ((Number) index.getResolved(section)).intValue();
            int entries = index == null ? size : ((Number) index.getResolved(section + 1)).intValue();
            // Rows stop where the data ends, even if the subsection declares more entries.
            for (int i = 0; i < entries && (row + 1) * rowLength <= data.length; i++, row++) {
                int p = row * rowLength;
                // A zero-width first field means every row is type 1. With /W [1 2 1], the bytes
                // 01 00 0F 00 give type 1, offset 15, generation 0.
                int type = w[0] == 0 ? 1 : field(data, p, w[0]);
                int second = field(data, p + w[0], w[1]);
                int third = field(data, p + w[0] + w[1], w[2]);
                // Row types above 2 are skipped.
                if (type <= 2) {
                    this.setEntry(first + i, type, second, third, false);
                }
            }
        }
        return dict;
    }

    /**
     * Reads width bytes as a big-endian unsigned number; a width of 0 gives 0.
     */
    private static int field(byte[] data, int position, int width) {
        int value = 0;
        for (int i = 0; i < width; i++) {
            value = value << 8 | (data[position + i] & 0xFF);
        }
        return value;
    }

    /**
     * Rebuilds the table by scanning the file for "n g obj", "trailer" and "endstream". Later
     * definitions win, as in an updated file; object streams found are indexed too.
     */
    private void repair() {
        this.repaired = true;
        ErrorLog.log(-1, "Rebuilding the cross-reference table");
        PdfDictionary original = this.trailer;
        this.trailer = null;
        this.objectCache.clear();
        this.scratch.clear();
        // Previous entries are forgotten; only what the scan finds counts.
        Arrays.fill(this.types, -1);
        this.count = 0;
        Vector ends = new Vector();
        Vector trailers = new Vector();
        int overlap = 64;
        byte[] chunk = new byte[1 << 20];
        this.source.reset();
        int start = this.source.getPosition();
        int base = start;
        while (true) {
            // one byte before the chunk lets the scan see what precedes its first match
            int before = base > start ? 1 : 0;
            this.source.reposition(base - before, 0);
            int n = this.source.readBytes(chunk, 0, chunk.length);
            if (n <= before) {
                break;
            }
            boolean last = n < chunk.length;
            // Matches that start in the last 64 bytes are left to the next chunk, which re-reads
            // them, so a match spanning the boundary is found once and in full.
            int limit = last ? n : n - overlap;
            Matcher m = SCAN.matcher(new String(chunk, 0, n, StandardCharsets.ISO_8859_1));
            m.region(before, n);
            m.useTransparentBounds(true);
            while (m.find() && m.start() < limit) {
                int at = base - before + m.start();
                if (m.group(1) != null) {
                    // replace is true, so for a number defined twice the later definition in the
                    // file wins.
                    this.setEntry(Integer.parseInt(m.group(1)), 1, at, Integer.parseInt(m.group(2)), true);
                } else if (m.group().startsWith("e")) {
                    ends.add(at);
                } else {
                    // The position just after the word "trailer", where its dictionary begins.
                    trailers.add(at + 7);
                }
            }
            if (last) {
                break;
            }
            base += limit - before;
        }
        Collections.sort(ends);
        this.offsets = ends;
        // Trailers are merged in file order, so keys of later ones replace earlier ones.
        for (int i = 0; i < trailers.size(); i++) {
            Tokenizer tokenizer = new Tokenizer(this.source.open((Integer) trailers.get(i), false, 0, null));
            Object dict = new ObjectParser(this, tokenizer, false).readNextObject();
            if (dict instanceof PdfDictionary) {
                this.mergeTrailer((PdfDictionary) dict);
            }
        }
        // object streams, xref streams (their dictionary is a trailer) and catalogs
        IndirectRef2 catalog = null;
        Vector objectStreams = new Vector();
        // The scan bound is fixed before resolving; repaired is already set, so these resolves
        // cannot start another rebuild.
        int scanned = this.count;
        for (int number = 1; number < scanned; number++) {
            if (this.types[number] != 1) {
                continue;
            }
            Object value = this.resolve(new IndirectRef2(number, this.generations[number]));
            PdfDictionary dict = value instanceof PdfStream ? ((PdfStream) value).getDictionary() : value instanceof PdfDictionary ? (PdfDictionary) value : null;
            if (dict == null) {
                continue;
            }
            Object type = dict.get("/Type");
            if (type == "/ObjStm") {
                objectStreams.add(number);
            } else if (type == "/XRef") {
                this.mergeTrailer(dict);
            } else if (type == "/Catalog") {
                // If several catalogs are found, the last one scanned is used.
                catalog = new IndirectRef2(number, this.generations[number]);
            }
        }
        if (this.trailer == null) {
            // When no trailer was found, the original or an empty dictionary is kept, so the code
            // below always has one.
            this.trailer = original != null ? original : new PdfDictionary(this);
        }
        // encrypted object streams can be read only with the key
        if (this.trailer.get("/Encrypt") != null && this.key == null) {
            this.pendingObjectStreams = objectStreams;
        } else {
            this.indexObjectStreams(objectStreams);
        }
        // The /Root of the original trailer is preferred over a catalog found by the scan.
        if (!(this.trailer.get("/Root") instanceof IndirectRef2)) {
            if (original != null && original.get("/Root") instanceof IndirectRef2) {
                this.trailer.put("/Root", original.get("/Root"));
            } else if (catalog != null) {
                this.trailer.put("/Root", catalog);
            }
        }
        if (!this.hasCatalog()) {
            // The last resort looks only at objects inside object streams, with generation 0, for
            // a /Catalog dictionary.
            for (int number = 1; number < this.count; number++) {
                IndirectRef2 ref = new IndirectRef2(number, 0);
                Object value = this.types[number] == 2 ? this.resolve(ref) : null;
                if (value instanceof PdfDictionary && ((PdfDictionary) value).get("/Type") == "/Catalog") {
                    this.trailer.put("/Root", ref);
                    break;
                }
            }
        }
    }

    /** Entries of a later trailer replace those of an earlier one. */
    private void mergeTrailer(PdfDictionary dict) {
        if (this.trailer == null) {
            this.trailer = new PdfDictionary(this);
        }
        // Only these keys are merged; anything else in the given dictionary is ignored.
        String[] keys = {"/Root", "/Info", "/Encrypt", "/ID", "/Size"};
        for (String key : keys) {
            if (dict.get(key) != null) {
                this.trailer.put(key, dict.get(key));
            }
        }
    }

    private void indexObjectStreams(Vector numbers) {
        for (int i = 0; i < numbers.size(); i++) {
            int number = (Integer) numbers.get(i);
            Object stream = this.resolve(new IndirectRef2(number, this.generations[number]));
            if (stream instanceof PdfStream && ((PdfStream) stream).getDictionary().getResolved("/N") instanceof Integer) {
                this.indexObjectStream(number, (PdfStream) stream, (Integer) ((PdfStream) stream).getDictionary().getResolved("/N"));
            }
        }
    }

    private void indexObjectStream(int streamNumber, PdfStream stream, int n) {
        byte[] data = readAll(stream);
        Tokenizer header = new Tokenizer(new ByteArrayStream(data, 0, data.length, null));
        PdfNumber token = new PdfNumber();
        for (int i = 0; i < n; i++) {
            header.readToken(token);
            int number = token.intValue;
            header.readToken(token);
            // The header ends early when an offset is not an integer.
            if (token.type != 1) {
                break;
            }
            // Objects found at file offsets by the scan are not overridden. When two object
            // streams hold the same number, the first one indexed keeps it.
            if (number > 0 && (number >= this.types.length || this.types[number] == -1)) {
                this.setEntry(number, 2, streamNumber, i, true);
            }
        }
    }
}
