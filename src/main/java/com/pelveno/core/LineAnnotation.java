package com.pelveno.core;

import android.graphics.Path;
import android.graphics.RectF;

import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;
import com.b.a.a.error.PageController;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Line Annotation
 */
final class LineAnnotation extends ShapeAnnotationBase {
    /**
     * The /L values as a rectangle: the start is (x, y) and the finish is (x + width, y + height),
     * which is how getPagePoint reads them back without a transform.
     */
    private XYRect lineRect;
    private Position startPoint;
    private Position endPoint;
    /**
     * 0 means none, 1 an open arrow and 2 a closed arrow; the array stays null when /LE is absent.
     */
    private int[] lineEndings;     // array of line-ending styles for start and finish

    /**
     * Construct a displayable Line annotation (or throw an Exception)
     */
    protected LineAnnotation(int idx, PdfDictionary dict, IndirectRef2 ref,
                             int sAdobe, int subAdobe, PageSelection s) throws Exception {
        super(idx, dict, ref, sAdobe, subAdobe, s);

        // line coordinates
        lineRect = readRect(dict, "/L");
        // readRect adds 1 for the inclusive edge; the finish is the /L point itself
        lineRect.width -= 1;
        lineRect.height -= 1;

        // compute points from input rectangle
        if (document.controller.hasTransform(pageIndex)) {
            // Points are only computed when the page has a transform; otherwise startPoint stays
            // null and getPoint tries again later.
            PageController tr = document.controller;
            Position start = tr.toPageCoordinates(lineRect.x, lineRect.y, pageIndex);
            Position finish = tr.toPageCoordinates(lineRect.x + lineRect.width,
                    lineRect.y + lineRect.height, pageIndex);
            setPoint(1, start.x, start.y);
            setPoint(2, finish.x, finish.y);
        }

        // line-ending styles
        int[] arr = null;
        Object o = dict.getResolved("/LE");
        if (o instanceof PdfArray) {
            PdfArray array = (PdfArray)o;
            // /LE must hold exactly two entries, start first, and each must be a name, or
            // construction fails.
            if (array.elements.size() != 2)
                throw new Exception("Bad line ending array for annotation");
            // start style
            arr = new int[2];
            o = array.getResolved(0);
            if (!(o instanceof String))
                throw new Exception("Bad line ending for annotation");
            String startStyle = (String)o;
            // Any name other than /OpenArrow or /ClosedArrow maps to 0, so writeEntries writes it
            // back as /None.
            if (startStyle.equals("/OpenArrow"))
                arr[0] = 1;
            else if (startStyle.equals("/ClosedArrow"))
                arr[0] = 2;
            else
                arr[0] = 0;
            // finish style
            o = array.getResolved(1);
            if (!(o instanceof String))
                throw new Exception("Bad line ending for annotation");
            String endStyle = (String)o;
            if (endStyle.equals("/OpenArrow"))
                arr[1] = 1;
            else if (endStyle.equals("/ClosedArrow"))
                arr[1] = 2;
            else
                arr[1] = 0;
            // A present /LE sets the arrow intent whatever /IT said, so lineEndings is never null
            // when this path sets intent to 5.
            intent = 5;
        }
        lineEndings = arr;

    }

    /**
     * Gets the starting or ending point of the line
     */
    private Position getPoint(int startOrEnd) {
        // Lazy fill: without a transform this returns (0, 0) and leaves both fields null, so every
        // later call retries.
        if (startPoint == null) {
            if (document.controller.hasTransform(pageIndex)) {
                PageController tr = document.controller;
                Position start = tr.toPageCoordinates(lineRect.x, lineRect.y, pageIndex);
                Position finish = tr.toPageCoordinates(lineRect.x + lineRect.width,
                        lineRect.y + lineRect.height, pageIndex);
                setPoint(1, start.x, start.y);
                setPoint(2, finish.x, finish.y);
            } else
                return new Position(0, 0);
        }
        // 1 selects the start; any other value selects the finish.
        return (startOrEnd == 1) ? startPoint : endPoint;
    }

