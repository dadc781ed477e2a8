package com.pelveno.core;

import java.util.ArrayList;

/**
 * A font that a free-text annotation writes its text in, named in its appearance's resources.
 * Standard fonts (kind 1) are written inline; embedded ones (kind 2) are objects of their own,
 * numbered when the annotation is saved and written once while dirty.
 */
final class FontResource {
    private static final ArrayList created = new ArrayList();

    int kind = 1;
    boolean selected;
    boolean dirty;
    private final String name;
    private final String family;
    private IndirectRef2[] refs = new IndirectRef2[0];
    private byte[][] data = new byte[0][];

    private FontResource(String name, String family) {
        this.name = name;
        this.family = family;
    }

    /** The font for family, as a standard font; its resource name is "F" plus its number. */
    static FontResource createFonts(String family, int borderColor, int textColor) {
        FontResource font = new FontResource("F" + created.size(), family);
        created.add(font);
        return font;
    }

    String getName() {
        return this.name;
    }

    String getFontFamily() {
        return this.family;
    }

    /** The resource value: a reference to the font object, or the font dictionary itself. */
    Object getValue() {
        return this.kind == 2 && this.refs.length > 0 ? this.refs[0]
                : "<</Type/Font/Subtype/Type1/BaseFont/" + ContentItem.encodeName(this.family) + ">>";
    }

    /** How many objects the font needs. */
    int getCount() {
        return this.data.length;
    }

    int getRefCount() {
        return this.refs.length;
    }

    IndirectRef2 getRef(int index) {
        return this.refs[index];
    }

    byte[] getData(int index) {
        return this.data[index];
    }

    void clearSelection() {
        this.selected = false;
    }

    /** Numbers the next of the font's objects. */
    void setFont(IndirectRef2 ref) {
        IndirectRef2[] grown = new IndirectRef2[this.refs.length + 1];
        System.arraycopy(this.refs, 0, grown, 0, this.refs.length);
        grown[this.refs.length] = ref;
        this.refs = grown;
        this.dirty = true;
    }

    /** Selects the fonts that a laid-out text run of the annotation draws with. */
    static void applyFonts(TextRun run, ArrayList fonts) {
        for (Object font : fonts) {
            ((FontResource) font).selected = true;
        }
    }

    /** Forgets the fonts made so far, once a save has written them. */
    static void releaseAll() {
        created.clear();
    }
}
