/*
 * One cache slot: a page's bitmap, its width and height (used to test reuse), and lastAccess, the
 * cache counter value at its last use.
 */
package lanrelia.control.core.note.cache;

import android.graphics.Bitmap;

public final class BitmapEntry {
    int pageIndex;
    Bitmap bitmap;
    boolean marked;
    public long lastAccess;
    int width, height;

    BitmapEntry(int pageIndex, Bitmap bitmap, boolean marked, int width, int height, long lastAccess) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.marked = true;
        this.lastAccess = lastAccess;
        this.width = width;
        this.height = height;
    }
}
