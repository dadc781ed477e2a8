package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/** The interactive form (AcroForm) of a document. */
public final class FormHandler {
    public PdfDictionary dictionary;
    /** The AcroForm's reference when it is an object of its own (the catalog notes it as AcroFormRef). */
    IndirectRef2 ref;
    /** The XFA form, or null. */
    XfaPacket xfa;
    /** The datasets object a save numbered because the XFA form had none. */
    IndirectRef2 datasetsRef;
    PdfWriter writer;
    /** The widgets of the form's fields. */
    final Vector widgets = new Vector();

    private FormHandler(PdfDictionary dictionary) {
        this.dictionary = dictionary;
        Object ref = dictionary.get("AcroFormRef");
        if (ref instanceof IndirectRef2) {
            this.ref = (IndirectRef2) ref;
            this.writer = new PdfWriter(dictionary.reader, this.ref.objectNumber, this.ref.generation);
        }
        Object xfa = dictionary.get("/XFA");
        if (xfa != null) {
            this.xfa = XfaPacket.from(xfa);
        }
    }

    /** The fields of the widgets that filter accepts. */
    Vector getFields(AnnotationCondition filter) {
        Vector fields = new Vector();
        for (Object widget : this.widgets) {
            if (filter.accept((Annotation) widget) && ((Annotation) widget).getField() != null) {
                fields.add(((Annotation) widget).getField());
            }
        }
        return fields;
    }

    boolean isIndirect() {
        return this.ref != null;
    }

    /** A form without a /Fields array holds nothing that a save could change. */
    boolean isReadOnly() {
        return !(this.dictionary.getResolved("/Fields") instanceof PdfArray);
    }

    boolean isChanged() {
        return this.xfa != null && this.xfa.modified;
    }

    /** True when the form has no XFA left to keep in step with its fields. */
    boolean isXfaRemoved() {
        return this.xfa == null;
    }

    /**
     * The datasets object holding the values of fields, as the object numbered datasetsRef, or
     * null when no field has a value.
     */
    byte[] updateFields(IndirectRef2 datasetsRef, ArrayList fields) throws IOException {
        StringBuilder data = new StringBuilder("<xfa:datasets xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\"><xfa:data>");
        boolean any = false;
        for (Object field : fields) {
            if (field instanceof FormField && ((FormField) field).name != null && ((FormField) field).hasTextValue()) {
                String name = ((FormField) field).name;
                data.append('<').append(name).append('>').append(((FormField) field).textValue.replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</").append(name).append('>');
                any = true;
            }
        }
        if (!any) {
            return null;
        }
        data.append("</xfa:data></xfa:datasets>");
        byte[] bytes = data.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (this.dictionary.reader != null && this.dictionary.reader.encrypted) {
            bytes = this.dictionary.reader.encrypt(bytes, datasetsRef.objectNumber, datasetsRef.generation);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((datasetsRef.objectNumber + " " + datasetsRef.generation + " obj\n<</Length " + bytes.length + ">>stream\n").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.write("\nendstream\nendobj\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        if (this.xfa.getPacket("datasets") == null) {
            this.xfa.setPacket("datasets", datasetsRef);
        }
        return out.toByteArray();
    }

    /** Writes the XFA packets back into the form's /XFA. */
    void updateXfa() {
        if (this.xfa.getPacket("datasets") != null && this.xfa.modified) {
            this.dictionary.put("/XFA", this.xfa.toArray(this.dictionary.reader));
        }
    }

    /** The document's form; null when its catalog has no /AcroForm. */
    public static FormHandler from(PdfDictionary acroForm) {
        return acroForm != null ? new FormHandler(acroForm) : null;
    }
}
