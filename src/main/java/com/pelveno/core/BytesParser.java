/*
 * Parses PDF object syntax out of a byte array through one shared cursor, position, which every
 * method reads and advances. readObject looks at the first byte after whitespace and comments and
 * hands off to readName, readLiteral or readHex, or parses an array or dictionary by calling
 * itself. An integer followed by another integer and "R" becomes a ContentObject bound to the
 * document. readIndirect checks an "n g obj" header and then reads one object. When a dictionary
 * is followed by "stream", readIndirect copies the stream's bytes into a PdfStream2 that takes
 * over the dictionary's entries.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * Reads objects of the stamper model from a byte array: the lexer and parser under
 * BytesDocument.
 */
final class BytesParser {
    final byte[] data;
    /**
     * Index of the next unread byte, from 0 to data.length; it equals data.length once everything
     * has been read.
     */
    int position;
    private final BytesDocument document;

    BytesParser(BytesDocument document, byte[] data, int position) {
        this.document = document;
        this.data = data;
        this.position = position;
    }

    static boolean isWhitespace(int c) {
        // The six PDF whitespace bytes: NUL, tab, LF, FF, CR and space.
        return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
    }

    static boolean isDelimiter(int c) {
        // indexOf(int) matches the character with that code, so a -1 end marker is never a
        // delimiter.
        return "()<>[]{}/%".indexOf(c) >= 0;
    }

    int peek() {
        // Masking with 0xff keeps bytes above 127 positive, so only the end of data can return -1.
        return position < data.length ? data[position] & 0xff : -1;
    }

    void skipSpace() {
        while (position < data.length) {
            int c = data[position] & 0xff;
            if (c == '%') {
                // A comment runs up to the next CR or LF but not over it; the outer loop then
                // skips that byte as whitespace.
                while (position < data.length && data[position] != 10 && data[position] != 13) {
                    position++;
                }
            } else if (isWhitespace(c)) {
                position++;
            } else {
                return;
            }
        }
    }

