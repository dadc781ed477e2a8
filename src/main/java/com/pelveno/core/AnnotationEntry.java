package com.pelveno.core;

import com.b.a.a.error.AppException;

import java.util.Vector;

/**
 * One annotation of a page as the renderer draws it: its rectangle in points, flags, normal
 * appearance (value), the quadrilaterals of a text markup without appearance (fallback), border
 * and style, and the name of the form field it belongs to.
 */
final class AnnotationEntry {
    PdfReader reader;
    IndirectRef2 ref;
    String subtype;
    int flags;
    /** The normal appearance stream, or a reference to it. */
    Object value;
    /** Rectangles (hundredths of a point) of the /QuadPoints of a text markup. */
    Vector fallback;
    BorderStyle border;
    float x1;
    float y1;
    float x2;
    float y2;
    /** Rectangle in hundredths of a point, border width, dash phase, opacity (0-255), blend mode. */
    ContentItem style;
    String fieldName;

    private static final String[] BLEND_MODES = {"/Normal", "/Multiply", "/Screen", "/Overlay", "/Darken",
            "/Lighten", "/ColorDodge", "/ColorBurn", "/HardLight", "/SoftLight", "/Difference", "/Exclusion",
            "/Hue", "/Saturation", "/Color", "/Luminosity"};

    AnnotationEntry(PdfReader reader, PdfDictionary dict, IndirectRef2 ref) throws AppException {
        this.reader = reader;
        this.ref = ref;
        Object subtype = dict.getResolved("/Subtype");
        this.subtype = subtype instanceof String ? (String) subtype : "/Unknown";
        Object flags = dict.getResolved("/F");
        this.flags = flags instanceof Integer ? (Integer) flags : 0;
        Object rect = dict.getResolved("/Rect");
        if (!(rect instanceof PdfArray) || ((PdfArray) rect).size() != 4) {
            throw new AppException("Annotation rectangle is missing or wrong");
        }
        float[] r = new float[4];
        for (int i = 0; i < 4; i++) {
            Object v = ((PdfArray) rect).getResolved(i);
            if (!(v instanceof Number)) {
                throw new AppException("Annotation rectangle entry is wrong type");
            }
            r[i] = ((Number) v).floatValue();
        }
        this.x1 = Math.min(r[0], r[2]);
        this.y1 = Math.min(r[1], r[3]);
        this.x2 = Math.max(r[0], r[2]);
        this.y2 = Math.max(r[1], r[3]);
        this.border = new BorderStyle(dict);
        this.value = appearance(dict);
        Object quads = dict.getResolved("/QuadPoints");
        if (this.value == null && quads instanceof PdfArray) {
            PdfArray q = (PdfArray) quads;
            this.fallback = new Vector();
            for (int i = 0; i + 7 < q.size(); i += 8) {
                float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
                for (int j = 0; j < 8; j += 2) {
                    float x = q.getResolved(i + j) instanceof Number ? ((Number) q.getResolved(i + j)).floatValue() : 0;
                    float y = q.getResolved(i + j + 1) instanceof Number ? ((Number) q.getResolved(i + j + 1)).floatValue() : 0;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
                this.fallback.add(new Rectangle((int) (minX * 100), (int) (minY * 100), (int) (maxX * 100), (int) (maxY * 100)));
            }
        }
        Object opacity = dict.getResolved("/CA");
        int alpha = opacity instanceof Number ? Math.round(((Number) opacity).floatValue() * 255) : 255;
        int blend = 0;
        Object mode = dict.getResolved("/BM");
        for (int i = 0; i < BLEND_MODES.length; i++) {
            if (BLEND_MODES[i] == mode) {
                blend = i;
            }
        }
        this.style = new ContentItem((int) (this.x1 * 100), (int) (this.y1 * 100), (int) (this.x2 * 100), (int) (this.y2 * 100),
                (int) (this.border.width * 100), 0, alpha, blend);
    }

    /** The normal appearance: /AP /N, or its entry for the /AS state. Kept unresolved. */
    private static Object appearance(PdfDictionary dict) {
        Object ap = dict.getResolved("/AP");
        if (!(ap instanceof PdfDictionary)) {
            return null;
        }
        Object normal = ((PdfDictionary) ap).get("/N");
        Object resolved = ((PdfDictionary) ap).getResolved("/N");
        if (resolved instanceof PdfDictionary) {
            Object state = dict.getResolved("/AS");
            return state instanceof String ? ((PdfDictionary) resolved).get(state) : null;
        }
        return normal;
    }

    /** Binds this widget to its form field; field is the field dictionary that owns it. */
    final void bindField(PdfDictionary parent, PdfDictionary field, PdfDictionary form) {
        StringBuilder name = new StringBuilder();
        PdfDictionary node = parent;
        for (int depth = 0; node != null && depth < 64; depth++) {
            Object t = node.getResolved("/T");
            if (t instanceof PdfString) {
                if (name.length() > 0) {
                    name.insert(0, '.');
                }
                name.insert(0, ContentItem.decodeTextString(((PdfString) t).value));
            }
            Object up = node.getResolved("/Parent");
            node = up instanceof PdfDictionary ? (PdfDictionary) up : null;
        }
        this.fieldName = name.toString();
    }
}
