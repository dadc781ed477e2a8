package com.pelveno.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

import java.util.Vector;

/** An offscreen page bitmap that a page's display list is drawn into. */
public final class RenderContext {
    public PageCanvas target;
    public int width;
    public int height;
    public int page;
    public boolean valid;
    public long key;
    public RenderOptions options;
    /** The resolution of the display-list units, 300 when they are pixels at 300 dpi. */
    public int dpi = 300;
    public RenderOptions quality;
    public int viewX;
    public int viewY;

    public final Bitmap getBitmap() {
        return this.target != null ? this.target.bitmap : null;
    }

    /** Sizes the bitmap for a page of width x height hundredths of display-list units, within budget pixels. */
    public final void prepare(int page, int budget, int width, int height, RenderOptions options) {
        int w = Math.max(1, width / 100);
        int h = Math.max(1, height / 100);
        if (budget > 0 && (long) w * h > budget) {
            double shrink = Math.sqrt((double) budget / ((long) w * h));
            w = Math.max(1, (int) (w * shrink));
            h = Math.max(1, (int) (h * shrink));
        }
        Bitmap bitmap = this.getBitmap();
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.target = new PageCanvas(new Canvas(bitmap), new android.graphics.Paint(), bitmap);
        }
        this.page = page;
        this.width = w;
        this.height = h;
        this.options = options;
        this.quality = options;
        this.target.configure(w, Math.max(1, width / 100), 0, 0, new XYRect(0, 0, w, h), options);
        this.valid = false;
    }

    /** Draws the items on the paper colour. */
    public final void draw(Vector items) {
        this.target.canvas.drawColor(this.options != null ? this.options.defaultColor : 0xFFFFFFFF);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((PageObject) items.elementAt(i)).draw(this.target);
            }
        }
        this.valid = true;
    }
}
