/*
 * A device-space corner, with colour components scaled to 0–1 for shading.
 */
package com.pelveno.core;

public final class Vertex {
    float blue;
    float green;
    float red;
    float x;
    float y;

    Vertex() {
    }
}
