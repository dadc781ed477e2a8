/*
 * Offers to restore an auto-saved version of a file. The constructor formats the saved time into a
 * localized date and time and builds the title and message. show() then builds the AlertDialog
 * with Restore and Discard buttons, and a button click or a cancel is reported to callback.
 * callback is a public field that must be set before any button is pressed, because onClick and
 * the cancel listener call it without a null check. isShowing returns false and dismiss does
 * nothing until show() has built dialog.
 */
package lanrelia.control.ui.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;

import com.samsung.android.spdfnote.R;

import java.util.Date;

public final class AutoSaveRestoreDialog implements DialogInterface.OnClickListener
{
    /**
     * Static, so it is shared by all instances, and each constructor call replaces it.
     */
    private static long savedTime = 0;

    public AlertDialog dialog;

    private final CharSequence title;

    private final CharSequence message;

    public AutoSaveRestoreCallback callback;

    private Context context = null;

    public AutoSaveRestoreDialog(Context context, long savedTime)
    {
        this.context = context;
        AutoSaveRestoreDialog.savedTime = savedTime;

        Date central = new Date(AutoSaveRestoreDialog.savedTime / 1000L);
        String date = DateFormat.getDateFormat(this.context).format(central);
        String time = DateFormat.getTimeFormat(this.context).format(central);

        this.title = this.context.getResources().getString(R.string.string_restore_auto_saved_file);
        // The last-modified resource string must hold one format placeholder, which receives the
        // date and the time joined by a single space.
        this.message = String.format(this.context.getString(R.string.string_an_auto_saved_version_of_this_file_is_available) + "\n" + this.context.getString(R.string.string_last_modified), new Object[]{date + " " + time});
    }

    public final void show()
    {
        // Builds the dialog and stores it in dialog, which isShowing, dismiss and the cancel
        // listener then use.
        this.dialog = new AlertDialog.Builder(this.context).
                setTitle(this.title).
                setMessage(this.message).
                setPositiveButton(this.context.getResources().getString(R.string.string_restore), this).
                setNegativeButton(this.context.getResources().getString(R.string.string_discard_for_close_query_only), this).
                setOnCancelListener(new AutoSaveCancelListener(this)).
                create();
    }

    public final boolean isShowing()
    {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    public final void dismiss()
    {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Any value other than the negative and positive buttons is ignored, and no callback is
        // made.
        switch (which)
        {
            // Negative is discard and positive is restore.
            case DialogInterface.BUTTON_NEGATIVE:
                this.callback.onRestore(this.context, false);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                this.callback.onRestore(this.context, true);
                break;
        }
    }
}
