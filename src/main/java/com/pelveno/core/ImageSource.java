/*
 * Decodes an image stream into an ARGB bitmap and caches it, using the stored size, ColorFilter
 * and colour key. loadBitmap reads the whole stream, picks the bit depth and component count,
 * turns every sample into a pixel, then takes alpha from a soft mask of the same size. The result
 * goes in through setBitmap or setCachedBitmap and comes out through getBitmap; release only drops
 * the reference.
 */
package com.pelveno.core;

import android.graphics.Bitmap;

import com.b.a.a.error.AppException;
import com.b.a.a.geometry.MoveCallback;

/**
 * The image data behind a DrawResult: its stream, size and colour mapping, and the bitmap decoded
 * from it. Samples of 8 bits (1, 3 or 4 components) and 1-bit masks are decoded; a soft mask of
 * the image's size (8-bit gray samples) gives its alpha.
 */
public final class ImageSource {
    PdfStream stream;
    int width;
    int height;
    ColorFilter filter;
    int[] colorKey;
    /** A stencil mask painted in colorKey. */
    boolean isOpaque;
    boolean isInverted;
    int rotation;
    PdfStream mask;
    int maskWidth;
    int maskHeight;
    int offsetX;
    int offsetY;
    CachedBitmap cachedBitmap;

    public ImageSource(PdfStream stream, int width, int height, ColorFilter filter, int[] colorKey, boolean isOpaque,
                boolean isInverted, int rotation, PdfStream mask, int maskWidth, int maskHeight) {
        this.stream = stream;
        this.width = width;
        this.height = height;
        this.filter = filter;
        this.colorKey = colorKey;
        this.isOpaque = isOpaque;
        this.isInverted = isInverted;
        this.rotation = rotation;
        this.mask = mask;
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
    }

    final Bitmap getBitmap() {
        return this.cachedBitmap != null ? this.cachedBitmap.bitmap : null;
    }

    final void setCachedBitmap(CachedBitmap bitmap) {
        this.cachedBitmap = bitmap;
    }

    /** Gives the image its decoded bitmap, which must be there. */
    public final void setBitmap(CachedBitmap bitmap) throws AppException {
        // Unlike setCachedBitmap, which accepts null, this rejects a missing holder or a holder
        // with no bitmap.
        if (bitmap == null || bitmap.bitmap == null) {
            throw new AppException("No bitmap for the image");
        }
        this.cachedBitmap = bitmap;
    }

    final void release() {
        this.cachedBitmap = null;
    }

    /** Decodes the image; null when its data cannot be read. */
    final CachedBitmap loadBitmap(MoveCallback callback, int maxWidth, int maxHeight, int deviceWidth, int deviceHeight,
                                  int threshold, int sampleSize, int unused1, int unused2) {
        // The long product keeps large sizes from overflowing int; the cap is 16 << 20 =
        // 16,777,216 pixels, so a 5000 by 4000 image (20,000,000 pixels) gives null.
        if (this.stream == null || this.width <= 0 || this.height <= 0 || (long) this.width * this.height > 16L << 20) {
            return null;
        }
        byte[] data = PdfReader.readAll(this.stream);
        // A stencil is 1 bit and 1 component whatever the filter says; with no filter the default
        // is 8-bit RGB.
        boolean stencil = this.colorKey != null && this.isOpaque;
        int bits = stencil ? 1 : this.filter != null ? this.filter.bitsPerComponent : 8;
        int components = stencil ? 1 : this.filter != null ? this.filter.components : 3;
        // Rows are padded to whole bytes: 10 pixels of 1-bit, 1-component data take (10 + 7) / 8 =
        // 2 bytes.
        int stride = (this.width * components * bits + 7) / 8;
        // Data too short for all rows, or any depth other than 1 or 8 (such as 2, 4 or 16), gives
        // null instead of reading past the end.
        if (data.length < stride * this.height || (bits != 1 && bits != 8)) {
            return null;
        }
        int[] pixels = new int[this.width * this.height];
        for (int y = 0; y < this.height; y++) {
            int row = y * stride;
            for (int x = 0; x < this.width; x++) {
                int argb;
                if (bits == 1) {
                    // Bits are read most significant first: pixel 10 of a row is in byte 1,
                    // shifted right by 7 - 2 = 5.
                    boolean set = (data[row + (x >> 3)] >> (7 - (x & 7)) & 1) != 0;
                    if (stencil) {
                        // a stencil paints where a sample is 0 (1 when inverted)
                        argb = set == this.isInverted ? 0xFF000000 | this.colorKey[0] << 16 | this.colorKey[1] << 8 | this.colorKey[2] : 0;
                    } else {
                        // A 1-bit image that is not a stencil maps a set bit to white and a clear
                        // bit to black.
                        argb = set ? 0xFFFFFFFF : 0xFF000000;
                    }
                } else if (components == 1) {
                    int g = data[row + x] & 0xFF;
                    argb = 0xFF000000 | g << 16 | g << 8 | g;
                } else if (components == 4) {
                    int p = row + x * 4;
                    // CMYK is turned into RGB by subtracting each ink plus black from 255, clamped
                    // at 0: C = 100 and K = 50 give red 255 - 150 = 105.
                    int k = data[p + 3] & 0xFF;
                    int r = 255 - Math.min(255, (data[p] & 0xFF) + k);
                    int g = 255 - Math.min(255, (data[p + 1] & 0xFF) + k);
                    int b = 255 - Math.min(255, (data[p + 2] & 0xFF) + k);
                    argb = 0xFF000000 | r << 16 | g << 8 | b;
                } else {
                    int p = row + x * 3;
                    argb = 0xFF000000 | (data[p] & 0xFF) << 16 | (data[p + 1] & 0xFF) << 8 | (data[p + 2] & 0xFF);
                }
                pixels[y * this.width + x] = argb;
            }
        }
        // The mask is read only when its size equals the image's; otherwise every pixel keeps the
        // alpha set above.
        byte[] alpha = this.mask != null && this.maskWidth == this.width && this.maskHeight == this.height
                ? PdfReader.readAll(this.mask) : null;
        // Alpha is applied only when the mask has at least one byte per pixel; byte i becomes the
        // top byte of pixel i, and the colour bits are kept.
        for (int i = 0; alpha != null && alpha.length >= pixels.length && i < pixels.length; i++) {
            pixels[i] = pixels[i] & 0xFFFFFF | (alpha[i] & 0xFF) << 24;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, this.width, this.height, Bitmap.Config.ARGB_8888);
        // The cached size is the image's own size in samples.
        CachedBitmap cached = new CachedBitmap();
        cached.bitmap = bitmap;
        cached.width = this.width;
        cached.height = this.height;
        return cached;
    }
}
