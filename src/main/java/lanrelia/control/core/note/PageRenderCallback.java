/*
 * Hooks that PdfHelper's queue calls to draw a PDF page into a bitmap and to queue a copy for
 * saving. They also cancel work for pages that are no longer adjacent or marked in the image
 * cache.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;
import android.graphics.Point;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.ImageUtils;
import lanrelia.control.core.note.cache.BaseAction;
import lanrelia.control.core.note.cache.PdfLibWrapper;
import lanrelia.control.core.note.action.PdfImageRenderer;

final class PageRenderCallback implements PdfImageRenderer {
    final PdfHelper owner;

    PageRenderCallback(PdfHelper owner) {
        this.owner = owner;
    }

    @Override
    public final Bitmap renderPage(int pageIndex, Bitmap preCreatedEmptyImage, BaseAction action) {
        Bitmap renderedImage = null;
        if (this.owner.pdfLib != null) {
            PdfLibWrapper pdfLib = this.owner.pdfLib;
            int pagePosFromNav = this.owner.pageIndex;
            Point pageSize = new Point();
            // If the page rect cannot be read, nothing is drawn and null is returned.
            if (pdfLib.getPdfPageDocRect(pageIndex, pageSize)) {
                Point originalSize = new Point();
                pdfLib.getPdfOriginalPageRect(pageIndex, originalSize);
                Bitmap imageToUse = null;
                // A bitmap is allocated only when the caller gave none; a recycled one is refused
                // with null.
                if (preCreatedEmptyImage == null) {
                    renderedImage = Bitmap.createBitmap(pageSize.x, pageSize.y, PdfBaseHelper.bitmapConfig);
                    imageToUse = renderedImage;
                } else if (preCreatedEmptyImage.isRecycled()) {
                    Logger.logError("PdfLibWrapper", "createPdfBitmap pageIndex[%d], wrong parameter - preCreatedEmptyImage[%s] isAvaiableFreeHeapSize recycled", pageIndex, preCreatedEmptyImage);
                    return null;
                } else {
                    imageToUse = preCreatedEmptyImage;
                }
                // The scale is render width over original width, e.g. 1200 / 600 = 2.0. If drawing
                // fails, only a bitmap allocated here is recycled, and null is returned either
                // way.
                if (!pdfLib.drawOnBitmap(imageToUse, pageIndex, pagePosFromNav, null, (float) (((double) pageSize.x) / ((double) originalSize.x)), null, action)) {
                    if (preCreatedEmptyImage == null) {
                        ImageUtils.recycleBitmap(imageToUse);
                    }
                    imageToUse = null;
                }
                renderedImage = imageToUse;
            }
        }
        return renderedImage;
    }

    @Override
    public final void saveBitmap(int pageIndex, Bitmap bitmap, String text) {
        // Pages already flagged in pdfLib are not saved again.
        if (this.owner.pdfLib != null && this.owner.renderQueue != null && !this.owner.pdfLib.isPageFlagged(pageIndex)) {
            // The queued task saves an immutable ARGB_8888 copy, not the caller's bitmap.
            Bitmap mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            this.owner.renderQueue.submitTask(1, PdfHelper.createSaveImageTask(this.owner, pageIndex, mBitmap, text), false);
        }

    }

    @Override
    public final boolean isCancelled(int currentIndex) {
        // Cancels when the cache is gone, the index is not adjacent to the current page, or its
        // mark has been cleared.
        return owner.pdfImageCache == null || !PdfHelper.isAdjacentPage(owner, currentIndex) || !owner.pdfImageCache.getMarked(currentIndex);
    }

    @Override
    public final void setPageLoaded(int index, boolean isMarked) {
        // Clears the mark whatever isMarked is.
        if (owner.pdfImageCache != null) {
            owner.pdfImageCache.setMarked(index, false);
        }
    }
}
