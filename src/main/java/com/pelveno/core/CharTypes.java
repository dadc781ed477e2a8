package com.pelveno.core;

/** Character classes of the PDF syntax. */
final class CharTypes {
    /** NUL, TAB, LF, FF, CR and space. */
    static boolean isWhitespace(int c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    static boolean isDelimiter(int c) {
        return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']'
                || c == '{' || c == '}' || c == '/' || c == '%';
    }
}
