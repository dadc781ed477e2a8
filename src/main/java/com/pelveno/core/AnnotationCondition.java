package com.pelveno.core;

/**
 * Chooses form widgets, for FormHandler.getFields.
 */
interface AnnotationCondition {
    boolean accept(Annotation annotation);
}
