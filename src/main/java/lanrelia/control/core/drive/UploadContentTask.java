/*
 * Uploads a local PDF as the new content of an existing Drive file and reports start, progress,
 * completion and failure through the manager's callback. doInBackground starts UploadRunnable on a
 * separate thread to run the blocking update request. It then checks every 300 ms until the upload
 * is done or failed, or has gone timeoutTicks checks without progress. UploadProgressListener
 * resets elapsedTicks on each progress event, sets uploadState and stores updatedFile.
 * performUpload sets the failure state and the timeout, which depends on file size.
 */
package lanrelia.control.core.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import lanrelia.a.resources.Common;

public final class UploadContentTask extends AsyncTask<Object, Integer, Integer> {
    private GoogleDriveManager manager;
    Drive driveService;
    /**
     * The Drive file whose content is replaced; only its id is used.
     */
    File remoteFile;
    /**
     * Metadata fetched after completion that carries the new modified time; it is null if that
     * fetch failed or never ran.
     */
    File updatedFile;
    private Context context;
    private String filePath = null;

    private Thread worker = null;
    private final Integer resultSuccess = 0;
    private final Integer resultFailed = 1;
    private final Integer resultOffline = 2;
    private final int stateIdle = 0;
    private final int stateStarted = 1;
    final int stateUploading = 2;
    final int stateDone = 3;
    private final int stateFailed = 4;
    /**
     * Timeout in 300 ms checks (about 19.8 s), used until performUpload sets one from the file
     * size.
     */
    private final int defaultTimeout = 66;
    /**
     * Counts checks since the last progress event, so the timeout measures inactivity rather than
     * total time.
     */
    volatile int elapsedTicks = 0;
    // The poll's increment is atomic, so a progress event's reset to 0 is never overwritten.
    private static final AtomicIntegerFieldUpdater<UploadContentTask> ELAPSED =
            AtomicIntegerFieldUpdater.newUpdater(UploadContentTask.class, "elapsedTicks");
    private volatile int timeoutTicks = defaultTimeout;
    /**
     * Moves from idle to started to uploading, then to done or failed; only the progress listener
     * sets done, on media completion.
     */
    volatile int uploadState = stateIdle;

    UploadContentTask(GoogleDriveManager mgr, Context c, String localPath, Drive driveSvc, File targetFile) {
        manager = mgr;
        context = c;
        filePath = localPath;
        driveService = driveSvc;
        remoteFile = targetFile;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (manager.callback != null) {
            manager.callback.onResult(400, null);
        }
    }

