/*
 * Builds an AlertDialog, without showing it, that asks whether to rename, replace or skip a file
 * whose name already exists. The constructor loads the title, a message formatted with the file
 * name and the three button labels, then wires one listener per button. Each listener logs an
 * event and clears the shared callback field, and only rename and replace report a choice through
 * it.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

public final class DuplicateFileDialog {
    public AlertDialog dialog;
    Context context;
    DuplicateCallback callback;
    private String fileName;
    private CharSequence titleText;
    private CharSequence messageText;
    private CharSequence renameLabel;
    private CharSequence replaceLabel;
    private CharSequence skipLabel;
    private DialogInterface.OnClickListener renameListener;
    private DialogInterface.OnClickListener replaceListener;
    private DialogInterface.OnClickListener skipListener;

    public DuplicateFileDialog(Context context, String fileName, DuplicateCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.callback = callback;
        this.renameListener = new DuplicateRenameListener(this);
        this.replaceListener = new DuplicateReplaceListener(this);
        this.skipListener = new DuplicateSkipListener(this);
        this.titleText = this.getText(R.string.string_replace_file_or_rename_it);
        this.messageText = this.context.getResources().getString(R.string.string_you_already_have_a_file_named_ps, new Object[]{fileName});
        this.renameLabel = this.getText(R.string.string_rename);
        this.replaceLabel = this.getText(R.string.string_replace);
        this.skipLabel = this.getText(R.string.string_skip);
        // Positive is rename, neutral is skip and negative is replace. The listeners turn these
        // into onResolve(1), no call at all, and onResolve(0).
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setPositiveButton(this.renameLabel, this.renameListener);
        builder.setNeutralButton(this.skipLabel, this.skipListener);
        builder.setNegativeButton(this.replaceLabel, this.replaceListener);
        builder.setTitle(this.titleText);
        builder.setMessage(this.messageText);
        this.dialog = builder.create();
    }

    /**
     * Returns a plain String from getString, so any styling in the resource is dropped.
     */
    private CharSequence getText(int resId) {
        return this.context.getResources().getString(resId);
    }
}
