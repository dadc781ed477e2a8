/*
 * Cache that keeps the document's bytes in one open RandomAccessFile, with a FileSource that can
 * supply a fresh file. It can append or copy another file into the held file, write it to a
 * stream, wrap it for decoding, and rebuild a PdfEditor's document objects on it. Every failure is
 * rethrown unchecked through sneakyThrow. commit closes and drops the held file; store and reset
 * take a new one from the FileSource.
 */
package com.pelveno.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

import com.b.a.a.error.PageController;
import com.b.a.print.FileSource;
import com.b.a.print.PdfEditor;
import com.b.a.print.ToolkitSession;
import com.b.a.print.UiUtils;
import junit.framework.Assert;

public class TempFileStorage extends AbstractCache {
    private RandomAccessFile randomAccessFile;
    private FileSource reloadDelegator;

    /**
     * Appends the given file's whole content to the end of the held file. The given file is opened
     * read-only, closed afterwards, and not deleted.
     */
    @Override
    public void remove(File file) {
        try {
            Assert.assertNotNull(file);
            RandomAccessFile vRandomAccessFile = new RandomAccessFile(file, "r");
            RandomAccessFile vTempFile = randomAccessFile;
            Assert.assertNotNull(vRandomAccessFile);
            Assert.assertNotNull(vTempFile);
            FileChannel vFileChannel = vRandomAccessFile.getChannel();
            FileChannel vTempChannel = vTempFile.getChannel();
            // Moving to the current size makes transferTo write after the existing bytes instead
            // of over them.
            vTempChannel.position(vTempChannel.size());
            vFileChannel.transferTo(0, vFileChannel.size(), vTempChannel);
            vRandomAccessFile.close();
        } catch (Throwable vThrowable) {
            throw sneakyThrow(vThrowable);
        }
    }

    /**
     * Closes the editor's document and reopens it on a fresh file from the FileSource, using the
     * password. It then rebuilds the page loader, the save session input and the ToolkitSession.
     * The order matters because each later object is built from editor.pdfDocument or
     * editor.dataStore. It throws NullPointerException when no FileSource was given.
     */
    @Override
    public void store(PdfEditor editor, String password) {
        Assert.assertNotNull(editor);
        if (reloadDelegator == null) {
            throw new NullPointerException("ReloadFileDelegator should not be null");
        }
        this.randomAccessFile = reloadDelegator.getFile();
        editor.closeDocument(false);
        RandomAccessFile randomAccessFile = this.randomAccessFile;
        FileSource reloadDelegator = this.reloadDelegator;
        editor.pdfDocument = new PageController(0, 0, 0, 0, false, new RenderOptions());
        editor.resetState();
        editor.pdfDocument.loadDocumentFromFile(randomAccessFile, password, null);
        editor.dataStore = new PageLoader(editor, randomAccessFile, reloadDelegator);
        editor.saveSession.setInputData(editor.dataStore, editor.pdfDocument.getDocumentId());
        editor.documentGuard = new ToolkitSession(editor, editor.pdfDocument);
    }

    /**
     * The file is required. The FileSource may be null, but then store and reset throw.
     */
    public TempFileStorage(RandomAccessFile randomAccessFile, FileSource reloadDelegator) {
        if (randomAccessFile == null)
            throw new NullPointerException("randomAccessFile should not be null");
        this.randomAccessFile = randomAccessFile;
        this.reloadDelegator = reloadDelegator;
    }

    /**
     * Overwrites dest with source from offset 0. dest is first sized to the source, the bytes move
     * in 4 KB transferTo chunks, and a final truncate trims dest to the source size. A 10,000-byte
     * source is moved at offsets 0, 4096 and 8192.
     */
    private static void copyContents(RandomAccessFile source, RandomAccessFile dest) {
        try {
            Assert.assertNotNull(source);
            Assert.assertNotNull(dest);
            dest.seek(0L);
            FileChannel srcChan = source.getChannel();
            FileChannel discChan = dest.getChannel();
            long size = srcChan.size();
            dest.setLength(size);
            int temp = 0;
            while (temp <= size) {
                srcChan.transferTo(temp, 1024 * 4L, discChan);
                temp += 1024 * 4;
            }

            discChan.truncate(size);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a source over the held file through DataSourceFactory and wraps it in a DecodeBridge.
     * It pairs that bridge with the given bytes in a BytesDocument.
     */
    @Override
    public BytesDocument decode(byte[] bs) {
        DataSourceFactory vReloadPdfDocument = new DataSourceFactory();
        StreamFilter vSource = vReloadPdfDocument.create(randomAccessFile);
        DecodeBridge vDecodeBridge = new DecodeBridge(vSource);
        return new BytesDocument(vDecodeBridge, bs);
    }

    /**
     * Returns a file path, not a directory. The path is a hidden .pdf.tmp file in the cache
     * directory, named with the held file object's hash code; for example, a hash code of 12345
     * gives .12345.pdf.tmp.
     */
    @Override
    public String getDirectory(Context context) {
        if (context == null)
            throw new NullPointerException("context should not be null");
        return UiUtils.getCacheDirPath(context) + File.separator + "." + randomAccessFile.hashCode() + ".pdf.tmp";
    }

    /**
     * Replaces the held file's content with the given file's, then deletes the given file.
     */
    @Override
    public void load(File file) {
        try {
            Assert.assertNotNull(file);
            RandomAccessFile vRandomAccessFile = new RandomAccessFile(file, "r");
            copyContents(vRandomAccessFile, randomAccessFile);
            vRandomAccessFile.close();
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable vThrowable) {
            throw sneakyThrow(vThrowable);
        }
    }

    /**
     * Streams the held file from offset 0 through to its size into the given stream.
     */
    @Override
    public void save(OutputStream outputStream) {
        try {
            Assert.assertNotNull(outputStream);
            FileChannel channel = randomAccessFile.getChannel();
            channel.position(0L);
            if (channel != null && outputStream != null) {
                // The channel is randomAccessFile's own, so it stays open for later operations;
                // only the output is closed.
                WritableByteChannel output = Channels.newChannel(outputStream);
                channel.transferTo(0L, channel.size(), output);
                output.close();
            }
        } catch (Throwable vThrowable) {
            throw sneakyThrow(vThrowable);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Takes a fresh file from the FileSource in place of the held one, then calls release, which
     * does nothing here.
     */
    @Override
    public void reset() {
        if (reloadDelegator == null) {
            throw new NullPointerException("ReloadFileDelegator should not be null");
        }
        randomAccessFile = reloadDelegator.getFile();
        release();
    }

    @Override
    protected void release() {
    }

    /**
     * Nulling the field after closing makes a second commit a no-op.
     */
    @Override
    public void commit() throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.close();
            randomAccessFile = null;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
