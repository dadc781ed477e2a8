/*
 * Completion callback for a page-image save task. It sets that page's flag in pdfLib, then clears
 * the args; a null result is ignored.
 */
package lanrelia.control.core.note;

import lanrelia.control.core.note.action.SaveImageArgs;
import lanrelia.control.core.note.action.TaskCallback;

final class PageLoadCallback extends TaskCallback {
   final PdfHelper owner;

   PageLoadCallback(PdfHelper owner) {
      this.owner = owner;
   }

   @Override
   public final void onResult(Object result) {
      SaveImageArgs args = (SaveImageArgs)result;
      if (args != null && this.owner.pdfLib != null) {
         this.owner.pdfLib.setPageFlag(args.pageIndex, true);
      }

      if (args != null) {
         args.clear();
      }

   }
}
