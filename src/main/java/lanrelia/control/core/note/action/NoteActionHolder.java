/*
 * Holds a TaskCallback and a TaskResult together as final fields. clone returns a new holder with
 * the same two references, so neither object is copied.
 */
package lanrelia.control.core.note.action;

/**
 * Stores tuples of note and callback abstraction.
 *
 */
final class NoteActionHolder implements Cloneable {
    final TaskResult callback;
    final TaskCallback note;

    NoteActionHolder(TaskCallback note, TaskResult callback) {
        this.note = note;
        this.callback = callback;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return new NoteActionHolder(this.note, this.callback);
    }
}
