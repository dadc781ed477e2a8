/*
 * Callback interface, held as the owner's callback, through which the dialog listeners pass save,
 * page, discard, copy and close decisions.
 */
package lanrelia.control.ui.dialog;

import lanrelia.control.core.note.NoteSaveMode;

public interface NoteActionListener {

    void reset();

    void setKeepOriginal(boolean keepOriginal);

    void saveWithMode(NoteSaveMode mode, String filePath, String fileName);

    void goToPage(int page);

    void confirm();

    void setSaveOnExit(boolean save);

    void close();

    void copyToDevice();
}
