/*
 * On show, selects the whole starting name again, focuses the field and colors both buttons with
 * the primary color.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

final class RenameShowListener implements DialogInterface.OnShowListener {
    final RenameDialog dialog;

    RenameShowListener(RenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.dialog.nameEditText.setSelection(0, this.dialog.originalName.length());
        this.dialog.nameEditText.requestFocus();
        int color = Common.getColorCompat(R.color.color_colorPrimary);
        // getButton returns null before the dialog is created, which is why the coloring waits for
        // onShow.
        this.dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        this.dialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}
