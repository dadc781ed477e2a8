/*
 * Keeps a pen stroke as parallel arrays of points, pressures and timestamps, with optional tilts
 * and orientations, plus its pen settings. rect is kept equal to the points' bounds: updateRect
 * runs whenever points are set or moved. Setters bracket each change with beforeChange and
 * afterChange. assign copies another stroke's whole state, and write and read must keep the same
 * field order.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A pen stroke: its points with their pressures and times, drawn with a pen, size and colour.
 * Its rect is the bounds of its points.
 */
public class SpenObjectStroke extends SpenObjectBase {
    /**
     * Each PointF belongs to this stroke alone: applyRect moves them in place, so they are copied
     * on the way in and on the way out.
     */
    private PointF[] points = new PointF[0];
    private float[] pressures = new float[0];
    private int[] timestamps = new int[0];
    /**
     * tilts and orientations stay null when the four-argument constructor is used.
     */
    private float[] tilts;
    private float[] orientations;
    private String penName = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    private float penSize = 10.0f;
    private int color = 0xFF000000;
    private boolean curve = true;
    private String advancedSetting = "";

    public SpenObjectStroke() {
    }

    public SpenObjectStroke(String penName, PointF[] points, float[] pressures, int[] timestamps) {
        this(penName, points, pressures, timestamps, null, null);
    }

    /**
     * points is copied and must not be null, and neither may its elements. pressures, timestamps,
     * tilts and orientations are kept as the given arrays.
     */
    public SpenObjectStroke(String penName, PointF[] points, float[] pressures, int[] timestamps, float[] tilts, float[] orientations) {
        this.penName = penName;
        this.points = copyPoints(points);
        this.pressures = pressures;
        this.timestamps = timestamps;
        this.tilts = tilts;
        this.orientations = orientations;
        // Derives rect from the copied points, so the bounds match the new stroke.
        updateRect();
    }

    @Override
    public int getType() {
        return TYPE_STROKE;
    }

    public PointF[] getPoints() {
        // Returns fresh PointF objects, so editing them neither moves the stroke nor leaves rect
        // stale.
        return copyPoints(points);
    }

    public float[] getPressures() {
        // Returns the stored array itself, not a copy.
        return pressures;
    }

    public int[] getTimeStamps() {
        return timestamps;
    }

    public String getPenName() {
        return penName;
    }

    public void setPenName(String penName) {
        // before is taken ahead of the assignment, so afterChange receives the state from before
        // the edit.
        SpenObjectBase before = beforeChange();
        this.penName = penName;
        afterChange(before);
    }

    public float getPenSize() {
        return penSize;
    }

    public void setPenSize(float penSize) {
        SpenObjectBase before = beforeChange();
        this.penSize = penSize;
        afterChange(before);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        SpenObjectBase before = beforeChange();
        this.color = color;
        afterChange(before);
    }

    public boolean isCurveEnabled() {
        return curve;
    }

    public void setCurveEnabled(boolean curve) {
        SpenObjectBase before = beforeChange();
        this.curve = curve;
        afterChange(before);
    }

    public String getAdvancedPenSetting() {
        return advancedSetting;
    }

    public void setAdvancedPenSetting(String advancedSetting) {
        SpenObjectBase before = beforeChange();
        this.advancedSetting = advancedSetting;
        afterChange(before);
    }

    /**
     * The points' bounds grown by half the pen size on each side.
     */
    @Override
    public RectF getDrawnRect() {
        // RectF.inset with negative values grows the rect: with points bounded by 10,10..50,30 and
        // penSize 10, each side moves out by 5, giving 5,5..55,35.
        RectF drawn = getRect();
        drawn.inset(-penSize / 2, -penSize / 2);
        return drawn;
    }

    @Override
    void applyRect(RectF to) {
        // Each point is mapped with the current rect as source and to as target, so rect must
        // still hold the old bounds for the whole loop. updateRect then derives the new rect from
        // the moved points.
        for (PointF point : points) {
            point.set(mapX(point.x, rect, to), mapY(point.y, rect, to));
        }
        updateRect();
    }

    private void updateRect() {
        if (points.length == 0) {
            rect.setEmpty();
            return;
        }
        // Starting from the first point rather than an empty rect at 0,0 keeps the origin out of
        // the bounds: points (10,20) and (30,5) give 10,5..30,20.
        rect.set(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF point : points) {
            rect.union(point.x, point.y);
        }
    }

    @Override
    void assign(SpenObjectBase src) {
        super.assign(src);
        SpenObjectStroke stroke = (SpenObjectStroke) src;
        // Points are copied because applyRect changes them in place. The arrays and strings are
        // shared with src.
        points = copyPoints(stroke.points);
        pressures = stroke.pressures;
        timestamps = stroke.timestamps;
        tilts = stroke.tilts;
        orientations = stroke.orientations;
        penName = stroke.penName;
        penSize = stroke.penSize;
        color = stroke.color;
        curve = stroke.curve;
        advancedSetting = stroke.advancedSetting;
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        // The field order here must match read exactly, since the stream carries no field tags.
        super.write(out);
        out.writeInt(points.length);
        for (PointF point : points) {
            out.writeFloat(point.x);
            out.writeFloat(point.y);
        }
        SpenNoteFile.writeFloats(out, pressures);
        SpenNoteFile.writeInts(out, timestamps);
        SpenNoteFile.writeFloats(out, tilts);
        SpenNoteFile.writeFloats(out, orientations);
        SpenNoteFile.writeString(out, penName);
        out.writeFloat(penSize);
        out.writeInt(color);
        out.writeBoolean(curve);
        SpenNoteFile.writeString(out, advancedSetting);
    }

    @Override
    void read(DataInputStream in) throws IOException {
        super.read(in);
        // The point count written by write sizes the array. Java evaluates constructor arguments
        // left to right, so each x is read before its y.
        points = new PointF[in.readInt()];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(in.readFloat(), in.readFloat());
        }
        pressures = SpenNoteFile.readFloats(in);
        timestamps = SpenNoteFile.readInts(in);
        tilts = SpenNoteFile.readFloats(in);
        orientations = SpenNoteFile.readFloats(in);
        penName = SpenNoteFile.readString(in);
        penSize = in.readFloat();
        color = in.readInt();
        curve = in.readBoolean();
        advancedSetting = SpenNoteFile.readString(in);
    }

    private static PointF[] copyPoints(PointF[] points) {
        // Builds a new PointF for every point, so the returned array shares no point objects with
        // its source.
        PointF[] copy = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new PointF(points[i].x, points[i].y);
        }
        return copy;
    }
}
