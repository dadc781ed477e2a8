package com.pelveno.core;

/** One component of a JPEG 2000 tile: bounds, coding and quantisation parameters, samples. */
final class Plane {
    int x0;
    int y0;
    int x1;
    int y1;
    int width;
    int stepX;
    int stepY;
    int precision;
    boolean signed;
    int codingStyle;
    int flags2;
    int levels;
    int shiftX;
    int shiftY;
    int strideX;
    int strideY;
    int transform;
    int quantStyle;
    int quantCount;
    int[] quantValues;
    int blocksX;
    int blocksY;
    int[] samples;
    int[] lineBuffer;
    TileInfo[] resolutions;

    Plane(byte unused) {
    }
}
