/*
 * Show listener that restyles the OK button of a FileDetailsDialog once its AlertDialog is on
 * screen.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.a.resources.Common;

final class DetailsShowListener implements DialogInterface.OnShowListener {
    final FileDetailsDialog dialog;

    DetailsShowListener(FileDetailsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // AlertDialog buttons exist only after the dialog is shown, so they are styled here rather
        // than at build time; setTextSize takes the 16 as scaled pixels.
        this.dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Common.getColorCompat(R.color.color_colorPrimary));
        this.dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16);
    }
}
