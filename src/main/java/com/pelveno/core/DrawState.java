package com.pelveno.core;

import android.graphics.Path;

import com.b.a.a.geometry.XYRect;

import java.util.Vector;

/** The renderer's clip and transparency state, saved and restored with q and Q. */
final class DrawState {
    int flags;
    XYRect clipRect;
    Path[] clipPaths;
    Vector layerOps;
    ColorUtil backdrop;
    boolean knockout;
    FormXObject formXObject;
    boolean ignoreClip;
    DrawState parent;

    /** Adds a clip path (mode 1 nonzero, 5 even-odd, 2 a text clip). */
    final void addPath(Path path, short mode) {
        path.setFillType(mode == 5 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        Path[] paths = new Path[this.clipPaths == null ? 1 : this.clipPaths.length + 1];
        if (this.clipPaths != null) {
            System.arraycopy(this.clipPaths, 0, paths, 0, this.clipPaths.length);
        }
        paths[paths.length - 1] = path;
        this.clipPaths = paths;
    }
}
