/*
 * Reads PDF tokens one at a time from a PdfStream into a PdfNumber supplied by the caller.
 * readToken skips whitespace and % comments, then decides by the first byte between delimiters,
 * strings and names. Any other run of regular bytes is tried as a number, then as true, false or
 * null, and is otherwise taken as a keyword. One growable char buffer collects the text of every
 * token and is reused by the next read. getPosition, seek, skipLineEnd and startInlineData let the
 * parser move around stream and inline image data.
 */
package com.pelveno.core;

/**
 * The lexer under ObjectParser: splits a stream into PDF tokens. Token types in the PdfNumber
 * filled by readToken: 1 integer, 2 real, 3 boolean, 4 name ("/Name", interned, #xx escapes
 * decoded), 5 keyword or delimiter (interned, so parsers compare it with ==), 6 string (one char
 * per byte), 12 end of data, 13 a character that starts no token, 14 null (no value).
 */
final class Tokenizer {
    PdfStream input;
    /** Collects the characters of the token being read; null once the parser is released. */
    char[] buffer = new char[64];

    Tokenizer(PdfStream input) {
        this.input = input;
    }

    final int getPosition() {
        return this.input.getPosition();
    }

    final void seek(int position) {
        this.input.reposition(position, 0);
    }

    /** Skips the line end after the "stream" keyword: CR LF, LF or a lone CR. */
    final void skipLineEnd() {
        // Spaces before the line end are skipped too, and a CR is consumed whether or not an LF
        // follows, so CR LF counts as a single line end.
        int c = this.input.peekByte();
        while (c == ' ') {
            this.input.readByte();
            c = this.input.peekByte();
        }
        if (c == '\r') {
            this.input.readByte();
            c = this.input.peekByte();
        }
        if (c == '\n') {
            this.input.readByte();
        }
    }

    /** Positions the input on the first byte of inline image data, after the "ID" keyword. */
    final void startInlineData() {
        // Only one whitespace byte is consumed, so image data that begins with a whitespace byte
        // is left intact.
        if (CharTypes.isWhitespace(this.input.peekByte())) {
            this.input.readByte();
        }
    }

    /**
     * Doubles the buffer when it is full, then writes at length; callers pass length++, so length
     * always equals the number of chars stored. From 64, the 65th char grows it to 128.
     */
    private void append(int length, int c) {
        if (length == this.buffer.length) {
            char[] larger = new char[length * 2];
            System.arraycopy(this.buffer, 0, larger, 0, length);
            this.buffer = larger;
        }
        this.buffer[length] = (char) c;
    }

    final void readToken(PdfNumber token) {
        PdfStream in = this.input;
        int c;
        // whitespace and comments
        while (true) {
            // A comment is skipped through the CR or LF that ends it, and reading goes on until
            // the first byte that is not whitespace.
            c = in.readByte();
            if (c == '%') {
                while (c != -1 && c != '\n' && c != '\r') {
                    c = in.readByte();
                }
            } else if (!CharTypes.isWhitespace(c)) {
                break;
            }
        }
        // Cleared for every token, so integers, reals, null and type 13 never carry a value left
        // over from an earlier read.
        token.objectValue = null;
        if (c == -1) {
            token.type = 12;
            return;
        }
        int length = 0;
        switch (c) {
            case '[':
                setKeyword(token, "[");
                return;
            case ']':
                setKeyword(token, "]");
                return;
            case '{':
                setKeyword(token, "{");
                return;
            case '}':
                setKeyword(token, "}");
                return;
            // A single < starts a hex string, while << is the dictionary opener.
            case '<':
                if (in.peekByte() == '<') {
                    in.readByte();
                    setKeyword(token, "<<");
                } else {
                    readHexString(token);
                }
                return;
            // A lone > or ) cannot start a token and is reported as type 13 after being consumed.
            case '>':
                if (in.peekByte() == '>') {
                    in.readByte();
                    setKeyword(token, ">>");
                    return;
                }
                token.type = 13;
                return;
            case '(':
                readLiteralString(token);
                return;
            case ')':
                token.type = 13;
                return;
            case '/':
                // A name keeps its slash. #xx becomes one char, so /A#20B gives "/A B"; # with
                // only one hex digit gives a char of that digit's value; # with no hex digit stays
                // as #.
                append(length++, '/');
                while (isRegular(c = in.peekByte())) {
                    in.readByte();
                    if (c == '#' && isHex(in.peekByte())) {
                        int high = hexValue(in.readByte());
                        int low = in.peekByte();
                        if (isHex(low)) {
                            in.readByte();
                            c = high * 16 + hexValue(low);
                        } else {
                            c = high;
                        }
                    }
                    append(length++, c);
                }
                token.type = 4;
                token.objectValue = new String(this.buffer, 0, length).intern();
                return;
            default:
                break;
        }
        // Regular bytes are collected up to the next whitespace, delimiter or end of data, and the
        // stopping byte is left unread.
        append(length++, c);
        while (isRegular(c = in.peekByte())) {
            in.readByte();
            append(length++, c);
        }
        // Numbers are tried first, so 12 and -3.5 become numbers, while true, null or obj fall
        // through to the word checks.
        if (!readNumber(token, length)) {
            String word = new String(this.buffer, 0, length);
            if (word.equals("true") || word.equals("false")) {
                token.type = 3;
                token.objectValue = Boolean.valueOf(word.equals("true"));
            } else if (word.equals("null")) {
                token.type = 14;
            } else {
                setKeyword(token, word);
            }
        }
    }

