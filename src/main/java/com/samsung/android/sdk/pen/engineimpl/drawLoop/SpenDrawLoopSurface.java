/*
 * Drawing starts at drawObjects, which passes each object to drawObject; drawObject picks a path
 * by object type and the flag bits, and goes back into drawObjects for containers, so nested
 * containers are drawn depth first in list order. Strokes go through drawStroke, which gets its
 * widths from usesPressure and pressureScale and its outline from makePath. Text boxes go through
 * layoutText, which builds its spans with buildText and takes alignment and line spacing from the
 * paragraph list; SpenTextMeasure also calls layoutText, so both measure the same layout. One
 * shared stroke paint serves every stroke, so each call sets its colour and width before it draws.
 */
package com.samsung.android.sdk.pen.engineimpl.drawLoop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a page's objects on a Canvas whose matrix maps page points to where they show: strokes
 * as lines in their pen's colour and size, text boxes with their spans and paragraph settings,
 * images into their rects and containers' objects in turn. It stands in for the native engine's
 * drawing; the view, its captures and the off-screen capture all draw through it.
 */
public class SpenDrawLoopSurface {
    /**
     * The capture flags of SpenSurfaceInViewInterface for the kinds of object drawn.
     */
    public static final int DRAW_STROKE = 1;
    public static final int DRAW_TEXTBOX = 16;
    public static final int DRAW_IMAGE = 256;
    /**
     * Each flag is its own bit, so together they make 273, and drawObject tests each kind with a
     * bitwise and.
     */
    public static final int DRAW_ALL_OBJECTS = DRAW_STROKE | DRAW_TEXTBOX | DRAW_IMAGE;
    /**
     * The size a text box's text has where no font size span reaches.
     */
    public static final float DEFAULT_FONT_SIZE = 10.0f;
    /**
     * Opaque ARGB colour that buildText gives to hyper text ranges.
     */
    private static final int HYPER_TEXT_COLOR = 0xFF0000EE;
    /**
     * Prefix joined to pen names in usesPressure, then compared with a stroke's full pen name.
     */
    private static final String PRELOAD = "com.samsung.android.sdk.pen.pen.preload.";

    /**
     * Reused by every stroke; drawStroke sets colour, width and sometimes style on it before each
     * draw.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Smooths bitmaps as drawBitmap scales them into the object's rect.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SpenDrawLoopSurface() {
        // STROKE is the resting style; drawStroke switches to FILL only for a single point dot and
        // then restores it.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Draws the shown objects whose kind is in flags, in order.
     */
    public void drawObjects(Canvas canvas, List<SpenObjectBase> objects, int flags, boolean hyperText) {
        for (SpenObjectBase object : objects) {
            drawObject(canvas, object, flags, hyperText);
        }
    }

    public void drawObject(Canvas canvas, SpenObjectBase object, int flags, boolean hyperText) {
        // A hidden container returns here too, so none of its objects are drawn.
        if (!object.isVisible()) {
            return;
        }
        // Any type other than the three handled is cast to a container, so it must be one.
        switch (object.getType()) {
            case SpenObjectBase.TYPE_STROKE:
                if ((flags & DRAW_STROKE) != 0) {
                    SpenObjectStroke stroke = (SpenObjectStroke) object;
                    drawStroke(canvas, stroke.getPenName(), stroke.getPoints(), stroke.getPressures(),
                            stroke.getPenSize(), stroke.getColor(), stroke.isCurveEnabled());
                }
                break;
            case SpenObjectBase.TYPE_TEXT_BOX:
                if ((flags & DRAW_TEXTBOX) != 0) {
                    drawTextBox(canvas, (SpenObjectTextBox) object, hyperText);
                }
                break;
            case SpenObjectBase.TYPE_IMAGE:
                // The bitmap is read before the flag test; a null or recycled one is skipped, and
                // a null source rect draws all of it stretched into the object's rect.
                Bitmap image = ((SpenObjectImage) object).getImage();
                if ((flags & DRAW_IMAGE) != 0 && image != null && !image.isRecycled()) {
                    canvas.drawBitmap(image, null, object.getRect(), bitmapPaint);
                }
                break;
            default:
                drawObjects(canvas, ((SpenObjectContainer) object).getObjectList(), flags, hyperText);
                break;
        }
    }

