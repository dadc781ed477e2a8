/*
 * Defines the rendering hooks a page-content interpreter calls, as an abstract base whose methods
 * mostly do nothing, so subclasses override only what they draw. The base image and mask methods
 * draw nothing and return null; when asked, they consume the raw pixel bytes so the stream is left
 * past the data. It also keeps an affine matrix with its inverse, a nesting counter, and an
 * optional fontHandler that receives state notifications and answers the printable query.
 */
package com.pelveno.core;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.MoveCallback;

public abstract class ContentRenderer {

    public PageController host;
    public MoveCallback          fontHandler;
    /**
     * Six-entry affine matrix laid out as a b c d e f; set it through setMatrix so inverseMatrix
     * stays in step, since writing this public array directly leaves the inverse stale.
     */
    public float[]               matrix = new float[6];
    private float[]              inverseMatrix = new float[6];
    /**
     * Raised by incrementNesting and zeroed by resetNesting; nothing here reads it.
     */
    private int                  nestingDepth;

    /* Largest scale magnitude accepted by isAxisAligned. */
    private static int        maxCoordinate  = 1600;

    ContentRenderer() {}

    /* True if the canvas matrix has no rotation or skew and at least one
       scale component lies within +/- maxCoordinate. */
    static boolean isAxisAligned(Canvas2 canvas) {
        int[] m = canvas.imageMatrix;
        // The OR is parenthesised so that the zero-skew test on m[1] and m[2] applies to both
        // scale checks; for example m = {1600, 0, 0, 5000} passes because m[0] is in range.
        return (m[3] <= maxCoordinate && m[3] >= -maxCoordinate
                || m[0] <= maxCoordinate && m[0] >= -maxCoordinate)
                && m[1] == 0 && m[2] == 0;
    }

    void drawForm(boolean isIdentity, FormXObject form, ColorUtil caller) {}

    void beginContent(Canvas2 canvas) {}

    void drawPath(Canvas2 canvas) {}

    void drawAnnotation(Canvas2 canvas, Annotation color) {}

    void updateHorizontalScale(Canvas2 canvas) {}

    void setFillColor(Canvas2 canvas) {}

    void setStrokeColor(Canvas2 canvas) {}

    void setStrokeColorUnused(Canvas2 canvas) {}

    void setClipping(Canvas2 canvas, boolean isAbsolute) {}

    void drawText(Canvas2 canvas, char[] glyphs, char[] glyphAliases, float[] srcWidths,
                  float spaceWidth, int renderMode) {}

    void beginText(Canvas2 canvas) {}

    void drawTextRun(Canvas2 canvas, float originX, float originY, float runOffsetX, float runWidth,
                     float fontSize, float width, char render, char Tz) {}

    void drawGlyphs(Canvas2 canvas, float originX, float originY, float runOffsetX, float runWidth,
                    char render, char Tz, float[] srcWidths) {}

    void endPath(Canvas2 canvas) {}

    void closePath(Canvas2 canvas) {}

    void strokePath(Canvas2 canvas) {}

    void fillPath(Canvas2 canvas) {}

    void clipPath(Canvas2 canvas) {}

    void shadeFill(Canvas2 canvas) {}

    void beginMarkedContent() {}

    void endMarkedContent(Canvas2 canvas) {}

    void beginTransparency() {}

    void endTransparency(Canvas2 canvas) {}

    void beginGroup(Canvas2 canvas, RectFloat bounds) {}

    void endGroup() {}

    void drawShading(ClipMarker shading, boolean isObjectBBox, boolean applyFillTint, boolean degenerateBBox) {}

    void beginClip() {}

    void endClip(Canvas2 canvas) {}

    void beginSubpath() {}

    void endSubpath(Canvas2 canvas) {}

    void beginPatch() {}

    void endPatch(Canvas2 canvas) {}

    void beginObject(Canvas2 canvas) {}

