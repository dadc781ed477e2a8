package com.pelveno.core;

import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

/** One item of a page's display list, drawn onto a PageCanvas. */
public abstract class PageObject {
    public XYRect bounds;
    int flags;
    float alpha = 1.0f;
    float blend = 1.0f;
    int layer;
    int objectNumber;

    public abstract void draw(PageCanvas canvas);

    public void release() {
    }

    final void setLayer(int layer) {
        this.layer = layer;
    }

    final void setObjectNumber(int number) {
        this.objectNumber = number;
    }

    /** The memory the item takes, roughly. */
    public int getCost() {
        return 64;
    }

    final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    final void setBlend(float blend) {
        this.blend = blend;
    }

    final void addFlag(char flag) {
        this.flags |= flag;
    }

    /** 0 unless the item is a soft mask. */
    public final int getMaskType() {
        return (this.flags & 0x400) != 0 ? 1 : 0;
    }

    public final boolean isHidden() {
        return (this.flags & 0x800) != 0;
    }

    /** bounds in pixels on canvas. */
    static android.graphics.RectF toDeviceRect(XYRect bounds, PageCanvas canvas) {
        android.graphics.RectF rect = bounds.toRectF();
        canvas.deviceMatrix().mapRect(rect);
        return rect;
    }
}
