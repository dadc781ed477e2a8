package com.samsung.android.sdk.pen.engineimpl.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.textspan.SpenAlignmentParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenBoldSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenBulletParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenFontNameSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenFontSizeSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenForegroundColorSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenItalicSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenLineSpacingParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenTextParagraphBase;
import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;
import com.samsung.android.sdk.pen.document.textspan.SpenUnderlineSpan;
import com.samsung.android.sdk.pen.engineimpl.inputmethod.SpenInputConnection;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.spen.libwrapper.ViewWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.text.BreakIterator;
import java.util.ArrayList;

/**
 * Static helpers for word lookup, reading and appending text spans and paragraphs on a
 * SpenObjectShape, and keeping the input method informed of selection and cursor changes.
 */
public class SpenTextUtils {

    private static final String TAG = "SpenTextUtils";

    public static final char SPACE_CHAR = ' ';
    public static final char TAB_CHAR = '\t';
    public static final char CR_CHAR = '\r';
    public static final char LF_CHAR = '\n';

    public static final float EPSILON = 0.0000001f;

    /**
     * Returns the word at the given position. The word indices are returned
     * as a pair of integers where the first value indicates the start of the word and the
     * second value indicates the end of the word after the given position.
     *
     * @param text The input text.
     * @param pos The position.
     *
     * @return The start and end position of the word.
     */
    public static int[] getWord(String text, int pos) {
        // Returns {start, end}. A line break at pos gives the empty range {pos, pos}. Positions
        // outside the text skip that check and go straight to the iterator.
        int wordIndices[] = new int[2];
        if (pos >= 0 && pos < text.length()) {
            char c = text.charAt(pos);
            if (c == SpenTextUtils.LF_CHAR || c == SpenTextUtils.CR_CHAR) {
                wordIndices[0] = wordIndices[1] = pos;
                return wordIndices;
            }
        }
        // The android.icu BreakIterator only exists from API 24, so older devices fall back to
        // java.text.
        if (Build.VERSION.SDK_INT < 24) {
            BreakIterator wordIterator = BreakIterator.getWordInstance();
            wordIterator.setText(text);

            // following(pos) moves to the first boundary after pos. previous() then steps back to
            // the last boundary at or before pos, and next() returns the end. For "ab cd" and pos
            // 1 this gives {0, 2}.
            wordIterator.following(pos);
            wordIndices[0] = wordIterator.previous();
            wordIndices[1] = wordIterator.next();
        } else {
            android.icu.text.BreakIterator wordIterator = android.icu.text.BreakIterator.getWordInstance();
            wordIterator.setText(text);

            wordIterator.following(pos);
            wordIndices[0] = wordIterator.previous();
            wordIndices[1] = wordIterator.next();
        }

        return wordIndices;
    }

    /**
     * Returns the previous word indices before the given position. The indices are returned
     * as a pair of integers where the first value indicates the start of the word and the
     * second value indicates the end of the word after the given position.
     *
     * @param text
     *            The input text.
     * @param pos
     *            The position.
     *
     * @return The start and end position of the word.
     */
    public static int[] getPrevWordPos(String text, int pos) {
        // Skips line breaks, spaces and tabs backwards, then returns the word holding the first
        // other character. pos must not exceed text.length(), or charAt throws.
        for (int i = pos; i > 0; i--) {
            char prev = text.charAt(i - 1);
            if (prev == LF_CHAR || prev == CR_CHAR || prev == SPACE_CHAR
                    || prev == TAB_CHAR) {
                continue;
            }

            return getWord(text, i - 1);
        }

        // {-1, -1} means only whitespace precedes pos, or pos is 0 or less.
        int[] wordIndices = new int[2];
        wordIndices[0] = wordIndices[1] = -1;
        return wordIndices;
    }

    /**
     * Returns the next word indices after the given position. The indices are returned as a
     * pair of integers where the first value indicates the start of the word and the second value
     * indicates the end of the word after the given position.
     *
     * @param text
     *            The input text.
     * @param pos
     *            The position.
     *
     * @return The start and end position of the word.
     */
    public static int[] getNextWordPos(String text, int pos) {
        // Skips whitespace forwards from pos itself. A negative pos makes charAt throw.
        for (int i = pos; i < text.length(); i++) {
            char next = text.charAt(i);
            if (next == LF_CHAR || next == CR_CHAR || next == SPACE_CHAR
                    || next == TAB_CHAR) {
                continue;
            }

            return getWord(text, i);
        }

        // {-1, -1} means only whitespace remains, or pos is at or past the end.
        int[] wordIndices = new int[2];
        wordIndices[0] = wordIndices[1] = -1;
        return wordIndices;
    }

