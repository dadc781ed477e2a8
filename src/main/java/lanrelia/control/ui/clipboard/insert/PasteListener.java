/*
 * FocusListener set as the AudioFocusHandler's focusCallback; it holds only its owning controller.
 */
package lanrelia.control.ui.clipboard.insert;

import lanrelia.control.core.audio.focus.FocusListener;

final class PasteListener implements FocusListener {
    final InsertObjectController owner;

    PasteListener(InsertObjectController owner) {
        this.owner = owner;
    }
}
