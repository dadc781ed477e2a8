/*
 * Base for document components: subclasses read, write and relocate their files, while this class
 * keeps a changed flag and the format version read. Strings are stored as a 4-byte character count
 * followed by two-byte big-endian chars, and readString decodes them in 1024-byte chunks without
 * splitting a surrogate pair.
 */
package com.samsung.android.sdk.composer.document.util;

import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedFileException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedVersionException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public abstract class ComponentUtil {
    private static final String TAG = "SDocComponent";
    public static final int BASE_FORMAT_VERSION = 6;
    public static final int FORMAT_VERSION = 30;
    boolean mIsChanged = false;
    int mCurrentFormatVersion = 0;
    static final String END_FILE_TAG_SDOC = "Document for SAMSUNG Note";
    static final int END_FILE_TAG_SDOC_SIZE = 25;
    static final String END_FILE_TAG_DATA = "EOF";
    static final int END_FILE_TAG_DATA_SIZE = 3;

    public ComponentUtil() {
    }

    public abstract void readFile() throws SpenSDocUnsupportedFileException,
            SpenSDocUnsupportedVersionException, IOException;

    public abstract void changeCacheDir(String cacheDir);

    public abstract String[] getFileNames();

    public abstract void writeFile() throws IOException;

    public boolean isChanged() {
        return this.mIsChanged;
    }

    public int getCurrentFormatVersion() {
        return this.mCurrentFormatVersion;
    }

    /**
     * Null and empty strings both write a count of 0, so either one reads back as null.
     */
    void writeString(RandomAccessFile raf, String data) throws IOException {
        int size = 0;
        if (data != null && data.length() > 0) {
            size = data.length();
        }

        raf.writeInt(size);
        if (size > 0) {
            raf.writeChars(data);
        }

    }

    /**
     * Returns null when the stored count is zero or negative.
     */
    String readString(RandomAccessFile raf) throws IOException {
        StringBuilder sb = null;
        int size = raf.readInt();
        int splitSize;
        if (size > 0) {
            // Each char takes two bytes, so a count needing more bytes than remain is rejected
            // before allocating.
            if ((long) size * 2 > raf.length() - raf.getFilePointer()) {
                throw new IOException("String length " + size + " exceeds remaining file data");
            }
            // The two bytes past the 1024-byte chunk hold a carried-over low surrogate.
            byte[] readSize = new byte[1026];
            sb = new StringBuilder(size);
            int encoded = size * 2;

            // For size 600, encoded is 1200: one 1024-byte chunk is read here and the last 176
            // bytes are read below.
            for (splitSize = 1024; encoded > 1024; encoded -= 1024) {
                splitSize = raf.read(readSize, 0, 1024);
                // A chunk ending in a high surrogate also takes the following low surrogate
                if ((readSize[1022] & 255) >> 2 == 54 && encoded - 1024 >= 2) {
                    int surrogateRead = raf.read(readSize, 1024, 2);
                    splitSize += surrogateRead;
                    encoded -= surrogateRead;
                }

                sb.append(new String(readSize, 0, splitSize, StandardCharsets.UTF_16BE));
            }

            if (encoded > 0) {
                splitSize = raf.read(readSize, 0, encoded);
                sb.append(new String(readSize, 0, splitSize, StandardCharsets.UTF_16BE));
            }
        }

        return sb == null ? null : sb.toString();
    }
}