    DrawResult drawImage(
            Canvas2 canvas, Object id, PdfStream stream, int srcWdt, int srcHeight,
            ColorFilter colorSpace, PdfStream maskData, int maskWidth, int maskHeight,
            boolean hasInlineMask, boolean isInline) {
        // Mask arguments are dropped and stencil is passed as false, so this default neither reads
        // the stream nor draws.
        return skipImageData(canvas, id, stream, srcWdt, srcHeight, colorSpace, null, false, isInline);
    }

    /* Default: reads past the image data when requested, draws nothing. */
    DrawResult skipImageData(
            Canvas2 canvas, Object id, PdfStream stream, int dataWidth, int dataHeight,
            ColorFilter colorSpace, int[] sMask, boolean stencil, boolean isInline) {
        if (stencil) {
            stream.reset();
            // Each row is padded to whole bytes: 3 components, width 10 and 8 bits give (240+7)/8
            // = 30 bytes per row, times dataHeight.
            int n = dataHeight * ((colorSpace.components * dataWidth * colorSpace.bitsPerComponent + 7) / 8);
            for (int i=0; i<n; i++) stream.readByte();
            stream.finish();
        }
        return null;
    }

    /* Default: reads past one-bit-per-pixel data when requested, draws nothing. */
    DrawResult skipMaskData(
            Canvas2 canvas, Object id, PdfStream stream, int dataWidth, int dataHeight,
            boolean invert, boolean skipData, boolean isInline) {
        if (skipData) {
            stream.reset();
            // One bit per pixel, each row rounded up to whole bytes: width 10 gives (10+7)/8 = 2
            // bytes per row.
            int n = dataHeight * ((dataWidth + 7) / 8);
            for (int i=0; i<n; i++) stream.readByte();
            stream.finish();
        }
        return null;
    }

    DrawResult drawMaskedImage(
            MoveCallback callback, Canvas2 canvas, Object id, PdfStream imageStream,
            int dataWidth, int dataHeight, ColorFilter imColorSpace,
            PdfStream ms, int msWdt, int msData, ColorFilter msColorSpace,
            boolean deferredTransparency) {
        return null;
    }

    public final void notifyStateChanged(int stateFlags) {
        // Does nothing when no handler is set; otherwise it forwards the flags together with the
        // fixed code 6.
        if (this.fontHandler != null) this.fontHandler.onMove(6, stateFlags);
    }

    void resetNesting(int baseDepth, Canvas2 canvas) {
        // Both arguments are ignored; the depth always returns to zero.
        nestingDepth = 0;
        return;
    }

    void endObject() {}

    void saveState(Canvas2 canvas) {}

    void restoreState() {}

    void paintImage(Canvas2 canvas) {}

    public final void incrementNesting() {
        nestingDepth += 1;
    }

    boolean isTransparent() { return false; }

    boolean isVisible() { return true; }

    final void setMatrix(float[] newTM) {
        /* Copies the matrix and precomputes its inverse. */
        for (int i=0; i<6; i++)
            matrix[i] = newTM[i];

        float inv;
        // Reciprocal of the determinant ad - bc; a zero determinant makes float division yield
        // infinite or NaN entries rather than throwing.
        inv = 1/(matrix[0]*matrix[3] - matrix[1]*matrix[2]);
        inverseMatrix[0] =  matrix[3]*inv;
        inverseMatrix[1] = -matrix[1]*inv;
        inverseMatrix[2] = -matrix[2]*inv;
        inverseMatrix[3] =  matrix[0]*inv;
        // Translation of the inverse: for {2,0,0,2,10,20}, inv is 0.25, so this gives (0*20 -
        // 2*10)*0.25 = -5, and the next line gives -10.
        inverseMatrix[4] = (matrix[2]*matrix[5] - matrix[3]*matrix[4])*inv;
        inverseMatrix[5] = (matrix[1]*matrix[4] - matrix[0]*matrix[5])*inv;
    }

    final boolean isPrintable() {
        // Reports false whenever no fontHandler is attached.
        return this.fontHandler != null? this.fontHandler.isActive() : false;
    }

}