    /** The next regular token (number or keyword), or "" at a delimiter or the end. */
    String word() {
        skipSpace();
        int start = position;
        // Stops at whitespace or a delimiter without consuming it, so at a delimiter the word is
        // empty and position does not move.
        while (position < data.length && !isWhitespace(data[position] & 0xff) && !isDelimiter(data[position] & 0xff)) {
            position++;
        }
        return new String(data, start, position - start, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    static boolean isInteger(String word) {
        // Only unsigned digit strings of 1 to 10 characters count: "12" passes, while "-3", "+1"
        // and "1.5" fail and end up as plain PdfValue text.
        if (word.isEmpty() || word.length() > 10) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            if (!Character.isDigit(word.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Reads one object; "n g R" becomes a reference. Returns null at "]", ">>" or the end. */
    PdfObject3 readObject() throws PdfParseException {
        skipSpace();
        int c = peek();
        switch (c) {
            case -1:
                return null;
            case '/':
                return readName();
            case '(':
                return readLiteral();
            case '[': {
                position++;
                PdfArray2 array = new PdfArray2();
                // Items are read until readObject returns null, which happens at "]", at ">" or at
                // the end of data; the bracket is consumed only when it is there.
                for (PdfObject3 item; (item = readObject()) != null; ) {
                    array.add(item);
                }
                skipSpace();
                if (peek() == ']') {
                    position++;
                }
                return array;
            }
            case ']':
                return null;
            case '<':
                // "<<" opens a dictionary; a single "<" opens a hex string.
                if (position + 1 < data.length && data[position + 1] == '<') {
                    position += 2;
                    PdfDictionary2 dictionary = new PdfDictionary2();
                    while (true) {
                        skipSpace();
                        // The key loop ends at the first byte that is not '/', normally the
                        // closing ">>".
                        if (peek() != '/') {
                            break;
                        }
                        PdfName2 key = readName();
                        PdfObject3 value = readObject();
                        if (value == null) {
                            break;
                        }
                        // A key whose value is the keyword null is not stored, so lookups treat it
                        // as absent.
                        if (value != PdfValue.NULL) {
                            dictionary.put(key, value);
                        }
                    }
                    skipSpace();
                    if (peek() == '>') {
                        // Moves past both bytes of ">>".
                        position += 2;
                    }
                    return dictionary;
                }
                return readHex();
            case '>':
                return null;
            default:
                break;
        }
        // A stray ')', '{' or '}' is stepped over and reading starts again after it.
        if (isDelimiter(c)) {
            position++;
            return readObject();
        }
        String word = word();
        if (isInteger(word)) {
            // Lookahead for a reference: "5 0 R" gives ContentObject(5, 0). In "[1 2 3]" the word
            // after "2" is "3", not "R", so position returns to mark and the next call reads "2"
            // again.
            int mark = position;
            String second = word();
            if (isInteger(second) && "R".equals(word())) {
                return new ContentObject(document, Integer.parseInt(word), Integer.parseInt(second));
            }
            position = mark;
        }
        if ("null".equals(word)) {
            return PdfValue.NULL;
        }
        if (word.isEmpty()) {
            throw new PdfParseException("Unexpected character at " + position);
        }
        // Reals, signed numbers, booleans and operators are kept as their raw text.
        return new PdfValue(word);
    }

    PdfName2 readName() {
        // Steps over the leading '/'.
        position++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (position < data.length) {
            int c = data[position] & 0xff;
            if (isWhitespace(c) || isDelimiter(c)) {
                break;
            }
            // "#xx" stands for one byte when two bytes follow the '#': "/A#20B" gives "A B". The
            // collected bytes are then decoded as UTF-8.
            if (c == '#' && position + 2 < data.length) {
                c = Integer.parseInt(new String(data, position + 1, 2, java.nio.charset.StandardCharsets.ISO_8859_1), 16);
                // Together with the increment below, this moves past all three bytes of the
                // escape.
                position += 2;
            }
            out.write(c);
            position++;
        }
        return new PdfName2(new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
    }

    private PdfString2 readHex() {
        // Steps over '<'.
        position++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int high = -1;
        while (position < data.length && data[position] != '>') {
            int digit = Character.digit(data[position++], 16);
            // Non-hex bytes such as whitespace are skipped. An odd final digit is written as if a
            // 0 followed it, so "<ABC>" gives 0xAB, 0xC0.
            if (digit < 0) {
                continue;
            }
            if (high < 0) {
                high = digit;
            } else {
                out.write(high * 16 + digit);
                high = -1;
            }
        }
        if (high >= 0) {
            out.write(high * 16);
        }
        // Steps over the closing '>'.
        position++;
        return new PdfString2(out.toByteArray(), true);
    }

    private PdfString2 readLiteral() {
        position++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // depth counts unbalanced parentheses, so "(a(b)c)" yields a(b)c; the final ')' is not
        // written.
        int depth = 1;
        while (position < data.length) {
            int c = data[position++] & 0xff;
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                break;
            } else if (c == '\\' && position < data.length) {
                c = data[position++] & 0xff;
                int index = "nrtbf".indexOf(c);
                if (index >= 0) {
                    c = "\n\r\t\b\f".charAt(index);
                } else if (c >= '0' && c <= '7') {
                    int value = c - '0';
                    for (int i = 0; i < 2 && position < data.length && data[position] >= '0' && data[position] <= '7'; i++) {
                        value = value * 8 + data[position++] - '0';
                    }
                    // Keeps the low eight bits, so "\777" (511) gives 0xFF.
                    c = value & 0xff;
                } else if (c == 13 || c == 10) {
                    if (c == 13 && position < data.length && data[position] == 10) {
                        position++;
                    }
                    continue;
                }
            }
            out.write(c);
        }
        return new PdfString2(out.toByteArray(), false);
    }

    /**
     * Reads "n g obj" and its object at the current position, a stream with its data. Returns
     * null when no object header stands there.
     */
    PdfObject3 readIndirect(int number) throws PdfParseException {
        // The header words are consumed even when null is returned. A negative number accepts any
        // object number; otherwise the header must carry that number.
        String first = word();
        String second = word();
        if (!isInteger(first) || !isInteger(second) || !"obj".equals(word())
                || number >= 0 && Integer.parseInt(first) != number) {
            return null;
        }
        PdfObject3 object = readObject();
        skipSpace();
        if (object instanceof PdfDictionary2 && position + 6 <= data.length
                && "stream".equals(new String(data, position, 6, java.nio.charset.StandardCharsets.ISO_8859_1))) {
            position += 6;
            // After "stream" a CR, an LF or a CRLF is skipped before the data starts.
            if (peek() == 13) {
                position++;
            }
            if (peek() == 10) {
                position++;
            }
            int start = position;
            PdfObject3 length = ((PdfDictionary2) object).getDirect(new PdfName2("Length"));
            // When /Length is missing or not a PdfValue, size is -1 and the scan below is used.
            int size = length instanceof PdfValue ? ((PdfValue) length).intValue() : -1;
            // The declared length is used only if it stays inside the data and "endstream" follows
            // it after whitespace. Otherwise the data runs to the first "endstream" found at or
            // after start, minus any CR and LF bytes before it: "stream\nABC\nendstream" gives
            // size 4, trimmed to 3.
            if (size < 0 || start + size > data.length || !endsStream(start + size)) {
                size = BytesDocument.indexOf(data, "endstream", start) - start;
                // A negative size means indexOf reported no "endstream" at or after start.
                if (size < 0) {
                    throw new PdfParseException("Stream without endstream");
                }
                while (size > 0 && (data[start + size - 1] == 10 || data[start + size - 1] == 13)) {
                    size--;
                }
            }
            PdfStream2 stream = new PdfStream2(java.util.Arrays.copyOfRange(data, start, start + size));
            stream.map.putAll(((PdfDictionary2) object).map);
            // Leaves position at the end of the data, just before the end-of-line and "endstream".
            position = start + size;
            object = stream;
        }
        return object;
    }

    private boolean endsStream(int end) {
        // Saves and restores position, so the check consumes nothing.
        int mark = position;
        position = end;
        skipSpace();
        boolean found = position + 9 <= data.length
                && "endstream".equals(new String(data, position, 9, java.nio.charset.StandardCharsets.ISO_8859_1));
        position = mark;
        return found;
    }
}
