/*
 * Declares no methods, so implementing it only adds a type.
 */
package lanrelia.control.core.note.canvas;

public interface FlagMarker {
}
