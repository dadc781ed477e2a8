package com.pelveno.core;

/** What the engine keeps between documents, dropped when a new session starts. */
public final class SessionCache {
    private static final java.util.Hashtable entries = new java.util.Hashtable();

    public static void reset() {
        entries.clear();
    }
}
