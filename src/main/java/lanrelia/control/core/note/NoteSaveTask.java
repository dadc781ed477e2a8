/*
 * Runs one note save off the UI thread while a progress dialog is shown. onPreExecute clears the
 * service's auto-save flag. The background step tags the note and saves it through the helper's
 * handleEvent. Both completion and cancellation reach onSaveFinished, which dismisses the dialog,
 * reports the result to the listener and sets the auto-save flag back to true with the same note.
 */
package lanrelia.control.core.note;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.FileUtils;
import lanrelia.control.core.util.ActionListener;

public final class NoteSaveTask extends AsyncTask {
    private final PdfBaseHelper note;
    private final NoteSaveMode saveMode;
    private final NoteAutoSaveService service;
    private final ActionListener listener;
    private final Dialog progressDialog;
    private final Context context;

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.saveNote();
    }

    @Override
    protected final void onCancelled(Object result) {
        super.onCancelled((Boolean) result);
        this.onSaveFinished(false);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean isSuccess = (Boolean) result;
        super.onPostExecute(isSuccess);
        this.onSaveFinished(isSuccess);
    }

    public NoteSaveTask(Dialog dialog, Context context, NoteAutoSaveService service, PdfBaseHelper note, ActionListener listener, NoteSaveMode saveMode) {
        this.progressDialog = dialog;
        this.listener = listener;
        this.service = service;
        this.note = note;
        this.saveMode = saveMode;
        this.context = context;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (service != null) {
            // A false flag ends AutoSaveThread's loop at its next check.
            service.setServiceState(false, note);
        }
        this.progressDialog.show();
    }

    private Boolean saveNote() {
        int noteSaveOpId = Logger.startTimer(-1);
        this.note.initView();
        SpenNoteDoc noteDoc = this.note.getNoteDoc();
        // Tags the note doc with Common.getExtraKey(1) before handleEvent runs.
        noteDoc.setExtraDataString("NOTE_SAVE_TYPE", Common.getExtraKey(1));
        boolean isSuccess = this.note.handleEvent(this.saveMode);
        // The media scan and the file touch run only after a successful save.
        if (isSuccess) {
            FileUtils.scanMediaFile(this.context, this.note.getNoteFilePath());
            FileUtils.touchFile(this.note.noteFile);
        }

        Logger.logElapsedTime(noteSaveOpId, "SaveAsyncTask", "SaveAsyncTask");
        return isSuccess;
    }

    private void onSaveFinished(boolean result) {
        // A dialog that is already dismissed, or null, is left alone.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.listener != null) {
            this.listener.invoke(result);
        }
        // Runs on cancel too, so the flag is set true even when the save did not finish.
        if (this.service != null) {
            this.service.setServiceState(true, this.note);
        }
    }
}
