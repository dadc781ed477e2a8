/*
 * Handles the copy-to-device confirmation. It logs an analytics event through SaLogger, with
 * screen and event names read from string resources, then dismisses copyToDeviceDialog. Only after
 * the dismissal does it call the callback's copyToDevice().
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class CopyToDeviceListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    CopyToDeviceListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SaLogger.setEventLog(this.owner.context.getResources().getString(R.string.screen_Annotation_Dialog_CopytoDevice), this.owner.context.getResources().getString(R.string.event_Annotation_Dialogs_CopytoDevice_Copy));
        this.owner.copyToDeviceDialog.dismiss();
        this.owner.callback.copyToDevice();
    }
}
