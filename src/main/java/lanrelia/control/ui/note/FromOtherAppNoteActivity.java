/*
 * Receives a PDF that another app hands over as the launching intent's data URI, resolves a local
 * path or a name for it, and then either opens it directly in NotePdfActivity or starts a
 * DownloadTask with the URI. Loading of the intent starts only from onWindowFocusChanged or
 * onRequestPermissionsResult, once write-storage permission is in place, through loadPdfFromIntent
 * and executeLoadingTask. extractPdfFile copies an http(s) or content URI into a temporary file
 * under "Write on PDF" on external storage and renames it to a final name, reporting download
 * progress through the task. startNextActivity looks for unsaved annotation data for the file and
 * either launches NotePdfActivity or first shows a restore dialog. The progress dialog, loading
 * task and restore dialog are fields shared by these steps, and onPause finishes the activity
 * unless a load is running or the restore dialog is showing.
 */
package lanrelia.control.ui.note;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.document.SpenNoteFile;
import com.samsung.android.spdfnote.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.FileUtils;
import lanrelia.a.resources.PermissionHelper;
import lanrelia.a.resources.RemovableStorageUtil;
import lanrelia.control.core.note.PdfHelperInstanceManager;
import lanrelia.control.ui.dialog.StorageAccessDialogFragment;
import lanrelia.control.ui.filemanager.AutoSaveRestoreDialog;

/**
 * Activity of Writing on PDF.
 */
