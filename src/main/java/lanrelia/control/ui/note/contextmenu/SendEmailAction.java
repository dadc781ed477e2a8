/*
 * Opens the tapped text as a mailto: address through a VIEW intent, built with Uri.fromParts so
 * the text is encoded as the address; when no app handles it, a popup activity is started naming
 * the email package.
 */
package lanrelia.control.ui.note.contextmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.spdfnote.R;

final class SendEmailAction extends MenuAction {
    SendEmailAction(final int labelResId) {
        super(R.string.string_send_email);
    }

    @Override
    public final void execute(final Activity activity, final String hyperText) {
        final Uri uri = Uri.fromParts("mailto", hyperText, null);
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HyperTextContextMenu.startDisableAppPopup(activity, "com.samsung.android.email.ui");
        }
    }
}
