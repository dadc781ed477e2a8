/*
 * Builds intermediate SpenObjectStroke frames whose points move linearly from start positions to
 * end positions as an animation fraction advances. One constructor takes per-point pressures and
 * timestamps directly. The other copies pen name, size and color from a target stroke and derives
 * the per-point attribute arrays from it. getAnimatedStoke maps an overall fraction into this
 * animator's own window, then interpolates every point into a new stroke.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

class StrokeAnimator {
    String mPenName;
    PointF[] mStartPoints;
    PointF[] mEndPoints;
    float[] mPressures;
    float[] mTilts;
    float[] mOrientations;
    int[] mTimestamps;
    float mPenSize;
    int mColor;
    float mStartFraction;
    float mEndFraction;

    /**
     * Stores the arrays as given; mTilts and mOrientations stay null, so getAnimatedStoke builds
     * strokes without tilt or orientation data.
     */
    public StrokeAnimator(String penName, PointF[] startPoints, PointF[] endPoints,
                          float[] pressures, int[] timeStamps, float penSize, int color,
                          float startFraction, float endFraction) {
        this.mPenName = penName;
        this.mStartPoints = startPoints;
        this.mEndPoints = endPoints;
        this.mPressures = pressures;
        this.mTimestamps = timeStamps;
        this.mPenSize = penSize;
        this.mColor = color;
        this.mStartFraction = startFraction;
        this.mEndFraction = endFraction;
    }

    /**
     * Returns early on a null endStroke, leaving every field at its default. The point count comes
     * from startPoints, and endPoints is read at the same indices in getAnimatedStoke, so it needs
     * at least as many entries.
     */
    public StrokeAnimator(PointF[] startPoints, PointF[] endPoints, SpenObjectStroke endStroke,
                          float startFraction, float endFraction) {
        if (endStroke == null) {
            return;
        }
        mPenName = endStroke.getPenName();
        mStartPoints = startPoints;
        mEndPoints = endPoints;
        mPenSize = endStroke.getPenSize();
        mColor = endStroke.getColor();
        mStartFraction = startFraction;
        mEndFraction = endFraction;

        int pointsNum = mStartPoints.length;
        int sourceNum = 0;
        PointF[] points = endStroke.getPoints();
        if (points != null) {
            sourceNum = points.length;
        }
        mPressures = new float[pointsNum];
        mTimestamps = new int[pointsNum];
        mTilts = new float[pointsNum];
        mOrientations = new float[pointsNum];

        float[] pressures = endStroke.getPressures();
        int[] timestamps = endStroke.getTimeStamps();
        float[] tilts = endStroke.getTilts();
        float[] orientations = endStroke.getOrientations();

        // Spreads the source stroke's last timestamp evenly across the animated points: a last
        // timestamp of 300 over 4 points gives a gap of 75, so the timestamps become 0, 75, 150
        // and 225.
        float timeStampsGap = sourceNum > 0 ? (float) timestamps[sourceNum - 1] / pointsNum : 0;
        float pressureSum = 0;
        float tiltSum = 0;
        float orientationSum = 0;

        for (int i = 0; i < sourceNum; i++) {
            pressureSum += pressures[i];
            tiltSum += tilts[i];
            orientationSum += orientations[i];
        }

        // Every animated point uses the source stroke's average pressure, tilt and orientation
        float pressure = pressureSum / sourceNum;
        float tilt = tiltSum / sourceNum;
        float orientation = orientationSum / sourceNum;

        for (int i = 0; i < pointsNum; i++) {
            mPressures[i] = pressure;
            mTimestamps[i] = (int) (i * timeStampsGap);
            mTilts[i] = tilt;
            mOrientations[i] = orientation;
        }
    }

    public SpenObjectStroke getAnimatedStoke(float fraction) {
        // A start bound of 0 or an end bound of 1 turns off the check on that side. With a window
        // of 0.2 to 0.6, a fraction of 0.1 returns null.
        if ((mStartFraction != 0.0f && fraction < mStartFraction) ||
                (mEndFraction != 1.0f && fraction > mEndFraction)) {
            return null;
        }
        // Rescales the fraction to the window: with 0.2 to 0.6, an input of 0.4 becomes 0.5.
        fraction = (fraction - mStartFraction) / (mEndFraction - mStartFraction);

        PointF[] points = new PointF[mStartPoints.length];
        for (int i = 0; i < mStartPoints.length; i++) {
            points[i] = new PointF();
            points[i].x = getFractionValue(mStartPoints[i].x, mEndPoints[i].x, fraction);
            points[i].y = getFractionValue(mStartPoints[i].y, mEndPoints[i].y, fraction);
        }

        SpenObjectStroke stroke;
        // Only strokes built by the second constructor carry tilts and orientations.
        if (mTilts != null && mOrientations != null) {
            stroke = new SpenObjectStroke(mPenName, points, mPressures, mTimestamps,
                    mTilts, mOrientations);
        } else {
            stroke = new SpenObjectStroke(mPenName, points, mPressures, mTimestamps);
        }
        stroke.setPenSize(this.mPenSize);
        stroke.setColor(this.mColor);
        return stroke;
    }

    /**
     * Linear interpolation: a start of 10, an end of 30 and a fraction of 0.5 give 20.
     */
    private float getFractionValue(float start, float end, float fraction) {
        return (start + ((end - start) * fraction));
    }
}
