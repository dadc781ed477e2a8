/*
 * Marker type: an Iterable that declares no methods of its own.
 */
package com.pelveno.core;

public interface AnnotationIterable extends Iterable {
}