    /**
     * Checks whether the byte is a high surrogate or not.
     *
     * @param utf16 The UTF-16 code unit.
     * @return True if the code unit is a high surrogate.
     */
    public static boolean isHighSurrogateByte(int utf16) {
        // High surrogates span 0xD800 to 0xDBFF, so masking off the low ten bits leaves 0xD800.
        // For example, 0xD83D gives 0xD800 and 0xDC00 does not.
        return ((utf16 & 0xfc00) == 0xd800);
    }

    /**
     * Gets information from the SpenObjectShape by analyzing spans.
     * @return SpenSettingTextInfo Information of spans.
     */
    public static SpenSettingTextInfo getSettingInfo(SpenObjectShape obj, int textStart, int textEnd) {
        SpenSettingTextInfo settingInfo = new SpenSettingTextInfo();

        SpenTextUtils$DuplicateSpanVerifier fontSpanVerifier = new SpenTextUtils$DuplicateSpanVerifier(3);
        SpenTextUtils$DuplicateSpanVerifier fontNameSpanVerifier = new SpenTextUtils$DuplicateSpanVerifier(4);
        SpenTextUtils$DuplicateSpanVerifier fontColorSpanVerifier = new SpenTextUtils$DuplicateSpanVerifier(1);

        boolean isFontSpanFound = false;
        boolean isFontNameSpanFound = false;
        boolean isFontColorSpanFound = false;
        boolean isBoldSpanFound = false;
        boolean isItalicSpanFound = false;
        boolean isUnderlineSpanFound = false;

        // Walks the list from its end, so later entries take precedence. Once an attribute's flag
        // is set, spans of that type are no longer examined.
        ArrayList<SpenTextSpanBase> textSpanList = obj.findTextSpan(textStart, textEnd);
        if (textSpanList != null) {
            for (int i = textSpanList.size() - 1; i >= 0; i--) {
                SpenTextSpanBase span = textSpanList.get(i);
                if (span instanceof SpenFontSizeSpan && !isFontSpanFound) {
                    isFontSpanFound = checkFontSpan(settingInfo, span, textStart, textEnd, fontSpanVerifier);

                } else if (span instanceof SpenForegroundColorSpan && !isFontColorSpanFound) {
                    isFontColorSpanFound = checkFontColorSpan(settingInfo, span, textStart, textEnd, fontColorSpanVerifier);

                } else if (span instanceof SpenFontNameSpan && !isFontNameSpanFound) {
                    isFontNameSpanFound = checkFontNameSpan(settingInfo, span, textStart, textEnd, fontNameSpanVerifier);

                } else if (span instanceof SpenBoldSpan && !isBoldSpanFound) {
                    // Ignores a span that starts exactly at textEnd, just past the range, unless
                    // it is empty or textEnd is 0. Any other span of the type settles the
                    // attribute even when it does not cover the range.
                    if (span.getStart() != textEnd || span.getStart() == span.getEnd() || textEnd == 0) {

                        if (((SpenBoldSpan) span).isBoldStyleEnabled()
                                && textStart >= span.getStart() && textEnd <= span.getEnd()) {
                            // Style bits are bold 1, italic 2 and underline 4. A bit is set only
                            // when an enabled span covers the whole range.
                            settingInfo.style = settingInfo.style | SpenSettingTextInfo.TEXT_STYLE_BOLD;
                        }
                        isBoldSpanFound = true;
                    }

                } else if (span instanceof SpenItalicSpan && !isItalicSpanFound) {
                    if (span.getStart() != textEnd || span.getStart() == span.getEnd() || textEnd == 0) {

                        if (((SpenItalicSpan) span).isItalicStyleEnabled()
                                && textStart >= span.getStart() && textEnd <= span.getEnd()) {
                            settingInfo.style = settingInfo.style | SpenSettingTextInfo.TEXT_STYLE_ITALIC;
                        }
                        isItalicSpanFound = true;
                    }

                } else if (span instanceof SpenUnderlineSpan && !isUnderlineSpanFound) {
                    if (span.getStart() != textEnd || span.getStart() == span.getEnd() || textEnd == 0) {

                        if (((SpenUnderlineSpan) span).isUnderlineStyleEnabled()
                                && textStart >= span.getStart()
                                && textEnd <= span.getEnd()) {
                            settingInfo.style = settingInfo.style | SpenSettingTextInfo.TEXT_STYLE_UNDERLINE;
                        }
                        isUnderlineSpanFound = true;
                    }
                }
            }
        }

        return settingInfo;
    }

