package lanrelia.control.core.note.action;

import android.graphics.Bitmap;

/**
 * A page image to load from a file into an optional reusable bitmap.
 */
public final class StampRenderParams implements TaskResult {
    public int pageIndex;

    public String path;

    public Bitmap bitmap;

    public StampRenderParams(int pageIndex, String path, Bitmap bitmap) {
        this.pageIndex = pageIndex;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public final void clear() {
        this.path = null;
        this.bitmap = null;
    }
}
