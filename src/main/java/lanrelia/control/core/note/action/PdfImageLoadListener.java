/*
 * Told, for each page, whether decoding its image file produced a bitmap.
 */
package lanrelia.control.core.note.action;

public interface PdfImageLoadListener {
    void onPageLoaded(int pageIndex, boolean stamped);
}
