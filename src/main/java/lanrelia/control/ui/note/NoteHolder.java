/*
 * Holds a final reference to a NoteActionBar and nothing else.
 */
package lanrelia.control.ui.note;

public final class NoteHolder {
    final NoteActionBar owner;

    public NoteHolder(NoteActionBar noteActionBar) {
        this.owner = noteActionBar;
    }
}