    /**
     * A marker and a pencil draw one even line; the other pens draw each step wider the harder
     * the pen is pressed, at full size under full pressure. A single point is a dot.
     */
    public void drawStroke(Canvas canvas, String penName, PointF[] points, float[] pressures, float size, int color, boolean curve) {
        // An empty point array draws nothing.
        if (points.length == 0) {
            return;
        }
        strokePaint.setColor(color);
        // Size is a diameter, so the radius is half: size 10 at pressure 0.5 gives scale 0.7 and
        // radius 3.5.
        if (points.length == 1) {
            strokePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(points[0].x, points[0].y, size * pressureScale(penName, pressures, 0) / 2, strokePaint);
            // Put back because the next stroke expects the shared paint in STROKE style.
            strokePaint.setStyle(Paint.Style.STROKE);
            return;
        }
        // One uniform path when the pen ignores pressure or there are fewer pressures than points.
        if (!usesPressure(penName) || pressures == null || pressures.length < points.length) {
            strokePaint.setStrokeWidth(size);
            canvas.drawPath(makePath(points, curve), strokePaint);
            return;
        }
        // Segment i-1 to i takes the pressure of its end point i, so pressures[0] is used only for
        // a single point dot. Size 8 gives width 3.2 at pressure 0 and 8 at pressure 1.
        for (int i = 1; i < points.length; i++) {
            strokePaint.setStrokeWidth(size * pressureScale(penName, pressures, i));
            canvas.drawLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y, strokePaint);
        }
    }

    private static boolean usesPressure(String penName) {
        return !(PRELOAD + "Marker").equals(penName) && !(PRELOAD + "Pencil2").equals(penName);
    }

    private static float pressureScale(String penName, float[] pressures, int i) {
        // Marker and pencil, or a missing pressure, keep full size.
        if (!usesPressure(penName) || pressures == null || i >= pressures.length) {
            return 1.0f;
        }
        // Pressure is clamped to 0..1, then mapped to 0.4..1: 1.5 gives 1.0, -0.2 gives 0.4, 0.5
        // gives 0.7.
        return 0.4f + 0.6f * Math.max(0.0f, Math.min(1.0f, pressures[i]));
    }

    /**
     * Through the points, or curved through the midpoints between them.
     */
    private static Path makePath(PointF[] points, boolean curve) {
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            // With curve on, point i is the control and the midpoint to point i+1 is the end; the
            // last point falls to lineTo so the path ends on it. For (0,0),(10,0),(10,10): a quad
            // to (10,5), then a line to (10,10).
            if (curve && i < points.length - 1) {
                path.quadTo(points[i].x, points[i].y, (points[i].x + points[i + 1].x) / 2, (points[i].y + points[i + 1].y) / 2);
            } else {
                path.lineTo(points[i].x, points[i].y);
            }
        }
        return path;
    }

    /**
     * The text inside the box's margins; the text may run below the box.
     */
    public void drawTextBox(Canvas canvas, SpenObjectTextBox box, boolean hyperText) {
        RectF rect = box.getRect();
        StaticLayout layout = layoutText(box, hyperText);
        // save and restore keep the translation from reaching the objects drawn after this box.
        canvas.save();
        // Layout coordinates start at the box's top left inside its left and top margins.
        canvas.translate(rect.left + box.getLeftMargin(), rect.top + box.getTopMargin());
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * The box's text laid out in page units within the width between its margins.
     */
    public static StaticLayout layoutText(SpenObjectTextBox box, boolean hyperText) {
        RectF rect = box.getRect();
        // Box width 100 with margins 5 and 5 gives 90; the floor of 1 still gives a layout when
        // the margins fill the box, and the cast truncates.
        int width = (int) Math.max(1, rect.width() - box.getLeftMargin() - box.getRightMargin());
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Base size that buildText's relative sizes scale from; black wherever no colour span
        // applies.
        paint.setTextSize(DEFAULT_FONT_SIZE);
        paint.setColor(0xFF000000);
        CharSequence text = buildText(box, hyperText);
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        float spacingMult = 1.0f;
        float spacingAdd = 0.0f;
        // Every paragraph entry is read in order, so the last align and the last spacing entry set
        // them for the whole layout whatever their ranges; per paragraph alignment comes from the
        // AlignmentSpans that buildText adds.
        ArrayList<SpenObjectTextBox.TextParagraphInfo> paragraphs = box.getParagraph();
        if (paragraphs != null) {
            for (SpenObjectTextBox.TextParagraphInfo paragraph : paragraphs) {
                if (paragraph instanceof SpenObjectTextBox.AlignParagraphInfo) {
                    alignment = toAlignment(((SpenObjectTextBox.AlignParagraphInfo) paragraph).align);
                } else if (paragraph instanceof SpenObjectTextBox.LineSpacingParagraphInfo) {
                    SpenObjectTextBox.LineSpacingParagraphInfo spacing = (SpenObjectTextBox.LineSpacingParagraphInfo) paragraph;
                    // The percent type passes its value as is as a line height multiplier with
                    // nothing added; any other type adds its value as extra height with a
                    // multiplier of 1.
                    spacingMult = spacing.type == SpenSettingTextInfo.LINE_SPACING_TYPE_PERCENT ? spacing.lineSpacing : 1.0f;
                    spacingAdd = spacing.type == SpenSettingTextInfo.LINE_SPACING_TYPE_PERCENT ? 0.0f : spacing.lineSpacing;
                }
            }
        }
        // Without padding the height is just the lines, which SpenTextMeasure adds the top and
        // bottom margins to.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment).setLineSpacing(spacingAdd, spacingMult).setIncludePad(false).build();
    }

    /**
     * Align values: 0 left, 1 right, 2 and 3 centre.
     */
    public static Layout.Alignment toAlignment(int align) {
        switch (align) {
            case 1:
                return Layout.Alignment.ALIGN_OPPOSITE;
            case 2:
            case 3:
                return Layout.Alignment.ALIGN_CENTER;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    /**
     * The box's text with its spans as Android spans: sizes relative to DEFAULT_FONT_SIZE, so
     * that the text can be drawn at any base size. With hyperText its web and e-mail addresses
     * and phone numbers are underlined in blue.
     */
    public static SpannableStringBuilder buildText(SpenObjectTextBox box, boolean hyperText) {
        // Null text is laid out as empty.
        String text = box.getText() != null ? box.getText() : "";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Inclusive at both ends so a style also covers text typed at its edges.
        int flags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
        ArrayList<SpenObjectTextBox.TextSpanInfo> spans = box.getSpan();
        if (spans != null) {
            for (SpenObjectTextBox.TextSpanInfo span : spans) {
                // Ranges are clamped into the text and end is never before start: with 5
                // characters, 3..9 becomes 3..5 and 7..2 becomes 5..5.
                int start = Math.max(0, Math.min(text.length(), span.startPos));
                int end = Math.max(start, Math.min(text.length(), span.endPos));
                Object style = toStyle(span);
                if (style != null) {
                    builder.setSpan(style, start, end, flags);
                }
            }
        }
        if (hyperText) {
            for (SpenObjectTextBox.HyperTextSpanInfo span : box.getHyperText()) {
                int start = Math.min(text.length(), span.startPos);
                int end = Math.min(text.length(), span.endPos);
                // Exclusive so the colour and underline do not spread to text typed at their
                // edges.
                builder.setSpan(new ForegroundColorSpan(HYPER_TEXT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ArrayList<SpenObjectTextBox.TextParagraphInfo> paragraphs = box.getParagraph();
        // SPAN_PARAGRAPH ranges must begin at a paragraph start and end after a newline or at the
        // text end, so each range is widened by paragraphStart and paragraphEnd; empty text has no
        // paragraph to span.
        if (paragraphs != null && text.length() > 0) {
            for (SpenObjectTextBox.TextParagraphInfo paragraph : paragraphs) {
                if (paragraph instanceof SpenObjectTextBox.AlignParagraphInfo) {
                    int start = paragraphStart(text, paragraph.startPos);
                    int end = paragraphEnd(text, paragraph.endPos);
                    builder.setSpan(new AlignmentSpan.Standard(toAlignment(((SpenObjectTextBox.AlignParagraphInfo) paragraph).align)),
                            start, end, Spanned.SPAN_PARAGRAPH);
                }
            }
        }
        return builder;
    }

    private static int paragraphStart(String text, int pos) {
        int at = Math.max(0, Math.min(text.length(), pos));
        // Widened back to just past the previous newline: in "ab\ncd", position 4 finds the
        // newline at 2 and gives 3.
        return at == 0 ? 0 : text.lastIndexOf('\n', at - 1) + 1;
    }

    private static int paragraphEnd(String text, int pos) {
        // Widened forward to just past the next newline, or to the text end: in "ab\ncd", position
        // 1 gives 3.
        int at = text.indexOf('\n', Math.max(0, Math.min(text.length(), pos)));
        return at < 0 ? text.length() : at + 1;
    }

    private static Object toStyle(SpenObjectTextBox.TextSpanInfo span) {
        if (span instanceof SpenObjectTextBox.FontSizeSpanInfo) {
            // Size relative to DEFAULT_FONT_SIZE: font size 20 gives 2.0 times the base size.
            return new RelativeSizeSpan(((SpenObjectTextBox.FontSizeSpanInfo) span).fontSize / DEFAULT_FONT_SIZE);
        } else if (span instanceof SpenObjectTextBox.ForegroundColorSpanInfo) {
            return new ForegroundColorSpan(((SpenObjectTextBox.ForegroundColorSpanInfo) span).foregroundColor);
        } else if (span instanceof SpenObjectTextBox.BoldStyleSpanInfo) {
            // A false flag returns null, so no span is set.
            return ((SpenObjectTextBox.BoldStyleSpanInfo) span).isBold ? new StyleSpan(Typeface.BOLD) : null;
        } else if (span instanceof SpenObjectTextBox.ItalicStyleSpanInfo) {
            return ((SpenObjectTextBox.ItalicStyleSpanInfo) span).isItalic ? new StyleSpan(Typeface.ITALIC) : null;
        } else if (span instanceof SpenObjectTextBox.UnderlineStyleSpanInfo) {
            return ((SpenObjectTextBox.UnderlineStyleSpanInfo) span).isUnderline ? new UnderlineSpan() : null;
        } else if (span instanceof SpenObjectTextBox.FontNameSpanInfo) {
            String font = ((SpenObjectTextBox.FontNameSpanInfo) span).fontName;
            return font != null && !font.isEmpty() ? new TypefaceSpan(font) : null;
        }
        // Span kinds not listed here leave the text unstyled.
        return null;
    }
}
