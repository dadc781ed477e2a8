package com.pelveno.core;

/**
 * Stand-in for the content-stream interpreter of one page: it sets up the page's graphics state
 * (device size, the user-to-device transform for the crop box, zoom and rotation) for the output
 * renderer, and keeps q/Q nesting; drawObject and drawForm interpret no operators.
 */
final class AnnotationContext {
    final PdfReader reader;
    final ContentRenderer output;
    final Canvas2 state = new Canvas2();
    /** User space to device space for the page. */
    final float[] transform = new float[6];
    final BookmarkList options;
    boolean finished;
    private final int pageIndex;
    private final PdfDictionary resources;
    private int depth;

    /**
     * zoomX and zoomY are the device resolution in hundredths of dots per inch; device units are
     * hundredths of a device pixel.
     */
    AnnotationContext(PdfReader reader, ContentRenderer output, int pageIndex, PdfDictionary resources, int zoomX, int zoomY,
                      Rectangle cropBox, Object unused, int rotation, BookmarkList options) {
        this.reader = reader;
        this.output = output;
        this.pageIndex = pageIndex;
        this.resources = resources;
        this.options = options;
        float sx = zoomX / 72.0f;
        float sy = zoomY / 72.0f;
        float width = (cropBox.upperX - cropBox.lowerX) / 100.0f;
        float height = (cropBox.upperY - cropBox.lowerY) / 100.0f;
        float x0 = cropBox.lowerX / 100.0f;
        float y0 = cropBox.lowerY / 100.0f;
        float[] t = this.transform;
        switch (rotation) {
            case 90:
                t[0] = 0; t[1] = sy; t[2] = sx; t[3] = 0; t[4] = -y0 * sx; t[5] = -x0 * sy;
                break;
            case 180:
                t[0] = -sx; t[1] = 0; t[2] = 0; t[3] = sy; t[4] = (x0 + width) * sx; t[5] = -y0 * sy;
                break;
            case 270:
                t[0] = 0; t[1] = -sy; t[2] = -sx; t[3] = 0; t[4] = (y0 + height) * sx; t[5] = (x0 + width) * sy;
                break;
            default:
                t[0] = sx; t[1] = 0; t[2] = 0; t[3] = -sy; t[4] = -x0 * sx; t[5] = (y0 + height) * sy;
                break;
        }
        boolean turned = rotation == 90 || rotation == 270;
        this.state.pageWidth = Math.round((turned ? height : width) * sx);
        this.state.pageHeight = Math.round((turned ? width : height) * sy);
        System.arraycopy(t, 0, this.state.ctm, 0, 6);
        for (int i = 0; i < 6; i++) {
            this.state.imageMatrix[i] = Math.round(t[i] * (i < 4 ? 100 : 1));
        }
        output.setMatrix(t);
        output.resetNesting(0, this.state);
    }

    final int getPageIndex() {
        return this.pageIndex;
    }

    /** Saves the graphics state (q). */
    final void beginAnnotation() {
        Canvas2 saved = new Canvas2();
        saved.clipState = this.state.clipState;
        saved.ctm = this.state.ctm.clone();
        this.state.clipState = saved;
        this.depth++;
    }

    /** Restores the graphics state saved last (Q). */
    final void endAnnotation() {
        Canvas2 saved = this.state.clipState;
        if (saved != null) {
            this.state.ctm = saved.ctm;
            this.state.clipState = saved.clipState;
            this.depth--;
        }
        this.finished = this.depth == 0;
    }

    /** Interprets a content stream, or an array of them. */
    final void drawObject(Object contents, boolean topLevel) {
    }

    /** Interprets a form XObject with its resources under matrix, clipped to bbox. */
    final void drawForm(PdfStream form, PdfDictionary resources, float[] matrix, float[] bbox, boolean isolated,
                        boolean knockout, Object group, boolean annotation, boolean mask, boolean luminosity,
                        Object backdrop, Object transfer) {
    }
}
