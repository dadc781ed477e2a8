/*
 * Builds and owns an AlertDialog with a text field for renaming one entry of a file list. The
 * constructor cuts the starting name to 50 characters, selects it, and attaches InvalidCharFilter,
 * MaxLengthFilter and RenameTextWatcher, which share the dialog's toast and switch its rename
 * button on and off. RenameShowListener handles the show event and RenameKeyListener handles the
 * back key. On rename, the trimmed text goes to callback unless it equals the starting name.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.analytics.SaLogger;
import lanrelia.control.core.drive.FileItem;

public final class RenameDialog implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;
    /**
     * Only mode 0 passes the new name to callback. With any other value, the rename button only
     * logs.
     */
    public int mode = 0;
    /**
     * Must be set before rename is pressed with a changed name, because it is called without a
     * null check.
     */
    public RenameCallback callback;
    ArrayList<FileItem> files;
    final int position;
    final EditText nameEditText;
    /**
     * The starting name, at most 50 characters. It is selected again on show, and the watcher
     * disables rename while the text equals it.
     */
    final String originalName;
    /** Length of the name the dialog starts with. */
    public final int inputLength;
    final Context context;
    /**
     * One toast shared by both filters and the watcher. It is created on first use and only given
     * new text afterwards.
     */
    Toast toast;
    private final TextWatcher textWatcher = new RenameTextWatcher(this);

    public RenameDialog(Context context, ArrayList<FileItem> files, int position, int requestMode) {
        this.context = context;
        this.files = files;
        this.position = position;
        this.mode = 0;
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.filemanager_text_input_dialog, null);
        String name = this.files.get(position).name;
        // A longer name is cut to its first 50 characters so it fits the 50-character limit that
        // the filters enforce.
        if (name.length() > 50) {
            originalName = name.substring(0, 50);
        } else {
            originalName = name;
        }
        this.inputLength = this.originalName.length();
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.string_rename))
                .setView(promptsView)
                .setPositiveButton(context.getString(R.string.string_rename), this)
                .setNegativeButton(context.getString(R.string.string_cancel), this)
                .setOnKeyListener(new RenameKeyListener(this)).create();
        this.dialog.setOnShowListener(new RenameShowListener(this));

        this.nameEditText = (EditText) promptsView.findViewById(R.id.text_input_dialog);
        this.nameEditText.setText(this.originalName);
        this.nameEditText.setSelection(0, this.originalName.length());
        EditText editText = this.nameEditText;
        // getInputExtras(false) may return null, and passing true creates the bundle so the
        // maxLength hint can be stored.
        Bundle extra = editText.getInputExtras(false);
        if (extra == null) {
            extra = editText.getInputExtras(true);
        }

        extra.putInt("maxLength", 50);
        editText.setFilters(new InputFilter[]{new InvalidCharFilter(this), new MaxLengthFilter(this, 50)});
        this.nameEditText.setPrivateImeOptions("disableEmoticonInput=true;disableImage=true");
        this.nameEditText.setInputType(16401);
        // The watcher is added after setText so the initial name does not run it, since its checks
        // call getButton before the dialog is shown.
        this.nameEditText.addTextChangedListener(this.textWatcher);
    }

    public boolean isDialogShowing() {
        return this.dialog != null ? this.dialog.isShowing() : false;
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The keyboard request runs 300 ms later.
     */
    public void showKeyboardDelayed() {
        (new Handler()).postDelayed(new RenameFocusRunnable(this), 300L);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                SaLogger.setEventLog(this.context.getString(R.string.screen_Dialogs_Rename),
                    this.context.getString(R.string.event_Dialogs_Rename_Cancel));
                break;
            case DialogInterface.BUTTON_POSITIVE:
                SaLogger.setEventLog(this.context.getString(R.string.screen_Dialogs_Rename),
                    this.context.getString(R.string.event_Dialogs_Rename_Rename));
                switch (mode) {
                    case 0:
                        // The text is trimmed before comparing, so "Notes " typed over a starting
                        // name "Notes" counts as unchanged and just closes the dialog.
                        String s = nameEditText.getText().toString().trim();
                        if (originalName != null && originalName.equals(s)) {
                            this.dialog.dismiss();
                            return;
                        }

                        callback.onRename(this.files.get(position), this.position, s);
                }

                return;
            default:
                break;
        }

    }
}
