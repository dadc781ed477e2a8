package com.pelveno.core;

import com.b.a.a.geometry.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Base class for annotations supporting markup features.
 */
class MarkupAnnotation extends AnnotationBase {
    /**
     * Set only for the strikeout replacement intent (8).
     */
    private IndirectRef2 replyTo;
    /**
     * 0 means none, 1 /Group and 2 a reply (/R).
     */
    private int replyType;

    protected AppearanceDictionary appearance;
    protected AnnotationPeer peer;    // markup or popup peer
    protected int intent;    // class-specific constant
    protected int markupFlags;

    protected MarkupAnnotation(int idx, PdfDictionary dict, IndirectRef2 ref,
                               int sAdobe, int subAdobe, PageSelection s) throws Exception {
        super(idx, dict, ref, sAdobe, subAdobe, s);

        // title property
        Object o = dict.getResolved("/T");
        if (o instanceof PdfString)
            title = ((PdfString)o).value;
        // creation date
        o = dict.getResolved("/CreationDate");
        if (o instanceof PdfString)
            creationTime = parseDate(((PdfString)o).value);
        // opacity
        o = dict.getResolved("/CA");
        // /CA is a fraction stored as a truncated percent, for example 0.555 becomes 55.
        if (o instanceof Number)
            opacity = (int)(((Number)o).doubleValue() * 100);
        // reply type and text intent
        o = dict.getResolved("/RT");
        if (o instanceof String) {
            String rt = (String)o;
            replyType = rt.equals("/Group") ? 1 : (rt.equals("/R") ? 2 : 0);
        } else if (dict.getResolved("/IRT") instanceof PdfDictionary) {
            replyType = 2; // assume Reply
        }
        // annotation intent
        o = dict.getResolved("/IT");
        // intentCode is virtual, so a subclass override runs here before the subclass constructor
        // has set any of its own fields.
        if (o instanceof String)
            intent = intentCode((String)o);
        if (intent == 8) { // strikeout replacement text
            // The raw reference is kept, not the resolved object, so getBounds can compare it with
            // objectRef.
            o = dict.get("/IRT");
            if (o instanceof IndirectRef2)
                replyTo = (IndirectRef2)o;
        }

        // annotation markup flags
        markupFlags = getFlagBits(idx);

        // instantiate peer, either markup or popup
        peer = (this instanceof FreeTextAnnotation) ? new PopupPeer(this) :
                (this instanceof ShapeAnnotationBase) ?
                        new MarkupPeer(this) : null;

        // prepare for lazy instantiation of appearance dict.
        if (isMarkup()) {
            // appearance stays null when supportsAppearance() is false; the methods below that
            // read it rely on it being set.
            appearance = new AppearanceDictionary(this);
            AppearanceDictionary dst = appearance;
            o = dict.getResolved("/AP");
            if (o instanceof PdfDictionary) {
                Object state = dict.getResolved("/AS");
                // A name in /AS selects that state inside /N; otherwise /N itself is the stream.
                // In both cases only an indirect reference is kept.
                if (state instanceof String && ((String)state).startsWith("/")) {
                    // update appearance dictionary state
                    Object normalAppearance = ((PdfDictionary)o).getResolved("/N");
                    if (normalAppearance instanceof PdfDictionary) {
                        normalAppearance = ((PdfDictionary)normalAppearance).get((String)state);
                        if (normalAppearance instanceof IndirectRef2)
                            dst.activeStream = (IndirectRef2)normalAppearance;
                    }
                } else {
                    // taken as the normal appearance stream
                    Object normalAppearance = ((PdfDictionary)o).get("/N");
                    if (normalAppearance instanceof IndirectRef2)
                        dst.activeStream = (IndirectRef2)normalAppearance;
                }
            }
        }

    }

