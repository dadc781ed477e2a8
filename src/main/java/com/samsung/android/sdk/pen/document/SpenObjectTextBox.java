/*
 * Models a text box: the shared text, plus style spans and paragraph settings kept as character
 * ranges, a cursor, margins, a maximum size, an auto-fit option and a list of detected links.
 * Editing methods bracket their changes with beforeChange and afterChange. insertTextAtCursor
 * shifts every range along with the inserted text. parseHyperText rebuilds the link list with
 * regular expressions. assign, write and read copy or stream all this state, with each span and
 * paragraph tagged by a kind number so read can rebuild the right subclass.
 */
package com.samsung.android.sdk.pen.document;

import android.util.Patterns;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text box: its text with spans (per character range) and paragraph settings, a cursor, inner
 * margins and the web addresses, e-mail addresses and phone numbers found in it.
 */
public class SpenObjectTextBox extends SpenObjectShape {
    /**
     * Where setText leaves the cursor: 0 at the start, 1 at the end of the text.
     */
    private static int initialCursorPos = 0;

    /**
     * Index into text where insertTextAtCursor splices; it must lie within 0..text length when
     * that runs.
     */
    private int cursorPos;
    private float leftMargin;
    private float topMargin;
    private float rightMargin;
    private float bottomMargin;
    private float maxWidth;
    private float maxHeight;
    private int autoFitOption;
    /**
     * spans and paragraphs are null until set, and assign, write and read keep null distinct from
     * an empty list.
     */
    private ArrayList<TextSpanInfo> spans;
    private ArrayList<TextParagraphInfo> paragraphs;
    /**
     * Never null: parseHyperText, assign and read each replace it with a new list.
     */
    private ArrayList<HyperTextSpanInfo> hyperTexts = new ArrayList<>();

    /**
     * Applies to the character range startPos..endPos.
     */
    public static class TextSpanInfo implements Cloneable {
        /**
         * findSpans compares both ends inclusively, and insertTextAtCursor shifts them.
         */
        public int startPos;
        public int endPos;

