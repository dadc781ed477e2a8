/*
 * An empty final class that declares no fields, methods or constructors.
 */
package lanrelia.control.core.note;

public final class NoteEmptyHolder {
}