    /**
     * For strikeout replacement annotations:
     * returns the bounds of the replaced FreeText
     * Otherwise returns the inherited bounds.
     */
    @Override
    public XYRect getDeviceBounds() {
        // For /Replace (4), the bounds come from the annotation on the same page whose reply-to
        // reference is this object; if none is found, the inherited bounds are used.
        if (intent == 4) {
            Vector v = (Vector)document.pageEntries.get(pageNumber);
            AnnotationBase ref = null;
            if (v != null) { // search by object reference
                IndirectRef2 iref = this.ref;
                int count = v.size();
                for (int index = 0; index < count; ++index) {
                    AnnotationBase annotation = (AnnotationBase)v.elementAt(index);
                    IndirectRef2 ir = annotation.getReplyTo();
                    if (ir != null && iref.equals(ir)) {
                        ref = annotation;
                        break;
                    }
                }
            }
            // recurse using the target rectangle
            if (ref != null)
                return ref.getDeviceBounds();
        }
        // default to inheritance
        return super.getDeviceBounds();
    }

    /**
     * Returns the activated states for stream document,
     * or null if no state order has been established.
     */
    @Override
    public IndirectRef2[] getAppearanceRefs() {
        // Resolution is lazy and may still leave states null.
        if (appearance.states == null)
            appearance.resolveStream();
        return appearance.states;
    }

    /**
     * Writes the markup dictionary entries.
     */
    @Override
    protected void writeAttributes(DataOutputStream dst) throws IOException {
        super.writeAttributes(dst);
        String text;

        // title
        if ((text = title) != null && text.length() > 0) {
            dst.writeBytes("/T");
            encoder.writeString(text, dst);
        }
        // creation date
        if (creationTime != 0) {
            dst.writeBytes("/CreationDate");
            encoder.writeDate(creationTime, dst);
        }
        // subject
        if ((text = subject) != null && text.length() > 0) {
            dst.writeBytes("/Subj");
            encoder.writeString(text, dst);
        }

        // transparency
        if (opacity != 100) {
            dst.writeBytes("/CA ");
            // The percent is written as a fraction, for example 55 becomes 0.55.
            dst.writeBytes(formatOpacity(opacity, 10, 100));
        }

        // appearance dictionary
        if (appearance.activeStream != null) {
            dst.writeBytes("/AP<</N ");
            dst.writeBytes(appearance.activeStream.toString());
            dst.writeBytes(">>");
        }
    }

    /**
     * Assembles the Form XObject for the appearance stream.
     */
    protected final byte[] buildFormXObject(XYRect extent) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dst = new DataOutputStream(bos);
        // Requires the states to be set; this Form XObject reuses the last state's object number
        // and generation.
        IndirectRef2 ref = appearance.getLastState();

        // indirect object header
        dst.writeBytes(Integer.toString(ref.objectNumber));
        dst.write(32);
        dst.writeBytes(Integer.toString(ref.generation));
        dst.writeBytes(" obj\n");

        // dictionary header
        dst.writeBytes("<<");
        dst.writeBytes("/Type/XObject");
        dst.writeBytes("/Subtype/Form");
        dst.writeBytes("/FormType 1");

        // corner matrix
        dst.writeBytes("/Matrix");
        dst.write('[');
        dst.writeBytes("1.0 0.0 0.0 1.0 ");
        // Translates by the negated extent origin so that content drawn in page coordinates lands
        // inside the /BBox.
        dst.writeBytes(formatOpacity(-extent.x, 4, 100));
        dst.write(32);
        dst.writeBytes(formatOpacity(-extent.y, 4, 100));
        dst.write(']');

        // resources dictionary
        dst.writeBytes("/Resources");
        dst.writeBytes("<<");
        dst.writeBytes(getResourcesDict());
        // special property dictionaries
        if (opacity != 100) {
            dst.writeBytes("/ExtGState");
            dst.writeBytes("<<");
            // regular note state
            dst.writeBytes("/R0");
            dst.writeBytes("<<");
            dst.writeBytes("/CA ");
            dst.writeBytes(formatOpacity(opacity, 10, 100));
            dst.writeBytes("/ca ");
            dst.writeBytes(formatOpacity(opacity, 10, 100));
            dst.writeBytes("/AIS false");
            dst.writeBytes("/Type/ExtGState");
            dst.writeBytes(">>");
            dst.writeBytes(">>");
        }
        dst.writeBytes(">>");

