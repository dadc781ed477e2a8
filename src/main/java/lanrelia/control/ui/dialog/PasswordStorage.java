/*
 * Callback through which PasswordDialog checks a typed password and reports the outcome.
 */
package lanrelia.control.ui.dialog;

public interface PasswordStorage {
    void storePassword(String password, Object result);

    Object lookupPassword(String password);
}
