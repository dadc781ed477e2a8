/*
 * Pairs a numeric id with a text label in package-visible fields.
 */
package com.pelveno.core;

public final class LabeledId {
    int id;  // 标识
    String label;  // 名称

    public LabeledId() {
    }

    LabeledId(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
