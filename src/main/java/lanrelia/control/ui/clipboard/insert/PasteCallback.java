/*
 * FocusObserver set as the AudioFocusHandler's focusSink; it holds only its owning controller.
 */
package lanrelia.control.ui.clipboard.insert;

import lanrelia.control.core.audio.focus.FocusObserver;

final class PasteCallback implements FocusObserver {
    final InsertObjectController owner;

    PasteCallback(InsertObjectController owner) {
        this.owner = owner;
    }
}
