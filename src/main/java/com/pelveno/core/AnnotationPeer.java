package com.pelveno.core;

import com.b.a.a.geometry.XYRect;

import java.util.Vector;

/**
 * The part of a markup annotation that makes its appearance: the content of its appearance
 * stream and the shapes that show it on the page.
 */
class AnnotationPeer {
    final MarkupAnnotation annotation;

    AnnotationPeer(MarkupAnnotation annotation) {
        this.annotation = annotation;
    }

    /** The appearance stream's content. */
    byte[] getBytes() {
        return new byte[0];
    }

    /** Shapes for the page's display list, inside bounds. */
    Vector createShapes(XYRect bounds, int rotation, boolean navigation) {
        return new Vector();
    }
}
