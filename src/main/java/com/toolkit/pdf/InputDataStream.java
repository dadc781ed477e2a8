package com.toolkit.pdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream object whose data is read from an InputStream when the writer adds it to the body;
 * its length is written afterwards as an object of its own.
 */
public final class InputDataStream {
    final InputStream input;
    private final StamperWriter writer;
    int lengthNumber;
    int length;

    public InputDataStream(InputStream input, StamperWriter writer) {
        this.input = input;
        this.writer = writer;
    }

    public void writeLength() throws IOException {
        writer.writeLength(this);
    }
}
