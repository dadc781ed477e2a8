/*
 * Applies one rendered slice of a PDF page on the main thread. The slice is drawn and the canvas
 * refreshed only if the owner's zoom and offset still match the request. Afterwards the slice
 * bitmap is recycled and the arguments cleared.
 */
package lanrelia.control.core.note;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.core.note.action.SlicedImageArgs;
import lanrelia.control.core.note.action.TaskCallback;

final class SlicedImageTaskCallback extends TaskCallback {
    final PdfHelper owner;

    SlicedImageTaskCallback(PdfHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        SlicedImageArgs args = (SlicedImageArgs) result;
        int startTimer = Logger.startTimer(-1);
        // The log takes the row from the upper 16 bits of sliceIndex and the column from its low 8
        // bits, so 0x00020003 logs row 2, col 3.
        Logger.logInfo("PdfHelper", "updateSlicedImage row[%d] col[%d] - starts", args.sliceIndex >> 16, args.sliceIndex & 255);
        if (args.bitmap != null && !this.owner.isZoomChanged(args.pageIndex, args.offset.x, args.offset.y, args.scale)) {
            Logger.logDebug("PdfHelper", "onResponseOnMainThread -> drawFixedBackgroundImage");
            PdfHelper.drawSlicedPdfImage(this.owner, args.bitmap, args.clipRect);
            this.owner.setNavigationEnabled(false);
            this.owner.updateCanvas();
        }
        Logger.logElapsedTime(startTimer, "PdfHelper", "updateSlicedImage - ends", new Object[0]);
        if (args.bitmap != null && !args.bitmap.isRecycled()) {
            args.bitmap.recycle();
        }
        args.clear();
        // In desktop mode the owner is told its zoom changed after every slice, drawn or not.
        if (Common.isDesktopModeEnabled(this.owner.appContext)) {
            Logger.logInfo("PdfHelper", "mSlicedPdfImageTaskCallback finished mDexBtnZoomChanged set true");
            this.owner.setDexZoomChanged(true);
        }
    }
}