    private static void setKeyword(PdfNumber token, String keyword) {
        token.type = 5;
        token.objectValue = keyword.intern();
    }

    /** Parses buffer[0..length) as an integer (type 1) or a real (type 2). */
    private boolean readNumber(PdfNumber token, int length) {
        // Accepts an optional sign, digits and at most one dot with digits on at least one side:
        // 5., .5 and -.5 are reals, while a lone - or . and 1e5 fail and become keywords.
        int i = 0;
        boolean negative = false;
        char first = this.buffer[0];
        if (first == '+' || first == '-') {
            negative = first == '-';
            i = 1;
        }
        long integer = 0;
        int digits = 0;
        for (; i < length && this.buffer[i] >= '0' && this.buffer[i] <= '9'; i++) {
            integer = integer * 10 + (this.buffer[i] - '0');
            digits++;
            // The integer part saturates at Integer.MAX_VALUE, so an over-long integer reads as
            // 2147483647, or its negation with a minus sign.
            if (integer > Integer.MAX_VALUE) {
                integer = Integer.MAX_VALUE;
            }
        }
        if (i == length) {
            if (digits == 0) {
                return false;
            }
            token.type = 1;
            token.intValue = (int) (negative ? -integer : integer);
            return true;
        }
        if (this.buffer[i] != '.') {
            return false;
        }
        // Each fraction digit is added times a falling power of ten, so 2.75 sums 2 + 0.7 + 0.05
        // in double before narrowing to float.
        double value = integer;
        double scale = 1.0;
        for (i++; i < length && this.buffer[i] >= '0' && this.buffer[i] <= '9'; i++) {
            scale /= 10.0;
            value += (this.buffer[i] - '0') * scale;
            digits++;
        }
        if (i != length || digits == 0) {
            return false;
        }
        token.type = 2;
        token.floatValue = (float) (negative ? -value : value);
        return true;
    }

    /**
     * Parentheses nest without escapes: (a(b)c) gives a(b)c. The string ends at the ) that brings
     * the depth to 0, or at end of data.
     */
    private void readLiteralString(PdfNumber token) {
        PdfStream in = this.input;
        int length = 0;
        int depth = 1;
        int c;
        while ((c = in.readByte()) != -1) {
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (--depth == 0) {
                    break;
                }
            } else if (c == '\\') {
                // Any other escaped char stands for itself, so \( gives ( and \\ gives \. Up to
                // three octal digits make one byte masked to 8 bits: \101 is 65 and \777 is 255. A
                // backslash at end of data adds nothing.
                c = in.readByte();
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case '\r':
                        // a backslash at the line end joins the lines
                        if (in.peekByte() == '\n') {
                            in.readByte();
                        }
                        continue;
                    case '\n':
                        continue;
                    case -1:
                        continue;
                    default:
                        if (c >= '0' && c <= '7') {
                            int value = c - '0';
                            for (int n = 0; n < 2 && in.peekByte() >= '0' && in.peekByte() <= '7'; n++) {
                                value = value * 8 + (in.readByte() - '0');
                            }
                            c = value & 0xFF;
                        }
                        break;
                }
            } else if (c == '\r') {
                // an end of line in a string is read as LF
                if (in.peekByte() == '\n') {
                    in.readByte();
                }
                c = '\n';
            }
            append(length++, c);
        }
        token.type = 6;
        token.objectValue = new PdfString(this.buffer, length);
    }

    /**
     * Non-hex bytes, whitespace included, are skipped, and each pair of digits forms one byte, so
     * <48 65> gives 0x48 and 0x65; the string ends at > or at end of data.
     */
    private void readHexString(PdfNumber token) {
        PdfStream in = this.input;
        int length = 0;
        int high = -1;
        int c;
        while ((c = in.readByte()) != -1 && c != '>') {
            if (!isHex(c)) {
                continue;
            }
            if (high < 0) {
                high = hexValue(c);
            } else {
                append(length++, high * 16 + hexValue(c));
                high = -1;
            }
        }
        // an odd last digit is taken as followed by 0
        if (high >= 0) {
            // So <ABC> gives 0xAB, then 0xC0.
            append(length++, high * 16);
        }
        token.type = 6;
        token.objectValue = new PdfString(this.buffer, length);
    }

    /**
     * Treating -1 as not regular stops the name and word loops at end of data.
     */
    private static boolean isRegular(int c) {
        return c != -1 && !CharTypes.isWhitespace(c) && !CharTypes.isDelimiter(c);
    }

    private static boolean isHex(int c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private static int hexValue(int c) {
        // c | 0x20 lowercases A to F, so B and b both give 11.
        return c <= '9' ? c - '0' : (c | 0x20) - 'a' + 10;
    }
}
