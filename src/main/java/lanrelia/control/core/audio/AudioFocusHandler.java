/*
 * Holds the state for audio-focus handling tied to a note helper. The constructor creates a
 * platform focus listener and a FocusListener adapter, and both point back to this handler. attach
 * stores a player and a state object. When the player is non-null, attach also installs a
 * FocusTargetAdapter as the player's refreshListener. dispatchFocus forwards an event and its data
 * to the player's listener, so attach must have supplied a non-null player before it is called.
 */
package lanrelia.control.core.audio;

import android.content.Context;
import android.media.AudioManager;

import lanrelia.control.core.clipboard.ObjectClipboard;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.clipboard.RefreshListener;
import lanrelia.control.core.audio.focus.FocusListener;
import lanrelia.control.core.audio.focus.FocusObserver;
import lanrelia.control.core.note.PdfBaseHelper;

public final class AudioFocusHandler
{
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public final PdfBaseHelper note;

    public FocusObserver focusSink;
    public FocusListener focusCallback;

    public AudioFocusHandler(Context context, PdfBaseHelper note)
    {
        // Each adapter keeps this handler as its owner, so its callbacks can reach the player once
        // attach has run.
        focusChangeListener = new AudioFocusChangeAdapter(this);

        FocusListener listener = new FocusListenerAdapter(this);
        this.callback = listener;
        this.context = context;
        this.note = note;
    }

    FocusListener callback;
    ObjectManager player;

    private ObjectClipboard state;
    private final Context context;

    public final void attach(ObjectManager player, ObjectClipboard state)
    {
        this.player = player;
        this.state = state;
        // A null player is still stored, but no refresh listener is installed.
        if (this.player != null)
        {
            // 把 player 对象的 refreshListener 设置为新建的 FocusTargetAdapter 实例
            RefreshListener listener = new FocusTargetAdapter(this);
            this.player.refreshListener = listener;
        }
    }

    public final void dispatchFocus(int event, Object data)
    {
        // When the player has no listener, the event is dropped without any effect.
        if (this.player.listener != null)
            this.player.listener.onEvent(event, data);
    }
}
