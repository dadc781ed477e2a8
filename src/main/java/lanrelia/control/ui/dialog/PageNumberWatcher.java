/*
 * Checks the go-to-page field on each change. It enables goToPageDialog's positive button only for
 * a page number that exists and is not the current page.
 */
package lanrelia.control.ui.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;

final class PageNumberWatcher implements TextWatcher {

    final NoteDialogManager owner;

    PageNumberWatcher(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int page;
        String text = "";
        if (this.owner.gotoPageEditText != null) {
            text = this.owner.gotoPageEditText.getText().toString();
            // matches() needs the whole string to match, so only the text "0" is cleared here. The
            // local text stays "0", so this pass parses 0 and disables the button.
            if (text.matches("^0")) {
                this.owner.gotoPageEditText.setText("");
            }
        }
        // Empty or non-numeric text, or a value past int range such as "99999999999", fails to
        // parse and disables the button.
        try {
            page = Integer.parseInt(text);
        }
        catch (NumberFormatException numberFormatException) {
            this.owner.goToPageDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
            return;
        }
        // only an existing page other than the current one can be chosen
        if (page > 0 && this.owner.note.getPageCount() >= page && this.owner.note.getPageIndex() + 1 != page) {
            this.owner.goToPageDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
            return;
        }
        this.owner.goToPageDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
    }
}
