/*
 * Builds the page's glyph list from text runs and answers text and selection queries from it.
 * addTextRun turns each run into Glyph objects that are appended and linked in drawing order;
 * buildText joins their characters, and getSelection maps a glyph index range to rectangles
 * through getRects. Paths and images are only collected, and the build and link methods do
 * nothing. getText returns the text field, which buildText does not set.
 */
package com.pelveno.core;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.XYRect;
import com.pelveno.core.viewer.selection.SelectionResult;
import com.pelveno.core.viewer.selection.TextRange;

import java.util.Vector;

/**
 * Stand-in for the text layout of a page (lines, columns, paragraphs, links), which the app never
 * reads: it keeps the glyphs of the page's text runs in drawing order, as one block, and finds no
 * links.
 */
public final class PageLayout {
    public static boolean linkDetectionEnabled;

    public Vector contentItems = new Vector();
    public Vector paths = new Vector();
    public Vector images = new Vector();
    public Vector links = new Vector();
    public Vector textBoxes = new Vector();
    public TextBlock firstBlock;
    public String text = "";
    private final Vector glyphs = new Vector();

    public PageLayout(PageController controller, int width, int height) {
    }

    public final void addTextRun(TextRun run, int group) {
        // Only as many glyphs are made as both counts allow; glyph i takes its x and y from
        // positions[2i] and positions[2i + 1].
        for (int i = 0; i < Math.min(run.glyphCount, run.codeCount); i++) {
            Glyph glyph = new Glyph();
            // The index is the glyph's place in the whole page list, which is what selection
            // ranges count in.
            glyph.index = this.glyphs.size();
            glyph.character = run.chars[i];
            glyph.left = run.positions[i * 2];
            // The box is derived from the baseline and font size: size 12 at (100, 500) gives left
            // 100, right 106, top 488, bottom 500.
            glyph.baseline = glyph.bottom = run.positions[i * 2 + 1];
            glyph.top = glyph.bottom - run.metrics.size;
            glyph.right = glyph.left + run.metrics.size / 2;
            // View coordinates start equal to the page coordinates.
            glyph.viewLeft = glyph.left;
            glyph.viewTop = glyph.top;
            glyph.viewRight = glyph.right;
            glyph.viewBottom = glyph.bottom;
            // Links run across runs, so prev and next form one chain over the whole page.
            if (!this.glyphs.isEmpty()) {
                Glyph last = (Glyph) this.glyphs.lastElement();
                last.next = glyph;
                glyph.prev = last;
            }
            this.glyphs.add(glyph);
        }
    }

    public final void addPath(AnnotationPath path, int group) {
        this.paths.add(path);
    }

    public final void addImage(DrawResult image, int group) {
        this.images.add(image);
    }

    public final void sortBlocks() {
    }

    public final void buildLines() {
    }

    public final void buildColumns() {
    }

    public final void buildParagraphs() {
    }

    public final void buildTextBoxes() {
    }

    public final void finish(PageController controller) {
    }

    public final String buildText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.glyphs.size(); i++) {
            builder.append(((Glyph) this.glyphs.elementAt(i)).character);
        }
        return builder.toString();
    }

    public final String getText() {
        return this.text;
    }

    public final Vector getGlyphs() {
        return this.glyphs;
    }

    public final SelectionResult getSelection(TextRange range, boolean wholeLines, boolean viewCoordinates, boolean unused) {
        // The rectangles depend only on the range's start and end glyph indices.
        return new SelectionResult(getRects(this.glyphs, range.start, range.end, viewCoordinates), 1);
    }

    public final void loadLinks(int page, PageController controller) {
    }

    public final boolean isValidPhoneLink(Vector rects, int start, int end) {
        return false;
    }

    /** The rectangles of glyphs start to end, one per glyph. */
    public static Vector getRects(Vector glyphs, int start, int end, boolean viewCoordinates) {
        Vector rects = new Vector();
        // start is clamped to 0 and end to the glyph count, end exclusive: with 5 glyphs, start 3
        // and end 10 give glyphs 3 and 4.
        for (int i = Math.max(0, start); i < Math.min(end, glyphs.size()); i++) {
            Glyph g = (Glyph) glyphs.elementAt(i);
            rects.add(viewCoordinates ? new XYRect(g.viewLeft, g.viewTop, g.viewRight - g.viewLeft, g.viewBottom - g.viewTop)
                    : new XYRect(g.left, g.top, g.right - g.left, g.bottom - g.top));
        }
        // An empty range still yields one empty rectangle, so callers always get at least one.
        if (rects.isEmpty()) {
            rects.add(new XYRect());
        }
        return rects;
    }

    /** Drops the links of found that overlap one of links. */
    public static void removeOverlapping(Vector links, Vector found) {
    }
}
