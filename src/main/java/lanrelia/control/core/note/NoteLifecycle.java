package lanrelia.control.core.note;

/**
 * Process-wide state of the note screen: whether its last instance has released its resources.
 */
public final class NoteLifecycle {
    static boolean released;

    private NoteLifecycle() {
    }

    public static void setReleased(boolean isReleased) {
        released = isReleased;
    }
}
