package com.pelveno.core;

/** One JPEG 2000 tile: its bounds, coding parameters, progression state and components. */
final class MacroBlockRow {
    int x0;
    int y0;
    int x1;
    int y1;
    boolean present;
    int mode;
    int layers;
    int colorTransform;
    int maxLevels;
    int pass;
    int componentIndex;
    int levelIndex;
    int precinctIndex;
    Plane[] planes;

    MacroBlockRow(byte unused) {
    }
}
