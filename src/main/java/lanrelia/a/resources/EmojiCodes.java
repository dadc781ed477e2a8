package lanrelia.a.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Emoji code points that file names may not contain, as hex strings ("0x1F600") for
 * EmojiTextUtils.
 */
public final class EmojiCodes {
    /** Inclusive code point ranges: symbols and dingbats, then the emoji blocks of plane 1. */
    private static final int[][] RANGES = {
            {0x2600, 0x27BF}, {0x2B50, 0x2B55}, {0x1F000, 0x1F02F}, {0x1F0A0, 0x1F0FF},
            {0x1F100, 0x1F1FF}, {0x1F300, 0x1F5FF}, {0x1F600, 0x1F64F}, {0x1F680, 0x1F6FF},
            {0x1F900, 0x1F9FF}, {0x1FA70, 0x1FAFF}};
    private static List<String> codes;

    private EmojiCodes() {
    }

    public static synchronized List<String> getCodes() {
        if (codes == null) {
            List<String> list = new ArrayList<>();
            for (int[] range : RANGES) {
                for (int codePoint = range[0]; codePoint <= range[1]; codePoint++) {
                    list.add("0x" + Integer.toHexString(codePoint));
                }
            }
            codes = Collections.unmodifiableList(list);
        }
        return codes;
    }
}
