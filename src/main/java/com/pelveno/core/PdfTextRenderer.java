/*
 * Lays out and serializes the appearance of a text annotation field. The constructor settles the
 * alignment flags and the font size, computing a size from the content area when the note gives
 * none, and builds the font through createFont. layoutText adds comb divider paths, then the text
 * runs that layoutCharacters builds line by line along with a linked list of glyph boxes.
 * layoutCharacters applies horizontal and vertical alignment and, for automatic sizing, repeats
 * the whole pass with a rescaled font until the text fits. writeHighlights and writeContent then
 * emit PDF content-stream operators, and the underlines list filled during layoutText decides
 * whether text is written per character for comb cells.
 */
package com.pelveno.core;

import android.graphics.Path;
import android.util.Pair;

import com.b.a.a.error.PageController;
import com.b.a.a.geometry.Position;
import com.b.a.a.geometry.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PdfTextRenderer extends PdfAppearanceRenderer {
    /**
     * Bit flags: bit 1 centers each line, bit 2 right-aligns it and 0x10 centers the text
     * vertically; 0 leaves text left and top aligned.
     */
    protected int alignment;

    /**
     * Current font; layoutCharacters replaces it on every rescale, and createFont reuses its
     * metrics when the requested name matches.
     */
    protected NoteHost font;

    /**
     * Set only when the note's font size is zero; it lets layoutCharacters shrink the font and
     * redo the layout.
     */
    private boolean fitToBox;

    /**
     * Copied from layoutText's expandToFit before layoutCharacters runs, so overflowing lines grow
     * the annotation instead of being clipped.
     */
    private boolean autoExpand;

    /**
     * One Glyph per laid-out character, linked through previous and next; cleared at the start of
     * each scaling pass so rescaled layouts do not pile up.
     */
    private Vector glyphs = new Vector();

    /**
     * Stays null unless layoutText sees a comb field with a visible border and widget type 0, 1 or
     * 2. Holds two points per divider, top then bottom, relative to the box origin.
     */
    private List underlines;

    PdfTextRenderer(PdfAnnotation note) {
        super(note);

        // -1 means no alignment is set; 0 sets no flag bits, so lines stay left-aligned.
        int alignments = note.appearance.getAlignment();
        if (alignments == -1)
            alignments = 0; // h-left
        alignment = alignments;

        float fontSize = note.getFontSize();
        // Besides picking a size, a zero size lets layoutCharacters later replace the font with a
        // smaller one.
        if (fontSize == 0) {
            fitToBox = true;
            // no size given: pick one that suits the size of the text box
            fontSize = computeFontSize();
        }

        // font is still null here, so createFont always goes through the cache or resource lookup.
        font = createFont(note.getFontKey(), fontSize, note.getTextColor().getRgb());
    }

    /**
     * Resolves metrics in order: the current font's when the name matches, the controller's font
     * cache, then the annotation's font resource resolved through the reader and registered. A
     * name found in TrueTypeFont's table yields a TrueTypeFont, anything else a NoteHost; without
     * metrics the name alone selects a built-in TrueType font or a plain NoteHost.
     */
    NoteHost createFont(String fontname, float size, int color) {
        // load the font
        TextStyle metrics = null;
        PageController pc = annotation.page.controller;
        // Rescaling in layoutCharacters passes the same key, so this branch skips the lookups on
        // every pass after the first.
        if (font != null && font.getName().equals(fontname)) {
            metrics = font.metrics.style;
        } else {
            CacheKey key = pc.lookupFont(fontname);
            if (key != null) {
                metrics = key.style;
            } else {
                PdfObject obj = annotation.findFontObject(fontname);
                if (obj != null) {
                    // The resource's value is cast to an indirect reference; a resolved object
                    // that is not a dictionary leaves metrics null and falls through to the lookup
                    // by name.
                    IndirectRef ref = (IndirectRef) obj.value;
                    PdfReader reader = annotation.reader;
                    Object info = reader.resolve(ref);
                    if (info instanceof PdfDictionary) {
                        // The style is created under the resource name with a leading '/', as a
                        // PDF name.
                        metrics = TextStyle.create(reader, '/'
                                + fontname, ref, (PdfDictionary) info);
                        NoteHost.register(metrics);
                    }
                }
            }
        }

        // determine if we have a TrueType or other font
        boolean isTrueType = false;
        if (metrics != null) {
            // look through the known TrueType fonts for a match
            isTrueType = (TrueTypeFont.indexOf(metrics.fontName) != -1);
        }

        NoteHost nf;
        // create either a TrueType font object or a plain one
        if (metrics != null) {
            if (isTrueType)
                nf = new TrueTypeFont(metrics, size, color, pc);
            else
                nf = new NoteHost(metrics, size, color, pc);
        } else {
            // No metrics could be resolved, so the font is chosen from the name alone.
            int fontid = TrueTypeFont.indexOf(fontname);
            if (fontid != -1)
                nf = new TrueTypeFont(TrueTypeFont.builtInFonts[fontid], size, color, pc);
            else
                nf = new NoteHost(fontname, size, color, pc);
        }
        return nf;
    }

    @Override
    protected float computeFontSize() {
        // find the optimal size of the glyphs by calculating the bounds
        XYRect area = getContentArea();
        // Both sides are scaled by 0.24. Example: a 100 by 20 area gives h 4.8, w 24 and sh 3.36,
        // which is raised to 4; since w is not below h the result is 4.
        float h = area.height * .24f;
        float w = area.width * .24f;
        float sh = .7f * h;
        if (sh < 4) {
            sh = 4;
        }

        FieldAppearance appearance = annotation.appearance;
        // Comb fields size glyphs to one cell: with 10 cells w becomes 2.4, below h, so sw is 0.75
        // * 2.4 = 1.8; the floor of 4 covers only the sh branch.
        if (appearance.isComb()) {
            int cells = appearance.getCellCount();
            w /= cells;
        }
        float sw = (w < h) ? (.75f * w) : sh;

        // Wrapping fields, type 3 or flag 4096 (the same test layoutCharacters uses for wrap), are
        // capped at 12.
        if ((appearance.getType() == 3) || appearance.hasFlag(4096)) {
            final float maxS = 12.0f;
            if (sw > maxS)
                sw = maxS;
        }
        return sw;
    }

    public final int getLineHeight() {
        return font.metrics.height;
    }

    /**
     * Gets the distance between new lines.
     */
    public int getLineSpacing() {
        // Integer math truncates after multiplying: a height of 15 gives 18, a height of 7 gives
        // 84 / 10 = 8.
        return getLineHeight() * 12 / 10;
    }

    @Override
    public Vector layoutText(XYRect textbox, int rotation,
            boolean expandToFit) {
        // autoExpand must be set before layoutCharacters runs below, since that method reads it to
        // decide whether to grow the bounds.
        Vector v = super.layoutText(textbox, rotation, expandToFit);
        autoExpand = expandToFit;

        BorderStyle ht = annotation.getBorderStyle();
        FieldAppearance appearance = annotation.appearance;
        if (appearance.isComb() && ht.isVisible()) {
            // paint the cell borders
            int atype = annotation.getWidgetType();
            // Only these widget types create underlines, and so switch writeContent to
            // per-character comb output.
            if (atype == 1 || atype == 2 || atype == 0) {
                underlines = new ArrayList();
                for (Iterator it = createVerticalLines(textbox).iterator(); it
                        .hasNext();)
                    v.addElement((PageObject) it.next());
            }
        }
        // Divider paths are added to the vector before the text runs.
        if (annotation.getText() != null) {
            // lay out the text runs
            for (Iterator it = layoutCharacters().iterator(); it.hasNext();)
                v.addElement((TextRun) it.next());
        }
        return v;
    }

    /**
     * Divides the box, inset by half the border width, into getCellCount cells and adds one
     * vertical path per inner boundary. Example: x 0, width 101, border 2, 5 cells gives headWidth
     * 1 and cellWidth 19.8, so lines at x 20.8, 40.6, 60.4 and 80.2. underlines must already be
     * non-null, as layoutText ensures.
     */
    private Vector createVerticalLines(XYRect bounds1) {
        Vector v = new Vector();

        float width = annotation.getBorderWidth();
        float headWidth =  width / 2f;
        float x = bounds1.x + headWidth;
        float y = bounds1.y + headWidth;
        float x2 = bounds1.x + bounds1.width - 1 - headWidth;
        float y2 = bounds1.y + bounds1.height - 1- headWidth;
        XYRect bounds2 = ContentItem.createRect(bounds1.x, bounds1.y, x2, y2, headWidth);
        int color = annotation.getBorderStyle().getColor();
        // draw lines
        int parts = annotation.appearance.getCellCount();
        float cellWidth = (bounds1.width - width) / (float) parts;
        // parts - 1 dividers: a single cell draws nothing and adds no underline pairs.
        for (int i = 0; i < parts - 1; i++) {
            x += cellWidth;
            Path path = new Path();
            path.moveTo(x, y);
            path.lineTo(x, y2);
            path.close();
            v.addElement(new AnnotationPath(bounds2, color, width, path, 2, 1, null, null, null));
            // save underlines, relative to the box origin
            float originX = bounds1.x + headWidth;
            float originY = bounds1.y + headWidth;
            // Float values are autoboxed here and unboxed again in writeHighlights, which reads
            // them two pairs at a time.
            underlines.add(new Pair(x - originX, y - originY));
            underlines.add(new Pair(x - originX, y2 - originY));
        }
        return v;
    }

    /**
     * Lays out the characters of the text into text runs, line by line.
     */
    private Vector layoutCharacters() {
        final Vector lines = new Vector();
        String text = annotation.getText();
        if (text == null)
            return lines;
        // t is used only for measuring; its length sets the size of every per-character array
        // below.
        char[] t = font.toChars(text);
        int len = t.length;

        // arrays for the characters, their mapped glyphs and their x positions
        char[] s = new char[len];
        // s, tt and points share indexes with the text: original char, font-mapped char and
        // rounded x position.
        char[] tt = new char[len];
        int[] points = new int[len];

        FieldAppearance appearance = annotation.appearance;
        // Line breaking happens only for type 3 or flag 4096 fields; otherwise everything stays on
        // one line, newlines included.
        boolean wrap = appearance.hasFlag(4096) ||
                appearance.getType() == 3;
        boolean combing = appearance.isComb();
        int defaultColor = annotation.getTextColor().getRgb();

        // keep the width and height handy
        int cellWidth;
        // Holds the border width when the border is visible, otherwise 0; comb layout subtracts it
        // from the width and starts half of it in.
        if (annotation.getBorderStyle().isVisible()) {
            cellWidth = annotation.getBorderWidth();
        } else {
            cellWidth = 0;
        }

        XYRect bounds = getContentArea();
        // scale the font--may need more than one shot, so find the correct
        // scale prior to adding the characters
        boolean doneScaling = false;
        // Each pass rebuilds glyphs and lines with the current font; a pass ends the loop unless
        // fitToBox finds the text too wide or too tall.
        while (!doneScaling) {
            // scale characters first
            glyphs.removeAllElements();
            float[] advances = new float[len];
            // Advances are measured again each pass because a rescale changes the font.
            font.metrics.style.getWidths(t, 0, len, font.metrics.height, advances);
            int height = font.metrics.height;
            int lineSpacing = getLineSpacing();
            int y;
            // Top-aligned wrapping text starts one leading below the top; otherwise the single
            // line is centered. Example: bounds.y 10, height 40, font height 12 gives y = 10 + 14
            // = 24.
            if (wrap && !annotation.appearance.isVerticallyCentered()) {
                y = bounds.y + (lineSpacing - height);
            } else {
                y = bounds.y + ((bounds.height - height) / 2);
            }
            // The baseline sits ascent plus the extra leading below the line top.
            int baseline = y + font.getAscent() + (lineSpacing - height);
            int ex = y + height;
            // last pixel inside the box
            int maxLineX = bounds.x + bounds.width - 1;
            int maxLineY = bounds.y + bounds.height - 1;

            // truncate out of bounds content
            if (ex > maxLineY) {
                // grow the rect by the distance down
                if (autoExpand)
                    maxLineY = extendBounds(ex, maxLineY);
                else {
                    // Without growth, a fixed-size type 2 field whose subtype is 0 pulls the
                    // baseline up to the smallest of maxLineY, ex and the top plus ascent.
                    if (!fitToBox && annotation.appearance.getType() == 2) {
                        int subtype = annotation.subtypeOverride != -1
                                ? annotation.subtypeOverride
                                : annotation.appearance != null ? annotation.appearance.subtype : 0;
                        if (subtype == 0) {
                            baseline = Math.min(Math.min(maxLineY, ex), bounds.y + font.getAscent());
                        }
                    }
                }

            } else if (baseline > ex) {
                // possibly shift for Y pos
                if (annotation.appearance.getType() == 2) {
                    // A baseline below the line bottom is moved up to the larger of the line
                    // bottom and the top plus ascent.
                    int off = bounds.y + font.getAscent();
                    baseline = Math.max(ex, off);
                }
            }

            XYRect f = getContentArea();
            XYRect line = new XYRect(bounds.x, y, 0, height);
            TextRun lineShape = new TextRun(line, font.metrics);
            lineShape.color = defaultColor;
            // add transparency if anything less that 100%
            if (annotation.getOpacity() != 100) {
                // Opacity is a percentage: 50 gives 0.5.
                double transparency = annotation.getOpacity() / (double) 100;
                lineShape.setOpacity(transparency);
                lineShape.setBlendMode(0);
            }
            lineShape.clip = f;
            float xpos = bounds.x;
            int li = -1;
            XYRect rectToJustify = annotation.getBounds();
            float spaceDiff = 0;
            if (combing) {
                int cells = annotation.appearance.getCellCount();
                // Both operands are ints, so this divides as integers: a width of 100, border 2
                // and 4 cells give 98 / 4 = 24 per cell, with xpos starting 1 in.
                spaceDiff = (rectToJustify.width - cellWidth) / cells;
                xpos += cellWidth / 2;
            }
            int lineStart = 0;
            float space = 0;
            int si = 0;
            float lesschar = -1;
            while (si < len) {
                char c = text.charAt(si);

                float awidth = advances[si];
                if (awidth == 0) {
                    // The fallback width is computed once per pass, only when some character has
                    // zero advance.
                    if (lesschar == -1)
                        lesschar = font.getFallbackWidth(advances);
                    awidth = lesschar;
                }

                if (combing) {
                    // Centers the character in its cell, padding the same amount before and after:
                    // a 24 cell and a 6 wide char give 9 on each side.
                    space = (spaceDiff - awidth) / 2;
                    xpos += space;
                }
                s[si] = c;
                tt[si] = font.mapChar(c);
                points[si] = (int) (.5f + xpos);
                boolean eol = false;
                // li remembers the last break candidate, a newline or space; a newline also forces
                // the end of the line.
                if (c == '\n') {
                    eol = true;
                    li = si;
                } else if (c == ' ') {
                    li = si;
                }
                if (xpos + awidth > maxLineX) {
                    eol = true;
                }
                if (!wrap)
                    eol = false;
                // Needs si > 0 unless it is a newline, so a first character wider than the box is
                // not split off alone.
                if (eol && (si > 0 || c == '\n')) {
                    if (li == -1) {
                        // With no space or newline on the line, the break goes before the current
                        // character, but never before lineStart.
                        li = Math.max(si - 1, lineStart);
                    }
                    // Emits lineStart through li inclusive; a newline becomes a space run char
                    // with a zero-width glyph.
                    for (; lineStart <= li; lineStart++) {
                        if (s[lineStart] == '\n') {
                            // Ensure that \n style values makes its way into the
                            // TextRun.
                            lineShape.addChar(' ', ' ', points[lineStart], baseline);
                            addGlyph(points[lineStart], y, 0, height, s[lineStart],
                                    tt[lineStart], lineShape);
                        } else {
                            lineShape.addChar(s[lineStart], tt[lineStart], points[lineStart],
                                    baseline);
                            float awidth2 = (advances[lineStart] == 0)
                                    ? lesschar : advances[lineStart];
                            addGlyph(points[lineStart], y, (int) (awidth2 + .5f), height, s[lineStart],
                                    tt[lineStart], lineShape);
                        }
                    }

                    // finish line text run, start a new one
                    if (li < si)
                        xpos = points[li + 1];
                    // After the earlier step, xpos is where the next character starts, so the run
                    // ends one pixel past the last kept character.
                    lineShape.setEnd((int) (xpos + 1),
                                (int) (font.size + .5f) + y); // box height
                    lines.addElement(lineShape);
                    // Must follow directly after the run's glyphs are added, since layoutCombing
                    // shifts the last glyphCount entries of glyphs.
                    layoutCombing(lineShape, bounds, xpos);

                    xpos = bounds.x;
                    y += lineSpacing;
                    baseline += lineSpacing;
                    ex += lineSpacing;

                    // handle expandToFit (add height to field)
                    if (ex > maxLineY && autoExpand) {
                        maxLineY = extendBounds(ex, maxLineY);
                        f = getContentArea();
                    }
                    XYRect line2 = new XYRect(bounds.x, y, 0, font.metrics.height);
                    lineShape = new TextRun(line2, font.metrics);
                    lineShape.color = defaultColor;
                    lineShape.clip = f;
                    // add transparency if anything less that 100%
                    if (annotation.getOpacity() != 100) {
                        double transparency = annotation.getOpacity() / (double) 100;
                        lineShape.setOpacity(transparency);
                        lineShape.setBlendMode(0);
                    }

                    // go on after the last character of the finished line
                    lineStart = li + 1;
                    li = -1;
                    si = lineStart;
                    continue;
                }
                xpos += awidth;
                si++;
                if (combing && si < len) {
                    xpos += space;
                }
            }

            // check for extra characters
            if (lineStart < len) {
                if (ex > maxLineY && autoExpand) {
                    maxLineY = extendBounds(ex, maxLineY);
                    lineShape.clip = getContentArea();
                }
                // add the remaining characters
                for (; lineStart <= len - 1; lineStart++) {
                    if (s[lineStart] == '\n') {
                        // Ensure that \n style values makes its way into the
                        // TextRun.
                        lineShape.addChar(' ', ' ', points[lineStart], baseline);
                        addGlyph(points[lineStart], y, 0, height, s[lineStart],
                                tt[lineStart], lineShape);
                    } else {
                        lineShape.addChar(s[lineStart], tt[lineStart], points[lineStart],
                                baseline);
                        float awidth2 = (advances[lineStart] == 0)
                                ? lesschar : advances[lineStart];
                        addGlyph(points[lineStart], y, (int) (awidth2 + .5f), height, s[lineStart],
                                tt[lineStart], lineShape);
                    }
                }

                // finish line text run
                lineShape.setEnd((int) (xpos + 1),
                        (int) (font.size + .5f) + y); // box height
                lines.addElement(lineShape);
                layoutCombing(lineShape, bounds, xpos);
            }
            // Vertical shifting runs once per pass; glyphs were cleared at the pass start, so
            // offsets do not accumulate.
            applyVerticalAlign(lines, bounds);

            // if fit to box is turned on and the last line or the text
            // height doesn't fit, scale the font, empty the array and start over
            doneScaling = true;
            // Width case: the size scales by box width over run width, e.g. 100 / 125 turns size
            // 10 into 8. Height case: with height 100, ex 130 and maxLineY 109 the size becomes
            // size * 100 / 121.
            if (fitToBox) {
                XYRect lb = lineShape.bounds;
                int lastX = lb.x + lb.width - 1;
                if (lastX > maxLineX) {
                    lines.removeAllElements();
                    doneScaling = false;
                    font = createFont(annotation.getFontKey(), scaleFontSize(bounds.width, lb.width), defaultColor);
                } else if (ex > maxLineY) {
                    lines.removeAllElements();
                    doneScaling = false;
                    font = createFont(annotation.getFontKey(), scaleFontSize(bounds.height, bounds.height + (ex - maxLineY)), defaultColor);
                }
            }
        }

        return lines;
    }

    /**
     * Horizontal alignment for one finished line. Centering: with bounds.x 10, width 100 and xpos
     * 70.4, lineWidth is 60 and dx is 20; right alignment gives dx 40. x coordinates sit at even
     * indexes of coords.
     */
    private void layoutCombing(TextRun lineShape, XYRect bounds, float xpos) {
        if ((alignment & 1) != 0) {
            // center the line
            int lineWidth = (int)(xpos + 0.5f) - bounds.x;
            int dx = (bounds.width - lineWidth) / 2;

            int[] pbuf = lineShape.coords;
            int l = lineShape.glyphCount * 2;
            for (int i = 0; i < l; i += 2)
                pbuf[i] += dx;
            l /= 2;
            // The line's glyphs are the last glyphCount entries, because the call follows right
            // after they are added.
            int t = glyphs.size() - l;
            shiftGlyphs(t, l, dx);

        } else if ((alignment & 2) != 0) {
            // right-align the line
            int lineWidth = (int)(xpos + 0.5f) - bounds.x;
            int dx = bounds.width - lineWidth;

            int[] pbuf = lineShape.coords;
            int l = lineShape.glyphCount * 2;
            for (int i = 0; i < l; i += 2)
                pbuf[i] += dx;
            l /= 2;
            int t = glyphs.size() - l;
            shiftGlyphs(t, l, dx);
        }
    }

    /**
     * With flag 0x10, moves every run and every glyph down by half the space left under one
     * ascent: height 40 and ascent 10 give dy 15. y coordinates are at odd indexes.
     */
    protected void applyVerticalAlign(Vector ta, XYRect bounds) {
        if ((alignment & 0x10) != 0) {
            // align all the text vertically
            int height = font.getAscent();
            int dy = (bounds.height - height) / 2;
            for (Iterator it = ta.iterator(); it.hasNext();) {
                TextRun tr = (TextRun)it.next();
                int[] pbuf = tr.coords;
                int l = tr.glyphCount * 2;
                for (int i = 1; i < l; i += 2) pbuf[i] += dy;
            }
            shiftGlyphsY(dy);
        }
    }

    @Override
    final protected void writeHighlights(DataOutputStream os) throws IOException {
        super.writeHighlights(os);

        float width = annotation.getStrokeWidth();
        BorderStyle ht = annotation.getBorderStyle();
        // Emits the comb dividers only when the stroke width is positive and the border visible.
        if (underlines != null && underlines.size() > 0 && width > 0 && ht.isVisible()) {
            // the points come in pairs: top and bottom of each cell line
            for (Iterator it = underlines.iterator(); it.hasNext();) {
                Pair pair = (Pair)it.next();
                // Each divider is two pairs, top then bottom; the x of the top point and both y
                // values are used, scaled by 0.24 * 100 and truncated, e.g. 19.8 becomes 475.
                float p1x = (Float)pair.first;
                float p1y = (Float)pair.second;
                pair = (Pair)it.next();
                float p2y = (Float)pair.second;
                int x1 = (int)(p1x * .24f * 100);
                int y1 = (int)(p1y * .24f * 100);
                int y2 = (int)(p2y * .24f * 100);
                // Moves to the bottom point and draws up to the top; one final s closes and
                // strokes all segments together.
                os.writeBytes(String.format("%s %s m\n", PdfAnnotation.formatCoordinate(x1), PdfAnnotation.formatCoordinate(y2)));
                os.writeBytes(String.format("%s %s l\n", PdfAnnotation.formatCoordinate(x1), PdfAnnotation.formatCoordinate(y1)));
            }
            os.writeBytes("s\n");
        }
    }

    @Override
    final protected AppearanceContent writeContent(DataOutputStream os) throws IOException {
        // The content is wrapped as /Tx marked content inside q and Q, after the highlights. The
        // clip rectangle is inset by the stroke width on each side: bounds.width 20000 and width 1
        // give 198. Rotated fields swap width and height.
        AppearanceContent dr = new AppearanceContent();
        dr.fontName = annotation.getFontKey();

        writeHighlights(os);

        // write opening line
        os.writeBytes("/Tx BMC\n");
        // write clip
        os.writeBytes("q\n");
        float width = annotation.getStrokeWidth();
        XYRect bounds = annotation.getDocumentBounds();

        os.writeBytes(ContentItem.formatFloat(width, 4));
        os.write(' ');
        os.writeBytes(ContentItem.formatFloat(width, 4));
        os.write(' ');
        if (annotation.rotation == 0) {
            os.writeBytes(ContentItem.formatFloat(bounds.width / 100f - 2 * width, 4));
            os.write(' ');
            os.writeBytes(ContentItem.formatFloat(bounds.height / 100f - 2 * width, 4));
        } else {
            // inverse the order of the dimensions
            os.writeBytes(ContentItem.formatFloat(bounds.height / 100f - 2 * width, 4));
            os.write(' ');
            os.writeBytes(ContentItem.formatFloat(bounds.width / 100f - 2 * width, 4));
        }
        os.writeBytes(" re\n");
        os.writeBytes("W\n");
        os.writeBytes("n\n");

        writePrefix(os);

        // write color
        int color = annotation.getTextColor().getRgb();
        os.writeBytes(ContentItem.colorOperator(annotation.getTextColor(), false));
        os.write('\n');

        // write text object
        os.writeBytes("BT\n");

        // write font out
        os.writeBytes("/");
        os.writeBytes(dr.fontName);
        os.write(' ');
        os.writeBytes(PdfAnnotation.formatNumber(font.size, 2));
        os.writeBytes(" Tf\n");

        // switch on rotation and figure out calculating our delta positions
        int dy = font.getAscent();

        // extra offset from the line spacing factor: X * factor - X
        int lch = (int)(dy * (getLineSpacingFactor() - 1));
        int sx;
        int sy;
        // Td offsets are relative, so the first run's reference is the bounds corner matching the
        // rotation.
        if (annotation.rotation == 90) {
            sx = bounds.x + bounds.width;
            sy = bounds.y;
        } else if (annotation.rotation == 270 || annotation.rotation == -90) {
            sx = bounds.x;
            sy = bounds.y + bounds.height;
        } else {
            sx = bounds.x;
            sy = bounds.y;
        }

        // write all content
        Vector cv = annotation.getShapes();
        int len = cv.size();
        int clineColor = color;
        int nx, ny;
        for (int i = 0; i < len; i++) {
            PageObject shape = (PageObject) cv.elementAt(i);
            if (!(shape instanceof TextRun))
                continue;

            TextRun text = (TextRun) shape;
            // Run height scaled the same way as the coordinates, for centering comb text in the
            // box.
            float y_height = text.bounds.height * .24f * 100;

            String psText = ContentItem.encodeString(new String(text.getChars()), font.metrics, false);

            if (underlines != null && underlines.size() > 0) {
                int[] pbuf = text.getCoords();
                // Drops the first and last characters of the encoded string, so chars[j] pairs
                // with the j-th glyph coordinate.
                int span = psText.length() - 2;
                char[] chars = new char[span];
                psText.getChars(1, span + 1, chars, 0);

                float start;
                if (annotation.rotation != 0)
                    start = (bounds.width - y_height) / 2;
                else
                    start = (bounds.height - y_height) / 2;
                float last = 0;
                // Each character gets its own Td: x is the distance from the previous char and
                // only the first step carries the vertical start offset.
                for (int j = 0; j < pbuf.length / 2; j++) {
                    float next = ((float) pbuf[j * 2] - text.bounds.x) * .24f * 100;
                    os.writeBytes(PdfAnnotation.formatCoordinate((int)(next - last)));
                    os.write(' ');
                    os.writeBytes(PdfAnnotation.formatCoordinate((int)start));
                    os.writeBytes(" Td\n");
                    os.writeBytes(String.format("(%c)", chars[j]));
                    os.writeBytes(" Tj\n");
                    start = 0;
                    last = next;
                }
            } else {
                // The returned color is passed back on the next run, letting an override track
                // what it last wrote.
                clineColor = writeLinePrefix(text, clineColor, os);

                // Adds the extra leading unless it would put the position below the run's bottom.
                ny = text.bounds.y + dy + lch;
                if (ny > text.bounds.y + text.bounds.height)
                    ny = text.bounds.y + dy;
                Position mc = annotation.page.controller.toDocumentPoint(text.coords[0], ny, annotation.getPageIndex());
                nx = mc.x;
                ny = mc.y;
                // Rotation swaps the axes and flips signs so offsets are in the rotated text
                // space.
                if (annotation.rotation == 90) {
                    os.writeBytes(PdfAnnotation.formatCoordinate(ny - sy));
                    os.write(' ');
                    os.writeBytes(PdfAnnotation.formatCoordinate(sx - nx));
                } else if (annotation.rotation == 270 || annotation.rotation == -90) {
                    os.writeBytes(PdfAnnotation.formatCoordinate(sy - ny));
                    os.write(' ');
                    os.writeBytes(PdfAnnotation.formatCoordinate(nx - sx));
                } else {
                    os.writeBytes(PdfAnnotation.formatCoordinate(nx - sx));
                    os.write(' ');
                    os.writeBytes(PdfAnnotation.formatCoordinate(ny - sy));
                }
                os.writeBytes(" Td\n");
                os.writeBytes(psText);
                os.writeBytes(" Tj\n");
                // Td moves relative to the previous line start
                sx = nx;
                sy = ny;
            }
        }

        os.writeBytes("ET\n");
        os.writeBytes("Q\n");
        os.writeBytes("EMC\n");
        return dr;
    }

    protected float getLineSpacingFactor() {
        // Used only by writeContent for the extra leading; layout spacing uses getLineSpacing.
        return 1.2f;
    }

    /**
     * Hook called after the clip is set, before the color; writes nothing here.
     */
    protected void writePrefix(DataOutputStream stream) throws IOException {
    }

    /**
     * Hook per non-comb run; returns the color to track for the next run.
     */
    protected int writeLinePrefix(TextRun run, int lineColor, DataOutputStream stream)
        throws IOException {
        return lineColor;
    }

    private float scaleFontSize(int bh, int rh) {
        // Proportional scaling: new size = size * bh / rh.
        return (bh * font.size) / rh;
    }

    /**
     * Perform a translate of the points of the glyphs.
     */
    private void shiftGlyphs(int start, int count, int dx) {
        // Moves left and right of glyphs start through start + count - 1; vertical edges are
        // unchanged.
        Vector v = getGlyphs();
        for (int i = start; i < start + count; i++) {
            Glyph g = (Glyph)v.elementAt(i);
            g.left += dx;
            g.top += 0;
            g.right += dx;
            g.bottom += 0;
            g.lineBottom += 0;
        }
    }

    /**
     * Perform a translate of the points of the glyphs.
     */
    public final void shiftGlyphsY(int dy) {
        // Moves top, bottom and lineBottom of every glyph.
        Vector v = getGlyphs();
        for (Iterator it = v.iterator(); it.hasNext();) {
            Glyph g = (Glyph)it.next();
            g.left += 0;
            g.top += dy;
            g.right += 0;
            g.bottom += dy;
            g.lineBottom += dy;
        }
    }

    /**
     * Adds a glyph to the array.
     */
    private void addGlyph(int x, int y, int width, int height, char glyph,
                          char textChar, TextRun tr) {
        // lineBottom equals bottom: the glyph box spans the whole line height.
        int end = y + height;

        Glyph g = new Glyph(x, y, x + width, y + height, end, glyph, textChar, tr);
        // Links the new glyph after the last one and numbers it one past that glyph's index.
        if (!glyphs.isEmpty()) {
            Glyph prevGlyph = (Glyph) glyphs.lastElement();
            g.previous = prevGlyph;
            if (prevGlyph != null) {
                prevGlyph.next = g;
                g.index = prevGlyph.index + 1;
            }
        }
        glyphs.add(g);
    }

    private int extendBounds(int ex, int maxLineY) {
        // Grows the annotation's height by the overflow and returns ex as the new limit: height
        // 50, ex 70, maxLineY 60 give 60. Later getContentArea calls see the larger box.
        XYRect fb = annotation.getBounds();
        // add the (ex - maxLineY) to the height
        fb.height = (ex - maxLineY) + fb.height;
        annotation.setBounds(fb);
        maxLineY = ex;
        return maxLineY;
    }

    private Vector getGlyphs() {
        // Null triggers a layout on the annotation, with an empty vector if that still leaves it
        // null.
        if (glyphs == null) {
            annotation.buildLayout();
            if (glyphs == null)
                glyphs = new Vector();
        }
        return glyphs;
    }

    @Override
    final String getFontName() {
        return font.metrics.style.fontName;
    }

    public final XYRect getContentArea() {
        // Insets by padding on every side: a 0,0,100,30 box with visible border 2 (padding 3)
        // yields 3,3,94,24.
        final XYRect bbox = annotation.getBounds();
        int hPad = getHorizontalPadding();
        int vPad = getVerticalPadding();
        return new XYRect(bbox.x + hPad, bbox.y + vPad, bbox.width - hPad
                * 2, bbox.height - vPad * 2);
    }

    /**
     * Gets the offset to inset the content area.
     *
     * @return number of points in x direction.
     */
    protected int getHorizontalPadding() {
        int result = 0;
        // Types 3 and 4 are inset twice as far, border 2 giving 6; others get 3 when the border is
        // visible, else 0.
        if (annotation.getWidgetType() == 4
            || annotation.getWidgetType() == 3) {
            result = (int) (annotation.getBorderWidth() * 1.5f * 2);
        } else if (annotation.getBorderStyle().isVisible()) {
            result = (int) (annotation.getBorderWidth() * 1.5f);
        }
        return result;
    }

    /**
     * Gets the offset to inset the content area.
     *
     * @return number of points in y direction.
     */
    protected int getVerticalPadding(){
        int result = 0;
        // Same rule as the horizontal padding, so the inset is equal on all four sides.
        if (annotation.getWidgetType() == 4
                || annotation.getWidgetType() == 3) {
            result = (int) (annotation.getBorderWidth() * 1.5f * 2);
        } else if (annotation.getBorderStyle().isVisible()) {
            result = (int) (annotation.getBorderWidth() * 1.5f);
        }
        return result;
    }
}
