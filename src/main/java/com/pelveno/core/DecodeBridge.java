package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * Reads a source of the reading side whole, for the stamper's document (BytesDocument).
 */
public final class DecodeBridge {
    final byte[] bytes;

    public DecodeBridge(StreamFilter source) {
        source.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = source.readBytes(buffer, 0, buffer.length)) > 0; ) {
            out.write(buffer, 0, count);
        }
        bytes = out.toByteArray();
    }
}
