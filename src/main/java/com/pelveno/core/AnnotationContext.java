/*
 * Turns a page's content streams into calls on a ContentRenderer. The constructor builds the
 * user-to-device matrix from the crop box, resolution and rotation and seeds the graphics state.
 * drawObject joins the streams, and run tokenizes them, collecting operands until an operator
 * arrives and dispatching it to execute. Graphics states form a chain of Canvas2 copies linked by
 * clipState: q and form XObjects push, Q pops, and depth counts the open saves so each run unwinds
 * only its own. Fonts are loaded once per resource into LoadedFont records that give glyph widths
 * and Unicode text to show. While hidden is above zero, painting, text and images are suppressed.
 */
package com.pelveno.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the content-stream interpreter: it sets up the page's graphics state
 * (device size, the user-to-device transform for the crop box, zoom and rotation) and draws the
 * page's content streams and form XObjects through the output renderer: paths (m l c v y h re),
 * fills and strokes (f F f* S s B B* b b* n) in device colours (g G rg RG k K, cs CS sc SC scn SCN
 * with DeviceGray, DeviceRGB, DeviceCMYK or ICC-based spaces), line width, cap, join and dash,
 * q Q cm, clipping (W W* n), text (BT ET Tc Tw Tz TL Tf Tr Ts Td TD Tm T* Tj TJ ' ") in the
 * default typeface at its position and size, and images (Do), an image's soft mask (/SMask) as its
 * alpha. Shadings, patterns, inline images, other transparency and embedded font programs are not
 * drawn. Marked content (BMC/BDC ... EMC) whose tag is one of the names the options hide is left
 * out.
 */
final class AnnotationContext {
    /** A font resource: what the renderer needs of it, with its widths and character codes. */
    private static final class LoadedFont extends TextStyle {
        /** Codes of two bytes (a composite font). */
        boolean twoByte;
        /**
         * widths[i] belongs to code firstChar + i.
         */
        int firstChar;
        float[] widths;
        /**
         * -1 means no default width. Type0 fonts set 1000, and /DW can override that.
         */
        float defaultWidth = -1;
        HashMap<Integer, Float> cidWidths;
        HashMap<Integer, String> unicode;
        /** Measures the default typeface where the font gives no width. */
        android.graphics.Paint measure;

        /** The width of the glyph of code, in thousandths of the font size. */
        final float width(int code, String text) {
            // The lookup order is CID widths, then the simple /Widths array, then the default
            // width, then a measurement of the default typeface. Example: firstChar 32 and 95
            // widths, so code 65 reads widths[33]. Code 200 gives index 168, past the array, and
            // falls through.
            Float cid = this.cidWidths != null ? this.cidWidths.get(code) : null;
            if (cid != null) {
                return cid;
            }
            // Codes below firstChar give a negative index and are rejected by the first test.
            if (this.widths != null && code >= this.firstChar && code - this.firstChar < this.widths.length) {
                return this.widths[code - this.firstChar];
            }
            if (this.defaultWidth >= 0) {
                return this.defaultWidth;
            }
            if (this.measure == null) {
                this.measure = new android.graphics.Paint();
                // At a text size of 1000, measureText returns thousandths of the em, the same unit
                // as /Widths.
                this.measure.setTextSize(1000.0f);
            }
            return this.measure.measureText(text);
        }

        final String text(int code) {
            String text = this.unicode != null ? this.unicode.get(code) : null;
            // A missing or empty mapping falls back to the code itself as a char; for example code
            // 65 gives "A".
            return text != null && text.length() > 0 ? text : String.valueOf((char) code);
        }
    }

    final PdfReader reader;
    final ContentRenderer output;
    /** The current graphics state; q saves it in clipState of its copy. */
    Canvas2 state = new Canvas2();
    /** User space to device space for the page. */
    final float[] transform = new float[6];
    final BookmarkList options;
    /** Set when the host stopped the drawing; the pending text is then not flushed. */
    boolean finished;
    private final int pageIndex;
    private final PdfDictionary resources;
    private int depth;
    /** The text line matrix (Tlm). */
    private float[] lineMatrix = new float[6];
    private float currentX;
    private float currentY;
    /** 1 or 2 while a W or W* waits for the path's painting operator. */
    private int pendingClip;
    /** For each open marked-content sequence, whether it hides its content. */
    private final ArrayList<Boolean> marked = new ArrayList<Boolean>();
    /**
     * The number of open marked-content sequences that hide content. Painting, text and images
     * draw only while it is 0.
     */
    private int hidden;
    private final HashMap<Object, LoadedFont> fonts = new HashMap<Object, LoadedFont>();
    /**
     * A static counter, so the negative references made for direct font dictionaries differ across
     * every instance in the process.
     */
    private static int directFonts;

    /**
     * zoomX and zoomY are the device resolution in dots per inch; device units are device pixels,
     * the page size (state.pageWidth / pageHeight) and the image matrix are in hundredths of them.
     */
    AnnotationContext(PdfReader reader, ContentRenderer output, int pageIndex, PdfDictionary resources, int zoomX, int zoomY,
                      Rectangle cropBox, Object unused, int rotation, BookmarkList options) {
        this.reader = reader;
        this.output = output;
        this.pageIndex = pageIndex;
        this.resources = resources;
        this.options = options;
        // PDF user space is in points, 1/72 inch, so 144 dpi gives a scale of 2. Crop box
        // coordinates are in hundredths, hence the division by 100.
        float sx = zoomX / 72.0f;
        float sy = zoomY / 72.0f;
        float width = (cropBox.upperX - cropBox.lowerX) / 100.0f;
        float height = (cropBox.upperY - cropBox.lowerY) / 100.0f;
        float x0 = cropBox.lowerX / 100.0f;
        float y0 = cropBox.lowerY / 100.0f;
        float[] t = this.transform;
        // Each case maps user (x, y) to device (t0·x + t2·y + t4, t1·x + t3·y + t5), the crop box
        // corners landing on the device page. Rotations other than 90, 180 and 270 use the upright
        // case.
        switch (rotation) {
            case 90:
                t[0] = 0; t[1] = sy; t[2] = sx; t[3] = 0; t[4] = -y0 * sx; t[5] = -x0 * sy;
                break;
            case 180:
                t[0] = -sx; t[1] = 0; t[2] = 0; t[3] = sy; t[4] = (x0 + width) * sx; t[5] = -y0 * sy;
                break;
            case 270:
                t[0] = 0; t[1] = -sy; t[2] = -sx; t[3] = 0; t[4] = (y0 + height) * sx; t[5] = (x0 + width) * sy;
                break;
            default:
                // The negative y scale flips the axis so the top of the crop box lands on device y
                // 0. Example: a crop box of 0,0 to 61200,79200 at 72 dpi gives [1,0,0,-1,0,792],
                // so user (0,792) maps to (0,0).
                t[0] = sx; t[1] = 0; t[2] = 0; t[3] = -sy; t[4] = -x0 * sx; t[5] = (y0 + height) * sy;
                break;
        }
        // A quarter turn swaps the sides. In the example above, rotation 90 gives pageWidth 79200
        // and pageHeight 61200.
        boolean turned = rotation == 90 || rotation == 270;
        this.state.pageWidth = Math.round((turned ? height : width) * sx * 100);
        this.state.pageHeight = Math.round((turned ? width : height) * sy * 100);
        // The state matrix is reset to identity before concat, so afterwards it equals t exactly.
        this.state.ctm = new float[] {1, 0, 0, 1, 0, 0};
        this.state.concat(t[0], t[1], t[2], t[3], t[4], t[5]);
        // The renderer receives the same matrix, and its nesting is reset to 0 with the initial
        // state.
        output.setMatrix(t);
        output.resetNesting(0, this.state);
    }

    final int getPageIndex() {
        return this.pageIndex;
    }

    /** Saves the graphics state (q). */
    final void beginAnnotation() {
        // The current state becomes the saved one, and its copy becomes current and points back to
        // it through clipState.
        Canvas2 saved = this.state;
        this.state = saved.copy();
        this.state.clipState = saved;
        this.output.beginPatch();
        this.depth++;
    }

    /** Restores the graphics state saved last (Q). */
    final void endAnnotation() {
        Canvas2 saved = this.state.clipState;
        // A Q with no saved state is ignored and leaves depth unchanged.
        if (saved != null) {
            // The path being built is carried into the restored state, so a Q in the middle of a
            // path keeps its segments.
            saved.geometry = this.state.geometry;
            this.state = saved;
            this.output.beginClip();
            this.depth--;
        }
    }

    /** Interprets a content stream, or an array of them, with the page's resources. */
    final void drawObject(Object contents, boolean topLevel) {
        // The streams are joined into one buffer before tokenizing, so an operator may span stream
        // boundaries as the parts run together.
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        if (contents instanceof PdfArray) {
            PdfArray array = (PdfArray) contents;
            // Array items that are not streams are skipped. Contents that are neither an array nor
            // a stream give empty data, and nothing is drawn.
            for (int i = 0; i < array.size(); i++) {
                if (array.getResolved(i) instanceof PdfStream) {
                    byte[] part = PdfReader.readAll((PdfStream) array.getResolved(i));
                    data.write(part, 0, part.length);
                    // The newline keeps the last token of one stream from merging with the first
                    // token of the next.
                    data.write('\n');
                }
            }
        } else if (contents instanceof PdfStream) {
            byte[] part = PdfReader.readAll((PdfStream) contents);
            data.write(part, 0, part.length);
        }
        // Page content starts at nesting 0, so its forms begin at level 1.
        this.run(data.toByteArray(), this.resources, 0);
    }

    /** Interprets a form XObject with its resources under matrix, clipped to bbox. */
    final void drawForm(PdfStream form, PdfDictionary resources, float[] matrix, float[] bbox, boolean isolated,
                        boolean knockout, Object group, boolean annotation, boolean mask, boolean luminosity,
                        Object backdrop, Object transfer) {
        // Only the stream, resources, matrix and bbox reach the interpreter. The group, mask and
        // transfer arguments do not change what is drawn.
        this.drawForm(form, resources, matrix, bbox, 0);
    }

    private void drawForm(PdfStream form, PdfDictionary resources, float[] matrix, float[] bbox, int nesting) {
        // a form that draws itself, directly or not, ends here
        if (nesting > 16) {
            return;
        }
        this.beginAnnotation();
        // The form matrix applies inside the saved state, so endAnnotation undoes it along with
        // anything the form changes.
        this.state.concat(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);
        this.state.newPath();
        // The bbox becomes a rectangle path, and it is handed to output.strokePath, the same call
        // paint makes for a pending W. The path is then cleared so the form starts with none.
        this.state.geometry.rectangle(bbox[0], bbox[1], bbox[2] - bbox[0], bbox[3] - bbox[1]);
        this.output.strokePath(this.state);
        this.state.newPath();
        // A form without its own resources uses those of the stream that invoked it.
        this.run(PdfReader.readAll(form), resources != null ? resources : this.resources, nesting);
        this.endAnnotation();
    }

    /**
     * Adds token to operands when it is an operand (arrays and dictionaries are collected as
     * lists and maps); false when it is an operator.
     */
    private static boolean collect(PdfNumber token, ArrayList<Object> operands) {
        // Tokens of types 1 and 2 become Floats. Other types except 5 add their objectValue
        // (strings, names). Type 5 tokens are either bracket delimiters or operators.
        if (token.type == 1 || token.type == 2) {
            operands.add(token.toFloat());
        } else if (token.type != 5) {
            operands.add(token.objectValue);
        } else if (token.objectValue == "[" || token.objectValue == "<<") {
            operands.add(token.objectValue);
        } else if (token.objectValue == "]" || token.objectValue == ">>") {
            Object start = token.objectValue == "]" ? "[" : "<<";
            int from = operands.lastIndexOf(start);
            // A closer with no matching opener is dropped as though consumed.
            if (from < 0) {
                return true;
            }
            // The items after the opener are copied out, then the opener and items are removed and
            // replaced by one value. Example: [ 3 2 ] leaves one List holding 3.0 and 2.0.
            List<Object> items = new ArrayList<Object>(operands.subList(from + 1, operands.size()));
            operands.subList(from, operands.size()).clear();
            if (start == "[") {
                operands.add(items);
            } else {
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                // Items pair up as key and value. An odd trailing item is dropped.
                for (int i = 0; i + 1 < items.size(); i += 2) {
                    map.put(items.get(i), items.get(i + 1));
                }
                operands.add(map);
            }
        } else {
            return false;
        }
        return true;
    }

    private void run(byte[] data, PdfDictionary resources, int nesting) {
        Tokenizer lexer = new Tokenizer(new ByteArrayStream(data, 0, data.length, null));
        PdfNumber token = new PdfNumber();
        ArrayList<Object> operands = new ArrayList<Object>();
        // base is the depth when this stream starts. Q pops only states saved above it, and the
        // closing loop pops any q left open, so an unbalanced form cannot leave its state on the
        // page.
        int base = this.depth;
        for (lexer.readToken(token); token.type != 12 && !this.finished; lexer.readToken(token)) {
            // Tokens of type 13 are skipped outright. Operands accumulate until collect reports an
            // operator.
            if (token.type == 13 || collect(token, operands)) {
                continue;
            }
            String operator = (String) token.objectValue;
            // BI and Q are handled here by identity comparison. Q is kept out of execute so it
            // honours base.
            if (operator == "BI") {
                skipInlineImage(lexer, token);
            } else if (operator == "Q") {
                if (this.depth > base) {
                    this.endAnnotation();
                }
            } else {
                try {
                    this.execute(operator, operands, resources, nesting);
                } catch (RuntimeException e) {
                    ErrorLog.log(-1, "Bad operands for '" + operator + "': " + e);
                }
            }
            operands.clear();
            // Checked after each operator. Once the host reports it is active, finished stops this
            // loop and any enclosing run, and the pending pops below still run.
            if (this.output.host != null && this.output.host.isActive()) {
                this.finished = true;
            }
        }
        while (this.depth > base) {
            this.endAnnotation();
        }
    }

    /** Reads past an inline image (BI ... ID data EI), which is not drawn. */
    private static void skipInlineImage(Tokenizer lexer, PdfNumber token) {
        // Tokens are skipped up to the ID keyword, or until a type 12 token ends the data.
        do {
            lexer.readToken(token);
        } while (token.type != 12 && !(token.type == 5 && token.objectValue == "ID"));
        lexer.startInlineData();
        PdfStream in = lexer.input;
        int previous = ' ';
        int last = ' ';
        // previous and last start as spaces, so data that begins with EI ends at once.
        for (int c = in.readByte(); c != -1; c = in.readByte()) {
            int next = in.peekByte();
            // The end is taken as whitespace, 'E', 'I' followed by the end, whitespace or a
            // delimiter. An "EI" inside binary data without these surroundings is read past.
            if (CharTypes.isWhitespace(previous) && last == 'E' && c == 'I'
                    && (next == -1 || CharTypes.isWhitespace(next) || CharTypes.isDelimiter(next))) {
                return;
            }
            previous = last;
            last = c;
        }
    }

    private static float number(List<Object> operands, int index) {
        // Numbers reach here as Floats from collect. A name or list in that slot throws
        // ClassCastException, which run logs.
        return ((Number) operands.get(index)).floatValue();
    }

    private void execute(String operator, ArrayList<Object> operands, PdfDictionary resources, int nesting) {
        // s is the state at entry. Only q replaces this.state, and it breaks at once without using
        // s.
        Canvas2 s = this.state;
        int n = operands.size();
        switch (operator) {
            case "q":
                this.beginAnnotation();
                break;
            case "cm":
                s.concat(number(operands, 0), number(operands, 1), number(operands, 2), number(operands, 3),
                        number(operands, 4), number(operands, 5));
                break;
            case "w":
                s.lineWidth = number(operands, 0);
                break;
            case "J":
                s.capStyle = (int) number(operands, 0);
                break;
            case "j":
                s.joinStyle = (int) number(operands, 0);
                break;
            case "d": {
                List dashes = (List) operands.get(0);
                float[] array = new float[dashes.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = ((Number) dashes.get(i)).floatValue();
                }
                // An empty dash array passes null (solid line). The phase is the second operand.
                s.setDashPattern(array.length > 0 ? array : null, number(operands, 1));
                break;
            }
            // currentX and currentY follow the last endpoint because v uses it as its first
            // control point.
            case "m":
                this.currentX = number(operands, 0);
                this.currentY = number(operands, 1);
                s.moveTo(this.currentX, this.currentY);
                break;
            case "l":
                this.currentX = number(operands, 0);
                this.currentY = number(operands, 1);
                s.lineTo(this.currentX, this.currentY);
                break;
            case "c":
                s.curveTo(number(operands, 0), number(operands, 1), number(operands, 2), number(operands, 3),
                        number(operands, 4), number(operands, 5));
                this.currentX = number(operands, 4);
                this.currentY = number(operands, 5);
                break;
            // v: the first control point is the current point, and the operands give the second
            // control point and the end.
            case "v":
                s.curveTo(this.currentX, this.currentY, number(operands, 0), number(operands, 1), number(operands, 2),
                        number(operands, 3));
                this.currentX = number(operands, 2);
                this.currentY = number(operands, 3);
                break;
            // y: the second control point coincides with the end point.
            case "y":
                this.currentX = number(operands, 2);
                this.currentY = number(operands, 3);
                s.curveTo(number(operands, 0), number(operands, 1), this.currentX, this.currentY, this.currentX, this.currentY);
                break;
            case "h":
                s.closePath();
                break;
            case "re":
                // re moves the current point to the rectangle's origin.
                this.currentX = number(operands, 0);
                this.currentY = number(operands, 1);
                s.geometry.rectangle(this.currentX, this.currentY, number(operands, 2), number(operands, 3));
                break;
            // W and W* only record the rule. The clip is applied at the next painting operator, in
            // paint.
            case "W":
                this.pendingClip = 1;
                break;
            case "W*":
                this.pendingClip = 2;
                break;
            case "n":
            case "S":
            case "s":
            case "f":
            case "F":
            case "f*":
            case "B":
            case "B*":
            case "b":
            case "b*":
                this.paint(operator);
                break;
            // The operand count doubles as the colour space's component count: g 1, rg 3, k 4. Any
            // pattern is cleared.
            case "g":
            case "rg":
            case "k":
                s.fillSpace = n;
                s.fillPattern = null;
                s.setFillRgb(color(operands, n));
                break;
            case "G":
            case "RG":
            case "K":
                s.strokeSpace = n;
                s.strokePattern = null;
                s.setStrokeRgb(color(operands, n));
                break;
            // The space is reduced to a component count and the colour reset to black. For Pattern
            // (0) the colour comes from one zero component.
            case "cs":
                s.fillSpace = this.components(operands.get(0), resources);
                s.fillPattern = null;
                s.setFillRgb(color(null, s.fillSpace));
                break;
            case "CS":
                s.strokeSpace = this.components(operands.get(0), resources);
                s.strokePattern = null;
                s.setStrokeRgb(color(null, s.strokeSpace));
                break;
            case "sc":
            case "scn":
                // Under a Pattern space, the last operand (the pattern name) is kept as the
                // pattern. With a positive count, the first fillSpace operands give the colour.
                // Spaces of -1, or too few operands, leave the colour as it was.
                if (s.fillSpace == 0) {
                    s.fillPattern = operands.get(n - 1);
                } else if (s.fillSpace > 0 && n >= s.fillSpace) {
                    s.setFillRgb(color(operands, s.fillSpace));
                }
                break;
            case "SC":
            case "SCN":
                if (s.strokeSpace == 0) {
                    s.strokePattern = operands.get(n - 1);
                } else if (s.strokeSpace > 0 && n >= s.strokeSpace) {
                    s.setStrokeRgb(color(operands, s.strokeSpace));
                }
                break;
            case "BT":
                // BT resets both the text matrix and the line matrix to identity.
                s.textMatrix = new float[] {1, 0, 0, 1, 0, 0};
                this.lineMatrix = s.textMatrix.clone();
                break;
            case "Tc":
                s.charSpacing = number(operands, 0);
                break;
            case "Tw":
                s.wordSpacing = number(operands, 0);
                break;
            case "Tz":
                // Tz is a percentage, so 100 becomes a factor of 1.
                s.horizontalScale = number(operands, 0) / 100.0f;
                break;
            case "TL":
                s.leading = number(operands, 0);
                break;
            case "Tf":
                s.textStyle = this.font(operands.get(0), resources);
                s.fontSize = number(operands, 1);
                break;
            case "Tr":
                s.renderMode = (int) number(operands, 0);
                break;
            case "Ts":
                s.rise = number(operands, 0);
                break;
            // TD also sets the leading: TD 0 -14 sets leading 14, then moves the line down 14.
            case "TD":
                s.leading = -number(operands, 1);
                this.moveLine(number(operands, 0), number(operands, 1));
                break;
            case "Td":
                this.moveLine(number(operands, 0), number(operands, 1));
                break;
            case "Tm":
                for (int i = 0; i < 6; i++) {
                    this.lineMatrix[i] = number(operands, i);
                }
                s.textMatrix = this.lineMatrix.clone();
                break;
            case "T*":
                this.moveLine(0, -s.leading);
                break;
            case "Tj":
                this.show((PdfString) operands.get(0));
                break;
            case "'":
                this.moveLine(0, -s.leading);
                this.show((PdfString) operands.get(0));
                break;
            case "\"":
                s.wordSpacing = number(operands, 0);
                s.charSpacing = number(operands, 1);
                this.moveLine(0, -s.leading);
                this.show((PdfString) operands.get(2));
                break;
            // Numbers in TJ move the pen back by thousandths of the font size. With -250 at size
            // 12 and scale 1, the pen moves forward 3 units.
            case "TJ":
                for (Object item : (List) operands.get(0)) {
                    if (item instanceof PdfString) {
                        this.show((PdfString) item);
                    } else if (item instanceof Number) {
                        this.advance(-((Number) item).floatValue() / 1000.0f * s.fontSize * s.horizontalScale);
                    }
                }
                break;
            case "Do":
                this.drawXObject((String) operands.get(0), resources, nesting);
                break;
            case "BMC":
            case "BDC": {
                // Inside a hidden sequence every nested sequence is hidden whatever its tag.
                // marked records, per sequence, whether it raised hidden, so EMC lowers hidden
                // exactly once for each raise.
                boolean hide = this.hidden > 0 || this.isHiddenName(operands.get(0));
                this.marked.add(hide);
                if (hide) {
                    this.hidden++;
                }
                break;
            }
            case "EMC":
                // An EMC with no open sequence is ignored.
                if (!this.marked.isEmpty() && this.marked.remove(this.marked.size() - 1)) {
                    this.hidden--;
                }
                break;
            default:
                // gs, ri, i, M, sh, d0, d1, BX, EX, MP, DP and unknown operators draw nothing here
                break;
        }
    }

    /** Paints the current path as operator says, then clips to it if W or W* came before it. */
    private void paint(String operator) {
        Canvas2 s = this.state;
        // s, b and b* close the path before painting it.
        if (operator.equals("s") || operator.equals("b") || operator.equals("b*")) {
            s.closePath();
        }
        // Hidden content is not painted, but a pending clip is still applied and the path still
        // cleared below.
        if (this.hidden == 0) {
            boolean evenOdd = operator.endsWith("*");
            boolean fill = !operator.equals("n") && !operator.equals("S") && !operator.equals("s");
            boolean stroke = operator.equals("S") || operator.equals("s") || operator.startsWith("B") || operator.startsWith("b");
            // Fill runs for every operator except n, S and s, only when no pattern is set and the
            // space is not Pattern. An unknown space (-1) still paints. Even-odd fills go to
            // output.drawPath and nonzero fills to output.setClipping(s, true); strokes go to
            // output.beginText. B* does both; S only strokes.
            if (fill && s.fillPattern == null && s.fillSpace != 0) {
                if (evenOdd) {
                    this.output.drawPath(s);
                } else {
                    this.output.setClipping(s, true);
                }
            }
            if (stroke && s.strokePattern == null && s.strokeSpace != 0) {
                this.output.beginText(s);
            }
        }
        // A pending W goes to output.strokePath and a pending W* to output.fillPath.
        if (this.pendingClip == 1) {
            this.output.strokePath(s);
        } else if (this.pendingClip == 2) {
            this.output.fillPath(s);
        }
        // The clip rule is reset after every painting operator, so a W affects only the path
        // painted next.
        this.pendingClip = 0;
        s.newPath();
    }

    /** A colour from n operands (1 gray, 3 RGB, 4 CMYK); black when operands is null. */
    private static ColorUtil color(List<Object> operands, int n) {
        ColorUtil color = new ColorUtil();
        // The array has at least one slot, so a count of 0 reads c[0] as 0 (black).
        float[] c = new float[Math.max(n, 1)];
        if (operands != null) {
            for (int i = 0; i < n; i++) {
                c[i] = number(operands, i);
            }
        } else if (n == 4) {
            c[3] = 1.0f;
        }
        for (int i = 0; i < 3; i++) {
            // Counts other than 3 and 4 are read as gray from c[0]. For CMYK each channel is 1 -
            // min(1, C + K); for example C 0.2 and K 0.5 give red 0.3.
            float value = n == 3 ? c[i] : n == 4 ? 1.0f - Math.min(1.0f, c[i] + c[3]) : c[0];
            color.components[i] = ColorUtil.toComponent(value);
        }
        return color;
    }

    /** The components of a colour space operand (see Canvas2.fillSpace). */
    private int components(Object space, PdfDictionary resources) {
        // A name is first looked up in the resources' /ColorSpace. Names not found there fall
        // through to the device names.
        if (space instanceof String && resources != null && resources.getResolved("/ColorSpace") instanceof PdfDictionary) {
            Object named = ((PdfDictionary) resources.getResolved("/ColorSpace")).getResolved((String) space);
            if (named != null) {
                space = named;
            }
        }
        if (space instanceof PdfArray) {
            PdfArray array = (PdfArray) space;
            Object family = array.getResolved(0);
            // An ICCBased space takes its count from the profile's /N. A missing /N gives -1, so
            // colours are ignored.
            if ("/ICCBased".equals(family) && array.getResolved(1) instanceof PdfStream) {
                Object count = ((PdfStream) array.getResolved(1)).getDictionary().getResolved("/N");
                return count instanceof Number ? ((Number) count).intValue() : -1;
            }
            // CalRGB and CalGray count as their device spaces. Other families are matched by name,
            // so [/Pattern ...] gives 0 and Indexed or Separation give -1.
            space = "/CalRGB".equals(family) ? "/DeviceRGB" : "/CalGray".equals(family) ? "/DeviceGray" : family;
        }
        if ("/DeviceGray".equals(space) || "/G".equals(space)) {
            return 1;
        } else if ("/DeviceRGB".equals(space) || "/RGB".equals(space)) {
            return 3;
        } else if ("/DeviceCMYK".equals(space) || "/CMYK".equals(space)) {
            return 4;
        }
        return "/Pattern".equals(space) ? 0 : -1;
    }

    private boolean isHiddenName(Object tag) {
        Vector names = this.options != null ? this.options.selectedNames : null;
        if (names == null || !(tag instanceof String)) {
            return false;
        }
        // The tag is a name token with its leading slash, which is stripped to compare it with
        // pair.first.
        String name = ((String) tag).substring(1);
        for (Object item : names) {
            Pair pair = (Pair) item;
            // A matching pair hides the content when its second value is null or false. True
            // leaves the content shown.
            if (pair != null && name.equals(pair.first) && (pair.second == null || !(Boolean) pair.second)) {
                return true;
            }
        }
        return false;
    }

    /** Starts a new text line at offset (tx, ty) from the current one. */
    private void moveLine(float tx, float ty) {
        float[] m = this.lineMatrix;
        // The offset is taken in the line matrix's own axes. Example: [2,0,0,2,10,20] with Td 5 3
        // moves the origin to (20, 26).
        m[4] += tx * m[0] + ty * m[2];
        m[5] += tx * m[1] + ty * m[3];
        this.state.textMatrix = m.clone();
    }

    /** Moves the text position by tx along the text line. */
    private void advance(float tx) {
        float[] m = this.state.textMatrix;
        // Only the text matrix moves, so the next Td still starts from the beginning of the line.
        m[4] += tx * m[0];
        m[5] += tx * m[1];
    }

    /** Draws a string (Tj) glyph by glyph and moves the text position past it. */
    private void show(PdfString string) {
        Canvas2 s = this.state;
        // Text shown before any Tf, or after Tf of a font that failed to load, uses the default
        // font, cached under the key this.
        if (!(s.textStyle instanceof LoadedFont)) {
            s.textStyle = this.font(null, null);
        }
        LoadedFont font = (LoadedFont) s.textStyle;
        String bytes = string.value;
        int mode = s.renderMode;
        // Modes 3 and 7 draw nothing but still advance the pen. While drawing, the mode is reduced
        // to 0..3 and afterwards restored.
        boolean visible = this.hidden == 0 && mode != 3 && mode != 7;
        s.renderMode = mode & 3;
        float[] m = s.textMatrix;
        for (int i = 0; i < bytes.length(); ) {
            int code = bytes.charAt(i++) & 0xFF;
            // Two-byte fonts build codes from byte pairs, high byte first. A trailing odd byte is
            // used alone.
            if (font.twoByte && i < bytes.length()) {
                code = code << 8 | bytes.charAt(i++) & 0xFF;
            }
            String text = font.text(code);
            // Advance = (width/1000 · size + Tc + Tw for a single-byte space) · Th. Width 500 at
            // size 12 with no spacing gives 6.
            float tx = (font.width(code, text) / 1000.0f * s.fontSize + s.charSpacing
                    + (code == 32 && !font.twoByte ? s.wordSpacing : 0)) * s.horizontalScale;
            if (visible) {
                float x = s.rise * m[2] + m[4];
                float y = s.rise * m[3] + m[5];
                // Zero-width glyphs get a unit step so the renderer still has a nonzero direction.
                float dx = (tx != 0 ? tx : 1) * m[0];
                float dy = (tx != 0 ? tx : 1) * m[1];
                // characters of one glyph (a ligature) share its width
                for (int k = 0; k < text.length(); k++) {
                    // A glyph that maps to several characters spreads them evenly over its
                    // advance; with "fi", the i starts halfway.
                    float part = (float) k / text.length();
                    this.output.drawTextRun(s, x + part * tx * m[0], y + part * tx * m[1], dx, dy, 0, 0, (char) code, text.charAt(k));
                }
            }
            this.advance(tx);
        }
        s.renderMode = mode;
        // The end position after the string goes into shiftX and shiftY. shadeFill is called for
        // every string, hidden or not.
        s.shiftX = m[4];
        s.shiftY = m[5];
        this.output.shadeFill(s);
    }

    /** The font resource name (or the default font for null), loaded once. */
    private LoadedFont font(Object name, PdfDictionary resources) {
        Object fontDicts = resources != null ? resources.getResolved("/Font") : null;
        Object ref = fontDicts instanceof PdfDictionary && name != null ? ((PdfDictionary) fontDicts).get(name) : null;
        Object dict = ref instanceof IndirectRef2 ? this.reader.resolve((IndirectRef2) ref) : ref;
        // The cache key is the value stored under the name (a reference or a direct dictionary),
        // or this for the default font, so each such value loads once.
        Object key = ref != null ? ref : this;
        LoadedFont font = this.fonts.get(key);
        if (font != null) {
            return font;
        }
        font = new LoadedFont();
        // Fonts without an indirect reference get synthetic negative ones, -2, -3 and so on, from
        // the static counter.
        font.fontRef = ref instanceof IndirectRef2 ? (IndirectRef2) ref : new IndirectRef2(-1 - ++directFonts, 0);
        if (dict instanceof PdfDictionary) {
            PdfDictionary fontDict = (PdfDictionary) dict;
            Object subtype = fontDict.getResolved("/Subtype");
            // Subtypes are given codes: 2 for TrueType, 3 for Type3 and 1 for all others, Type0
            // included.
            font.fontType = "/TrueType".equals(subtype) ? 2 : "/Type3".equals(subtype) ? 3 : 1;
            PdfDictionary metrics = fontDict;
            // For Type0 fonts the widths and descriptor come from the first descendant. Without a
            // descendant every code takes the default width of 1000.
            if ("/Type0".equals(subtype)) {
                font.composite = true;
                font.twoByte = true;
                font.cidWidths = new HashMap<Integer, Float>();
                font.defaultWidth = 1000;
                Object descendants = fontDict.getResolved("/DescendantFonts");
                if (descendants instanceof PdfArray && ((PdfArray) descendants).getResolved(0) instanceof PdfDictionary) {
                    metrics = (PdfDictionary) ((PdfArray) descendants).getResolved(0);
                    readCidWidths(metrics, font);
                }
            } else if (fontDict.getResolved("/Widths") instanceof PdfArray) {
                PdfArray widths = (PdfArray) fontDict.getResolved("/Widths");
                Object first = fontDict.getResolved("/FirstChar");
                font.firstChar = first instanceof Number ? ((Number) first).intValue() : 0;
                font.widths = new float[widths.size()];
                for (int i = 0; i < font.widths.length; i++) {
                    Object width = widths.getResolved(i);
                    font.widths[i] = width instanceof Number ? ((Number) width).floatValue() : 0;
                }
            }
            Object descriptor = metrics.getResolved("/FontDescriptor");
            if (descriptor instanceof PdfDictionary) {
                PdfDictionary d = (PdfDictionary) descriptor;
                if (d.getResolved("/FontBBox") instanceof PdfArray) {
                    for (int i = 0; i < 4; i++) {
                        Object value = ((PdfArray) d.getResolved("/FontBBox")).getResolved(i);
                        font.bbox[i] = value instanceof Number ? ((Number) value).floatValue() : font.bbox[i];
                    }
                }
                // Only a positive ascent and a negative descent replace what TextStyle already
                // holds.
                if (d.getResolved("/Ascent") instanceof Number && ((Number) d.getResolved("/Ascent")).floatValue() > 0) {
                    font.ascent = ((Number) d.getResolved("/Ascent")).floatValue();
                }
                if (d.getResolved("/Descent") instanceof Number && ((Number) d.getResolved("/Descent")).floatValue() < 0) {
                    font.descent = ((Number) d.getResolved("/Descent")).floatValue();
                }
            }
            if (fontDict.getResolved("/ToUnicode") instanceof PdfStream) {
                font.unicode = readToUnicode((PdfStream) fontDict.getResolved("/ToUnicode"));
            }
        }
        // The entry is cached even when the dictionary is missing, so a broken font falls back to
        // measured widths once and is not looked up again.
        this.fonts.put(key, font);
        return font;
    }

    /** The /DW and /W widths of a CID font. */
    private static void readCidWidths(PdfDictionary cidFont, LoadedFont font) {
        if (cidFont.getResolved("/DW") instanceof Number) {
            font.defaultWidth = ((Number) cidFont.getResolved("/DW")).floatValue();
        }
        Object w = cidFont.getResolved("/W");
        if (!(w instanceof PdfArray)) {
            return;
        }
        PdfArray array = (PdfArray) w;
        // /W has two forms. "c [w1 w2 ...]" sets consecutive codes, and "first last w" sets a
        // range. Example: [1 [500 600] 10 12 250] gives 1:500, 2:600 and 10..12:250.
        for (int i = 0; i + 1 < array.size(); ) {
            int first = ((Number) array.getResolved(i)).intValue();
            Object next = array.getResolved(i + 1);
            if (next instanceof PdfArray) {
                PdfArray widths = (PdfArray) next;
                for (int k = 0; k < widths.size(); k++) {
                    font.cidWidths.put(first + k, ((Number) widths.getResolved(k)).floatValue());
                }
                i += 2;
            } else if (i + 2 < array.size()) {
                int last = ((Number) next).intValue();
                float width = ((Number) array.getResolved(i + 2)).floatValue();
                // A range covers at most 65536 codes, however large last is.
                for (int code = first; code <= last && code - first < 65536; code++) {
                    font.cidWidths.put(code, width);
                }
                i += 3;
            } else {
                break;
            }
        }
    }

    /** The characters of a ToUnicode CMap (bfchar and bfrange), by code. */
    private static HashMap<Integer, String> readToUnicode(PdfStream stream) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        byte[] data = PdfReader.readAll(stream);
        Tokenizer lexer = new Tokenizer(new ByteArrayStream(data, 0, data.length, null));
        PdfNumber token = new PdfNumber();
        ArrayList<Object> items = new ArrayList<Object>();
        for (lexer.readToken(token); token.type != 12; lexer.readToken(token)) {
            if (token.type == 13 || collect(token, items)) {
                continue;
            }
            // bfchar lists source and target strings in pairs. Pairs that are not both strings are
            // skipped.
            if (token.objectValue == "endbfchar") {
                for (int i = 0; i + 1 < items.size(); i += 2) {
                    if (items.get(i) instanceof PdfString && items.get(i + 1) instanceof PdfString) {
                        map.put(code((PdfString) items.get(i)), utf16((PdfString) items.get(i + 1)));
                    }
                }
            } else if (token.objectValue == "endbfrange") {
                // bfrange lists triples of low, high and target, and high is capped at low +
                // 65535.
                for (int i = 0; i + 2 < items.size(); i += 3) {
                    if (!(items.get(i) instanceof PdfString) || !(items.get(i + 1) instanceof PdfString)) {
                        continue;
                    }
                    int low = code((PdfString) items.get(i));
                    int high = Math.min(code((PdfString) items.get(i + 1)), low + 65535);
                    Object target = items.get(i + 2);
                    for (int c = low; c <= high; c++) {
                        if (target instanceof PdfString) {
                            String first = utf16((PdfString) target);
                            if (first.length() > 0) {
                                // A string target raises its last UTF-16 unit by the code's
                                // offset: with <0041> from low, low + 2 gives "C".
                                map.put(c, first.substring(0, first.length() - 1) + (char) (first.charAt(first.length() - 1) + c - low));
                            }
                        } else if (target instanceof List && c - low < ((List) target).size()
                                && ((List) target).get(c - low) instanceof PdfString) {
                            map.put(c, utf16((PdfString) ((List) target).get(c - low)));
                        }
                    }
                }
            }
            // The items are cleared after every operator, so begin markers and counts never reach
            // the pair loops.
            items.clear();
        }
        return map;
    }

    private static int code(PdfString string) {
        int code = 0;
        for (int i = 0; i < string.value.length(); i++) {
            // The bytes are read big-endian: <01 02> gives 258.
            code = code << 8 | string.value.charAt(i) & 0xFF;
        }
        return code;
    }

    private static String utf16(PdfString string) {
        StringBuilder text = new StringBuilder();
        String bytes = string.value;
        // Bytes are taken two at a time, high byte first. An odd trailing byte is dropped.
        for (int i = 0; i + 1 < bytes.length(); i += 2) {
            text.append((char) ((bytes.charAt(i) & 0xFF) << 8 | bytes.charAt(i + 1) & 0xFF));
        }
        return text.toString();
    }

    /** Draws an image XObject, or interprets a form XObject (Do). */
    private void drawXObject(String name, PdfDictionary resources, int nesting) {
        Object xObjects = resources != null ? resources.getResolved("/XObject") : null;
        Object object = xObjects instanceof PdfDictionary ? ((PdfDictionary) xObjects).getResolved(name) : null;
        // Names missing from /XObject, or not naming a stream, are skipped.
        if (!(object instanceof PdfStream)) {
            return;
        }
        PdfStream stream = (PdfStream) object;
        PdfDictionary dict = stream.getDictionary();
        Object subtype = dict.getResolved("/Subtype");
        if ("/Form".equals(subtype)) {
            // A missing /Matrix leaves the identity. A missing /BBox leaves four zeros.
            float[] matrix = {1, 0, 0, 1, 0, 0};
            float[] bbox = new float[4];
            Object matrixArray = dict.getResolved("/Matrix");
            Object bboxArray = dict.getResolved("/BBox");
            for (int i = 0; i < 6 && matrixArray instanceof PdfArray; i++) {
                matrix[i] = ((Number) ((PdfArray) matrixArray).getResolved(i)).floatValue();
            }
            for (int i = 0; i < 4 && bboxArray instanceof PdfArray; i++) {
                bbox[i] = ((Number) ((PdfArray) bboxArray).getResolved(i)).floatValue();
            }
            // The form's own resources are used when present, otherwise the resources of the
            // stream that called it.
            Object formResources = dict.getResolved("/Resources");
            this.drawForm(stream, formResources instanceof PdfDictionary ? (PdfDictionary) formResources : resources,
                    matrix, bbox, nesting + 1);
        } else if ("/Image".equals(subtype) && this.hidden == 0) {
            int width = ((Number) dict.getResolved("/Width")).intValue();
            int height = ((Number) dict.getResolved("/Height")).intValue();
            if (Boolean.TRUE.equals(dict.getResolved("/ImageMask"))) {
                Object decode = dict.getResolved("/Decode");
                // A /Decode array starting with 1 marks the mask as inverted.
                boolean inverted = decode instanceof PdfArray && ((PdfArray) decode).getResolved(0) instanceof Number
                        && ((Number) ((PdfArray) decode).getResolved(0)).intValue() == 1;
                this.output.skipMaskData(this.state, resources, stream, width, height, inverted, true, true);
            } else {
                Object bits = dict.getResolved("/BitsPerComponent");
                int components = this.components(dict.getResolved("/ColorSpace"), resources);
                // A count of 1 means gray and 4 CMYK. Everything else, including -1 for Indexed
                // and other families, is treated as RGB, with 8 bits per component when
                // /BitsPerComponent is missing.
                String space = components == 1 ? "/DeviceGray" : components == 4 ? "/DeviceCMYK" : "/DeviceRGB";
                ColorFilter filter = new ColorFilter(bits instanceof Number ? ((Number) bits).intValue() : 8, space, null);
                // A soft mask passes its own width and height along with the image.
                Object mask = dict.getResolved("/SMask");
                if (mask instanceof PdfStream) {
                    PdfDictionary maskDict = ((PdfStream) mask).getDictionary();
                    this.output.drawImage(this.state, resources, stream, width, height, filter, (PdfStream) mask,
                            ((Number) maskDict.getResolved("/Width")).intValue(),
                            ((Number) maskDict.getResolved("/Height")).intValue(), false, true);
                } else {
                    this.output.skipImageData(this.state, resources, stream, width, height, filter, null, false, true);
                }
            }
        }
    }
}
