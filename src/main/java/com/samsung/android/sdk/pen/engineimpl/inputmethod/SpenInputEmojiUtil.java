package com.samsung.android.sdk.pen.engineimpl.inputmethod;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SpenInputEmojiUtil includes common emoji methods
 */
public class SpenInputEmojiUtil {
    private static final int alphanumSupStartCodePoint = 0x1f100;
    private static final int alphanumSupEndCodePoint = 0x1f1ff;
    private static final int emojiStartCodePoint = 0x1f300;
    private static final int emojiEndCodePoint = 0x1f5ff;

    /**
     * Built on first use and then reused. Concurrent first calls may each build one, all from the
     * same list.
     */
    private static Pattern EMOJI_PATTERN = null;

    /**
     * Check whether emoji is in string of parameter text.
     *
     * @return False if text has no emoji character, otherwise, True.
     * @see #startEmojiString(CharSequence text)
     * @see #endEmojiString(CharSequence text)
     */
    public static boolean hasEmojiString(CharSequence text) {
        try {
            if (EMOJI_PATTERN == null) {
                EMOJI_PATTERN = getPattern();
            }

            if (EMOJI_PATTERN != null) {
                // text must not be null. Only IllegalStateException is caught here.
                Matcher matcher = EMOJI_PATTERN.matcher(text);
                return matcher.find();
            }
        } catch (IllegalStateException e) {
            // ignore
        }
        return false;
    }

    /**
     * Return integer value of first emoji position where you search in
     * parameter text from start position.
     *
     * @return start position in CharSequence where emoji potition is first.
     * Otherwise, -1.
     * @see #hasEmojiString(CharSequence)
     * @see #endEmojiString(CharSequence, int)
     */
    public static int startEmojiString(CharSequence text, int start) {
        try {
            if (EMOJI_PATTERN == null) {
                EMOJI_PATTERN = getPattern();
            }

            if (EMOJI_PATTERN != null) {
                Matcher matcher = EMOJI_PATTERN.matcher(text);
                // find(start) resets the matcher and throws IndexOutOfBoundsException if start is
                // below 0 or past the text length. That exception is not caught.
                if (matcher.find(start)) {
                    return matcher.start();
                }
            }
        } catch (IllegalStateException e) {
            // ignore
        }
        return -1;
    }

    /**
     * Return integer value of first emoji position where you search in
     * parameter text from start position.
     *
     * @return End position in CharSequence where emoji potition is first.
     * Otherwise, -1.
     * @see #hasEmojiString(CharSequence)
     * @see #startEmojiString(CharSequence, int)
     */
    public static int endEmojiString(CharSequence text, int start) {
        try {
            if (EMOJI_PATTERN == null) {
                EMOJI_PATTERN = getPattern();
            }

            if (EMOJI_PATTERN != null) {
                Matcher matcher = EMOJI_PATTERN.matcher(text);
                if (matcher.find(start)) {
                    return matcher.end();
                }
            }
        } catch (IllegalStateException e) {
            // ignore
        }
        return -1;
    }

    /**
     * Return integer value of first emoji position where you search in
     * parameter text from start position.
     *
     * @return start position in CharSequence where emoji potition is first.
     * Otherwise, -1.
     * @see #hasEmojiString(CharSequence)
     * @see #endEmojiString(CharSequence)
     */
    public static int startEmojiString(CharSequence text) {
        try {
            if (EMOJI_PATTERN == null) {
                EMOJI_PATTERN = getPattern();
            }

            if (EMOJI_PATTERN != null) {
                Matcher matcher = EMOJI_PATTERN.matcher(text);
                if (matcher.find()) {
                    return matcher.start();
                }
            }
        } catch (IllegalStateException e) {
            // ignore
        }

        return -1;
    }

    /**
     * Return integer value of first emoji position where you search in
     * parameter text from start position.
     *
     * @return End postion in CharSequence where emoji potition is first.
     * Otherwise, -1.
     * @see #hasEmojiString(CharSequence)
     * @see #startEmojiString(CharSequence)
     */
    public static int endEmojiString(CharSequence text) {
        try {
            if (EMOJI_PATTERN == null) {
                EMOJI_PATTERN = getPattern();
            }

            if (EMOJI_PATTERN != null) {
                Matcher matcher = EMOJI_PATTERN.matcher(text);
                if (matcher.find()) {
                    return matcher.end();
                }
            }
        } catch (IllegalStateException e) {
            // ignore
        }
        return -1;
    }

