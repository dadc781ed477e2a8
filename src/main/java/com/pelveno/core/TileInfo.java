/*
 * Tile bounds, three-element band bound arrays, precinct dimensions and an array of TreeHolder.
 */
package com.pelveno.core;

final class TileInfo {

    int x0, y0, x1, y1;
    int[] bandX0, bandY0, bandX1, bandY1;
    int precinctWidth, precinctHeight;
    TreeHolder[] precincts;

    TileInfo() {
        super();
        this.bandX0 = new int[3];
        this.bandY0 = new int[3];
        this.bandX1 = new int[3];
        this.bandY1 = new int[3];
    }
}
