/*
 * Implements FlagMarker with no methods of its own and holds only a reference to the action bar.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.FlagMarker;

final class EmptyFlagMarker implements FlagMarker {

    final NoteActionBar note;

    EmptyFlagMarker(final NoteActionBar note) {
        this.note = note;
    }
}
