package lanrelia.control.ui.insert.image.size;

import android.graphics.RectF;

/**
 * The position and size the property dialog works on, and the page it lies on.
 */
interface PdfItem {
    float getWidth();

    float getHeight();

    void setSize(float width, float height);

    int getPageWidthPx();

    int getPageHeightPx();

    RectF getPageRect();

    RectF getCropRect();
}
