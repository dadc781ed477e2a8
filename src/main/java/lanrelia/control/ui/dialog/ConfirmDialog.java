/*
 * Routes the positive and negative buttons of an AlertDialog built elsewhere to a ConfirmCallback.
 * Callers assign dialog and callback after construction, because the class neither builds nor
 * shows the dialog, and ConfirmShowListener reads the same dialog field to color its buttons.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import lanrelia.control.core.common.DeleteDialogStyle;

public final class ConfirmDialog implements DialogInterface.OnClickListener {
    public final Context context;
    public final String tag;
    private final DeleteDialogStyle style;
    /**
     * Assigned by the caller and null until then, so dismissDialog does nothing before it is set.
     */
    public AlertDialog dialog;
    /**
     * Must be set before any button is clicked, because onClick calls it without a null check.
     */
    public ConfirmCallback callback;

    public ConfirmDialog(Context context, DeleteDialogStyle style, String tag) {
        this.context = context;
        this.style = style;
        this.tag = tag;
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative confirms false, positive true; other buttons are ignored.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                this.callback.onConfirm(false);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                this.callback.onConfirm(true);
                break;
            default:
                break;
        }
    }
}
