/*
 * Interface with no methods; it types AudioFocusHandler's public focusSink field.
 */
package lanrelia.control.core.audio.focus;

public interface FocusObserver
{

}
