package com.pelveno.core;

/** The image and tile geometry of a JPEG 2000 codestream (its SIZ marker) and its tiles. */
final class FrameInfo {
    int width;
    int height;
    int xOffset;
    int yOffset;
    int tileWidth;
    int tileHeight;
    int tileXOffset;
    int tileYOffset;
    int tilesX;
    int tilesY;
    int components;
    MacroBlockRow[] tiles;

    FrameInfo(byte unused) {
    }
}
