/*
 * Text and display helpers. One method reads a display-size tier from a global setting; the others
 * look for characters from a fixed set or for an emoji in a string. The three emoji methods each
 * rebuild a regex alternation on every call. The pattern comes from the EmojiCodes list of hex
 * code points, with each code point written in its UTF-16 form. The methods report whether there
 * is a match, or where the first match starts or ends.
 */
package lanrelia.control.core.util;

import android.content.Context;
import android.provider.Settings;

import lanrelia.a.resources.EmojiCodes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiTextUtils
{
    /**
     * Returns 2 when the forced width is at least 1440, 1 for widths above 720 and up to 1080, and
     * 0 otherwise, including widths from 1081 to 1439.
     */
    public static int getDisplayScale(Context context)
    {
        if (context != null)
        {
            // The value is split on commas and its first part is parsed as the width; for example,
            // "1080,2220" gives width 1080 and tier 1.
            String forcedSize = Settings.Global.getString(context.getContentResolver(), "display_size_forced");
            int width;
            if (forcedSize != null && !"".equals(forcedSize))
            {
                String[] parts = forcedSize.split(",");
                // A value without a comma falls back to 1440, giving tier 2. A non-numeric first
                // part throws NumberFormatException to the caller.
                width = parts != null && parts.length > 1 ? Integer.parseInt(parts[0]) : 1440;
            }
            else
            {
                // With no setting the width is 0, giving tier 0.
                width = 0;
            }
            return width >= 1440 ? 2 : width > 720 && width <= 1080 ? 1 : 0;
        }
        // A null context gives tier 0.
        return 0;
    }

    /**
     * Character codes are tested in a fixed priority order, and the index of the first listed code
     * found is returned, not the earliest position overall. For example, if code 92 sits at index
     * 1 and code 63 at index 5, the result is 5. Code 160 counts only at index 0. An emoji gives 0
     * rather than its position, and -1 means none of these was found. text must not be null.
     */
    public static int findSpecialCharIndex(String text)
    {
        int firstSpecialCharIndex;
        if (text.indexOf(63) != -1)
            firstSpecialCharIndex = text.indexOf(63);
        else if (text.indexOf(92) != -1)
            firstSpecialCharIndex = text.indexOf(92);
        else if (text.indexOf(47) != -1)
            firstSpecialCharIndex = text.indexOf(47);
        else if (text.indexOf(34) != -1)
            firstSpecialCharIndex = text.indexOf(34);
        else if (text.indexOf(42) != -1)
            firstSpecialCharIndex = text.indexOf(42);
        else if (text.indexOf(60) != -1)
            firstSpecialCharIndex = text.indexOf(60);
        else if (text.indexOf(62) != -1)
            firstSpecialCharIndex = text.indexOf(62);
        else if (text.indexOf(58) != -1)
            firstSpecialCharIndex = text.indexOf(58);
        else if (text.indexOf(124) != -1)
            firstSpecialCharIndex = text.indexOf(124);
        else if (text.indexOf(160) == 0)
            firstSpecialCharIndex = text.indexOf(160);
        else if (containsEmoji(text))
            firstSpecialCharIndex = 0;
        else
            firstSpecialCharIndex = -1;
        return firstSpecialCharIndex;
    }

    public static boolean containsEmoji(CharSequence str)
    {
        // Stays false when nothing matches or when matching throws IllegalStateException.
        boolean isEmoji = false;
        try
        {
            final Pattern emoji = buildEmojiPattern();
            if (null != emoji)
            {
                final Matcher emojiMatcher = emoji.matcher(str);
                isEmoji = emojiMatcher.find();
            }
        }
        catch (final IllegalStateException e) {}
        return isEmoji;
    }

    public static int findEmojiStart(CharSequence str)
    {
        // The start index of the first emoji match, or -1 when there is none.
        int startEmojiFound = -1;
        try
        {
            final Pattern emoji = buildEmojiPattern();
            if (null != emoji)
            {
                final Matcher emojiMatcher = emoji.matcher(str);
                if (emojiMatcher.find())
                {
                    startEmojiFound = emojiMatcher.start();
                }
            }
        }
        catch (final IllegalStateException e) {}
        return startEmojiFound;
    }

    public static int findEmojiEnd(CharSequence str)
    {
        // The end index of the first match, exclusive; for example, a supplementary emoji at index
        // 3 spans two UTF-16 units, so this returns 5 while findEmojiStart returns 3.
        int startEmojiFound = -1;
        try
        {
            final Pattern emoji = buildEmojiPattern();
            if (null != emoji)
            {
                final Matcher emojiMatcher = emoji.matcher(str);
                if (emojiMatcher.find())
                {
                    startEmojiFound = emojiMatcher.end();
                }
            }
        }
        catch (final IllegalStateException e)
        {
        }
        return startEmojiFound;
    }

    private static Pattern buildEmojiPattern()
    {
        // The capacity is only a first guess at two characters per code; the builder grows as
        // needed.
        final StringBuilder patternBuilder = new StringBuilder(EmojiCodes.getCodes().size()*2);
        patternBuilder.append('(');
        for (String emo : EmojiCodes.getCodes())
        {
            // Integer.decode accepts the hex entries in "0x..." form.
            Integer codePoint = Integer.decode(emo);
            String emojiText;
            // The length minus the two-character prefix is the digit count; more than four hex
            // digits means the code point lies beyond the basic plane.
            if ((emo.length()-2) > 4)
            {
                // code points beyond the BMP are written as a surrogate pair
                String lowSurrogateHex = "0x" + Integer.toHexString(0xdc00 | (codePoint & 0x3ff));
                // Subtraction binds before the shift, so the plane number minus one fills bits 6
                // and up, and bits 10 to 15 fill the low bits. For example, 0x1F600 gives a high
                // surrogate of 0xD83D and a low surrogate of 0xDE00.
                String highSurrogateHex = "0x" + Integer.toHexString((((0x1f0000 & codePoint) >> 16)-1<<6)| (0xd800 | ((0xfc00 & codePoint) >> 10)));
                // Each hex string is decoded back to a char, giving the two UTF-16 units as one
                // string.
                emojiText = "" + (char) Integer.decode(highSurrogateHex).intValue() + (char) Integer.decode(lowSurrogateHex).intValue();
            }
            else
            {
                emojiText = "" + (char) codePoint.intValue();
            }
            // Quoting makes each emoji match literally, even when it contains regex
            // metacharacters.
            patternBuilder.append(Pattern.quote(emojiText));
            patternBuilder.append('|');
        }
        // replace the trailing '|' with the closing parenthesis
        patternBuilder.replace(patternBuilder.length() - 1, patternBuilder.length(), ")");

        return Pattern.compile(patternBuilder.toString());
    }
}
