/*
 * Turns JPEG or PNG bytes into a PDF image placed on a page. fromBytes checks the signature. For a
 * JPEG it only scans for the frame header and keeps the file bytes. For a PNG it joins the IDAT
 * chunks, inflates and unfilters each row, and expands every pixel to 8-bit grey or RGB plus an
 * 8-bit opacity. Callers then set the position and scale that ContentCanvas uses in its placement
 * matrix, and writeTo emits the image and an optional soft mask through StamperWriter.
 */
package com.toolkit.pdf;

import com.pelveno.core.ContentObject;
import com.pelveno.core.PdfName2;
import com.pelveno.core.PdfStream2;
import com.pelveno.core.PdfValue;
import com.pelveno.core.PngFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * An image to stamp on a page, read from a JPEG (kept as is) or a PNG (its pixels, with an
 * alpha channel or transparent colour written as a soft mask).
 */
public final class OverlayImage {
    /** The Flate level (0 to 9) that PNG pixels are written with; -1 is the default level. */
    public int renderMode = -1;
    /**
     * Page position of the image's lower-left corner, used as the translation in ContentCanvas's
     * cm operator.
     */
    public float x;
    public float y;
    public float scaledWidth;
    public float scaledHeight;
    private int width;
    private int height;
    private int components;
    private byte[] data;
    private boolean jpeg;
    /**
     * One opacity byte per pixel, or null when every PNG pixel is fully opaque; it is always null
     * for JPEGs.
     */
    private byte[] alpha;

    private OverlayImage() {
    }

