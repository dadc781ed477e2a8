package com.pelveno.core;

import com.b.a.a.geometry.XYRect;

/** A colour space, as the renderer uses it for a transparency group's backdrop. */
public class ClipMarker {
    /** The device area that the backdrop colour covers; null when it covers nothing. */
    XYRect mapColor(ColorUtil backdrop) {
        return null;
    }
}
