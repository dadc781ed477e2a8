package com.pelveno.core;

import java.io.RandomAccessFile;

/**
 * Makes the file-backed source over a whole RandomAccessFile that TempFileStorage hands on to
 * the stamper's document.
 */
public final class DataSourceFactory {
    public StreamFilter create(RandomAccessFile file) {
        return new FlateStream(file, 0, false, 0, null);
    }
}
