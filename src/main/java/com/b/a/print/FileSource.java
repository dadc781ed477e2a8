package com.b.a.print;

import java.io.RandomAccessFile;

/**
 * A source that provides a random access file.
 */

public interface FileSource {
    /**
     * Returns the file of this source.
     *
     * @return the file.
     */
    public RandomAccessFile getFile();
}