    /**
     * Returns resultSuccess unless the wait timed out or the upload failed.
     */
    @Override
    protected Integer doInBackground(Object... input) {
        Log.d(TAG, "UploadContentTask doInBackground");
        Integer result = resultSuccess;
        worker = new Thread(new UploadRunnable(this));
        worker.start();
        while (elapsedTicks < timeoutTicks && uploadState != stateFailed && uploadState != stateDone) {
            try {
                if (isCancelled()) {
                    break;
                }
                Thread.sleep(300);
                if (isCancelled()) {
                    break;
                }
                ELAPSED.incrementAndGet(this);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A cancel leaves the loop without failing here, but AsyncTask then calls onCancelled
        // instead of onPostExecute.
        if (elapsedTicks >= timeoutTicks || uploadState == stateFailed) {
            Log.d(TAG, "upload error timecheck = " + elapsedTicks + " state = " + uploadState);
            if (worker != null && worker.isAlive()) {
                worker.interrupt();
            }
            result = resultFailed;
        }
        timeoutTicks = 0;
        elapsedTicks = 0;
        return result;
    }

    /**
     * Runs on the worker thread. The offline and exception paths set stateFailed, which ends the
     * wait; on success the state is left to the progress listener.
     */
    final int performUpload() {
        Integer uploadResult = resultSuccess;
        uploadState = stateStarted;

        try {
            if (!Common.isNetworkConnected(context)) {
                uploadState = stateFailed;
                uploadResult = resultFailed;
                Log.d(TAG, "UploadContentTask Exception is occurred(Offline)");
                return uploadResult;
            }

            // Empty metadata replaces only the content and keeps the file's name and other
            // properties.
            File updateFileMetadata = new File();

            java.io.File localFile = new java.io.File(filePath);
            FileContent fileContent = new FileContent("application/pdf", localFile);

            Drive.Files.Update updateRequest = driveService.files().update(remoteFile.getId(), updateFileMetadata, fileContent);
            MediaHttpUploader uploader = updateRequest.getMediaHttpUploader();

            long fileSize = localFile.length();
            int chunkSizeByte;
            // Larger files get larger chunks and a longer timeout
            final long Size3MB = 3 * 0x100000;
            final long Size20MB = 20 * 0x100000;
            final long Size100MB = 100 * 0x100000;
            final long Size300MB = 300 * 0x100000;
            final long Size1000MB = 1000 * 0x100000;
            // Example: a 50 MiB file is over 20 MiB and at most 100 MiB, so it goes in 5 MiB
            // chunks and may go 249 checks (about 74.7 s) without progress. Files up to 3 MiB use
            // 256 KiB chunks, the unit that resumable chunk sizes must be a multiple of.
            if (fileSize > Size1000MB) {
                chunkSizeByte = 32 * 0x100000;
                timeoutTicks = 399;
            } else if (fileSize <= Size1000MB && fileSize > Size300MB) {
                chunkSizeByte = 20 * 0x100000;
                timeoutTicks = 349;
            } else if (fileSize <= Size300MB && fileSize > Size100MB) {
                chunkSizeByte = 10 * 0x100000;
                timeoutTicks = 299;
            } else if (fileSize <= Size100MB && fileSize > Size20MB) {
                chunkSizeByte = 5 * 0x100000;
                timeoutTicks = 249;
            } else if (fileSize <= Size20MB && fileSize > Size3MB) {
                chunkSizeByte = 0x100000;
                timeoutTicks = 232;
            } else {
                chunkSizeByte = 0x40000;
                timeoutTicks = 216;
            }
            uploader.setChunkSize(chunkSizeByte).setProgressListener(new UploadProgressListener(this));
            // Blocks until all chunks are sent, and the progress listener is called on this same
            // thread.
            updateRequest.execute();

            Log.d(TAG, "Upload complete successfully");
        } catch (UnknownHostException e) {
            Log.d(TAG, "UploadContentTask UnknownHostException is occurred");
            uploadState = stateFailed;
            uploadResult = resultOffline;
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "UploadContentTask Exception is occurred");
            uploadState = stateFailed;
            uploadResult = resultFailed;
            e.printStackTrace();
        }

        return uploadResult;
    }

    // Lets the progress listener publish progress from outside the task
    void notifyProgress(int percent) {
        // onProgressUpdate then receives the value on the UI thread.
        publishProgress(percent);
    }

    /**
     * Reports event 401 with the percentage, from 0 to 100.
     */
    protected void onProgressUpdate(Integer... progress) {
        if (manager.callback != null) {
            manager.callback.onResult(401, progress[0]);
        }
    }

    /**
     * On success, reports event 402 with the Drive modified time, or null if it was not fetched. A
     * local path containing %time% is first renamed so that the text after the last %time% becomes
     * the new modified time. For example, doc%time%old becomes doc%time% followed by the RFC 3339
     * time string. On failure, reports 402 with null and then 110 with 113.
     */
    @Override
    protected void onPostExecute(Integer result) {
        Log.d(TAG, "UploadContentTask onPostExecute");
        super.onPostExecute(result);
        if (manager.callback != null) {
            if (resultSuccess.equals(result)) {
                DateTime drive_modified = null;
                if (updatedFile != null) drive_modified = updatedFile.getModifiedTime();
                java.io.File file = new java.io.File(filePath);
                if (file.exists() && filePath.contains("%time%") && updatedFile != null) {
                    int index = filePath.lastIndexOf("%time%");
                    String target_file_name = filePath.substring(0, index) + "%time%" + updatedFile.getModifiedTime();
                    java.io.File target_file = new java.io.File(target_file_name);
                    if (file.exists() && file.renameTo(target_file))
                        Log.d("FileUtil", "fileRename");
                    else
                        Log.e("FileUtil", "fileRename error");
                }
                manager.callback.onResult(402, drive_modified);
            } else if (resultOffline.equals(result) || resultFailed.equals(result)) {
                manager.callback.onResult(402, null);
                manager.callback.onResult(110, 113);
            }
        }
    }

    /**
     * Called instead of onPostExecute after a cancel; it stops the worker thread and reports event
     * 403.
     */
    @Override
    protected void onCancelled() {
        Log.d(TAG, "UploadContentTask onCancelled");
        super.onCancelled();
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
        if (manager.callback != null) {
            manager.callback.onResult(403, null);
        }
    }

    private final static String TAG = "UploadContentTask";
}