        // optional transparency group indicator
        if (opacity != 100)
            dst.writeBytes("/Group<</S/Transparency>>");
        // bounding box
        writeRect(dst, "/BBox", extent);
        dst.writeBytes("/Filter/FlateDecode");
        // Compression comes before encryption, and /Length counts the final bytes.
        byte[] bytes = ContentItem.deflate(getFormContent().getBytes());

        if (xref.encrypted)
            bytes = xref.encrypt(bytes, ref.objectNumber, ref.generation);

        dst.writeBytes("/Length ");
        dst.writeBytes(Integer.toString(bytes.length));
        dst.writeBytes(">>");

        // stream content
        dst.writeBytes("stream\n");
        dst.write(bytes);
        // The newline is not counted in /Length.
        dst.write('\n'); // factored out of the length
        dst.writeBytes("endstream\n");

        // end indirect object and close
        dst.writeBytes("endobj\n");
        dst.flush();
        dst.close();
        bos.flush();
        bos.close();

        // returns the Form XObject marked up form content with dictionary header and data stream
        return bos.toByteArray();
    }

    /**
     * Sets the appearance states; the first one becomes the active stream.
     */
    @Override
    public void setAppearanceRefs(IndirectRef2[] states) {
        // The first state becomes the active stream, so a non-null array needs at least one entry.
        appearance.states = states;
        if (states != null)
            appearance.activeStream = states[0];
        else
            appearance.activeStream = null;
    }

    /**
     * Content for the appearance stream; derived classes will override.
     */
    protected String getFormContent() {
        return "";
    }

    /**
     * Resources for the appearance stream.
     */
    protected String getResourcesDict() {
        return "/ProcSet[/PDF]";
    }

    /**
     * Returns the Form XObject bytes for the appearance stream.
     */
    @Override
    public byte[] getAppearanceStream(int index) throws IOException {
        return buildFormXObject(getRect());
    }

    /**
     * Called by the Annotation constructor to translate an
     * Intent constant to a (class-derived) intent code.
     */
    protected int intentCode(String val) {
        // certain FreeText and Shape Markup intent codes handled here
        int code = 0;
        // Intents not listed give 0.
        if (val.equals("/Replace"))
            code = 4;
        else if (val.equals("/StrikeOutTextEdit"))
            code = 8;
        else if (val.equals("/PolygonCloud"))
            code = 7;
        else if (val.equals("/PolyLineDimension") || // Polygon same
                val.equals("/PolygonDimension"))
            code = 6;

        return code;
    }

    /**
     * All markup objects are replyable.
     */
    public boolean isReplyable() {
        return true;
    }

    /**
     * Returns the markup flags for the annotation type.
     */
    protected int getFlagBits(int intentCode) {
        int flags;
        switch (subtype) {
            case 13:
                flags = 17;
                break;
            case 17:
                flags = 19;
                break;
            case 18:
                flags = 20;
                break;
            case 14:
                // Depends on the intent field, which the constructor sets before this is called.
                flags = intent == 4 ? 6 : 5;
                break;
            default:
                flags = 0;
        }
        return flags;
    }

    /**
     * Returns the bounds as a single-entry list.
     */
    @Override
    public Vector getSourceChunks() {
        Vector ret = new Vector(1);
        ret.addElement(getDeviceBounds());
        return ret;
    }

    /**
     * Returns the replyTo reference, or null if none has been entered
     */
    @Override
    public IndirectRef2 getReplyTo() {
        return replyTo;
    }

    /**
     * Returns the reply type constant, or zero if none has been set
     */
    public int getReplyType() {
        return replyType;
    }

    /**
     * Returns the appearance state flags if the first display flag bit is set,
     * otherwise zero.
     */
    public int getAppearanceState() {
        // Only bit 1 of displayFlags is tested.
        return ((flags & 1) != 0) ?
                appearance.getStateFlags() : 0;
    }

}
