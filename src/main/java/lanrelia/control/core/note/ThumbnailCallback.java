/*
 * On each page load, clears that page's mark in PdfHelper's image cache, whatever isMarked is;
 * does nothing when the cache is null.
 */
package lanrelia.control.core.note;

import lanrelia.control.core.note.action.PdfImageLoadListener;

final class ThumbnailCallback implements PdfImageLoadListener {
    final PdfHelper owner;

    ThumbnailCallback(PdfHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageLoaded(int pageIndex, boolean isMarked) {
        if (owner.pdfImageCache != null) {
            owner.pdfImageCache.setMarked(pageIndex, false);
        }
    }
}
