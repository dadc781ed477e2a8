/*
 * Holds a saved stream position and count, both starting at zero.
 */
package com.pelveno.core;

final class StreamMark {
    int savedPosition = 0;
    int savedCount = 0;

    StreamMark() {
    }
}
