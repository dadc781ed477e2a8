/*
 * Takes the place of the go-to-page dialog's positive button action. It logs the move event,
 * dismisses goToPageDialog, parses the typed number and hands it to callback.goToPage.
 * GoToPageShowListener installs it, and it reaches the manager through host.owner.
 */
package lanrelia.control.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class GoToPageClickListener implements View.OnClickListener {

    final GoToPageShowListener host;

    GoToPageClickListener(GoToPageShowListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        SaLogger.setEventLog(this.host.owner.context.getResources().getString(R.string.screen_Annotation_Dialog_GoToPage), this.host.owner.context.getResources().getString(R.string.event_Annotation_Dialogs_GoToPage_Move));
        // The dialog closes before parsing, so even text that won't parse closes it.
        this.host.owner.goToPageDialog.dismiss();
        int page = 0;
        String text = this.host.owner.gotoPageEditText.getText().toString();
        try {
            page = Integer.parseInt(text);
        }
        catch (NumberFormatException numberFormatException) {
            // When parsing fails, the button is disabled and goToPage is not called.
            this.host.owner.goToPageDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
            return;
        }
        // The number goes on one-based, as typed: "3" calls goToPage(3).
        this.host.owner.callback.goToPage(page);
    }
}
