package com.pelveno.core;

/**
 * The appearance part of shape markups (square, circle, polygon, line).
 */
final class MarkupPeer extends AnnotationPeer {
    MarkupPeer(MarkupAnnotation annotation) {
        super(annotation);
    }
}
