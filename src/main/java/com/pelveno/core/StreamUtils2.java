/*
 * Stream helpers that append one file's bytes to another and copy an input stream to an output
 * stream through NIO channels.
 */
package com.pelveno.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class StreamUtils2
{
	/**
	 * Appends the bytes of srcFile to the end of dstFile in 1 KB chunks. Any exception is caught
	 * and ignored, and both streams are closed again in finally.
	 */
	public static void appendFile(File dstFile, File srcFile)
	{
		OutputStream dst = null;
		InputStream src = null;
		try
		{
			dst = new FileOutputStream(dstFile, true);
			src = new FileInputStream(srcFile);
			
			byte[] cbuf = new byte[1024];
			int len = 0;
			// The loop stops when a read returns 0 or -1.
			while((len = src.read(cbuf)) > 0)
			{
				dst.write(cbuf, 0, len);
			}
			
			src.close();
			dst.close();
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (src != null)
				{
					src.close();
				}
			}
			catch (IOException e)
			{
			}
			try
			{
				if (dst != null)
				{
					dst.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}
	
	public static void copyStream(InputStream inputStream, OutputStream outputstream) throws IOException
    {
        assert (inputStream != null && outputstream != null);

        if (inputStream == null || outputstream == null)
        {
            throw new NullPointerException("inputStream or outputstream should not be null");
        }

        // The direct buffer holds 10 KB per round.
        ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 10);
        ReadableByteChannel input = Channels.newChannel(inputStream);
        WritableByteChannel output = Channels.newChannel(outputstream);

        // After each read the buffer is flipped for writing and then compacted, so bytes a write
        // leaves behind are kept for the next round.
        while (input.read(buffer) != -1)
        {
            buffer.flip();

            output.write(buffer);

            buffer.compact();
        }

        // Once input ends, the buffer is flipped and written until empty to drain any bytes still
        // in it.
        buffer.flip();

        while (buffer.hasRemaining())
        {
            output.write(buffer);
        }

        // Closing these channels also closes the wrapped streams, so the caller's streams are
        // closed when this method returns normally.
        if (input != null)
        {
            input.close();
        }
        if (output != null)
        {
            output.close();
        }
    }
}
