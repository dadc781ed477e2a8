/*
 * Carries one progress type and message captured off the main thread, and passes them to the
 * action bar's onNoteReloaded when the main handler runs it.
 */
package lanrelia.control.ui.note;

final class MainThreadMessageRunnable implements Runnable {

    final MainThreadMessageListener parent;

    final int type;

    final String message;

    MainThreadMessageRunnable(final MainThreadMessageListener parent, final int type, final String message) {
        this.parent = parent;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        parent.note.onNoteReloaded(type, message);
    }
}
