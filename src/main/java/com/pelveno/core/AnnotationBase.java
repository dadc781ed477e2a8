/*
 * Turns a PDF annotation dictionary into an object holding its subtype code, text, dates,
 * rectangle, color, border and object references, and writes those entries back out as an indirect
 * object. createAnnotation maps the /Subtype name to a number and picks the class to build, and
 * the constructor parses the shared entries. The rectangle lives in rect in hundredths of user
 * units. When the page controller has a transform, a device-space copy is cached in boundsCache,
 * and getRect converts that copy back. Layout runs getElements, then updateElements, then
 * getSourceChunks and layoutRect, which return null in this class, so no elements are produced
 * here.
 */
package com.pelveno.core;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Vector;

public class AnnotationBase {
    String subject = null;
    String contents;
    /**
     * Laid-out page objects for this annotation; updateElements replaces the whole vector, and
     * getElements hands out this live instance.
     */
    protected Vector elements;
    IndirectRef2 ref;
    private IndirectRef2 pageRef = null;
    private IndirectRef2 popupRef = null;
    private String annotationName;
    private String userName;
    protected long creationTime;
    private long modifiedDate;
    int objectNumber;
    /**
     * Device-space bounds, null until the constructor (when a transform exists), setBounds or
     * getDeviceBounds fills it; once set, getRect derives the user rectangle from it instead of
     * from rect.
     */
    private XYRect boundsCache = null;
    /**
     * Reader the annotation came from; setObjectRef rebuilds encoder from it whenever ref changes.
     */
    protected PdfReader xref;
    /**
     * Writer bound to this annotation's object number and generation, used to encode dates and
     * strings in writeAttributes.
     */
    protected PdfWriter encoder;
    /**
     * User-space rectangle in hundredths of a unit, with inclusive width and height as built by
     * readRect.
     */
    protected XYRect rect = null;
    protected PdfColor color = null;
    protected int subtype;
    protected int flags;
    protected float borderWidth;
    protected int borderStyle;
    protected String title;
    /**
     * Percent, where 100 means fully opaque; formatOpacity writes 100 as 1.0.
     */
    protected int opacity;
    protected int pageIndex;
    protected int pageNumber;
    /**
     * Value 1 marks invisible, 2 hidden and 4 no-zoom; the constructor clears all of them.
     */
    protected int internalFlags;
    protected int state;
    public PageSelection document;
    /** Set by editing: a deleted annotation is left out on save, a modified one written again. */
    protected boolean deleted;
    protected boolean modified;
    /**
     * Subtype names are matched by prefix in the order listed, so the first name the value starts
     * with wins. A missing or non-name /Subtype, or an unlisted name, leaves code 0. Codes follow
     * the listed order except /Popup 16, /3D 25 and /Redact 26.
     */
    public static AnnotationBase createAnnotation(PdfDictionary dict, IndirectRef2 ref, int pageIndex, int pageNumber, PageSelection document) throws Exception {
        Object subtypeValue = dict.getResolved("/Subtype");
        int subtype = 0;
        if (subtypeValue instanceof String && ((String)subtypeValue).startsWith("/")) {
            String subtypeName = (String)subtypeValue;
            if (subtypeName.startsWith("/Text")) {
                subtype = 1;
            } else if (subtypeName.startsWith("/Link")) {
                subtype = 2;
            } else if (subtypeName.startsWith("/FreeText")) {
                subtype = 3;
            } else if (subtypeName.startsWith("/Line")) {
                subtype = 4;
            } else if (subtypeName.startsWith("/Square")) {
                subtype = 5;
            } else if (subtypeName.startsWith("/Circle")) {
                subtype = 6;
            } else if (subtypeName.startsWith("/Polygon")) {
                subtype = 7;
            } else if (subtypeName.startsWith("/PolyLine")) {
                subtype = 8;
            } else if (subtypeName.startsWith("/Highlight")) {
                subtype = 9;
            } else if (subtypeName.startsWith("/Underline")) {
                subtype = 10;
            } else if (subtypeName.startsWith("/Squiggly")) {
                subtype = 11;
            } else if (subtypeName.startsWith("/StrikeOut")) {
                subtype = 12;
            } else if (subtypeName.startsWith("/Popup")) {
                subtype = 16;
            } else if (subtypeName.startsWith("/Stamp")) {
                subtype = 13;
            } else if (subtypeName.startsWith("/Caret")) {
                subtype = 14;
            } else if (subtypeName.startsWith("/Ink")) {
                subtype = 15;
            } else if (subtypeName.startsWith("/FileAttachment")) {
                subtype = 17;
            } else if (subtypeName.startsWith("/Sound")) {
                subtype = 18;
            } else if (subtypeName.startsWith("/Movie")) {
                subtype = 19;
            } else if (subtypeName.startsWith("/Widget")) {
                subtype = 20;
            } else if (subtypeName.startsWith("/Screen")) {
                subtype = 21;
            } else if (subtypeName.startsWith("/PrinterMark")) {
                subtype = 22;
            } else if (subtypeName.startsWith("/TrapNet")) {
                subtype = 23;
            } else if (subtypeName.startsWith("/Watermark")) {
                subtype = 24;
            } else if (subtypeName.startsWith("/Redact")) {
                subtype = 26;
            } else if (subtypeName.startsWith("/3D")) {
                subtype = 25;
            }
        }

        Object annotation;
        // Code 2, code 0 and every code without its own case, such as 16 to 19 and 21 to 26, fall
        // to default and get a plain AnnotationBase; 5 to 8, 10 to 12 and 13 to 14 each share one
        // class.
        switch(subtype) {
            case 1:
                annotation = new TextAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 2:
            default:
                annotation = new AnnotationBase(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 3:
                annotation = new FreeTextAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 4:
                annotation = new LineAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                annotation = new ShapeAnnotationBase(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 9:
                annotation = new HighlightAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 10:
            case 11:
            case 12:
                annotation = new TextMarkupAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 13:
            case 14:
                annotation = new MarkupAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 15:
                annotation = new InkAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
                break;
            case 20:
                annotation = new WidgetAnnotation(subtype, dict, ref, pageIndex, pageNumber, document);
        }

        return (AnnotationBase)annotation;
    }

    /**
     * ref, document and document.controller must be non-null because they are dereferenced here; a
     * bad /Rect or a malformed /M date makes the constructor throw.
     */
    protected AnnotationBase(int subtype, PdfDictionary dict, IndirectRef2 ref, int pageIndex, int pageNumber, PageSelection document) throws Exception {
        this.elements = new Vector();
        this.document = document;
        this.ref = ref;
        this.xref = dict.reader;
        this.encoder = new PdfWriter(this.xref, ref.objectNumber, ref.generation);
        this.subtype = subtype;
        this.pageIndex = pageIndex;
        this.pageNumber = pageNumber;
        this.opacity = 100;
        this.internalFlags = 0;
        this.state = 0;
        this.objectNumber = ref.objectNumber;
        // Contents is decoded from PDF text-string form; a missing or non-string entry becomes the
        // empty string, which writeAttributes then leaves out.
        Object contentsValue = dict.getResolved("/Contents");
        if (contentsValue instanceof PdfString) {
            this.contents = ((PdfString)contentsValue).value;
            this.contents = ContentItem.decodeTextString(this.contents);
        } else {
            this.contents = "";
        }

        // When /M is absent, modifiedDate stays 0 and no /M is written; a string shorter than
        // sixteen characters, or with non-digits in the date fields, makes parseDate throw out of
        // the constructor.
        Object dateValue = dict.getResolved("/M");
        if (dateValue instanceof PdfString) {
            this.modifiedDate = parseDate(((PdfString)dateValue).value);
        }

        // Subject stays null when absent.
        Object subjectValue = dict.getResolved("/Subj");
        if (subjectValue instanceof PdfString) {
            this.subject = ((PdfString)subjectValue).value;
            this.subject = ContentItem.decodeTextString(this.subject);
        }

        // readRect throws when /Rect is missing or does not have four entries. With a page
        // transform available, the device bounds are cached straight away, after which getRect
        // converts them back instead of returning rect.
        this.rect = this.readRect(dict, "/Rect");
        if (document.controller.hasTransform(pageNumber)) {
            this.setBounds(normalizeRect(this.toDeviceRect(this.rect)));
        }

        // Missing or non-numeric components count as 0. Only arrays of one entry (gray copied to
        // all three channels, so [0.5] gives 0.5, 0.5, 0.5) or three entries set the color, and
        // any other length falls through to the default below.
        Object colorValue = dict.getResolved("/C");
        if (colorValue instanceof PdfArray) {
            double red = 0.0D;
            double green = 0.0D;
            double blue = 0.0D;
            PdfArray components = (PdfArray)colorValue;
            Object component = components.getResolved(0);
            if (component instanceof Number) {
                red = ((Number)component).doubleValue();
            }

            component = components.getResolved(1);
            if (component instanceof Number) {
                green = ((Number)component).doubleValue();
            }

            component = components.getResolved(2);
            if (component instanceof Number) {
                blue = ((Number)component).doubleValue();
            }

            int componentCount = components.elements.size();
            if (componentCount == 3) {
                this.color = new PdfColor(red, green, blue);
            } else if (componentCount == 1) {
                this.color = new PdfColor(red, red, red);
            }
        }

        if (this.color == null) {
            this.color = new PdfColor(0);
        }

        // /P and /Popup are taken unresolved with get, so the reference itself, not the target
        // object, is kept for writing back.
        Object refValue = dict.get("/P");
        if (refValue instanceof IndirectRef2) {
            this.pageRef = (IndirectRef2)refValue;
        }

        refValue = dict.get("/Popup");
        if (refValue instanceof IndirectRef2) {
            this.popupRef = (IndirectRef2)refValue;
        }

        Object entry = dict.getResolved("/NM");
        if (entry instanceof PdfString) {
            this.annotationName = ((PdfString)entry).value;
        }

        entry = dict.getResolved("/UDAN");
        if (entry instanceof PdfString) {
            this.userName = ((PdfString)entry).value;
        }

        // Only an Integer is accepted; any other /F value leaves flags at 0, which writeAttributes
        // then omits.
        entry = dict.getResolved("/F");
        if (entry instanceof Integer) {
            this.flags = (Integer)entry;
        }

        // Defaults are width 1 and style 1; /Border is consulted only when /BS is not a
        // dictionary, so /BS wins when both exist.
        this.borderWidth = 1.0F;
        this.borderStyle = 1;
        entry = dict.getResolved("/BS");
        if (entry instanceof PdfDictionary) {
            PdfDictionary borderDict = (PdfDictionary)entry;
            Object borderEntry = borderDict.getResolved("/W");
            if (borderEntry instanceof Number) {
                this.borderWidth = (float)((Number)borderEntry).doubleValue();
            }

            borderEntry = borderDict.getResolved("/S");
            if (borderEntry instanceof String) {
                String styleName = (String)borderEntry;
                int style;
                // /S and any unknown name give style 1.
                if (styleName.equals("/S")) {
                    style = 1;
                } else if (styleName.equals("/D")) {
                    style = 2;
                } else if (styleName.equals("/B")) {
                    style = 3;
                } else if (styleName.equals("/I")) {
                    style = 4;
                } else if (styleName.equals("/U")) {
                    style = 5;
                } else {
                    style = 1;
                }

                this.borderStyle = style;
            }
        } else {
            // The third /Border entry is the width; when a fourth entry exists and is not an
            // array, the width is set to 0.
            entry = dict.getResolved("/Border");
            if (entry instanceof PdfArray) {
                PdfArray border = (PdfArray)entry;
                if (border.elements.size() >= 3) {
                    entry = border.getResolved(2);
                    if (entry instanceof Number) {
                        this.borderWidth = (float)((Number)entry).doubleValue();
                    }

                    if (border.elements.size() >= 4 && !(border.getResolved(3) instanceof PdfArray)) {
                        this.borderWidth = 0.0F;
                    }
                }
            }
        }

    }

    /**
     * Returns a copy of the cached device bounds, computing them on first use from rect through
     * toPageCoordinates, with one unit added to each size for the inclusive edge. With no
     * transform for the page it returns an empty rectangle and caches nothing.
     */
    public XYRect getDeviceBounds() {
        if (this.boundsCache == null) {
            if (!this.document.controller.hasTransform(this.pageNumber)) {
                return new XYRect();
            }

            PageController controller = this.document.controller;
            Position topLeft = controller.toPageCoordinates(this.rect.x, this.rect.y, this.pageNumber);
            Position bottomRight = controller.toPageCoordinates(this.rect.x + this.rect.width, this.rect.y + this.rect.height, this.pageNumber);
            this.boundsCache = new XYRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x + 1, bottomRight.y - topLeft.y + 1);
            this.boundsCache = normalizeRect(this.boundsCache);
        }

        return new XYRect(this.boundsCache);
    }

    protected XYRect toUserRect(XYRect deviceRect) {
        PageController controller = this.document.controller;
        Position topLeft = controller.toDocumentPoint(deviceRect.x, deviceRect.y, this.pageNumber);
        Position bottomRight = controller.toDocumentPoint(deviceRect.x + deviceRect.width, deviceRect.y + deviceRect.height, this.pageNumber);
        return normalizeRect(new XYRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y));
    }

