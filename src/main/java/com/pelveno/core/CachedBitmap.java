/*
 * Keeps an image as compressed bytes plus a decoded, possibly downsampled Bitmap. Both
 * constructors fill data and the original size, then call decodeScaled. decodeScaled asks
 * decodeBytes for a new bitmap only when none exists or a coarser sample size is requested.
 * decodeBytes picks the sample size from a pixel budget and halves that budget after running out
 * of memory. In DeviceProfile mode 2 the Bitmap constructor keeps the image itself and no bytes,
 * so later decodeScaled calls do nothing.
 */
package com.pelveno.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;

public final class CachedBitmap {
    public Bitmap bitmap;
    private byte[] data;
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;
    private int sampleSize;
    public RenderOptions options;

    public CachedBitmap() {
    }

    public CachedBitmap(Bitmap image, Bitmap.CompressFormat fmt, int quality, int maxW, int maxH, int w, int h, int threshold, int sampleSize, boolean recycle) {
        this.sampleSize = 0;
        this.options = new RenderOptions();
        // A null image leaves an object with no bitmap and no data.
        if (image == null) {
            return;
        }
        DeviceProfile profile = DeviceProfile.instance;
        if ((profile == null) || (profile.getMode() != 2)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // If compression fails, nothing is stored and the image is neither recycled nor kept.
            if (image.compress(fmt, quality, out)) {
                if (recycle) {
                    image.recycle();
                }
                this.data = out.toByteArray();
                this.originalWidth = w;
                this.originalHeight = h;
                decodeScaled(maxW, maxH, threshold, sampleSize);
            }
        } else {
            this.bitmap = image;
            this.width = w;
            this.height = h;
        }
    }

    public CachedBitmap(byte[] src, int maxW, int maxH, int w, int h, int threshold, int sampleSize, boolean isScaled) {
        this.sampleSize = 0;
        this.options = new RenderOptions();
        // Unscaled input is decoded at full size and re-encoded as PNG, which ignores the quality
        // argument. The temporary bitmap is then recycled, so only the bytes remain. If decoding
        // fails, data stays null and the decodeScaled call below does nothing.
        if (!isScaled) {
            decodeBytes(src, maxW, maxH, src.length, 1, 1, false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if ((this.bitmap != null) && this.bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                this.data = out.toByteArray();
                this.originalWidth = this.bitmap.getWidth();
                this.originalHeight = this.bitmap.getHeight();
                synchronized (this.bitmap) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            }
        }
        else {
            this.data = src;
            this.originalWidth = w;
            this.originalHeight = h;
        }
        decodeScaled(maxW, maxH, threshold, sampleSize);
    }

    private void decodeBytes(byte[] src, int maxW, int maxH, int imageSize, int threshold, int scale, boolean memOpt) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The sample size starts at the larger of threshold and scale, capped at 24: threshold 3
        // and scale 30 give 24.
        options.inSampleSize = Math.max(threshold, scale);
        if (options.inSampleSize >= 25) {
            options.inSampleSize = 24;
        }
        this.bitmap = null;
        // maxW and maxH only choose the budget by aspect ratio: 4000 by 600 has 600*5 = 3000 <
        // 4000, so it gets 2,000,000 pixels.
        int max = Math.max(maxW, maxH);
        int min = Math.min(maxW, maxH);
        // very elongated images get a smaller pixel budget
        int maxPixels = ((min * 5 < max) ? 2000000 : 3850000);
        DeviceProfile profile = DeviceProfile.instance;
        if ((profile != null) && (profile.getMode() == 2)) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(src, 0, imageSize, options);
            if ((options.outWidth * options.outHeight) <= maxPixels) {
                if (options.inSampleSize > 1) {
                    options.inSampleSize--;
                }
            }
        }
        boolean retry = true;
        // Each pass probes bounds and raises the sample size while the reported size exceeds the
        // budget. At size 1, 3000 by 2000 is 6,000,000 pixels, which is over 3,850,000, so size 2
        // gives 1500 by 1000 and the real decode follows.
        while (retry && (options.inSampleSize < 25)) {
            try {
                retry = false;
                options.inJustDecodeBounds = true;
                boolean isOk = false;
                while (!isOk) {
                    BitmapFactory.decodeByteArray(src, 0, imageSize, options);
                    if ((options.outWidth * options.outHeight) > maxPixels) {
                        options.inSampleSize++;
                        this.sampleSize = options.inSampleSize;
                    }
                    else {
                        isOk = true;
                    }
                }
                if (memOpt && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                    options.inInputShareable = true;
                    options.inPurgeable = true;
                }
                options.inJustDecodeBounds = false;
                this.bitmap = BitmapFactory.decodeByteArray(src, 0, imageSize, options);
                this.width = options.outWidth;
                this.height = options.outHeight;
            }
            catch (OutOfMemoryError e) {
                // Running out of memory halves the budget and repeats until the sample size
                // reaches 25. Other exceptions end the loop with bitmap still null.
                retry = true;
                maxPixels /= 2;
            }
            catch (Exception e) {
            }
        }
    }

    public final void release() {
        if (this.bitmap != null) {
            synchronized (this.bitmap) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
        this.data = null;
    }

    public final void decodeScaled(int maxW, int maxH, int threshold, int sampleSize) {
        if (this.data != null) {
            // The old bitmap is captured first because decodeBytes clears the field. It is
            // recycled only after the replacement has been made.
            if ((this.bitmap == null) || (sampleSize > this.sampleSize)) {
                Bitmap oldBitmap = this.bitmap;
                decodeBytes(this.data, maxW, maxH, this.data.length, threshold, sampleSize, true);
                if (oldBitmap != null) {
                    synchronized (oldBitmap) {
                        oldBitmap.recycle();
                    }
                }
            }
        }
    }

    public final int getDataLength() {
        return (this.data == null ? 0 : this.data.length);
    }
}
