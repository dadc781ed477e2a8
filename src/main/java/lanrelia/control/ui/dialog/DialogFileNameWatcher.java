/*
 * Checks the save-as name field as the user types and keeps the positive button of saveAsDialog in
 * step with whether the name can be used. onTextChanged tests in order: whether defaultName plus
 * the trimmed name plus ".pdf" already exists, whether the text is over 50 characters, whether it
 * holds a special character or emoji, and whether 40 or more characters are used. It fixes the
 * text or toasts through NoteDialogManager.showToast as needed. afterTextChanged strips line
 * breaks.
 */
package lanrelia.control.ui.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.spdfnote.R;

import java.io.File;

import lanrelia.control.core.util.EmojiTextUtils;

final class DialogFileNameWatcher implements TextWatcher {

    final NoteDialogManager owner;

    DialogFileNameWatcher(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only the first "\n" is deleted per call; the delete is itself a text change and runs the
        // watcher again, so any further newlines go on later passes.
        int newline = editable.toString().indexOf("\n");
        if (newline != -1) {
            editable.delete(newline, newline + 1);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // An empty field skips every other check and just disables the button.
        if (this.owner.saveNameEditText.getText().length() != 0) {
            String message;
            int added;
            boolean check;
            Editable editable = this.owner.saveNameEditText.getText();
            String name = editable.toString().trim();
            // defaultName is joined directly to the trimmed name, so "/x/" and "Notes" check the
            // file "/x/Notes.pdf".
            if (new File(this.owner.defaultName + name + ".pdf").exists()) {
                this.owner.saveAsDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                // If the raw text equals pendingPath, no toast is shown and the button is turned
                // back on. Any other existing name keeps it disabled and shows the in-use toast.
                if (!this.owner.pendingPath.equals(this.owner.saveNameEditText.getText().toString())) {
                    message = (String) this.owner.context.getText(R.string.string_file_name_already_in_use);
                    NoteDialogManager.showToast(this.owner, message);
                } else {
                    this.owner.saveAsDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                }
            } else {
                // This is the net number of characters this change added; pasting 3 characters
                // over 1 gives 2.
                added = count - before;
                int invalidIndex = EmojiTextUtils.findSpecialCharIndex(name);
                // names are limited to 50 characters; a warning starts at 40
                if (editable.length() > 50) {
                    try {
                        // Removes just the newly added characters. For example, typing 2
                        // characters at position 49 into 49 characters gives 51, and deleting
                        // 49..51 brings it back to 49.
                        editable.delete(start, start + added);
                    }
                    catch (Exception exception) {
                        // If that range can't be deleted, the text is cut to its first 50
                        // characters instead.
                        editable.delete(50, editable.length());
                    }
                    name = editable.toString();
                    message = String.format((String) this.owner.context.getText(R.string.string_file_or_folder_name_should_be_no_longer_than_p1ss_characters), 50);
                    NoteDialogManager.showToast(this.owner, message);
                } else if (invalidIndex != -1) {
                    int emojiStart = EmojiTextUtils.findEmojiStart(name);
                    int emojiEnd = EmojiTextUtils.findEmojiEnd(name);
                    // The indexes come from the trimmed name, so offset moves them back into the
                    // raw text; with two leading spaces, offset is 2.
                    int offset = editable.toString().indexOf(name);
                    if (emojiStart != -1) {
                        // When an emoji is found, its whole span is removed; otherwise only the
                        // one character at invalidIndex is removed.
                        editable.delete(offset + emojiStart, offset + emojiEnd);
                    } else {
                        editable.delete(offset + invalidIndex, offset + invalidIndex + 1);
                    }
                    name = editable.toString().trim();
                    message = (String) this.owner.context.getText(R.string.string_invalid_character);
                    NoteDialogManager.showToast(this.owner, message);
                } else if (editable.length() >= 40 && editable.length() >= 40) {
                    check = editable.length() <= 50;
                    if (check) {
                        if (50 - editable.length() == 1) {
                            message = (String) this.owner.context.getText(R.string.string_1_character_left);
                        } else {
                            message = String.format(this.owner.context.getText(R.string.string_p1ss_characters_left).toString(), Integer.toString(50 - editable.length()));
                        }
                        NoteDialogManager.showToast(this.owner, message);
                    }
                }
                // After any of the edits above, a name that is empty or only whitespace keeps the
                // button disabled.
                check = name.trim().isEmpty();
                if (check) {
                    this.owner.saveAsDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    this.owner.saveAsDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        } else {
            this.owner.saveAsDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
