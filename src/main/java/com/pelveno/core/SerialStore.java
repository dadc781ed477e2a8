/*
 * Copies an input stream into a hidden file in the app cache directory and opens that file for
 * random read-write access. The path, file, handle and a reopener are kept on the instance for
 * later use. The file name comes from the stream's hash code, so each stream object maps to one
 * path.
 */
package com.pelveno.core;

import android.content.Context;

import com.b.a.print.FileSource;
import com.b.a.print.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public class SerialStore
{
	public FileSource reopener;
	public String serialPath;
	public File serialFile;
	public RandomAccessFile serialAccess;
	public Context context;
	
	/**
	 * True when assertions are disabled for this class, which makes the assert on the path pass
	 * without checking.
	 */
	public static boolean assertionsDisabled = !SerialStore.class.desiredAssertionStatus();
	
	@SneakyThrows
	public RandomAccessFile openSerial(InputStream inputStream) throws IOException
	{
		if (inputStream == null)
		{
			throw new NullPointerException("inputStream should not be null");
		}
		else
		{
			if (inputStream == null)
			{
	            throw new NullPointerException("inputStream should not be null");
	        }
	
	        if (this.context == null)
	        {
	            throw new NullPointerException("context should not be null");
	        }
	
	        // For a stream with hash code 12345, this gives "<cache dir>/.12345.pdf.serial".
	        this.serialPath = UiUtils.getCacheDirPath(this.context) + File.separator + '.' + inputStream.hashCode() + ".pdf.serial";
	
	        assert (assertionsDisabled || !this.serialPath.isEmpty());
	
	        RandomAccessFile output = null;
	
	        if (!this.serialPath.isEmpty())
	        {
	            try
	            {
	                OutputStream outPutStream = null;
	
	                try
	                {
	                    outPutStream = new FileOutputStream(serialPath);
	                    StreamUtils2.copyStream(inputStream, outPutStream);
	                }
	                finally
	                {
	                    // The finally block flushes and closes the file even when copying fails,
	                    // and the IOException is then rethrown to the caller.
	                    if (outPutStream != null)
	                    {
	                        // Flush and close output stream
	                        outPutStream.flush();
	                        outPutStream.close();
	                    }
	                }
	            }
	            catch (IOException e)
	            {
	                throw e;
	            }
	
	            // The reopener is created only after a successful copy, and it works on this
	            // instance's fields.
	            this.reopener = new SerialReopener(this);
	            this.serialFile = new File(this.serialPath);
	            output = new RandomAccessFile(this.serialFile, "rw");
	        }         
	
	        return output;
		}
	}
	
	/**
	 * A context is required, because the cache directory path is derived from it.
	 */
	public SerialStore(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context should not be null");
        }

        this.context = context;
    }
}
