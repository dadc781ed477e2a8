/*
 * Receives a duplicate-file choice, where 1 means rename and 0 means replace.
 */
package lanrelia.control.ui.dialog;

public interface DuplicateCallback {
    void onResolve(int option);
}
