/*
 * Keeps one JPEG per task ID in a CustomTabs subdirectory of the app's internal files directory,
 * with each file named by the decimal task ID. Saving compresses the bitmap into memory and then
 * writes the bytes to that file. Reading decodes the file, and deleting removes either one file or
 * every entry in the directory. Each method rebuilds the directory path from the context, so no
 * file state is held between calls.
 */
package com.samsung.android.customtabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads, writes and deletes CustomTab bitmaps stored in the app's files directory.
 */
public class BitmapFileController {
    private static final String LOGTAG = "BitmapFileController";
    private static final String BITMAP_FILE_DIR = "CustomTabs";

    private Context mContext;

    public BitmapFileController(Context context) {
        mContext = context;
    }

    public void saveBitmapToFile(Bitmap bitmap, int taskID) {
        // A null bitmap is ignored and nothing is written.
        if (null != bitmap) {
            File bitmapDir = new File(mContext.getFilesDir(), BITMAP_FILE_DIR);
            if (!bitmapDir.exists()) {
                bitmapDir.mkdirs();
            }
            // Task 42 maps to CustomTabs/42, so saving the same ID again overwrites the earlier
            // image.
            File filepath = new File(bitmapDir, Integer.toString(taskID));
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // Encodes at maximum JPEG quality into a memory buffer before any file is opened.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // FileOutputStream truncates an existing file, so no bytes from an older image
                // remain.
                fos = new FileOutputStream(filepath);
                fos.write(baos.toByteArray());
            } catch (IOException e) {
                Log.e(LOGTAG, "IOException in saveBitmapToFile", e);
            } finally {
                try {
                    if (fos != null) fos.close();
                    if (baos != null) baos.close();
                    // Logged inside finally, so this line appears whether or not the write
                    // succeeded.
                    Log.d(LOGTAG, "saveBitmapToFile"+filepath.toString());
                } catch (IOException e) {
                    Log.e(LOGTAG, "IOException : " + e);
                }
            }
        }
    }

    /**
     * Returns null when the directory or the file is missing, or when BitmapFactory cannot decode
     * the file.
     */
    public Bitmap getBitmapFromFile(int taskID) {
        Bitmap bitmap = null;
        File bitmapDir = new File(mContext.getFilesDir(), BITMAP_FILE_DIR);
        if (bitmapDir.exists()) {
            File filepath = new File(bitmapDir, Integer.toString(taskID));
            if (filepath.exists()) {
                Log.d(LOGTAG, "getBitmapToFile:" + filepath.toString());
                bitmap = BitmapFactory.decodeFile(filepath.toString());
            }
        }

        return bitmap;
    }
    /**
     * Returns true only if the file existed and File.delete reports success.
     */
    public boolean deleteBitmapInFile(int taskID) {
        boolean isDeleted = false;
        File bitmapDir = new File(mContext.getFilesDir(), BITMAP_FILE_DIR);
        if (bitmapDir.exists()) {
            File filepath = new File(bitmapDir, Integer.toString(taskID));
            if (filepath.exists()) {
                Log.d(LOGTAG, "deleteBitmapInFile:" + filepath.toString());
                isDeleted = filepath.delete();
            }
        }

        return isDeleted;
    }
    public void clearBitmapDir() {
        File bitmapDir = new File(mContext.getFilesDir(), BITMAP_FILE_DIR);
        if (bitmapDir.exists() && bitmapDir.isDirectory()) {
            // Deletes only the direct entries; File.delete removes a nested directory only if it
            // is empty.
            for (File filepath : bitmapDir.listFiles()) {
                Log.d(LOGTAG, "clearBitmapDir is called. " + filepath.toString() + "file delete.");
                filepath.delete();
            }
        }
    }
}
