/*
 * Declares an empty public class with no fields or methods.
 */
package lanrelia.control.core.note.canvas;

public class NoteCanvasHolder
{
}
