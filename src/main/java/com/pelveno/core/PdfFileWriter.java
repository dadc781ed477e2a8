/*
 * Writes the session's document to a file. openWriter prepares the document, opens the file and
 * creates one PdfStreamWriter, which later calls reuse. closeWriter appends the trailer built from
 * the document's trailer map, closes the writer and clears it, so the next openWriter opens a
 * fresh file. For a non-append write of an encrypted document, the owner's password, the
 * permissions and the crypto mode are passed to the output so it is encrypted again.
 */
package com.pelveno.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import junit.framework.Assert;

public final class PdfFileWriter
{

    /**
     * The open writer, or null before the first openWriter and after each closeWriter.
     */
    private PdfStreamWriter writer;
    
    private DocumentHolder session;

    public PdfFileWriter()
    {
        writer = null;
        session = null;
    }

    public PdfFileWriter(final DocumentHolder session)
    {
        writer = null;
        this.session = null;
        Assert.assertNotNull(session);
        this.session = session;
    }

    public final PdfStreamWriter openWriter(final String fileName, final boolean appendMode)
    {
        try
        {
            PdfStreamWriter result;
            // fileName is checked before the cached writer is returned, so a null name fails even
            // when a writer is already open.
            Assert.assertNotNull(fileName);
            if(writer != null) {
                return writer;
            }
            FileOutputStream outputStream = null;
            session.getDocument().prepareForWriting();
            Log.d("TOOLKIT", "Append Mode is " + appendMode);
            try
            {
                outputStream = new FileOutputStream(fileName);
                // In append mode the encryption settings are not applied again.
                if(appendMode) {
                    // Append mode uses the four-argument writer and skips the encryption setup
                    // entirely.
                    writer = new PdfStreamWriter(session.getDocument(), outputStream, '\0', true);
                } else {
                    writer = new PdfStreamWriter(session.getDocument(), outputStream);
                    if(session.getDocument().encrypted)
                    {
                        // The key digest is computed only when the document is encrypted and its
                        // key is available; otherwise null is passed on. cryptoMode is -1 when
                        // there is no decryptor.
                        byte digest[] = null;
                        if(session.getDocument().encrypted && session.getDocument().keyAvailable) {
                            digest = session.getDocument().decryptor.computeKey(session.getDocument().keyData);
                        }
                        byte[] password = session.owner.password;
                        int permissions = (int)session.getDocument().permissions;
                        int cryptoMode = session.getDocument().decryptor == null ? -1 : session.getDocument().decryptor.cryptoMode;
                        // Encryption can be set only on a non-append output with no content
                        // written yet; either violation raises EncryptionException.
                        if(writer.output.appendMode) {
                            throw new EncryptionException(MessageText.get("append.mode.does.not.support.changing.the.encryption.status"));
                        }
                        if(writer.output.isContentWritten()) {
                            throw new EncryptionException(MessageText.get("content.was.already.written.to.the.output"));
                        }
                        writer.output.setEncryption(digest, password, permissions, cryptoMode);
                    }
                }
            }
            catch(Exception exception)
            {
                // On failure the file stream is closed and the exception is rethrown; result is
                // taken from writer in the finally block but returned only on the normal path.
                if(outputStream != null) {
                    outputStream.close();
                }
                exception.printStackTrace();
                throw exception;
            }
            finally
            {
                result = writer;
            }
            return result;
        }
        catch(Throwable exception)
        {
            // Checked exceptions from stream creation or encryption setup leave unchecked through
            // rethrow.
            throw rethrow(exception);
        }
    }

    public final void closeWriter() throws EncryptionException, IOException
    {
        if(writer != null)
        {
            try
            {
                if(writer != null)
                {
                    // The trailer is serialized into a memory buffer first and then appended to
                    // the writer's output as one block.
                    HashMap trailer = session.getDocument().getTrailerMap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    (new PdfTrailerWriter(stream, trailer)).write();
                    writer.output.appendData(stream.toByteArray());
                }
            }
            finally
            {
                // The nested finally blocks close the writer even if the trailer step fails, and
                // they clear the field even if closing fails, so a later openWriter never reuses
                // this writer.
                try
                {
                    writer.close();
                }
                finally
                {
                    writer = null;
                }
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T
    {
        throw (T) exception;
    }
}
