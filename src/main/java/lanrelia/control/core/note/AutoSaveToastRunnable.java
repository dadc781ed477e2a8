/*
 * Shows a short toast with the current time, to the second, inside a string resource, in 24-hour
 * or 12-hour form to match the device setting.
 */
package lanrelia.control.core.note;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class AutoSaveToastRunnable implements Runnable {
    final NoteAutoSaveService service;

    AutoSaveToastRunnable(NoteAutoSaveService service) {
        this.service = service;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public final void run() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format;
        if (DateFormat.is24HourFormat(this.service.getApplicationContext())) {
            format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        } else {
            // The first whitespace token of the system time format decides where AM/PM goes. "3:05
            // PM" gives "3:05", which has a colon, so the marker follows the time. "PM 3:05" gives
            // "PM", so the marker leads.
            String timeFormat = DateFormat.getTimeFormat(this.service.getApplicationContext()).format(date).split("\\s+")[0];
            if (timeFormat.contains(":")) {
                format = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            } else {
                format = new SimpleDateFormat("a hh:mm:ss", Locale.getDefault());
            }
        }
        Toast.makeText(service.getApplicationContext(), this.service.getApplicationContext().getString(R.string.string_auto_saved, format.format(date)), Toast.LENGTH_SHORT).show();
    }
}
