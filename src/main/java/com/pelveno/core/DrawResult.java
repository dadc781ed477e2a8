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

    /**
     * Draws the image, decoding it on its first visible draw. An image the renderer placed
     * (orientation 1 to 5) goes through its matrix: the bitmap fills the unit square, its first row
     * at the top, which the matrix (hundredths of device units) places on the page; a bitmap made
     * on the device (orientation 0) fills the bounds.
     */
    @Override
    public void draw(PageCanvas target) {
        android.graphics.RectF device = toDeviceRect(this.bounds, target);
        if (this.source == null || target.visibleBounds != null
                && !android.graphics.RectF.intersects(device, target.visibleBounds.toRectF())) {
            return;
        }
        if (this.source.getBitmap() == null) {
            this.source.setCachedBitmap(this.source.loadBitmap(null, 0, 0, this.bounds.width, this.bounds.height, 1, 1, 0, 0));
        }
        Bitmap bitmap = this.source.getBitmap();
        if (bitmap == null) {
            return;
        }
        target.canvas.save();
        if (this.clip != null) {
            target.canvas.clipRect(toDeviceRect(this.clip, target));
        }
        target.paint.setAlpha(Math.round(255 * this.alpha));
        if (this.source.rotation == 0 || this.offset != null) {
            target.canvas.drawBitmap(bitmap, null, device, target.paint);
        } else {
            int[] m = this.matrix;
            android.graphics.Matrix place = new android.graphics.Matrix();
            place.setValues(new float[] {m[0] / 100.0f, m[2] / 100.0f, m[4] / 100.0f, m[1] / 100.0f, m[3] / 100.0f, m[5] / 100.0f, 0, 0, 1});
            android.graphics.Matrix image = new android.graphics.Matrix();
            image.setScale(1.0f / bitmap.getWidth(), -1.0f / bitmap.getHeight());
            image.postTranslate(0, 1);
            image.postConcat(place);
            image.postConcat(target.deviceMatrix());
            target.canvas.drawBitmap(bitmap, image, target.paint);
        }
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
