package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GoogleAuthException (thrown type of GoogleAuthUtil).
 */
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
