/*
 * Stateless class; only its byte-taking constructor is reachable outside it.
 */
package com.pelveno.core;

final class Marker {

    private Marker() {
        super();
    }

    Marker(byte b) {
        this();
    }
}