    /**
     * Gets the starting or ending point of the line
     * relative to the PDF document page
     */
    private Position getPagePoint(int startOrFinish) {
        // With a transform the cached page point is mapped back to document space; without one the
        // raw /L values are used as they are.
        if (document.controller.hasTransform(pageIndex)) {
            Position pos = getPoint(startOrFinish);
            return document.controller.toDocumentPoint(pos.x, pos.y, pageIndex);
        } else {
            return (startOrFinish == 1) ?
                    new Position(lineRect.x, lineRect.y) :
                    new Position(lineRect.x + lineRect.width, lineRect.y + lineRect.height);
        }
    }

    /**
     * Returns an array of six numbers: the three (x, y) points of an arrowhead
     * drawn at the given end point and oriented along the vector (dx, dy).
     * Only the direction of (dx, dy) is used; the size follows the line width.
     */
    private static float[] computeArrowhead(float endX, float endY, float dx, float dy,
                                            float lwidth, boolean flip) {
        // 7.7942 is 4.5 * sqrt(3), so the half-angle is atan(4.5 / 7.7942) = 30 degrees; at width
        // 1 the wings sit 7.79 back and 4.5 to each side.
        float arrowLength = 7.7942f * lwidth; // stylized 60 degree vee
        float arrowWidth = 4.5f * lwidth; // half the arrow width
        // Without flip the wings lie toward the finish; the finish arrowhead is flipped so its
        // wings lie back toward the start.
        if (flip)
            arrowLength = -arrowLength;
        // atan2(0, 0) is 0, so a zero-length line gives an arrowhead pointing along +x.
        float alpha = (float)Math.atan2(dy, dx); // natural angle of vector
        float sina = (float)Math.sin(alpha);
        float cosa = (float)Math.cos(alpha);
        float[] arrow = new float[6];
        arrow[0] = cosa * arrowLength - sina * arrowWidth + endX; // right side
        arrow[1] = sina * arrowLength + cosa * arrowWidth + endY;
        // The tip is the end point moved one unit along the direction, whether or not the
        // arrowhead is flipped.
        arrow[2] = cosa + endX;
        arrow[3] = sina + endY;
        arrow[4] = cosa * arrowLength + sina * arrowWidth + endX; // left side
        arrow[5] = sina * arrowLength - arrowWidth * cosa + endY;
        return arrow;
    }

    /**
     * Existing Position objects are updated in place, so references already returned by getPoint
     * see the new values. An idx of 1 is the start; anything else is the finish.
     */
    private Position setPoint(int idx, int x, int y) {
        Position result;
        if (idx == 1) {
            if (startPoint == null)
                startPoint = new Position(x, y);
            else {
                startPoint.x = x;
                startPoint.y = y;
            }
            result = startPoint;
        } else {
            if (endPoint == null)
                endPoint = new Position(x, y);
            else {
                endPoint.x = x;
                endPoint.y = y;
            }
            result = endPoint;
        }
        return result;
    }

