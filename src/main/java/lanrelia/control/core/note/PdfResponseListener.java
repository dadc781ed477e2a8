/*
 * Sets pdfLib's page flag from a response of exactly two arguments, a page index and a
 * thumbnail-created flag; any other count is only logged.
 */
package lanrelia.control.core.note;

import lanrelia.a.log.Logger;
import lanrelia.control.core.util.ActionListener;

final class PdfResponseListener implements ActionListener {
   final PdfHelper owner;

   PdfResponseListener(PdfHelper owner) {
      this.owner = owner;
   }

   @Override
   public final void invoke(Object... params) {
      Logger.logInfoDev("PdfHelper", "onResponse - SameThread param length: " + params.length);
      if(params.length == 2) {
         // params[0] must be an Integer and params[1] a Boolean, or the casts throw.
         int pageIndex = (int) params[0];
         boolean isThumbnailCreated = (boolean) params[1];
         Logger.logDebug("PdfHelper", "onResponse - SameThread pageIndex[%d], isThumbnailCreated[%s]", pageIndex, isThumbnailCreated);
         this.owner.pdfLib.setPageFlag(pageIndex, isThumbnailCreated);
      }
   }
}
