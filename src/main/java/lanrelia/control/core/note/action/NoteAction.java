/*
 * Single-method callback contract: implementers run their work when onAction is called.
 */
package lanrelia.control.core.note.action;

public interface NoteAction {
    void onAction();
}
