/*
 * Connects PdfHelper to the sliced renderer. A slice request counts as cancelled once the owner
 * reports that its zoom or offset for that page has changed. A slice is drawn by
 * PdfLibWrapper.drawOnBitmap into the given bitmap, with both the requested and the owner's
 * current page index.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import lanrelia.control.core.note.action.SlicedPdfImageRenderer;
import lanrelia.control.core.note.cache.BaseAction;

final class PdfRenderCallback implements SlicedPdfImageRenderer {
    final PdfHelper owner;

    PdfRenderCallback(PdfHelper owner) {
        this.owner = owner;
    }

    @Override // lanrelia.control.core.note.action.SlicedPdfImageRenderer
    public final boolean isCancelled(int pageIndex, float zoomRatio, float offsetX, float offsetY) {
        // The arguments are reordered, because isZoomChanged takes the offsets before the zoom
        // ratio.
        return this.owner.isZoomChanged(pageIndex, offsetX, offsetY, zoomRatio);
    }

    @Override // lanrelia.control.core.note.action.SlicedPdfImageRenderer
    public final boolean renderSlice(Bitmap bitmap, int pageIndex, Rect sliceRect, float zoomRatio, Point pageSize, BaseAction action) {
        return this.owner.pdfLib.drawOnBitmap(bitmap, pageIndex, owner.pageIndex, null, zoomRatio, pageSize, action);
    }
}
