package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (called by google-api-client-android's
 * GoogleAccountCredential). No sign-in service is reached: an account that the device's
 * AccountManager holds gets a local token, kept until it is cleared.
 */
public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        boolean known = false;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            known |= account.name.equals(accountName);
        }
        if (!known) {
            throw new GoogleAuthException("Unknown account: " + accountName);
        }
        String key = accountName + " " + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = "local-" + UUID.randomUUID();
            tokens.put(key, token);
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
