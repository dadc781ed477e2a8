/*
 * Opens the tapped text with a VIEW intent on the URI parsed as is, with no scheme correction;
 * when no app handles it, a short toast reports that none is available.
 */
package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

final class OpenUrlAction extends MenuAction {
    OpenUrlAction(final int labelResId) {
        super(R.string.string_open_url);
    }

    @Override
    public final void execute(final Activity activity, final String hyperText) {
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(hyperText)));
        } catch (ActivityNotFoundException e) {
            // The toast uses the static menuContext from HyperTextContextMenu.newInstance; the
            // duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(HyperTextContextMenu.menuContext, HyperTextContextMenu.menuContext.getString(R.string.string_no_applications_available), 0).show();
        }
    }
}
