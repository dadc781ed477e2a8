package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * A stream of the stamper model: its dictionary and its data as stored (filters applied,
 * decrypted).
 */
public final class PdfStream2 extends PdfDictionary2 {
    public byte[] data;

    public PdfStream2(byte[] data) {
        this.data = data;
    }

    /** A new stream holding content compressed with /FlateDecode at the given level. */
    public static PdfStream2 deflated(byte[] content, int level) {
        Deflater deflater = new Deflater(level);
        deflater.setInput(content);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        PdfStream2 stream = new PdfStream2(out.toByteArray());
        stream.put("Filter", new PdfName2("FlateDecode"));
        return stream;
    }

    @Override
    public boolean isStream() {
        return true;
    }

    @Override
    public void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation) {
        byte[] bytes = crypt == null || crypt.skips(this) ? data : crypt.encrypt(number, generation, data);
        put("Length", new PdfValue(bytes.length));
        super.write(out, crypt, number, generation);
        print(out, "\nstream\n");
        out.write(bytes, 0, bytes.length);
        print(out, "\nendstream");
    }
}
