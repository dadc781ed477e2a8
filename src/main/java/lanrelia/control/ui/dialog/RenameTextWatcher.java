/*
 * Watches RenameDialog's name field. On each change it enables rename only for a non-empty name
 * that is not ".", not "..", not the starting name and not already used by an entry of the same
 * type, and it warns through the shared toast when a name clashes. After each edit it also removes
 * a line feed.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import lanrelia.control.core.drive.FileItem;

final class RenameTextWatcher implements TextWatcher {
    final RenameDialog dialog;

    RenameTextWatcher(RenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isDup = false;
        if (this.dialog.nameEditText != null) {
            String name = this.dialog.nameEditText.getText().toString().trim();
            // This is set first and may be overridden below. An empty name stays disabled because
            // the later branches only ever disable.
            this.dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(name.length() > 0);
            // All checks use the trimmed text.
            if (!name.equals(".") && !name.equals("..") && !name.equals(this.dialog.originalName)) {
                // Only entries whose type equals the edited entry's type count as clashes, and the
                // match is case-sensitive. For example, typing "notes" while another entry of that
                // type is named "notes" disables rename and shows the toast.
                int isFile = this.dialog.files.get(this.dialog.position).type;

                for(FileItem tempFile: this.dialog.files) {
                    if (tempFile.type == isFile && tempFile.name.equals(name)) {
                        isDup = true;
                        break;
                    }
                }

                if (isDup) {
                    String text = this.dialog.context.getString(R.string.string_file_name_already_in_use);
                    if (this.dialog.toast == null) {
                        this.dialog.toast = Toast.makeText(this.dialog.context, text, Toast.LENGTH_SHORT);
                    } else {
                        this.dialog.toast.setText(text);
                    }

                    this.dialog.toast.show();
                    this.dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            } else {
                this.dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Drop an entered line break
        int newLineIdx = s.toString().indexOf(10);
        if (newLineIdx != -1) {
            s.delete(newLineIdx, newLineIdx + 1);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
