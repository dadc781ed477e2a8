/*
 * Static helpers for the pen engine. Pen size levels from 0 to 100 are mapped onto a pen plugin's
 * setting range and then scaled to pixels by screen density; the same mapping drives a preview
 * that replays a fixed path of synthetic MotionEvents into a bitmap. Reflection is used to read
 * the input method window height, a system debug property and a pointer icon constant, and the
 * reflected Method and the icon value are cached in static fields. The remaining helpers turn
 * selection span changes into a cursor position, move rectangles between relative and absolute
 * coordinates, merge rectangles, and apply the current pen's color and size level to selected
 * strokes.
 */
package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.pen.SpenPenSizeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class SpenEngineUtil {
    public static final String SPEN_FEEDBACK_HAPTIC_PEN_GESTURE = "spen_feedback_haptic_pen_gesture";
    public static final String SPEN_FEEDBACK_HAPTIC = "spen_feedback_haptic";
    /**
     * Log tag shared by every method here.
     */
    private static String TAG = SpenEngineUtil.class.getSimpleName();
    /**
     * Rows of the preview event tables are laid out as {x, y, pressure}, and these three indexes
     * select the columns.
     */
    private static final int X_INDEX = 0;
    private static final int Y_INDEX = 1;
    private static final int PRESSURE_INDEX = 2;
    /**
     * Cache for getTextIconType; -1 means the value has not been read yet.
     */
    private static int HOVERING_SPENICON_CURSOR = -1;
    /**
     * Margin in dp, multiplied by display density in getToastYOffset.
     */
    private static final int TOAST_MARGIN_BOTTOM = 64;

    /**
     * Gets a size value(pixel.float) of Concrete Pen based on a size level of 0-100 intervals.
     *
     * @param context   Context instance
     * @param penName   PenName for changing
     * @param sizeLevel SizeLevel for changing
     * @return A size value of Concrete Pen in pixel
     */
    public static float convertSizeLevelToSize(Context context, String penName, int sizeLevel) {
        // Stays 0 when the pen cannot be created or any exception is thrown, so 0 is the failure
        // result.
        float size = 0.0f;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        Log.i(TAG, "convertSizeLevelToSize - pen name=" + penName + ", sizelevel=" + sizeLevel);

        // A new manager is made on each call. The pen is created only to read its min and max
        // setting values and is destroyed before the size math.
        SpenPenManager mPenManager = new SpenPenManager(context);
        try {
            SpenPen mPen = mPenManager.createPen(penName);
            if (mPen == null) {
                Log.e(TAG, "Fail - loadPlugin");
            } else {
                float maxSize = mPen.getMaxSettingValue();
                float minSize = mPen.getMinSettingValue();
                mPenManager.destroyPen(mPen);

                float dpSize;
                // Levels at or below 1 clamp to the minimum and levels at or above 100 clamp to
                // the maximum; levels in between are linear. For example, min 1, max 41 and level
                // 50 give 1 + 40 * 50 / 100 = 21 dp.
                if (sizeLevel <= 1) {
                    dpSize = minSize;
                } else if (sizeLevel < 100) {
                    dpSize = minSize + (maxSize - minSize) * sizeLevel / 100.0f;
                } else {
                    dpSize = maxSize;
                }
                // Converts dp to pixels using the 160 dpi baseline. At densityDpi 480 the 21 dp
                // above becomes 3 * 21 = 63 px.
                float pixelSize = (float) displayMetrics.densityDpi / 160.0f * dpSize;

                Log.i(TAG, "convertSizeLevelToSize - displayMetrics.densityDpi =" + displayMetrics.densityDpi);
                Log.i(TAG, "convertSizeLevelToSize - dp size=" + dpSize);
                Log.i(TAG, "convertSizeLevelToSize - pixel size=" + pixelSize);
                size = pixelSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Copies row by row, so dest must have at least source.length rows and each row must be at
     * least as long as its source row. drawPenPreview edits the copy in place, which leaves the
     * SpenEngineUtilData tables unchanged.
     */
    private static void arrayCopy(float[][] source, float[][] dest) {
        for (int i = 0; i < source.length; i++) {
            System.arraycopy(source[i], 0, dest[i], 0, source[i].length);
        }
    }

    /**
     * Draws a pen preview.
     *
     * @param context   Context instance
     * @param bitmap    A bitmap instance
     * @param penName   PenName for changing
     * @param sizeLevel Size of Pen (averaged)
     * @param color     Color of Pen
     */
    public static void drawPenPreview(Context context, Bitmap bitmap, String penName, int sizeLevel, int color) {

        Log.d(TAG, "drawPenPreview penName : " + penName + " sizeLevel : " + sizeLevel);

        final float[][] eventList;
        boolean isCurve;
        int lastIndex;
        // The InkPen, FountainPen and Pencil2 preload pens share the curve path and the batched
        // redraw below. Every other pen takes the non-curve path.
        if ((penName.compareTo("com.samsung.android.sdk.pen.pen.preload.InkPen") == 0)
                || (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.FountainPen") == 0)
                || (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Pencil2") == 0)) {
            eventList = new float[SpenEngineUtilData.CURVE_PREVIEW_EVENT_LIST.length][SpenEngineUtilData.CURVE_PREVIEW_EVENT_LIST[0].length];
            arrayCopy(SpenEngineUtilData.CURVE_PREVIEW_EVENT_LIST, eventList);
            // The row at lastIndex + 1, the final one, is the end point. Rows 1 to lastIndex are
            // the intermediate points.
            lastIndex = SpenEngineUtilData.CURVE_PREVIEW_EVENT_LIST.length - 2;
            isCurve = true;
        } else if ((penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Marker") == 0) && (sizeLevel == 1)) {
            eventList = new float[SpenEngineUtilData.MARKER_1_PREVIEW_EVENT_LIST.length][SpenEngineUtilData.MARKER_1_PREVIEW_EVENT_LIST[0].length];
            arrayCopy(SpenEngineUtilData.MARKER_1_PREVIEW_EVENT_LIST, eventList);
            lastIndex = SpenEngineUtilData.MARKER_1_PREVIEW_EVENT_LIST.length - 2;
            isCurve = false;
        } else if ((penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Marker") == 0) && (sizeLevel == 25)) {
            eventList = new float[SpenEngineUtilData.MARKER_25_PREVIEW_EVENT_LIST.length][SpenEngineUtilData.MARKER_25_PREVIEW_EVENT_LIST[0].length];
            arrayCopy(SpenEngineUtilData.MARKER_25_PREVIEW_EVENT_LIST, eventList);
            lastIndex = SpenEngineUtilData.MARKER_25_PREVIEW_EVENT_LIST.length - 2;
            isCurve = false;
        } else if ((penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Marker") == 0)
                && ((sizeLevel == 50) || (sizeLevel == 75))) {
            eventList = new float[SpenEngineUtilData.MARKER_50_PREVIEW_EVENT_LIST.length][SpenEngineUtilData.MARKER_50_PREVIEW_EVENT_LIST[0].length];
            arrayCopy(SpenEngineUtilData.MARKER_50_PREVIEW_EVENT_LIST, eventList);
            lastIndex = SpenEngineUtilData.MARKER_50_PREVIEW_EVENT_LIST.length - 2;
            isCurve = false;
        } else if ((penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Marker") == 0) && (sizeLevel == 100)) {
            eventList = new float[SpenEngineUtilData.MARKER_100_PREVIEW_EVENT_LIST.length][SpenEngineUtilData.MARKER_100_PREVIEW_EVENT_LIST[0].length];
            arrayCopy(SpenEngineUtilData.MARKER_100_PREVIEW_EVENT_LIST, eventList);
            lastIndex = SpenEngineUtilData.MARKER_100_PREVIEW_EVENT_LIST.length - 2;
            isCurve = false;
        } else {
            // Any other pen, and a Marker at a level not listed above, draws the straight-line
            // path.
            eventList = new float[SpenEngineUtilData.STRAIGHT_LINE_PREVIEW_EVENT_LIST.length][SpenEngineUtilData.STRAIGHT_LINE_PREVIEW_EVENT_LIST[0].length];
            arrayCopy(SpenEngineUtilData.STRAIGHT_LINE_PREVIEW_EVENT_LIST, eventList);
            lastIndex = SpenEngineUtilData.STRAIGHT_LINE_PREVIEW_EVENT_LIST.length - 2;
            isCurve = false;
        }

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Bitmap size in dp. For example, 108 px at densityDpi 480 gives 108 * 160 / 480 = 36 dp.
        float smallBitmapSizeX = (float) bitmap.getWidth() * (160.0f / (float) displayMetrics.densityDpi);
        float smallBitmapSizeY = (float) bitmap.getHeight() * (160.0f / (float) displayMetrics.densityDpi);

        final float previewBitmapSizeX = 36.0f;
        final float previewBitmapSizeY = 36.0f;
        // The table coordinates are laid out on a 36 by 36 grid, and this factor stretches them to
        // the bitmap's dp size; the 36 dp bitmap above gives a factor of 1.
        float coordinateMulX = smallBitmapSizeX / previewBitmapSizeX;
        float coordinateMulY = smallBitmapSizeY / previewBitmapSizeY;

        // Convert the bitmap size back to pixels and find its center
        smallBitmapSizeX *= (float) displayMetrics.densityDpi / 160.0f;
        smallBitmapSizeY *= (float) displayMetrics.densityDpi / 160.0f;
        float coordinateCenterX = smallBitmapSizeX / 2.0f;
        float coordinateCenterY = smallBitmapSizeY / 2.0f;


        SpenPenManager mPenManager = new SpenPenManager(context);
        try {
            // Uses the preview variant of the pen. A null result only logs, so the bitmap is left
            // untouched.
            SpenPen mPen = mPenManager.createPreviewPen(penName);
            if (mPen == null) {
                Log.e(TAG, "Fail - loadPlugin");
            } else {

                float penSize;
                float MaxValue;
                float MinValue;

                // Non-curve pens use the plugin's own range. Curve pens use fixed ranges instead,
                // and InkPen lowers its minimum from 5 to 3 at level 1 and below.
                if (!isCurve) {
                    MaxValue = mPen.getMaxSettingValue();
                    MinValue = mPen.getMinSettingValue();
                } else {
                    if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.Pencil2") == 0) {
                        MaxValue = 12.0f;
                        MinValue = 5.0f;
                    } else if (penName.compareTo("com.samsung.android.sdk.pen.pen.preload.InkPen") == 0) {
                        MaxValue = 20.0f;
                        if (sizeLevel <= 1) {
                            MinValue = 3.0f;
                        } else {
                            MinValue = 5.0f;
                        }
                    } else {
                        MaxValue = 20.0f;
                        MinValue = 7.0f;
                    }
                }

                // Same level mapping as convertSizeLevelToSize, but the result is kept in pixels.
                // For example, FountainPen at level 50 gives 7 + 13 * 50 / 100 = 13.5 dp, which is
                // 40.5 px at densityDpi 480.
                if (sizeLevel <= 1) {
                    penSize = MinValue;
                } else if (sizeLevel < 100) {
                    penSize = MinValue + (MaxValue - MinValue) * (float) sizeLevel / 100.0f;
                } else {
                    penSize = MaxValue;
                }
                penSize *= (float) displayMetrics.densityDpi / 160.0f;

                // Shrink the coordinates toward the center so the stroke fits inside the bitmap
                float scaleGapX;
                float scaleGapY;
                // The factor shrinks every point toward the bitmap center by about the stroke's
                // extent, so a thick stroke stays inside the bitmap. For a 108 px bitmap and a 30
                // px non-curve pen it is (108 - (15 + 5)) / 108 ≈ 0.815; a curve pen of the same
                // size gives (108 - 31) / 108 ≈ 0.713.
                if (!isCurve) {
                    scaleGapX = (smallBitmapSizeX - (penSize / 2.0f + 5.0f)) / smallBitmapSizeX;
                    scaleGapY = (smallBitmapSizeY - (penSize / 2.0f + 5.0f)) / smallBitmapSizeY;
                } else {
                    scaleGapX = (smallBitmapSizeX - (1.0f + penSize)) / smallBitmapSizeX;
                    scaleGapY = (smallBitmapSizeY - (1.0f + penSize)) / smallBitmapSizeY;
                }

                // Check coordinate
                for (float[] eventPoint : eventList) {
                    // Each point is scaled from grid units to dp, then to pixels, moved so the
                    // center is the origin, shrunk by scaleGap and moved back. For example, x = 36
                    // on the 108 px bitmap becomes 108 px, then 54 from the center, then about 44,
                    // and ends at about 98.
                    eventPoint[X_INDEX] = eventPoint[X_INDEX] * coordinateMulX;
                    eventPoint[Y_INDEX] = eventPoint[Y_INDEX] * coordinateMulY;
                    eventPoint[X_INDEX] = eventPoint[X_INDEX] * ((float) displayMetrics.densityDpi / 160.0f);
                    eventPoint[Y_INDEX] = eventPoint[Y_INDEX] * ((float) displayMetrics.densityDpi / 160.0f);
                    eventPoint[X_INDEX] = eventPoint[X_INDEX] - coordinateCenterX;
                    eventPoint[Y_INDEX] = eventPoint[Y_INDEX] - coordinateCenterY;
                    eventPoint[X_INDEX] *= scaleGapX;
                    eventPoint[Y_INDEX] *= scaleGapY;
                    eventPoint[X_INDEX] = eventPoint[X_INDEX] + coordinateCenterX;
                    eventPoint[Y_INDEX] = eventPoint[Y_INDEX] + coordinateCenterY;
                }

                mPen.setBitmap(bitmap);
                mPen.setColor(color);
                mPen.setSize(penSize);

                RectF myRect = new RectF();
                long time = System.currentTimeMillis();
                MotionEvent event = null;
                // Down time is the current time. The first later sample is stamped 105 ms after
                // it, and each following one 5 ms after the previous.
                long pressTime = time;
                long endTime = time + 100;

                if (isCurve) {
                    // Curve pens get a single ACTION_DOWN event that carries every later point as
                    // batched history, and redrawPen receives it in one call.
                    event = MotionEvent.obtain(pressTime, pressTime,
                            MotionEvent.ACTION_DOWN, eventList[0][X_INDEX], eventList[0][Y_INDEX], eventList[0][PRESSURE_INDEX],
                            penSize, 0, 0, 0, 0, 0);
                    for (int i = 1; i <= lastIndex; i++) {
                        endTime += 5;
                        event.addBatch(endTime, eventList[i][X_INDEX], eventList[i][Y_INDEX],
                                eventList[i][PRESSURE_INDEX], penSize, 0);
                    }
                    endTime += 5;
                    // The end point is appended after the loop, so the batch holds all lastIndex +
                    // 2 rows.
                    event.addBatch(endTime, eventList[lastIndex + 1][X_INDEX], eventList[lastIndex + 1][Y_INDEX],
                            eventList[lastIndex + 1][PRESSURE_INDEX], penSize, 0);
                    mPen.redrawPen(event, myRect);
                    event.recycle();
                } else {
                    // Non-curve pens get one event per point, in the order DOWN, then MOVE for
                    // rows 1 to lastIndex, then UP for the last row. Each event is recycled after
                    // draw, so a new one is obtained for every point.
                    event = MotionEvent.obtain(pressTime, pressTime,
                            MotionEvent.ACTION_DOWN, eventList[0][X_INDEX], eventList[0][Y_INDEX], eventList[0][PRESSURE_INDEX],
                            penSize, 0, 0, 0, 0, 0);
                    mPen.draw(event, myRect);
                    event.recycle();

                    for (int i = 1; i <= lastIndex; i++) {
                        endTime += 5;
                        event = MotionEvent.obtain(pressTime, endTime,
                                MotionEvent.ACTION_MOVE, eventList[i][X_INDEX], eventList[i][Y_INDEX],
                                eventList[i][PRESSURE_INDEX], penSize, 0, 0, 0, 0, 0);
                        mPen.draw(event, myRect);
                        event.recycle();
                    }

                    endTime += 5;
                    event = MotionEvent.obtain(pressTime, endTime,
                            MotionEvent.ACTION_UP, eventList[lastIndex + 1][X_INDEX], eventList[lastIndex + 1][Y_INDEX],
                            eventList[lastIndex + 1][PRESSURE_INDEX], penSize, 0, 0, 0, 0, 0);
                    mPen.draw(event, myRect);
                    event.recycle();
                }

                // The bitmap is detached from the pen before the preview pen is handed back to its
                // manager.
                mPen.setBitmap(null);
                mPenManager.destroyPreviewPen(mPen);

                Log.d(TAG, "drawPenPreview end");
            }
        } catch (Exception e) {
            // Any exception is only printed, so the caller gets no sign that the preview is
            // missing or partly drawn.
            e.printStackTrace();
        }
    }

    /**
     * Reflected handle on the input method service's method of the same name. It stays null until
     * initMethod finds it.
     */
    private static Method getInputMethodWindowVisibleHeight = null;

    /**
     * Returns the visible height of the input method window. It returns 0 for a null context and
     * for any failure caught below.
     */
    public static int getInputMethodWindowVisibleHeight(Context context) {
        int inputMethodHeight = 0;

        if (context != null) {
            if (getInputMethodWindowVisibleHeight == null) {
                // The lookup is lazy and is retried on each call for as long as it has failed.
                initMethod(context);
            }

            // Invoke non-public method
            try {
                // If the lookup failed the Method is still null, so this call throws a
                // NullPointerException, which is caught below and yields 0.
                inputMethodHeight =
                        (Integer) getInputMethodWindowVisibleHeight
                                .invoke(context.getSystemService(Context.INPUT_METHOD_SERVICE));
            } catch (InvocationTargetException e1) {
                Log.e(TAG, e1.getMessage());
                inputMethodHeight = 0;
            } catch (IllegalAccessException e1) {
                Log.e(TAG, e1.getMessage());
                inputMethodHeight = 0;
            } catch (NullPointerException e1) {
                Log.e(TAG, e1.getMessage());
                inputMethodHeight = 0;
            }
        }

        return inputMethodHeight;
    }

    /**
     * Vertical offset for a toast. With a visible keyboard outside desktop mode, it sits 64 dp
     * above the keyboard; for example, an 800 px keyboard at density 3 gives 800 + 192 = 992. In
     * every other case it is a fixed 150.
     */
    public static int getToastYOffset(Context context) {
        float mDensity = context.getResources().getDisplayMetrics().density;
        int keyboardHeight = SpenEngineUtil.getInputMethodWindowVisibleHeight(context);
        int yOffset;

        if (keyboardHeight > 0 && !SpenCommonUtil.isDesktopMode(context)) {
            yOffset = keyboardHeight + (int) (TOAST_MARGIN_BOTTOM * mDensity);
        } else {
            yOffset = 150;
        }

        return yOffset;
    }

    /**
     * getMethod finds only public methods, and it searches the runtime class of the input method
     * service object. On failure the cached field stays null.
     */
    private static void initMethod(Context context) {
        Log.d(TAG, "initMethod");
        try {
            getInputMethodWindowVisibleHeight =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE)
                            .getClass()
                            .getMethod("getInputMethodWindowVisibleHeight");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Gets the new position of the cursor after a selection span changed.
     *
     * @param text         The text of visual position of the cursor
     * @param what         The type instance whose position to be get.
     * @param ostart       The old start of the span
     * @param oend         The old end of the span
     * @param nstart       The new start of the span
     * @param nend         The new end of the span
     * @return the new cursor position, or -1 if the selection is not collapsed.
     */
    public static int getNewCursorPosition(Spannable text, Object what, int ostart, int oend, int nstart,
                                           int nend) {
        // Stays -1 when the span is not a selection bound, when the change is intermediate, or
        // when the selection is not collapsed.
        int newCursorPosition = -1;

        boolean selectionChanged = false;
        int newStartPos = -1;
        int newEndPos = -1;
        Log.i(TAG, "onSpanChanged() oldStart : " + ostart + ", oldEnd : " + oend
                + ", newStart : " + nstart + ", newEnd : " + nend);

        // Identity checks against the Selection marker objects. A change to the end marker
        // supplies the new end, and a change to the start marker supplies the new start.
        if (what == Selection.SELECTION_END) {
            Log.d(TAG, "onSpanChanged() Selection.SELECTION_END");
            selectionChanged = true;
            newEndPos = nstart;
        }

        if (what == Selection.SELECTION_START) {
            Log.d(TAG, "onSpanChanged() Selection.SELECTION_START");
            selectionChanged = true;
            newStartPos = nstart;
        }

        // Changes flagged SPAN_INTERMEDIATE are skipped until the final one arrives. The bound
        // that did not change is read back from the text's current selection.
        if (selectionChanged && (text.getSpanFlags(what) & Spannable.SPAN_INTERMEDIATE) == 0) {
            if (newStartPos < 0) {
                newStartPos = Selection.getSelectionStart(text);
            }
            if (newEndPos < 0) {
                newEndPos = Selection.getSelectionEnd(text);
            }

            Log.d(TAG, "getNewCursorPosition() newSelStart : " + newStartPos
                    + ", newSelEnd : " + newEndPos);
            // Only a collapsed selection yields a cursor. For example, an end moved to 5 with the
            // selection start at 5 returns 5, while a start of 2 returns -1.
            if (newStartPos == newEndPos) {
                newCursorPosition = newStartPos;
            }
        }

        return newCursorPosition;
    }

    /**
     * Gets the composer debug level from the system properties.
     *
     * @return the debug level in current state.
     */
    public static int getDebugLevel() {
        int debugLevel = 0;
        try {
            // android.os.SystemProperties is reached by reflection. getInt is static, so the
            // receiver passed to invoke is ignored, and the default of 0 is returned when the key
            // is unset.
            final Class<?> props = Class.forName("android.os.SystemProperties");
            final Method get = props.getMethod("getInt", String.class, int.class);
            debugLevel = (int) get.invoke(props, "persist.sys.composer.debug", 0);
        } catch (final Exception exception) {
            // fall through
            exception.printStackTrace();
        }
        return debugLevel;
    }

    /**
     * Converts a relative coordinate by the scale factor and the center of coordinates.
     *
     * @param absoluteRectF an absolute coordinate
     * @param relativeRectF a relative coordinate
     * @param center        the center point
     * @param scaleFactor   the scale factor
     *
     */
    public static void absoluteCoordinate(RectF absoluteRectF, RectF relativeRectF,
                                          float center, float middle, float scaleFactor) {

        // Inverse of relativeCoordinate. The x values use center and the y values use middle. For
        // example, a relative left of 20 with scaleFactor 2 and center 100 becomes 110.
        absoluteRectF.left = relativeRectF.left / scaleFactor + center;
        absoluteRectF.right =  relativeRectF.right / scaleFactor + center;
        absoluteRectF.top = relativeRectF.top / scaleFactor + middle;
        absoluteRectF.bottom = relativeRectF.bottom / scaleFactor + middle;
    }

    /**
     * Converts a relative coordinate by the scale factor and the center of coordinates.
     *
     * @param absoluteRect an absolute coordinate
     * @param relativeLeft a relative left coordinate
     * @param relativeRight a relative right coordinate
     * @param relativeTop a relative top coordinate
     * @param relativeBottom a relative bottom coordinate
     * @param center        the center point
     * @param scaleFactor   the scale factor
     *
     */
    public static void absoluteCoordinate(Rect absoluteRect, float relativeLeft, float relativeTop,
                                          float relativeRight, float relativeBottom, float center, float middle, float scaleFactor) {
        // The int cast truncates toward zero, so 10.7 becomes 10 and -0.5 becomes 0. Results can
        // be off by one pixel compared with the RectF version.
        absoluteRect.left = (int) (relativeLeft / scaleFactor + center);
        absoluteRect.right = (int) (relativeRight / scaleFactor + center);
        absoluteRect.top = (int) (relativeTop / scaleFactor + middle);
        absoluteRect.bottom = (int) (relativeBottom / scaleFactor + middle);
    }

    /**
     * Converts an absolute coordinate by the scale factor and the center of coordinates.
     *
     * @param relativeRectF a relative coordinate
     * @param absoluteRectF an absolute coordinate
     * @param center        the center point
     * @param scaleFactor   the scale factor
     *
     */
    public static void relativeCoordinate(RectF relativeRectF, RectF absoluteRectF,
                                          float center, float middle, float scaleFactor) {

        // Moves the point so center and middle are the origin, then multiplies by scaleFactor. For
        // example, an absolute left of 110 with center 100 and scaleFactor 2 becomes 20, which
        // undoes the absoluteCoordinate example.
        relativeRectF.left = scaleFactor * (absoluteRectF.left - center);
        relativeRectF.right = scaleFactor * (absoluteRectF.right - center);
        relativeRectF.top = scaleFactor * (absoluteRectF.top - middle);
        relativeRectF.bottom = scaleFactor * (absoluteRectF.bottom - middle);
    }

    /**
     * Extend a Rect from a RectF.
     *
     * @param rect  The Rect that will be changed
     * @param rectf The RectF used to change the Rect
     *
     */
    public static void ExtendRectFromRectF(Rect rect, RectF rectf) {
        // Rounds outward, flooring left and top and ceiling right and bottom, so the int rect
        // always covers the float rect. For example, left 1.2 becomes 1 and right 3.1 becomes 4.
        rect.left = (int) Math.floor(rectf.left);
        rect.top = (int) Math.floor(rectf.top);
        rect.right = (int) Math.ceil(rectf.right);
        rect.bottom = (int) Math.ceil(rectf.bottom);
    }

    /**
     * Updates the rectangle which adds another rectangle.
     *
     * @param r1 The rectangle which refers to the rectangle with the extended two rectangles.
     * @param r2 The rectangle which refers to the rectangle to combine
     *
     */
    public static void joinRect(RectF r1, RectF r2) {
        if (r1 == null || r2 == null) {
            return;
        }

        // An empty r2, meaning zero or negative width or height, leaves r1 unchanged.
        if (r2.left >= r2.right || r2.top >= r2.bottom) {
            return;
        }

        // An empty r1 is replaced with r2. Otherwise each edge grows outward only, so joining
        // (0,0,10,10) with (5,5,20,8) gives (0,0,20,10).
        if (r1.left >= r1.right || r1.top >= r1.bottom) {
            r1.left = r2.left;
            r1.right = r2.right;
            r1.top = r2.top;
            r1.bottom = r2.bottom;
        } else {
            if (r2.left < r1.left) {
                r1.left = r2.left;
            }
            if (r2.top < r1.top) {
                r1.top = r2.top;
            }
            if (r2.right > r1.right) {
                r1.right = r2.right;
            }
            if (r2.bottom > r1.bottom) {
                r1.bottom = r2.bottom;
            }
        }
    }

    private static native boolean Native_isRTL(String str, boolean request);

    /**
     * Passes both arguments straight to the native implementation.
     */
    public static boolean isRTL(String str, boolean request) {
        return Native_isRTL(str, request);
    }

    /**
     * Returns the pointer icon type of the S Pen text cursor, read from
     * PointerIcon.HOVERING_SPENICON_CURSOR, or 20002 if it cannot be read.
     */
    public static int getTextIconType() {
        // A cached value is returned once a read has succeeded.
        if (HOVERING_SPENICON_CURSOR != -1) {
            return HOVERING_SPENICON_CURSOR;
        }

        try {
            Class<?> props = Class.forName("android.view.PointerIcon");
            Field get = props.getField("HOVERING_SPENICON_CURSOR");
            // The field is static, so the object argument to getInt is ignored.
            HOVERING_SPENICON_CURSOR = get.getInt(props);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // The fallback is returned without being cached, so the next call tries reflection
            // again.
            return 20002;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return 20002;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return 20002;
        }

        return HOVERING_SPENICON_CURSOR;
    }

    /**
     * Recolors every stroke in the selection and resizes it to the UI level that the current pen
     * size occupies. Nothing changes when mUiLevelList is null, not even colors. Entries that are
     * null or not strokes are skipped.
     */
    public static void changeStyle(Context context, ArrayList<SpenObjectBase> selectionList,
            HashMap<String, int[]> mUiLevelList, String curPenName, int curPenSize, int curPenColor) {
        if (mUiLevelList != null) {
            int curUiLevel = -1;
            int[] uiLevelList = mUiLevelList.get(curPenName);
            if (uiLevelList != null) {
                // The current pen's list must have at least five entries. If curPenSize appears
                // more than once, the last matching index wins.
                for (int i = 0; i < 5; i++) {
                    if (uiLevelList[i] == curPenSize) {
                        curUiLevel = i;
                    }
                }
            }

            // The FountainPen size at the matched level is the size used for strokes whose pen has
            // no level list. It stays 10 when FountainPen has no list, and it is unused when no
            // level matched.
            int[] fountainPenUiLevelList = mUiLevelList.get("com.samsung.android.sdk.pen.pen.preload.FountainPen");
            float defaultSize = 10;
            if (fountainPenUiLevelList != null && curUiLevel >= 0) {
                // These conversions call SpenPenSizeUtil's converter, not convertSizeLevelToSize
                // in this class.
                float fountainPenSize = SpenPenSizeUtil.convertSizeLevelToSize(context,
                        "com.samsung.android.sdk.pen.pen.preload.FountainPen", fountainPenUiLevelList[curUiLevel]);
                defaultSize = fountainPenSize;
            }

            for (SpenObjectBase objectBase : selectionList) {
                if (objectBase != null) {
                    int objectType = objectBase.getType();
                    switch (objectType) {
                        case SpenObjectBase.TYPE_STROKE:
                            SpenObjectStroke strokeBase = (SpenObjectStroke) objectBase;
                            int color = strokeBase.getColor();
                            // Keeps the stroke's alpha and takes only the RGB bits from the
                            // current color. For example, stroke 0x80112233 with pen color
                            // 0xFFAABBCC becomes 0x80AABBCC.
                            int alpha = 0xff000000 & color;
                            color = alpha | (curPenColor & 0x00ffffff);
                            strokeBase.setColor(color);
                            String penName = strokeBase.getPenName();
                            uiLevelList = mUiLevelList.get(penName);
                            // Without a matching level the stroke keeps its size. With one, the
                            // stroke's own pen list gives its level size, and a pen without a list
                            // gets defaultSize.
                            if (curUiLevel < 0) {
                                // Without a matching level the stroke keeps its size.
                            } else if (uiLevelList != null) {
                                float size = SpenPenSizeUtil.convertSizeLevelToSize(context, penName,
                                        uiLevelList[curUiLevel]);
                                strokeBase.setPenSize(size);
                            } else {
                                strokeBase.setPenSize(defaultSize);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
