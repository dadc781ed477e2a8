package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.spdfnote.R;

final class CallAction extends MenuAction {
    CallAction(final int labelResId) {
        super(R.string.string_menu_call);
    }

    @Override
    public final void execute(final Activity activity, final String hyperText) {
        // DIAL opens the dialer with the number filled in and places no call. The text is encoded
        // as the scheme-specific part of a "tel:" URI.
        final Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", hyperText, null));
        try {
            activity.startActivityForResult(intent, 53);
        } catch (ActivityNotFoundException e) {
            HyperTextContextMenu.startDisableAppPopup(activity, "com.android.phone");
        }
    }
}
