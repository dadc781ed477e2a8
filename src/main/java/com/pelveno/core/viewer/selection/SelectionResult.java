/*
 * Carries one selection's geometry and text as plain public fields; each constructor fills a
 * different subset and leaves the rest null or zero.
 */
package com.pelveno.core.viewer.selection;

import java.util.Vector;

/** The rectangles of a text selection, a search hit or a link, with their text and kind. */
public final class SelectionResult {
    public Vector rects;
    public Vector baselines;
    public Vector directions;
    public String text;
    public int type;
    public int start;
    public int end;

    public SelectionResult() {
    }

    public SelectionResult(Vector rects, int type) {
        this.rects = rects;
        this.type = type;
    }

    /**
     * Chains to the two-argument constructor, so rects and type are set before the line data and
     * text.
     */
    public SelectionResult(Vector rects, Vector baselines, Vector directions, String text, int type) {
        this(rects, type);
        this.baselines = baselines;
        this.directions = directions;
        this.text = text;
    }

    /**
     * The other constructors leave start and end at 0.
     */
    public SelectionResult(Vector rects, String text, int type, int start, int end) {
        this(rects, type);
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
