/*
 * Handles a page image response on the main thread. It records in the owner's pdfLib which images
 * came back for a page, then passes the bitmaps on to the next listener or recycles them.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;

import lanrelia.a.log.Logger;
import lanrelia.control.core.util.ActionListener;

final class PageImageResponseCallback implements ActionListener {
    final PdfHelper owner;

    PageImageResponseCallback(PdfHelper owner) {
        this.owner = owner;
    }

    @Override // lanrelia.control.core.util.ActionListener
    public final void invoke(Object... result) {
        int pageIndex = -1;
        Bitmap[] imageList = null;
        ActionListener nextResponse = null;
        Logger.logInfoDev("PdfHelper", "onResponse - MainThread param length: "+result.length);
        // The expected shape is {Bitmap[] images, Object[]{Integer pageIndex, ActionListener
        // next}}. Any other length leaves pageIndex at -1 and imageList null, so nothing is
        // recorded, forwarded or recycled.
        if (result.length == 2) {
            imageList = (Bitmap[]) result[0];
            Object[] object = (Object[]) result[1];
            if (object.length == 2) {
                pageIndex = (Integer) object[0];
                nextResponse = (ActionListener) object[1];
            }
            if (pageIndex >= 0) {
                if (imageList[0] != null) {
                    owner.pdfLib.setPageFlag(pageIndex, true);
                }
                if (imageList.length == 2 && imageList[1] != null) {
                    owner.pdfLib.setPageState(pageIndex, true);
                }
            }
        }
        Logger.logInfoDev("PdfHelper", "onResponse - MainThread pageIndex[%d], nextResponse[%s] pageImage[%s]", Integer.valueOf(pageIndex), nextResponse, imageList);
        // A next listener takes over the bitmaps and is responsible for them. Without one, they
        // are recycled here so they are not leaked.
        if (nextResponse != null) {
            nextResponse.invoke((Object[]) imageList);
        } else if (imageList != null) {
            for (Bitmap bitmap : imageList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
