package lanrelia.control.core.note.action;

/**
 * The result a task hands to its callback on the main thread. Its references are dropped once the
 * callback has run or the result was discarded.
 */
public interface TaskResult {
    void clear();
}
