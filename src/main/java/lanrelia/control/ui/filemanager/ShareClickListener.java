/*
 * Builds a share intent for the checked files as PDF content URIs and opens a chooser for it.
 * After the chooser starts, the fragment is reset to mode 1 and a refresh is posted.
 */
package lanrelia.control.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.a.resources.Common;
import lanrelia.analytics.SaLogger;

final class ShareClickListener implements View.OnClickListener {
    final LibraryFragment holder;

    ShareClickListener(LibraryFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        boolean supportsMultiWindow = true;
        ArrayList<String> files = this.holder.getSelectedPaths();
        ArrayList<Uri> sharingFileUris = LibraryFragment.contentUrisOf(this.holder, files);
        SaLogger.setEventLogWithValue(this.holder.getString(R.string.screen_List_Select), this.holder.getString(R.string.event_List_Select_Share), files.size());
        Intent intent = null;
        // A null or empty URI list leaves intent null, so the click does nothing beyond logging.
        if (sharingFileUris != null && sharingFileUris.size() > 0) {
            // The action depends on the path count: two or more paths use SEND_MULTIPLE with the
            // whole list, and exactly one uses SEND with a single URI.
            if (files.size() > 1) {
                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.STREAM", sharingFileUris);
            } else if (files.size() == 1) {
                intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", (Parcelable) sharingFileUris.get(0));
            }
        }
        if (intent != null) {
            int printAction = 1;
            intent.setType("application/pdf");
            intent.putExtra("theme", 2);
            // The print extra is added only when multi-window is supported and exactly one URI is
            // shared.
            if (!Common.supportsMultiWindow() || sharingFileUris.size() != 1) {
                supportsMultiWindow = false;
            }
            if (supportsMultiWindow) {
                intent.putExtra("more_actions_print", printAction);
            }
            intent.addCategory("android.intent.category.DEFAULT");
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent may be started from a context
            // that is not an activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) this.holder.context).startActivityForResult(Intent.createChooser(intent, this.holder.context.getResources().getString(R.string.string_share_via)), 1000);
            // Request code 1000 is used for the chooser result; the mode is reset right away
            // rather than waiting for that result.
            this.holder.viewState.count = 1;
            this.holder.postRefresh(false);
        }
    }
}
