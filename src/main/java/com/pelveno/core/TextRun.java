/*
 * Holds one run of text for the display list and paints it on an Android canvas. The renderer
 * builds it with colour, size and font matrix, appends each character with its device position,
 * and may attach clip paths and an end point. draw then clips and paints each non-whitespace
 * character at its mapped position, filled, stroked or both, using the target's shared paint.
 * getCost gives a size estimate that grows with capacity.
 */
package com.pelveno.core;

import android.graphics.Path;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

/**
 * A run of text of the display list in one font, size, colour and direction: its characters
 * (chars as Unicode, altChars as the codes) and their device positions.
 */
public final class TextRun extends PageObject {
    /** The size in device units and the quadrant angle of the font matrix. */
    static final class Metrics {
        int size;
        int angle;
    }

    int color;
    boolean fill;
    boolean stroke;
    int strokeColor;
    float lineWidth;
    Metrics metrics = new Metrics();
    int[] fontMatrix;
    char rotation;
    char orientation;
    TextStyle style;
    PageController host;
    XYRect clipRect;
    boolean enabled = true;
    /**
     * chars and altChars share capacity; positions holds x, y pairs, so it is twice as long.
     */
    char[] chars = new char[16];
    char[] altChars = new char[16];
    int[] positions = new int[32];
    int glyphCount;
    int codeCount;
    int capacity = 16;
    private Path[] drawPaths;
    private int endX;
    private int endY;

    TextRun(XYRect bounds, int color, boolean fill, boolean stroke, int strokeColor, float lineWidth, int size,
            int p0, int p1, int p2, int p3, int angle, char rotation, TextStyle style, PageController host) {
        this.bounds = bounds;
        this.color = color;
        this.fill = fill;
        this.stroke = stroke;
        this.strokeColor = strokeColor;
        this.lineWidth = lineWidth;
        this.metrics.size = size;
        this.metrics.angle = angle;
        this.fontMatrix = new int[] {p0, p1, p2, p3};
        this.rotation = rotation;
        this.style = style;
        this.host = host;
    }

    /** Adds one character with its code at device position (x, y). */
    final void append(char character, char code, int x, int y) {
        // All three arrays grow together once either count reaches capacity: on the 17th append,
        // capacity becomes 16 * 2 + 1 = 33 and positions 66.
        if (this.glyphCount >= this.capacity || this.codeCount >= this.capacity) {
            this.capacity = Math.max(this.glyphCount, this.codeCount) * 2 + 1;
            this.chars = java.util.Arrays.copyOf(this.chars, this.capacity);
            this.altChars = java.util.Arrays.copyOf(this.altChars, this.capacity);
            this.positions = java.util.Arrays.copyOf(this.positions, this.capacity * 2);
        }
        // The position slot is indexed by codeCount before its increment, so pair i belongs to
        // altChars[i]. Both counts rise together here, so it also matches chars[i].
        this.positions[this.codeCount * 2] = x;
        this.positions[this.codeCount * 2 + 1] = y;
        this.chars[this.glyphCount++] = character;
        this.altChars[this.codeCount++] = code;
    }

    final Path[] getClipPaths() {
        return this.drawPaths;
    }

    final void setDrawPaths(Path[] paths) {
        this.drawPaths = paths;
    }

    /** Where the run ends. */
    final void setPosition(int x, int y) {
        this.endX = x;
        this.endY = y;
    }

    /**
     * Draws each character in the default typeface at its device position, its size and its
     * orientation (the font matrix: the glyph's x axis along p0, p1 and its downward y axis along
     * p2, p3, in hundredths).
     */
    @Override
    public void draw(PageCanvas target) {
        // A disabled or empty run returns before touching the canvas or the paint.
        if (!this.enabled || this.glyphCount == 0) {
            return;
        }
        android.graphics.Canvas canvas = target.canvas;
        android.graphics.Paint paint = target.paint;
        // Text size and stroke width follow the target's scale ratio and never drop below 1; size
        // 12 at 3/2 gives 18.
        float scale = (float) target.scaleNumerator / target.scaleDenominator;
        paint.setAntiAlias(true);
        paint.setTextSize(Math.max(1.0f, this.metrics.size * scale));
        paint.setStrokeWidth(Math.max(1.0f, this.lineWidth * scale));
        // The outer save lets the final restore undo both the clip rectangle and the clip paths.
        canvas.save();
        if (this.clipRect != null) {
            canvas.clipRect(toDeviceRect(this.clipRect, target));
        }
        android.graphics.Matrix device = target.deviceMatrix();
        // Each path is mapped to device space with the same matrix as the positions before it
        // clips, and the clips narrow one after another.
        if (this.drawPaths != null) {
            for (Path clip : this.drawPaths) {
                Path path = new Path();
                clip.transform(device, path);
                canvas.clipPath(path);
            }
        }
        // setValues takes rows, so p0 and p2 form the first row and p1 and p3 the second, sending
        // the glyph x axis to (p0, p1); for example 100, 0, 0, 100 is the identity.
        android.graphics.Matrix glyph = new android.graphics.Matrix();
        glyph.setValues(new float[] {this.fontMatrix[0] / 100.0f, this.fontMatrix[2] / 100.0f, 0,
                this.fontMatrix[1] / 100.0f, this.fontMatrix[3] / 100.0f, 0, 0, 0, 1});
        float[] point = new float[2];
        // Only indices present in both arrays are drawn; whitespace draws nothing but keeps its
        // position slot.
        for (int i = 0; i < Math.min(this.glyphCount, this.codeCount); i++) {
            if (Character.isWhitespace(this.chars[i])) {
                continue;
            }
            point[0] = this.positions[i * 2];
            point[1] = this.positions[i * 2 + 1];
            device.mapPoints(point);
            canvas.save();
            canvas.translate(point[0], point[1]);
            canvas.concat(glyph);
            if (this.fill) {
                paint.setStyle(android.graphics.Paint.Style.FILL);
                // The colour is forced opaque before the run's alpha is applied, so an alpha of
                // 0.5 gives 128 whatever the colour's own top byte was.
                paint.setColor(this.color | 0xFF000000);
                paint.setAlpha(Math.round(255 * this.alpha));
                canvas.drawText(this.chars, i, 1, 0, 0, paint);
            }
            // The stroke is drawn after the fill, so outlines lie on top of the filled glyph.
            if (this.stroke) {
                paint.setStyle(android.graphics.Paint.Style.STROKE);
                paint.setColor(this.strokeColor | 0xFF000000);
                paint.setAlpha(Math.round(255 * this.alpha));
                canvas.drawText(this.chars, i, 1, 0, 0, paint);
            }
            canvas.restore();
        }
        canvas.restore();
        // Style and alpha are reset on the shared paint so that later objects do not inherit the
        // stroke style or the transparency.
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setAlpha(255);
    }

    @Override
    public int getCost() {
        // Estimates 64 plus 8 per slot of capacity, so a new run costs 64 + 8 * 16 = 192.
        return 64 + 8 * this.capacity;
    }
}
