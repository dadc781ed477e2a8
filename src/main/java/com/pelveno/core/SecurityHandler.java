package com.pelveno.core;

/**
 * Opens an encrypted document: checks the credentials and hands the reader the key, what is
 * encrypted, the cipher mode and the permission bits.
 */
abstract class SecurityHandler {
    /** True when nothing in the document needs decrypting. */
    abstract boolean isReady();

    abstract Object prepareCredentials(String userPassword, String ownerPassword);

    /** Null credentials try the empty user password. */
    abstract boolean authenticate(Object credentials);

    abstract byte[] getKey();

    /** Whether strings are encrypted. */
    abstract boolean getStringFilter();

    /** Whether streams are encrypted. */
    abstract boolean getStreamFilter();

    /** A DecryptingStream mode. */
    abstract int getEncryptionMode();

    /** The /P bits, or -1 (everything allowed) when the owner password was given. */
    abstract int getPermissions();
}
