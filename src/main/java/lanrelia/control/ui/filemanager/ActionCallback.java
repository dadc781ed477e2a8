package lanrelia.control.ui.filemanager;

/**
 * Callback interface for sending action requests back to the parent Fragment.
 */
public interface ActionCallback {
    /**
     * Generalized message dispatcher for various file manager actions.
     *
     * @param messageId ID representing the action.
     * @param payload Optional data carrier.
     */
    void sendMessage(int messageId, Object payload);
}
