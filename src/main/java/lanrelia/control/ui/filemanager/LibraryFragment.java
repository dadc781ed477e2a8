/*
 * Shows the PDF files indexed by MediaStore as a list and runs its three modes, which
 * viewState.count holds: 1 for the plain list, 2 for selection after the edit action, and 3 for
 * search. makeSpdfFiles rebuilds files from a cursor, turning each row into a FileItem with a
 * readable location, date and size; the adapter shows either files or, while searching,
 * filteredFiles. The options menu and the bottom navigation bar are rebuilt from the current mode
 * and selection count, and delete, details, rename and print act on the items whose selected flag
 * is set. Mode changes go through postRefresh or the pre-draw animation listeners, and are
 * reported to the ActionCallback as numbered messages.
 */
package lanrelia.control.ui.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.spdfnote.R;
import com.samsung.android.compat.AbsListViewCompat;
import com.samsung.android.compat.CountryCodeCompat;
import com.samsung.android.compat.FloatingFeatureCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import lanrelia.analytics.SaLogger;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.DeviceVariantUtil;
import lanrelia.a.resources.PackageUtils;
import lanrelia.a.resources.RemovableStorageUtil;
import lanrelia.common.resources.anim.ListInterpolator;
import lanrelia.control.core.common.DeleteDialogStyle;
import lanrelia.control.core.drive.Counter;
import lanrelia.control.core.drive.FileItem;
import lanrelia.control.core.print.PrintLauncher;
import lanrelia.control.ui.dialog.ConfirmDialog;
import lanrelia.control.ui.dialog.ConfirmShowListener;
import lanrelia.control.ui.dialog.FileDetailsDialog;
import lanrelia.control.ui.dialog.RenameDialog;
import lanrelia.control.ui.dialog.StorageAccessDialogFragment;
import lanrelia.control.ui.filemanager.task.RemoveSpdfAsyncTask;
import lanrelia.control.ui.settings.feedback.FeedbackUtil;

public class LibraryFragment extends Fragment {

    private static final String TAG = "MainHomeLibraryFragment";
    /**
     * One interpolator instance shared by every fragment instance, since the field is static.
     */
    static Interpolator interpolator = new ListInterpolator();
    long lastUpdateTime;

    /**
     * Latest OpenPdfTask started by scanFolder; kept so a density change can dismiss its recover
     * dialog.
     */
    OpenPdfTask searchTask;
    /**
     * Latest list-building task; loadFiles reuses nothing and only checks it to avoid starting a
     * second one while it runs, and onDestroy cancels it.
     */
    private MakeFileListTask fileListTask;
    private StorageAccessDialogFragment accessDialog;
    /**
     * Folder that onActivityResult hands to scanFolder once the user grants access to an external
     * storage tree.
     */
    private String pendingPath;

    ActionCallback callback;

    ProgressDialog progressDialog;

    RenameDialog renameDialog;
    ConfirmDialog deleteDialog;
    FileDetailsDialog listDialog;

    /**
     * Every PDF found by makeSpdfFiles, in display order; item selection state lives on these
     * FileItem objects, so the selection helpers all walk this list.
     */
    ArrayList<FileItem> files = null;
    /**
     * Search result list; when the query is empty it is the same list object as files, not a copy.
     */
    ArrayList<FileItem> filteredFiles = null;

    /**
     * Created empty in onCreateView; onPrepareOptionsMenu shows the delete button and rename only
     * while it is empty.
     */
    ArrayList<FileItem> selectedFiles = null;

    Context context = null;
    Activity activity = null;

    /**
     * ORDER BY clause built by buildSortOrder, for example "date_modified DESC", and passed to the
     * MediaStore query in findMediaUri.
     */
    String sortOrder = null;
    SharedPreferences prefs = null;

    View rootView = null;
    FileListAdapter adapter = null;
    ListView listView = null;
    TextView noFilesText = null;
    TextView noResultsText = null;

    private View bottomNavigation;

    /**
     * Holds the current mode in its count field: 1 list, 2 selection, 3 search, going by the menu
     * handlers that set these values.
     */
    Counter viewState = null;

    /**
     * Child index of the list view whose check box refreshCheckBoxes ticks; -1 until something
     * sets it.
     */
    int selectedPosition = -1;

    /**
     * Density seen when the view was created, compared in onConfigurationChanged to detect a
     * density change.
     */
    private int screenDensityDpi = 0;
    /**
     * Mode saved across a density change for onCreateView to restore; 0 means there is nothing to
     * restore.
     */
    private int savedViewState = 0;

    /**
     * Set when a request code 1 activity returns RESULT_OK and cleared when it returns
     * RESULT_CANCELED.
     */
    boolean fileSaved = false;

