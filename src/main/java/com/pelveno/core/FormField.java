package com.pelveno.core;

/** A field of the interactive form and its value: an array, an object or text. */
public final class FormField {
    String[] valueArray;
    FormField valueObject;
    String textValue;

    final boolean hasValueArray() {
        return this.valueArray != null;
    }

    final boolean hasValueObject() {
        return this.valueObject != null;
    }

    final boolean hasTextValue() {
        return this.textValue != null;
    }

    /** The value as text. */
    final String getText() {
        return this.textValue;
    }
}
