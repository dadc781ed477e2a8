/*
 * Bitmap helpers for decoding a file downsampled toward a requested size, recycling safely, and
 * saving through a temp file. decodeSampledBitmap decodes twice: first only the bounds, which
 * calculateInSampleSize turns into a power-of-two factor, then the full decode at that factor.
 * saveBitmap compresses into "<path>.tmp" and renames it over the target only when the output is
 * usable.
 */
package lanrelia.a.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lanrelia.a.log.Logger;

public final class ImageUtils {
    private static String TAG = "ImageUtils";

    public static Bitmap decodeSampledBitmap(final String inPath, final int inRequestWidth, final int inRequestHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap; it only fills outWidth and outHeight for the
        // next step.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(inPath, options);

        options.inSampleSize = calculateInSampleSize(options, inRequestWidth, inRequestHeight);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(inPath, options);
    }

    /**
     * Compares outHeight with reqHeight and outWidth with reqWidth, doubling the factor while both
     * halves divided by it stay above the request. For a 4000x3000 image and a 1000x1000 request,
     * the halves are 1500 and 2000: the check passes at 1, the factor becomes 2, and at 2 the
     * values 750 and 1000 fail, so it returns 2 and the decode is 2000x1500.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        int inSampleSize = 1;
        final int width = options.outHeight;
        final int height = options.outWidth;

        if (width > reqHeight || height > reqWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            while ((halfWidth / inSampleSize) > reqHeight
                    && (halfHeight / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static void recycleBitmap(final Bitmap inBitmap) {
        // Null and already-recycled bitmaps are ignored, so repeated calls do no harm.
        if (inBitmap != null && inBitmap.isRecycled() == false) {
            inBitmap.recycle();
        }
    }

    public static boolean saveBitmap(final Bitmap inBitmap,
                                     final String inTargetPath,
                                     final Bitmap.CompressFormat inCompressFormat,
                                     final int inQuality) {
        OutputStream outputStream = null;
        boolean isCompressed = false;
        // Data is written to "<path>.tmp" first. An existing target is deleted before the rename,
        // only when compression succeeded.
        final File resultFile = new File(inTargetPath);
        final File tmpFile = new File(inTargetPath + ".tmp");
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(tmpFile));
            // An exception from opening the stream or from compress leaves isCompressed false.
            isCompressed = inBitmap.compress(inCompressFormat, inQuality, outputStream);
        } catch (final Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    // A failed close may mean buffered bytes never reached the file, so the save
                    // is treated as failed.
                    isCompressed = false;
                }
            }
        }

        if (isCompressed && tmpFile.length() > 0 && resultFile.exists()) {
            if (!resultFile.delete()) {
                Logger.logWarning(TAG, "saveBitmap - failed to delete a file: " + inTargetPath);
            }
        }

        boolean isSuccess = false;
        // The rename requires a compress call that returned true, a clean close and a non-empty
        // temp file.
        if (isCompressed && tmpFile.length() > 0) {
            isSuccess = tmpFile.renameTo(resultFile);
        }

        Logger.logInfoDev(TAG, "saveBitmap returns [%s] / [%s]", isSuccess, inTargetPath);

        return isSuccess;
    }
}
