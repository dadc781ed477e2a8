/*
 * Collects xref entries through addEntry and counts how many have a number at or above the
 * threshold fixed at construction.
 */
package com.pelveno.core;

import java.util.Vector;

final class CountingVector extends Vector {
   int countAtOrAbove;
   private int threshold;

   CountingVector(int threshold) {
      this.threshold = threshold;
   }

   public final void addEntry(XrefEntry entry) {
      super.addElement(entry);
      if(entry.number >= this.threshold) {
         ++this.countAtOrAbove;
      }
   }
}
