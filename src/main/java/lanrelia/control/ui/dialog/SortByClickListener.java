/*
 * Handles taps on SortByDialog's four checkable rows. It keeps each pair mutually exclusive, logs
 * the choice with a detail and a label, and records the new value in the dialog's sortType or
 * orderType. Nothing is saved until the done button is pressed.
 */
package lanrelia.control.ui.dialog;

import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class SortByClickListener implements View.OnClickListener {
    final SortByDialog dialog;

    SortByClickListener(SortByDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        String detail;
        long label;
        // The logged labels differ from the stored values. Time and name log 1 and 2 but store 0
        // and 1, and ascending and descending likewise log 1 and 2 and store 0 and 1.
        if (id == R.id.sortby_time_radio_button || id == R.id.sortby_name_radio_button) {
            // Both rows are set from the same comparison, so exactly one row of the pair ends up
            // checked.
            this.dialog.timeRadioButton.setChecked(id == R.id.sortby_time_radio_button);
            this.dialog.nameRadioButton.setChecked(id == R.id.sortby_name_radio_button);
            if (id == R.id.sortby_name_radio_button) {
                detail = "Name";
                label = 2L;
            } else {
                detail = "Time";
                label = 1L;
            }

            SaLogger.setEventLogWithDetail(this.dialog.getString(R.string.screen_Dialogs_SortBy), this.dialog.getString(R.string.event_Dialogs_SortBy_Sortby), detail, label);
        } else if (id == R.id.sortby_descending_radio_button || id == R.id.sortby_ascending_radio_button) {
            this.dialog.descendingRadioButton.setChecked(id == R.id.sortby_descending_radio_button);
            this.dialog.ascendingRadioButton.setChecked(id == R.id.sortby_ascending_radio_button);
            int orderType;
            if (id == R.id.sortby_descending_radio_button) {
                detail = "Descending";
                orderType = 2;
            } else {
                detail = "Ascending";
                orderType = 1;
            }

            SaLogger.setEventLogWithDetail(this.dialog.getString(R.string.screen_Dialogs_SortBy), this.dialog.getString(R.string.event_Dialogs_SortBy_Sortby_Order), detail, orderType);
        }

        // For example, tapping the name row checks it, unchecks time, logs "Name" with label 2 and
        // sets sortType to 1. An unknown id changes nothing.
        switch (id) {
            case R.id.sortby_time_radio_button:
                this.dialog.sortType = 0;
                break;
            case R.id.sortby_name_radio_button:
                this.dialog.sortType = 1;
                break;
            case R.id.sortby_ascending_radio_button:
                this.dialog.orderType = 0;
                break;
            case R.id.sortby_descending_radio_button:
                this.dialog.orderType = 1;
        }

    }
}
