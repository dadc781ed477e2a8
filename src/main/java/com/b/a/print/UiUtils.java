package com.b.a.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.pelveno.core.ActivityFinishListener;
import com.pelveno.core.DialogCancelListener;
import com.pelveno.core.ResourceIds;

/**
 * A utility helper class for UI tasks.
 */
public final class UiUtils {
  /**
   * A generic pop up message.
   *
   * @param c the context.
   * @param resId the resource id of the message to display
   * @param finishActivity true if a cancel listener should be set on the dialog
   */
  public static void showMessage(final Context c, int resId, boolean finishActivity) {
    // resId must name an existing string, otherwise getString throws Resources.NotFoundException.
    String message = c.getResources().getString(resId);

    AlertDialog.Builder builder = new AlertDialog.Builder(c);
    builder.setTitle(ResourceIds.getString("pdflib_app_name"));
    builder.setMessage(message);
    DialogInterface.OnClickListener dclNo = new DialogCancelListener();
    builder.setPositiveButton(ResourceIds.getString("pdflib_misc_ok"), dclNo);

    // The cancel listener is separate from the OK button's click listener, so only a cancel
    // reaches it.
    if (finishActivity) {
      DialogInterface.OnCancelListener cancelListener = new ActivityFinishListener(c);
      builder.setOnCancelListener(cancelListener);
    }

    builder.show();
  }

  /**
   * Converts a density-independent pixel measure to pixels based on the display metrics.
   *
   * @param context the activity context.
   * @param dips the number to be converted.
   *
   * @return the number of pixels
   */
  public static int dipToPx(Context context, int dips) {
    // The context must be an Activity, otherwise the cast throws ClassCastException.
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Uses the density-independent pixel unit, so the user's font scale does not apply. E.g. 10 at
    // density 2 gives 20.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, dm));
  }

  /**
   * Returns the application cache directory path.
   *
   * @param context the context.
   *
   * @return the cache dir path
   *
   * @throws NullPointerException if context is null
   */
  public static String getCacheDirPath(Context context) {
    if (context == null) {
      throw new NullPointerException("context should not be null");
    }
    return context.getCacheDir().getAbsolutePath();
  }
}
