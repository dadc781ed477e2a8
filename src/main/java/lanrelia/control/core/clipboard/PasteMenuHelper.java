package lanrelia.control.core.clipboard;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Anchors the long-press "Paste" menu of the note canvas at the touch point.
 */
public final class PasteMenuHelper {
    /**
     * The last touch point the menu was prepared for, in view coordinates.
     */
    public PointF touchPoint;

    /**
     * The menu is offered only while the object clipboard holds something to paste.
     */
    public boolean isEnabled() {
        return ClipboardStore.isPasteReady();
    }

    /**
     * A single empty rect at the touch point; the menu opens there.
     */
    public ArrayList<Rect> getAnchorRects(int x, int y) {
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(new Rect(x, y, x, y));
        return rects;
    }
}
