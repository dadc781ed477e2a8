/*
 * When posted to the main handler, finishes the host activity of the manager's note view; it does
 * nothing if no view is set.
 */
package lanrelia.control.ui.note;

final class FinishActivityRunnable implements Runnable
{
    final NoteBroadcastManager owner;

    FinishActivityRunnable ( NoteBroadcastManager manager )
    {
        owner = manager;
    }

    @Override
    public final void run ( )
    {
        if ( owner.noteView != null )
            owner.noteView.getHostActivity ( ).finish ( );
    }
}