public class FromOtherAppNoteActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set by startNextActivity when unsaved data is found; onPause checks it so the activity is
     * not finished while the user is still choosing.
     */
    AutoSaveRestoreDialog            recoverDialog;
    /**
     * Registered in onCreate for the local dismiss action and unregistered, then nulled, in
     * onDestroy.
     */
    private BroadcastReceiver        recoverReceiver = new FinishReceiver(this);
    /**
     * Created lazily by showProgressDialog and nulled by dismissProgressDialog, so a later call
     * can build a dialog of a different type.
     */
    ProgressDialog                   progressDialog;
    /**
     * A new task is created only when this is null or finished, so a second load is not started
     * over a running one.
     */
    DownloadTask                     loadingTask;
    /**
     * Opened by startNextActivity once onActivityResult receives a valid external tree URI.
     */
    private String                   pendingPdfPath;
    /**
     * Re-shown when the returned URI is not an external tree; while it is non-null,
     * onWindowFocusChanged does not start loading.
     */
    private StorageAccessDialogFragment   accessDialog;
    /**
     * Folder under getFilesDir() for per-file annotation data; startNextActivity appends the
     * file's path id and "__temp.dat".
     */
    public static final String   pdfAnnotationDir   = File.separator + "pdf-annotation" + File.separator;

    /**
     * Shows the progress dialog: type 0 is an indeterminate loading dialog,
     * type 1 a cancelable download progress bar.
     */
    void showProgressDialog(int type) {
        // The dialog is configured only when it is first created; if one already exists, the type
        // argument is ignored and the existing dialog is shown again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            if (type == 0) {
                progressDialog.setMessage(getResources().getString(R.string.string_loading_dot_dot_dot));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
            } else if (type == 1) {
                progressDialog.setMessage(getResources().getString(R.string.string_downloading_dot_dot_dot));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                // Cancelling the download dialog is handed to a CancelListener bound to this
                // activity.
                progressDialog.setOnCancelListener(new CancelListener(this));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The bar runs from 0 to 100, the same percentage scale that extractPdfFile
                // reports through the task.
                progressDialog.setMax(100);
            }
        }
        // A finishing activity's window can no longer host a dialog, so in that case the dialog is
        // built but not shown.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    void updateProgress(int progress) {
        // Progress reports that arrive when no dialog exists, or after it was hidden, are dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    void dismissProgressDialog() {
        // The field is cleared only when a visible dialog is actually dismissed; a hidden dialog,
        // or any dialog while finishing, keeps its reference.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("FromOtherAppNoteActivit", "onCreate");

        applyWindowAttributes();

        // Listens locally for the dismiss action that startNextActivity broadcasts just before it
        // launches NotePdfActivity.
        IntentFilter recoverFilter = new IntentFilter();
        recoverFilter.addAction("lanrelia.control.ui.note.FromOtherAppNoteActivity.NoteRecoverDialog.dismiss");

        LocalBroadcastManager.getInstance(this)
         .registerReceiver(recoverReceiver,
            recoverFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // PermissionHelper.dialog is a static field, so it is closed here once this activity is no
        // longer visible.
        if (PermissionHelper.dialog != null && PermissionHelper.dialog.isShowing()) {
            PermissionHelper.dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Pairs with the registration in onCreate; the fields are then nulled so this activity
        // drops its references to the dialogs and the task.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(recoverReceiver);
        recoverReceiver = null;
        if (PermissionHelper.dialog != null && PermissionHelper.dialog.isShowing()) {
            PermissionHelper.dialog.dismiss();
        }
        progressDialog = null;
        loadingTask = null;
        accessDialog = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The window attributes are re-applied before the superclass handles the new
        // configuration.
        applyWindowAttributes();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Re-applies the current window attributes.
     */
    private void applyWindowAttributes() {
        // Reading the LayoutParams and setting the same object back makes the window apply its
        // current attributes again.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        getWindow().setAttributes(attrs);
    }

    @Override
    protected void onPause() {

        // Without the permission nothing has loaded yet, and the system permission prompt itself
        // pauses the activity, so the activity must not finish in that case.
        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // A running load is handed to CancelTaskRunnable, which is posted so that it runs
            // after onPause returns; otherwise the activity finishes unless the restore dialog is
            // waiting for the user.
            if (loadingTask != null && loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                new Handler().post(new CancelTaskRunnable(this));
            } else if (recoverDialog == null || !recoverDialog.isShowing()) {
                finish();
            }
        }

        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returns every time a dialog closes, so this can run many times; executeLoadingTask
        // only creates a new task when none is running.
        if (hasFocus && !isFinishing()) {
            // The log treats a true result as permission already granted; otherwise the helper's
            // request path is left to produce onRequestPermissionsResult.
            if (PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, -1)) {
                Logger.logInfoDev("FromOtherAppNoteActivit", "onCreate - external storage permissions have already been granted.");
                // No load is started while an accessDialog exists.
                if (accessDialog == null) {
                    loadPdfFromIntent();
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with empty arrays are ignored entirely.
        if (permissions.length > 0 && grantResults.length > 0) {
            boolean selfResult = PermissionHelper.isPermissionGranted(this, permissions[0]);
            Logger.logDebug("FromOtherAppNoteActivit",
                             "onRequestPermissionsResult - requestCode [%d], grantResult [%s], selfResult [%s]",
                             requestCode,
                             grantResults[0],
                             selfResult);

            switch (requestCode) {
                case 208:
                    // We check that the array is not empty before checking only the first element.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadPdfFromIntent();
                    } else {
                        Logger.logWarning("FromOtherAppNoteActivit", "onRequestPermissionsResult - permissions were denied");
                        // The activity just finishes when the system would show a rationale or the
                        // helper has already shown one; otherwise the helper's denied dialog is
                        // shown with its flag set to true.
                        if (shouldShowRequestPermissionRationale(permissions[0]) || PermissionHelper.isRationaleShown()) {
                            finish();
                        } else {
                            PermissionHelper.showPermissionDeniedDialog(this, permissions[0], true);
                        }
                    }
                default:
                    break;
            }
        }
    }

    private void loadPdfFromIntent() {
        // A screenWidth of 0 is taken to mean that Common has not been initialised, so init runs
        // before the first load.
        if (Common.screenWidth == 0) {
            Common.init(getApplicationContext());
        }

        // A false result means the intent or its data URI is missing, so there is nothing to open
        // and the activity closes.
        boolean success = executeLoadingTask(getIntent());
        if (!success) {
            finish();
        }
    }

    static boolean isHttpUri(Uri uri) {
        // The scheme comparison is case-sensitive, and a URI with no scheme returns false.
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    private static String toFileName(String name) {
        // Keeps only the last path component, so the result names a file directly inside the
        // target folder; for example "/a/b/report.pdf" becomes "report.pdf", while "", "." and
        // ".." fall back to "download.pdf".
        String base = new File(name).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return "download.pdf";
        }
        return base;
    }

    /**
     * Returns the absolute path of the copied file, or null in several cases: uri or fileName is
     * null, the folder cannot be created, the HTTP status is not successful, the task is
     * cancelled, the copy or the rename fails, or an exception is caught.
     */
    @SuppressWarnings("resource")
    final String extractPdfFile(DownloadTask task,
                                Uri uri,
                                String fileName) {
        String destPath = null;

        if (uri != null && fileName != null) {
            Logger.logDebug("FromOtherAppNoteActivit",
                            "extractPdfFileFromUri %s %s %s",
                            uri.toString(),
                            fileName,
                            uri.getLastPathSegment());

            InputStream input = null;
            OutputStream output = null;
            File tempFile = null;
            BufferedSink sink = null;
            Response response = null;

            try {

                File dir = null;
                // dir stays null when external storage is not mounted, and createTempFile then
                // uses the default temporary-file directory.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dir = new File(Environment.getExternalStorageDirectory(),
                                   "Write on PDF" + File.separator);

                    if (!dir.exists()) {
                        boolean success = dir.mkdirs();
                        if (!success) {
                            Logger.logError("FromOtherAppNoteActivit",
                                            "extractPdfFileFromUri failed to create dir: " + dir.getAbsolutePath());
                            return null;
                        }
                    }
                }

                // A null suffix makes the name "_downloaded", then generated digits, then ".tmp".
                tempFile = File.createTempFile("_downloaded",
                                               null,
                                               dir);

                boolean copySucceeded = false;

                if (isHttpUri(uri)) {
                    // execute() blocks until the response headers arrive, so this method must run
                    // off the main thread.
                    response = new OkHttpClient().newCall(new Request.Builder().url(uri.toString()).build()).execute();
                    if (!response.isSuccessful()) {
                        Logger.logError("FromOtherAppNoteActivit", "extractPdfFileFromUri http status %d", response.code());
                        return null;
                    }
                    ResponseBody body = response.body();
                    // contentLength() returns -1 when the server sends no length.
                    long totalLength = body.contentLength();

                    Logger.logDebug("FromOtherAppNoteActivit",
                                    "extractPdfFileFromUri uri [%s] / length [%d]",
                                    uri,
                                    totalLength);

                    sink = Okio.buffer(Okio.sink(tempFile));
                    BufferedSource source = body.source();
                    long downloaded = 0L;
                    // Each read moves at most 4096 bytes from the body into the sink's buffer, and
                    // -1 marks the end of the body.
                    while (source.read(sink.buffer(), 4096L) != -1L) {
                        // progress is counted in whole chunks
                        downloaded += 4096L;

                        if (task.isCancelled()) {
                            Logger.logError("FromOtherAppNoteActivit", "extractPdfFileFromUri cancelled");
                            return null;
                        }

                        // Example: with totalLength 8192, the first chunk reports 4096*100/8192 =
                        // 50 and the second reports 100.
                        task.reportProgress((int) (downloaded * 100 / totalLength));
                    }

                    copySucceeded = true;
                } else {
                    // openInputStream can return null, in which case the copy counts as failed and
                    // no rename is attempted.
                    input = getContentResolver().openInputStream(uri);
                    output = new FileOutputStream(tempFile);
                    copySucceeded = input != null && FileUtils.copyStream(input,
                                                                           output);
                }

                if (copySucceeded) {
                    // If the URI's last segment ends in ".pdf" in any letter case, it replaces
                    // fileName with the extension lowered; for example "Report.PDF" becomes
                    // "Report.pdf".
                    String uriPath = uri.getLastPathSegment();
                    if (uriPath != null && uriPath.toLowerCase().endsWith(".pdf")) {
                        String extension = ".pdf";
                        uriPath = uriPath.substring(0,
                                                    uriPath.length() - extension.length());
                        uriPath += extension;
                        fileName = uriPath;
                    }

                    File destFile = FileUtils.getNotExistFile(toFileName(fileName),
                                                               dir);

                    // A successful rename moves the temporary file away, so the delete in finally
                    // only removes a temporary file left by a failed, cancelled or aborted copy.
                    boolean renameSuccess = tempFile.renameTo(destFile);
                    if (renameSuccess) {
                        destPath = destFile.getAbsolutePath();
                    } else {
                        Logger.logError("FromOtherAppNoteActivit", "extractPdfFileFromUri failed to rename %s", tempFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleanup runs on every path, including the early returns for a bad status or a
                // cancel; each close failure is only printed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (sink != null) {
                    try {
                        sink.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (response != null) {
                    // Closing the response releases its body and connection.
                    response.close();
                }

                if (tempFile != null && tempFile.exists()) {
                    boolean renameSuccess = tempFile.delete();
                    if (!renameSuccess) {
                        Logger.logError("FromOtherAppNoteActivit", "extractPdfFileFromUri failed to delete %s", tempFile.getAbsolutePath());
                    }
                }
            }

            // Null here also covers the cases that fail without any earlier log, such as a false
            // copy result or a caught exception.
            if (destPath == null) {
                Logger.logWarning("FromOtherAppNoteActivit", "extractPdfFileFromUri returns null");
            }
        }

        return destPath;
    }

    /**
     * Execute loading task to handle Intent
     *
     * @return FALSE if the intent or its data is missing.
     */
    private boolean executeLoadingTask(Intent intent) {
        if (intent == null) {
            return false;
        }

        // 1. Read file name from extra
        String fileName = intent.getStringExtra("key_filename");
        Logger.logDebug("FromOtherAppNoteActivit", "executeLoadingTask: fileName [%s]", fileName);

        // 2. Check Intent from another app
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        Logger.logDebug("FromOtherAppNoteActivit", "executeLoadingTask: action [%s] / uri [%s]", intent.getAction(), uri);

        // isDownloadRequired is passed to DownloadTask and, when false, lets a resolved path open
        // directly; isFileTypeContent marks content URIs; isDropboxStream picks the launch that
        // carries the original URI.
        boolean isDownloadRequired = false;
        boolean isFileTypeContent = false;
        boolean isDropboxStream = false;

        String pdfFilePath = null;

        String scheme = uri.getScheme();
        // For http(s) the name is fixed and pdfFilePath stays null, so only the task route below
        // handles it.
        if (isHttpUri(uri)) {
            isDownloadRequired = true;
            fileName = "download.pdf";
        } else if ("file".equals(scheme)) {
            String filePath = uri.getPath();
            fileName = filePath;
            pdfFilePath = filePath;
        } else if ("content".equals(scheme)) {
            isFileTypeContent = true;
            try {
                String uriStr = uri.toString();

                String[] projection = null;

                // Tested on the whole URI string before the prefix chain, because it is used after
                // the chain for the API 24 path mapping.
                boolean isSamsungMyFiles = uriStr.contains("content://com.sec.android.app.myfiles.FileProvider/external");
                // The first matching prefix wins; each branch either fixes a name or picks a
                // column to query, and an unmatched content URI needs a download and queries the
                // display name.
                if (uriStr.startsWith("content://com.evernote")) {
                    isDownloadRequired = true;
                    projection = new String[] { "filename" };
                } else if (uriStr.contains("content://downloads/my_downloads/")) {
                    isDownloadRequired = true;
                    // Example: ".../my_downloads/42" gives the name "42.pdf".
                    fileName = uri.getLastPathSegment() + ".pdf";
                } else if (uriStr.startsWith("content://com.microsoft.office.onenote.provider/")) {
                    isDownloadRequired = true;
                    // The name is the rest of the URI after the provider prefix, with ".pdf"
                    // appended.
                    fileName = uriStr.substring("content://com.microsoft.office.onenote.provider/".length()) + ".pdf";
                } else if (uriStr.startsWith("content://com.sec.android.app.ocr4.PDFContentProvider/")) {
                    isDownloadRequired = false;
                    // The name is the rest of the URI after the prefix, and no download is needed,
                    // so it later becomes pdfFilePath.
                    fileName = uriStr.substring("content://com.sec.android.app.ocr4.PDFContentProvider/".length());
                } else if (uriStr.contains("media/external/file")) {
                    // The DATA column of a media-store row holds a filesystem path; since no
                    // download flag is set, that path is also the one that opens.
                    projection = new String[] { MediaStore.MediaColumns.DATA };
                } else if (uriStr.startsWith("content://message/file")) {
                    projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME };
                } else if (uriStr.startsWith("content://com.sec.android.app.myfiles.FileProvider/")) {
                    // The name from the extra is kept unless the API 24 mapping below replaces it.
                    isDownloadRequired = false;
                } else if (uriStr.startsWith("content://com.dropbox")) {
                    isDownloadRequired = true;
                    isDropboxStream = true;
                    projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME };
                } else {
                    isDownloadRequired = true;
                    projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME };
                }

                if (projection != null) {
                    // Cleared first, so that a null cursor or a missing column leaves the name
                    // null instead of the extra's value.
                    fileName = null;

                    // Only the first row is read, and try-with-resources closes the cursor.
                    try (Cursor cursor = getContentResolver().query(uri,
                                                            projection,
                                                            null,
                                                            null,
                                                            null)) {
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            if (columnIndex >= 0) {
                                fileName = cursor.getString(columnIndex);
                            }
                        }
                    }
                }

                // On API 24 and later this file-manager URI is mapped to a local path, for example
                // "/external/emulated/0/a.pdf" becomes "/storage/emulated/0/a.pdf". Only the first
                // "external" in the path is replaced.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isSamsungMyFiles) {
                    fileName = uri.getPath().replaceFirst("external",
                                                        "storage");
                    Logger.logDebug("FromOtherAppNoteActivit", "executeLoadingTask pdfFilePath [%s] [%s]", fileName, uri.getPath());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isFileTypeContent && isDownloadRequired == false) {
                    pdfFilePath = fileName;
                }

                // Whenever no download is needed, the resolved name is used as the local path,
                // such as a DATA column path or a mapped file-manager path.
                if (isDownloadRequired == false) {
                    pdfFilePath = fileName;
                }
                Logger.logDebug("FromOtherAppNoteActivit", "executeLoadingTask pdfFilePath: " + pdfFilePath);
            } catch (Exception e) {
                // Any failure while resolving is printed, and the method goes on with whatever
                // values were set before it.
                e.printStackTrace();
            }
        } else {
            // For other schemes both the name and the path stay null and no download is flagged,
            // so only the task is started, with a null name.
            fileName = null;
        }

        // 3. Set flag
        boolean isExtraFilePathRequired = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;

        // 4. Check if other NotePdfActivity alive, dispatch finish NotePdfActivity
        boolean isPasswordProtected = PdfHelperInstanceManager.isLockedPdf();
        Log.d("FromOtherAppNoteActivit", "executeLoadingTask [isLockedPdf] " + isPasswordProtected);
        // When the open PDF is locked, only its password dialog is told to close; nothing is
        // opened directly and control falls through to the task.
        if (isPasswordProtected) {
            Intent passwordIntent = new Intent("lanrelia.control.ui.note.NotePdfActivity.finishPasswordDialog");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(passwordIntent);
        } else {
            boolean existTopPdfHelper = PdfHelperInstanceManager.hasInstances();
            // A direct open needs three things: no open PDF helpers, a resolved path, and no
            // download. It then returns without starting a task.
            if (!existTopPdfHelper && pdfFilePath != null && isDownloadRequired == false) {
                // For the stream-type provider flagged above, NotePdfActivity receives the name
                // and the original URI, and the unsaved-data check in startNextActivity is
                // bypassed.
                if (isDropboxStream) {
                    Intent newIntent = new Intent();
                    newIntent.setClass(this,
                                       NotePdfActivity.class);
                    newIntent.putExtra("pdf_file_path",
                                       fileName);

                    newIntent.putExtra("FORCE_RECOVER",
                                       false);
                    newIntent.setData(uri);

                    startActivity(newIntent);
                } else {
                    startNextActivity(pdfFilePath);
                }

                return true;
            } else if (existTopPdfHelper) {

                // An already open PDF is told to finish through a local broadcast, and the task
                // below still starts.
                Intent finishIntent = new Intent("lanrelia.control.ui.note.NotePdfActivity.finishFromOtherApp");
                Logger.logInfo("FromOtherAppNoteActivit", "it has already opened a pdf file.");

                if (isExtraFilePathRequired) {
                    finishIntent.putExtra("pdf_file_path",
                                     pdfFilePath);
                }

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(finishIntent);
            }
        }

        // Reached for downloads, locked PDFs, already open helpers and unresolved paths.
        if (loadingTask == null || loadingTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadingTask = new DownloadTask(this,
                                           isDownloadRequired,
                                           fileName,
                                           uri);
            loadingTask.execute();
        }

        return true;
    }

    /**
     * Builds the annotation temp-file path for the PDF from its path id, asks SpenNoteFile whether
     * unsaved data exists and when it was written, then opens NotePdfActivity with FORCE_RECOVER
     * false or shows a restore dialog whose callback holds the prepared intent. A null path does
     * nothing.
     */
    void startNextActivity(String localFilePath) {
        if (localFilePath != null) {
            // The time is taken from the return value of getUnsavedDataTime, which replaces this
            // 0.
            Long outLastUpdatedTime = 0L;
            File pdfFile = new File(localFilePath);

            String pdfFileId = FileUtils.getPathUuid(pdfFile);

            String spdFilePath = new File(getFilesDir() + pdfAnnotationDir) + File.separator + pdfFileId
                    + File.separator + "__temp.dat";

            boolean hasUnsavedData;
            try {
                hasUnsavedData = SpenNoteFile.hasUnsavedData(FromOtherAppNoteActivity.this,
                                                             spdFilePath,
                                                             outLastUpdatedTime);
                outLastUpdatedTime = SpenNoteFile.getUnsavedDataTime(FromOtherAppNoteActivity.this, spdFilePath);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                Logger.logError("FromOtherAppNoteActivit", "Failed to forced recover" + " - spdFilePath [" + spdFilePath + "]");
                hasUnsavedData = false;
            }
            if (hasUnsavedData) {
                File includedSoplFile = new File(spdFilePath);
                long soplRawFileModifiedTime = includedSoplFile.lastModified();

                // The stored time is divided by 1000 before it becomes a millisecond Date, and the
                // data is ignored when it is older than the temp file; for example, 1,000,000,000
                // gives 1,000,000 ms, and against a file time of 2,000,000 ms compare is -1, so
                // hasUnsavedData becomes false.
                Date soplLastModified = new Date(outLastUpdatedTime / 1000L);
                Date soplRawFileLastModified = new Date(soplRawFileModifiedTime);

                int compare = soplLastModified.compareTo(soplRawFileLastModified);
                hasUnsavedData = compare == -1 ? false : hasUnsavedData;
            }

            // A global broadcast with a different action from the local dismiss sent just before
            // startActivity below.
            sendBroadcast(new Intent("lanrelia.control.ui.filemanager.NoteRecoverDialog.dismiss"));

            Intent intent = new Intent();
            intent.setClass(this,
                            NotePdfActivity.class);
            intent.putExtra("pdf_file_path",
                            localFilePath);

            if (!hasUnsavedData) {
                intent.putExtra("FORCE_RECOVER",
                                false);
                // NotePdfActivity is started, and this activity finishes, only if the intent
                // resolves; otherwise this activity stays open.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("lanrelia.control.ui.note.FromOtherAppNoteActivity.NoteRecoverDialog.dismiss"));

                    startActivity(intent);
                    finish();
                }

                Logger.logInfo("FromOtherAppNoteActivit", "startNextActivity - Pdf annotation invoking finish() ");
            } else {
                // On the restore path this activity is not finished, and onPause leaves it open
                // while the dialog is showing.
                recoverDialog = new AutoSaveRestoreDialog(this,
                                                          outLastUpdatedTime);

                recoverDialog.callback = new RecoverDialogCallback(this,
                                                                   intent);
                recoverDialog.show();
                recoverDialog.dialog.show();
            }

            Logger.logInfo("FromOtherAppNoteActivit", "startNextActivity - Pdf annotation invoking finish() ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the storage-access result: a tree URI for external storage gets its permission
        // persisted and pendingPdfPath opens, any other URI shows a toast and offers accessDialog
        // again, and a non-OK result finishes the activity.
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Logger.logDebug("FromOtherAppNoteActivit", "onActivityResult [%s] [%s] [%s] [%s]", uri, uri.getPath(), uri.getAuthority(), uri.getEncodedPath());
                if (RemovableStorageUtil.isExternalTreeUri(uri)) {
                    RemovableStorageUtil.takePersistableUri(getApplicationContext(),
                                                          uri);

                    startNextActivity(pendingPdfPath);
                } else {
                    Logger.showToast(this, getString(R.string.string_access_removal_external_storage_wrong));

                    // Try again.
                    if (accessDialog != null) {
                        accessDialog.show(getFragmentManager(),
                                          "AccessExtStorageDialogFragment");
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The log line runs after the superclass has already handled the back press.
        Logger.logInfo("FromOtherAppNoteActivit", "onBackPressed");
    }

}
