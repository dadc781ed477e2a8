/*
 * Runs from ControlListener.onShowSoftInput. Each run registers a text-only paste listener with
 * the system clipboard, then shows or hides the soft keyboard for the focused view.
 */
package lanrelia.control.ui.note;

import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.content.clipboard.SemClipboardManager;

final class SoftInputToggler implements Runnable {
    final ControlListener outer;
    final boolean shouldShow;

    SoftInputToggler(ControlListener controlListener, boolean shouldShow) {
        this.outer = controlListener;
        this.shouldShow = shouldShow;
    }

    @Override
    public final void run() {
        // With no activity, nothing runs, including the clipboard registration.
        if (this.outer.owner.getActivity() == null) {
            return;
        }
        this.outer.owner.clipboardManager = (SemClipboardManager) this.outer.owner.getActivity().getSystemService("semclipboard");
        this.outer.owner.clipboardManager.filterClip(PlatformFacade.formatText, new PasteListener(this));
        // shouldShow true with a focused view shows the keyboard; false with a focused view hides
        // it; with no activity or no focused view nothing is toggled.
        if (this.shouldShow || this.outer.owner.getActivity() == null || this.outer.owner.getActivity().getCurrentFocus() == null) {
            if (this.outer.owner.getActivity() != null && this.outer.owner.getActivity().getCurrentFocus() != null) {
                this.outer.owner.inputMethodManager.showSoftInput(this.outer.owner.getActivity().getCurrentFocus(), 0);
            }
        } else {
            this.outer.owner.inputMethodManager.hideSoftInputFromWindow(this.outer.owner.getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
