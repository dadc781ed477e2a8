/*
 * Reads a byte range of a RandomAccessFile through a 4 KB cache keyed on absolute file offsets.
 * start, length and position are all file offsets. Every read goes through load, which refills the
 * cache only when position leaves it. Windows made by open share the file object, and each one
 * locks it around seek and read, so one window's read is not disturbed by another moving the file
 * pointer.
 */
package com.pelveno.core;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Despite its name this decodes nothing: it is the file-backed base stream, a window of a
 * RandomAccessFile read through a buffer. Positions are offsets in the file, so a stream opened
 * inside another one shares its coordinates.
 */
final class FlateStream extends StreamFilter {
    RandomAccessFile base;
    int start;
    int length;
    int position;
    private final byte[] cache = new byte[4096];
    private int cacheStart;
    private int cacheLength;

    FlateStream(RandomAccessFile base, int start, boolean limited, int length, PdfDictionary dict) {
        super(dict);
        this.base = base;
        this.start = start;
        this.length = length;
        if (!limited) {
            try {
                // An unlimited window runs to the end of the file, capped at Integer.MAX_VALUE. If
                // the file size cannot be read, the given length is kept.
                this.length = (int) Math.min(Integer.MAX_VALUE, base.length()) - start;
            } catch (IOException e) {
                ErrorLog.log(start, e.getMessage());
            }
        }
        this.position = start;
    }

    private int end() {
        return this.start + this.length;
    }

    /** Makes the cache hold the byte at position; false at the end of the window. */
    private boolean load() {
        if (this.position >= this.end()) {
            return false;
        }
        if (this.position >= this.cacheStart && this.position < this.cacheStart + this.cacheLength) {
            return true;
        }
        // The file may return fewer bytes than asked; cacheLength records what actually arrived.
        int count = Math.min(this.cache.length, this.end() - this.position);
        try {
            synchronized (this.base) {
                this.base.seek(this.position);
                count = this.base.read(this.cache, 0, count);
            }
        } catch (IOException e) {
            ErrorLog.log(this.position, e.getMessage());
            count = -1;
        }
        if (count <= 0) {
            this.cacheLength = 0;
            return false;
        }
        this.cacheStart = this.position;
        this.cacheLength = count;
        return true;
    }

    @Override
    final int readByte() {
        return this.load() ? this.cache[this.position++ - this.cacheStart] & 0xFF : -1;
    }

    @Override
    final int peekByte() {
        return this.load() ? this.cache[this.position - this.cacheStart] & 0xFF : -1;
    }

    @Override
    public final int readBytes(byte[] buffer, int offset, int count) {
        int done = 0;
        while (done < count && this.load()) {
            int n = Math.min(count - done, this.cacheStart + this.cacheLength - this.position);
            System.arraycopy(this.cache, this.position - this.cacheStart, buffer, offset + done, n);
            this.position += n;
            done += n;
        }
        return done == 0 && count != 0 ? -1 : done;
    }

    @Override
    public final void reset() {
        this.position = this.start;
    }

    /** A non-negative whence takes a file offset; a negative one counts back from the end. */
    @Override
    final void reposition(int position, int whence) {
        // For example, with start 100 and length 50, position 10 with a negative whence gives 140.
        // Results outside 100 to 150 are clamped to the nearer edge.
        this.position = whence >= 0 ? position : this.end() - position;
        if (this.position < this.start) {
            this.position = this.start;
        } else if (this.position > this.end()) {
            this.position = this.end();
        }
    }

    @Override
    final int getPosition() {
        return this.position;
    }

    @Override
    final int length() {
        return this.length;
    }

    @Override
    final int getAvailable() {
        return this.length;
    }

    @Override
    final PdfStream open(int start, boolean limited, int length, PdfDictionary dict) {
        // A child stays inside this window. If this window ends at 150, open(120, true, 50) gets
        // length 30, and an unlimited child gets everything up to 150.
        if (!limited || start + length > this.end()) {
            length = this.end() - start;
        }
        return new FlateStream(this.base, start, true, length, dict);
    }

    @Override
    final void skip(int count) {
        // skip moves the window's start itself, so a later reset returns to the new start. The
        // cache stays valid because it is keyed on file offsets.
        this.start += count;
        this.length -= count;
        this.position = this.start;
    }
}
