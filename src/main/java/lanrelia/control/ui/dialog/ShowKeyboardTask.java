/*
 * Shows the soft keyboard for the stored view on the UI thread; it does nothing if the input
 * method manager, context or view is null.
 */
package lanrelia.control.ui.dialog;

final class ShowKeyboardTask implements Runnable {

    final ShowKeyboardRunnable host;

    ShowKeyboardTask(ShowKeyboardRunnable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (host.owner.inputMethodManager != null && host.owner.context != null && this.host.view != null)
            host.owner.inputMethodManager.showSoftInput(this.host.view, 0);
    }
}
