package lanrelia.control.ui.filemanager;

import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

/**
 * The selection bar's first button: shows the details of the checked files.
 */
final class SelectComposeClickListener implements View.OnClickListener {
    final LibraryFragment holder;

    SelectComposeClickListener(LibraryFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The analytics event is logged before the details dialog opens.
        SaLogger.setEventLog(this.holder.getString(R.string.screen_List_Select), this.holder.getString(R.string.event_List_Select_Compose));
        LibraryFragment.showDetailsDialog(this.holder);
    }
}
