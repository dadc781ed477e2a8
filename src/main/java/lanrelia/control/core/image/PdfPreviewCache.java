/*
 * Renders JPEG previews of PDF files and keeps them as files under the app cache directory, so the
 * image loader can read a stream instead of rendering on each request. ensureCacheDir prepares
 * that directory at start-up. getPreviewStream reopens a cached preview that is newer than its
 * PDF, or else renders a new one through PdfEditor. Both paths return the file through
 * openFileStream, and null means no preview was produced.
 */
package lanrelia.control.core.image;

import android.content.Context;
import android.net.Uri;

import com.b.a.print.PdfEditor;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.FileUtils;

public final class PdfPreviewCache {

    public static final String PREVIEW_SUBDIR = File.separator + "file-list-preview" + File.separator;

    public static void ensureCacheDir(Context context) {
        String cacheRootPath = context.getCacheDir() + PREVIEW_SUBDIR;
        File cacheDir = new File(cacheRootPath + File.separator);
        // The dummy file is written only when this call itself creates the directory.
        if (!cacheDir.exists() && cacheDir.mkdirs()) {
            // Create a dummy file in the cache root directory so that it will
            // maintain the cache root directory even if all other contents in
            // the cache root directory are removed.
            try {
                new File(cacheDir, "maintain_dir_in_cache_clear_case").createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.logInfoDev("PdfPreview", "PdfPreview [" + cacheDir + "] was created newly");
        } else {
            Logger.logWarningDev("PdfPreview", "PdfPreview failed to create a directory: " + cacheDir);
        }
    }

    /**
     * Wraps the file so the stream reports its length, cast to int; returns null when the file
     * cannot be opened.
     */
    private static InputStream openFileStream(File file) {
        InputStream is = null;
        try {
            is = new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(file)), (int) file.length());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    public static InputStream getPreviewStream(Context context, String path) {
        String cacheRootPath = context.getCacheDir() + PREVIEW_SUBDIR;

        File pdfFile = new File(path);
        // The preview and temp files are both named from this key, so each PDF path has its own
        // pair.
        String md5 = FileUtils.getPathUuid(pdfFile);

        File previewFile = new File(cacheRootPath, md5+".jpg");
        // Reuse needs a non-empty preview that is strictly newer than the PDF. A PDF modified at
        // 1000 ms with a preview at 2000 ms is reused, but equal times cause a new render.
        if (previewFile.exists() && (previewFile.length() > 0) &&
            (pdfFile.lastModified() < previewFile.lastModified())) {
            return openFileStream(previewFile);
        } else {
            File tempFile = new File(cacheRootPath, md5+".tmp");
            PdfEditor newEditor = new PdfEditor(context);
            try {
                int pageWidth = 320;
                int pageHeight = 240;
                int pageIndex = 1;
                boolean scale = true;
                Uri uri = Uri.fromFile(pdfFile);
                newEditor.openDocument(uri, null);
                // render the first page into the temp file, then move it into place
                newEditor.savePageAsJpeg(
                        2, tempFile.getAbsolutePath(), pageIndex,
                        pageWidth, pageHeight, scale);
                // Only a complete, non-empty temp file is renamed, so a half-written JPEG never
                // appears under the .jpg name; a failed render deletes the temp file instead.
                if (tempFile.exists() && tempFile.length() > 0 && tempFile.renameTo(previewFile)) {
                    return openFileStream(previewFile);
                } else {
                    tempFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the successful return above, so the opened
                // document is closed each time.
                newEditor.closeDocument(true);
            }
        }

        return null;
    }

}
