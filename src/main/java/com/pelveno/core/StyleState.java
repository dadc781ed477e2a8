/*
 * Holds fill and stroke flags, line spacing and font size; the byte argument is ignored.
 */
package com.pelveno.core;

final class StyleState {
    boolean filled;
    boolean stroked;
    float lineSpacing;
    int fontSize;

    private StyleState() {}

    StyleState(byte b) {
        this();
    }
}
