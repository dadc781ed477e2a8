/*
 * Handles a paste event from the platform clipboard by turning the clip into calls on the
 * handler's callback. onPaste picks a branch by clip type: text and HTML are passed straight
 * through. For an image clip, the picture and its extra data are first copied from their file
 * descriptors into fixed files in the app cache directory, and those paths are sent. The handler
 * supplies both the context used to find the cache directory and the callback.
 */
package com.samsung.android.clipboard.util;

import android.os.ParcelFileDescriptor;

import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.content.clipboard.data.SemClipData;
import com.samsung.android.content.clipboard.data.SemHtmlClipData;
import com.samsung.android.content.clipboard.data.SemImageClipData;
import com.samsung.android.content.clipboard.data.SemTextClipData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PasteListener implements SemClipboardManager.OnPasteListener {
    /**
     * Read on every paste for its context and callback; never reassigned after construction.
     */
    final ClipboardHandler handler;

    public PasteListener(ClipboardHandler clipboardHandler) {
        handler = clipboardHandler;
    }

    public final void onPaste(SemClipData clipData) {
        if (clipData.getClipType() == ClipboardHandler.TYPE_IMAGE) {
            SemImageClipData imageClipData = (SemImageClipData) clipData;
            ParcelFileDescriptor image = imageClipData.getImageFileDescriptor();
            String imageFile = null;
             if (handler.context.getCacheDir() != null) {
                 // The file name is fixed, so each image paste overwrites the previous one; with
                 // no cache directory the path stays null and nothing is copied.
                 imageFile = handler.context.getCacheDir().toString()
                        + File.separator + "imageFromClipboard";
                 saveToFile(image, imageFile);
                 if (!new File(imageFile).exists()) {
                     imageFile = null;
                 }
            }
            ParcelFileDescriptor extra = imageClipData.getExtraParcelFileDescriptor();
            String extraFile = null;
            if (handler.context.getCacheDir() != null) {
                extraFile = handler.context.getCacheDir().toString()
                        + File.separator + "objectFromClipboard";
                saveToFile(extra, extraFile);
                if (!new File(extraFile).exists()) {
                    extraFile = null;
                }
            }
            // A copy that failed leaves no file, so its path is passed as null, since saveToFile
            // only logs its errors.
            handler.callback.onImage(imageFile, extraFile);

        } else if (clipData.getClipType() == ClipboardHandler.TYPE_TEXT) {
            handler.callback.onText(((SemTextClipData) clipData).getText().toString());

        } else if (clipData.getClipType() == ClipboardHandler.TYPE_HTML) {
            SemHtmlClipData htmlClipData = (SemHtmlClipData) clipData;
            String data = htmlClipData.getHtml();
            String plainText = htmlClipData.getPlainText();
            // Both the markup and its plain-text form are forwarded, in that order.
            handler.callback.onHtml(data, plainText);
        }
    }

    /**
     * Copies the descriptor's bytes to path in 1 KB chunks, replacing any existing file. Errors
     * are logged rather than thrown, and the file at path is deleted when the copy fails.
     */
    private static void saveToFile(ParcelFileDescriptor descriptor, String path) {
        int readLength;
        File file = new File(path);
        InputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream and may fill less than the buffer, so only
            // readLength bytes are written; a 2500-byte image is copied as 1024, 1024 and 452.
            while ((readLength = inputStream.read(buf, 0, 1024)) != -1) {
                outputStream.write(buf, 0, readLength);
            }
        } catch (FileNotFoundException exe) {
            exe.printStackTrace();
            file.delete();
        } catch (IOException ex) {
            ex.printStackTrace();
            file.delete();
        } finally {
            // Closing runs whether or not the copy failed; a flush or close error also deletes the
            // file, so the caller sees no file.
            try {
                inputStream.close();
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }
}
