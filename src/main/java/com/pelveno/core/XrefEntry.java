package com.pelveno.core;

/**
 * A row of the cross-reference section that PdfWriter2 appends: object number, generation and
 * file offset.
 */
final class XrefEntry {
    final int number;
    final short generation;
    final int offset;

    XrefEntry(int number, short generation, int offset) {
        this.number = number;
        this.generation = generation;
        this.offset = offset;
    }
}
