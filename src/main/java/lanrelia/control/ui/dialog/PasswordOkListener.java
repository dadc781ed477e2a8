/*
 * Click handler that PasswordShowListener installs on the OK button; it logs the OK event with
 * SaLogger and then calls submitPassword, taking over from the AlertDialog's default handling so a
 * failed check leaves the dialog open.
 */
package lanrelia.control.ui.dialog;

import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class PasswordOkListener implements View.OnClickListener {
    final PasswordShowListener showListener;

    PasswordOkListener(PasswordShowListener showListener) {
        super();
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        SaLogger.setEventLog(this.showListener.dialog.context.getResources().getString(R.string.screen_Annotation_Dialog_EnterPassword),
                this.showListener.dialog.context.getResources().getString(R.string.event_Annotation_Dialogs_EnterPassword_OK));
        this.showListener.dialog.submitPassword();
    }
}
