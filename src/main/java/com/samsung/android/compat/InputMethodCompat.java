/*
 * Answers keyboard visibility questions and minimizes the soft keyboard through InputMethodManager
 * methods reached by reflection. Each query first asks MethodChecker whether the vendor method is
 * known for InputMethodManager, and if so calls it through VendorMembers. If not, it falls back to
 * public framework data: the configuration's keyboard type, or the window's visible frame compared
 * with the display size.
 */
package com.samsung.android.compat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.compat.reflect.MethodChecker;
import com.samsung.android.compat.reflect.VendorMembers;

public final class InputMethodCompat {
    private static final String inputMethodClassName = InputMethodManager.class.getName();

    public static boolean isAccessoryKeyboardShown(Context context) {
        boolean isShown;

        if (MethodChecker.isMethodCached(inputMethodClassName, "isAccessoryKeyboardState", null)) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            // A missing service gives null, which the check below treats as not shown; only a
            // non-zero Integer counts as shown.
            Object state = inputMethodManager == null ? null :
                    VendorMembers.invoke(InputMethodManager.class, inputMethodManager, "isAccessoryKeyboardState", null);
            isShown = state instanceof Integer && (Integer) state != 0;
        } else {
            // Any hardware keyboard type other than none counts as an accessory keyboard.
            isShown = context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
        }

        return isShown;
    }

    public static boolean isInputMethodShown(Activity activity, InputMethodManager inputMethodManager) {
        boolean isShown;

        if (MethodChecker.isMethodCached(inputMethodClassName, "isInputMethodShown", null)) {
            // The check is made under the plain name even when old mode invokes the sem-prefixed
            // one; only Boolean.TRUE counts as shown.
            isShown = Boolean.TRUE.equals(VendorMembers.invoke(InputMethodManager.class, inputMethodManager,
                    VendorModeConfig.isOldDevice() ? "semIsInputMethodShown" : "isInputMethodShown", null));
        } else {
            // Fallback: compare the visible frame with the display size
            Rect rect = new Rect();
            Point point = new Point();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            // For a display 2000 px tall with a visible frame from top 50 to bottom 1200, 2000 -
            // 50 - 1200 = 750, which is above 100, so shown. With the frame reaching bottom 2000
            // the result is -50, so hidden.
            isShown = point.y - rect.top - rect.bottom > 100;
        }

        return isShown;
    }

    /**
     * Minimizes the soft keyboard through the vendor's semMinimizeSoftInput; a platform without it
     * leaves the keyboard as it is.
     */
    public static void minimizeSoftInput(InputMethodManager inputMethodManager, IBinder windowToken, int mode) {
        VendorMembers.invoke(InputMethodManager.class, inputMethodManager, "semMinimizeSoftInput",
                new Class[]{IBinder.class, Integer.TYPE}, windowToken, mode);
    }
}
