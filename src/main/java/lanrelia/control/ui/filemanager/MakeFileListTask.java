/*
 * Loads the PDF list from the media store on a background thread, then refreshes the library
 * fragment's list, scroll position and empty-state text on the main thread. The constructor closes
 * any loading dialog still showing, onPreExecute shows a new one and empties the adapter, the
 * background step queries the store and hands the cursor to LibraryFragment.makeSpdfFiles, and
 * onPostExecute or onCancelled closes the dialog. Results travel through fragment fields; the
 * task's own result is null.
 */
package lanrelia.control.ui.filemanager;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.samsung.android.spdfnote.R;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;

/**
 * Asynchronous task for retrieving the list of PDF documents from the device's
 * media store.
 */
public final class MakeFileListTask extends AsyncTask {

    /**
     * When true, onPostExecute scrolls to one end of the list by the saved order instead of
     * restoring selectedPosition.
     */
    private boolean restoreSelection = false;
    final LibraryFragment fragment;

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadPdfFiles();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);

        Logger.logDebug("MainHomeLibraryFragment", "MakeFileListAsyncTask onPostExecute");
        fragment.progressDialog.dismiss();

        if (fragment.files == null) {
            // Free heap in megabytes by integer division; 3,500,000 bytes logs 3.
            long freeMem = Runtime.getRuntime().freeMemory() / 1048576L;
            Logger.logDebug("MainHomeLibraryFragment", "onPostExecute(), mAllPdfFiles = null, Free Heap Memory : " + freeMem + "mb");
            return;
        }

        // Scroll position logic
        if (restoreSelection) {
            fragment.listView.clearFocus();
            // order_type defaults to 1: 0 jumps to the last row, any other value to the first. The
            // jump is posted, so it runs after this method has handed the new items to the
            // adapter.
            int orderType = fragment.prefs.getInt("order_type", 1);
            if (orderType == 0) {
                fragment.listView.post(new ScrollToEndRunnable(this));
            } else {
                fragment.listView.post(new ScrollToStartRunnable(this));
            }
        } else if (fragment.selectedPosition >= 0) {
            int sortType = fragment.prefs.getInt("sort_type", 0);
            // With sort_type 0 (the default) and fileSaved set, the list jumps to the end matching
            // the order, the first row for order 1 and the last otherwise; else selectedPosition
            // is restored only if it lies within the new list.
            if (sortType == 0 && fragment.fileSaved) {
                int orderType = fragment.prefs.getInt("order_type", 1);
                if (orderType == 1) {
                    fragment.listView.setSelection(0);
                } else {
                    fragment.listView.setSelection(fragment.files.size() - 1);
                }
            } else if (fragment.selectedPosition < fragment.files.size()) {
                fragment.listView.setSelection(fragment.selectedPosition);
            }
        }

        // UI Update
        if (fragment.adapter != null) {
            fragment.adapter.setItems(fragment.files);
            fragment.adapter.notifyDataSetChanged();
        }

        if (fragment.files.size() == 0) {
            fragment.noFilesText.setVisibility(View.VISIBLE);
        } else {
            fragment.noFilesText.setVisibility(View.GONE);
        }
        fragment.activity.invalidateOptionsMenu();
    }

    public MakeFileListTask(LibraryFragment fragment, Boolean restoreSelection) {
        this.fragment = fragment;
        // Closes and clears a dialog left over from an earlier load so a new one is not shown on
        // top of it.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        this.restoreSelection = restoreSelection;
    }

    @Override
    protected final void onPreExecute() {
        Logger.logDebug("MainHomeLibraryFragment", "MakeFileListAsyncTask onPreExecute()");
        if (fragment.context != null) {
            fragment.progressDialog = new ProgressDialog(fragment.context);
            fragment.progressDialog.setMessage(fragment.context.getString(R.string.string_loading_dot_dot_dot));
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
            fragment.progressDialog.getWindow().setGravity(Gravity.CENTER);
            // Clearing the adapter hides the old rows while loading runs.
            fragment.adapter.setItems(null);
            fragment.adapter.notifyDataSetChanged();
            super.onPreExecute();
        }
    }

    /**
     * Runs on the background thread, so makeSpdfFiles also runs off the main thread.
     */
    private Void loadPdfFiles() {
        Logger.logDebug("MainHomeLibraryFragment", "MakeFileListAsyncTask doInBackground");
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Rows need the PDF MIME type and a path that does not start with the storage root; a root
        // R becomes the LIKE pattern R%, which matches any path beginning with R.
        String selection = "mime_type=?" + " AND " + "_data NOT LIKE ? ";
        String pdfMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");

        if (fragment.context != null) {
            String[] selectionArgs = {
                    pdfMimeType,
                    Common.getStorageRoot(fragment.context) + "%"
            };
            ContentResolver resolver = fragment.context.getContentResolver();

            if (resolver != null) {
                // try-with-resources closes the cursor on exit, so makeSpdfFiles must finish
                // reading it before it returns.
                try (Cursor cursor = resolver.query(contentUri, null, selection, selectionArgs, fragment.sortOrder)) {
                    if (cursor != null) {
                        LibraryFragment.makeSpdfFiles(fragment, cursor);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        Logger.logDebug("MainHomeLibraryFragment", "MakeFileListAsyncTask onCancelled");
        // A cancelled task never reaches onPostExecute, so the dialog is closed here as well.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        super.onCancelled();
    }
}
