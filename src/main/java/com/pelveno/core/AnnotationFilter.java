/*
 * Accepts an annotation only when its state is present and hidden and the annotation is not
 * read-only; a null state is rejected.
 */
package com.pelveno.core;

public final class AnnotationFilter implements AnnotationCondition {
   @Override
   public final boolean accept(Annotation annotation) {
      boolean hidden = annotation.state != null && annotation.state.hidden;
      return hidden && !annotation.isReadOnly();
   }

   AnnotationFilter() {
   }
}
