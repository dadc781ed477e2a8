/*
 * Static helpers for a note editor. They detect the device platform and read cached device flags,
 * measure free storage, find word bounds, mark search matches in text, and size image views. The
 * SEM check reads an optional `Build.VERSION` field by reflection once, in the static initializer;
 * `isOtherCorpDevice`, `isLDUModel` and `isUPSM` build on it. Search highlighting splits a query
 * on spaces and turns each token into a case-insensitive pattern, then ORs every match into a
 * caller-supplied int array. Image sizing goes through `getImageViewSize`: a negative ratio makes
 * it call `calculateDefaultRatioOnScreen`, which calls it back once with a non-negative ratio.
 */
package com.samsung.android.sdk.composer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.sdk.composer.document.SpenContentText;
import com.samsung.android.sdk.composer.document.SpenSDoc;
import com.samsung.android.spen.libwrapper.FloatingFeatureWrapper;
import com.samsung.android.spen.libwrapper.SystemPropertiesWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.lang.reflect.Method;
import java.text.BreakIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComposerUtil {
    private static final String TAG = "ComposerUtil";
    /**
     * Stays null when the platform has no such field; `isSemDevice` reports its presence.
     */
    private static Integer SEM_INT = null;
    /**
     * Tri-state cache: -1 means not yet computed, 0 means false and 1 means true.
     */
    private static int mIsOtherCorpDevice = -1;
    /**
     * Same tri-state cache; it stays -1 if `getPackageManager` returns null, so the next call
     * tries again.
     */
    private static int mIsWifiOnlyModel = -1;

    // Texture Max Size Min value
    private static int MAX_TEXTURE_SIZE = 8192;

    //Min Size
    private static int IMAGE_RESIZE_MIN_WIDTH = 180;
    /**
     * Scaled by density before use, e.g. 74 * 3.0 = 222 px at density 3.
     */
    private static int IMAGE_MIN_SIZE  = 74;

    //ratio applied when the task status is done
    private static float TASK_STATUS_DONE_RATIO = 0.7f;

    static {
        try {
            // The field is static, so the receiver argument to `getInt` is ignored; either catch
            // leaves `SEM_INT` null.
            SEM_INT = Build.VERSION.class.getField("SEM_INT").getInt(
                    Build.VERSION.class);
        } catch (NoSuchFieldException e) {
            SEM_INT = null;
        } catch (IllegalAccessException e) {
            SEM_INT = null;
        }
    }

    /**
     * Draw information from the document
     * @param canvas the canvas
     * @param doc the SpenSDoc
     * @param zoom the zoom ratio
     * @see SpenSDoc
     */
    public static void onDebugDraw(Canvas canvas, SpenSDoc doc, float zoom) {

        if (doc != null) {
            // Builds "contents thumbnails textLength zoom%", e.g. 4 2 120 at zoom 1.25 gives "4 2
            // 120 125%", drawn red at baseline (40, 40).
            String debugText = "";

            debugText += String.valueOf(doc.getContentCount());
            debugText += " ";
            debugText += String.valueOf(doc.getThumbnailCount());
            debugText += " ";
            debugText += String.valueOf(doc.getTextLength());
            debugText += " ";
            // Truncates rather than rounds, so a zoom of 0.999 shows as 99%.
            int zoompercent = (int) (zoom * 100);
            debugText += (String.valueOf(zoompercent) + "%");

            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(30);
            canvas.drawText(debugText, 40, 40, p);
        }
    }

    /**
     * Retrieves available internal memory
     * @return available internal memory
     */
    public static long getAvailableInternalMemorySize() {
        // Free bytes available to the app on the data partition: available blocks times block
        // size.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return availableBlocks * blockSize;
    }

    /**
     * Return the start and end index of the word which includes the given index.
     * When the text is null or the index is out of range, [0 0] is returned.
     *
     * @param text the text to search the word
     * @param index the index of searched word
     * @return the start and end index of the searched word;
     */
    public static int[] getWord(SpenContentText text, int index) {
        int[] word = new int[2];
        // An index equal to the text length is accepted, so a caret after the last character is
        // valid.
        if (text == null || text.getText() == null || index < 0 || index > text.getText().length()) {
            word[0] = 0;
            word[1] = 0;
            return word;
        }
        // The `android.icu` break iterator exists only from API 24; older releases use
        // `java.text`, and both branches do the same steps.
        if (Build.VERSION.SDK_INT < 24) {
            BreakIterator words = BreakIterator.getWordInstance();
            words.setText(text.getText());
            // `following` moves to the first boundary after index, `previous` steps back to the
            // boundary at or before it, and `next` returns the one after; e.g. "hello world" at
            // index 2 gives [0, 5].
            words.following(index);
            word[0] = words.previous();
            word[1] = words.next();
        } else {
            android.icu.text.BreakIterator words = android.icu.text.BreakIterator.getWordInstance();
            words.setText(text.getText());
            words.following(index);
            word[0] = words.previous();
            word[1] = words.next();
        }

        return word;
    }

    private static String toLowerCase(String sourceWord) {
        return sourceWord.toLowerCase();
    }

    public static final boolean isSemDevice() {
        return SEM_INT != null;
    }

    /**
     * On non-SEM platforms the result depends on whether the probed class can be loaded. Any
     * `Exception` or `Error` during loading marks the device as other, and the answer is cached
     * for the process.
     */
    public static boolean isOtherCorpDevice() {
        if (mIsOtherCorpDevice == -1) {
            if (isSemDevice()) {
                mIsOtherCorpDevice = 0;
            } else {
                try {
                    Class.forName("com.sec.android.secmediarecorder.SecMediaRecorder");
                    mIsOtherCorpDevice = 0;
                } catch (Exception e) {
                    mIsOtherCorpDevice = 1;
                } catch (Error e1) {
                    mIsOtherCorpDevice = 1;
                }
            }
        }
        return mIsOtherCorpDevice == 1;
    }

    /**
     * `context` is only read on the first call; once cached, the flag means the telephony feature
     * is absent.
     */
    public static boolean isWifiOnlyModel(Context context) {
        if (mIsWifiOnlyModel == -1) {
            PackageManager pm = context.getPackageManager();

            if (pm != null) {
                mIsWifiOnlyModel = (pm.hasSystemFeature("android.hardware.telephony")) ? 0 : 1;
            }
        }
        return mIsWifiOnlyModel == 1;
    }

    /**
     * Applies only on SEM devices. A floating feature flag is checked first, then the sales code
     * is compared against three values; a `PlatformException` yields false.
     */
    static boolean isLDUModel(Context context) {
        boolean bLDUDevice = false;
        if (ComposerUtil.isSemDevice()) {
            try {
                FloatingFeatureWrapper ff = FloatingFeatureWrapper.create(context);
                boolean misUnpackModel = ff.getBoolean(
                        "SEC_FLOATING_FEATURE_COMMON_SUPPORT_UNPACK");
                if (misUnpackModel) {
                    bLDUDevice = true;
                } else {
                    SystemPropertiesWrapper host =
                            SystemPropertiesWrapper.create(context);
                    String salesCode = host.getSalesCode();
                    if (!TextUtils.isEmpty(salesCode)
                            && ("PAP".equals(salesCode)
                                    || "FOP".equals(salesCode)
                                    || "LDU".equals(salesCode))) {
                        bLDUDevice = true;
                    }
                }
            } catch (PlatformException e) {
                bLDUDevice = false;
            }
        }

        return bLDUDevice;
    }

    /**
     * Reads the secure setting "shopdemo" with default 0; only the value 1 counts.
     */
    static boolean isShopDemo(Context context) {
        return (Settings.Secure.getInt(context.getContentResolver(),
                "shopdemo", 0) == 1);
    }

    public static boolean isShopDemoDevice(Context context) {
        // Either source is enough; the result is logged on every call.
        boolean shopdemoDevice = isLDUModel(context) || isShopDemo(context);
        Log.d(TAG, "isShopDemoDevice : " + shopdemoDevice);
        return shopdemoDevice;
    }

    // Search Highlight
    private static int[] setHighlightText(String text, String query, float[] widthArray) {
        // One slot per UTF-16 char of text, all 0 until matches set them to 1.
        int[] highlightArray = new int[text.length()];
        setHighlightText(text, query, widthArray, highlightArray);
        return highlightArray;
    }

    /**
     * Every space-separated token must match somewhere in text (logical AND). A doubled or leading
     * space yields an empty token whose pattern is null, so e.g. "a  b" returns false.
     */
    private static boolean findHighlightText(String text, String query) {
        String[] tokens = query.split(" ");
        for (String queryToken : tokens) {
            Pattern hightlightPattern = createSearchHightlightPattern(queryToken);
            Log.d(TAG, "findHighlightText : " + text + ", " + hightlightPattern + ", "
                    + queryToken);
            if (hightlightPattern == null) {
                return false;
            }
            try {
                if (hightlightPattern.matcher(text).find() == false) {
                    return false;
                }
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "IllegalArgumentException");
                return false;
            }
        }
        return true;
    }

    /**
     * Tokens are applied one after another to the same array, so the result is the union of all
     * token matches. When combining-script characters are involved, `widthArray` must cover every
     * index of text.
     */
    public static void setHighlightText(String text, String query, float[] widthArray,
            int[] highlightArray) {
        if (!TextUtils.isEmpty(query)) {
            String[] tokens = query.split(" ");
            for (String queryToken : tokens) {
                Pattern hightlightPattern = createSearchHightlightPattern(queryToken);
                highlightMessage(hightlightPattern, queryToken, text, widthArray, highlightArray);
            }
        }
    }

    /**
     * Builds a case-insensitive pattern for one token. Regex metacharacters are escaped, and for
     * tokens longer than one char the class [\s]{0,} goes before every char except the first.
     * Whitespace in the text is therefore ignored, so "ab" also matches "a b".
     */
    private static Pattern createSearchHightlightPattern(String inputQuery) {
        if (TextUtils.isEmpty(inputQuery)) {
            return null;
        }

        // Removes spaces so the indexes below refer to the same chars `highlightMessage` later
        // scans.
        inputQuery = inputQuery.trim().replaceAll(" ", "");
        boolean replaceWhiteSpace = inputQuery.length() != 1;

        Pattern specialChar = Pattern.compile("[$*()+|<>?{}\\[\\]\\{\\}\\^\\\\\\.]");
        StringBuilder querySb = new StringBuilder(inputQuery);

        int queryMatchStartIdx = 0;
        int queryLen = inputQuery.length();
        // Walks backwards so each insert at i lands before the char at original index i; chars
        // before i have not moved yet. For "a.b" the result is a[\s]{0,}\.[\s]{0,}b.
        for (int i = queryLen - 1; i >= queryMatchStartIdx; i--) {
            CharSequence tempChar = inputQuery.subSequence(i, i + 1);
            Matcher mt = specialChar.matcher(tempChar);
            if (mt.find()) {
                // The escape is inserted before the whitespace class at the same index, so the
                // class ends up ahead of the backslash and the escape stays next to its char.
                querySb.insert(i, "\\");
            }

            // replace white space
            if (replaceWhiteSpace && !Character.isLowSurrogate(inputQuery.charAt(i)) && i != 0) {
                querySb.insert(i, "[\\s]{0,}");
            }
        }

        Pattern result = Pattern.compile(querySb.toString(),
                Pattern.CASE_INSENSITIVE);
        return result;

    }

    /**
     * Marks every match of highlight in msg with 1 in highlightArray. query is the search token
     * the pattern was built from and only decides whether matches are widened to whole character clusters. widthArray
     * holds per-character widths of msg. A regex failure is logged and stops further marking.
     */
    private static void highlightMessage(Pattern highlight, String query, String msg,
            float[] widthArray, int[] highlightArray) {

        if (highlight == null) {
            return;
        }

        if (query == null) {
            return;
        }

        if (msg == null) {
            return;
        }

        if (highlightArray == null) {
            return;
        }

        try {
            // Normalized the same way as in `createSearchHightlightPattern`, so `combinedIdx`
            // indexes the same chars the pattern was built from.
            String query_temp = query.trim().replaceAll(" ", "");
            char[] combinedCharArray = query_temp.toCharArray();
            char[] msgCharArray = msg.toCharArray();
            int msgLen = msgCharArray.length;
            int combinedIdx = 0;
            boolean isCombined = false;
            // Records the first combining-code char of the query; without one, matches are marked
            // exactly as found.
            for (int i = 0; i < combinedCharArray.length; i++) {
                if (isCombinedCode(combinedCharArray[i])) {
                    isCombined = true;
                    combinedIdx = i;
                    break;
                }
            }

            Matcher m = highlight.matcher(msg);
            int lastEnd = 0;
            while (m.find()) {

                if (isCombined == false) {
                    setArray(highlightArray, m.start(), m.end(), 1);
                } else {
                    char[] matchedCharArray = m.group().toCharArray();
                    // search from the position of the first combined code in the query
                    int halantPos = combinedIdx;
                    // Because the pattern can also match whitespace, the combining char may sit
                    // later in the matched text, so the scan moves forward from the query's index.
                    while (halantPos < matchedCharArray.length && !isCombinedCode(matchedCharArray[halantPos])) {
                        halantPos++;
                    }

                    // The match is skipped entirely when no combining char is found from that
                    // position on.
                    if (halantPos >= matchedCharArray.length) {
                        Log.e(TAG, "highlightMessage:: it is not combined.");
                        continue;
                    }

                    int preStartPos = m.start();
                    if (isIndianChar(matchedCharArray[halantPos])) { // Indic scripts
                        // While the char before the start is a halant, the start moves back two
                        // chars to take in the consonant and halant. It never passes `lastEnd`, so
                        // highlights do not reach back into the previous match.
                        while (preStartPos > lastEnd
                                && isHalant(msgCharArray[preStartPos - 1])) {
                            preStartPos -= 2;
                        }
                        // Stepping by two can land below `lastEnd`; the start then falls back to
                        // the plain match start.
                        if (preStartPos < lastEnd) {
                            Log.e(TAG, "highlightMessage:: pre pos halant is smaller than min.");
                            preStartPos = m.start();
                        }
                    } else {
                        // Chars with zero width are treated as part of the preceding char, so the
                        // start moves back over them, again stopping at `lastEnd`.
                        while (preStartPos > lastEnd && widthArray[preStartPos] == 0) {
                            preStartPos--;
                        }
                    }

                    int endPos = m.end();
                    while (true) {
                        // Extends the end over following zero-width chars, and past any char that
                        // follows a halant, until the message ends.
                        if (endPos < msgLen
                                && (widthArray[endPos] == 0 || isHalant(msgCharArray[endPos - 1]))) {
                            endPos++;
                        } else {
                            break;
                        }
                    }
                    // Limits how far the next match may widen backwards.
                    lastEnd = endPos - 1;
                    setArray(highlightArray, preStartPos, endPos, 1);
                }
            }
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "IllegalArgumentException");
        }
    }

    /**
     * Only `end` is clamped to the array length; `start` is used as given.
     */
    private static void setArray(int[] array, int start, int end, int value) {
        if (end > array.length) {
            end = array.length;
        }
        for (int i = start; i < end; i++) {
            array[i] = value;
        }
    }

    private static boolean isSurrogate(char c1) {
        boolean result = false;
        // The mask keeps the top six bits, so only 0xD800 to 0xDBFF pass; low surrogates return
        // false.
        if ((c1 & 0xFC00) == 0xD800) { // high surrogates 0xD800 ~ 0xDBFF
            result = true;
        }
        return result;
    }

    private static boolean isIndianChar(char c1) {
        // Covers 0x0900 up to 0x0DFE.
        return c1 >= 0x900 && c1 < 0xDFF;
    }

    private static boolean isThaiChar(char c1) {
        return c1 >= 0xE01 && c1 < 0xE5B;
    }

    private static boolean isKhmerChar(char c1) {
        return c1 >= 0x1780 && c1 <= 0x17F9;
    }

    private static boolean isMyanmarChar(char c1) {
        return c1 >= 0x1000 && c1 <= 0x1097;
    }

    private static boolean isLaoChar(char c1) {
        return (c1 >= 0x0E81 && c1 <= 0x0EDD) || (c1 >= 0xE001 && c1 <= 0xE018);
    }

    /**
     * A true result makes `highlightMessage` widen matches to whole clusters using `widthArray`
     * and halants.
     */
    public static boolean isCombinedCode(char c) {
        return isSurrogate(c) || isIndianChar(c) || isThaiChar(c) || isKhmerChar(c)
                || isMyanmarChar(c) || isLaoChar(c);
    }

    /**
     * Matches only the ten listed code points.
     */
    private static boolean isHalant(char sub) {
        return (sub == 0x094d) || (sub == 0x09cd) || (sub == 0x0a4d) || (sub == 0x0acd)
                || (sub == 0x0bcd) || (sub == 0x0c4d) || (sub == 0x0ccd) || (sub == 0x0d4d)
                || (sub == 0x0ddf) || (sub == 0x0b4d);
    }

    /**Get Image View Resized Size
     * @param screenWidthPixel : device screen width (pixel)
     * @param density : 3.0 for Hi : xxhdpi
     * @param bitmapWidth : bitmap width (pixel)
     * @param bitmapHeight : bitmap height(pixel)
     * @param ratio : default -1(ratio for image resized size)
     * @param maxWidthInPixel : screen Width (pixel)
     * @param done  : default false (task done decides the size with ratio
     * @return RectF(imageView width, imageView height) as ratio
     */
    public static RectF getImageViewSize(int screenWidthPixel, float density, int bitmapWidth, int bitmapHeight,
            float ratio, int maxWidthInPixel, boolean done) {
        Log.d(TAG, "getImageViewSize screenWidthPixel:" + screenWidthPixel + ",density:" + density
                + "bitmap W:" + bitmapWidth + ",H:" + bitmapHeight + ", resizeRatio:" + ratio +
                ", maxWidth:" + maxWidthInPixel + ", done?" + done);

        // Example: density 3 gives 222. For a 400x200 bitmap, a ratio of 0.5 and a max width of
        // 1080, it becomes 444 below, then 444 + (int)(0.5 * 636) = 762 wide and 381 high.
        int realMinSize = (int) (IMAGE_MIN_SIZE * density);
        float resizeRatio = ratio;

        if (resizeRatio < 0) {
            // The default ratio computation calls this method again with a non-negative ratio, so
            // the recursion is one level deep.
            resizeRatio = calculateDefaultRatioOnScreen(density, screenWidthPixel, bitmapWidth, bitmapHeight);
        }
        if (resizeRatio > 1) {
            resizeRatio = 1f;
        }

        if (bitmapWidth > bitmapHeight) {
            // For landscape bitmaps the minimum width grows by the aspect ratio, so the minimum
            // applies to the height instead.
            realMinSize = (int) (realMinSize * ((float) bitmapWidth / (float) bitmapHeight));
        }
        RectF imageViewSize = new RectF();

        float imageViewRatio = 0;
        //error case : w = 0
        if (bitmapWidth != 0) {
            imageViewRatio = (float) bitmapHeight / (float) bitmapWidth;
        }
        //get height, if bitmap is done, base height is smaller than normal case.
        if (done) {
            // Applied after the clamp to 1, so a done task never exceeds 0.7 of the span.
            resizeRatio = resizeRatio * TASK_STATUS_DONE_RATIO;
        }

        // If the minimum already reaches `maxWidthInPixel`, no interpolation happens and the width
        // can exceed the maximum.
        if (realMinSize < maxWidthInPixel) {
            realMinSize = realMinSize + (int) (resizeRatio * (maxWidthInPixel - realMinSize));
        }
        // A zero bitmap width leaves `imageViewRatio` at 0, so the height is 0.
        int imageViewHeight = (int) (realMinSize * imageViewRatio);

        imageViewSize.set(0, 0, realMinSize, imageViewHeight);

        Log.d(TAG, "getImageViewSize result - W:" + realMinSize + ",H:" + imageViewHeight);

        return imageViewSize;
    }

    private static float calculateDefaultRatioOnScreen(float density, int screenWidthPixel, int bitmapWidth, int bitmapHeight) {
        float resizeRatio = 1.0f;
        // Returns 1 when either bitmap dimension is not positive or the screen width is not
        // positive.
        if (bitmapWidth > 0 && bitmapHeight > 0) {

            float imageViewRatio = (float) bitmapHeight / (float) bitmapWidth;
            if (screenWidthPixel <= 0) {
                resizeRatio = 1f;
            } else {

                // Treats the bitmap's own pixel width as its on-screen width and maps it onto the
                // 0..1 span.
                resizeRatio = calculateEditedResizeRatioOnScreen(density, bitmapWidth, imageViewRatio,
                screenWidthPixel, false);

                // portrait images are limited to the default ratio
                if (bitmapHeight > bitmapWidth && resizeRatio > TASK_STATUS_DONE_RATIO) {
                    resizeRatio = TASK_STATUS_DONE_RATIO;
                }

                //check max texture size
                RectF imageViewSize = getImageViewSize(screenWidthPixel, density, bitmapWidth, bitmapHeight, resizeRatio, screenWidthPixel,
                        false);
                // If the resulting view is taller than the texture limit, the ratio is recomputed
                // from the width that would make it exactly `MAX_TEXTURE_SIZE` tall. That width is
                // never below the density-scaled minimum; e.g. 1000x20000 gives (int)(1000 * 8192
                // / 20000) = 409.
                if (imageViewSize.height() > MAX_TEXTURE_SIZE) {
                    int minImageWidth = (int) (IMAGE_RESIZE_MIN_WIDTH * density);
                    if (imageViewSize.width() > minImageWidth) {
                        int adjustWidth = (int) (((float) bitmapWidth * (float) MAX_TEXTURE_SIZE) / (float) bitmapHeight);
                        if (adjustWidth >= minImageWidth) {
                            resizeRatio = calculateEditedResizeRatioOnScreen(density, adjustWidth, imageViewRatio,
                                    screenWidthPixel, false);
                        } else {
                            resizeRatio = calculateEditedResizeRatioOnScreen(density, minImageWidth, imageViewRatio,
                                    screenWidthPixel, false);
                        }
                    }
                }

                Log.d(TAG, "calculateDefaultRatioOnScreen result - resizeRatio:" + resizeRatio);
            }
        }
        return resizeRatio;
    }

    private static float calculateEditedResizeRatioOnScreen(float density, int screenWidthOfBitmap, float ratio, int screenWidthPixel, boolean done) {
        float resizeRatio = 1.0f;

        // Inverse of the interpolation in `getImageViewSize`. At density 3 with a ratio of 0.5,
        // the minimum is (int)(222 / 0.5) = 444. On a 1080 px screen a width of 762 gives (762 -
        // 444) / 636 = 0.5.
        int realMinWidth = (int) (IMAGE_MIN_SIZE * density);
        int realMinHeight = realMinWidth;

        //consider ratio -> realMinheight = realMinHeight*ratio >> RealminSize = realSize / ratio
        if (ratio < 1) {
            // For landscape images (ratio < 1) the minimum is a height, so it is converted to the
            // matching width; it is then capped to the screen width.
            realMinWidth = (int) (realMinHeight / ratio);
        }
        if (realMinWidth > screenWidthPixel) {
            realMinWidth = screenWidthPixel;
        }

        if (screenWidthPixel <= screenWidthOfBitmap) {
            resizeRatio = 1f;
        } else if (screenWidthOfBitmap <= realMinWidth) {
            resizeRatio = 0f;
        } else {
            resizeRatio = (float) (screenWidthOfBitmap - realMinWidth)
                    / (float) (screenWidthPixel - realMinWidth);
        }

        //task status done case
        if (done) {
            // Undoes the 0.7 factor that `getImageViewSize` applies for done tasks, then clamps to
            // 1.
            resizeRatio = resizeRatio / TASK_STATUS_DONE_RATIO;
        }
        if (resizeRatio > 1) {
            resizeRatio = 1.0f;
        }
        Log.d(TAG, "calculateEditedResizeRatioOnScreen result - ratio:" + resizeRatio);
        return resizeRatio;
    }

    public static boolean isUPSM(Context context) {
        int ultra_powersaving_mode = 0;
        // The setting is read only for non-other devices with a context; an
        // `IllegalArgumentException` keeps the default 0, so the result is false.
        if (context != null && !isOtherCorpDevice()) {
            try {
                ultra_powersaving_mode = Settings.System.getInt(context.getContentResolver(),
                        "ultra_powersaving_mode", 0);
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "IllegalArgumentException UPSM");
            }
            return ultra_powersaving_mode == 1;
        }
        return false;
    }

    /**
     * `context` must be non-null. The flag comes from an `InputMethodManager` method looked up by
     * name. If it is missing, fails or returns null (the unboxing then throws), the error is
     * logged and false is returned.
     */
    public static boolean isCurrentInputMethodAsSamsungKeyboard(Context context) {
        boolean isSamungIme = false;
        InputMethodManager inputMm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            Method m = InputMethodManager.class.getMethod("isCurrentInputMethodAsSamsungKeyboard");
            isSamungIme = (Boolean) m.invoke(inputMm);
        } catch (Exception e) {
            Log.e(TAG, "isCurrentInputMethodAsSamsungKeyboard method not found", e);
        }

        return isSamungIme;
    }

}
