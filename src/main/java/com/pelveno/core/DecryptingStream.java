/*
 * Decrypts one object's encrypted string or stream lazily. The first peek or read collects the
 * whole source, decrypts it in one pass and then serves the plain bytes one at a time. RC4 and
 * AES-128 use a per-object key built by objectKey; AES-256 uses the given key as it is. An AES
 * failure leaves empty output and logs a warning.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a string or stream of one object with the document key. Modes: 1 RC4, 2 AES-128 and
 * 3 AES-256 (AES data starts with its 16-byte initialisation vector). For modes 1 and 2 the key of
 * the object is made from the document key, the object number and the generation.
 */
final class DecryptingStream extends BaseDecoder {
    static final int RC4 = 1;
    static final int AES_128 = 2;
    static final int AES_256 = 3;

    /**
     * Fixed in the constructor; plain stays null until the first peek.
     */
    private final byte[] objectKey;
    private final int mode;
    private byte[] plain;
    private int position;

    DecryptingStream(PdfStream source, byte[] key, int keyLength, int mode, int objectNumber, int generation) {
        super(source);
        this.mode = mode;
        this.objectKey = mode == AES_256 ? key : objectKey(key, keyLength, mode, objectNumber, generation);
    }

    /**
     * MD5 runs over the first keyLength bytes of the key, the low three bytes of the object number
     * and the low two bytes of the generation, lowest byte first; AES-128 also adds the salt.
     */
    static byte[] objectKey(byte[] key, int keyLength, int mode, int objectNumber, int generation) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(key, 0, keyLength);
            md5.update(new byte[] {(byte) objectNumber, (byte) (objectNumber >> 8), (byte) (objectNumber >> 16),
                    (byte) generation, (byte) (generation >> 8)});
            if (mode == AES_128) {
                md5.update(new byte[] {0x73, 0x41, 0x6C, 0x54}); // "sAlT"
            }
            byte[] digest = md5.digest();
            // The object key is keyLength + 5 bytes, capped at 16: a 5-byte key gives 10 bytes,
            // and a 16-byte key gives 16.
            byte[] result = new byte[Math.min(keyLength + 5, 16)];
            System.arraycopy(digest, 0, result, 0, result.length);
            return result;
        } catch (java.security.GeneralSecurityException e) {
            // Every Java platform must provide MD5, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /** RC4 over data[0..length) in place. */
    static void rc4(byte[] key, byte[] data, int length) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key schedule: the identity permutation is mixed with the key repeated in a cycle. The
        // key must not be empty, or i % key.length divides by zero.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        for (int k = 0, i = 0, j = 0; k < length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            // XORs the keystream into the data, so the same call both encrypts and decrypts.
            data[k] ^= s[(s[i] + s[j]) & 0xFF];
        }
    }

    /** Decrypts the whole source on first use. */
    private void decrypt() {
        ByteArrayOutputStream collected = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = this.source.readBytes(chunk, 0, chunk.length)) > 0; ) {
            collected.write(chunk, 0, n);
        }
        byte[] data = collected.toByteArray();
        if (this.mode == RC4) {
            rc4(this.objectKey, data, data.length);
            this.plain = data;
            return;
        }
        // Set to empty before the AES work, so any failure below leaves empty output and later
        // peeks do not try again.
        this.plain = new byte[0];
        // Needs the 16-byte IV plus at least one whole block: 48 bytes gives the IV and two
        // blocks.
        if (data.length < 32 || data.length % 16 != 0) {
            ErrorLog.warn(this.source.getPosition(), "Bad length of AES encrypted data");
            return;
        }
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(this.objectKey, "AES"), new IvParameterSpec(data, 0, 16));
            byte[] out = aes.doFinal(data, 16, data.length - 16);
            // Padding is removed by hand: a last byte from 1 to 16 is taken as the pad length (4
            // drops four bytes), and any other value keeps every byte.
            int pad = out[out.length - 1] & 0xFF;
            int length = pad >= 1 && pad <= 16 ? out.length - pad : out.length;
            this.plain = java.util.Arrays.copyOf(out, length);
        } catch (java.security.GeneralSecurityException e) {
            ErrorLog.warn(this.source.getPosition(), "AES decryption failed: " + e.getMessage());
        }
    }

    @Override
    final int read() {
        int c = this.peek();
        if (c != -1) {
            this.position++;
        }
        return c;
    }

    @Override
    final int peek() {
        if (this.plain == null) {
            this.decrypt();
        }
        return this.position < this.plain.length ? this.plain[this.position] & 0xFF : -1;
    }

    @Override
    public final void reset() {
        this.position = 0;
        // The source is rewound only while nothing has been decrypted; after that, plain is
        // replayed from the start.
        if (this.plain == null) {
            this.source.reset();
        }
    }
}
