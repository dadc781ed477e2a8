/*
 * Refresh listener that AudioFocusHandler.attach installs on its player. On each refresh it calls
 * getSpenControl on that player.
 */
package lanrelia.control.core.audio;

import lanrelia.control.core.clipboard.RefreshListener;

final class FocusTargetAdapter implements RefreshListener
{
    final AudioFocusHandler owner;

    FocusTargetAdapter(AudioFocusHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onRefresh()
    {
        owner.player.getSpenControl();
    }
}
