package com.pelveno.core;

/**
 * The graphics state the content interpreter keeps and hands to the renderer: transforms, path,
 * colours and alpha, line and text state.
 */
public final class Canvas2 implements Cloneable {
    /** Overprint on or off for fills or strokes. */
    static final class Overprint {
        boolean enabled;

        final boolean isEnabled() {
            return this.enabled;
        }
    }

    /** User space to device space (a, b, c, d, e, f). */
    float[] ctm = {1, 0, 0, 1, 0, 0};
    /** The current transform in hundredths, as images are placed with it. */
    int[] imageMatrix = {100, 0, 0, 100, 0, 0};
    float[] textMatrix = {1, 0, 0, 1, 0, 0};
    PathGeometry geometry = new PathGeometry();
    int pageWidth;
    int pageHeight;
    ColorUtil fillColor = new ColorUtil();
    ColorUtil strokeColor = new ColorUtil();
    Paint fillPaint = new Paint();
    Paint strokePaint = new Paint();
    Object fillPattern;
    Object strokePattern;
    float fillAlpha = 1.0f;
    float strokeAlpha = 1.0f;
    float blendAlpha = 1.0f;
    float alpha = 1.0f;
    int blendMode;
    float shadowAlpha;
    Overprint overprintFill = new Overprint();
    Overprint overprintStroke = new Overprint();
    float lineWidth = 1.0f;
    int capStyle;
    int joinStyle;
    int lineJoin;
    float[] dashArray;
    float dashPhase;
    TextStyle textStyle;
    float fontSize;
    float charSpacing;
    float wordSpacing;
    float horizontalScale = 1.0f;
    int renderMode;
    float shiftX;
    float shiftY;
    /** Text leading (TL) and rise (Ts), in unscaled text space units. */
    float leading;
    float rise;
    /** The components of the fill and stroke colour spaces: 1, 3 or 4; 0 a pattern, -1 another space. */
    int fillSpace = 1;
    int strokeSpace = 1;
    int objectId;
    boolean hasGradient;
    float gradCoord0;
    float gradCoord1;
    float gradCoord2;
    float gradCoord3;
    float gradCoord4;
    float gradCoord5;
    ColorUtil gradColor0;
    ColorUtil gradColor1;
    ColorUtil gradColor2;
    /** The saved state that Q returns to, or null at the outermost level. */
    Canvas2 clipState;

    /** A copy of this state for q, sharing the current path (q does not save it). */
    final Canvas2 copy() {
        try {
            Canvas2 copy = (Canvas2) super.clone();
            copy.ctm = this.ctm.clone();
            copy.imageMatrix = this.imageMatrix.clone();
            copy.textMatrix = this.textMatrix.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies the matrix (a, b, c, d, e, f) before the current transform (cm). */
    final void concat(float a, float b, float c, float d, float e, float f) {
        float[] m = this.ctm;
        this.ctm = new float[] {a * m[0] + b * m[2], a * m[1] + b * m[3], c * m[0] + d * m[2], c * m[1] + d * m[3],
                e * m[0] + f * m[2] + m[4], e * m[1] + f * m[3] + m[5]};
        for (int i = 0; i < 6; i++) {
            this.imageMatrix[i] = Math.round(this.ctm[i] * 100);
        }
    }

    final void newPath() {
        this.geometry.reset();
    }

    final void moveTo(float x, float y) {
        this.geometry.moveTo(x, y);
    }

    final void lineTo(float x, float y) {
        this.geometry.lineTo(x, y);
    }

    final void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.geometry.curveTo(x1, y1, x2, y2, x3, y3);
    }

    final void closePath() {
        this.geometry.closePath();
    }

    final void setFillRgb(ColorUtil color) {
        this.fillColor = color;
    }

    final void setStrokeRgb(ColorUtil color) {
        this.strokeColor = color;
    }

    final void setDashPattern(float[] dashes, float phase) {
        this.dashArray = dashes;
        this.dashPhase = phase;
    }

    final Annotation getColorOf(ColorUtil color) {
        return new Annotation(color.components[0], color.components[1], color.components[2]);
    }

    final Annotation getFillColor() {
        return this.getColorOf(this.fillColor);
    }

    final Annotation getStrokeColor() {
        return this.getColorOf(this.strokeColor);
    }

    /** The line width in device space. */
    final float getLineWidth() {
        return this.scaleLineLength(this.lineWidth);
    }

    /** A user-space length in device space (the transform's mean scale). */
    final float scaleLineLength(float length) {
        return (float) (length * Math.sqrt(Math.abs(this.ctm[0] * this.ctm[3] - this.ctm[1] * this.ctm[2])));
    }

    /** A text-space length along the text's vertical axis, in user space. */
    final float scaleLength(float length) {
        return length * this.textMatrix[3];
    }

    /** The font size in device pixels (at least 1). */
    final int getFontScale() {
        float[] m = this.getTextToDevice();
        return Math.max(1, Math.round(this.fontSize * (float) Math.sqrt(Math.abs(m[0] * m[3] - m[1] * m[2]))));
    }

    /** The text-to-device matrix of the font, scaled by the font size, rounded. */
    final int[] getFontBounds() {
        float[] m = this.getTextToDevice();
        return new int[] {Math.round(m[0] * this.fontSize), Math.round(m[1] * this.fontSize),
                Math.round(m[2] * this.fontSize), Math.round(m[3] * this.fontSize)};
    }

    private float[] getTextToDevice() {
        float[] t = this.textMatrix;
        float[] c = this.ctm;
        return new float[] {t[0] * c[0] + t[1] * c[2], t[0] * c[1] + t[1] * c[3], t[2] * c[0] + t[3] * c[2], t[2] * c[1] + t[3] * c[3]};
    }

    final IntPair3 toDevicePoint(float x, float y) {
        return new IntPair3((int) (x * this.ctm[0] + y * this.ctm[2] + this.ctm[4]), (int) (x * this.ctm[1] + y * this.ctm[3] + this.ctm[5]));
    }
}
