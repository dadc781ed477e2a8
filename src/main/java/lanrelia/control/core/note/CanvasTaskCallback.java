/*
 * Takes a finished stamp render result, hands its page index and bitmap to PdfHelper.applyPdfImage
 * with the value 5, then clears the arguments; a null result is ignored.
 */
package lanrelia.control.core.note;

import lanrelia.control.core.note.action.StampRenderParams;
import lanrelia.control.core.note.action.TaskCallback;

final class CanvasTaskCallback extends TaskCallback {
    final PdfHelper owner;

    CanvasTaskCallback(PdfHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        StampRenderParams args = (StampRenderParams) result;
        if (args != null) {
            PdfHelper.applyPdfImage(owner, args.pageIndex, args.bitmap, 5);
            args.clear();
        }
    }
}
