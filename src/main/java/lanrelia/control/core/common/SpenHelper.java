/*
 * Static helpers around the pen SDK: they initialize it and keep its version name, create note
 * documents, close or discard them, remove a file's cache, and measure the default display.
 * getVersionName returns null until initialize has succeeded. closeNoteDoc reads the shared
 * closeWithoutSync flag, so setCloseWithoutSync must be called before the close it should affect.
 * The screen-size methods read getSize from the display and, on devices whose default orientation
 * is not landscape, raise the height to the real display size so that area outside getSize is
 * included.
 */
package lanrelia.control.core.common;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenNoteFile;

import java.io.IOException;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;

public final class SpenHelper {
    private static final Point screenSize = new Point();
    private static String versionName;
    /**
     * Shared by all callers and kept until changed; when true, a non-discarding close calls
     * close(false, false) instead of close().
     */
    private static boolean closeWithoutSync = false;

    /**
     * Returns false and prints the stack trace if either SDK call throws; versionName then keeps
     * its earlier value.
     */
    public static boolean initialize(Context context) {
        boolean result = true;
        try {
            int startTime = Logger.startTimer(-1);

            Spen spenPackage = new Spen();
            spenPackage.initialize(context, 100, 1);
            SpenHelper.versionName = spenPackage.getVersionName();

            Logger.logElapsedTime(startTime, LOG_TAG, "SpenSDK was initialized");
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static String getVersionName() {
        return versionName;
    }

    private static final String LOG_TAG = "SpenHelper";

    public static SpenNoteDoc createNoteDoc(Context context, String fileName, String folderPath, int noteWidthPx, boolean isPortrait, boolean incompleteFlag) {
        SpenNoteDoc result;
        // Passes 0 to the SDK when isPortrait is true and 1 otherwise; returns null on any
        // exception, so callers must check for null.
        int orientation = isPortrait ? 0 : 1;
        try {
            result = new SpenNoteDoc(context, fileName, noteWidthPx, orientation, incompleteFlag);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null instead of throwing if the SDK cannot build a document of the given width and
     * height.
     */
    public static SpenNoteDoc createBlankNoteDoc(Context context, int width, int height) {
        SpenNoteDoc result;
        try {
            result = new SpenNoteDoc(context, width, height);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static void setCloseWithoutSync(boolean flag) {
        closeWithoutSync = flag;
    }

    /**
     * A null noteDoc does nothing; discard wins over closeWithoutSync, and an IOException is
     * printed, not passed on.
     */
    public static void closeNoteDoc(SpenNoteDoc noteDoc, boolean discard) {
        Logger.logInfoDev(LOG_TAG, "closeNoteDocInstance discard[%s]", discard);
        if (noteDoc != null) {
            try {
                if (discard) {
                    noteDoc.discard();
                } else {
                    if (closeWithoutSync) {
                        noteDoc.close(false, false);
                    } else {
                        noteDoc.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes into the caller's Point instead of returning a new one.
     */
    public static void getScreenRect(Context context, Point size, boolean isRealSize) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);

        int orientation = display.getRotation();
        // Only at rotation 0 or 180 on such devices, so the real-size y is the height. Example:
        // getSize y 1900 and real y 2000 give a height of 2000.
        if (!Common.isLandscapeDefault(context)
                && ((orientation == 0) || (orientation == Surface.ROTATION_180))) {

            Point hiddenSize = new Point();
            display.getRealSize(hiddenSize);
            size.y = Math.max(size.y, hiddenSize.y);
        }
        Logger.logInfo(LOG_TAG, "getScreenRect width[%d] height[%d] isRealSize[%s]", size.x, size.y, true);
    }

    /**
     * Returns the width and height for the requested orientation whatever the current rotation,
     * swapping the getSize values when the rotation differs.
     */
    public static Point getFixedScreenSize(Context context, boolean isPortrait) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point rect = new Point();
        Point hiddenSize = new Point();

        display.getRealSize(hiddenSize);
        display.getSize(rect);

        Logger.logInfo(LOG_TAG, "getFixedScreenSize rect(%d,%d) realRect(%d, %d)", rect.x, rect.y, hiddenSize.x, hiddenSize.y);

        int width, height;

        int orientation = display.getRotation();
        boolean isLandscapeDefault = Common.isLandscapeDefault(context);

        // Landscape-default devices only swap axes; they get no real-size height correction.
        if (isLandscapeDefault) {
            if ((orientation == Surface.ROTATION_0) || (orientation == Surface.ROTATION_180)) {
                width = isPortrait ? rect.y : rect.x;
                height = isPortrait ? rect.x : rect.y;
            } else {
                width = isPortrait ? rect.x : rect.y;
                height = isPortrait ? rect.y : rect.x;
            }
        } else {
            if ((orientation == Surface.ROTATION_0) || (orientation == Surface.ROTATION_180)) {
                width = isPortrait ? rect.x : rect.y;
                height = isPortrait ? rect.y : rect.x;
                // Takes the real-size value on the same axis that height came from.
                int hiddenHeight = isPortrait ? hiddenSize.y : hiddenSize.x;
                if (hiddenHeight > height) {
                    height = hiddenHeight;
                }
            } else {
                // Example: rotation 90, getSize (2000,1000), real size (2100,1000), isPortrait
                // true gives width 1000 and height 2000, which is raised to hiddenSize.x 2100.
                width = isPortrait ? rect.y : rect.x;
                height = isPortrait ? rect.x : rect.y;
                int hiddenHeight = isPortrait ? hiddenSize.x : hiddenSize.y;
                if (hiddenHeight > height) {
                    height = hiddenHeight;
                }
            }
        }

        Logger.logInfo(LOG_TAG, "getFixedScreenSize isPortrait[%s] / noteDocWidth[%d] / noteDocHeight[%d] / width[%d] / height[%d]", isPortrait, width, height, rect.x, rect.y);

        return new Point(width, height);
    }

    /**
     * Failures are printed, not thrown; only context and fileName are used.
     */
    public static void removeCache(SpenNoteDoc noteDoc, Context mContext, String fileName) {
        Logger.logInfoDev(LOG_TAG, "removeCache - " + fileName);
        try {
            SpenNoteFile.removeCache(mContext, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a key such as "Extra3" for i = 3.
     */
    public static String extraKey(int i) {
        return "Extra" + i;
    }
}