    public static OverlayImage fromBytes(byte[] bytes) throws IOException {
        OverlayImage image = new OverlayImage();
        // JPEG files open with the SOI marker FF D8; PNGs open with an eight-byte signature, of
        // which the first four bytes are checked.
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            image.readJpeg(bytes);
        } else if (bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            image.readPng(bytes);
        } else {
            throw new IOException("Only JPEG and PNG images can be stamped");
        }
        image.scaledWidth = image.width;
        image.scaledHeight = image.height;
        return image;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void scaleTo(float width, float height) {
        scaledWidth = width;
        scaledHeight = height;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) << 8 | b[at + 1] & 0xff;
    }

    private static int u32(byte[] b, int at) {
        return u16(b, at) << 16 | u16(b, at + 2);
    }

    private void readJpeg(byte[] bytes) throws IOException {
        // The bound keeps at + 9 inside the array, the last byte that a frame header read needs.
        for (int at = 2; at + 9 < bytes.length; ) {
            if ((bytes[at] & 0xff) != 0xff) {
                at++;
                continue;
            }
            int marker = bytes[at + 1] & 0xff;
            // SOF0 to SOF15 carry the frame header, except C4, C8 and CC, which are DHT, JPG and
            // DAC; the header holds height at +5, width at +7 and the component count at +9.
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                height = u16(bytes, at + 5);
                width = u16(bytes, at + 7);
                components = bytes[at + 9] & 0xff;
                data = bytes;
                jpeg = true;
                return;
            }
            // SOI, TEM and RST0-7 stand alone and take two bytes. Every other segment is skipped
            // by its length field, which counts itself but not the marker; e.g. FF E0 00 10 moves
            // on 18 bytes.
            at += marker == 0xd8 || marker == 0x01 || marker >= 0xd0 && marker <= 0xd7 ? 2 : 2 + u16(bytes, at + 2);
        }
        throw new IOException("JPEG without frame header");
    }

    private void readPng(byte[] bytes) throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        int bitDepth = 8;
        int colorType = 0;
        byte[] palette = null;
        byte[] transparency = null;
        // Each chunk is length (4), type (4), data and CRC (4); the loop stops at IEND or when no
        // full chunk header is left.
        for (int at = 8; at + 8 <= bytes.length; ) {
            int length = u32(bytes, at);
            String type = new String(bytes, at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int start = at + 8;
            if (type.equals("IHDR")) {
                width = u32(bytes, start);
                height = u32(bytes, start + 4);
                // IHDR data: width, height, bit depth, colour type, compression, filter, then the
                // interlace method at +12.
                bitDepth = bytes[start + 8];
                colorType = bytes[start + 9];
                if (bytes[start + 12] != 0) {
                    throw new IOException("Interlaced PNG images cannot be stamped");
                }
            } else if (type.equals("PLTE")) {
                palette = java.util.Arrays.copyOfRange(bytes, start, start + length);
            } else if (type.equals("tRNS")) {
                transparency = java.util.Arrays.copyOfRange(bytes, start, start + length);
            } else if (type.equals("IDAT")) {
                // The image data may be split over several IDAT chunks, which form one zlib stream
                // only when joined.
                compressed.write(bytes, start, length);
            } else if (type.equals("IEND")) {
                break;
            }
            at = start + length + 4;
        }
        // Samples per pixel by PNG colour type: grey (0) 1, RGB (2) 3, palette (3) 1, grey+alpha
        // (4) 2, RGBA (6) 4.
        int channels = new int[] {1, 0, 3, 1, 2, 0, 4}[colorType];
        int bitsPerPixel = channels * bitDepth;
        // Bytes per row, rounded up; e.g. 10 pixels of 8-bit RGBA give 40, and 3 pixels of 1-bit
        // grey give 1.
        int rowLength = (width * bitsPerPixel + 7) / 8;
        // Each row is preceded by one filter-type byte, hence rowLength + 1 bytes per row.
        byte[] raw = inflate(compressed.toByteArray(), (rowLength + 1) * height);
        components = colorType == 0 || colorType == 4 ? 1 : 3;
        data = new byte[width * height * components];
        alpha = new byte[width * height];
        boolean opaque = true;
        byte[] previous = new byte[rowLength];
        int maximum = (1 << bitDepth) - 1;
        for (int row = 0; row < height; row++) {
            byte[] line = java.util.Arrays.copyOfRange(raw, row * (rowLength + 1) + 1, (row + 1) * (rowLength + 1));
            // Filters work on whole bytes, so pixels under 8 bits use a distance of 1 byte.
            PngFilter.undo(raw[row * (rowLength + 1)], line, previous, Math.max(1, bitsPerPixel / 8));
            previous = line;
            for (int column = 0; column < width; column++) {
                int[] samples = new int[channels];
                for (int c = 0; c < channels; c++) {
                    // Samples are packed most significant bit first; e.g. 2-bit depth, column 1,
                    // one channel: bit 2, shifted right by 8 - 2 - 2 = 4 and masked with 3.
                    int bit = (column * channels + c) * bitDepth;
                    samples[c] = bitDepth == 16 ? u16(line, bit / 8)
                            : (line[bit / 8] & 0xff) >> (8 - bitDepth - bit % 8) & maximum;
                }
                int pixel = row * width + column;
                int opacity = 255;
                if (colorType == 3) {
                    int index = samples[0];
                    for (int c = 0; c < 3; c++) {
                        data[pixel * 3 + c] = palette != null && index * 3 + c < palette.length ? palette[index * 3 + c] : 0;
                    }
                    // For palette images, tRNS lists an opacity per index; indices beyond its end
                    // stay opaque.
                    opacity = transparency != null && index < transparency.length ? transparency[index] & 0xff : 255;
                } else {
                    int colors = components;
                    // For grey or RGB, tRNS holds one 16-bit sample per colour, and a pixel
                    // matching all of them is made fully transparent.
                    boolean keyed = transparency != null && transparency.length >= colors * 2;
                    for (int c = 0; c < colors; c++) {
                        // Scales each sample to 8 bits; e.g. a 2-bit sample of 2 gives 2 * 255 / 3
                        // = 170, and a 16-bit 65535 gives 255.
                        data[pixel * colors + c] = (byte) (samples[c] * 255 / maximum);
                        keyed &= keyed && u16(transparency, c * 2) == samples[c];
                    }
                    if (channels > colors) {
                        opacity = samples[colors] * 255 / maximum;
                    } else if (keyed) {
                        opacity = 0;
                    }
                }
                alpha[pixel] = (byte) opacity;
                opaque &= opacity == 255;
            }
        }
        if (opaque) {
            alpha = null;
        }
    }

    private static byte[] inflate(byte[] compressed, int size) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        byte[] raw = new byte[size];
        try {
            // Stops once the expected size is filled or the stream ends; a stream that ends early
            // leaves the rest of raw as zeros.
            for (int done = 0; done < size && !inflater.finished(); ) {
                int count = inflater.inflate(raw, done, size - done);
                if (count == 0 && inflater.needsInput()) {
                    throw new IOException("PNG image data is cut short");
                }
                done += count;
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return raw;
    }

    /** Writes the image (and its soft mask) as new objects and returns the image's reference. */
    ContentObject writeTo(StamperWriter writer) throws IOException {
        PdfStream2 stream;
        if (jpeg) {
            stream = new PdfStream2(data);
            stream.put("Filter", new PdfName2("DCTDecode"));
        } else {
            stream = PdfStream2.deflated(data, renderMode);
        }
        stream.put("Type", new PdfName2("XObject"));
        stream.put("Subtype", new PdfName2("Image"));
        stream.put("Width", new PdfValue(width));
        stream.put("Height", new PdfValue(height));
        // Four components can only come from a JPEG, since PNG decoding yields 1 or 3.
        stream.put("ColorSpace", new PdfName2(components == 1 ? "DeviceGray" : components == 4 ? "DeviceCMYK" : "DeviceRGB"));
        stream.put("BitsPerComponent", new PdfValue(8));
        if (alpha != null) {
            PdfStream2 mask = PdfStream2.deflated(alpha, renderMode);
            mask.put("Type", new PdfName2("XObject"));
            mask.put("Subtype", new PdfName2("Image"));
            mask.put("Width", new PdfValue(width));
            mask.put("Height", new PdfValue(height));
            mask.put("ColorSpace", new PdfName2("DeviceGray"));
            mask.put("BitsPerComponent", new PdfValue(8));
            // The mask is written first so that its reference can go into the image's dictionary.
            stream.put("SMask", writer.addObject(mask));
        }
        return writer.addObject(stream);
    }
}
