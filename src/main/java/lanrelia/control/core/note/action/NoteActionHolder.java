package lanrelia.control.core.note.action;

/**
 * Stores tuples of note and callback abstraction.
 *
 */
final class NoteActionHolder implements Cloneable {
    final NoteAction callback;
    final NoteEntry note;

    NoteActionHolder(NoteEntry note, NoteAction callback) {
        this.note = note;
        this.callback = callback;
    }

    /**
     * Shallow copy. The clone shares the same note and callback instances with this holder.
     */
    @Override
    protected final Object clone() {
        return new NoteActionHolder(this.note, this.callback);
    }
}