    /**
     * Returns the parts of the PDF data stream to build the
     * Form XObject, exclusive of any Resources or Transparency groups.
     */
    @Override
    protected final String getFormContent() {
        // ready a string buffer for the drawing commands
        StringBuffer sb = new StringBuffer();
        // border color
        if (color.hasColor()) {
            sb.append(color.toString());
            sb.append(" RG\n");
        }
        // line width
        sb.append(borderWidth);
        sb.append(" w\n");
        // transparency state switch
        if (opacity != 100)
            sb.append("/R0 gs\n");

        // line start
        Position start = getPagePoint(1);
        // Points are held in hundredths, hence the scale of 100 here and the division by 100f
        // below.
        sb.append(formatOpacity(start.x, 4, 100));
        sb.append(' ');
        sb.append(formatOpacity(start.y, 4, 100));
        sb.append(" m\n");
        // line finish
        Position finish = getPagePoint(2);
        sb.append(formatOpacity(finish.x, 4, 100));
        sb.append(' ');
        sb.append(formatOpacity(finish.y, 4, 100));
        sb.append(" l\n");
        // stroke
        sb.append("S\n");

        if (intent == 5 && lineEndings != null) {    // line arrows
            // A width below 1, including 0, still gives an arrowhead the size of width 1.
            float lwidth = Math.max(borderWidth, 1);
            // Only the direction matters to computeArrowhead; the scaling keeps it in the same
            // units as the end points.
            float dx = (finish.x - start.x) / 100f;
            float dy = (finish.y - start.y) / 100f;
            if (lineEndings[0] != 0) { // first ending
                float[] curve = computeArrowhead(start.x / 100f, start.y / 100f, dx, dy, lwidth, false);
                sb.append(formatFloat(curve[0], 4));
                sb.append(' ');
                sb.append(formatFloat(curve[1], 4));
                sb.append(" m\n");
                for (int i = 2; i < curve.length; i += 2) {
                    sb.append(formatFloat(curve[i], 4));
                    sb.append(' ');
                    sb.append(formatFloat(curve[i + 1], 4));
                    sb.append(" l\n");
                }
                sb.append("S\n");
            }
            if (lineEndings[1] != 0) { // finish ending
                float[] curve = computeArrowhead(finish.x / 100f, finish.y / 100f, dx, dy, lwidth, true);
                sb.append(formatFloat(curve[0], 4));
                sb.append(' ');
                sb.append(formatFloat(curve[1], 4));
                sb.append(" m\n");
                for (int i = 2; i < curve.length; i += 2) {
                    sb.append(formatFloat(curve[i], 4));
                    sb.append(' ');
                    sb.append(formatFloat(curve[i + 1], 4));
                    sb.append(" l\n");
                }
                sb.append("S\n");
            }
        }

        return sb.toString();
    }

    /**
     * Builds the display paths for the line and its arrowheads.
     */
    @Override
    public final Vector layoutRect(XYRect rect, int pageRot, boolean isPresent) {
        Vector ret = new Vector();
        // Converts the PDF width to display width, for example 1.2 * 125 / 30 = 5.0.
        float scaledWidth = borderWidth * (125f / 30f);
        XYRect r = new XYRect(rect);

        // line
        float x0 = r.x;
        float y0 = r.y;
        // The rectangle's far edge is exclusive, so the last pixel is at width - 1.
        float x1 = r.x + r.width - 1;
        float y1 = r.y + r.height - 1;
        Path path = new Path();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        path.close();
        // Bounds are padded by half the stroke so the whole pen width falls inside.
        rect = computeBounds(x0, y0, x1, y1, scaledWidth / 2f);
        AnnotationPath p = new AnnotationPath(rect, color.getValue(), scaledWidth, path,
                10, 1, null, null, null);
        if (opacity != 100) {
            p.setAlpha((float) (opacity / 100.0));
            p.setBlend(0);
        }
        ret.addElement(p);

        // arrowheads
        if (lineEndings != null) {
            if (lineEndings[0] != 0) { // first ending
                // The direction comes from the display rectangle, not from the /L points.
                float[] arrow = computeArrowhead(x0, y0, r.width, r.height, scaledWidth, false);
                path = new Path();
                path.moveTo(arrow[0], arrow[1]);
                path.lineTo(arrow[2], arrow[3]);
                path.lineTo(arrow[4], arrow[5]);
                // 2 marks an open vee; closing the path for the closed style makes it 3.
                int pType = 2;
                if (lineEndings[0] == 2) { // closed vee
                    path.close();
                    pType++;
                }
                // enlarge for the pen width
                RectF bb = new RectF();
                path.computeBounds(bb, true);
                rect = computeBounds(bb.left, bb.top, bb.right, bb.bottom, scaledWidth / 2f);
                // build the segment
                p = new AnnotationPath(rect, color.getValue(), scaledWidth, path,
                        10, pType, null, null, null);
                if (opacity != 100) {
                    p.setAlpha((float) (opacity / 100.0));
                    p.setBlend(0);
                }
                ret.addElement(p);
            }
            if (lineEndings[1] != 0) { // finish ending
                float[] arrow = computeArrowhead(x1, y1, r.width, r.height, scaledWidth, true);
                path = new Path();
                path.moveTo(arrow[0], arrow[1]);
                path.lineTo(arrow[2], arrow[3]);
                path.lineTo(arrow[4], arrow[5]);
                int pType = 2;
                if (lineEndings[1] == 2) { // closed vee
                    path.close();
                    pType++;
                }
                // enlarge for the pen width
                RectF bb = new RectF();
                path.computeBounds(bb, true);
                rect = computeBounds(bb.left, bb.top, bb.right, bb.bottom, scaledWidth / 2f);
                // build the segment
                p = new AnnotationPath(rect, color.getValue(), scaledWidth, path,
                        10, pType, null, null, null);
                if (opacity != 100) {
                    p.setAlpha((float) (opacity / 100.0));
                    p.setBlend(0);
                }
                ret.addElement(p);
            }
        }
        return ret;
    }