    /**
     * Returns true when the size is final and the search for this attribute should stop. Returning
     * false lets later spans refine or overwrite the size.
     */
    private static boolean checkFontSpan(SpenSettingTextInfo settingInfo, SpenTextSpanBase span,
                                         int textStart, int textEnd, SpenTextUtils$DuplicateSpanVerifier fontSpanVerifier) {
        // Collapsed cursor. Only an empty span at the cursor ends the search. Any other span not
        // starting at the cursor overwrites the size, so the last one in the walk wins.
        if (textStart == textEnd) {
            if (span.getStart() == span.getEnd()) {
                settingInfo.size = ((SpenFontSizeSpan) span).getSize();
                return true;
            }
            // A non-empty span starting at the cursor lies after it and is skipped, except at
            // position 0.
            if (span.getStart() != textEnd || textEnd == 0) {
                settingInfo.size = ((SpenFontSizeSpan) span).getSize();
                fontSpanVerifier.findSpan();
                return false;
            }
        } else {
            // A span covering the whole selection decides the size outright.
            if (span.getStart() <= textStart && span.getEnd() >= textEnd ) {
                settingInfo.size = ((SpenFontSizeSpan) span).getSize();
                return true;
            } else {
                // With partial spans, the first one supplies the size. A later one with a
                // different size sets 0 to mean mixed. For selection 2..8 with size 10 on 0..5 and
                // size 12 on 5..10, the result is 0.
                if (!fontSpanVerifier.hasDuplicates()) {
                    settingInfo.size = ((SpenFontSizeSpan) span).getSize();
                    fontSpanVerifier.findSpan();
                } else {
                    if (settingInfo.size != ((SpenFontSizeSpan) span).getSize()) {
                        settingInfo.size = 0;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same rules as checkFontSpan, with color 0 marking mixed colors.
     */
    private static boolean checkFontColorSpan(SpenSettingTextInfo settingInfo, SpenTextSpanBase span,
                                              int textStart, int textEnd, SpenTextUtils$DuplicateSpanVerifier fontColorSpanVerifier) {
        if (textStart == textEnd) {
            if (span.getStart() == span.getEnd()) {
                settingInfo.color = ((SpenForegroundColorSpan) span).getColor();
                return true;
            }
            if (span.getStart() != textEnd || textEnd == 0) {
                settingInfo.color = ((SpenForegroundColorSpan) span).getColor();
                fontColorSpanVerifier.findSpan();
                return false;
            }
        } else {
            if (span.getStart() <= textStart && span.getEnd() >= textEnd) {
                settingInfo.color = ((SpenForegroundColorSpan) span).getColor();
                return true;
            } else {
                if (!fontColorSpanVerifier.hasDuplicates()) {
                    settingInfo.color = ((SpenForegroundColorSpan) span).getColor();
                    fontColorSpanVerifier.findSpan();
                } else {
                    if (settingInfo.color != ((SpenForegroundColorSpan) span).getColor()) {
                        settingInfo.color = 0;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rules as checkFontSpan, with an empty font name marking mixed fonts.
     */
    private static boolean checkFontNameSpan(SpenSettingTextInfo settingInfo, SpenTextSpanBase span,
                                             int textStart, int textEnd, SpenTextUtils$DuplicateSpanVerifier fontNameSpanVerifier) {
        if (textStart == textEnd) {
            if (span.getStart() == span.getEnd()) {
                settingInfo.font = ((SpenFontNameSpan) span).getName();
                return true;
            }
            if (span.getStart() != textEnd || textEnd == 0) {
                settingInfo.font = ((SpenFontNameSpan) span).getName();
                fontNameSpanVerifier.findSpan();
                return false;
            }
        } else {
            if (span.getStart() <= textStart && span.getEnd() >= textEnd) {
                settingInfo.font = ((SpenFontNameSpan) span).getName();
                return true;
            } else {
                if (!fontNameSpanVerifier.hasDuplicates()) {
                    settingInfo.font = ((SpenFontNameSpan) span).getName();
                    fontNameSpanVerifier.findSpan();
                } else {
                    if (settingInfo.font.compareTo(((SpenFontNameSpan) span).getName()) != 0) {
                        settingInfo.font = "";
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gets information about a paragraph from the SpenObjectShape and stores it in settingInfo.
     */
    public static void getParagraphSettingInfo(SpenObjectShape obj, int textStart,
                                               int textEnd, SpenSettingTextInfo settingInfo) {

        // For "a\nb\nc", position 4 has two breaks before it, so it lies in paragraph index 2.
        int startEnter = getEnterCount(obj, textStart, true);
        int endEnter = getEnterCount(obj, textEnd, true);
        ArrayList<SpenTextParagraphBase> paragraphList;

        paragraphList = obj.getTextParagraph();
        if (paragraphList != null) {
            // Iterates forwards, so a later matching paragraph in the list overwrites an earlier
            // one.
            for (SpenTextParagraphBase paragraph : paragraphList) {
                if (paragraph.getType() == 3) {
                    if (startEnter >= paragraph.getStart() && endEnter < paragraph.getEnd()) {
                        settingInfo.align = ((SpenAlignmentParagraph) paragraph).getAlignment();
                    }

                } else if (paragraph.getType() == 4) {
                    if (startEnter >= paragraph.getStart() && endEnter < paragraph.getEnd()) {
                        settingInfo.lineSpacingType = ((SpenLineSpacingParagraph) paragraph).getLineSpacingType();
                        settingInfo.lineSpacing = ((SpenLineSpacingParagraph) paragraph).getLineSpacing();
                    }
                } else if (paragraph instanceof SpenBulletParagraph) {
                    if (startEnter >= paragraph.getStart() && endEnter < paragraph.getEnd()) {
                        settingInfo.bulletType = ((SpenBulletParagraph) paragraph).getBulletType();
                    }

                }
            }
        }
    }

    /**
     * Returns the number of line breaks around the given position.
     * @param obj SpenObjectShape
     * @param pos The position until which line breaks found.
     * @param reverse If true, counts the line breaks from the beginning of the string to the position;
     * if false, returns 1 when a line break follows the position and 0 otherwise.
     * @return int Line breaks.
     */
    public static int getEnterCount(SpenObjectShape obj, int pos, boolean reverse) {
        int result = 0;
        String text = obj.getText();

        if (text != null) {
            int length = text.length();
            // Forward mode returns 1 if any break exists at or after pos, not a count.
            if (!reverse) {
                int i;
                boolean isEnter = false;
                for (i = pos; i < length; i++) {
                    char c = text.charAt(i);
                    if ((c == SpenTextUtils.LF_CHAR || c == SpenTextUtils.CR_CHAR)) {
                        isEnter = true;
                        break;
                    }
                }
                if (isEnter) {
                    result = 1;
                }
            } else {
                // Clamps pos to the text length. A negative pos counts nothing and returns 0.
                if (pos >= length) {
                    Log.d(TAG, "getEnterCount() invalid pos : " + pos);
                    pos = length;
                }

                int i;
                for (i = 0; i < pos; i++) {
                    char c = text.charAt(i);
                    // CR and LF count separately, so "\r\n" adds 2.
                    if (c == SpenTextUtils.LF_CHAR || c == SpenTextUtils.CR_CHAR) {
                        result++;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Checks whether a text style is applied to the specific position in the text box.
     * @param obj SpenObjectShape
     * @param textStart Text start position.
     * @param textEnd End text position.
     * @param textStyle Span type of the style.
     * @return Boolean value that returns whether the text style is applied to the specific position.
     */
    public static boolean isStyleAttribute(final SpenObjectShape obj, final int textStart,
                                           final int textEnd, final int textStyle) {
        if (obj == null) {
            return false;
        }
        boolean isStyle = true;
        ArrayList<SpenTextSpanBase> textSpanList = obj.findTextSpan(textStart, textEnd);
        if (textSpanList != null) {
            SpenTextSpanBase span;
            // The last covering span of the requested type in the list decides. With no covering
            // span, the style counts as applied.
            for (int i = textSpanList.size() - 1; i >= 0; i--) {
                span = textSpanList.get(i);
                if (textStyle == 6 && span.getType() == 6) {
                    if (span.getStart() <= textStart && span.getEnd() >= textEnd) {
                        return ((SpenItalicSpan) span).isItalicStyleEnabled();
                    }
                } else if (textStyle == 5 && span.getType() == 5) {
                    if (span.getStart() <= textStart && span.getEnd() >= textEnd) {
                        return ((SpenBoldSpan) span).isBoldStyleEnabled();
                    }
                } else if (textStyle == 7 && span.getType() == 7) {
                    if (span.getStart() <= textStart && span.getEnd() >= textEnd) {
                        return ((SpenUnderlineSpan) span).isUnderlineStyleEnabled();
                    }
                }
            }
        }
        return isStyle;
    }

    /**
     * Identifies whether a paragraph is a bullet list.
     * @param obj SpenObjectShape
     * @param pos The position.
     * @return True if the paragraph at the position has a bullet.
     */
    public static boolean isBullet(final SpenObjectShape obj, final int pos) {
        if (obj == null) {
            return false;
        }

        ArrayList<SpenTextParagraphBase> paragraphList = obj.getTextParagraph();

        if (paragraphList != null) {
            // Converts the character position to a paragraph index before comparing with paragraph
            // ranges.
            int enterCount = getEnterCount(obj, pos, true);
            for (SpenTextParagraphBase paragraph : paragraphList) {
                if (paragraph != null) {
                    if (paragraph instanceof SpenBulletParagraph &&
                            ((SpenBulletParagraph) paragraph).getBulletType() != 0) {
                        if (paragraph.getStart() <= enterCount && enterCount < paragraph.getEnd()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the text size to text between the start and end position.
     * @param obj SpenObjectShape
     * @param size Font size.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setTextFontSize(SpenObjectShape obj, float size, int textStart, int textEnd) {
        Log.d(TAG, "setTextFontSize()" + "\nsize = " + size + ", start = " + textStart
                + ", end = " + textEnd);
        if (obj != null) {
            // Each setter appends a new span over the range and leaves earlier spans in place. The
            // readers above resolve overlaps by list order.
            SpenFontSizeSpan span = new SpenFontSizeSpan();
            span.setPosition(textStart, textEnd);
            span.setExpansion(3);
            span.setSize(size);
            obj.appendTextSpan(span);
        }
    }

    /**
     * Sets the text color to text between the start and end position.
     * @param obj SpenObjectShape
     * @param color Font color.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setTextFontColor(SpenObjectShape obj, int color, int textStart, int textEnd) {
        Log.d(TAG, "setTextFontColor()" + "\ncolor = " + color + ", start = "
                + textStart + ", end = " + textEnd);
        if (obj != null) {
            SpenForegroundColorSpan span = new SpenForegroundColorSpan();
            span.setPosition(textStart, textEnd);
            span.setExpansion(3);
            span.setColor(color);
            obj.appendTextSpan(span);
        }
    }

    /**
     * Sets the font name to text between the start and end position.
     * @param obj SpenObjectShape
     * @param font Font name.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setTextFontName(SpenObjectShape obj, String font, int textStart, int textEnd) {
        Log.d(TAG, "setTextFontName()" + "\nfont = " + font + ", start = "
              + textStart + ", end = " + textEnd);
        if (obj != null) {
            SpenFontNameSpan span = new SpenFontNameSpan();
            span.setPosition(textStart, textEnd);
            span.setExpansion(3);
            span.setName(font);
            obj.appendTextSpan(span);
        }
    }

    /**
     * Applies the bold text style to specific position in text box.
     * @param obj SpenObjectShape
     * @param enable Bold style.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setTextBold(SpenObjectShape obj, boolean enable, int textStart, int textEnd) {
        Log.d(TAG, "setTextBold()" + "\n" + (enable ? "on" : "off") + ", start = "
                + textStart + ", end = " + textEnd);
        if (obj != null) {
            SpenBoldSpan span = new SpenBoldSpan();
            span.setPosition(textStart, textEnd);
            span.setExpansion(3);
            span.setBoldStyleEnabled(enable);
            obj.appendTextSpan(span);
        }
    }

    /**
     * Applies the italic text style to specific position in text box.
     * @param obj SpenObjectShape
     * @param enable Italic style.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setTextItalic(SpenObjectShape obj, boolean enable, int textStart, int textEnd) {
        Log.d(TAG, "setTextItalic()" + "\n" + (enable ? "on" : "off") + ", start = "
                + textStart + ", end = " + textEnd);
        if (obj != null) {
            SpenItalicSpan span = new SpenItalicSpan();
            span.setPosition(textStart, textEnd);
            span.setExpansion(3);
            span.setItalicStyleEnabled(enable);
            obj.appendTextSpan(span);
        }
    }

    /**
     * Applies the underline text style to specific position in text box.
     * @param obj SpenObjectShape
     * @param enable Underline style.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setTextUnderline(SpenObjectShape obj, boolean enable, int textStart, int textEnd) {
        Log.d(TAG, "setTextUnderline()" + "\n" + (enable ? "on" : "off") + ", start = "
                + textStart + ", end = " + textEnd);
        if (obj != null) {
            SpenUnderlineSpan span = new SpenUnderlineSpan();
            span.setPosition(textStart, textEnd);
            span.setExpansion(3);
            span.setUnderlineStyleEnabled(enable);
            obj.appendTextSpan(span);
        }
    }

    /**
     * Applies the align mode to text box.
     * @param obj SpenObjectShape
     * @param align Align mode.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setParagraphAlign(SpenObjectShape obj, int align, int textStart, int textEnd) {
        // Records the change in history.
        setParagraphAlign(obj, align, textStart, textEnd, false);
    }

    /**
     * Applies the align mode to text box.
     * @param obj SpenObjectShape
     * @param align Align mode.
     * @param textStart Text start position.
     * @param textEnd End text position.
     * @param withoutHistory True is history not recorded.
     * False is history recorded.
     */
    public static void setParagraphAlign(SpenObjectShape obj, int align, int textStart, int textEnd,
                                  boolean withoutHistory) {
        Log.d(TAG, "setParagraphAlign()" + "\nalign = " + align + ", start = " + textStart
                + ", end = " + textEnd + ", withoutHistory = " + withoutHistory);
        if (obj != null) {
            SpenAlignmentParagraph paragraph = new SpenAlignmentParagraph();
            paragraph.setPosition(textStart, textEnd);
            paragraph.setAlignment(align);
            if (!withoutHistory) {
                obj.appendTextParagraph(paragraph);
            } else {
                obj.appendTextParagraphWithoutHistory(paragraph);
            }
        }
    }

    /**
     * Applies the default align mode to text box.
     * @param obj SpenObjectShape
     * @param isDefaultRTL Default paragraph align is RTL.
     * @return True - Set default paragraph align successfully.
     * False - Default paragraph is already set or no text inserted.
     */
    public static boolean setDefaultParagraphAlign(SpenObjectShape obj, boolean isDefaultRTL) {
        Log.d(TAG, "setDefaultParagraphAlign() isDefaultRTL = " + isDefaultRTL);

        if (obj == null) {
            return false;
        }
        String text = obj.getText();

        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Any existing alignment paragraph leaves the object untouched.
        ArrayList<SpenTextParagraphBase> spanList = obj.findTextParagraph(0, text.length());
        if (spanList != null && spanList.size() > 0) {
            for (SpenTextParagraphBase span : spanList) {
                if (span instanceof SpenAlignmentParagraph) {
                    Log.d(TAG, "setDefaultParagraphAlign() object already has a align span.");
                    return false;
                }
            }
        }

        // split drops trailing empty strings, so text made only of line feeds yields no lines and
        // takes the else branch below.
        String[] lines = text.split("\n");
        if (lines.length > 0) {
            int startIndex = 0;
            int endIndex;
            int startEnter;
            int endEnter;

            for (String textLine : lines) {
                endIndex = startIndex + textLine.length();

                startEnter = SpenTextUtils.getEnterCount(obj, startIndex, true);
                // Each line gets the one-paragraph range [n, n+1], where n counts the breaks
                // before the line. For "ab\ncd", "ab" gets 0..1 and "cd" gets 1..2.
                endEnter = startEnter + 1;
                // 1: right-to-left, 0: left
                setParagraphAlign(obj, SpenEngineUtil.isRTL(textLine, isDefaultRTL)
                    ? 1 : 0,
                    startEnter, endEnter, true);

                startIndex = endIndex;
                // Advances startIndex past the run of CR and LF that follows the line, so the next
                // line's break count starts after it.
                for (int i = endIndex; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c != '\r' && c != '\n') {
                        break;
                    } else {
                        startIndex++;
                    }
                }
            }
        } else {
            setParagraphAlign(obj, SpenEngineUtil.isRTL(text, isDefaultRTL)
                ? 1 : 0,
                0, 1, true);
        }
        return true;
    }

    /**
     * Applies the line spacing to text box.
     * @param obj SpenObjectShape
     * @param type Line spacing type.
     * @param textStart Text start position.
     * @param textEnd End text position.
     * @param spacing Line spacing.
     */
    public static void setParagraphSpacing(SpenObjectShape obj, int type, int textStart,
                                    int textEnd, float spacing) {
        Log.d(TAG, "setParagraphSpacing()" + "\n type = " + type + ", start = "
                + textStart + ", end = " + textEnd + ", spacing = " + spacing);
        if (obj != null) {
            SpenLineSpacingParagraph paragraph = new SpenLineSpacingParagraph();
            paragraph.setPosition(textStart, textEnd);
            paragraph.setLineSpacingType(type);
            paragraph.setLineSpacing(spacing);
            obj.appendTextParagraph(paragraph);
        }
    }

    /**
     * Applies the bullet list to the text box.
     * @param obj SpenObjectShape
     * @param bullet bullet type.
     * @param textStart Text start position.
     * @param textEnd End text position.
     */
    public static void setParagraphBullet(SpenObjectShape obj, int bullet, int textStart, int textEnd) {
        Log.d(TAG, "setParagraphBullet()" + "\ntype = " + bullet + ", start = "
                + textStart + ", end = " + textEnd);
        if (obj != null) {
            SpenBulletParagraph paragraph = new SpenBulletParagraph();
            paragraph.setPosition(textStart, textEnd);
            paragraph.setBulletType(bullet);
            obj.appendTextParagraph(paragraph);
        }
    }

    public static CharacterStyle getDefaultTypeFaceSpan() {
        return new SpenTextUtils$CustomTypefaceSpan(Typeface.DEFAULT);
    }

    public static void sendAccessibilityEventTypeViewTextChanged(View view, CharSequence beforeText,
                                                                 int fromIndex, int removeCount, int addCount) {
        // The unchecked variant sends the event without first checking whether accessibility is
        // enabled.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        event.setFromIndex(fromIndex);
        event.setRemovedCount(removeCount);
        event.setAddedCount(addCount);
        event.setBeforeText(beforeText);
        view.sendAccessibilityEventUnchecked(event);
    }


    public static void updateSelection(View view, SpenInputConnection inputConnection, Editable editable) {
        Log.i(TAG, "updateSelection()");

        if (view == null || inputConnection == null || editable == null) {
            return;
        }
        InputMethodManager imm = ((InputMethodManager) (view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE)));

        // Nothing is reported unless the input method is active for this view.
        if (imm == null || !imm.isActive(view)) {
            return;
        }

        // Reports only when no batch edit is open on the connection.
        if (inputConnection != null && inputConnection.getBatchEditNesting() <= 0) {
            int selStart = Selection.getSelectionStart(editable);
            int selEnd = Selection.getSelectionEnd(editable);

            // -1 for both means no composing region, which is always the case for an empty
            // editable.
            int candStart = -1;
            int candEnd = -1;
            if (editable.length() > 0) {
                candStart = SpenInputConnection.getComposingSpanStart(editable);
                candEnd = SpenInputConnection.getComposingSpanEnd(editable);
            }
            Log.d(TAG, "updateSelection() selStart : " + selStart + ", selEnd : " + selEnd +
                    ", candStart : " + candStart + ", candEnd : " + candEnd);
            imm.updateSelection(view, selStart, selEnd, candStart, candEnd);
        }
    }

    @SuppressLint("NewApi")
    public static void updateCursorAnchoInfo(View view, SpenInputConnection inputConnection, PointF viewPos, PointF anchorPos) {
        // CursorAnchorInfo requires API 21, which the SuppressLint above depends on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null && inputConnection != null) {
            CursorAnchorInfo.Builder builder = new CursorAnchorInfo.Builder();
            builder.setInsertionMarkerLocation(anchorPos.x, anchorPos.y, 0.0f, 0.0f, 0);

            // Indices 2 and 5 of the 3x3 value array are the x and y translation entries. The
            // diagonal entries 0, 4 and 8 are 1 and all other entries stay 0.
            float[] matrixValues = new float[9];
            matrixValues[0] = 1.0f;
            matrixValues[4] = 1.0f;
            matrixValues[8] = 1.0f;
            matrixValues[2] = viewPos.x;
            matrixValues[5] = viewPos.y;
            Matrix matrix = new Matrix();
            matrix.setValues(matrixValues);
            builder.setMatrix(matrix);

            CursorAnchorInfo infoTest = builder.build();
            Log.i(TAG, "updateCursorAnchoInfo view - " + matrixValues[2] + " / " + matrixValues[5]);
            Log.i(TAG, "updateCursorAnchoInfo cursor - " + infoTest.getInsertionMarkerHorizontal() + " / " + infoTest.getInsertionMarkerTop());

            InputMethodManager imm = ((InputMethodManager) (view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE)));
            imm.updateCursorAnchorInfo(view, infoTest);
        }
    }

    /**
     * Sentence capitalization applies to empty text or text ending in a line feed. Otherwise there
     * is no automatic capitalization.
     */
    public static TextKeyListener getKeyListener(String text) {
        if (text != null && text.length() > 0 &&
                text.charAt(text.length() - 1) != LF_CHAR) {
            return TextKeyListener.getInstance(false, TextKeyListener.Capitalize.NONE);
        } else {
            return TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        }
    }

    /**
     * Replaces the contents with beforeCursor plus afterCursor and puts the cursor at the join.
     * For "ab" and "cd", the result is "abcd" with the cursor at 2.
     */
    public static void initEditable(Editable editable, String beforeCursor, String afterCursor) {
        String text = "";

        if (beforeCursor != null && beforeCursor.length() > 0) {
            text = beforeCursor;
        }
        if (afterCursor != null && afterCursor.length() > 0) {
            text += afterCursor;
        }

        if (text.length() > 0) {
            editable.replace(0, editable.length(), text);
            if (beforeCursor != null) {
                // Input filters can leave the editable shorter than the replacement, so the cursor
                // is set only if it fits.
                if (editable.length() >= beforeCursor.length()) {
                    Selection.setSelection(editable, beforeCursor.length());
                }
            }
        } else {
            // Both parts null or empty clears the editable and puts the cursor at 0.
            editable.clear();
            Selection.setSelection(editable, 0);
        }
    }

    /**
     * Computes (value - pan) * zoomRatio + frame origin. For left 100, pan.x 20, zoom 2 and
     * frame.left 10, the result is 170. Each field reads only its own source field, so out may be
     * rect.
     */
    public static void relativeCoordinate(RectF out, RectF rect, SpenTextUtils$CoordinateInfo coordinate) {
        out.left = ((rect.left - coordinate.pan.x) * coordinate.zoomRatio) + coordinate.frameRect.left;
        out.right = ((rect.right - coordinate.pan.x) * coordinate.zoomRatio) + coordinate.frameRect.left;
        out.top = ((rect.top - coordinate.pan.y) * coordinate.zoomRatio) + coordinate.frameRect.top;
        out.bottom = ((rect.bottom - coordinate.pan.y) * coordinate.zoomRatio) + coordinate.frameRect.top;
    }

    public static void performHapticFeedback(View view, int feedbackConstant) {
        // A PlatformException is swallowed, so the caller gets neither feedback nor an error.
        try {
            ViewWrapper.create(view.getContext(), view).performHapticFeedback(feedbackConstant);
        } catch (PlatformException e) {

        }
    }

    public static final int HAPTIC_VIBRATION_PATTERN_LONG_PRESS = 1;
    public static final int HAPTIC_VIBRATION_PATTERN_CURSOR_MOVE = 41;
}
