/*
 * Toggles select-all in the library list. It logs the new state, flips the activity's checkbox and
 * passes that state to setAllChecked. It then rebuilds selectedFiles, syncs the checkboxes of the
 * rows on screen, and updates the selection count and the options menu.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class SelectAllClickListener implements View.OnClickListener {
    final PdfLauncherActivity activity;

    SelectAllClickListener(final PdfLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        String switch_case = "OFF";
        long Value = 0;
        // The log records the state after the toggle: a checked box logs "OFF" with value 0, and
        // an unchecked one logs "ON" with value 1.
        if (this.activity.selectAllCheckbox.isChecked()) {
            switch_case = "OFF";
            Value = 0L;
        } else {
            switch_case = "ON";
            Value = 1L;
        }
        SaLogger.setEventLogWithDetail(this.activity.getString(R.string.screen_List_Select),
                this.activity.getString(R.string.event_List_Select_SelectAll), switch_case, Value);
        // The checkbox is flipped by hand, and its new state is read back from it right after.
        this.activity.selectAllCheckbox.setChecked(!this.activity.selectAllCheckbox.isChecked());
        LibraryFragment libraryFragment = this.activity.libraryFragment;
        boolean checked = this.activity.selectAllCheckbox.isChecked();

        libraryFragment.setAllChecked(checked);

        if (checked) {
            libraryFragment.selectedFiles.clear();
            // Files for which LibraryFragment.isInExternalStorage returns true are not added, so
            // selectedFiles can hold fewer entries than files.
            for (int i = 0; i < libraryFragment.files.size(); i++) {
                try {
                    if (!LibraryFragment.isInExternalStorage(libraryFragment.files.get(i))) {
                        libraryFragment.selectedFiles.add(libraryFragment.files.get(i));
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        } else {
            libraryFragment.selectedFiles.clear();
        }
        // Sync the checkboxes of the rows currently on screen
        int count = libraryFragment.listView.getChildCount();
        // Child index i is also used as the index into files, and an index past the end of files
        // is caught and skipped.
        for (int position = 0; position < count; position++) {
            try {
                ((CheckBox) libraryFragment.listView.getChildAt(position).findViewById(R.id.filemanager_main_listview_item_checkbox)).
                        setChecked(libraryFragment.files.get(position).selected);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // The count comes from getSelectedItemCount, and invalidateOptionsMenu makes the menu
        // rebuild for the new selection.
        this.activity.setSelectionCount(this.activity.getSelectedItemCount());
        this.activity.invalidateOptionsMenu();
    }
}
