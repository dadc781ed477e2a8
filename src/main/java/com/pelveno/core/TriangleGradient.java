/*
 * Paints a triangle whose colour blends smoothly between its three corners onto a page canvas.
 * draw sets up the shared paint and maps the shape and the three vertices from page to device
 * space with a scale-and-offset matrix. It then turns each vertex colour into 0–1 components,
 * applies the clip rectangle and clip paths, and passes the device-space corners to shadeTriangle.
 * shadeTriangle rasterises the triangle row by row into an offscreen bitmap that covers only the
 * visible, clipped area, then draws that bitmap onto the target. The constructor allocates three
 * empty vertices, and callers fill them in before draw.
 */
package com.pelveno.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

import java.util.Vector;

public class TriangleGradient extends AnnotationPath {
    // x where the current scan row crosses the edge being tested
    private float edgeX;
    /**
     * Three corners in page coordinates; draw reads only indexes 0 to 2.
     */
    public ColorVertex[] vertices;

    @Override
    public final void draw(PageCanvas target) {
        // Nothing is drawn, and the canvas is untouched, when the bounds miss the visible area.
        if (XYRect.intersects(this.bounds, target.visibleBounds)) {
            Canvas canvas = target.canvas;
            Paint paint = target.paint;
            paint.setXfermode(null);
            paint.setPathEffect(null);
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            // ORing in 0xff000000 forces full alpha whatever alpha the stored colour has.
            paint.setColor(this.color | 0xff000000);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeMiter(this.miterLimit);
            paint.setDither(true);
            // Bit 1 marks fill and bit 2 marks stroke; bit 8 selects round joins and caps.
            boolean fillFlag = (this.flags & 1) != 0;
            boolean strokeFlag = (this.flags & 2) != 0;
            if ((this.flags & 8) != 0) {
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
            } else {
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeCap(Paint.Cap.BUTT);
            }
            if (this.style != null) {
                applyStyle(paint, target);
                // Returns early when each flagged part is reported handled by the style (fill with
                // 4, stroke with 8); an unflagged part counts as handled.
                if ((!fillFlag || styleHandles((char) 4)) && (!strokeFlag || styleHandles((char) 8))) {
                    return;
                }
            }
            // Save and the matching restore keep the clip rectangle and clip paths from leaking
            // into later drawing on the shared canvas.
            canvas.save();
            // The cast happens before dividing, so 3/2 gives 1.5 rather than integer 1.
            float scale = (float) target.scaleNumerator / target.scaleDenominator;
            Path path = target.path;
            path.rewind();
            Matrix matrix = target.matrix;
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(target.offsetX, target.offsetY);
            // The shape is copied into the reused target path in device space.
            this.shape.transform(matrix, path);
            float[] points = new float[6];
            points[0] = this.vertices[0].x;
            points[1] = this.vertices[0].y;
            points[2] = this.vertices[1].x;
            points[3] = this.vertices[1].y;
            points[4] = this.vertices[2].x;
            points[5] = this.vertices[2].y;
            // The corners go through the same scale and offset, so they line up with the
            // transformed shape.
            matrix.mapPoints(points);
            Vertex[] corners = new Vertex[3];
            for (int i = 0; i < 3; i++) {
                corners[i] = new Vertex();
            }
            corners[0].x = points[0];
            corners[0].y = points[1];
            corners[1].x = points[2];
            corners[1].y = points[3];
            corners[2].x = points[4];
            corners[2].y = points[5];
            // Alpha is dropped and each channel becomes 0–1; for colour 0xFFFF8040, red is 1.0,
            // green 128/255 ≈ 0.502 and blue 64/255 ≈ 0.251.
            corners[0].red = ((float) Color.red(this.vertices[0].color)) / 255.0f;
            corners[0].green = ((float) Color.green(this.vertices[0].color)) / 255.0f;
            corners[0].blue = ((float) Color.blue(this.vertices[0].color)) / 255.0f;
            corners[1].red = ((float) Color.red(this.vertices[1].color)) / 255.0f;
            corners[1].green = ((float) Color.green(this.vertices[1].color)) / 255.0f;
            corners[1].blue = ((float) Color.blue(this.vertices[1].color)) / 255.0f;
            corners[2].red = ((float) Color.red(this.vertices[2].color)) / 255.0f;
            corners[2].green = ((float) Color.green(this.vertices[2].color)) / 255.0f;
            corners[2].blue = ((float) Color.blue(this.vertices[2].color)) / 255.0f;
            RectF clip = null;
            if (this.clipArea != null) {
                XYRect clipRect = this.clipArea;
                clip = clipRect.toRectF();
                // This repeats the matrix by hand; with left 10, scale 1.5 and offsetX 4, the
                // device left is 19.
                clip.left = (clip.left * scale) + target.offsetX;
                clip.top = (clip.top * scale) + target.offsetY;
                clip.right = (clip.right * scale) + target.offsetX;
                clip.bottom = (scale * clip.bottom) + target.offsetY;
                canvas.clipRect(clip);
            }
            if (this.clipPaths != null) {
                Path clipPath = new Path();
                // Each path is transformed into the same scratch path and clipped in turn, so the
                // clips intersect.
                for (Path clipSource : this.clipPaths) {
                    clipSource.transform(matrix, clipPath);
                    canvas.clipPath(clipPath);
                }
            }
            shadeTriangle(corners, target, clip);
            corners[0] = null;
            corners[1] = null;
            corners[2] = null;
            canvas.restore();
        }
    }

