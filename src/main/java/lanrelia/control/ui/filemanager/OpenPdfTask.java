/*
 * Opens a PDF in the note activity once no other note instance remains. onPreExecute shows a
 * loading dialog and sends finish broadcasts when instances exist. doInBackground polls until none
 * remain. onPostExecute checks the per-file autosave temp data and then either asks the user
 * through a restore dialog or starts the activity at once. filePath must be set before execute,
 * because onPostExecute builds a File from it.
 */
package lanrelia.control.ui.filemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;

import com.samsung.android.sdk.pen.document.SpenNoteFile;
import com.samsung.android.spdfnote.R;

import java.io.File;
import java.util.Date;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.FileUtils;
import lanrelia.control.core.note.PdfHelperInstanceManager;
import lanrelia.control.ui.note.NotePdfActivity;

public final class OpenPdfTask extends AsyncTask {
    /**
     * Subdirectory under the app's files dir that holds per-file annotation data; it has a
     * separator on each side.
     */
    public static final String PDF_ANNOTATION_DIR = File.separator + "pdf-annotation" + File.separator;
    /**
     * Passed to the note activity as the isCloudStorage extra.
     */
    private boolean cloudStorage = false;
    Context context;
    public String filePath;
    private ProgressDialog progressDialog = null;
    private AutoSaveRestoreDialog recoverDialog;

    public OpenPdfTask(Context context, boolean cloudStorage) {
        this.context = context;
        this.cloudStorage = cloudStorage;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The loading dialog is shown only when instances exist, which is also the only case in
        // which doInBackground waits.
        if (PdfHelperInstanceManager.hasInstances()) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(this.context.getString(R.string.string_loading_dot_dot_dot));
            this.progressDialog.getWindow().setGravity(Gravity.CENTER);
            this.progressDialog.show();
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("lanrelia.control.ui.note.NotePdfActivity.finish"));
        }
        if (PdfHelperInstanceManager.isLockedPdf()) {
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("lanrelia.control.ui.note.NotePdfActivity.finishPasswordDialog"));
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return waitForLoadingToFinish();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // If the native calls fail, this stays 0; otherwise getUnsavedDataTime replaces the value
        // that was passed in.
        Long unsavedTime = 0L;
        File file = new File(this.filePath);
        // new File drops the trailing separator of PDF_ANNOTATION_DIR and one is added back, so a
        // files dir of /f gives /f/pdf-annotation/<uuid>/__temp.dat.
        String tempFilePath = new File(this.context.getFilesDir() + PDF_ANNOTATION_DIR) + File.separator + FileUtils.getPathUuid(file) + File.separator + "__temp.dat";
        boolean hasUnsavedData = false;
        try {
            hasUnsavedData = SpenNoteFile.hasUnsavedData(this.context, tempFilePath, unsavedTime);
            unsavedTime = SpenNoteFile.getUnsavedDataTime(this.context, tempFilePath);
        } catch (UnsatisfiedLinkError e) {
            // A missing native method is only logged, and hasUnsavedData stays false unless the
            // first call had already returned true.
            e.printStackTrace();
            Logger.logError("StartSpdfAsyncTask", "Failed to forced recover - spdFilePath [%s]", tempFilePath);
        }
        // Skip recovery when the temp file was modified after the reported time
        if (hasUnsavedData) {
            // Date takes milliseconds, so dividing by 1000 reads the stored time as microseconds;
            // for example, 5,000,000,000 becomes 5,000,000 ms, and a later lastModified makes
            // compareTo return -1.
            if (new Date(unsavedTime.longValue() / 1000).compareTo(new Date(new File(tempFilePath).lastModified())) == -1) {
                hasUnsavedData = false;
            }
        }
        // Sent on both paths, before the restore dialog or the activity starts.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("lanrelia.control.ui.note.FromOtherAppNoteActivity.NoteRecoverDialog.dismiss"));
        Intent intent = new Intent();
        intent.setClass(this.context, NotePdfActivity.class);
        intent.putExtra("pdf_file_path", this.filePath);
        intent.putExtra("isCloudStorage", this.cloudStorage);
        // With unsaved data, starting the activity is left to RecoverCallback, which sets
        // FORCE_RECOVER from the user's choice.
        if (hasUnsavedData) {
            this.recoverDialog = new AutoSaveRestoreDialog(this.context, unsavedTime.longValue());
            this.recoverDialog.callback = new RecoverCallback(this, intent);
            this.recoverDialog.show();
            this.recoverDialog.dialog.show();
            return;
        }
        // hasUnsavedData is always false here.
        intent.putExtra("FORCE_RECOVER", hasUnsavedData);
        ((Activity) this.context).startActivityForResult(intent, 1);
    }

    /**
     * Polls every 300 ms; an interrupt is logged and the loop goes on, so it returns only once no
     * instances remain.
     */
    private Void waitForLoadingToFinish() {
        // Wait while another note instance is still open
        while (PdfHelperInstanceManager.hasInstances()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        return null;
    }

    /**
     * Does nothing when no restore dialog was created or it is not showing.
     */
    public final void dismissRecoverDialog() {
        if (this.recoverDialog != null && this.recoverDialog.isShowing()) {
            this.recoverDialog.dismiss();
        }
    }
}
