/*
 * FocusListener implementation that only records the AudioFocusHandler which creates it.
 */
package lanrelia.control.core.audio;

import lanrelia.control.core.audio.focus.FocusListener;

final class FocusListenerAdapter implements FocusListener
{
    final AudioFocusHandler owner;

    FocusListenerAdapter(AudioFocusHandler handler)
    {
        owner = handler;
    }
}
