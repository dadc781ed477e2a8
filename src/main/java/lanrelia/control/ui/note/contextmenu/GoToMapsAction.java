package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.spdfnote.R;

final class GoToMapsAction extends MenuAction {
    GoToMapsAction(final int labelResId) {
        super(R.string.string_go_to_maps);
    }

    @Override
    public final void execute(final Activity activity, final String hyperText) {
        // The geo URI's 0,0 coordinates leave the location to the query. The text is encoded
        // before it is appended.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("geo:0,0?q=" + Uri.encode(hyperText)));
        try {
            activity.startActivityForResult(intent, 53);
        } catch (ActivityNotFoundException e) {
            HyperTextContextMenu.startDisableAppPopup(activity, "com.google.android.apps.maps");
        }
    }
}
