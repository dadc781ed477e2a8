package lanrelia.control.core.drive;

// Callback for drive task events
public interface ResultCallback {
    /**
     * The type of result depends on eventId, and it may be null.
     */
    public void onResult(int eventId, Object result);
}
