/*
 * Exposes the dialog's stored size and its note's page dimensions through SizeSource; the dialog
 * hands this object to the arrange editor it builds.
 */
package lanrelia.control.ui.insert.image.size;

import android.graphics.Rect;
import android.graphics.RectF;

import lanrelia.control.core.clipboard.ObjectUtil;

final class DialogPositionProvider implements SizeSource {

    final InsertObjectPropertyDialog dialog;

    DialogPositionProvider(InsertObjectPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final float getWidth() {
        return dialog.posX;
    }

    @Override
    public final float getHeight() {
        return dialog.posY;
    }

    /**
     * Width goes into posX and height into posY, the same fields getWidth and getHeight read, so
     * setSize(120, 80) makes them return 120 and 80.
     */
    @Override
    public final void setSize(float width, float height) {
        dialog.posX = width;
        dialog.posY = height;
    }

    /**
     * The page size is read from the note on every call rather than cached.
     */
    @Override
    public final int getPageWidthPx() {
        return dialog.note.getPageWidth();
    }

    @Override
    public final int getPageHeightPx() {
        return dialog.note.getPageHeight();
    }

    @Override
    public final RectF getPageRect() {
        if (dialog.controller != null) {
            ObjectUtil.findObjectBase(dialog.controller.note, 0);
        }
        return null;
    }

    @Override
    public final RectF getCropRect() {
        return new RectF((Rect) null);
    }
}
