/*
 * Reacts to the pin toggle on the navigation bar. It logs an analytics event, stores the new state
 * on the bar and passes it on to the bar's listener.
 */
package lanrelia.control.ui.note.actionbar;

import android.content.res.Resources;
import android.widget.CompoundButton;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class PinModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NavigationBarView navigationBar;

    PinModeCheckListener(NavigationBarView navigationBar) {
        this.navigationBar = navigationBar;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Resources r = navigationBar.getResources();

        // A checked toggle logs value 0 and an unchecked one logs 1, both under the same pin-page
        // event.
        if (isChecked) {
            SaLogger.setEventLogWithValue(r.getString(R.string.screen_Annotation_Main),
                    r.getString(R.string.event_Annotation_Main_PinPage), 0L);
        } else {
            SaLogger.setEventLogWithValue(r.getString(R.string.screen_Annotation_Main),
                    r.getString(R.string.event_Annotation_Main_PinPage), 1L);
        }

        navigationBar.pinned = isChecked;
        // The listener stays null until NavigationBarView.setup runs, so a toggle before then only
        // updates the stored state.
        if (navigationBar.listener != null) {
            navigationBar.listener.onPinChanged(isChecked);
        }
    }
}
