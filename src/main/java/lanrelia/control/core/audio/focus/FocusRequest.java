/*
 * Empty final class: it declares no fields or methods of its own.
 */
package lanrelia.control.core.audio.focus;

public final class FocusRequest
{
}
