package com.pelveno.core;

import java.util.Vector;

/** A transparency group being collected by the renderer. */
final class LayerState {
    Vector ops;
    Vector savedOps;
    boolean active;
    LayerState parent;
    ClipMarker clip;
    GroupOp group;
}
