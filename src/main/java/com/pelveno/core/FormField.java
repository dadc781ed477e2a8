package com.pelveno.core;

/** A field of the interactive form and its value: an array, an object or text. */
public final class FormField {
    String[] valueArray;
    FormField valueObject;
    String textValue;
    boolean hidden;
    /** The field's object and its partial name (/T). */
    IndirectRef2 ref;
    String name;

    final boolean hasValueArray() {
        return this.valueArray != null;
    }

    final boolean hasValueObject() {
        return this.valueObject != null;
    }

    final boolean hasTextValue() {
        return this.textValue != null;
    }

    /** Writes the field's dictionary entries: its name and value. */
    final void writeEntries(java.io.DataOutputStream out) throws java.io.IOException {
        if (this.name != null) {
            out.writeBytes("/T" + ContentItem.encodeString(this.name, null, true));
        }
        if (this.hasTextValue()) {
            out.writeBytes("/V" + ContentItem.encodeString(this.textValue, null, true));
        }
    }

    /** The value as text. */
    final String getText() {
        return this.textValue;
    }
}