    /**
     * Works in device pixels. Its result is a bitmap drawn onto the target at the rounded-out
     * intersection of the bounds, the visible area and the optional clip.
     */
    private void shadeTriangle(Vertex[] corners, PageCanvas target, RectF clip) {
        RectF deviceRect = toDeviceRect(this.bounds, target);
        RectF area = new RectF(deviceRect);
        area.intersect(target.visibleBounds.toRectF());
        if (clip != null) {
            area.intersect(clip);
        }
        Rect rect = new Rect();
        area.roundOut(rect);
        // An empty or inverted area skips the bitmap entirely.
        if (rect.right > rect.left && rect.bottom > rect.top) {
            Bitmap bitmap = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            new PageCanvas(canvas, paint, bitmap).configure(target.scaleNumerator, target.scaleDenominator, 0, 0, target.visibleBounds, target.options);
            // Translating by the area's top-left lets device coordinates be drawn directly into
            // the smaller bitmap.
            canvas.translate((float) (-rect.left), (float) (-rect.top));
            float minY = corners[0].y;
            float maxY = corners[0].y;
            for (int i = 1; i < 3; i++) {
                if (minY > corners[i].y) {
                    minY = corners[i].y;
                }
                if (maxY < corners[i].y) {
                    maxY = corners[i].y;
                }
            }
            // A triangle with all corners on one row has no height, so nothing is painted and no
            // bitmap is drawn.
            if (minY != maxY) {
                int y = (int) Math.floor((double) minY);
                int lastY = (int) Math.ceil((double) maxY);
                float[] edgeXs = new float[3];
                float[] edgeReds = new float[3];
                float[] edgeGreens = new float[3];
                float[] edgeBlues = new float[4];
                // Rows above device row 0 are skipped; only the start is clamped.
                if (y < 0) {
                    y = 0;
                }
                // Scan row by row: find where the row crosses the edges, then interpolate the colour between them
                while (y <= lastY) {
                    int hits = 0;
                    for (int edge = 0; edge < 3; edge++) {
                        Vertex from = corners[edge];
                        Vertex to = corners[(edge + 1) % 3];
                        float rowY = (float) y;
                        boolean crosses;
                        // Horizontal edges never cross a row; their ends are picked up by the
                        // neighbouring edges.
                        if (from.y == to.y) {
                            crosses = false;
                        } else if (from.y < to.y) {
                            // A row on an edge's lower end counts, but one on its upper end does
                            // not unless it is the triangle's bottom. For corners (0,0), (10,10),
                            // (0,10), row 5 hits x 5 and x 0, and row 10 still gets two hits.
                            if (rowY < from.y || rowY > to.y || (rowY == to.y && rowY != maxY)) {
                                crosses = false;
                            } else {
                                this.edgeX = from.x + (((to.x - from.x) * (rowY - from.y)) / (to.y - from.y));
                                crosses = true;
                            }
                        } else if (rowY < to.y || rowY > from.y || (rowY == from.y && rowY != maxY)) {
                            crosses = false;
                        } else {
                            this.edgeX = from.x + (((to.x - from.x) * (rowY - from.y)) / (to.y - from.y));
                            crosses = true;
                        }
                        if (crosses) {
                            edgeXs[hits] = this.edgeX;
                            // Each channel is blended along the edge by the same fraction as x;
                            // halfway down an edge from red 1 to red 0, red is 0.5.
                            edgeReds[hits] = from.red + (((to.red - from.red) * (y - from.y)) / (to.y - from.y));
                            edgeGreens[hits] = from.green + (((to.green - from.green) * (y - from.y)) / (to.y - from.y));
                            edgeBlues[hits] = from.blue + (((to.blue - from.blue) * (y - from.y)) / (to.y - from.y));
                            hits++;
                        }
                    }
                    // Only rows with exactly two crossings are filled; any other count leaves the
                    // row blank.
                    if (hits == 2) {
                        int startX;
                        int endX;
                        int left;
                        int right;
                        // The crossings are ordered so the span runs left to right, with left and
                        // right pointing at the matching edge colours.
                        if (edgeXs[0] < edgeXs[1]) {
                            startX = (int) Math.floor((double) edgeXs[0]);
                            endX = (int) Math.ceil((double) edgeXs[1]);
                            left = 0;
                            right = 1;
                        } else {
                            startX = (int) Math.floor((double) edgeXs[1]);
                            endX = (int) Math.ceil((double) edgeXs[0]);
                            left = 1;
                            right = 0;
                        }
                        // The start is clamped to column 0, and the colour is pre-advanced by the
                        // skipped columns so the blend stays aligned.
                        int x = startX < 0 ? 0 : startX;
                        // The difference between the two edge colours is spread evenly over endX
                        // minus startX columns.
                        float stepRed = (edgeReds[right] - edgeReds[left]) / ((float) (endX - startX));
                        float stepGreen = (edgeGreens[right] - edgeGreens[left]) / ((float) (endX - startX));
                        float stepBlue = (edgeBlues[right] - edgeBlues[left]) / ((float) (endX - startX));
                        float red = (((float) (x - startX)) * stepRed) + edgeReds[left];
                        float green = edgeGreens[left] + (((float) (x - startX)) * stepGreen);
                        float blue = (((float) (x - startX)) * stepBlue) + edgeBlues[left];
                        // Each point is drawn after adding one step, so pixel px gets the colour
                        // px − startX + 1 steps from the left edge.
                        for (int px = x; px < endX; px++) {
                            float nextRed = red + stepRed;
                            float nextGreen = green + stepGreen;
                            float nextBlue = blue + stepBlue;
                            paint.setColor(Color.argb(255, (int) (255.0f * nextRed), (int) (255.0f * nextGreen), (int) (255.0f * nextBlue)));
                            canvas.drawPoint((float) px, (float) y, paint);
                            red = nextRed;
                            green = nextGreen;
                            blue = nextBlue;
                        }
                    }
                    y++;
                }
                // The bitmap is stretched into the same device rectangle and recycled right away,
                // since it is used for this one draw only.
                target.canvas.drawBitmap(bitmap, (Rect) null, rect, target.paint);
                bitmap.recycle();
            }
        }
    }

    public TriangleGradient(XYRect bounds, int color, Path path, int flags, XYRect clip, Path[] clipPaths, Vector vector) {
        // Fixed constructor arguments 1.0f and 1 are passed up alongside the caller's values.
        super(bounds, color, 1.0f, path, 1, flags, clip, clipPaths, vector);
        this.edgeX = 0.0f;
        this.vertices = new ColorVertex[3];
        assert clipPaths != null;
        // Vertices start as zeroed objects; callers set the coordinates and colours before
        // drawing.
        initVertices();
    }

    private void initVertices() {
        for (int i = 0; i < 3; i++) {
            this.vertices[i] = new ColorVertex();
        }
    }
}
