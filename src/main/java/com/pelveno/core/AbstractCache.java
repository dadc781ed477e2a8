/*
 * Declares a cache contract that subclasses implement: locating a directory, loading, saving,
 * validating, resetting, committing, storing from an editor, decoding bytes into a document and
 * releasing resources. Only path-based loading is implemented here, and it delegates to the
 * subclass load.
 */
package com.pelveno.core;

import android.content.Context;

import com.b.a.print.PdfEditor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import junit.framework.Assert;

public abstract class AbstractCache
{
    public abstract String getDirectory(Context context);

    public abstract void remove(File outputDir);

    public abstract void load(File hasCacheDir);

    public abstract void save(OutputStream hasCacheDir);

    public abstract boolean isValid();

    public abstract void reset();

    public abstract void commit() throws IOException;

    public abstract void store(PdfEditor ed, String key);

    protected abstract void release();

    /**
     * A null path fails the JUnit assertion; a path that does not exist is silently ignored, so
     * load only ever receives an existing file.
     */
    public final void loadFromPath(String cachePath)
    {
        Assert.assertNotNull(cachePath);
        File outputDir = new File(cachePath);

        if (outputDir.exists())
        {
            load(outputDir);
        }
    }

    public abstract BytesDocument decode(byte[] array);
}
