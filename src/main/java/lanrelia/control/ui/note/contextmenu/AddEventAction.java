/*
 * Turns tapped date-and-time text into a moment and opens the calendar event editor starting then.
 * The text is normalized into up to five numeric tokens. These are reordered into year, month,
 * day, hour and minute using token widths, value ranges and the locale's short date pattern, then
 * set on a Calendar. If a token is not a number, the event starts now. When no app takes the
 * intent, a popup activity is started naming the calendar package.
 */
package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.CalendarContract;

import com.samsung.android.compat.FloatingFeatureCompat;
import com.samsung.android.spdfnote.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lanrelia.a.log.Logger;

final class AddEventAction extends MenuAction {
    AddEventAction(final int labelResId) {
        super(R.string.string_add_event);
    }

    @Override
    public final void execute(final Activity activity, final String hyperText) {
        // Starts as now and stays so when the text is null or parsing throws
        // NumberFormatException.
        Date eventDate = new Date();
        if (null != hyperText) {
            try {
                int i;
                int begFlag = 0;
                int endFlag = 0;

                // For example "12/25/2024 3:30 PM" is lowercased, loses "pm" and the trailing
                // space, then has its slashes and colon turned into spaces.
                String hyperTextStr = hyperText.toLowerCase();
                // Only one flag is ever set, because "pm" is checked first. replace drops every
                // occurrence of the marker.
                if (hyperTextStr.contains("pm")) {
                    hyperTextStr = hyperTextStr.replace("pm", "");
                    begFlag = 1;
                } else if (hyperTextStr.contains("am")) {
                    hyperTextStr = hyperTextStr.replace("am", "");
                    endFlag = 1;
                }

                hyperTextStr = hyperTextStr.trim();

                hyperTextStr = hyperTextStr.replace('/', ' ');
                hyperTextStr = hyperTextStr.replace('.', ' ');
                hyperTextStr = hyperTextStr.replace('-', ' ');

                // Date-only text gains ":00", which becomes an extra 00 token read as the hour. So
                // "12/25/2024" ends up at midnight once the missing minute defaults to 00.
                if (!hyperTextStr.contains(":")) {
                    hyperTextStr += ":00";
                } else if (hyperTextStr.endsWith(":")) {
                    hyperTextStr += "00";
                }
                hyperTextStr = hyperTextStr.replace(':', ' ');
                hyperTextStr = hyperTextStr.replace(',', ' ');
                hyperTextStr = hyperTextStr.trim();
                // Separators replaced by spaces can leave runs of spaces; collapsing them keeps
                // split from yielding empty tokens.
                hyperTextStr = hyperTextStr.replaceAll("\\s+", " ");

                // The example becomes the tokens 12, 25, 2024, 3 and 30. Tokens past the fifth are
                // ignored.
                String[] hyperTextStrArray = hyperTextStr.split(" ");

                // Slots are year, month, day, hour, minute; a slot stays null when the text has
                // fewer tokens.
                String[] strArray = new String[5];
                for (i = 0; i < hyperTextStrArray.length && i < strArray.length; i++) {
                    strArray[i] = hyperTextStrArray[i];
                }

                // A first token shorter than four characters is not taken as a four-digit year, so
                // the date may be reordered. Otherwise the year-month-day order is kept.
                if (hyperTextStrArray[0].length() < 4) {
                    final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, activity.getResources().getConfiguration().locale);
                    Logger.logDebugDev("LanreLia/PackageInfo", "toDate - locale : " + activity.getResources().getConfiguration().locale + ", date format : " + sdf.toPattern());

                    // If neither test holds, the tokens stay in order and the first one is read as
                    // the year.
                    if (sdf.toPattern().endsWith("y") || (hyperTextStrArray[2].length() == 4)) {
                        strArray[0] = hyperTextStrArray[2];

                        // A value above 12 can only be the day. When both are at most 12, a locale
                        // pattern starting with "d" decides: "05/06/2024" then gives day 5 and
                        // month 6, otherwise month 5 and day 6.
                        if (Integer.parseInt(hyperTextStrArray[0]) > 12 && Integer.parseInt(hyperTextStrArray[1]) <= 12) {
                            strArray[1] = hyperTextStrArray[1];
                            strArray[2] = hyperTextStrArray[0];
                        } else if (Integer.parseInt(hyperTextStrArray[0]) <= 12 && Integer.parseInt(hyperTextStrArray[1]) > 12) {
                            strArray[1] = hyperTextStrArray[0];
                            strArray[2] = hyperTextStrArray[1];
                        } else if (sdf.toPattern().startsWith("d")) {
                            strArray[1] = hyperTextStrArray[1];
                            strArray[2] = hyperTextStrArray[0];
                        } else {
                            strArray[1] = hyperTextStrArray[0];
                            strArray[2] = hyperTextStrArray[1];
                        }
                    }
                }

                //Add 0 if there is only one digit, month, day, hour and minute
                for (i = 1; i < 5; i++) {
                    if (strArray[i] != null) {
                        if (strArray[i].length() == 1) {
                            strArray[i] = "0" + strArray[i];
                        }
                    }
                }

                //Consider AM/PM
                if (begFlag != 0) {
                    if (null != strArray[3]) {
                        int hourValue = Integer.parseInt(strArray[3]);
                        if (hourValue == 12) {
                            strArray[3] = "" + hourValue;
                        } else {
                            strArray[3] = "" + (Integer.parseInt(strArray[3]) + 12);
                        }
                    }
                } else if (endFlag != 0) {
                    if (strArray[3] != null) {
                        int hourValue = Integer.parseInt(strArray[3]);
                        if (hourValue == 12) {
                            strArray[3] = "00";
                        }
                    }
                }

                //Add 00 if hour or minute is null
                if (strArray[3] == null) {
                    strArray[3] = "00";
                }
                if (strArray[4] == null) {
                    strArray[4] = "00";
                }

                // dateStr is only logged; the Calendar is set from strArray directly. For the
                // example it reads 2024/12/25 15:30.
                String dateStr = strArray[0] + "/" + strArray[1] + "/" + strArray[2] + " " + strArray[3] + ":" + strArray[4];

                Logger.logDebugDev("LanreLia/PackageInfo", "toDate - dateStr : " + dateStr.trim());
                Calendar c = Calendar.getInstance();

                // Two-digit years below 36 map to 20xx and the rest to 19xx, so 35 gives 2035 and 36
                // gives 1936. Calendar months are zero-based, hence the minus one. Seconds and
                // milliseconds keep the values of now. A non-numeric token makes parseInt throw, and
                // the current time is used instead.
                if (strArray[0].length() < 3) {
                    if (Integer.parseInt(strArray[0]) < 36) {
                        c.set(Integer.parseInt(strArray[0]) + 2000, Integer.parseInt(strArray[1]) - 1, Integer.parseInt(strArray[2]), Integer.parseInt(strArray[3]), Integer.parseInt(strArray[4]));
                    } else {
                        c.set(Integer.parseInt(strArray[0]) + 1900, Integer.parseInt(strArray[1]) - 1, Integer.parseInt(strArray[2]), Integer.parseInt(strArray[3]), Integer.parseInt(strArray[4]));
                    }
                } else {
                    c.set(Integer.parseInt(strArray[0]), Integer.parseInt(strArray[1]) - 1, Integer.parseInt(strArray[2]), Integer.parseInt(strArray[3]), Integer.parseInt(strArray[4]));
                }

                eventDate = c.getTime();
            } catch (NumberFormatException e) {
                Logger.logDebugDev("LanreLia/PackageInfo", "toDate - unparsed : " + e.getMessage());
            }
        }

        // The editor opens with this begin time as a timed, not all-day, event. Request code 53 is
        // the same one the other hypertext actions use.
        final long beginTime = eventDate.getTime();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        try {
            activity.startActivityForResult(intent, 53);
        } catch (ActivityNotFoundException e) {
            // The package named is read from a floating feature, with the stock calendar package
            // as the default.
            HyperTextContextMenu.startDisableAppPopup(activity, FloatingFeatureCompat.getFeatureString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME", "com.android.calendar"));
        }
    }
}
