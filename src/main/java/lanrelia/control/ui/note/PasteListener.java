/*
 * Receives pastes through the clipboard filter that SoftInputToggler registers and appends the
 * first clip item's text to the note's active pen control. It does nothing when there is no
 * control, no first item or no text.
 */
package lanrelia.control.ui.note;

import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.content.clipboard.data.SemClipData;

final class PasteListener implements SemClipboardManager.OnPasteListener {
    final SoftInputToggler parent;

    PasteListener(SoftInputToggler softInputToggler) {
        this.parent = softInputToggler;
    }

    public final void onPaste(SemClipData semClipData) {
        if (this.parent.outer.owner.objectManager != null && this.parent.outer.owner.objectManager.getSpenControl() != null && semClipData.getClipData().getItemAt(0) != null && semClipData.getClipData().getItemAt(0).getText() != null) {
            this.parent.outer.owner.objectManager.getSpenControl().appendText(semClipData.getClipData().getItemAt(0).getText().toString());
        }
    }
}
