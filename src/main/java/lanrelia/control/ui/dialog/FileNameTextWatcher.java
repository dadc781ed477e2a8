/*
 * Checks the save-name field as the user types and keeps saveNoteDialog's positive button in step
 * with it. The length, special-character and 40-to-50 warning steps match those for the save-as
 * dialog. When the name already exists, though, the result depends on whether the note is editable
 * and whether its own file exists. afterTextChanged removes one newline per pass, and that
 * deletion runs the watcher again for any that remain.
 */
package lanrelia.control.ui.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.samsung.android.spdfnote.R;

import java.io.File;

import lanrelia.control.core.util.EmojiTextUtils;

final class FileNameTextWatcher implements TextWatcher {

    final NoteDialogManager owner;

    FileNameTextWatcher(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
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
        // An empty field skips every check and disables the button.
        if (owner.saveNameEditText.getText().length() != 0) {
            String message;
            Editable editable = owner.saveNameEditText.getText();
            String name = editable.toString().trim();
            // The path checked is defaultName followed directly by the trimmed name and ".pdf", so
            // "/x/" and " Notes " give "/x/Notes.pdf".
            if (new File(owner.defaultName + name + ".pdf").exists()) {
                // An existing file enables the button only when the note is editable, its file
                // exists, and the raw text equals pendingPath; in every other case the button
                // stays disabled.
                if (owner.note.isEditable() && owner.note.getNoteFile().exists()) {
                    if (owner.pendingPath.equals(owner.saveNameEditText.getText().toString())) {
                        owner.saveNoteDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        owner.saveNoteDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                } else {
                    owner.saveNoteDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                }
                // This toast depends only on pendingPath, apart from the button choice above: any
                // existing name other than pendingPath warns that it is in use.
                if (!owner.pendingPath.equals(owner.saveNameEditText.getText().toString())) {
                    message = (String) owner.context.getText(R.string.string_file_name_already_in_use);
                    NoteDialogManager.showToast(owner, message);
                }
            } else {
                boolean check;
                // This is the net number of characters added; replacing 1 character with 3 gives
                // 2.
                int added = count - before;
                int invalidIndex = EmojiTextUtils.findSpecialCharIndex(name);
                // names are limited to 50 characters; a warning starts at 40
                if (editable.length() > 50) {
                    try {
                        // Removes only the characters just added. Typing 2 at position 49 into 49
                        // characters deletes 49..51 and brings the length back to 49.
                        editable.delete(start, start + added);
                    }
                    catch (Exception exception) {
                        // If the added range can't be deleted, the text is cut to 50 characters.
                        editable.delete(50, editable.length());
                    }
                    name = editable.toString();
                    message = String.format((String) owner.context.getText(R.string.string_file_or_folder_name_should_be_no_longer_than_p1ss_characters), 50);
                    NoteDialogManager.showToast(owner, message);
                } else if (invalidIndex != -1) {
                    int emojiStart = EmojiTextUtils.findEmojiStart(name);
                    int emojiEnd = EmojiTextUtils.findEmojiEnd(name);
                    // The emoji and special-character indexes are measured in the trimmed name;
                    // offset maps them back to the raw text, which is 2 after two leading spaces.
                    int offset = editable.toString().indexOf(name);
                    if (emojiStart != -1) {
                        // When an emoji is found, its whole span goes; otherwise only the single
                        // character at invalidIndex goes.
                        editable.delete(offset + emojiStart, offset + emojiEnd);
                    } else {
                        editable.delete(offset + invalidIndex, offset + invalidIndex + 1);
                    }
                    name = editable.toString().trim();
                    message = (String) owner.context.getText(R.string.string_invalid_character);
                    NoteDialogManager.showToast(owner, message);
                } else if (editable.length() >= 40 && editable.length() >= 40) {
                    check = editable.length() <= 50;
                    if (check) {
                        check = 50 - editable.length() == 1;
                        // 49 characters give the single-character message; 45 give "5" through the
                        // formatted message.
                        message = check ? (String) owner.context.getText(R.string.string_1_character_left) : String.format(owner.context.getText(R.string.string_p1ss_characters_left).toString(), Integer.toString(50 - editable.length()));
                        NoteDialogManager.showToast(owner, message);
                    }
                }
                // After the edits, a blank or whitespace-only name disables the button and any
                // other name enables it.
                check = !name.trim().isEmpty();
                if (check) {
                    owner.saveNoteDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    owner.saveNoteDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        } else {
            owner.saveNoteDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
