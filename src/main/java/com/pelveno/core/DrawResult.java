package com.pelveno.core;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.b.a.a.geometry.IntPoint;
import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

import java.util.Vector;

/**
 * An image of the display list: its device bounds and origin, the decoded image, its matrix, its
 * clip, and the images (masks) drawn with it.
 */
public final class DrawResult extends PageObject {
    float originX;
    float originY;
    ImageSource source;
    int[] matrix;
    XYRect clip;
    private Path[] drawPaths;
    Vector chain;
    /** Set when images of the same source were joined: the size of one of them. */
    private IntPoint offset;

    public DrawResult(XYRect bounds, float originX, float originY, ImageSource source, int[] matrix, XYRect clip, Path[] drawPaths, Vector chain) {
        this.bounds = bounds;
        this.originX = originX;
        this.originY = originY;
        this.source = source;
        this.matrix = matrix;
        this.clip = clip;
        this.drawPaths = drawPaths;
        this.chain = chain;
    }

    final Path[] getDrawPaths() {
        return this.drawPaths;
    }

    final IntPoint getOffset() {
        return this.offset;
    }

    final void setPosition(int width, int height) {
        this.offset = new IntPoint(width, height);
    }

    @Override
    public void draw(PageCanvas target) {
        Bitmap bitmap = this.source != null ? this.source.getBitmap() : null;
        if (bitmap == null) {
            return;
        }
        target.canvas.save();
        if (this.clip != null) {
            target.canvas.clipRect(toDeviceRect(this.clip, target));
        }
        target.paint.setAlpha(Math.round(255 * this.alpha));
        target.canvas.drawBitmap(bitmap, null, toDeviceRect(this.bounds, target), target.paint);
        target.paint.setAlpha(255);
        target.canvas.restore();
    }

    @Override
    public void release() {
        if (this.source != null) {
            this.source.release();
        }
    }

    @Override
    public int getCost() {
        return this.source != null ? 4 * this.source.width * this.source.height : 64;
    }
}
