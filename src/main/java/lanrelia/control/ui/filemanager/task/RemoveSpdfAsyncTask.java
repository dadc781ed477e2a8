/*
 * Deletes a list of files off the UI thread while showing a cancellable progress dialog.
 * onPreExecute builds the dialog sized to the file count. doInBackground deletes each existing
 * file, clears its cache directory, requests a media rescan and publishes a zero-based counter,
 * which onProgressUpdate shows one-based. onPostExecute dismisses the dialog and passes the
 * successfully deleted items to listener. Both the completion and cancel paths call release, which
 * drops every reference.
 */
package lanrelia.control.ui.filemanager.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import com.samsung.android.spdfnote.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import lanrelia.control.core.drive.FileItem;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.dialog.ProgressDialog2;

public final class RemoveSpdfAsyncTask extends AsyncTask<Void, Integer, Void> {
    private Context context;
    private ArrayList<FileItem> files;
    /**
     * Set by the caller before the task finishes; if it is null, the result is dropped.
     */
    public RemoveResultListener listener;
    private int progressCount;
    private ProgressDialog2 progressDialog;
    /**
     * Holds only the files whose delete() returned true.
     */
    private ArrayList<FileItem> removed;

    public RemoveSpdfAsyncTask(Context context, ArrayList<FileItem> files) {
        this.progressCount = 0;
        this.context = context;
        this.files = files;
        this.removed = new ArrayList<>();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog2(this.context);
        this.progressDialog.builder.setTitle(this.context.getString(R.string.string_delete));
        this.progressDialog.processingText.setText(this.context.getString(R.string.string_processing_dot_dot_dot));
        this.progressDialog.builder.setCancelable(false);
        if (this.files != null) {
            // Despite its name, progress serves as the total in the count text, so five files show
            // "0/5" at first.
            this.progressDialog.progress = this.files.size();
            this.progressDialog.max = this.files.size();
        }
        ProgressDialog2 progressDialog = this.progressDialog;
        CharSequence text = this.context.getText(R.string.string_cancel);
        progressDialog.builder.setNegativeButton(text, new DialogCancelListener(this));
        if (progressDialog.countText != null) {
            progressDialog.countText.setText("0/" + progressDialog.progress);
        }
        progressDialog.setProgress(0);
        progressDialog.dialog = progressDialog.builder.create();
        // The outside-touch cancel setting follows the dialog's indeterminate flag.
        progressDialog.dialog.setCanceledOnTouchOutside(progressDialog.indeterminate);
        progressDialog.dialog.show();
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        // The published value is zero-based, so the first deletion (value 0) shows "1/5".
        this.progressDialog.setProgress(values[0].intValue() + 1);
        int current = values[0].intValue() + 1;
        if (this.progressDialog.countText != null) {
            this.progressDialog.countText.setText(String.format("%d", Integer.valueOf(current)) + "/" + String.format("%d", Integer.valueOf(this.progressDialog.progress)));
        }
    }

    @Override
    protected final Void doInBackground(Void... params) {
        Iterator it = this.files.iterator();
        while (it.hasNext()) {
            FileItem fileItem = (FileItem) it.next();
            File file = new File(fileItem.path);
            // Missing files are neither counted nor reported, so with one of five missing the
            // dialog ends at "4/5".
            if (file.exists()) {
                String fileName = file.getAbsolutePath();
                // A failed delete still advances the counter, but the item is not added to
                // removed.
                if (file.delete()) {
                    PdfBaseHelper.deleteCacheDir(this.context, file);
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(fileName);
                    MediaScannerConnection.scanFile(this.context, (String[]) arrayList.toArray(new String[arrayList.size()]), null, new MediaScanListener(this));
                    this.removed.add(fileItem);
                }
                Integer[] values = new Integer[1];
                int i = this.progressCount;
                this.progressCount = i + 1;
                values[0] = Integer.valueOf(i);
                publishProgress(values);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the listener runs, and release follows, which nulls
        // listener.
        this.progressDialog.dismiss();
        if (this.listener != null) {
            this.listener.onRemoved(this.removed);
        }
        release();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        release();
        cancel(true);
    }

    /**
     * release clears the list given to the constructor, which is held without copying, so the
     * caller's list is emptied too. It dereferences progressDialog, so it relies on onPreExecute
     * having run first.
     */
    private void release() {
        this.context = null;
        if (!(this.files == null || this.files.size() == 0)) {
            this.files.clear();
        }
        this.files = null;
        if (this.progressDialog.dialog != null && this.progressDialog.dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        this.listener = null;
    }
}
