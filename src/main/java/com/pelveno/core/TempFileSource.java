/*
 * Cache backed by one file path: load moves a given file onto that path, save streams the file at
 * the path to an output, remove hands the path and a given file to StreamUtils2.appendFile, and
 * store closes the editor's document and reopens it from the path with a password. getDirectory
 * derives a hidden temp name beside the path. commit clears the path, so methods that build a File
 * from it must not run afterwards.
 */
package com.pelveno.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.b.a.print.PdfEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import junit.framework.Assert;
import lombok.SneakyThrows;

public final class TempFileSource extends AbstractCache {
  private String path;

  public TempFileSource(String path) {
    this.path = path;
  }

  protected final void release() {}

  public final void load(File source) {
	  Assert.assertNotNull(source);
	  
	  if (source.exists()) {
		  File target = new File(path);
		  if (source.exists()) {
			  // The move happens only when the source exists.
			  source.renameTo(target);
		  }
	  }

  }

  @SneakyThrows
  public final void save(OutputStream out) {
	  Assert.assertNotNull(out);
	  
	  File file = new File(path);
	  if (out != null) {
		  FileInputStream in = new FileInputStream(file);
		  StreamUtils2.copyStream(in, out);
		  in.close();
	  }
  }

  /**
   * Wraps the buffer together with the current path.
   */
  public final BytesDocument decode(byte[] buffer) {
    return new BytesDocument(path, buffer, true);
  }

  public final void remove(File file) {
	  Assert.assertNotNull(file);
	  
	  File target = new File(path);
	  StreamUtils2.appendFile(target, file);
	  
  }

  // temp file next to the document: "<dir>/.<name>.pdf.tmp"
  public final String getDirectory(Context context) {
	if (context == null) {
		throw new NullPointerException("context should not be null");
	}
    String current = path;
    String[] parts = new String[3];
    int sep = current.lastIndexOf(File.separatorChar);
    if (sep != -1) {
      parts[0] = current.substring(0, sep);
    } else {
      parts[0] = "";
    }
    int dot = current.lastIndexOf('.');
    // Only a dot after the first character of the name splits off an extension, so "/d/report.pdf"
    // gives "/d/.report.pdf.tmp" while "/d/.hidden" keeps its dot and gives "/d/..hidden.pdf.tmp".
    if (dot > sep + 1) {
      parts[1] = current.substring(sep + 1, dot);
      parts[2] = current.substring(dot + 1);
    } else {
      parts[1] = current.substring(sep + 1);
      parts[2] = "";
    }
    // The original extension is dropped and ".pdf.tmp" is always appended.
    return parts[0] + File.separator + "." + parts[1] + ".pdf.tmp";
  }

  public final void reset() {}

  public final void commit() {
    path = null;
  }

  public final boolean isValid() {
	  File file = new File(path);
	  // canWrite is also false when the file does not exist.
	  if (!file.canWrite()) {
		  Log.d("TOOLKIT", "Failed File.canWrite()");
		  return false;
	  }
	  return true;
  }

  public final void store(PdfEditor editor, String password) {
	    Assert.assertNotNull(editor);
	    // The path is captured before the editor closes its document and is then reopened with the
	    // given password.
	    String oldPath = path;
	    editor.closeDocument(true);
	    editor.openDocument(Uri.fromFile(new File(oldPath)), password);
  }
}
