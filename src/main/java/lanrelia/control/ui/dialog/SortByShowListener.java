/*
 * Colors both buttons of SortByDialog's AlertDialog with the primary color when the dialog
 * appears.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

final class SortByShowListener implements DialogInterface.OnShowListener {
    final SortByDialog dialog;

    SortByShowListener(SortByDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Relies on SortByDialog.dialog, which is assigned in onCreateDialog before this listener
        // is attached. getButton returns null before the dialog is created, so the coloring waits
        // for onShow.
        this.dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Common.getColorCompat(R.color.color_colorPrimary));
        this.dialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Common.getColorCompat(R.color.color_colorPrimary));
    }
}
