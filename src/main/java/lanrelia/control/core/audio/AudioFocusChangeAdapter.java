/*
 * Platform audio-focus listener that stores the AudioFocusHandler which creates it as its owner.
 */
package lanrelia.control.core.audio;

import android.media.AudioManager;

final class AudioFocusChangeAdapter implements AudioManager.OnAudioFocusChangeListener
{
    final AudioFocusHandler owner;

    AudioFocusChangeAdapter(AudioFocusHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onAudioFocusChange(int focusChange)
    {
    }
}
