package com.pelveno.core;

/** An RGB colour, each channel 16.16 fixed point in 0..1. */
public final class Annotation {
    public int red;
    public int green;
    public int blue;
    /** As a form widget: its field and the export values (optionValues) of its option names. */
    FormField field;
    Object[] optionValues;
    String[] optionNames;

    /** The widget's state; hidden widgets' fields are the ones written back. */
    FormField state;
    boolean readOnly;

    final boolean isReadOnly() {
        return this.readOnly;
    }

    final FormField getField() {
        return this.field;
    }

    public Annotation(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
