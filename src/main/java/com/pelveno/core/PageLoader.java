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
   * Commit failures are ignored so the session is always reset afterwards.
   */
  protected final void release() {
    PdfExporter exporter = editor.saveSession;
    try {
    	exporter.fileWriter.closeWriter();
    } catch (EncryptionException | PasswordException | IOException e) {
    }
    DocumentHolder session = exporter.session;
    session.closeDocument();
  }
}
