/*
 * Marker interface with no methods; AudioFocusHandler's callback is one of these.
 */
package lanrelia.control.core.audio.focus;

public interface FocusListener
{
}
