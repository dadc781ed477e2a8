/*
 * Gets the PDF that another app handed over, then moves on to the next activity. onPreExecute
 * shows a progress dialog only if PDF helper instances still exist or the file must be copied to
 * local storage. fetchFile either extracts the file through the activity, which is given this task
 * so it can report progress, or uses the path it was given. It then polls until no helper
 * instances remain. onPostExecute opens the resulting path or, on a null result, finishes the
 * activity.
 */
package lanrelia.control.ui.note;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;

import lanrelia.control.core.note.PdfHelperInstanceManager;
import lanrelia.a.log.Logger;

final class DownloadTask
    extends AsyncTask {
    final FromOtherAppNoteActivity activity;
    private String filePath;
    private Uri uri;
    /**
     * 0 for a local source and 1 for an http source. The value is passed to showProgressDialog and
     * decides whether a failure toast is shown.
     */
    private int downloadStatus;
    private boolean copyToLocal;
    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchFile();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String filePath = (String)result;
        Logger.logInfo("FromOtherAppNoteActivit", "onPostExecute");
        activity.dismissProgressDialog();
        if (null != filePath) {
            activity.startNextActivity(filePath);
        } else {
            // The toast appears only for an http download, and only when onPreExecute set the
            // status. Without helper instances and without copyToLocal the status stays 0, so a
            // failed http source finishes with no toast.
            if(!isCancelled() && 1 == downloadStatus) {
                Toast.makeText(activity.getApplicationContext(), R.string.string_failed_to_download_file, Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] params) {
        // Each reportProgress call publishes exactly one value, so only element 0 is read.
        Integer[] values= (Integer[])params;
        activity.updateProgress(values[0]);
    }

    public DownloadTask(FromOtherAppNoteActivity activity, boolean copyToLocal, String filePath, Uri uri) {
        this.activity = activity;
        this.copyToLocal = copyToLocal;
        this.filePath = filePath;
        this.uri = uri;
        downloadStatus = 0;
    }

    //Executed on ui thread
    @Override
    protected final void onPreExecute() {
        // Both the dialog and the http status are set only when there is something to wait for:
        // live helper instances or a local copy.
        if(PdfHelperInstanceManager.hasInstances() || copyToLocal) {
            if (FromOtherAppNoteActivity.isHttpUri(uri)) {
                downloadStatus = 1;
            }
            activity.showProgressDialog(downloadStatus);

        }
    }

    //run in background thread
    private String fetchFile() {
        String resultFile = null;
        // A null uri gives a null path even when a filePath was given, so the activity finishes.
        if(uri != null) {
            if (copyToLocal) {
                resultFile = activity.extractPdfFile(this, uri, filePath);
            } else {
                resultFile = filePath;
            }
        }
        if(!isCancelled()) {
            // Polls every 300 ms until the last helper instance is gone. If the task is cancelled
            // during the wait, the path is discarded. An interrupt is printed and the polling goes
            // on.
            while(PdfHelperInstanceManager.hasInstances()) {
                if(isCancelled()) {
                    resultFile = null;
                    break;
                }

                try {
                    Thread.sleep(300L);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return resultFile;
        }
        return null;
    }

    /**
     * publishProgress delivers the value to onProgressUpdate on the UI thread, so this may be
     * called from the worker thread during extraction.
     */
    protected final void reportProgress(int progress) {
        publishProgress(new Integer[] {
                Integer.valueOf(progress)
        });
    }

    //Executed on ui thread
    @Override
    protected final void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so a cancelled task always
        // shows the cancelled toast and finishes the activity.
        Logger.logInfo("FromOtherAppNoteActivit", "onCancelled");
        activity.dismissProgressDialog();
        Toast.makeText(activity.getApplicationContext(), R.string.string_cancelled, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
