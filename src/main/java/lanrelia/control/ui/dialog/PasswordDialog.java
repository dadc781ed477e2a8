/*
 * Password prompt built around an AlertDialog: the constructor inflates the layout and wires
 * listeners and input filters, and the caller must assign storage before the user can submit or
 * cancel, because every outcome is reported through it. submitPassword asks storage.lookupPassword
 * to judge the typed text; on a non-null result it hides the keyboard, dismisses the dialog and
 * hands the input and that result to storePassword, while every cancel path stores two nulls.
 * Helper classes in this package reach back into the package-private context, passwordField,
 * showPasswordCheck and filterToast fields.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

public final class PasswordDialog implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {

    final Context context;
    private final String label;
    public final AlertDialog dialog;
    /**
     * Not set by the constructor; it has to be assigned before OK or Cancel is pressed.
     */
    public PasswordStorage storage;
    private final String filePath;
    final CheckBox showPasswordCheck;

    private final int mode;


    private final InputFilter alphanumericFilter = new AlphanumericInputFilter(this);
    final EditText passwordField;
    /**
     * Used only by showMessage, so that each new message replaces the previous toast.
     */
    private Toast toast;

    /**
     * Shared with AlphanumericInputFilter, which cancels the previous invalid-character toast
     * before showing a new one.
     */
    Toast filterToast;

    public PasswordDialog(Context context, String title, String filePath) {
        this(context, title, filePath, 0);
    }

    private PasswordDialog(Context context, String title, String filePath, int mode) {
        this.context = context;
        this.label = title;
        this.mode = 0;
        this.filePath = filePath;
        ScrollView passwordView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.filemanager_insert_password_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(passwordView);
        builder.setTitle(this.context.getString(R.string.string_password));
        String okLabel = this.context.getString(R.string.string_ok);
        String cancelLabel = this.context.getString(R.string.string_cancel);
        // OK gets a null listener so the AlertDialog does not dismiss on its own when it is
        // clicked; PasswordShowListener installs PasswordOkListener after show, so a wrong
        // password leaves the dialog open.
        builder.setPositiveButton(okLabel, null).setNegativeButton(cancelLabel, this);
        this.dialog = builder.create();
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setView(passwordView);
        PasswordCancelListener cancelListener = new PasswordCancelListener(this);
        this.dialog.setOnCancelListener(cancelListener);
        PasswordShowListener showListener = new PasswordShowListener(this);
        this.dialog.setOnShowListener(showListener);
        // The screen view is logged when the dialog object is built, not when it is shown.
        SaLogger.setScreenLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_EnterPassword));
        this.passwordField = (EditText) passwordView.findViewById(R.id.insert_password);
        this.showPasswordCheck = (CheckBox) passwordView.findViewById(R.id.insert_password_show_password_chk);
        this.showPasswordCheck.setOnCheckedChangeListener(this);
        // Private IME options asking the keyboard to hide emoticon and image input.
        this.passwordField.setPrivateImeOptions("disableEmoticonInput=true;disableImage=true");

        (this.showPasswordCheck).setOnTouchListener(new PasswordTouchListener(this));
        (this.showPasswordCheck).setOnClickListener(new ShowPasswordClickListener(this));

        // Filters run in array order, each receiving the previous one's output: the 50-character
        // cap trims first, then PasswordInputFilter checks whatever is left.
        InputFilter[] filters = new InputFilter[]{
                new MaxLengthInputFilter(this, 50,
                        this.context.getResources().getString(R.string.string_maximum_number_of_characters_reached)),
                new PasswordInputFilter(this)
        };

        this.passwordField.setFilters(filters);
        // The watcher enables or disables OK as the field fills or empties.
        this.passwordField.addTextChangedListener(new PasswordTextWatcher(this));

    }


    @Override
    public void onClick(DialogInterface dialog, int button) {
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                this.submitPassword();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Cancel logs its event, closes the dialog and then reports the cancellation as
                // two nulls.
                SaLogger.setEventLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_EnterPassword),
                        this.context.getResources().getString(R.string.event_Annotation_Dialogs_EnterPassword_Cancel));
                this.dialog.dismiss();
                this.storage.storePassword(null, null);
        }

    }

    /**
     * Raises the keyboard after 300 ms; the Handler is bound to the calling thread's Looper, so
     * this must be called on a thread that has one.
     */
    public void showKeyboardLater() {
        (new Handler()).postDelayed(new DelayedShowKeyboardRunnable(this), 300L);
    }

    final void submitPassword() {
        String input = this.passwordField.getText().toString();
        // Correctness is decided entirely by lookupPassword: a non-null return counts as success
        // and is passed on unchanged to storePassword.
        Object password = this.storage.lookupPassword(input);

        if (password != null) {
            // The keyboard is hidden while the field's window token is still valid, before the
            // dialog is dismissed.
            InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
            this.dialog.dismiss();
            int i = this.filePath.lastIndexOf("/");
            ++i;
            this.filePath.substring(0, i);
            this.storage.storePassword(input, password);
        } else {
            // On failure the dialog stays open, a toast explains, and clearing the field also
            // disables OK through PasswordTextWatcher.
            String message = this.context.getString(R.string.string_incorrect_password_dot_enter_valid_password);
            this.showMessage(message);
            this.passwordField.setText("");
        }

    }

    final void showMessage(String message) {
        // Cancelling the old toast first stops repeated messages from queuing one after another.
        if (this.toast != null) {
            this.toast.cancel();
        }

        this.toast = Toast.makeText(this.context, null, Toast.LENGTH_SHORT);
        this.toast.setText(message);
        this.toast.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The selection is read before setInputType and restored afterwards because changing the
        // input type can move the cursor.
        int selectionStart;
        int selectionEnd;
        if (checked) {
            selectionStart = this.passwordField.getSelectionStart();
            selectionEnd = this.passwordField.getSelectionEnd();
            // The password variation masks the characters.
            this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            selectionStart = this.passwordField.getSelectionStart();
            selectionEnd = this.passwordField.getSelectionEnd();
            // The password variation masks the typed characters.
            this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        this.passwordField.setSelection(selectionStart, selectionEnd);
    }
}
