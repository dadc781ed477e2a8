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

/**
 * Turns a clipboard paste into a call on the handler's callback by clip type; clips of any other
 * type are ignored.
 */
public final class PasteListener implements SemClipboardManager.OnPasteListener {
    final ClipboardHandler handler;

    public PasteListener(ClipboardHandler clipboardHandler) {
        handler = clipboardHandler;
    }

    public final void onPaste(SemClipData clipData) {
        // The image and its extra payload go to two fixed cache file names, so each image paste
        // overwrites the previous one.
        if (clipData.getClipType() == ClipboardHandler.TYPE_IMAGE) {
            SemImageClipData imageClipData = (SemImageClipData) clipData;
            ParcelFileDescriptor image = imageClipData.getImageFileDescriptor();
            String imageFile = null;
             // Without a cache directory nothing is written and the callback gets null for that
             // path.
             if (handler.context.getCacheDir() != null) {
                 imageFile = handler.context.getCacheDir().toString()
                        + File.separator + "imageFromClipboard";
                 saveToFile(image, imageFile);
                 if (!new File(imageFile).exists()) {
                     imageFile = null;
                 }
            }
            ParcelFileDescriptor exttra = imageClipData.getExtraParcelFileDescriptor();
            String extttraFile = null;
            if (handler.context.getCacheDir() != null) {
                extttraFile = handler.context.getCacheDir().toString()
                        + File.separator + "objectFromClipboard";
                saveToFile(exttra, extttraFile);
                if (!new File(extttraFile).exists()) {
                    extttraFile = null;
                }
            }
            // A copy that failed leaves no file, so its path is passed as null, since saveToFile
            // only logs its errors.
            handler.callback.onImage(imageFile, extttraFile);

        } else if (clipData.getClipType() == ClipboardHandler.TYPE_TEXT) {
            CharSequence sequence = ((SemTextClipData) clipData).getText();
            String data = sequence.toString();
            handler.callback.onText(data);

        } else if (clipData.getClipType() == ClipboardHandler.TYPE_HTML) {
            SemHtmlClipData htmlClipData = (SemHtmlClipData) clipData;
            String data = htmlClipData.getHtml();
            String plains = htmlClipData.getPlainText();
            handler.callback.onHtml(data, plains);
        }
    }

    /**
     * Copies the descriptor's bytes to path in 1 KB chunks, replacing any existing file. Errors
     * are logged rather than thrown, and the file at path is deleted when the copy fails.
     */
    private static void saveToFile(ParcelFileDescriptor image, String path) {
        int readLength;
        File imageDir = new File(path);
        InputStream inputStream = new FileInputStream(image.getFileDescriptor());
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(imageDir);
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream; a short read writes only readLength bytes.
            while ((readLength = inputStream.read(buf, 0, 1024)) != -1) {
                outputStream.write(buf, 0, readLength);
            }
        } catch (FileNotFoundException exe) {
            exe.printStackTrace();
            imageDir.delete();
        } catch (IOException ex) {
            ex.printStackTrace();
            imageDir.delete();
        } finally {
            try {
                inputStream.close();
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                imageDir.delete();
            }
        }
    }
}
