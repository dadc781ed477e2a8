/*
 * Keeps an Android EditText and a SpenObjectTextBox in step in both directions. refresh loads the
 * box's text, spans, margins and paragraph settings into the field at the current zoom, with the
 * updating flag raised so the field's own text and selection callbacks ignore that load. After
 * that, each edit goes through the TextWatcher to writeBack, which shifts copies of the spans and
 * paragraphs by the change and stores them in the box with the text and cursor. setTextSettingInfo
 * edits those copies with put and putParagraph, stores them and calls refresh again, and cursor
 * moves report the settings that infoAt finds. Nothing reaches a box until setObjectText gives
 * one, and close drops the box and all listeners.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;

import java.util.ArrayList;

/**
 * The edit box that SpenControlManager puts over a text box while it is edited. It shows the
 * box's text at the view's zoom and writes each change of the text and of its spans back into
 * the text box, through the page doc.
 */
public class SpenNativeTextBox extends EditText {
    /**
     * Which setting of a SpenSettingTextInfo setTextSettingInfo applies; TYPE_NONE applies all.
     */
    public enum TextSpanType {
        TYPE_NONE,
        TYPE_FONT_COLOR,
        TYPE_FONT_SIZE,
        TYPE_FONT_NAME,
        TYPE_FONT_STYLE_BOLD,
        TYPE_FONT_STYLE_ITALIC,
        TYPE_FONT_STYLE_UNDERLINE,
        TYPE_PARAGRAPH_ALIGN,
        TYPE_PARAGRAPH_LINE_SPACING,
        /**
         * Matches no branch of setTextSettingInfo, which then stores the spans and paragraphs as
         * they were and refreshes.
         */
        TYPE_PARAGRAPH_LINE_INDENT,
        TYPE_PARAGRAPH_BULLET
    }

    /**
     * Set through setActionListener; this class calls onTextChanged after each write back, and
     * onSelectionChanged then onUpdateSettingInfo on each cursor or selection move that refresh
     * did not cause, with the settings at the selection's lower end.
     */
    public interface TextBoxActionListener {
        /**
         * The settings of the text at the cursor, sizes in page units.
         */
        void onUpdateSettingInfo(SpenSettingTextInfo settingInfo);

        void onTextChanged();

        void onCloseControl();

        void onSelectionChanged(int selStart, int selEnd);
    }

    /**
     * The first onRequestShowContextMenu gets the platform menu from onCreateContextMenu; the
     * second is called on selection changes with the selection's bounds, and from close with false
     * and null.
     */
    public interface ContextMenuListener {
        void onRequestShowContextMenu(ContextMenu menu);

        /**
         * Shows (isShow) the text's context menu over rect, in the canvas layout, or hides it.
         */
        void onRequestShowContextMenu(boolean isShow, RectF rect);

        boolean isContextMenuShown();
    }

    /**
     * For onShowSoftInput, onKeyShortcut and onPerformContextMenuAction, true means the listener
     * handled the request and the edit box skips its own handling.
     */
    public interface SoftInputListener {
        /**
         * True when the listener shows or hides the soft input itself.
         */
        boolean onShowSoftInput(boolean show);

        boolean onShowClipboard(boolean show);

        boolean onKeyShortcut(int keyCode, KeyEvent event);

        boolean onPerformContextMenuAction(int id);
    }

    /**
     * The text box being edited; null before setObjectText, when the shape is not a text box, and
     * after close, and each path that reads it checks for null first.
     */
    private SpenObjectTextBox box;
    /**
     * Last zoom passed to place; applyZoom multiplies the font size, margins and fixed line
     * spacing by it.
     */
    private float zoom = 1.0f;
    /**
     * Raised by refresh around its setText and setSelection, so the TextWatcher and
     * onSelectionChanged ignore those changes instead of writing the box's own text back into it
     * or reporting a move the user did not make.
     */
    private boolean updating;
    private TextBoxActionListener actionListener;
    private ContextMenuListener contextMenuListener;
    private SoftInputListener softInputListener;
    /**
     * Last secondary button press, in the parent's coordinates; getDexPopupPos hands out copies so
     * callers cannot move it.
     */
    private final PointF dexPopupPos = new PointF();

