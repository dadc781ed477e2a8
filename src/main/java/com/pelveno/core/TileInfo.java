package com.pelveno.core;

final class TileInfo {

    int x, y, width, height;
    int[] starts, lengths, codes, values;
    int flags, count;
    TreeHolder[] tableHolders;

    TileInfo() {
        super();
        this.starts = new int[3];
        this.lengths = new int[3];
        this.codes = new int[3];
        this.values = new int[3];
    }
}
