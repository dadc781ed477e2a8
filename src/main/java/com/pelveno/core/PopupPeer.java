package com.pelveno.core;

import java.util.ArrayList;

/**
 * The appearance part of a free-text annotation: its text and the fonts it is written in.
 */
final class PopupPeer extends AnnotationPeer {
    FontResource font;
    ArrayList fonts = new ArrayList();

    PopupPeer(MarkupAnnotation annotation) {
        super(annotation);
    }

    /** The colour of the text box's border, as ARGB. */
    int getBorderColor() {
        return this.annotation.getColor().getValue();
    }
}
