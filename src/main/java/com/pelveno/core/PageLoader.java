/*
 * Temporary-file storage whose release step ends the editor's save session by closing the
 * session's file writer and then closing the session document.
 */
package com.pelveno.core;

import com.b.a.print.FileSource;
import com.b.a.print.PdfEditor;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class PageLoader extends TempFileStorage {
  private PdfEditor editor;

  public PageLoader(PdfEditor pdfeditor, RandomAccessFile raf, FileSource filesource) {
    super(raf, filesource);
    editor = pdfeditor;
  }

  /**
   * The session is always reset afterwards, even when the commit fails.
   */
  protected final void release() {
    PdfExporter exporter = editor.saveSession;
    try {
    	exporter.fileWriter.closeWriter();
    } catch (EncryptionException | PasswordException | IOException e) {
      // Checked failures from closing the writer are rethrown unchecked, and the finally block
      // still closes the document before the exception leaves.
      throw new IllegalStateException("Failed to close writer", e);
    } finally {
      DocumentHolder session = exporter.session;
      session.closeDocument();
    }
  }
}
