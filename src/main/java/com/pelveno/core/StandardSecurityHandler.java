/*
 * Implements password checking and key derivation for the /Standard handler. The constructor reads
 * the encryption dictionary and the first string of the trailer's /ID into fields, and it settles
 * the cipher mode and the key length. authenticate then tries the owner password first and the
 * user password after; only a successful check sets the key. For revisions 2 to 4 the key comes
 * from MD5 digests and is verified with RC4 against /U. For 5 and 6 a SHA-based hash is compared
 * with /U or /O, and the file key is unwrapped from /UE or /OE with AES-256.
 */
package com.pelveno.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The /Standard security handler: revisions 2 to 4 (RC4 40 to 128 bits, AES-128) and 5 and 6
 * (AES-256), with user and owner passwords.
 */
final class StandardSecurityHandler extends SecurityHandler {
    /**
     * Fixed 32 bytes that fill out short passwords in padded and that the revision 2 check
     * encrypts and compares with /U, so every byte must stay exactly as it is.
     */
    private static final byte[] PADDING = {
            (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
            (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
            (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    private int revision;
    /**
     * Key length in bytes, clamped by the constructor to 5 to 16, or fixed at 32 from revision 5.
     */
    private int keyLength;
    /**
     * The signed /P value; its four bytes enter the MD5 key digest, low byte first.
     */
    private int permissions;
    /**
     * For revisions 5 and 6, bytes 0 to 31 of /O and /U are the hash, 32 to 39 the validation salt
     * and 40 to 47 the key salt, so each needs at least 48 bytes.
     */
    private byte[] owner;
    private byte[] user;
    /**
     * /OE and /UE hold the file key wrapped with AES-256 under the key derived from the owner or
     * user password.
     */
    private byte[] ownerKey;
    private byte[] userKey;
    /**
     * Stays empty when /ID is absent or has no string first, and then adds nothing to the digests.
     */
    private byte[] fileId = new byte[0];
    private boolean encryptMetadata = true;
    private boolean strings = true;
    private boolean streams = true;
    private int mode = DecryptingStream.RC4;
    /**
     * Null until a password check succeeds; getKey returns it as it stands.
     */
    private byte[] key;
    /**
     * Set only by a successful owner check; it makes getPermissions return -1.
     */
    private boolean ownerAccess;

    StandardSecurityHandler(PdfReader2 document, Object encryptDictionary) {
        PdfDictionary dict = (PdfDictionary) encryptDictionary;
        this.revision = intValue(dict.getResolved("/R"), 2);
        int version = intValue(dict.getResolved("/V"), 0);
        // Version 1 always gives a 5-byte key; otherwise /Length is in bits with a default of 40,
        // so /Length 128 gives 16 bytes.
        this.keyLength = version == 1 ? 5 : intValue(dict.getResolved("/Length"), 40) / 8;
        this.permissions = intValue(dict.getResolved("/P"), 0);
        this.owner = bytes(dict.getResolved("/O"));
        this.user = bytes(dict.getResolved("/U"));
        this.ownerKey = bytes(dict.getResolved("/OE"));
        this.userKey = bytes(dict.getResolved("/UE"));
        Object metadata = dict.getResolved("/EncryptMetadata");
        if (metadata instanceof Boolean) {
            this.encryptMetadata = (Boolean) metadata;
        }
        Object id = document.objectStore.trailer.getResolved("/ID");
        if (id instanceof PdfArray && ((PdfArray) id).getResolved(0) instanceof PdfString) {
            this.fileId = bytes(((PdfArray) id).getResolved(0));
        }
        if (version >= 4) {
            // crypt filters: /StmF and /StrF name an entry of /CF, or /Identity
            Object filters = dict.getResolved("/CF");
            String streamFilter = name(dict.getResolved("/StmF"));
            String stringFilter = name(dict.getResolved("/StrF"));
            // name turns a missing or non-name entry into /Identity, so an absent /StmF or /StrF
            // switches that kind of encryption off.
            this.streams = streamFilter != "/Identity";
            this.strings = stringFilter != "/Identity";
            // Only one crypt filter is read: the stream filter, or the string filter when streams
            // are not encrypted. Its mode and length then apply to both.
            Object filter = filters instanceof PdfDictionary ? ((PdfDictionary) filters).getResolved(this.streams ? streamFilter : stringFilter) : null;
            if (filter instanceof PdfDictionary) {
                Object method = ((PdfDictionary) filter).getResolved("/CFM");
                if (method == "/AESV2") {
                    this.mode = DecryptingStream.AES_128;
                } else if (method == "/AESV3") {
                    this.mode = DecryptingStream.AES_256;
                }
                Object length = ((PdfDictionary) filter).getResolved("/Length");
                if (length instanceof Integer && this.mode != DecryptingStream.AES_256) {
                    // given in bytes by most writers, in bits by some
                    int n = (Integer) length;
                    // Values above 16 are taken as bits: 128 gives 16, while 16 stays 16 bytes and
                    // 5 stays 5.
                    this.keyLength = n > 16 ? n / 8 : n;
                }
            }
        }
        // Revisions 5 and 6 force AES-256 with a 32-byte key, whatever /CFM said.
        if (this.revision >= 5) {
            this.mode = DecryptingStream.AES_256;
            this.keyLength = 32;
        }
        // The key length is clamped to 5 to 16 bytes below revision 5 and to 5 to 32 from it; for
        // example, /Length 256 at revision 4 gives 32, then 16.
        this.keyLength = Math.max(5, Math.min(this.keyLength, this.revision >= 5 ? 32 : 16));
    }

    private static int intValue(Object value, int fallback) {
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    private static String name(Object value) {
        return value instanceof String ? (String) value : "/Identity";
    }

    /**
     * PdfString holds one char per byte, so ISO-8859-1 restores the bytes. Anything else gives an
     * empty array, which makes the length checks in checkUser and checkOwner return false instead
     * of reading past the end.
     */
    private static byte[] bytes(Object value) {
        if (value instanceof PdfString) {
            return ((PdfString) value).value.getBytes(StandardCharsets.ISO_8859_1);
        }
        return new byte[0];
    }

    /**
     * The strings and streams flags change only from version 4, so below that this is always
     * false.
     */
    @Override
    final boolean isReady() {
        return !this.strings && !this.streams;
    }

    @Override
    final Object prepareCredentials(String userPassword, String ownerPassword) {
        // Packs both passwords into the two-element array that authenticate expects.
        return new String[] {userPassword, ownerPassword};
    }

    @Override
    final boolean authenticate(Object credentials) {
        // Anything but a String[], null included, is read as no owner password and a blank user
        // password; a null user password also counts as blank.
        String[] passwords = credentials instanceof String[] ? (String[]) credentials : new String[] {"", null};
        String userPassword = passwords[0] != null ? passwords[0] : "";
        try {
            // The owner password is tried first so that a correct one grants ownerAccess; if it
            // fails, the user password is still tried.
            if (passwords[1] != null && this.checkOwner(passwords[1])) {
                this.ownerAccess = true;
                return true;
            }
            // Revisions 5 and 6 take the UTF-8 bytes cut to 127; earlier revisions take the
            // Latin-1 bytes padded to 32.
            return this.checkUser(this.revision >= 5 ? utf8(userPassword) : padded(userPassword));
        } catch (java.security.GeneralSecurityException e) {
            ErrorLog.log(-1, "Cannot check the password: " + e.getMessage());
            return false;
        }
    }

    @Override
    final byte[] getKey() {
        return this.key;
    }

    @Override
    final boolean getStringFilter() {
        return this.strings;
    }

    @Override
    final boolean getStreamFilter() {
        return this.streams;
    }

    @Override
    final int getEncryptionMode() {
        return this.mode;
    }

    @Override
    final int getPermissions() {
        return this.ownerAccess ? -1 : this.permissions;
    }

    /** The password's Latin-1 bytes padded or cut to 32 with the standard padding. */
    private static byte[] padded(String password) {
        // A 5-character password keeps its 5 bytes and takes the first 27 padding bytes; a
        // 40-character one is cut to 32 bytes with no padding.
        byte[] bytes = password.getBytes(StandardCharsets.ISO_8859_1);
        byte[] result = new byte[32];
        int n = Math.min(32, bytes.length);
        System.arraycopy(bytes, 0, result, 0, n);
        System.arraycopy(PADDING, 0, result, n, 32 - n);
        return result;
    }

    private static byte[] utf8(String password) {
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        // Anything past 127 bytes is dropped, so two passwords that share the first 127 UTF-8
        // bytes check the same.
        return bytes.length > 127 ? Arrays.copyOf(bytes, 127) : bytes;
    }

    /** Checks a padded user password (revisions 2 to 4) or a UTF-8 one (5 and 6); sets the key. */
    private boolean checkUser(byte[] password) throws java.security.GeneralSecurityException {
        if (this.revision >= 5) {
            if (this.user.length < 48) {
                return false;
            }
            // The hash of the password and the validation salt must equal the first 32 bytes of
            // /U; the key salt then gives the key that unwraps /UE.
            byte[] hash = this.hash(password, Arrays.copyOfRange(this.user, 32, 40), null);
            if (!Arrays.equals(hash, Arrays.copyOf(this.user, 32))) {
                return false;
            }
            this.key = aes256NoIv(this.hash(password, Arrays.copyOfRange(this.user, 40, 48), null), this.userKey);
            return true;
        }
        // Revisions 2 to 4 digest, in this order: the padded password, the first 32 bytes of /O,
        // /P, the file ID and, at revision 4 without metadata encryption, four 0xFF bytes.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(password);
        md5.update(this.owner, 0, Math.min(32, this.owner.length));
        // /P goes in low byte first, so -4 gives FC FF FF FF.
        md5.update(new byte[] {(byte) this.permissions, (byte) (this.permissions >> 8),
                (byte) (this.permissions >> 16), (byte) (this.permissions >> 24)});
        md5.update(this.fileId);
        if (this.revision >= 4 && !this.encryptMetadata) {
            md5.update(new byte[] {-1, -1, -1, -1});
        }
        byte[] digest = md5.digest();
        if (this.revision >= 3) {
            // From revision 3, only the first keyLength bytes are rehashed, 50 times; digest()
            // resets md5, so each round starts fresh.
            for (int i = 0; i < 50; i++) {
                md5.update(digest, 0, this.keyLength);
                digest = md5.digest();
            }
        }
        byte[] candidate = Arrays.copyOf(digest, this.keyLength);
        byte[] check;
        int compared;
        // Revision 2 RC4-encrypts the whole padding with the candidate key and compares all 32
        // bytes with /U.
        if (this.revision == 2) {
            check = PADDING.clone();
            DecryptingStream.rc4(candidate, check, 32);
            compared = 32;
        } else {
            // Revisions 3 and 4 digest the padding and the file ID, then run 20 RC4 passes, and
            // only the first 16 bytes of /U are compared.
            md5.update(PADDING);
            md5.update(this.fileId);
            check = md5.digest();
            for (int i = 0; i < 20; i++) {
                // Pass i uses every key byte XORed with i, so pass 0 uses the key itself.
                DecryptingStream.rc4(xor(candidate, i), check, 16);
            }
            compared = 16;
        }
        // The key is stored only when the check matches; a /U shorter than the compared length
        // fails.
        if (this.user.length < compared || !Arrays.equals(Arrays.copyOf(check, compared), Arrays.copyOf(this.user, compared))) {
            return false;
        }
        this.key = candidate;
        return true;
    }

    private boolean checkOwner(String ownerPassword) throws java.security.GeneralSecurityException {
        // The owner hash also takes the first 48 bytes of /U, and its key salt unwraps /OE instead
        // of /UE.
        if (this.revision >= 5) {
            if (this.owner.length < 48 || this.user.length < 48) {
                return false;
            }
            byte[] password = utf8(ownerPassword);
            byte[] userHead = Arrays.copyOf(this.user, 48);
            byte[] hash = this.hash(password, Arrays.copyOfRange(this.owner, 32, 40), userHead);
            if (!Arrays.equals(hash, Arrays.copyOf(this.owner, 32))) {
                return false;
            }
            this.key = aes256NoIv(this.hash(password, Arrays.copyOfRange(this.owner, 40, 48), userHead), this.ownerKey);
            return true;
        }
        // the owner password decrypts /O into the user password
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The key is the MD5 of the padded owner password, rehashed 50 more times from revision 3
        // and cut to keyLength bytes.
        byte[] digest = md5.digest(padded(ownerPassword));
        if (this.revision >= 3) {
            for (int i = 0; i < 50; i++) {
                // Unlike in checkUser, each of these rounds hashes the whole 16-byte digest, not
                // just keyLength bytes.
                digest = md5.digest(digest);
            }
        }
        byte[] rc4Key = Arrays.copyOf(digest, this.keyLength);
        byte[] userPassword = Arrays.copyOf(this.owner, 32);
        if (this.revision == 2) {
            DecryptingStream.rc4(rc4Key, userPassword, 32);
        } else {
            // Running the passes from 19 down to 0 undoes, one by one, passes applied from 0 up to
            // 19, because each RC4 pass is its own inverse.
            for (int i = 19; i >= 0; i--) {
                DecryptingStream.rc4(xor(rc4Key, i), userPassword, 32);
            }
        }
        // The result is 32 bytes, like the output of padded, so checkUser takes it as a padded
        // user password and sets the key when it matches.
        return this.checkUser(userPassword);
    }

    /**
     * Returns a new array, leaving the caller's key unchanged for the next pass.
     */
    private static byte[] xor(byte[] key, int value) {
        byte[] result = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            result[i] = (byte) (key[i] ^ value);
        }
        return result;
    }

    /** The password hash of revision 5 (SHA-256) and 6 (the iterated SHA-256/384/512 hash). */
    private byte[] hash(byte[] password, byte[] salt, byte[] userKey) throws java.security.GeneralSecurityException {
        // Revision 5 stops after one SHA-256 over the password, the salt and, for owner checks,
        // the first 48 bytes of /U.
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(password);
        sha256.update(salt);
        if (userKey != null) {
            sha256.update(userKey);
        }
        byte[] k = sha256.digest();
        if (this.revision == 5) {
            return k;
        }
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        int userLength = userKey != null ? userKey.length : 0;
        for (int round = 0; ; round++) {
            // Each round repeats the password, the current hash and the /U head 64 times; the 64
            // copies make the length a multiple of 16, as AES without padding needs.
            byte[] k1 = new byte[64 * (password.length + k.length + userLength)];
            int p = 0;
            for (int i = 0; i < 64; i++) {
                System.arraycopy(password, 0, k1, p, password.length);
                p += password.length;
                System.arraycopy(k, 0, k1, p, k.length);
                p += k.length;
                if (userKey != null) {
                    System.arraycopy(userKey, 0, k1, p, userLength);
                    p += userLength;
                }
            }
            // AES-128-CBC takes the first 16 bytes of k as its key and the next 16 as its IV.
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
            byte[] e = aes.doFinal(k1);
            int sum = 0;
            for (int i = 0; i < 16; i++) {
                sum += e[i] & 0xFF;
            }
            // The sum of the first 16 encrypted bytes, mod 3, picks the next digest: a sum of 300
            // gives SHA-256, 301 SHA-384 and 302 SHA-512.
            String next = sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512";
            k = MessageDigest.getInstance(next).digest(e);
            // At least 64 rounds run; from round 63 on, the loop stops once the last encrypted
            // byte is at most round minus 31. At round 63, a last byte of 32 or less ends it. A
            // 48- or 64-byte result is cut to 32.
            if (round >= 63 && (e[e.length - 1] & 0xFF) <= round - 31) {
                return Arrays.copyOf(k, 32);
            }
        }
    }

    /**
     * Decrypts the first 32 bytes of /UE or /OE with AES-256-CBC and an all-zero IV; data shorter
     * than 32 bytes returns null without decrypting.
     */
    private static byte[] aes256NoIv(byte[] key, byte[] data) throws java.security.GeneralSecurityException {
        if (data.length < 32) {
            return null;
        }
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return aes.doFinal(data, 0, 32);
    }
}