    // Builds the file list from a MediaStore cursor of PDF files.
    static void makeSpdfFiles(LibraryFragment fragment, Cursor cursor) {
        // Does nothing without a context, because the location labels come from string resources;
        // the storage roots are read once before the loop so each row is matched against the same
        // paths.
        if (fragment.context != null) {
            Common.loadStorageVolumes(fragment.context);
            String internalPath = Common.getExternalStoragePath();
            String sdCardPath = Common.getSdCardPath();
            String usbPath = Common.getUsbPath();
            // The loop below reads exactly getCount rows and advances with moveToNext at the end
            // of each pass, so the cursor must start on the first row.
            cursor.moveToFirst();
            // The list object is reused and cleared rather than replaced, so anything already
            // holding files sees the new contents.
            if (fragment.files == null) {
                fragment.files = new ArrayList<>();
            } else {
                fragment.files.clear();
            }
            int count = cursor.getCount();
            Logger.logDebug(TAG, "makeSpdfFiles count " + count);
            for (int i = 0; i < count; i++) {
                FileItem item = new FileItem();
                item.name = cursor.getString(cursor.getColumnIndex("title"));
                item.path = cursor.getString(cursor.getColumnIndex("_data"));
                String path = item.path;
                if (path != null) {
                    // For "/storage/emulated/0/Download/a.pdf" the folder path is
                    // "/storage/emulated/0/Download" and folderName becomes "Download".
                    String folderPath = path.substring(0, path.lastIndexOf("/"));
                    item.folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
                    String location;
                    // The folder prefix is swapped for a storage label: if internalPath were
                    // "/storage/emulated/0", the folder above becomes the my-device string
                    // followed by "/Download"; a folder equal to the root gets the bare label, and
                    // an unmatched folder keeps its full path.
                    if (internalPath != null && folderPath.startsWith(internalPath)) {
                        location = fragment.context.getString(R.string.string_my_device);
                        if (internalPath.length() < folderPath.length()) {
                            location = location.concat(folderPath.substring(internalPath.length(), folderPath.length()));
                        }
                    } else if (sdCardPath != null && folderPath.startsWith(sdCardPath)) {
                        location = fragment.context.getString(R.string.string_sd_card);
                        if (sdCardPath.length() < folderPath.length()) {
                            location = location.concat(folderPath.substring(sdCardPath.length(), folderPath.length()));
                        }
                    } else if (usbPath != null && folderPath.startsWith(usbPath)) {
                        location = fragment.context.getString(R.string.string_usb_storage);
                        if (usbPath.length() < folderPath.length()) {
                            location = location.concat(folderPath.substring(usbPath.length(), folderPath.length()));
                        }
                    } else {
                        location = folderPath;
                    }
                    item.location = location;
                    // The parent column is read as a string and parsed, so a non-numeric value
                    // throws NumberFormatException.
                    item.parentId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("parent")));
                    File file = new File(path);
                    // Rows whose file is no longer on disk are left out of the list, so files can
                    // hold fewer items than the cursor has rows.
                    if (file.exists()) {
                        // date_modified is in seconds, so it is scaled by 1000 to milliseconds
                        // before formatting.
                        item.date = new SimpleDateFormat("dd/MM/yyyy h:mmaa")
                                .format(new Date(cursor.getLong(cursor.getColumnIndex("date_modified")) * 1000L));
                        // Sizes of 1,048,576 bytes or more are shown in MB with up to two
                        // decimals, smaller ones in whole KB: 1,572,864 bytes gives "1.5 MB" and
                        // 51,200 bytes gives "50 KB".
                        double length = file.length();
                        DecimalFormat format = new DecimalFormat(".##");
                        String unit;
                        if (length / 1.048576E06 >= 1.0) {
                            unit = "MB";
                        } else {
                            unit = "KB";
                        }
                        double size;
                        if (length / 1.048576E06 >= 1.0) {
                            size = length / 1.048576E06;
                        } else {
                            size = length / 1024.0;
                        }
                        if (unit.equals("MB")) {
                            item.size = format.format(size) + " " + unit;
                        } else {
                            item.size = String.valueOf(Math.round(size)) + " " + unit;
                        }
                        try {
                            fragment.files.add(item);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
                cursor.moveToNext();
            }
        }
    }

    static void showToast(LibraryFragment fragment, CharSequence text) {
        Toast.makeText(fragment.context, text, Toast.LENGTH_SHORT).show();
    }

    static void requestFolderScan(LibraryFragment fragment, String path) {
        fragment.scanFolder(path);
    }

    /**
     * Registers the enter-animation pre-draw listener, then either invalidates the list so a draw,
     * and with it the listener, happens, or retries later.
     */
    static void refreshCheckBoxes(LibraryFragment fragment, boolean checkSelected) {
        if (fragment.listView != null) {
            fragment.listView.getViewTreeObserver().addOnPreDrawListener(new EnterAnimationPreDrawListener(fragment));
            if (fragment.listView.getChildCount() != 0) {
                View checkBox = fragment.listView.getChildAt(0)
                        .findViewById(R.id.filemanager_main_listview_item_checkbox);
                if (checkBox != null && checkBox.getWidth() == 0) {
                    // the check boxes are not laid out yet, so try again shortly
                    new Handler().postDelayed(new CheckRefreshRunnable(fragment, checkSelected), 200L);
                } else {
                    // If checkSelected is set, the child at selectedPosition gets its check box
                    // ticked; that index counts from the first visible child, not from the start
                    // of the data.
                    fragment.listView.invalidate();
                    if (checkSelected) {
                        ((CheckBox) fragment.listView.getChildAt(fragment.selectedPosition)
                                .findViewById(R.id.filemanager_main_listview_item_checkbox)).setChecked(true);
                    }
                }
            }
        }
    }

    static boolean isExternalItem(LibraryFragment fragment, FileItem item) {
        return isInExternalStorage(item);
    }

    /**
     * Returns the view to list mode and posts a refresh before RemoveSpdfAsyncTask removes the
     * given items in the background; RemoveCallback receives its result.
     */
    static void startFileProcess(LibraryFragment fragment, ArrayList list) {
        fragment.viewState.count = 1;
        fragment.postRefresh(false);
        RemoveSpdfAsyncTask task = new RemoveSpdfAsyncTask(fragment.context, list);
        task.listener = new RemoveCallback(fragment);
        task.execute();
    }

    static void uncheckAll(LibraryFragment fragment, boolean checked) {
        fragment.setAllChecked(false);
    }

    static ArrayList contentUrisOf(LibraryFragment fragment, ArrayList list) {
        return fragment.toContentUris(list);
    }

    /**
     * Without a list view the callback is told directly with message 101; otherwise the exit
     * animation listener runs on the next draw, which invalidate forces.
     */
    static void refreshListMode(LibraryFragment fragment) {
        if (fragment.listView == null) {
            fragment.callback.sendMessage(101, null);
        } else {
            fragment.listView.getViewTreeObserver().addOnPreDrawListener(new ExitAnimationPreDrawListener(fragment));
            fragment.listView.invalidate();
        }
    }

    /**
     * Collects the selected items from files; when there are none, no dialog is built and false is
     * returned.
     */
    static boolean showDetailsDialog(LibraryFragment fragment) {
        boolean shown = false;
        ArrayList<FileItem> selected = new ArrayList<>();
        for (int i = 0; i < fragment.files.size(); i++) {
            if (fragment.files.get(i).selected) {
                selected.add(fragment.files.get(i));
            }
        }
        if (selected.size() > 0) {
            fragment.listDialog = new FileDetailsDialog(fragment.context, selected);
            FileDetailsDialog detailsDialog = fragment.listDialog;
            if (detailsDialog.dialog != null && !detailsDialog.dialog.isShowing()) {
                detailsDialog.dialog.show();
            }
            shown = true;
        }
        return shown;
    }

    /**
     * Logs the delete event with the number of selected items, then picks the single or multi
     * confirm style by count; returns false and shows nothing when none are selected.
     */
    static boolean showDeleteDialog(LibraryFragment fragment) {
        boolean shown = false;
        ArrayList<FileItem> selected = new ArrayList<>();
        for (int i = 0; i < fragment.files.size(); i++) {
            if (fragment.files.get(i).selected) {
                selected.add(fragment.files.get(i));
            }
        }
        if (selected.size() > 0) {
            SaLogger.setEventLogWithValue(fragment.getString(R.string.screen_List_Select),
                    fragment.getString(R.string.event_List_Select_Delete), selected.size());
            // Two or more selected items get the multi-delete style and a message with the count
            // filled in, for example 3 files gives the message built from the value 3.
            if (selected.size() > 1) {
                fragment.deleteDialog = new ConfirmDialog(fragment.context,
                        DeleteDialogStyle.DELETE_DIALOG_STYLE_MULTI_DELETE,
                        fragment.getString(R.string.string_num_of_files_will_be_deleted,
                                Integer.valueOf(selected.size())));
            } else {
                fragment.deleteDialog = new ConfirmDialog(fragment.context,
                        DeleteDialogStyle.DELETE_DIALOG_STYLE_SINGLE_DELETE,
                        fragment.getString(R.string.string_this_file_will_be_deleted));
            }
            fragment.deleteDialog.callback = new DeleteConfirmListener(fragment, selected);
            ConfirmDialog confirmDialog = fragment.deleteDialog;
            // The ConfirmDialog object itself is the listener for both buttons, and its callback,
            // the DeleteConfirmListener holding the selected list, was set before the AlertDialog
            // is built.
            confirmDialog.dialog = new AlertDialog.Builder(confirmDialog.context)
                    .setMessage(confirmDialog.tag)
                    .setPositiveButton(R.string.string_delete, confirmDialog)
                    .setNegativeButton(R.string.string_cancel, confirmDialog).create();
            confirmDialog.dialog.setOnShowListener(new ConfirmShowListener(confirmDialog));
            if (confirmDialog.dialog != null && !confirmDialog.dialog.isShowing()) {
                confirmDialog.dialog.show();
            }
            shown = true;
        }
        return shown;
    }

    /**
     * A null callback is ignored, so an earlier callback stays in place.
     */
    public final void setCallback(ActionCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        this.context = getActivity();
        this.activity = getActivity();
        this.prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // viewState is only created when missing, so a count set before onCreate, or kept from an
        // earlier call, is not reset to 1.
        if (viewState == null) {
            viewState = new Counter();
            viewState.count = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.logDebug(TAG, "onCreateView()");

        // Inflated with no parent, so the layout is not attached here; the returned root view is
        // attached by the fragment system.
        rootView = inflater.inflate(R.layout.filemanager_main_library, null);

        this.screenDensityDpi = getActivity().getResources().getConfiguration().densityDpi;

        this.adapter = new FileListAdapter(this.context, viewState);
        this.listView = rootView.findViewById(R.id.filemanager_main_listview);
        this.listView.setAdapter(adapter);

        this.noFilesText = rootView.findViewById(R.id.filemanager_main_library_no_files_text);

        // Haptic feedback on the list is turned off unless the named floating feature is enabled.
        if (!FloatingFeatureCompat.isFeatureEnabled("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_VIBETONZ")){
            this.listView.setHapticFeedbackEnabled(false);
        }
        this.listView.setOnTouchListener(new ModeTouchListener(this));

        this.selectedFiles = new ArrayList<>();

        this.listView.setOnItemClickListener(new FileItemClickListener2(this));
        this.listView.setOnItemLongClickListener(new ListLongClickListener(this));

        AbsListViewCompat.setGoToTopEnabled(this.listView, true);

        // The root view must be focusable and hold focus for BackKeyListener to receive key
        // events.
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setOnKeyListener(new BackKeyListener(this));

        // Restores the mode saved by onConfigurationChanged after a density change; a non-list
        // mode also refills the adapter and posts a refresh, and the saved value is reset to 0 so
        // it is used only once.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N && this.savedViewState != 0) {
            this.viewState.count = this.savedViewState;
            if (this.viewState.count != 1) {
                this.adapter.setItems(files);
                this.adapter.notifyDataSetChanged();
                postRefresh(false);
            }
            this.savedViewState = 0;
        }

        return this.rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onConfigurationChanged(newConfig);

            Logger.logDebug(TAG, "isDensityDpiChanged " + newConfig.densityDpi + "  " + this.screenDensityDpi);
            // Only a change in densityDpi triggers the rebuild below; other configuration changes,
            // and every change before API level N, leave the view as it is.
            boolean isDensityDpiChanged = newConfig.densityDpi != this.screenDensityDpi;
            this.screenDensityDpi = newConfig.densityDpi;

            if (isDensityDpiChanged) {
                // The mode is saved for onCreateView, and all open dialogs are dismissed.
                this.savedViewState = this.viewState.count;
                if (this.searchTask != null) {
                    this.searchTask.dismissRecoverDialog();
                }
                if (this.deleteDialog != null) {
                    this.deleteDialog.dismissDialog();
                }
                if (this.renameDialog != null) {
                    this.renameDialog.dismissDialog();
                }
                if (this.listDialog != null) {
                    FileDetailsDialog detailsDialog = this.listDialog;
                    if (detailsDialog.dialog != null && detailsDialog.dialog.isShowing()) {
                        detailsDialog.dialog.dismiss();
                    }
                }

                // A new adapter is created and refilled from files rather than reusing the old
                // one.
                this.adapter = new FileListAdapter(this.context, this.viewState);
                this.listView.setAdapter(adapter);
                this.adapter.setItems(files);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the keyboard back for a rename dialog that was still open when the fragment
        // resumes.
        if (this.renameDialog != null && this.renameDialog.isDialogShowing()) {
            this.renameDialog.showKeyboardDelayed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.renameDialog != null) {
            this.renameDialog.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the progress dialog and cancels the list task with interruption so neither
        // outlives the fragment.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        if (this.fileListTask != null) {
            this.fileListTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK marks the file as saved and reloads the list, except when
        // the returned intent says the save came from another app; a null intent also reloads.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                this.fileSaved = true;
                if (data == null) {
                    reloadFiles();
                } else {
                    boolean isSavedByFromOtherApp = data.getBooleanExtra("IsSavedByFromOtherApp", false);
                    if (!isSavedByFromOtherApp) {
                        reloadFiles();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.fileSaved = false;
            }
        } else if (requestCode == 50) {
            // Request code 50 carries a storage tree uri: an external tree uri gets a persisted
            // permission and the pending folder is scanned, any other uri shows an error toast and
            // reopens the access dialog, and any other result closes the dialog.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Logger.logDebug(TAG, "onActivityResult [%s] [%s] [%s] [%s]",
                        uri, uri.getPath(), uri.getAuthority(), uri.getEncodedPath());
                if (RemovableStorageUtil.isExternalTreeUri(uri)) {
                    RemovableStorageUtil.takePersistableUri(getActivity(), uri);
                    scanFolder(this.pendingPath);
                } else {
                    Logger.showToast(getActivity(),
                            getString(R.string.string_access_removal_external_storage_wrong));
                    if (this.accessDialog != null) {
                        accessDialog.show(getFragmentManager(), "AccessExtStorageDialogFragment");
                    }
                }
            } else {
                if (this.accessDialog != null) {
                    this.accessDialog.dismiss();
                }
            }
        }
    }

    /**
     * A task still RUNNING is left alone and the request is dropped; a finished or never-started
     * task is replaced by a new one.
     */
    void loadFiles(boolean setSelectFiles) {
        if (this.fileListTask != null && this.fileListTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger.logDebug(TAG, "searchAllFile mFileListTask already RUNNING");
        } else {
            this.fileListTask = new MakeFileListTask(this, setSelectFiles);
            this.fileListTask.execute();
        }
    }

    /**
     * A null path does nothing; otherwise a new OpenPdfTask replaces the one held in searchTask.
     */
    private void scanFolder(String scanFilePath) {
        if (scanFilePath != null) {
            this.searchTask = new OpenPdfTask(this.context, false);
            this.searchTask.filePath = scanFilePath;
            this.searchTask.execute();
        }
    }

    /**
     * Posts SelectionRestoreRunnable 40 ms later on the looper of the calling thread, so it runs
     * after the current layout or menu work finishes.
     */
    protected final void postRefresh(boolean setSelectFiles) {
        new Handler().postDelayed(new SelectionRestoreRunnable(this, setSelectFiles), 40);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filemanager_context_main, menu);

        // Without a callback no mode-specific work is done; otherwise each mode sets the bottom
        // bar and sends its own message, and list mode also refills the adapter from files.
        if (this.callback != null) {
            if (this.viewState.count == 1) {
                this.setBottomNavVisible(false);
                this.callback.sendMessage(101, null);
                this.adapter.setItems(this.files);
                this.adapter.notifyDataSetChanged();
            } else if (this.viewState.count == 2) {
                this.inflateBottomNavigation();
                if (this.bottomNavigation == null) {
                }
                this.setBottomNavVisible(true);
                this.callback.sendMessage(100, null);
            } else if (this.viewState.count == 3) {
                this.setBottomNavVisible(false);
                this.callback.sendMessage(104, null);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuEdit = menu.findItem(R.id.menu_filemanager_actionbar_edit);
        MenuItem menuShare = menu.findItem(R.id.menu_filemanager_actionbar_share);
        MenuItem menuDelete = menu.findItem(R.id.menu_filemanager_actionbar_delete);
        MenuItem menuDetails = menu.findItem(R.id.menu_filemanager_actionbar_details);
        MenuItem menuSortBy = menu.findItem(R.id.menu_filemanager_actionbar_sortby_in_more);
        MenuItem menuSettingInMore = menu.findItem(R.id.menu_filemanager_actionbar_setting_in_more);
        MenuItem menuSetting = menu.findItem(R.id.menu_filemanager_actionbar_setting);
        MenuItem menuRename = menu.findItem(R.id.menu_filemanager_actionbar_rename);
        MenuItem menuPrint = menu.findItem(R.id.menu_filemanager_actionbar_print);
        MenuItem menuFeedback = menu.findItem(R.id.menu_filemanager_actionbar_send_feedback);
        MenuItem menuSearch = menu.findItem(R.id.menu_filemanager_actionbar_search);

        // Print starts hidden in every mode and is only shown again in selection mode.
        menuPrint.setVisible(false);

        // Menu items are shown or hidden per mode; any other count leaves their visibility
        // unchanged except print.
        switch (this.viewState.count) {
            case 1:
                this.setBottomNavVisible(false);

                menuShare.setVisible(false);
                menuDelete.setVisible(false);
                menuRename.setVisible(false);

                // With files, search is offered; with an empty list only settings is offered, and
                // while files is still null both search and settings are hidden.
                if (this.files != null && this.files.size() > 0) {
                    menuDetails.setVisible(false);
                    menuSearch.setVisible(true);

                    menuSetting.setVisible(false);
                } else {
                    if (this.files != null) {
                        menuSetting.setVisible(true);
                        menuSearch.setVisible(false);
                        menuSettingInMore.setVisible(false);
                        menuSortBy.setVisible(false);
                        menuEdit.setVisible(false);

                    } else {
                        menuSearch.setVisible(false);
                        menuSetting.setVisible(false);
                    }
                }

                // Feedback is hidden for the US country code; elsewhere it shows only if the
                // feedback package is installed, the contact intent resolves, and that package's
                // version code is at least 170001000.
                String countryCode = CountryCodeCompat.getCountryIso();
                if ("US".equalsIgnoreCase(countryCode)) {
                    menuFeedback.setVisible(false);
                } else {
                    boolean voCFlagEnable = false;

                    Intent i = FeedbackUtil.buildContactUsIntent(FeedbackUtil.buildHelpUrl(this.context));

                    if (PackageUtils.isPackageInstalled(this.context, "com.samsung.android.voc")
                            && i.resolveActivity(this.context.getPackageManager()) != null
                            && FeedbackUtil.getVersionCode("com.samsung.android.voc") >= 170001000) {
                        voCFlagEnable = true;
                    }
                    if (voCFlagEnable) {
                        menuFeedback.setVisible(true);
                    } else {
                        menuFeedback.setVisible(false);
                    }
                }
                break;

            // With at least one selected item the bottom bar carries the actions; with none every
            // action item is hidden and the bar too.
            case 2:
                int selectedItemCount = countSelected();
                if (selectedItemCount != 0) {
                    menuShare.setVisible(false);
                    menuDelete.setVisible(false);
                    menuDetails.setVisible(false);

                    this.setBottomNavVisible(true);

                    View selectComposeButton = bottomNavigation
                            .findViewById(R.id.menuButton1);

                    View shareSelectedButton = bottomNavigation
                            .findViewById(R.id.menuButton2);

                    View deleteButton = bottomNavigation
                            .findViewById(R.id.menuButton3);

                    selectComposeButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    shareSelectedButton.setVisibility(View.VISIBLE);

                    menuSearch.setVisible(false);

                    // Rename appears only when exactly one item is selected and selectedFiles is
                    // empty; otherwise the delete button is hidden too.
                    if (this.selectedFiles.size() == 0) {
                        deleteButton.setVisibility(View.VISIBLE);
                        menuRename.setVisible(selectedItemCount == 1);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                        menuRename.setVisible(false);
                    }

                    selectComposeButton.setVisibility(View.VISIBLE);

                    // Print is offered only for a single selected item, and only when multi-window
                    // is not supported.
                    if (!Common.supportsMultiWindow()) {
                        if (selectedItemCount == 1) {
                            menuPrint.setVisible(true);
                        }
                    }
                    menuEdit.setVisible(false);
                    menuSortBy.setVisible(false);
                    menuSettingInMore.setVisible(false);
                    menuSetting.setVisible(false);
                } else {
                    this.setBottomNavVisible(false);
                    menuShare.setVisible(false);
                    menuDelete.setVisible(false);
                    menuDetails.setVisible(false);
                    menuRename.setVisible(false);
                    menuEdit.setVisible(false);
                    menuSortBy.setVisible(false);
                    menuSettingInMore.setVisible(false);
                    menuSetting.setVisible(false);
                    menuSearch.setVisible(false);
                }
                menuFeedback.setVisible(false);
                break;

            // Search mode hides the bottom bar and every item covered by this switch.
            case 3:
                this.setBottomNavVisible(false);
                menuShare.setVisible(false);
                menuDelete.setVisible(false);
                menuDetails.setVisible(false);
                menuRename.setVisible(false);
                menuEdit.setVisible(false);
                menuSortBy.setVisible(false);
                menuSettingInMore.setVisible(false);
                menuSetting.setVisible(false);
                menuSearch.setVisible(false);
                menuFeedback.setVisible(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home only leaves search mode, returning to list mode and giving focus back to
                // the root view for the back key listener; in other modes it is consumed without
                // effect.
                if (this.viewState.count == 3) {
                    this.viewState.count = 1;
                    this.callback.sendMessage(101, null);
                    this.rootView.requestFocus();
                }
                itemSelected = true;
                break;
            case R.id.menu_filemanager_actionbar_search:
                // Search can only be entered from list mode; the refresh is posted with true for
                // the selection restore.
                if (this.viewState.count == 1) {
                    SaLogger.setEventLog(this.getString(R.string.screen_List),
                            this.getString(R.string.event_List_Search));
                    this.viewState.count = 3;
                    postRefresh(true);
                }
                itemSelected = true;
                break;
            // Edit switches to selection mode from any mode.
            case R.id.menu_filemanager_actionbar_edit:
                SaLogger.setEventLog(this.getString(R.string.screen_List),
                        this.getString(R.string.event_List_Edit));
                this.viewState.count = 2;
                postRefresh(false);
                itemSelected = true;
                break;
            case R.id.menu_filemanager_actionbar_setting_in_more:
            case R.id.menu_filemanager_actionbar_setting:
                // Opens settings through an action intent only when an activity resolves it; the
                // catch covers a failure between resolving and starting.
                Intent settings = new Intent("lanrelia.control.ui.settings.SettingActivity");
                if (settings.resolveActivity(this.activity.getPackageManager())
                        != null) {
                    try {
                        startActivity(settings);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                itemSelected = true;
                break;
            case R.id.menu_filemanager_actionbar_rename:
                SaLogger.setEventLog(this.getString(R.string.screen_List_Select),
                        this.getString(R.string.event_List_Select_SelectConversation));
                startRename();
                itemSelected = true;
                break;

            case R.id.menu_filemanager_actionbar_print:
                if (!Common.supportsMultiWindow()) {
                    ArrayList<String> paths = getSelectedPaths();
                    ArrayList<Uri> uris = toContentUris(paths);

                    // Prints only when the selection maps to exactly one uri. The print adapter
                    // opens the uri's path as a file, so it is handed the file's uri.
                    if (uris != null && uris.size() == 1) {
                        PrintLauncher printLauncher = new PrintLauncher(
                                getActivity(), Uri.fromFile(new File(paths.get(0))), null);
                        printLauncher.print();

                    }
                }
                itemSelected = true;
                break;
            case R.id.menu_filemanager_actionbar_send_feedback:
                String helpUrl = FeedbackUtil.buildHelpUrl(this.context);
                Intent contactUs = FeedbackUtil.buildContactUsIntent(helpUrl);
                this.context.startActivity(contactUs);
                itemSelected = true;
                break;

            default:
                break;
        }

        return itemSelected;
    }

    /**
     * Paths of the selected items in list order; empty when none are selected.
     */
    final ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        FileItem item;

        for (int i = 0; i < files.size(); i++) {
            item = files.get(i);
            if (item.selected) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    /**
     * Maps each path to its MediaStore uri in order; returns null only for null input, and an
     * entry can itself be null when a query returns no cursor.
     */
    private ArrayList<Uri> toContentUris(ArrayList<String> paths) {
        ArrayList<Uri> uris = null;

        if (paths != null) {
            uris = new ArrayList<Uri>();
            int length = paths.size();
            String path;

            for (int i = 0; i < length; i++) {
                path = paths.get(i);
                uris.add(this.findMediaUri(path));
            }
        }
        return uris;
    }

    /**
     * Looks the path up in the MediaStore Files table by PDF mime type and exact DATA value; the
     * cursor is closed by the try-with-resources block.
     */
    private Uri findMediaUri(String path) {
        long id = 0;
        Uri uri = MediaStore.Files.getContentUri("external");

        String[] projection = new String[]{MediaStore.Files.FileColumns._ID};
        // Both values are bound as arguments, so a path with quotes or spaces is matched
        // literally.
        String selection = MediaStore.Files.FileColumns.MIME_TYPE
                + "=?"
                + " AND "
                + MediaStore.Files.FileColumns.DATA + " = ? ";

        String[] selectionArgs = new String[]{MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension("pdf"), path};

        ContentResolver resolver = this.context.getContentResolver();

        if (resolver != null) {
            try (Cursor cursor = resolver.query(uri, projection, selection,
                    selectionArgs, sortOrder)) {

                // A null cursor makes the method return null instead of a uri.
                if (cursor == null) {
                    return null;
                }

                cursor.moveToFirst();

                // The loop never moves the cursor, so id ends as the first row's _ID when rows
                // exist; with no matching row id stays 0.
                for (int i = 0; i < cursor.getCount(); i++) {
                    id = cursor.getLong(0);
                }
            }
        }

        // Without a match the result is the Files uri with id 0 appended, not null.
        uri = ContentUris.withAppendedId(uri, id);

        return uri;
    }

    /**
     * Sets the selected flag on every item in files, not on the filtered list.
     */
    void setAllChecked(boolean isAllChecked) {
        for (int i = 0; i < this.files.size(); i++) {
            this.files.get(i).selected = isAllChecked;
        }
    }

    /**
     * Counts selected items across all of files, so items hidden by a search still count.
     */
    public final int countSelected() {
        int ret = 0;
        for (int i = 0; i < this.files.size(); i++) {
            if (this.files.get(i).selected) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Name sorting (sortBy 1) reorders files in memory with ItemNameComparator and refreshes the
     * adapter; every other sortBy builds an ORDER BY clause and reloads from MediaStore.
     */
    public final void sortFiles(int sortBy, int sortOrder, boolean setSelectFiles) {
        if (sortBy == 1) {
            Collections.sort(this.files, new ItemNameComparator(this, sortOrder));
            this.adapter.setItems(files);
            this.adapter.notifyDataSetChanged();
        } else {
            this.buildSortOrder(sortBy, sortOrder);
            this.loadFiles(false);
        }
    }

    /**
     * sortBy 0 or any unknown value orders by date_modified and 1 by title; sortOrder 1 appends
     * DESC and anything else ASC, so (0, 1) gives "date_modified DESC".
     */
    void buildSortOrder(int sortBy, int sortOrder) {
        switch (sortBy) {
            case 0:
                this.sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
                break;
            case 1:
                this.sortOrder = MediaStore.Files.FileColumns.TITLE;
                break;
            default:
                this.sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;
                break;
        }

        switch (sortOrder) {
            case 0:
                this.sortOrder = this.sortOrder + " ASC";
                break;
            case 1:
                this.sortOrder = this.sortOrder + " DESC";
                break;
            default:
                this.sortOrder = this.sortOrder + " ASC";
                break;
        }
    }

    /**
     * Opens the rename dialog for the first selected item only and always returns true; the
     * positive button starts disabled when the input is empty.
     */
    private boolean startRename() {
        for (int i = 0; i < this.files.size(); i++) {
            if (this.files.get(i).selected) {
                this.renameDialog = new RenameDialog(this.context, this.files, i, 0);
                this.renameDialog.callback = new RenameListener(this);
                this.renameDialog.dialog.show();
                if (this.renameDialog.inputLength == 0) {
                    this.renameDialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
                this.renameDialog.showKeyboardDelayed();
                break;
            }
        }

        return true;
    }

    /**
     * Reads the saved sort settings, defaulting to type 0 and order 1, which build "date_modified
     * DESC", then reloads.
     */
    private void reloadFiles() {
        this.buildSortOrder(this.prefs.getInt("sort_type", 0),
                this.prefs.getInt("order_type", 1));
        this.loadFiles(false);
    }

    /**
     * Uses contains, not startsWith, so any path that holds the external storage path anywhere
     * counts; a null item path throws.
     */
    static boolean isInExternalStorage(FileItem item) {
        String defaultStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return item.path.contains(defaultStoragePath);
    }

    public final int getViewState() {
        return this.viewState.count;
    }

    public final void setViewState(int viewCount) {
        this.viewState.count = viewCount;
    }


    /**
     * After a ViewStub is inflated it is gone from the hierarchy, so later calls find the inflated
     * bar by its own id; the three buttons get their click listeners each time.
     */
    private void inflateBottomNavigation() {
        ViewStub bottomNavigationStub = getActivity().findViewById(
                R.id.bottom_navigation);

        if (null == bottomNavigationStub) {
            bottomNavigation = getActivity().findViewById(
                    R.id.inflate_bottom_navigation);
        } else {
            bottomNavigation = bottomNavigationStub.inflate();
        }

        if (bottomNavigation != null) {
            View selectComposeButton = bottomNavigation
                    .findViewById(R.id.menuButton1);
            View shareSelectedButton = bottomNavigation
                    .findViewById(R.id.menuButton2);
            View deleteButton = bottomNavigation
                    .findViewById(R.id.menuButton3);

            selectComposeButton.setOnClickListener(new SelectComposeClickListener(this));
            shareSelectedButton.setOnClickListener(new ShareClickListener(this));
            deleteButton.setOnClickListener(new ListActionClickListener(this));
        }
    }

    /**
     * Showing inflates the bar first if needed; hiding a bar that was never inflated returns
     * without touching the list layout.
     */
    private void setBottomNavVisible(boolean isVisible) {
        if (isVisible && bottomNavigation == null) {
            inflateBottomNavigation();
        } else if (bottomNavigation == null) {
            return;
        }

        // When the bar is shown the list gets a bottom margin equal to the bar's height dimension,
        // so the list ends above the bar; hiding sets the margin back to 0.
        int listViewBottomMargin = getActivity().getResources().getDimensionPixelSize(
                R.dimen.bottom_navigation_with_icon_view_height);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
        if (isVisible) {
            layoutParams.bottomMargin = listViewBottomMargin;
            bottomNavigation.setVisibility(View.VISIBLE);
        } else {
            layoutParams.bottomMargin = 0;
            bottomNavigation.setVisibility(View.GONE);
        }
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Filters files by the query and updates the adapter, the close and voice buttons, and the
     * no-results text.
     */
    public final void search(String recvInput, ImageButton deleteSearchString,
                             ImageButton closeButton) {
        String ringOut = null;

        this.filteredFiles = new ArrayList<FileItem>();

        this.noResultsText = rootView.findViewById(R.id.search_no_results_layout);

        // Runs of whitespace collapse to one space and one leading and one trailing space are
        // dropped: "  my   doc " becomes "my doc". Input of only spaces ends up empty, and an
        // empty string is contained in every name, so all files match.
        if (recvInput != null && recvInput.length() > 0) {
            ringOut = recvInput.replaceAll("\\s+", " ");
            if (ringOut.charAt(0) == ' ') {
                ringOut = ringOut.substring(1);
            }

            int endOfString = ringOut.length();

            if (endOfString > 0 && ringOut.charAt(endOfString - 1) == ' ') {
                ringOut = ringOut.substring(0, endOfString - 1);
            }

            // Matching is a case-insensitive substring test on the item name.
            for (int i = 0; i < this.files.size(); i++) {
                if (this.files.get(i).name.toLowerCase().contains(
                        ringOut.toLowerCase())) {
                    this.filteredFiles.add(this.files.get(i));
                }
            }

            this.adapter.filterText = ringOut;
            this.adapter.setItems(this.filteredFiles);
            this.adapter.notifyDataSetChanged();

            closeButton.setVisibility(View.VISIBLE);
            deleteSearchString.setVisibility(View.GONE);
        } else {
            // Empty or null input shows the full list again and hides the close button.
            this.adapter.filterText = recvInput;
            this.filteredFiles = files;
            closeButton.setVisibility(View.GONE);

            // The voice button stays hidden in Knox mode or the China region, unless the
            // device is a Hero model that is not a CHM sale.
            if (((Common.isKnoxMode(this.context)
                    || DeviceVariantUtil.isChinaRegion())
                    && (!DeviceVariantUtil.isHeroModel() || DeviceVariantUtil.isChmSales()))) {
                deleteSearchString.setVisibility(View.GONE);
            } else {
                deleteSearchString.setVisibility(View.VISIBLE);
            }

            this.adapter.setItems(this.filteredFiles);
            this.adapter.notifyDataSetChanged();
        }

        // The no-results text follows the size of the shown list, so with an empty query it shows
        // only when files itself is empty.
        if (this.filteredFiles.size() == 0) {
            this.noResultsText.setVisibility(View.VISIBLE);
        } else {
            this.noResultsText.setVisibility(View.GONE);
        }
    }
}
