package lanrelia.control.core.note;

/**
 * <p>A callback interface to listen background task.
 */
public interface TaskListener {
    /**
     * Start, finish and cancel of one background task arrive as separate calls.
     */
    public abstract void onStart();
    public abstract void onFinish();
    public abstract void onCancel();
}
