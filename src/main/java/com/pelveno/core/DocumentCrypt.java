/*
 * Finds and checks the file key of an encrypted document, then encrypts or decrypts object data
 * with it. The constructor reads R, P, O, U, V, CF, StmF and Length to choose the cipher mode and
 * key length. computeKey must succeed before decrypt or encrypt, because objectKey reads the key
 * it stores. Below revision 5, a password becomes a key through MD5 and RC4 and is checked against
 * U; the owner route first decrypts O back to the user password. Revisions 5 and 6 hash with SHA-2
 * and the salts kept in U and O, then unwrap the key from UE or OE with AES.
 */
package com.pelveno.core;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The standard security handler of the stamper model: RC4 40/128 bit, AES 128 and AES 256 bit
 * (revisions 2 to 6). It finds the file key from a user or owner password and encrypts or
 * decrypts the strings and streams of one object.
 */
public final class DocumentCrypt {
    /**
     * The modes are ordered so that decrypt and encrypt can test cryptoMode < AES_128 to send both
     * RC4 modes down the RC4 path.
     */
    public static final int RC4_40 = 0;
    public static final int RC4_128 = 1;
    public static final int AES_128 = 2;
    public static final int AES_256 = 3;

    /**
     * These 32 bytes are appended by pad() to a short password; keyFromUser also encrypts or
     * hashes them for the U check.
     */
    private static final byte[] PAD = {
        (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
        (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
        (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
        (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    /** One of RC4_40, RC4_128, AES_128, AES_256. */
    public int cryptoMode;
    /**
     * The revision comes from /R and defaults to 2. It chooses between the MD5/RC4 algorithms and
     * the SHA-2 ones. The permissions come from /P, default -1, and enter the user key hash as
     * four bytes.
     */
    public int revision;
    public long permissions;
    /** The file key, once a password matched. */
    public byte[] key;
    /** True when the owner password matched. */
    public boolean ownerAccess;
    public final PdfDictionary2 encryptDictionary;
    private final byte[] documentId;
    private final boolean encryptMetadata;
    private final int keyLength;
    /**
     * These are the /O and /U strings, or empty arrays when absent. Revisions 5 and 6 read a hash
     * and two salts from their first 48 bytes.
     */
    private byte[] owner;
    private byte[] user;

    public DocumentCrypt(PdfDictionary2 encrypt, byte[] documentId) {
        encryptDictionary = encrypt;
        // A missing file ID becomes an empty array, so the MD5 steps hash nothing for it.
        this.documentId = documentId == null ? new byte[0] : documentId;
        revision = encrypt.getInt("R", 2);
        permissions = encrypt.getInt("P", -1);
        owner = stringBytes(encrypt, "O");
        user = stringBytes(encrypt, "U");
        PdfObject3 metadata = encrypt.getDirect(new PdfName2("EncryptMetadata"));
        // Metadata stays encrypted unless /EncryptMetadata prints exactly as false.
        encryptMetadata = metadata == null || !"false".equals(metadata.toString());
        int version = encrypt.getInt("V", 0);
        String method = null;
        PdfDictionary2 filters = encrypt.getDictionary(new PdfName2("CF"));
        String streamFilter = encrypt.getName("StmF");
        // Only version 4 with crypt filters names a method, read from /CFM of the filter that
        // /StmF selects. Any method other than AESV2 falls through to RC4.
        if (version == 4 && filters != null && streamFilter != null) {
            PdfDictionary2 filter = filters.getDictionary(new PdfName2(streamFilter));
            method = filter == null ? null : filter.getName("CFM");
        }
        if (version >= 5) {
            cryptoMode = AES_256;
            keyLength = 32;
        } else if ("AESV2".equals(method)) {
            cryptoMode = AES_128;
            keyLength = 16;
        } else {
            // The RC4 key length is in bytes: 5 for version 1 or revision 2, otherwise /Length
            // divided by eight. So /Length 128, the default, gives 16 bytes and RC4_128, and
            // /Length 40 gives 5 bytes and RC4_40.
            keyLength = version == 1 || revision == 2 ? 5 : encrypt.getInt("Length", 128) / 8;
            cryptoMode = keyLength == 5 ? RC4_40 : RC4_128;
        }
    }

    private static byte[] stringBytes(PdfDictionary2 dictionary, String key) {
        PdfObject3 value = dictionary.getDirect(new PdfName2(key));
        return value instanceof PdfString2 ? ((PdfString2) value).bytes : new byte[0];
    }

    /**
     * Returns the file key that password opens, as user or owner password, or null. A match also
     * sets key, and ownerAccess for the owner password.
     */
    public byte[] computeKey(byte[] password) {
        if (password == null) {
            password = new byte[0];
        }
        try {
            byte[] found;
            // The owner password is tried first, so a password that opens both ways grants owner
            // access. Every call that fails the owner check resets ownerAccess to false.
            if (revision >= 5) {
                found = keyFromOwner256(password);
                ownerAccess = found != null;
                if (found == null) {
                    found = keyFromUser256(password);
                }
            } else {
                found = keyFromOwner(password);
                ownerAccess = found != null;
                if (found == null) {
                    found = keyFromUser(password);
                }
            }
            // A failed attempt leaves the key from an earlier match in place.
            if (found != null) {
                key = found;
            }
            return found;
        } catch (Exception e) {
            // Digest and cipher failures, and O or U strings too short for the 256-bit checks,
            // come out as IllegalStateException rather than as a null result.
            throw new IllegalStateException(e);
        }
    }

    private byte[] keyFromUser(byte[] password) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(pad(password));
        md5.update(owner, 0, Math.min(32, owner.length));
        // The permissions go in lowest byte first: a P of -4 gives FC FF FF FF.
        md5.update(new byte[] {(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)});
        md5.update(documentId);
        // From revision 4, unencrypted metadata adds four 0xFF bytes, so the same password yields
        // a different key when /EncryptMetadata is false.
        if (revision >= 4 && !encryptMetadata) {
            md5.update(new byte[] {-1, -1, -1, -1});
        }
        byte[] hash = md5.digest();
        // From revision 3, the first keyLength bytes are rehashed 50 times. digest() resets md5
        // each time, so each round hashes only the truncated previous result.
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                hash = md5.digest(Arrays.copyOf(hash, keyLength));
            }
        }
        byte[] candidate = Arrays.copyOf(hash, keyLength);
        byte[] check;
        // Revision 2 encrypts the padding under the candidate and compares 32 bytes of U; copyOf
        // pads a shorter U with zeros first.
        if (revision == 2) {
            check = rc4(candidate, PAD);
            return Arrays.equals(check, Arrays.copyOf(user, 32)) ? candidate : null;
        }
        // The last digest reset md5, so this hashes the padding followed by the file ID. The
        // result is encrypted under the candidate, then 19 more times under the candidate XORed
        // with 1 to 19. Only 16 bytes come out, so only the first 16 bytes of U are compared.
        md5.update(PAD);
        check = rc4(candidate, md5.digest(documentId));
        for (int i = 1; i <= 19; i++) {
            check = rc4(xor(candidate, i), check);
        }
        return Arrays.equals(check, Arrays.copyOf(user, 16)) ? candidate : null;
    }

    /**
     * The password is treated as the owner password. Its padded MD5 hash keys RC4, which decrypts
     * O into the padded user password; keyFromUser then checks that password.
     */
    private byte[] keyFromOwner(byte[] password) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] hash = md5.digest(pad(password));
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                hash = md5.digest(hash);
            }
        }
        // Unlike keyFromUser, the rounds above rehash the whole 16-byte digest and truncate to the
        // RC4 key only afterwards.
        byte[] rc4Key = Arrays.copyOf(hash, keyLength);
        byte[] userPassword = Arrays.copyOf(owner, 32);
        if (revision == 2) {
            userPassword = rc4(rc4Key, userPassword);
        } else {
            // The 20 passes run with XOR values 19 down to 0, undoing an encryption that applied 0
            // up to 19.
            for (int i = 19; i >= 0; i--) {
                userPassword = rc4(xor(rc4Key, i), userPassword);
            }
        }
        // The recovered 32 bytes already have padded length, so pad() inside keyFromUser leaves
        // them unchanged.
        return keyFromUser(userPassword);
    }

    private byte[] keyFromUser256(byte[] password) throws Exception {
        // Passwords longer than 127 bytes are cut to 127 before hashing.
        password = Arrays.copyOf(password, Math.min(127, password.length));
        byte[] userKey = stringBytes(encryptDictionary, "UE");
        // U holds a 32-byte hash, an 8-byte validation salt at bytes 32 to 39 and an 8-byte key
        // salt at 40 to 47. The password matches when its hash with the validation salt equals
        // that first hash.
        if (!Arrays.equals(hash256(password, Arrays.copyOfRange(user, 32, 40), new byte[0]), Arrays.copyOf(user, 32))) {
            return null;
        }
        // The hash with the key salt is the AES key that unwraps /UE into the file key.
        return aesNoPad(hash256(password, Arrays.copyOfRange(user, 40, 48), new byte[0]), userKey);
    }

    private byte[] keyFromOwner256(byte[] password) throws Exception {
        password = Arrays.copyOf(password, Math.min(127, password.length));
        // O has the same layout as U. Its hashes also take in the first 48 bytes of U.
        byte[] userData = Arrays.copyOf(user, 48);
        byte[] ownerKey = stringBytes(encryptDictionary, "OE");
        if (!Arrays.equals(hash256(password, Arrays.copyOfRange(owner, 32, 40), userData), Arrays.copyOf(owner, 32))) {
            return null;
        }
        // The owner key unwraps /OE, which gives the same file key as the user route.
        return aesNoPad(hash256(password, Arrays.copyOfRange(owner, 40, 48), userData), ownerKey);
    }

    /**
     * This is CBC with a zero IV and no padding. The data must be a whole number of 16-byte
     * blocks, or doFinal throws.
     */
    private static byte[] aesNoPad(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    /** The password hash of revision 5 (SHA-256) and 6 (the iterated hash). */
    private byte[] hash256(byte[] password, byte[] salt, byte[] userData) throws Exception {
        // Revision 5 stops after this single SHA-256 of password, salt and user data.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(concat(password, salt, userData));
        if (revision == 5) {
            return hash;
        }
        byte[] last = null;
        // At least 64 rounds run, and last is first read at round 64, after it has been set. From
        // then on the loop continues while the last byte of the latest AES output exceeds round
        // minus 32. For example, after the 64th round it stops when that byte is 32 or less.
        for (int round = 0; round < 64 || (last[last.length - 1] & 0xff) > round - 32; round++) {
            byte[] block = concat(password, hash, userData);
            // Sixty-four copies of the block make the input a multiple of 16 bytes for any
            // password length, as NoPadding requires.
            byte[] repeated = new byte[block.length * 64];
            for (int i = 0; i < 64; i++) {
                System.arraycopy(block, 0, repeated, i * block.length, block.length);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // The first 16 bytes of the hash key AES-128 and the next 16 form the IV. Bytes beyond
            // 32 of a SHA-384 or SHA-512 hash are not used here.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
            last = cipher.doFinal(repeated);
            int sum = 0;
            for (int i = 0; i < 16; i++) {
                sum += last[i] & 0xff;
            }
            // The first 16 output bytes, summed mod 3, pick the next digest: a sum of 100 gives 1,
            // which selects SHA-384.
            String[] names = {"SHA-256", "SHA-384", "SHA-512"};
            hash = MessageDigest.getInstance(names[sum % 3]).digest(last);
        }
        // A longer SHA-384 or SHA-512 result is cut to the 32 bytes the checks compare.
        return Arrays.copyOf(hash, 32);
    }

    private static byte[] concat(byte[] a, byte[] b, byte[] c) {
        byte[] result = Arrays.copyOf(a, a.length + b.length + c.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        System.arraycopy(c, 0, result, a.length + b.length, c.length);
        return result;
    }

    /**
     * The password always comes out as 32 bytes. A 5-byte password keeps its bytes followed by the
     * first 27 PAD bytes, an empty one becomes PAD, and bytes past 32 are dropped.
     */
    private static byte[] pad(byte[] password) {
        byte[] padded = new byte[32];
        int length = Math.min(32, password.length);
        System.arraycopy(password, 0, padded, 0, length);
        System.arraycopy(PAD, 0, padded, length, 32 - length);
        return padded;
    }

    /**
     * Every key byte is XORed with value; a value of 0 yields a plain copy.
     */
    private static byte[] xor(byte[] key, int value) {
        byte[] result = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            result[i] = (byte) (key[i] ^ value);
        }
        return result;
    }

    /**
     * This is plain RC4, which is its own inverse, so encrypt and decrypt share it.
     */
    static byte[] rc4(byte[] key, byte[] data) {
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
        }
        byte[] out = new byte[data.length];
        // The state is rebuilt on every call, so each call starts the keystream from its
        // beginning.
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
            out[k] = (byte) (data[k] ^ state[(state[i] + state[j]) & 0xff]);
        }
        return out;
    }

    /**
     * In AES-256 the per-object key is the file key itself. Otherwise it is the MD5 of the file
     * key, three low bytes of the object number and two of the generation. AES-128 adds a fixed
     * four-byte marker.
     */
    private byte[] objectKey(int number, int generation) throws Exception {
        if (cryptoMode == AES_256) {
            return key;
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(key);
        md5.update(new byte[] {(byte) number, (byte) (number >> 8), (byte) (number >> 16), (byte) generation, (byte) (generation >> 8)});
        if (cryptoMode == AES_128) {
            md5.update(new byte[] {'s', 'A', 'l', 'T'});
        }
        // The object key is the file key length plus 5, capped at 16: a 5-byte key gives 10 bytes
        // and a 16-byte key gives 16.
        return Arrays.copyOf(md5.digest(), Math.min(key.length + 5, 16));
    }

    public byte[] decrypt(int number, int generation, byte[] data) {
        try {
            byte[] objectKey = objectKey(number, generation);
            if (cryptoMode < AES_128) {
                return rc4(objectKey, data);
            }
            // AES data is a 16-byte IV followed by at least one cipher block. Shorter or
            // misaligned data decrypts to an empty array instead of throwing.
            if (data.length < 32 || data.length % 16 != 0) {
                return new byte[0];
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A wrong key or bad padding makes doFinal throw, which is rethrown as
            // IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(int number, int generation, byte[] data) {
        try {
            byte[] objectKey = objectKey(number, generation);
            if (cryptoMode < AES_128) {
                return rc4(objectKey, data);
            }
            // A fresh random IV on each call means the same data encrypts differently every time.
            // The IV is placed in front, where decrypt reads it.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // The output is 16 bytes plus the padded body: 20 bytes of data pad to 32, giving 48.
            byte[] result = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, result, 16, body.length);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True for the streams that stay unencrypted: cross-reference streams and, when so set, metadata. */
    public boolean skips(PdfDictionary2 stream) {
        // && binds tighter than ||, so XRef streams are always skipped and Metadata streams only
        // when /EncryptMetadata is false. A stream without /Type is never skipped.
        String type = stream.getName("Type");
        return "XRef".equals(type) || !encryptMetadata && "Metadata".equals(type);
    }
}
