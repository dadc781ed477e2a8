/*
 * Shares one Session, made when the class loads, among all callers.
 */
package com.samsung.analytics.sdk.core.internal.session;

public final class SessionProvider {
    private static final Session session = new Session();

    public static Session getSession() {
        return session;
    }
}
