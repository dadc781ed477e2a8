/*
 * Window-mode checks for an activity. One reports whether it is in multi-window mode on API 24 or
 * later. The other reports whether its window is scaled relative to the system display.
 */
package lanrelia.control.core.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MultiWindowUtils
{
    public static boolean isInMultiWindow(final Activity activity)
    {
        // Earlier API levels and a null activity give false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (activity != null) && activity.isInMultiWindowMode();
    }

    public static boolean isScaledWindow(final boolean mIsFreeformMode, final Activity activity)
    {
        // Freeform mode counts as scaled without measuring anything.
        boolean isScaleWindow = true;
        if (!mIsFreeformMode)
        {
            final DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The window is scaled when the activity display's density differs from the system
            // density; for example, 3.0 against 2.625 gives true. activity must be non-null on
            // this path.
            isScaleWindow = (metrics.density == Resources.getSystem().getDisplayMetrics().density) ? false : true;
            Log.d("MultiWindowUtil", " isScaleWindow [mIsFreeformMode] " + isScaleWindow);
        }
        return isScaleWindow;
    }
}