    /*
     * Returns Emoji Patterns compiled with all Emoji unicode
     */
    public static Pattern getPattern() {
        // emoticonCodes * 2 cell capacity.
        StringBuilder buf = new StringBuilder(SpenInputEmojiList.getEmoticonMap().length * 2);
        buf.append('(');
        SpenInputEmojiInfo[] emojiInfoList = SpenInputEmojiList.getEmoticonMap();

        for (int i = 0; i < emojiInfoList.length ; i++) {
            buf.append(Pattern.quote(unicodeToUTF16(emojiInfoList[i].getEmoticonCode())));
            buf.append('|');
        }

        // The trailing '|' becomes the closing ')'.
        buf.replace(buf.length() - 1, buf.length(), ")");

        return Pattern.compile(buf.toString());
    }

    /*
     * Returns String value of Unicode point
     */
    public static String unicodeToUTF16(String unicode) {
        int decode = Integer.decode(unicode);
        String result;

        // Codes with more than four digits after the two-character prefix become a surrogate pair.
        // Example: 0x1F600 gives high 0xd800|0x3d = 0xd83d and low 0xdc00|0x200 = 0xde00.
        if (unicode.length() - 2 > 4) {
            String low = ("0x" + Integer.toHexString(0xdc00 | (decode & 0x3ff)));
            String high = ("0x" + Integer.toHexString(0xd800 | ((decode & 0xfc00) >> 10)
                           | ((((decode & 0x1f0000) >> 16) - 1) << 6)));
            result = "" + ((char) (int) Integer.decode(high)) + ((char) (int) Integer.decode(low));
        } else {
            result = "" + ((char) (int) decode);
        }
        return result;
    }

    /*
     * Remove unused character, who can't handle itself.
     */
    public static String removeBrokenEmojiChar(String input) {
        String output = "";

        if (!TextUtils.isEmpty(input)) {
            output = input;

            // remove broken emoji character if they exist at the end.
            int length = output.length();
            if (Character.isHighSurrogate(output.charAt(length - 1))) {
                output = output.substring(0, --length);
            }
            if (TextUtils.isEmpty(output)) {
                output = "";
            } else {
                // remove broken emoji character if they exist at the start.
                if (Character.isLowSurrogate(output.charAt(0))) {
                    output = output.substring(1);
                }
            }
        }
        return output;
    }

    /**
     * Returns If codePoint is in the range of Emoji
     *
     * @param codePoint (Unicode)Emoji codePoint
     * @return true if codePoint is Emoji codepoint, otherwise false.
     */
    public static boolean isEnclosedAlphanumSuppplement(int codePoint) {
        return ((alphanumSupStartCodePoint <= codePoint)
                && (codePoint <= alphanumSupEndCodePoint));
    }

    /**
     * Returns If codePoint is in the CJK symbols of range of Emoji
     *
     * @param codePoint (Unicode)Emoji codePoint
     * @return true if codePoint is CJK symbols Emoji codepoint, otherwise false.
     */
    public static boolean isEmoji(int codePoint) {
        return ((emojiStartCodePoint <= codePoint) && (codePoint <= emojiEndCodePoint));
    }

    public static boolean isHighSurrogate(int codeUnit) {
        // Masking the top six bits leaves 0xd800..0xdbff for high surrogates and 0xdc00..0xdfff
        // for low ones.
        return ((0xfc00 & codeUnit) == 0xd800);
    }

    private static boolean isLowSurrogate(int codeUnit) {
        return ((0xfc00 & codeUnit) == 0xdc00);
    }

    private static int getUnicode(int high, int low) {
        if (isHighSurrogate((char) high) && isLowSurrogate((char) low)) {
            // 0x35fdc00 is (0xd800<<10) + 0xdc00 - 0x10000. Example: 0xd83d and 0xde00 give
            // 0x1f600. If the pair is not valid, high is returned as is.
            int unicode = (high << 10) + low - 0x35fdc00;
            return unicode;
        }
        return high;
    }
}