    public SpenNativeTextBox(Context context) {
        super(context);
        // No default background, so the canvas behind stays visible and only the text shows.
        setBackground(null);
        setGravity(Gravity.TOP | Gravity.START);
        // Lines start right at the top padding, which applyZoom sets from the box's top margin.
        setIncludeFontPadding(false);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setTextColor(0xFF000000);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the change refresh makes itself and any change after close.
                if (!updating && box != null) {
                    // The platform replaced before characters at start with count new ones, so
                    // count - before is the length change: typing one character at 5 gives 1,
                    // deleting two at 1 gives -2.
                    writeBack(s.toString(), start, count - before);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The text's context menu is the app's, through the control manager's menu.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false keeps the selection action mode, and with it the platform's text
                // toolbar, from starting.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public void setActionListener(TextBoxActionListener listener) {
        actionListener = listener;
    }

    public void setContextMenuListener(ContextMenuListener listener) {
        contextMenuListener = listener;
    }

    public void setSoftInputListener(SoftInputListener listener) {
        softInputListener = listener;
    }

    /**
     * Edits the shape, when it is a text box.
     */
    public void setObjectText(SpenObjectShape shape) {
        // Any other shape, or null, leaves the field without a box, so refresh does nothing and
        // later edits are written nowhere.
        box = shape instanceof SpenObjectTextBox ? (SpenObjectTextBox) shape : null;
        refresh();
    }

    /**
     * Puts the edit box over the text box's place in the view, screen in the canvas layout's
     * coordinates, at the view's zoom.
     */
    void place(RectF screen, float zoom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params are absent before the field is added to a parent; the width is set only
        // when it changes, at least 1 px, so repeated calls with the same size do not request a
        // new layout.
        if (params != null && params.width != Math.max(1, (int) screen.width())) {
            params.width = Math.max(1, (int) screen.width());
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
        // With WRAP_CONTENT height and this minimum, the field grows with long text but never
        // covers less than the box's screen height.
        setMinHeight((int) screen.height());
        setX(screen.left);
        setY(screen.top);
        // Sizes are recomputed only for a new zoom; with no box yet the zoom is still stored, and
        // refresh applies it once setObjectText gives one.
        if (zoom != this.zoom) {
            this.zoom = zoom;
            applyZoom();
        }
    }

    /**
     * The sizes, margins and line spacing at the zoom; the spans' sizes follow the text size.
     */
    private void applyZoom() {
        if (box == null) {
            return;
        }
        // In pixels, so a zoom of 2 doubles the default size on screen.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SpenDrawLoopSurface.DEFAULT_FONT_SIZE * zoom);
        // Margins become padding, truncated to whole pixels: a left margin of 10 gives 15 px at
        // zoom 1.5 and 12 px at zoom 1.25.
        setPadding((int) (box.getLeftMargin() * zoom), (int) (box.getTopMargin() * zoom),
                (int) (box.getRightMargin() * zoom), (int) (box.getBottomMargin() * zoom));
        // Settings at offset 0; for paragraphs these hold for the whole text, because infoAt
        // ignores paragraph positions.
        SpenSettingTextInfo info = infoAt(0);
        // A percent spacing goes in as the multiplier with no extra gap; any other type is an
        // extra gap in page units, scaled to pixels by the zoom.
        if (info.lineSpacingType == SpenSettingTextInfo.LINE_SPACING_TYPE_PERCENT) {
            setLineSpacing(0.0f, info.lineSpacing);
        } else {
            setLineSpacing(info.lineSpacing * zoom, 1.0f);
        }
    }

    /**
     * Shows the box's text with its spans and paragraph settings.
     */
    private void refresh() {
        if (box == null) {
            return;
        }
        // Read before setText replaces the text, so the selection can be restored afterwards.
        int start = getSelectionStart();
        int end = getSelectionEnd();
        updating = true;
        applyZoom();
        // Centred when toAlignment maps the paragraph alignment to centre, END for an align of 1,
        // START otherwise.
        int align = infoAt(0).align;
        setGravity(Gravity.TOP | (SpenDrawLoopSurface.toAlignment(align) == Layout.Alignment.ALIGN_CENTER
                ? Gravity.CENTER_HORIZONTAL : align == 1 ? Gravity.END : Gravity.START));
        // setText fires the TextWatcher, which the updating flag keeps from writing back.
        setText(SpenDrawLoopSurface.buildText(box, false));
        int length = length();
        // A negative offset means the field had no selection; the box's cursor, clamped to the
        // text, takes its place.
        if (start < 0 || end < 0) {
            start = end = Math.min(box.getCursorPos(), length);
        }
        // Clamped because the text may now be shorter: a selection of 4..9 over a text of length 6
        // becomes 4..6.
        setSelection(Math.min(start, length), Math.min(end, length));
        updating = false;
    }

    /**
     * The new text into the text box, with its spans and paragraphs moved by the change of
     * length delta at start; one that reaches start grows with text typed there. A box whose
     * height follows its text grows to show it all.
     */
    private void writeBack(String text, int start, int delta) {
        // Works on copies, so the box sees the shifted lists only when setSpan and setParagraph
        // are called.
        ArrayList<SpenObjectTextBox.TextSpanInfo> spans = copySpans();
        for (SpenObjectTextBox.TextSpanInfo span : spans) {
            // A start after the edit point moves by delta; an end at or after it moves too, so a
            // span ending where text is typed takes that text in. Neither goes below start:
            // deleting 2 at 1 turns 2..4 into 1..2 and 0..2 into 0..1, while typing 1 at 5 turns
            // 0..5 into 0..6.
            span.startPos = span.startPos > start ? Math.max(start, span.startPos + delta) : span.startPos;
            span.endPos = span.endPos >= start ? Math.max(start, span.endPos + delta) : span.endPos;
        }
        ArrayList<SpenObjectTextBox.TextParagraphInfo> paragraphs = copyParagraphs();
        for (SpenObjectTextBox.TextParagraphInfo paragraph : paragraphs) {
            // Paragraph ranges shift by the same rule.
            paragraph.startPos = paragraph.startPos > start ? Math.max(start, paragraph.startPos + delta) : paragraph.startPos;
            paragraph.endPos = paragraph.endPos >= start ? Math.max(start, paragraph.endPos + delta) : paragraph.endPos;
        }
        // A box that had no list keeps none, instead of getting an empty one.
        box.setSpan(box.getSpan() != null ? spans : null);
        box.setParagraph(box.getParagraph() != null ? paragraphs : null);
        box.setText(text);
        box.parseHyperText();
        // Cursor goes after inserted text, or to start after a deletion, clamped to the text:
        // typing 1 character at 5 puts it at 6.
        box.setCursorPos(Math.max(0, Math.min(text.length(), start + Math.max(0, delta))));
        // The new text is measured and only the bottom edge is lowered when the text needs more
        // height; a box taller than its text is not shrunk here.
        if (box.getAutoFitOption() != 0) {
            SpenTextMeasure measure = new SpenTextMeasure(getContext());
            measure.setObjectText(box);
            RectF rect = box.getRect();
            if (measure.getMinHeight() > rect.height()) {
                rect.bottom = rect.top + measure.getMinHeight();
                box.setRect(rect, false);
            }
        }
        // Reported only after the box holds the new text, spans and cursor.
        if (actionListener != null) {
            actionListener.onTextChanged();
        }
    }

    /**
     * An empty list, not null, when the box has no spans; copyParagraphs does the same for
     * paragraphs.
     */
    private ArrayList<SpenObjectTextBox.TextSpanInfo> copySpans() {
        ArrayList<SpenObjectTextBox.TextSpanInfo> copy = new ArrayList<>();
        if (box.getSpan() != null) {
            for (SpenObjectTextBox.TextSpanInfo span : box.getSpan()) {
                copy.add(span.copy());
            }
        }
        return copy;
    }

    private ArrayList<SpenObjectTextBox.TextParagraphInfo> copyParagraphs() {
        ArrayList<SpenObjectTextBox.TextParagraphInfo> copy = new ArrayList<>();
        if (box.getParagraph() != null) {
            for (SpenObjectTextBox.TextParagraphInfo paragraph : box.getParagraph()) {
                copy.add(paragraph.copy());
            }
        }
        return copy;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Moves made by refresh, and any made after close, are neither written to the box nor
        // reported.
        if (box == null || updating) {
            return;
        }
        // The box's cursor follows the selection's moving end.
        box.setCursorPos(selEnd);
        if (actionListener != null) {
            actionListener.onSelectionChanged(selStart, selEnd);
            // Settings at the lower end, so a backward selection reports the same as a forward
            // one.
            actionListener.onUpdateSettingInfo(infoAt(Math.min(selStart, selEnd)));
        }
        // A non-empty selection shows the menu over its bounds; a collapsed one hides it only when
        // it is shown, passing null because getSelectedRect has nothing to measure.
        if (contextMenuListener != null && (selStart != selEnd || contextMenuListener.isContextMenuShown())) {
            contextMenuListener.onRequestShowContextMenu(selStart != selEnd, getSelectedRect());
        }
    }

    /**
     * The settings of the text at pos, as its spans and paragraphs give them.
     */
    private SpenSettingTextInfo infoAt(int pos) {
        SpenSettingTextInfo info = new SpenSettingTextInfo();
        // A position that no size span covers reports DEFAULT_FONT_SIZE.
        info.size = SpenDrawLoopSurface.DEFAULT_FONT_SIZE;
        if (box.getSpan() != null) {
            for (SpenObjectTextBox.TextSpanInfo span : box.getSpan()) {
                // Both ends count: spans 0..5 and 5..8 both cover 5, and the one later in the list
                // wins.
                if (span.startPos > pos || span.endPos < pos) {
                    continue;
                }
                if (span instanceof SpenObjectTextBox.FontSizeSpanInfo) {
                    info.size = ((SpenObjectTextBox.FontSizeSpanInfo) span).fontSize;
                } else if (span instanceof SpenObjectTextBox.ForegroundColorSpanInfo) {
                    info.color = ((SpenObjectTextBox.ForegroundColorSpanInfo) span).foregroundColor;
                } else if (span instanceof SpenObjectTextBox.FontNameSpanInfo) {
                    info.font = ((SpenObjectTextBox.FontNameSpanInfo) span).fontName;
                } else if (span instanceof SpenObjectTextBox.BoldStyleSpanInfo) {
                    info.style = style(info.style, SpenSettingTextInfo.TEXT_STYLE_BOLD, ((SpenObjectTextBox.BoldStyleSpanInfo) span).isBold);
                } else if (span instanceof SpenObjectTextBox.ItalicStyleSpanInfo) {
                    info.style = style(info.style, SpenSettingTextInfo.TEXT_STYLE_ITALIC, ((SpenObjectTextBox.ItalicStyleSpanInfo) span).isItalic);
                } else if (span instanceof SpenObjectTextBox.UnderlineStyleSpanInfo) {
                    info.style = style(info.style, SpenSettingTextInfo.TEXT_STYLE_UNDERLINE, ((SpenObjectTextBox.UnderlineStyleSpanInfo) span).isUnderline);
                }
            }
        }
        if (box.getParagraph() != null) {
            // Paragraph settings are read whatever pos is; the last one of each kind wins.
            for (SpenObjectTextBox.TextParagraphInfo paragraph : box.getParagraph()) {
                if (paragraph instanceof SpenObjectTextBox.AlignParagraphInfo) {
                    info.align = ((SpenObjectTextBox.AlignParagraphInfo) paragraph).align;
                } else if (paragraph instanceof SpenObjectTextBox.LineSpacingParagraphInfo) {
                    info.lineSpacingType = ((SpenObjectTextBox.LineSpacingParagraphInfo) paragraph).type;
                    info.lineSpacing = ((SpenObjectTextBox.LineSpacingParagraphInfo) paragraph).lineSpacing;
                }
            }
        }
        return info;
    }

    private static int style(int style, int bit, boolean on) {
        // Sets or clears one bit: style 1 with bit 2 on gives 3, and with it off gives 1.
        return on ? style | bit : style & ~bit;
    }

    /**
     * Applies the setting of spanType (all for TYPE_NONE), sizes in page units, to the selected
     * text, or to all of it when none is selected. Line indent and bullets are not kept by text
     * boxes.
     */
    public void setTextSettingInfo(SpenSettingTextInfo info, TextSpanType spanType) {
        if (box == null || info == null) {
            return;
        }
        // Ordered low to high, so a backward selection works; without a selection the range is the
        // whole text, 0..length.
        int start = hasSelection() ? Math.min(getSelectionStart(), getSelectionEnd()) : 0;
        int end = hasSelection() ? Math.max(getSelectionStart(), getSelectionEnd()) : length();
        // A null type is treated like TYPE_NONE.
        boolean all = spanType == null || spanType == TextSpanType.TYPE_NONE;
        ArrayList<SpenObjectTextBox.TextSpanInfo> spans = copySpans();
        if (all || spanType == TextSpanType.TYPE_FONT_SIZE) {
            SpenObjectTextBox.FontSizeSpanInfo span = new SpenObjectTextBox.FontSizeSpanInfo();
            span.fontSize = info.size;
            put(spans, span, start, end);
        }
        if (all || spanType == TextSpanType.TYPE_FONT_COLOR) {
            SpenObjectTextBox.ForegroundColorSpanInfo span = new SpenObjectTextBox.ForegroundColorSpanInfo();
            span.foregroundColor = info.color;
            put(spans, span, start, end);
        }
        // A null font name leaves the existing name spans as they are.
        if ((all || spanType == TextSpanType.TYPE_FONT_NAME) && info.font != null) {
            SpenObjectTextBox.FontNameSpanInfo span = new SpenObjectTextBox.FontNameSpanInfo();
            span.fontName = info.font;
            put(spans, span, start, end);
        }
        if (all || spanType == TextSpanType.TYPE_FONT_STYLE_BOLD) {
            SpenObjectTextBox.BoldStyleSpanInfo span = new SpenObjectTextBox.BoldStyleSpanInfo();
            // Each flag comes from its bit in info.style, so TYPE_NONE also writes false spans
            // that clear bold, italic or underline.
            span.isBold = (info.style & SpenSettingTextInfo.TEXT_STYLE_BOLD) != 0;
            put(spans, span, start, end);
        }
        if (all || spanType == TextSpanType.TYPE_FONT_STYLE_ITALIC) {
            SpenObjectTextBox.ItalicStyleSpanInfo span = new SpenObjectTextBox.ItalicStyleSpanInfo();
            span.isItalic = (info.style & SpenSettingTextInfo.TEXT_STYLE_ITALIC) != 0;
            put(spans, span, start, end);
        }
        if (all || spanType == TextSpanType.TYPE_FONT_STYLE_UNDERLINE) {
            SpenObjectTextBox.UnderlineStyleSpanInfo span = new SpenObjectTextBox.UnderlineStyleSpanInfo();
            span.isUnderline = (info.style & SpenSettingTextInfo.TEXT_STYLE_UNDERLINE) != 0;
            put(spans, span, start, end);
        }
        ArrayList<SpenObjectTextBox.TextParagraphInfo> paragraphs = copyParagraphs();
        if (all || spanType == TextSpanType.TYPE_PARAGRAPH_ALIGN) {
            SpenObjectTextBox.AlignParagraphInfo paragraph = new SpenObjectTextBox.AlignParagraphInfo();
            paragraph.align = info.align;
            putParagraph(paragraphs, paragraph);
        }
        if (all || spanType == TextSpanType.TYPE_PARAGRAPH_LINE_SPACING) {
            SpenObjectTextBox.LineSpacingParagraphInfo paragraph = new SpenObjectTextBox.LineSpacingParagraphInfo();
            paragraph.type = info.lineSpacingType;
            paragraph.lineSpacing = info.lineSpacing;
            putParagraph(paragraphs, paragraph);
        }
        // Unlike writeBack, this stores lists even when the box had none; refresh then shows them,
        // and its updating flag keeps the reload from writing back.
        box.setSpan(spans);
        box.setParagraph(paragraphs);
        refresh();
    }

    /**
     * Puts span on start..end, cutting that range out of the spans of its kind.
     */
    private static void put(ArrayList<SpenObjectTextBox.TextSpanInfo> spans, SpenObjectTextBox.TextSpanInfo span, int start, int end) {
        // Loops over a snapshot because entries are removed and added; entries are changed in
        // place, so the list must hold copies, as copySpans provides.
        for (SpenObjectTextBox.TextSpanInfo old : new ArrayList<>(spans)) {
            // Skips spans of other kinds and spans wholly outside the range; one that only touches
            // start or end is processed but keeps its range.
            if (old.getClass() != span.getClass() || old.endPos < start || old.startPos > end) {
                continue;
            }
            // For a range of 3..6: a span 4..5 is removed, 1..8 splits into 1..3 and 6..8, 1..4
            // becomes 1..3, and 5..9 becomes 6..9.
            if (old.startPos >= start && old.endPos <= end) {
                spans.remove(old);
            } else if (old.startPos < start && old.endPos > end) {
                SpenObjectTextBox.TextSpanInfo tail = old.copy();
                tail.startPos = end;
                old.endPos = start;
                spans.add(tail);
            } else if (old.startPos < start) {
                old.endPos = start;
            } else {
                old.startPos = end;
            }
        }
        // The new span goes last, so infoAt prefers it at a position it shares with a neighbour.
        span.startPos = start;
        span.endPos = end;
        spans.add(span);
    }

    /**
     * Paragraph settings apply to the whole text: the new one replaces those of its kind.
     */
    private void putParagraph(ArrayList<SpenObjectTextBox.TextParagraphInfo> paragraphs, SpenObjectTextBox.TextParagraphInfo paragraph) {
        // Matches on the exact class, so a new line spacing replaces every line spacing entry but
        // leaves alignment alone.
        paragraphs.removeIf(old -> old.getClass() == paragraph.getClass());
        paragraph.startPos = 0;
        // Covers the text as the field holds it now.
        paragraph.endPos = length();
        paragraphs.add(paragraph);
    }

    /**
     * The selected text for onlySelected ("" without a selection), else all of it.
     */
    public String getText(boolean onlySelected) {
        String text = getText().toString();
        if (!onlySelected) {
            return text;
        }
        // min and max order a backward selection; equal ends give an empty string.
        return text.substring(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
    }

    /**
     * Puts the text in place of the selection, or at the cursor.
     */
    public void appendText(String text) {
        // Editable.replace fires the TextWatcher, so the box gets the change through writeBack
        // like typed text.
        getText().replace(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()), text);
    }

    public void removeText() {
        // Takes the same path through writeBack; with no selection the range is empty and nothing
        // changes.
        getText().delete(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
    }

    public void clearSelection() {
        // Collapses to the selection's end offset, which for a backward selection is its lower
        // one.
        setSelection(getSelectionEnd());
    }

    /**
     * Selects all of the text, whichever the flag: the app's select all passes false (Ctrl+A, the
     * text menu's Select all) as well as true (SpenControl.selectAllText()).
     */
    public void selectAll(boolean hide) {
        selectAll();
    }

    public boolean canSelectAllText() {
        // False for empty text or when 0..length is already selected: at length 5, a selection of
        // 1..5 gives true and 0..5 gives false.
        return length() > 0 && !(Math.min(getSelectionStart(), getSelectionEnd()) == 0 && Math.max(getSelectionStart(), getSelectionEnd()) == length());
    }

    public void update(boolean redraw) {
        invalidate();
    }

    /**
     * The selected text's bounds in the canvas layout; null without a selection.
     */
    public RectF getSelectedRect() {
        Layout layout = getLayout();
        if (!hasSelection() || layout == null) {
            return null;
        }
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        int firstLine = layout.getLineForOffset(start);
        int lastLine = layout.getLineForOffset(end);
        // On one line the exact horizontal extent is used; across several lines the full layout
        // width from 0, so the rect covers every line in between.
        float left = firstLine == lastLine ? layout.getPrimaryHorizontal(start) : 0;
        float right = firstLine == lastLine ? layout.getPrimaryHorizontal(end) : layout.getWidth();
        // These offsets turn layout coordinates into the parent's: X 100, padding 5, no scroll,
        // and text from 10 to 50 on one line give left 115 and right 155.
        float x = getX() + getTotalPaddingLeft() - getScrollX();
        float y = getY() + getTotalPaddingTop() - getScrollY();
        return new RectF(x + left, y + layout.getLineTop(firstLine), x + right, y + layout.getLineBottom(lastLine));
    }

    /**
     * Where the last secondary button press in the box was.
     */
    public PointF getDexPopupPos() {
        return new PointF(dexPopupPos.x, dexPopupPos.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN whose button state is exactly the secondary button records the
        // point, converted to the parent's coordinates.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
            dexPopupPos.set(getX() + event.getX(), getY() + event.getY());
        }
        // The event always goes on to the EditText.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // super is not called, so the menu holds only what the listener adds.
        if (contextMenuListener != null) {
            contextMenuListener.onRequestShowContextMenu(menu);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The listener gets the first chance at each menu id; the EditText handles those it
        // declines.
        if (softInputListener != null && softInputListener.onPerformContextMenuAction(id)) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Shortcuts follow the same order: the listener first, then the EditText.
        if (softInputListener != null && softInputListener.onKeyShortcut(keyCode, event)) {
            return true;
        }
        return super.onKeyShortcut(keyCode, event);
    }

    /**
     * Focuses the box and shows the soft input, unless the listener shows it.
     */
    void showSoftInput() {
        // Focus comes first, since the input method manager shows the keyboard only for the
        // focused view.
        requestFocus();
        if (softInputListener == null || !softInputListener.onShowSoftInput(true)) {
            // Skipped when the listener returns true; with no manager, nothing is shown.
            InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
            if (imm != null) {
                imm.showSoftInput(this, 0);
            }
        }
    }

    public void hideSoftInput() {
        // Hides by this view's window token, under the same listener rule.
        if (softInputListener == null || !softInputListener.onShowSoftInput(false)) {
            InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Leaves the canvas layout; the text box keeps what was typed.
     */
    public void close() {
        if (contextMenuListener != null && contextMenuListener.isContextMenuShown()) {
            contextMenuListener.onRequestShowContextMenu(false, null);
        }
        // Removing the view ends editing on screen; the box already holds every change, because
        // writeBack ran on each edit.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With box null, any later text or selection callback does nothing.
        box = null;
        actionListener = null;
        contextMenuListener = null;
        softInputListener = null;
    }
}