    @Override
    protected final void writeAttributes(DataOutputStream dst) throws IOException {
        super.writeAttributes(dst);

        // border style
        if (borderWidth != 1f) {
            dst.writeBytes("/BS<<");
            dst.writeBytes("/W ");
            dst.writeBytes(formatFloat(borderWidth, 3));
            dst.writeBytes(">>");
        }

        // line points
        Position pt1 = getPagePoint(1);
        Position pt2 = getPagePoint(2);
        dst.writeBytes("/L[");
        dst.writeBytes(formatOpacity(pt1.x, 4, 100));
        // 32 is an ASCII space between the numbers.
        dst.writeByte(32);
        dst.writeBytes(formatOpacity(pt1.y, 4, 100));
        dst.writeByte(32);
        dst.writeBytes(formatOpacity(pt2.x, 4, 100));
        dst.writeByte(32);
        dst.writeBytes(formatOpacity(pt2.y, 4, 100));
        dst.writeByte(']');

        // intent and endpoints
        if (intent == 5) {    // line arrows
            dst.writeBytes("/IT/LineArrow");
            if (lineEndings != null) {
                dst.writeBytes("/LE[");
                for (int i = 0; i < 2; ++i) {
                    if (lineEndings[i] == 1) // open arrow
                        dst.writeBytes("/OpenArrow");
                    else if (lineEndings[i] == 2) // closed arrow
                        dst.writeBytes("/ClosedArrow");
                    else // no style
                        dst.writeBytes("/None");
                }
                dst.writeByte(']');
            }
        }
    }

    /**
     * Query returns true
     */
    @Override
    public final boolean isMarkup() {
        return true;
    }

    /**
     * Called by the Annotation constructor to translate an
     * Intent constant to a (class-derived) intent code.
     */
    @Override
    protected final int intentCode(String val) {
        // Unknown intents fall back to 6, the same code as /LineDimension.
        int code = 6;
        if (val.equals("/LineArrow"))
            code = 5;
        else if (val.equals("/LineDimension"))
            code = 6;
        return code;
    }

    /**
     * Called by the MarkupAnnotation constructor to compute the markup flags.
     */
    @Override
    protected final int getFlagBits(int intentCode) {
        // Reads the intent field, which the base constructor sets before calling this; the
        // argument is not used.
        return (intent == 5) ? 11 : 10; // arrows
    }

    /**
     * Returns the PDF subtype for this object type.
     */
    @Override
    protected final String getSubtypeName() {
        return "Line";
    }

    /**
     * Returns the bounds of the line segment.
     */
    @Override
    public final XYRect getDeviceBounds() {
        Position start = getPoint(1);
        Position finish = getPoint(2);
        // The +1 makes both ends inclusive; without a transform this is a 1x1 rectangle at (0, 0).
        return new XYRect(start.x, start.y, finish.x - start.x + 1, finish.y - start.y + 1);
    }

    /**
     * Returns the bounds as a single-entry list.
     */
    @Override
    public final Vector getSourceChunks() {
        Vector vect = new Vector(1);
        vect.addElement(getDeviceBounds());
        return vect;
    }

}
