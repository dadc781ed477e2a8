/*
 * Takes a finished image-creation result, hands its page index and bitmap to
 * PdfHelper.applyPdfImage with the value 6, then clears the arguments; a null result is ignored.
 */
package lanrelia.control.core.note;

import lanrelia.control.core.note.action.ImageCreateArgs;
import lanrelia.control.core.note.action.TaskCallback;

final class ExportTaskCallback extends TaskCallback {
    final PdfHelper owner;

    ExportTaskCallback(PdfHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        ImageCreateArgs args = (ImageCreateArgs) result;
        if (args != null) {
            PdfHelper.applyPdfImage(owner, args.pageIndex, args.bitmap, 6);
            args.clear();
        }
    }
}
