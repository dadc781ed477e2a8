package lanrelia.control.core.note;

/**
 * <p>
 * A callback interface to update the progress bar in the
 * predefined progress dialog.
 * </p>
 */
public interface ProgressListener {
    /**
     * progressBar is passed through unchecked, so this interface enforces no range.
     */
    public abstract void onProgress(int progressBar, String text);    
}
