/*
 * When a code-111 dialog that still holds a callback is dismissed, this reports choice 0 and then
 * onDismissed. It then clears the callback so that neither this listener nor the retry listener
 * reports again.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;

final class NetworkErrorDismissListener implements DialogInterface.OnDismissListener {
    final NetworkErrorDialog owner;

    NetworkErrorDismissListener(final NetworkErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if ((this.owner.callback != null) && (this.owner.errorCode == 111)) {
            this.owner.callback.onChoice(0);
            this.owner.callback.onDismissed();
            this.owner.callback = null;
        }
    }
}
