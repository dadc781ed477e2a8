package lanrelia.control.ui.note;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;

final class DesktopModeChangeListener implements SemDesktopModeManager.DesktopModeListener
{
    final NotePdfActivity activity;

    DesktopModeChangeListener ( NotePdfActivity notePdfActivity )
    {
        activity = notePdfActivity;
    }

    /**
     * Every state change asks for a restart on the next resume, and the new state itself is not
     * inspected.
     */
    public final void onDesktopModeStateChanged ( SemDesktopModeState semDesktopModeState )
    {
        activity.needsRestart = true;
    }
}
