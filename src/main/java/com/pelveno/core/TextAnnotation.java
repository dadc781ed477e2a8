/*
 * Text (note) annotation drawn as a fixed-size icon, whatever size its rect has. The icon exists
 * twice: as a PDF content template for the written appearance, and as point tables that layoutRect
 * turns into Android Paths scaled to device pixels. A static cache keyed by color value holds
 * appearance form references, so annotations of one color can share a form. Construction records a
 * form, getAppearanceStream replaces it, writeAttributes borrows it when the annotation has none,
 * and the state and reference getters return 0 and null for cached colors.
 */
package com.pelveno.core;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class TextAnnotation extends MarkupAnnotation {
	/**
	 * PDF content for the icon: %1 is replaced with the fill color, the outline is filled and
	 * stroked (B), and then three bars are filled in black. Its coordinates match the point tables
	 * below.
	 */
	private static String contentTemplate = "0 G\n%1 rg\n0 i\n0.60 w\n4 M\n1 j\n0 J\n[] 0 d\n19.62 7.52 m\n19.62 5.72 18.12 4.26 16.28 4.26 c\n9.07 4.25 l\n4.93 0.32 l\n6.03 4.26 l\n3.70 4.26 l\n1.86 4.26 0.36 5.72 0.36 7.52 c\n0.36 14.37 l\n0.36 16.17 1.86 17.63 3.70 17.63 c\n16.28 17.63 l\n18.12 17.63 19.62 16.17 19.62 14.37 c\n19.62 7.52 l\nh\nB\n0 g\n3.87 14.41 m\n3.70 14.41 3.57 14.28 3.57 14.11 c\n3.57 13.95 3.70 13.81 3.87 13.81 c\n16.10 13.81 l\n16.27 13.81 16.41 13.95 16.41 14.11 c\n16.41 14.28 16.27 14.41 16.10 14.41 c\n3.87 14.41 l\nh\nf\n3.87 11.23 m\n3.70 11.23 3.57 11.10 3.57 10.93 c\n3.57 10.76 3.70 10.63 3.87 10.63 c\n16.10 10.63 l\n16.27 10.63 16.41 10.76 16.41 10.93 c\n16.41 11.10 16.27 11.23 16.10 11.23 c\n3.87 11.23 l\nh\nf\n3.87 8.05 m\n3.70 8.05 3.57 7.91 3.57 7.75 c\n3.57 7.58 3.70 7.45 3.87 7.45 c\n12.84 7.45 l\n13.01 7.45 13.15 7.58 13.15 7.75 c\n13.15 7.91 13.01 8.05 12.84 8.05 c\n3.87 8.05 l\nh\nf";
	/**
	 * Opcodes for buildPath: 1 is moveTo (one point), 2 is lineTo (one point) and 3 is cubicTo
	 * (three points). These 12 outline ops consume exactly the 20 points in outlinePoints.
	 */
	private static int[] pathOps = { 1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3, 2 };
	/**
	 * Each bar is a moveTo, two curves, a line, two curves and a line, consuming 15 points.
	 */
	private static int[] subPathOps = { 1, 3, 3, 2, 3, 3, 2 };
	/**
	 * Flat (x, y) pairs in icon units with y pointing up, as in the template.
	 */
	private static float[] outlinePoints = { 19.62f, 7.52f, 19.62f, 5.72f, 18.12f, 4.26f, 16.28f, 4.26f, 9.07f, 4.25f, 4.93f, 0.32f, 6.03f, 4.26f, 3.70f, 4.26f, 1.86f, 4.26f, 0.36f, 5.72f, 0.36f, 7.52f, 0.36f, 14.37f, 0.36f, 16.17f, 1.86f, 17.63f, 3.70f, 17.63f, 16.28f, 17.63f, 18.12f, 17.63f, 19.62f, 16.17f, 19.62f, 14.37f, 19.62f, 7.52f };
	private static float[] bar1Points = { 3.87f, 14.41f, 3.70f, 14.41f, 3.57f, 14.28f, 3.57f, 14.11f, 3.57f, 13.95f, 3.70f, 13.81f, 3.87f, 13.81f, 16.10f, 13.81f, 16.27f, 13.81f, 16.41f, 13.95f, 16.41f, 14.11f, 16.41f, 14.28f, 16.27f, 14.41f, 16.10f, 14.41f, 3.87f, 14.41f };
	private static float[] bar2Points = { 3.87f, 11.23f, 3.70f, 11.23f, 3.57f, 11.10f, 3.57f, 10.93f, 3.57f, 10.76f, 3.70f, 10.63f, 3.87f, 10.63f, 16.10f, 10.63f, 16.27f, 10.63f, 16.41f, 10.76f, 16.41f, 10.93f, 16.41f, 11.10f, 16.27f, 11.23f, 16.10f, 11.23f, 3.87f, 11.23f };
	private static float[] bar3Points = { 3.87f, 8.05f, 3.70f, 8.05f, 3.57f, 7.91f, 3.57f, 7.75f, 3.57f, 7.58f, 3.70f, 7.45f, 3.87f, 7.45f, 12.84f, 7.45f, 13.01f, 7.45f, 13.15f, 7.58f, 13.15f, 7.75f, 13.15f, 7.91f, 13.01f, 8.05f, 12.84f, 8.05f, 3.87f, 8.05f };

    private String iconName;
    private boolean open;
	/**
	 * Shared by all instances and keyed by the Integer color value. An entry is in state 1 when
	 * recorded at construction, and in state 2 once getAppearanceStream has built a form.
	 */
	private static Hashtable stateCache = new Hashtable();

    protected TextAnnotation(int id, PdfDictionary dict, IndirectRef2 ref, int pageHeight, int pageWidth, PageSelection config) throws Exception {
        super(id, dict, ref, pageHeight, pageWidth, config);
        this.subtype = 1;
        Object name = dict.getResolved("/Name");
        if (name instanceof PdfString)
            this.iconName = ((PdfString)name).value;
        Object open = dict.getResolved("/Open");
        // /Open is honored only when it resolves to a String equal to true.
        if (open instanceof String)
            this.open = ((String)open).equals("true");
        Integer c = new Integer(this.color.getValue());
        // Only the first annotation of a color records its form; later ones leave that entry
        // alone.
        if (!stateCache.containsKey(c))
            stateCache.put(c, new CacheEntry(this.appearance.form, 1));
    }

    /**
     * Bounds are computed lazily. When the page has no transform yet, an empty rect is returned
     * and nothing is stored, so a later call retries.
     */
    public final XYRect getDeviceBounds() {
        if (hasBounds()) return super.getDeviceBounds();
        if (!this.document.controller.hasTransform(this.pageNumber)) {
            return new XYRect();
        }
        XYRect bounds = toDeviceRect(this.rect);
        setBounds(bounds);
        return super.getDeviceBounds();
    }

    protected final XYRect toDeviceRect(XYRect r) {
        // Anchors at the rect's top edge (y + height) and uses a fixed 83 by 75 size, which holds
        // the icon: after transformPoints the icon spans about x 1.5–81.8 and y 1.5–73.7.
        Position pos = this.document.controller.toPageCoordinates(r.x, (r.y + r.height), this.pageNumber);
        return new XYRect(pos.x, pos.y, 83, 75);
    }

    protected final XYRect toUserRect(XYRect r) {
        // The given point becomes the top of a fixed 2000 by 1800 box that extends 1800 below it.
        Position pos = document.controller.toDocumentPoint(r.x, r.y, pageNumber);
        return new XYRect(pos.x, (pos.y - 1800), 2000, 1800);
    }

    public final byte[] getAppearanceStream(int index) throws IOException {
    	byte[] streamBytes = new byte[0];
    	// Only index 0 has a stream; any other index returns an empty array. Building it
    	// overwrites this color's cache entry with state 2, which clearCache later removes.
    	if (index == 0) {
    		streamBytes = buildFormXObject(new XYRect(0, 0, 2000, 1800));
    		stateCache.put(new Integer(this.color.getValue()), new CacheEntry(this.appearance.form, 2));
    	}
        return streamBytes;
    }

    protected final void writeAttributes(DataOutputStream dos) throws IOException {
        // An annotation without its own form borrows the one cached for its color, before the
        // superclass writes the attributes.
        if (this.appearance.form == null) {
			Integer c = new Integer(this.color.getValue());
			if (stateCache.containsKey(c)) {
				this.appearance.form = ((CacheEntry)stateCache.get(c)).resource;
			}
		}
        super.writeAttributes(dos);
        // /Name is omitted when null or empty; /Open is written only when true.
        if ((this.iconName != null) && (this.iconName.length() > 0)) {
            dos.writeBytes("/Name");
            this.encoder.writeString(this.iconName, dos);
        }
        if (this.open)
            dos.writeBytes("/Open true");
    }

	/**
	 * Removes only state-2 entries, through the iterator so the Hashtable allows the removal
	 * during iteration; state-1 entries survive.
	 */
	public static void clearCache() {
		if (stateCache != null) {
			Iterator itr = stateCache.values().iterator();
			while (itr.hasNext()) {
				CacheEntry ce = (CacheEntry) itr.next();
				if (ce.state == 2) itr.remove();
			}
		}
	}

    /**
     * Consumes points in step with the opcodes, and unknown opcodes consume none, so the array
     * must hold as many points as the ops need. The last subpath is closed at the end.
     */
    private static Path buildPath(int[] operators, PointF[] points) {
    	Path path = new Path();
    	int index = 0;
    	int pointIndex = 0;
    	int size = operators.length;
    	for ( ; index < size; index++) {
    		if (operators[index] == 1) {
    			path.moveTo(points[pointIndex].x, points[pointIndex].y);
    			pointIndex++;
    		} else
    		if (operators[index] == 2) {
    			path.lineTo(points[pointIndex].x, points[pointIndex].y);
    			pointIndex++;
    		} else
    		if (operators[index] == 3) {
    			path.cubicTo(points[pointIndex].x, points[pointIndex].y, points[pointIndex+1].x, points[pointIndex+1].y, points[pointIndex+2].x, points[pointIndex+2].y);
    			pointIndex += 3;
    		}
    	}
		path.close();
    	return path;
    }

    /**
     * Flips y within the 18-unit icon height, scales by 4.1666667 and offsets by position,
     * changing the points in place. E.g. (19.62, 7.52) at (0, 0) becomes about (81.75, 43.67).
     */
    private static void transformPoints(PointF[] points, PointF position) {
		float tx;
		float ty;
		int i = 0;
    	int len = points.length;
    	for ( ; i < len; i++) {
			tx = points[i].x;
			ty = 18 - points[i].y;
			points[i].x = position.x + (4.1666667f * tx + 0.0f * ty);
			points[i].y = position.y + (0.0f * tx + 4.1666667f * ty);
    	}
    }

    /**
     * Pairs consecutive floats as (x, y); arguments evaluate left to right, so x comes first. An
     * odd trailing float is ignored.
     */
    private static PointF[] toPointArray(float[] array) {
    	int index = 0;
    	int pt = 0;
    	int size = array.length / 2;
    	PointF[] points = new PointF[size];
    	for ( ; index < size; index++) {
    		points[index] = new PointF(array[pt++], array[pt++]);
    	}
    	return points;
    }

    protected final String getFormContent() {
    	// Substitutes the string form of the annotation color for %1 in the template.
    	return ContentItem.replace(contentTemplate, "%1", color.toString());
    }

    public final Vector layoutRect(XYRect bounds, int rotation, boolean navigation) {
    	Vector shapes = new Vector();
    	PointF[] points = toPointArray(outlinePoints);
    	PointF position = new PointF(bounds.x, bounds.y);
		transformPoints(points, position);

    	Path path = buildPath(pathOps, points);
    	RectF r = new RectF();
    	path.computeBounds(r, true);
    	// The padded bounds come from the outline path alone, and the three bars reuse them.
    	bounds = computeBounds(r.left, r.top, r.right, r.bottom, 1.25f);

        // The outline is added twice with the same path: once with argument 1 and the annotation
        // color, once with 2 and 0xFF444444.
        shapes.addElement(new AnnotationPath(bounds, color.getValue(), 2.5f, path, 1, points.length, null, null, null));
        shapes.addElement(new AnnotationPath(bounds, 0xFF444444, 2.5f, path, 2, points.length, null, null, null));

    	// points is reassigned for each bar, so the length passed below is that bar's 15 points.
    	points = toPointArray(bar1Points);
		transformPoints(points, position);
		path = buildPath(subPathOps, points);
        shapes.addElement(new AnnotationPath(bounds, 0xFF444444, 2.5f, path, 1, points.length, null, null, null));

    	points = toPointArray(bar2Points);
		transformPoints(points, position);
		path = buildPath(subPathOps, points);
        shapes.addElement(new AnnotationPath(bounds, 0xFF444444, 2.5f, path, 1, points.length, null, null, null));

    	points = toPointArray(bar3Points);
		transformPoints(points, position);
		path = buildPath(subPathOps, points);
        shapes.addElement(new AnnotationPath(bounds, 0xFF444444, 2.5f, path, 1, points.length, null, null, null));

        // Opacity is a percentage; e.g. 60 becomes alpha 0.6 on every shape, and 100 leaves the
        // shapes untouched.
        if (this.opacity != 100) {
        	int size = shapes.size();
            for (int i = 0; i < size; i++) {
            	((AnnotationPath)shapes.elementAt(i)).setAlpha((float) ((double)this.opacity / 100.0));
            }
        }

        return shapes;
    }

    public final boolean needsAppearance() {
        return true;
    }

    protected final int getFlagBits(int readonly) {
        // Returns 1 whatever readonly is.
        return 1;
    }

    protected final String getSubtypeName() {
        return "Text";
    }

	public final int getAppearanceState() {
		Integer c = new Integer(this.color.getValue());
		// A color present in the cache reports state 0; otherwise the appearance's own flags are
		// used.
		if (stateCache.containsKey(c))
			return 0;
		else
			return this.appearance.getStateFlags();
	}

	public final IndirectRef2[] getAppearanceRefs() {
		Integer c = new Integer(this.color.getValue());
		// A cached color returns null here instead of the superclass references.
		if (stateCache.containsKey(c))
			return null;
		else
			return super.getAppearanceRefs();
	}

}
