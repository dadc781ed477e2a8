/*
 * Receives ConfirmDialog's answer: true for the positive button, false for the negative one.
 */
package lanrelia.control.ui.dialog;

public interface ConfirmCallback {
    void onConfirm(boolean confirm);
}
