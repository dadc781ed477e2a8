/*
 * Decodes JPEG image data lazily. The first peek or read pulls the whole source, decodes it with
 * BitmapFactory and turns each pixel into one, three or four sample bytes, matching the component
 * count of the image's colour space. After that, bytes are served one at a time from that array.
 * reset only rewinds the cursor and never decodes again.
 */
package com.pelveno.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * /DCTDecode: the JPEG data is decoded by BitmapFactory and handed on as samples of the image's
 * colour space (1 gray, 3 RGB or 4 CMYK components a pixel).
 */
final class DctStream extends BaseDecoder {
    /**
     * Null until the first peek; position indexes the next sample to hand out.
     */
    private byte[] samples;
    private int position;

    /** BitmapFactory applies the JPEG's own colour transform, so colorTransform is not needed. */
    DctStream(PdfStream source, int colorTransform) {
        super(source);
    }

    /** The number of components of the image dictionary's /ColorSpace. */
    private int components() {
        // Looks at /ColorSpace and then /CS. When the space is an array whose second item is a
        // stream, the count is taken from that stream's /N, or 3 when /N is not an Integer. Any
        // other space counts as 3, and so does no space at all.
        PdfDictionary dict = this.getDictionary();
        Object space = dict != null ? dict.getResolved("/ColorSpace") : null;
        if (space == null && dict != null) {
            space = dict.getResolved("/CS");
        }
        if (space instanceof PdfArray && ((PdfArray) space).getResolved(1) instanceof PdfStream) {
            Object n = ((PdfStream) ((PdfArray) space).getResolved(1)).getDictionary().getResolved("/N");
            return n instanceof Integer ? (Integer) n : 3;
        }
        return space == "/DeviceGray" || space == "/G" ? 1 : space == "/DeviceCMYK" || space == "/CMYK" ? 4 : 3;
    }

    private void decode() {
        byte[] jpeg = PdfReader.readAll(this.source);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Undecodable data leaves an empty sample array, so peek returns -1 from the start and
        // decoding is not tried again.
        if (bitmap == null) {
            ErrorLog.warn(this.getPosition(), "Bad JPEG data");
            this.samples = new byte[0];
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Fills pixels row by row with a stride of width; once copied, the bitmap's own memory can
        // be recycled.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        int components = this.components();
        this.samples = new byte[pixels.length * components];
        int p = 0;
        for (int argb : pixels) {
            int r = argb >> 16 & 0xFF;
            int g = argb >> 8 & 0xFF;
            int b = argb & 0xFF;
            if (components == 1) {
                // The weights add up to 256, so the shift gives a weighted mean from 0 to 255;
                // white gives 255.
                this.samples[p++] = (byte) ((r * 77 + g * 150 + b * 29) >> 8);
            } else if (components == 4) {
                // K is 255 minus the largest channel, and C, M and Y are what remains: (255, 0, 0)
                // gives C 0, M 255, Y 255, K 0. Alpha is dropped in every mode.
                int k = 255 - Math.max(r, Math.max(g, b));
                this.samples[p++] = (byte) (255 - r - k);
                this.samples[p++] = (byte) (255 - g - k);
                this.samples[p++] = (byte) (255 - b - k);
                this.samples[p++] = (byte) k;
            } else {
                this.samples[p++] = (byte) r;
                this.samples[p++] = (byte) g;
                this.samples[p++] = (byte) b;
            }
        }
    }

    @Override
    final int read() {
        int c = this.peek();
        // The cursor advances only while samples remain, so it never passes samples.length.
        if (c != -1) {
            this.position++;
        }
        return c;
    }

    @Override
    final int peek() {
        if (this.samples == null) {
            this.decode();
        }
        return this.position < this.samples.length ? this.samples[this.position] & 0xFF : -1;
    }

    @Override
    public final void reset() {
        this.position = 0;
    }
}
