package com.samsung.android.sdk.pen;

import java.util.Objects;

/**
 * The text that new text boxes and typed text get.
 */
public class SpenSettingTextInfo {
    /**
     * Bits of style.
     */
    public static final int TEXT_STYLE_BOLD = 1;
    public static final int TEXT_STYLE_ITALIC = 2;
    public static final int TEXT_STYLE_UNDERLINE = 4;
    /**
     * lineSpacingType: with PERCENT lineSpacing is a factor of the font size, with PIXEL it is
     * in pixels.
     */
    public static final int LINE_SPACING_TYPE_PIXEL = 0;
    public static final int LINE_SPACING_TYPE_PERCENT = 1;

    public float size = 10.0f;
    public int color = 0xFF000000;
    public int bgColor = 0;
    public String font = "";
    public int style = 0;
    /**
     * 0 left, 1 right, 2 center, 3 all center.
     */
    public int align = 0;
    public int direction = 0;
    public int lineIndent = 0;
    public float lineSpacing = 1.3f;
    public int lineSpacingType = LINE_SPACING_TYPE_PERCENT;
    /**
     * 0 none, 8 bullets.
     */
    public int bulletType = 0;
    public boolean isRTLmode = false;

    /**
     * Equal when every setting is; SpenSettingTextLayout only hands the canvas a changed info.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SpenSettingTextInfo)) {
            return false;
        }
        SpenSettingTextInfo info = (SpenSettingTextInfo) o;
        return size == info.size && color == info.color && bgColor == info.bgColor
                && Objects.equals(font, info.font) && style == info.style && align == info.align
                && direction == info.direction && lineIndent == info.lineIndent
                && lineSpacing == info.lineSpacing && lineSpacingType == info.lineSpacingType
                && bulletType == info.bulletType && isRTLmode == info.isRTLmode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(size, color, font, style, align);
    }
}
