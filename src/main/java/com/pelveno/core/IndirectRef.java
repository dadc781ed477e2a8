/*
 * Resolves to the reader's reference whose number is the xref table's count plus the writer's
 * count of entries at or above its threshold.
 */
package com.pelveno.core;

public final class IndirectRef implements ObjectSource {
   private PdfWriter2 ref;
   private PdfReader document;

   @Override
   public final IndirectRef2 resolve() {
      int number = this.document.getXrefTable().count + this.ref.xrefEntries.countAtOrAbove;
      return this.document.getRef(number);
   }

   private IndirectRef() {
   }

   IndirectRef(PdfWriter2 writer, PdfReader reader) {
      this.ref = writer;
      this.document = reader;
   }
}
