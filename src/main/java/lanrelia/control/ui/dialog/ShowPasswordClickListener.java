/*
 * Click listener on the show-password checkbox that only records analytics; the masking itself
 * changes in PasswordDialog.onCheckedChanged.
 */
package lanrelia.control.ui.dialog;

import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class ShowPasswordClickListener implements View.OnClickListener {
    final PasswordDialog dialog;

    ShowPasswordClickListener(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // CompoundButton toggles its state before calling the click listener, so isChecked already
        // gives the new state: 0 is logged when the password becomes visible and 1 when it is
        // masked again.
        if (this.dialog.showPasswordCheck.isChecked()) {
            SaLogger.setEventLogWithValue(this.dialog.context.getResources().getString(R.string.screen_Annotation_Dialog_EnterPassword),
                    this.dialog.context.getResources().getString(R.string.event_Annotation_Dialogs_EnterPassword_ShowPassword), 0L);
        } else {
            SaLogger.setEventLogWithValue(this.dialog.context.getResources().getString(R.string.screen_Annotation_Dialog_EnterPassword),
                    this.dialog.context.getResources().getString(R.string.event_Annotation_Dialogs_EnterPassword_ShowPassword), 1L);
        }

    }
}