    /**
     * Maps both corners to page coordinates and normalizes; the constructor uses it to seed the
     * cached bounds.
     */
    protected XYRect toDeviceRect(XYRect userRect) {
        PageController controller = this.document.controller;
        Position topLeft = controller.toPageCoordinates(userRect.x, userRect.y, this.pageNumber);
        Position bottomRight = controller.toPageCoordinates(userRect.x + userRect.width, userRect.y + userRect.height, this.pageNumber);
        return normalizeRect(new XYRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y));
    }

    /**
     * Rebinds the annotation to another reference and reader: the encoder is rebuilt for the new
     * number and generation, or cleared for a null ref, and serialize needs a non-null ref
     * afterwards.
     */
    public final void setObjectRef(IndirectRef2 ref, PdfReader xref) {
        this.ref = ref;
        this.xref = xref;
        if (ref != null) {
            this.encoder = new PdfWriter(this.xref, ref.objectNumber, ref.generation);
        } else {
            this.encoder = null;
        }

    }

    /**
     * Runs only when the page has a transform and getSourceChunks returns a list; each chunk goes
     * through layoutRect with its index, and every resulting part is tagged with objectNumber.
     */
    public void updateElements() {
        if (this.document.controller.hasTransform(this.pageNumber)) {
            Vector chunks = this.getSourceChunks();
            if (chunks == null) {
                return;
            }

            Vector laidOut = new Vector();
            int chunkCount = chunks.size();

            for(int chunkIndex = 0; chunkIndex < chunkCount; ++chunkIndex) {
                XYRect chunk = (XYRect)chunks.elementAt(chunkIndex);
                Vector parts = this.layoutRect(chunk, chunkIndex, false);
                if (parts != null) {
                    int partCount = parts.size();

                    for(int partIndex = 0; partIndex < partCount; ++partIndex) {
                        PageObject part = (PageObject)parts.elementAt(partIndex);
                        part.setObjectNumber(this.objectNumber);
                        laidOut.addElement(part);
                    }
                }
            }

            // Empties the old vector before replacing it, so a caller still holding the vector
            // from getElements sees it cleared rather than stale.
            this.elements.removeAllElements();
            this.elements = laidOut;
        }

    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final boolean isModified() {
        return this.modified;
    }

    /** How many appearance stream objects a save writes for this annotation. */
    public int getDependentCount() {
        return this.needsAppearance() ? 1 : 0;
    }

    /** How many state (down) appearance objects a save writes for this annotation. */
    public int getExtraCount() {
        return 0;
    }

    /** The fonts, written once each while dirty, that the annotation's text uses. */
    public ArrayList getTextBlocks() {
        return null;
    }

    /** The annotation this one replies to, or null. */
    public IndirectRef2 getReplyTo() {
        return null;
    }

    /** Tags a laid-out part with this annotation. */
    public void setParameters(PageObject part) {
        part.setObjectNumber(this.objectNumber);
    }

    public int getZOrder() {
        return 0;
    }

    public IndirectRef2[] getAppearanceRefs() {
        return null;
    }

    /**
     * Lays out on demand when the list is empty, so an annotation whose layout yields nothing
     * retries on every call; the returned vector is the live field, not a copy.
     */
    public final Vector getElements() {
        if (this.elements.size() == 0) {
            this.updateElements();
        }

        return this.elements;
    }

    /**
     * Clearing forces the next getElements call to lay out again.
     */
    public final void clearElements() {
        this.elements.clear();
    }

    /**
     * Layout hook that updateElements calls for each chunk with its index; a null result adds no
     * parts.
     */
    public Vector layoutRect(XYRect chunk, int chunkIndex, boolean pressed) {
        return null;
    }

    /**
     * Stores a copy of device-space bounds; from then on getRect reports them converted back to
     * user space, so bounds set here change the written /Rect.
     */
    public final void setBounds(XYRect bounds) {
        this.boundsCache = new XYRect(bounds);
    }

    public void addElement(PageObject element) {
        this.elements.addElement(element);
    }

    // Coordinates are kept in hundredths of a unit.
    protected XYRect readRect(PdfDictionary dict, String key) throws Exception {
        // Each value is scaled by 100 and rounded by adding 0.5 before the int cast, which
        // truncates toward zero, so -1.234 gives -122. Non-number entries become 0. Width and
        // height are inclusive: [10 20 30.5 40] gives x 1000, y 2000, width 2051, height 2001.
        // Reversed corners give a negative size, which is not normalized here.
        Object value = dict.getResolved(key);
        if (value instanceof PdfArray && ((PdfArray)value).elements.size() == 4) {
            PdfArray corners = (PdfArray)value;
            Object corner = corners.getResolved(0);
            int left;
            int right;
            if (corner instanceof Number) {
                left = (int)(((Number)corner).doubleValue() * 100.0D + 0.5D);
            } else {
                left = 0;
            }

            corner = corners.getResolved(1);
            int bottom;
            if (corner instanceof Number) {
                bottom = (int)(((Number)corner).doubleValue() * 100.0D + 0.5D);
            } else {
                bottom = 0;
            }

            corner = corners.getResolved(2);
            if (corner instanceof Number) {
                right = (int)(((Number)corner).doubleValue() * 100.0D + 0.5D);
            } else {
                right = 0;
            }

            int top = 0;
            corner = corners.getResolved(3);
            if (corner instanceof Number) {
                top = (int)(((Number)corner).doubleValue() * 100.0D + 0.5D);
            }

            return new XYRect(left, bottom, right - left + 1, top - bottom + 1);
        } else {
            throw new Exception("Bad bounding box for annotation");
        }
    }

    /**
     * Produces "number generation obj", the dictionary between << and >>, then endobj. writeBytes
     * keeps only the low byte of each char, so entries must already be in byte form; ref must be
     * non-null.
     */
    public final byte[] serialize() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeBytes(Integer.toString(this.ref.objectNumber));
        out.write(32);
        out.writeBytes(Integer.toString(this.ref.generation));
        out.writeBytes(" obj\n");
        out.writeBytes("<<");
        this.writeAttributes(out);
        out.writeBytes(">>\n");
        out.writeBytes("endobj\n");
        out.flush();
        out.close();
        buffer.flush();
        buffer.close();
        return buffer.toByteArray();
    }

    /**
     * Writes only entries that carry information: /M when the date is non-zero, /NM and /UDAN when
     * non-empty, /C when the color reports one, /F when non-zero, /Contents when non-empty, /P and
     * /Popup when present. /Subtype comes from getSubtypeName, which gives Unknown in this class,
     * and /Rect comes from getRect, so cached device bounds win over rect.
     */
    protected void writeAttributes(DataOutputStream out) throws IOException {
        out.writeBytes("/Type/Annot");
        out.writeBytes("/Subtype/");
        out.writeBytes(this.getSubtypeName());
        this.writeRect(out, "/Rect", this.getRect());
        if (this.modifiedDate != 0L) {
            out.writeBytes("/M");
            this.encoder.writeDate(this.modifiedDate, out);
        }

        if (this.annotationName != null && this.annotationName.length() > 0) {
            out.writeBytes("/NM");
            this.encoder.writeString(this.annotationName, out);
        }

        if (this.userName != null && this.userName.length() > 0) {
            out.writeBytes("/UDAN");
            this.encoder.writeString(this.userName, out);
        }

        if (this.color.hasColor()) {
            out.writeBytes("/C");
            out.writeBytes(this.color.toArrayString());
        }

        if (this.flags != 0) {
            out.writeBytes("/F ");
            out.writeBytes(Integer.toString(this.flags));
        }

        String text = this.contents;
        if (text.length() > 0) {
            out.writeBytes("/Contents");
            this.encoder.writeString(text, out);
        }

        if (this.pageRef != null) {
            out.writeBytes("/P ");
            out.writeBytes(this.pageRef.toString());
        }

        if (this.popupRef != null) {
            out.writeBytes("/Popup ");
            out.writeBytes(this.popupRef.toString());
        }

    }

    // Parses a PDF date of the form D:YYYYMMDDHHmmSS.
    public static long parseDate(String date) {
        // Fixed offsets after the two-character prefix; GregorianCalendar months count from 0,
        // hence the minus one. Anything after the seconds, such as a time-zone suffix, is ignored,
        // and the JVM default time zone applies.
        int year = Integer.parseInt(date.substring(2, 6));
        int month = Integer.parseInt(date.substring(6, 8)) - 1;
        int day = Integer.parseInt(date.substring(8, 10));
        int hour = Integer.parseInt(date.substring(10, 12));
        int minute = Integer.parseInt(date.substring(12, 14));
        int second = Integer.parseInt(date.substring(14, 16));
        GregorianCalendar calendar = new GregorianCalendar(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    AnnotationBase() {
    }

    /**
     * Appearance stream bytes for the given index; this class has none and returns an empty array.
     */
    public byte[] getAppearanceStream(int index) throws IOException {
        return new byte[0];
    }

    /**
     * Builds an axis-aligned box from two corners in either order, padded by margin on every side,
     * with one unit for the inclusive edge plus 0.5 for rounding: x1 10, x2 4, margin 2 gives x 2
     * and width (int)(6 + 1 + 0.5 + 4) = 11.
     */
    protected static XYRect computeBounds(float x1, float y1, float x2, float y2, float margin) {
        XYRect bounds = new XYRect();
        if (x1 < x2) {
            bounds.x = (int)(x1 - margin);
            bounds.width = (int)(x2 - x1 + 1.0F + 0.5F + 2.0F * margin);
        } else {
            bounds.x = (int)(x2 - margin);
            bounds.width = (int)(x1 - x2 + 1.0F + 0.5F + 2.0F * margin);
        }

        if (y1 < y2) {
            bounds.y = (int)(y1 - margin);
            bounds.height = (int)(y2 - y1 + 1.0F + 0.5F + 2.0F * margin);
        } else {
            bounds.y = (int)(y2 - margin);
            bounds.height = (int)(y1 - y2 + 1.0F + 0.5F + 2.0F * margin);
        }

        return bounds;
    }

    /**
     * Drops a trailing .0 after trimFloat (46 is '.'), so 3.0 becomes 3 while 2.5 stays 2.5.
     */
    protected static String formatFloat(float value, int digits) {
        String text = trimFloat(value, digits);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.indexOf(46));
        }

        return text;
    }

    /**
     * Treats value as hundredths: 100 is written as 1.0 directly, and anything else is divided by
     * 100 and trimmed, so 250 gives 2.5 and 5 gives 0.05.
     */
    protected static String formatOpacity(int value, int digits, int scale) {
        return value == 100 ? "1.0" : trimFloat((float)value / 100.0F, digits);
    }

    // Cuts the fraction after the given number of digits or before two zeros in a row.
    protected static String trimFloat(float value, int digits) {
        String text = Float.toString(value);
        // Char 69 is 'E': scientific output from Float.toString is expanded through BigDecimal,
        // and .0 is appended if that left no decimal point, so the scan below finds a fraction.
        if (text.indexOf(69) != -1) {
            text = new BigDecimal(text).toPlainString();
            if (text.indexOf(46) == -1) {
                text = text + ".0";
            }
        }

        int length = text.length();
        int fractionStart = text.indexOf(46) + 1;
        int limit = Math.min(length, fractionStart + digits);
        int position = fractionStart;
        int zeroRun = 0;

        // Worked examples: 1.2003 with 4 digits scans 2, 0, 0 and stops at the second zero,
        // returning 1.2; 0.123456 stops at the digit limit and returns 0.1234 without rounding.
        for(; position < limit; ++position) {
            if (text.charAt(position) == '0') {
                ++zeroRun;
                if (zeroRun == 2) {
                    // Backs up to the first zero of the pair; if that is the first fraction digit,
                    // one 0 is kept, so 2.004 yields 2.0.
                    position = position - zeroRun + 1;
                    return text.substring(0, position == fractionStart ? position + 1 : position);
                }
            } else {
                zeroRun = 0;
            }
        }

        // Zeros at the end of the scanned span are dropped, again keeping at least one fraction
        // digit, so 2.0 stays 2.0.
        position = position - zeroRun;
        return text.substring(0, position == fractionStart ? position + 1 : position);
    }

    /**
     * Value in hundredths without a trailing .0: 100 gives 1, and 50 gives 0.5.
     */
    protected static String formatPercent(int value) {
        String text = formatOpacity(value, 4, 100);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.indexOf(46));
        }

        return text;
    }

    /**
     * Always returns a new rectangle; a negative width or height moves the origin to the other
     * edge, so x 10 with width -4 becomes x 6 with width 4.
     */
    public static XYRect normalizeRect(XYRect source) {
        XYRect result;
        if (source.width >= 0 && source.height >= 0) {
            result = new XYRect(source);
        } else {
            result = new XYRect();
            if (source.width >= 0) {
                result.x = source.x;
                result.width = source.width;
            } else {
                result.x = source.x + source.width;
                result.width = -source.width;
            }

            if (source.height >= 0) {
                result.y = source.y;
                result.height = source.height;
            } else {
                result.y = source.y + source.height;
                result.height = -source.height;
            }
        }

        return result;
    }

    /**
     * Writes [x1 y1 x2 y2] from hundredths, removing the inclusive edge added by readRect: x 100,
     * width 251 gives "1.0" and "3.5".
     */
    protected void writeRect(DataOutputStream out, String key, XYRect bounds) throws IOException {
        out.writeBytes(key);
        out.write(91);
        out.writeBytes(formatOpacity(bounds.x, 4, 100));
        out.write(32);
        out.writeBytes(formatOpacity(bounds.y, 4, 100));
        out.write(32);
        out.writeBytes(formatOpacity(bounds.x + bounds.width - 1, 4, 100));
        out.write(32);
        out.writeBytes(formatOpacity(bounds.y + bounds.height - 1, 4, 100));
        out.write(93);
    }

    /**
     * Same [x1 y1 x2 y2] text as writeRect, appended to a buffer instead of a stream.
     */
    protected void appendRect(StringBuffer buffer, String key, XYRect bounds) {
        buffer.append(key);
        buffer.append('[');
        buffer.append(formatOpacity(bounds.x, 4, 100));
        buffer.append(' ');
        buffer.append(formatOpacity(bounds.y, 4, 100));
        buffer.append(' ');
        buffer.append(formatOpacity(bounds.x + bounds.width - 1, 4, 100));
        buffer.append(' ');
        buffer.append(formatOpacity(bounds.y + bounds.height - 1, 4, 100));
        buffer.append(']');
    }

    public void setStateRefs(IndirectRef2[] refs) {
    }

    public boolean needsAppearance() {
        return false;
    }

    public void setAppearanceRefs(IndirectRef2[] refs) {
    }

    /**
     * True for codes 1 and 3 to 15; codes 2, 16, 20 and every other code are not markup.
     */
    public boolean isMarkup() {
        return this.subtype == 1 || this.subtype == 3 || this.subtype == 4 || this.subtype == 5 || this.subtype == 6 || this.subtype == 7 || this.subtype == 8 || this.subtype == 9 || this.subtype == 10 || this.subtype == 11 || this.subtype == 12 || this.subtype == 13 || this.subtype == 14 || this.subtype == 15;
    }

    public byte[] getDownAppearanceStream(int index) throws IOException {
        return new byte[0];
    }

    public boolean hasPopup() {
        return false;
    }

    public final boolean isInvisible() {
        return (this.internalFlags & 1) != 0;
    }

    public final boolean isNoZoom() {
        return (this.internalFlags & 4) != 0;
    }

    public final boolean isHidden() {
        return (this.internalFlags & 2) != 0;
    }

    /**
     * Returns state, which the constructor sets to 0.
     */
    public final int getKind() {
        return this.state;
    }

    /**
     * Written right after /Subtype/, so it must be a bare name without the slash.
     */
    protected String getSubtypeName() {
        return "Unknown";
    }

    public Vector getSourceChunks() {
        return null;
    }

    public final PdfWriter getEncoder() {
        return this.encoder;
    }

    /**
     * Prefers the cached device bounds converted back through toUserRect; rect is used only while
     * no bounds are cached.
     */
    public XYRect getRect() {
        return this.boundsCache == null ? this.rect : this.toUserRect(this.boundsCache);
    }

    public final boolean hasBounds() {
        return this.boundsCache != null;
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    public PdfColor getColor() {
        return this.color;
    }

    public PdfColor getDefaultColor() {
        return new PdfColor(0);
    }

    public final int getOpacity() {
        return this.opacity;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Border width scaled and rounded half up: 1 gives 4, and 2 gives 8.
     */
    public final int getScaledBorderWidth() {
        return (int)(this.borderWidth * 4.1666665F + 0.5F);
    }

    public final float getBorderWidth() {
        return this.borderWidth;
    }

    public final int getBorderStyle() {
        return this.borderStyle;
    }

    public IndirectRef2 getFormRef() {
        return null;
    }

    public int getRotation() {
        return 0;
    }

    public int getSortIndex() {
        return 0;
    }

    public IndirectRef2[] getStateRefs() {
        return null;
    }

    public ArrayList getPopups() {
        return null;
    }
}
