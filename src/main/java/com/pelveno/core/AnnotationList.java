/*
 * Builds AnnotationEntry objects from an annotation array, then lets callers walk a field tree
 * with collect to bind each leaf field to the entry whose indirect reference matches. The
 * constructor has to fill the list before collect runs, because collect only searches entries
 * already built. Items stored inline rather than by reference get a placeholder reference of (-1,
 * -1).
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;
import java.util.Vector;

public final class AnnotationList {
   public Vector annotations;

   AnnotationList(PdfReader reader, Object annots) {
      this.annotations = new Vector();
      // Anything other than an array leaves the list empty.
      if(annots instanceof PdfArray) {
         for(int i = 0; i < ((PdfArray)annots).elements.size(); ++i) {
            Object item = ((PdfArray)annots).getRaw(i);
            IndirectRef2 ref;
            // The raw reference is kept before resolving so that collect can later match the entry
            // against field references.
            if(item instanceof IndirectRef2) {
               Object raw = item;
               item = ((PdfArray)annots).getResolved(i);
               ref = (IndirectRef2)raw;
            } else {
               ref = new IndirectRef2(-1, -1);
            }

              if(item instanceof PdfDictionary) {
                  try {
                      AnnotationEntry entry = new AnnotationEntry
                          (reader, (PdfDictionary) item, ref);
                      this.annotations.add(entry);
                  } catch (AppException e) {
                      // An entry that fails to build is reported and skipped, so one bad
                      // annotation does not stop the rest from loading.
                      ErrorLog.report(-1, e.getMessage());
                  }
              }
         }
      }

   }

   /**
    * Recurses through /Kids; at a leaf it binds the first entry whose reference matches ref, and
    * does nothing if no entry matches.
    */
   final void collect(PdfDictionary field, IndirectRef2 ref, PdfDictionary parent, PdfDictionary form) {
      Object kids = field.getResolved("/Kids");
      if(!(kids instanceof PdfArray)) {
         AnnotationEntry match = null;

         for(int i = 0; i < this.annotations.size(); ++i) {
            AnnotationEntry entry = (AnnotationEntry)this.annotations.get(i);
            if(entry.ref.matches(ref)) {
               match = entry;
               break;
            }
         }

         if(match != null) {
            Object parentRef = field.get("/Parent");
            // A leaf with no /Parent of its own, reached through a parent dictionary, is bound
            // with that parent as its field; otherwise the leaf serves as its own field.
            if(parent != null && parentRef == null) {
               match.bindField(parent, field, form);
            } else {
               match.bindField(field, field, form);
            }
         }
      } else {
         for(int i = 0; i < ((PdfArray)kids).elements.size(); ++i) {
            Object kid = ((PdfArray)kids).getRaw(i);
            IndirectRef2 kidRef;
            if(kid instanceof IndirectRef2) {
               Object raw = kid;
               kid = ((PdfArray)kids).getResolved(i);
               kidRef = (IndirectRef2)raw;
            } else {
               kidRef = new IndirectRef2(-1, -1);
            }

            if(kid instanceof PdfDictionary) {
               // The current field becomes the parent passed down to its kids.
               this.collect((PdfDictionary)kid, kidRef, field, form);
            }
         }
      }

   }

   public AnnotationList() {
   }

   public final AnnotationEntry get(int index) {
      return (AnnotationEntry)this.annotations.elementAt(index);
   }
}
