/*
 * Models PDF text markup annotations of subtypes 10 to 12, whose extent is a list of
 * quadrilaterals. The constructor reduces /QuadPoints to one bounding box per quad;
 * getSourceChunks lazily maps these to device rects, and getQuadBoxes can rebuild user boxes from
 * device rects when the boxes are null. The boxes then drive three outputs: the /QuadPoints
 * attribute when writing, a form content stream drawing one line per quad, and Android Paths for
 * on-screen layout. The per-quad orientation in quadRotations, combined with the page rotation,
 * picks which edge each line follows.
 */
package com.pelveno.core;

import android.graphics.Path;

import com.b.a.a.geometry.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TextMarkupAnnotation extends MarkupAnnotation
{
	/**
	 * User-space bounds of each quad, one XYRect per group of eight /QuadPoints numbers.
	 */
	private Vector quadBoxes;
	/**
	 * Device-space counterparts of quadBoxes, built by getSourceChunks and cached.
	 */
	private Vector quadRects;

	/**
	 * Per-quad orientation as Integer objects, indexed like quadBoxes; when null, every quad is
	 * treated as orientation 0.
	 */
	public Vector quadRotations;


	protected TextMarkupAnnotation(int subtype, PdfDictionary dict, IndirectRef2 ref, int rotation, int destPg, PageSelection pageSel) throws Exception
	{
		super(subtype, dict, ref, rotation, destPg, pageSel);

		Vector qbVec = new Vector();

		Object qpObj = dict.getResolved("/QuadPoints");
		if (qpObj instanceof PdfArray)
		{
			PdfArray qpArr = (PdfArray)qpObj;
			int nPoints = qpArr.elements.size();
			// Each quad is four x,y pairs, so the count must be a multiple of 8; e.g. 16 numbers
			// give two boxes.
			if ((nPoints % 8) != 0)
				throw new Exception("Bad quadpoints for annotation");

			Object pointObj;

			int i = 0;

			while (i < nPoints)
			{
				int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
				int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

				// x and y carry over between points, so a non-numeric entry reuses the previous
				// coordinate, or 0 for the first point.
				int x = 0, y = 0;

				// coordinates are kept as fixed-point values scaled by 100
				for (int j = 0; j < 4; j++)
				{
					pointObj = qpArr.getResolved(i++);

					if (pointObj instanceof Number)
						x = (int)(((Number)pointObj).doubleValue() * 100);

					pointObj = qpArr.getResolved(i++);

					if (pointObj instanceof Number)
						y = (int)(((Number)pointObj).doubleValue() * 100);

					if (x < minX)
						minX = x;

					if (x > maxX)
						maxX = x;

					if (y < minY)
						minY = y;

					if (y > maxY)
						maxY = y;
				}

				// Only the axis-aligned bounding box of the four corners is kept; e.g. corners
				// (1,1), (3,1), (1,2), (3,2) give XYRect(100, 100, 200, 100).
				qbVec.addElement(new XYRect(minX, minY, maxX-minX, maxY-minY));
			}
		}

		quadBoxes = qbVec;
	}


	@Override
	public final Vector getSourceChunks()
	{
		if (quadRects == null)
		{
			// Without a page transform nothing can be converted; the empty vector is not cached,
			// so a later call can try again.
			if (!document.controller.hasTransform(pageNumber))
				return new Vector();

			Vector quadBoxes = getQuadBoxes();
			int nQuads = quadBoxes.size();
			quadRects = new Vector(nQuads);
			for (int i = 0; i < nQuads; ++i)
			{
				XYRect r = toDeviceRect((XYRect)quadBoxes.elementAt(i));

				quadRects.addElement(r);
			}
		}

		return quadRects;
	}


	public final Vector getQuadBoxes()
	{
		if (quadBoxes == null)
		{
			quadBoxes = new Vector();

			// Device rects are mapped back only when they exist and a transform is available;
			// otherwise the empty vector stays cached.
			if (quadRects != null && document.controller.hasTransform(pageNumber))
			{
				int nQuads = quadRects.size();
				for (int i = 0; i < nQuads; ++i)
				{
					XYRect r = super.toUserRect((XYRect)quadRects.elementAt(i));

					quadBoxes.addElement(r);
				}
			}
		}

		return quadBoxes;
	}


	@Override
	protected final void writeAttributes(DataOutputStream out) throws IOException
	{
		super.writeAttributes(out);

		Vector quadBoxes = getQuadBoxes();

		if (quadBoxes != null)
		{
			out.writeBytes("/QuadPoints");
			out.write('[');

			int nQuads = quadBoxes.size();
			for (int i = 0; i < nQuads; ++i)
			{
				XYRect r = (XYRect)quadBoxes.elementAt(i);

				// Box fields become PDF corners with y growing upward, so top is y + height.
				int left   = r.x;
				int top    = r.y+r.height;
				int right  = r.x+r.width;
				int bottom = r.y;

				int rotation = getQuadrantRotation(quadRotations != null ? ((Integer)quadRotations.elementAt(i)).intValue() : 0);

				if (i > 0) out.write(' ');

				// Quadrants 2 and 3 emit corners column by column (left-top, left-bottom,
				// right-top, right-bottom); the others go row by row (left-top, right-top,
				// left-bottom, right-bottom).
				if (rotation == 2 || rotation == 3)
				{

				        out.writeBytes(formatOpacity(left, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(top, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(left, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(bottom, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(right, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(top, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(right, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(bottom, 4, 100));
				}
				else
				{

				        out.writeBytes(formatOpacity(left, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(top, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(right, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(top, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(left, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(bottom, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(right, 4, 100)); out.write(' ');
				        out.writeBytes(formatOpacity(bottom, 4, 100));
				}
			}

			out.write(']');
		}
	}

	@Override
	protected String getFormContent()
	{
		StringBuffer buf = new StringBuffer(); 

		Vector quadBoxes = getQuadBoxes();

		int i;
		int nQuads = quadBoxes.size();

		// Colour, line width and, for opacity other than 100, the /R0 graphics state are set once
		// for all quads.
		if (color.hasColor()) buf.append(color.toString()).append(" RG\n");

		buf.append(borderWidth).append(" w\n");

		if (opacity != 100) buf.append("/R0 gs\n");

		for (i = 0; i < nQuads; ++i)
		{
			XYRect r = (XYRect)quadBoxes.elementAt(i);

			int left=0, bottom=0, right=0, firstDim=0;
			int top=0, secondDim = 0;

			int rotation = getQuadrantRotation(quadRotations != null ? ((Integer)quadRotations.elementAt(i)).intValue() : 0);

			// Each branch picks a start point on one edge of the box and the dimension the offset
			// scales with; top equals bottom, or left equals right, so the segment runs along that
			// edge.
			if (rotation == 0)
			{
				left = r.x;
				right = left+r.width;
				bottom = r.y;
				top = bottom;
				firstDim = r.height;
			}
			else if (rotation == 1)
			{
				left = r.x;
				right = left+r.width;
				bottom = r.y+r.height;
				top = bottom;
				firstDim = -r.height;
			}
			else if (rotation == 2)
			{
				right = r.x+r.width;
				bottom = r.y;
				top = r.height+bottom;
				firstDim = -r.width;
				left = right;
			}
			else if (rotation == 3)
			{
				right = r.x;
				bottom = r.y;
				top = r.height+bottom;
				firstDim = r.width;
				left = right;
			}

			// 12 = StrikeOut: line through the middle, otherwise near the base
			if (subtype == 12)
				secondDim = firstDim * 43 / 100;
			else
				secondDim = firstDim * 13 / 100;

			// for vertical text the offset applies to x instead of y
			if (rotation == 2 || rotation == 3)
			{
				// The offset moves to x, and a zero secondDim keeps the line starting at bottom.
				firstDim = secondDim;
				secondDim = 0;
			}
			else
				firstDim = 0;
	
			// e.g. quadrant 0, underline, box (0, 0, 1000, 500): secondDim is 65, so the line runs
			// from (0, 65) to (1000, 65); in quadrant 2 the same box gives a vertical line at x
			// 870.
			XYRect lineRect = new XYRect(left+firstDim, bottom+secondDim, right-left, top-bottom);

			buf.append(formatOpacity(lineRect.x, 4, 100)).append(' ');
			buf.append(formatOpacity(lineRect.y, 4, 100)).append(" m\n");

			buf.append(formatOpacity(lineRect.x + lineRect.width, 4, 100)).append(' ');
			buf.append(formatOpacity(lineRect.y + lineRect.height, 4, 100)).append(" l\n");

			buf.append("S\n");
		}

		return buf.toString();
	}

	@Override
	public Vector layoutRect(XYRect r, int quadIdx, boolean isHandlesOnly)
	{
		Vector aPaths = new Vector();

		float left   = r.x;
		float top    = r.y;
		// Right and bottom are inclusive pixel edges, hence the -1.
		float right  = r.x + r.width - 1;
		float bottom = r.y + r.height - 1;

		Path path = new Path();

		// The raw orientation is used, not getQuadrantRotation, so any non-zero value draws a
		// vertical line.
		int rotation = quadRotations != null ? ((Integer)quadRotations.elementAt(quadIdx)).intValue() : 0;

		XYRect inflated = computeBounds(r.x, r.y, r.x+r.width, r.y+r.height, 2.0833333F);
		if (rotation == 0)
		{
			// y grows downward here, so the offset is taken from the bottom; e.g. an underline of
			// height 20 gets ypos 2, since 260 / 100 truncates.
			int ypos = (subtype == 12 ? r.height * 43 / 100 : r.height * 13 / 100);

			path.moveTo(left, bottom - ypos);
			path.lineTo(right, bottom - ypos);
		}
		else
		{
			int xpos = (subtype == 12 ? r.width * 43 / 100 : r.width * 13 / 100);

			// For vertical quads the line runs top to bottom, offset in from the right edge by the
			// same percentages.
			path.moveTo(right - xpos, top);
			path.lineTo(right - xpos, bottom);
		}
		path.close();

		AnnotationPath aPath = new AnnotationPath(inflated, this.color.getValue(), 4.1666665F, path, 2, 1, null, null, null);

		if (opacity != 100)
		{
			// Opacity is a percentage, converted to an alpha from 0.0 to 1.0.
			aPath.setAlpha((float) (opacity / 100.0));
			aPath.setBlend(0);
		}

		aPaths.addElement(aPath);

		return aPaths;
	}

        @Override
        public final boolean isMarkup()
	{
		return true;
	}

	@Override
	public byte[] getAppearanceStream(int index) throws IOException
	{
		// With no appearance state at this index, an empty array is returned and no form is built.
		if (!this.appearance.hasState(index))
			return new byte[0];

		return buildFormXObject(getRect());
	}

	@Override
	protected int getFlagBits(int flagBits)
	{
		// 10 = Underline, 11 = Squiggly, 12 = StrikeOut
		if (subtype == 10 || subtype == 11)
			return 3;
		else if (subtype == 12)
			return 4;

		return 0;
	}

	protected final int getQuadrantRotation(int textOrientation)
	{
		int relAngle = 0;

		// Pairs of orientation and page rotation map to quadrants 0 to 3; e.g. orientation 1 on a
		// 90-degree page gives 1. Any other combination falls back to 0.
		if (textOrientation == 0 && this.getRotation() == 0 || textOrientation == 1 && this.getRotation() == 270)
			relAngle = 0;
		else if (textOrientation == 0 && this.getRotation() == 180 || textOrientation == 1 && this.getRotation() == 90)
			relAngle = 1;
		else if (textOrientation == 0 && this.getRotation() == 90 || textOrientation == 1 && this.getRotation() == 0)
			relAngle = 2;
		else if (textOrientation == 0 && this.getRotation() == 270 || textOrientation == 1 && this.getRotation() == 180)
			relAngle = 3;

		return relAngle;
	}

	@Override
	protected String getSubtypeName()
	{
	    String typeName;

	    if (subtype == 10)
		typeName =  "Underline";
	    else if (subtype == 11)
		typeName =  "Squiggly";
	    else if (subtype == 12)
		typeName =  "StrikeOut";
	    else
		typeName = super.getSubtypeName();

	    return typeName;
	}

	@Override
	public final XYRect getRect()
	{
		if (rect != null)
			return rect;
		else
		{
			// Without a stored rect, the device bounds are converted back to user space.
			XYRect r = getDeviceBounds();

			return toUserRect(r);
		}
	}
}
