package com.samsung.android.sdk.pen.settingui.handwriting;

/**
 * The five size steps the pen size layout offers, as size levels (1 to 100). The ink pen has its
 * own steps.
 */
public class SpenPenSizePolicy {
    private static final int[] PEN_LEVELS = {1, 25, 50, 75, 100};
    private static final int[] INK_PEN_LEVELS = {1, 9, 24, 53, 100};

    private static int[] getLevels(String penName) {
        return penName != null && penName.contains("InkPen") ? INK_PEN_LEVELS : PEN_LEVELS;
    }

    public static int getRepresentativeLevel(String penName, int index) {
        return getLevels(penName)[index];
    }

    /**
     * The step that shows sizeLevel: the first whose level is not below it, or -1 above 100.
     */
    public static int getLevelIndex(String penName, int sizeLevel) {
        int[] levels = getLevels(penName);
        for (int i = 0; i < levels.length; i++) {
            if (sizeLevel <= levels[i]) {
                return i;
            }
        }
        return -1;
    }
}