        /**
         * clone copies the fields and keeps the runtime subclass, so a FontSizeSpanInfo copies to
         * a FontSizeSpanInfo. Implementing Cloneable means the catch is never reached.
         */
        public TextSpanInfo copy() {
            try {
                return (TextSpanInfo) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class FontSizeSpanInfo extends TextSpanInfo {
        public float fontSize;
    }

    public static class ForegroundColorSpanInfo extends TextSpanInfo {
        public int foregroundColor;
    }

    public static class BoldStyleSpanInfo extends TextSpanInfo {
        public boolean isBold;
    }

    public static class ItalicStyleSpanInfo extends TextSpanInfo {
        public boolean isItalic;
    }

    public static class UnderlineStyleSpanInfo extends TextSpanInfo {
        public boolean isUnderline;
    }

    public static class FontNameSpanInfo extends TextSpanInfo {
        public String fontName;
    }

    public static class TextDirectionSpanInfo extends TextSpanInfo {
        public int textDirection;
    }

    /**
     * Found by parseHyperText. hyperTextType: 1 e-mail address, 2 phone number, 3 web address.
     */
    public static class HyperTextSpanInfo extends TextSpanInfo {
        public int hyperTextType;
    }

    /**
     * Applies to the paragraphs in the character range startPos..endPos.
     */
    public static class TextParagraphInfo implements Cloneable {
        public int startPos;
        public int endPos;

        /**
         * As in TextSpanInfo.copy, the clone keeps its subclass and its align or spacing values.
         */
        public TextParagraphInfo copy() {
            try {
                return (TextParagraphInfo) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * align: 0 left, 1 right, 2 center, 3 all center.
     */
    public static class AlignParagraphInfo extends TextParagraphInfo {
        public int align;
    }

    /**
     * type is SpenSettingTextInfo's LINE_SPACING_TYPE_PIXEL or _PERCENT.
     */
    public static class LineSpacingParagraphInfo extends TextParagraphInfo {
        public int type;
        public float lineSpacing;
    }

    @Override
    public int getType() {
        return TYPE_TEXT_BOX;
    }

    /**
     * The field is static, so the setting applies to every text box that gets setText afterwards.
     */
    public static void setInitialCursorPos(int pos) {
        initialCursorPos = pos;
    }

    public void setText(String text) {
        SpenObjectBase before = beforeChange();
        this.text = text;
        // With initialCursorPos 1 and text "hello" the cursor lands at 5; any other setting, or
        // null text, gives 0.
        cursorPos = initialCursorPos == 1 && text != null ? text.length() : 0;
        afterChange(before);
    }

    public int getCursorPos() {
        return cursorPos;
    }

    public void setCursorPos(int pos) {
        // Unlike the other setters it skips beforeChange and afterChange, so only the field
        // changes.
        cursorPos = pos;
    }

    /**
     * Spans and paragraphs that reach the cursor grow over the inserted text, later ones move
     * with it, and the cursor ends behind it.
     */
    public void insertTextAtCursor(String insert) {
        SpenObjectBase before = beforeChange();
        // A box with no text is treated as empty. cursorPos must lie within 0..old length, or
        // substring throws StringIndexOutOfBoundsException, and insert must not be null.
        String old = text != null ? text : "";
        text = old.substring(0, cursorPos) + insert + old.substring(cursorPos);
        int length = insert.length();
        if (spans != null) {
            for (TextSpanInfo span : spans) {
                // A start shifts only when it is strictly after the cursor, and an end when it is
                // at or after it. With cursor 1 and a two-character insert, span 0..1 becomes
                // 0..3, span 1..3 becomes 1..5 and span 2..3 becomes 4..5.
                span.startPos += span.startPos > cursorPos ? length : 0;
                span.endPos += span.endPos >= cursorPos ? length : 0;
            }
        }
        if (paragraphs != null) {
            for (TextParagraphInfo paragraph : paragraphs) {
                paragraph.startPos += paragraph.startPos > cursorPos ? length : 0;
                paragraph.endPos += paragraph.endPos >= cursorPos ? length : 0;
            }
        }
        // The cursor ends behind the insert, so repeated calls add text in order.
        cursorPos += length;
        afterChange(before);
    }

    public void setMargin(float left, float top, float right, float bottom) {
        SpenObjectBase before = beforeChange();
        leftMargin = left;
        topMargin = top;
        rightMargin = right;
        bottomMargin = bottom;
        afterChange(before);
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    /**
     * The size the box may grow to while its text grows.
     */
    public void setMaxSize(float width, float height) {
        SpenObjectBase before = beforeChange();
        maxWidth = width;
        maxHeight = height;
        afterChange(before);
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    /**
     * How the box follows its text; the app uses 2, the height follows.
     */
    public void setAutoFitOption(int option) {
        SpenObjectBase before = beforeChange();
        autoFitOption = option;
        afterChange(before);
    }

    public int getAutoFitOption() {
        return autoFitOption;
    }

    /**
     * null while no span was set.
     */
    public ArrayList<TextSpanInfo> getSpan() {
        // The list is new, but its span objects are the box's own, so editing a returned span
        // edits the box.
        return spans != null ? new ArrayList<>(spans) : null;
    }

    public void setSpan(ArrayList<TextSpanInfo> spans) {
        SpenObjectBase before = beforeChange();
        // Keeps its own list, so later adds or removes on the caller's list do not reach the box;
        // the span objects are still shared.
        this.spans = spans != null ? new ArrayList<>(spans) : null;
        afterChange(before);
    }

    /**
     * The spans that touch the range start..end.
     */
    public ArrayList<TextSpanInfo> findSpans(int start, int end) {
        ArrayList<TextSpanInfo> found = new ArrayList<>();
        if (spans != null) {
            for (TextSpanInfo span : spans) {
                // Both ends count inclusively, so a span 0..3 touches the range 3..5.
                if (span.startPos <= end && span.endPos >= start) {
                    found.add(span);
                }
            }
        }
        return found;
    }

    /**
     * null while no paragraph setting was set.
     */
    public ArrayList<TextParagraphInfo> getParagraph() {
        // As with getSpan, the list is new but the paragraph objects are shared.
        return paragraphs != null ? new ArrayList<>(paragraphs) : null;
    }

    public void setParagraph(ArrayList<TextParagraphInfo> paragraphs) {
        SpenObjectBase before = beforeChange();
        this.paragraphs = paragraphs != null ? new ArrayList<>(paragraphs) : null;
        afterChange(before);
    }

    /**
     * Finds the e-mail addresses, web addresses and phone numbers in the text, in that order, for
     * the view to show and report through its hypertext listener. A link is one span: a match
     * that overlaps one found before is skipped (the domain of an e-mail address is no web
     * address).
     */
    public void parseHyperText() {
        SpenObjectBase before = beforeChange();
        // Rebuilt from scratch on each call; with null text it stays empty.
        hyperTexts = new ArrayList<>();
        if (text != null) {
            // The order decides overlaps: e-mail matches claim their ranges first, then web
            // addresses, and phone numbers come last and keep only what is left.
            findHyperText(Patterns.EMAIL_ADDRESS, 1);
            findHyperText(Patterns.WEB_URL, 3);
            findHyperText(Patterns.PHONE, 2);
        }
        afterChange(before);
    }

    private void findHyperText(Pattern pattern, int type) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            boolean overlaps = false;
            for (HyperTextSpanInfo found : hyperTexts) {
                // Ranges are half-open here: matches 0..5 and 5..9 do not overlap, while a web
                // match 2..7 inside an e-mail match 0..7 does, since 2 < 7 and 0 < 7.
                overlaps |= matcher.start() < found.endPos && found.startPos < matcher.end();
            }
            if (overlaps) {
                continue;
            }
            HyperTextSpanInfo hyperText = new HyperTextSpanInfo();
            hyperText.startPos = matcher.start();
            hyperText.endPos = matcher.end();
            hyperText.hyperTextType = type;
            hyperTexts.add(hyperText);
        }
    }

    public ArrayList<HyperTextSpanInfo> getHyperText() {
        // A new list holding the box's own link objects.
        return new ArrayList<>(hyperTexts);
    }

    @Override
    void assign(SpenObjectBase src) {
        super.assign(src);
        SpenObjectTextBox box = (SpenObjectTextBox) src;
        cursorPos = box.cursorPos;
        leftMargin = box.leftMargin;
        topMargin = box.topMargin;
        rightMargin = box.rightMargin;
        bottomMargin = box.bottomMargin;
        maxWidth = box.maxWidth;
        maxHeight = box.maxHeight;
        autoFitOption = box.autoFitOption;
        // Builds fresh lists of copied spans and paragraphs, so editing one box's ranges leaves
        // the other's unchanged; null in src stays null.
        spans = null;
        if (box.spans != null) {
            spans = new ArrayList<>();
            for (TextSpanInfo span : box.spans) {
                spans.add(span.copy());
            }
        }
        paragraphs = null;
        if (box.paragraphs != null) {
            paragraphs = new ArrayList<>();
            for (TextParagraphInfo paragraph : box.paragraphs) {
                paragraphs.add(paragraph.copy());
            }
        }
        hyperTexts = new ArrayList<>();
        for (HyperTextSpanInfo hyperText : box.hyperTexts) {
            // The cast holds because copy returns an object of the same runtime class.
            hyperTexts.add((HyperTextSpanInfo) hyperText.copy());
        }
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        super.write(out);
        // The field order must match read, since the stream has no field tags.
        out.writeInt(cursorPos);
        out.writeFloat(leftMargin);
        out.writeFloat(topMargin);
        out.writeFloat(rightMargin);
        out.writeFloat(bottomMargin);
        out.writeFloat(maxWidth);
        out.writeFloat(maxHeight);
        out.writeInt(autoFitOption);
        // -1 marks a null span list, distinct from 0 for an empty one; paragraphs use the same
        // rule.
        out.writeInt(spans != null ? spans.size() : -1);
        if (spans != null) {
            for (TextSpanInfo span : spans) {
                writeSpan(out, span);
            }
        }
        out.writeInt(paragraphs != null ? paragraphs.size() : -1);
        if (paragraphs != null) {
            for (TextParagraphInfo paragraph : paragraphs) {
                writeParagraph(out, paragraph);
            }
        }
        // hyperTexts is never null, so its count is written without a -1 case.
        out.writeInt(hyperTexts.size());
        for (HyperTextSpanInfo hyperText : hyperTexts) {
            writeSpan(out, hyperText);
        }
    }

    @Override
    void read(DataInputStream in) throws IOException {
        super.read(in);
        cursorPos = in.readInt();
        leftMargin = in.readFloat();
        topMargin = in.readFloat();
        rightMargin = in.readFloat();
        bottomMargin = in.readFloat();
        maxWidth = in.readFloat();
        maxHeight = in.readFloat();
        autoFitOption = in.readInt();
        int count = in.readInt();
        // A negative count gives null and the loop runs zero times; a count of zero or more builds
        // a list.
        spans = count < 0 ? null : new ArrayList<>();
        for (int i = 0; i < count; i++) {
            spans.add(readSpan(in));
        }
        count = in.readInt();
        paragraphs = count < 0 ? null : new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paragraphs.add(readParagraph(in));
        }
        count = in.readInt();
        hyperTexts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The cast holds when write stored kind 8 for each entry, which writeSpan does for
            // every HyperTextSpanInfo.
            hyperTexts.add((HyperTextSpanInfo) readSpan(in));
        }
    }

    /**
     * A span is written as its kind (0 to 8, in the order of the nested classes), its range and
     * its value.
     */
    private static void writeSpan(DataOutputStream out, TextSpanInfo span) throws IOException {
        // No span subclass extends another, so the branch order does not change the kind; a plain
        // TextSpanInfo falls through to 0.
        if (span instanceof FontSizeSpanInfo) {
            out.writeInt(1);
        } else if (span instanceof ForegroundColorSpanInfo) {
            out.writeInt(2);
        } else if (span instanceof BoldStyleSpanInfo) {
            out.writeInt(3);
        } else if (span instanceof ItalicStyleSpanInfo) {
            out.writeInt(4);
        } else if (span instanceof UnderlineStyleSpanInfo) {
            out.writeInt(5);
        } else if (span instanceof FontNameSpanInfo) {
            out.writeInt(6);
        } else if (span instanceof TextDirectionSpanInfo) {
            out.writeInt(7);
        } else if (span instanceof HyperTextSpanInfo) {
            out.writeInt(8);
        } else {
            out.writeInt(0);
        }
        out.writeInt(span.startPos);
        out.writeInt(span.endPos);
        // Each kind writes one value after the range, and kind 0 writes none; readSpan reads them
        // back in the same order.
        if (span instanceof FontSizeSpanInfo) {
            out.writeFloat(((FontSizeSpanInfo) span).fontSize);
        } else if (span instanceof ForegroundColorSpanInfo) {
            out.writeInt(((ForegroundColorSpanInfo) span).foregroundColor);
        } else if (span instanceof BoldStyleSpanInfo) {
            out.writeBoolean(((BoldStyleSpanInfo) span).isBold);
        } else if (span instanceof ItalicStyleSpanInfo) {
            out.writeBoolean(((ItalicStyleSpanInfo) span).isItalic);
        } else if (span instanceof UnderlineStyleSpanInfo) {
            out.writeBoolean(((UnderlineStyleSpanInfo) span).isUnderline);
        } else if (span instanceof FontNameSpanInfo) {
            SpenNoteFile.writeString(out, ((FontNameSpanInfo) span).fontName);
        } else if (span instanceof TextDirectionSpanInfo) {
            out.writeInt(((TextDirectionSpanInfo) span).textDirection);
        } else if (span instanceof HyperTextSpanInfo) {
            out.writeInt(((HyperTextSpanInfo) span).hyperTextType);
        }
    }

    private static TextSpanInfo readSpan(DataInputStream in) throws IOException {
        int kind = in.readInt();
        // The range comes before the value, as writeSpan wrote it, so it is read before the
        // kind-specific field.
        int start = in.readInt();
        int end = in.readInt();
        TextSpanInfo span;
        switch (kind) {
            case 1:
                FontSizeSpanInfo fontSize = new FontSizeSpanInfo();
                fontSize.fontSize = in.readFloat();
                span = fontSize;
                break;
            case 2:
                ForegroundColorSpanInfo color = new ForegroundColorSpanInfo();
                color.foregroundColor = in.readInt();
                span = color;
                break;
            case 3:
                BoldStyleSpanInfo bold = new BoldStyleSpanInfo();
                bold.isBold = in.readBoolean();
                span = bold;
                break;
            case 4:
                ItalicStyleSpanInfo italic = new ItalicStyleSpanInfo();
                italic.isItalic = in.readBoolean();
                span = italic;
                break;
            case 5:
                UnderlineStyleSpanInfo underline = new UnderlineStyleSpanInfo();
                underline.isUnderline = in.readBoolean();
                span = underline;
                break;
            case 6:
                FontNameSpanInfo fontName = new FontNameSpanInfo();
                fontName.fontName = SpenNoteFile.readString(in);
                span = fontName;
                break;
            case 7:
                TextDirectionSpanInfo direction = new TextDirectionSpanInfo();
                direction.textDirection = in.readInt();
                span = direction;
                break;
            case 8:
                HyperTextSpanInfo hyperText = new HyperTextSpanInfo();
                hyperText.hyperTextType = in.readInt();
                span = hyperText;
                break;
            default:
                // Kind 0 and any unknown kind read no value and give a plain span.
                span = new TextSpanInfo();
                break;
        }
        // The range is set after the switch, because each case builds its own object.
        span.startPos = start;
        span.endPos = end;
        return span;
    }

    /**
     * A paragraph setting is written as its kind (0 plain, 1 align, 2 line spacing), its range
     * and its value.
     */
    private static void writeParagraph(DataOutputStream out, TextParagraphInfo paragraph) throws IOException {
        // Same layout as spans: kind, range, then value. A plain TextParagraphInfo writes kind 0
        // and no value.
        out.writeInt(paragraph instanceof AlignParagraphInfo ? 1 : paragraph instanceof LineSpacingParagraphInfo ? 2 : 0);
        out.writeInt(paragraph.startPos);
        out.writeInt(paragraph.endPos);
        if (paragraph instanceof AlignParagraphInfo) {
            out.writeInt(((AlignParagraphInfo) paragraph).align);
        } else if (paragraph instanceof LineSpacingParagraphInfo) {
            // The type comes before the spacing, and readParagraph reads them in that order.
            out.writeInt(((LineSpacingParagraphInfo) paragraph).type);
            out.writeFloat(((LineSpacingParagraphInfo) paragraph).lineSpacing);
        }
    }

    private static TextParagraphInfo readParagraph(DataInputStream in) throws IOException {
        int kind = in.readInt();
        TextParagraphInfo paragraph;
        // Any kind other than 1 or 2 gives a plain paragraph with no value to read.
        if (kind == 1) {
            paragraph = new AlignParagraphInfo();
        } else if (kind == 2) {
            paragraph = new LineSpacingParagraphInfo();
        } else {
            paragraph = new TextParagraphInfo();
        }
        paragraph.startPos = in.readInt();
        paragraph.endPos = in.readInt();
        // Branching on the object built above keeps the value reads matched to the kind read
        // first.
        if (paragraph instanceof AlignParagraphInfo) {
            ((AlignParagraphInfo) paragraph).align = in.readInt();
        } else if (paragraph instanceof LineSpacingParagraphInfo) {
            ((LineSpacingParagraphInfo) paragraph).type = in.readInt();
            ((LineSpacingParagraphInfo) paragraph).lineSpacing = in.readFloat();
        }
        return paragraph;
    }
}
