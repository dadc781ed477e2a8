package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not available off a Google device): only
 * the status code the app compares with.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
