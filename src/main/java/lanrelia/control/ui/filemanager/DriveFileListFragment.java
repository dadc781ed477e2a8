/*
 * Shows a list of drive file entries, with a text in place of the list when it is empty, and runs
 * the progress and Wi-Fi dialogs around file tasks. Helper listeners handle item clicks, progress
 * cancel, back keys and connectivity changes. They read and write this fragment's package fields
 * (selectedFile, state, progressDialog, wifiDialog, taskCallback) and send numeric events to
 * taskCallback. On API 24 and later, a density change saves the listed entries and the state, and
 * the next onCreateView restores them into the new adapter.
 */
package lanrelia.control.ui.filemanager;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.compat.AbsListViewCompat;
import com.samsung.android.spdfnote.R;

import java.util.ArrayList;
import java.util.Collections;

import lanrelia.control.core.drive.DriveFileEntry;

public class DriveFileListFragment extends Fragment implements WifiDialogListener {
    Activity activity;
    GoogleDriveListAdapter adapter;
    Context context;
    /**
     * Replaced on each showProgressDialog call and set to null by dismissProgress, onDestroyView
     * and onDestroy, so the methods here check it for null first.
     */
    ProgressDialog progressDialog;
    /**
     * Set by the item click listener and read by the connectivity receiver, which reopens this
     * file once Wi-Fi comes back.
     */
    DriveFileEntry selectedFile;
    /**
     * The progress listeners compare it with 201, 203 and 205 to choose which event to send; a
     * density change also copies it into pendingState.
     */
    int state;
    /**
     * Not assigned in this class; the click, cancel and back-key listeners call it without a null
     * check, so it has to be set before they fire.
     */
    TaskCallback taskCallback;
    /**
     * Created by the item click listener when a download needs Wi-Fi, and dismissed by the
     * connectivity receiver or by onDestroy.
     */
    WifiErrorDialog wifiDialog = null;
    /**
     * Non-null only between registerConnectivityReceiver and unregisterConnectivityReceiver, which
     * makes repeated unregister calls no-ops.
     */
    private BroadcastReceiver connectivityReceiver = null;
    private ListView listView;
    /**
     * Starts at 0, so a first configuration change with any nonzero densityDpi counts as a change.
     */
    private int lastDensity = 0;
    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
    private TextView emptyText;

    /**
     * Shows the dialog that the last showProgressDialog built; it does nothing when none exists,
     * so showProgressDialog must come first.
     */
    void showProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    /**
     * Any dialog still showing is dismissed first, so two never stack. Type 1 builds a horizontal
     * bar from 0 to 100 with its number text hidden; other types, such as 1000 used by the
     * listeners, keep the default spinner. The dialog is built here but not shown.
     */
    void showProgressDialog(int type, String message) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new ProgressDialog(this.context);
        if (type == 1) {
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setProgressNumberFormat(null);
            this.progressDialog.setMax(100);
        }
        // Only the connecting message is centered.
        if (this.context.getString(R.string.string_connecting_dot_dot_dot).equals(message)) {
            this.progressDialog.getWindow().setGravity(Gravity.CENTER);
        }
        this.progressDialog.setMessage(message);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Only the downloading and uploading messages get a Cancel button; the connecting and
        // cancelling dialogs have none.
        if (this.context.getString(R.string.string_downloading_dot_dot_dot).equals(message) || this.context.getString(R.string.string_uploading_dot_dot_dot).equals(message)) {
            this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.string_cancel), new ProgressCancelListener(this));
        }
        // The back-key listener is attached whatever the message, including dialogs that have no
        // Cancel button.
        this.progressDialog.setOnKeyListener(new ProgressKeyListener(this));
    }

    /**
     * Takes a value on the 0 to 100 scale set for type 1; it is ignored when no dialog exists.
     */
    void setProgress(int progress) {
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(progress);
        }
    }

    /**
     * The key listener is cleared first, so no back key reaches the old dialog afterwards; the
     * field is nulled, so showProgress then does nothing.
     */
    void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.setOnKeyListener(null);
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Exactly one of the list and the empty text is shown.
     */
    void setListVisible(boolean visible) {
        if (visible) {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
            return;
        }
        this.listView.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        // The hosting activity, used later for dialogs, strings, receivers and preferences.
        this.context = getActivity();
        // Holds sort_type and order_type, which reloadSortFromPrefs reads.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    private View rootView = null;

    /**
     * A copy of the adapter's entries taken on a density change; the next onCreateView uses it and
     * clears it, and onDestroy also clears it.
     */
    private ArrayList<DriveFileEntry> pendingFiles = null;
    /**
     * Reset to 200 once used; a saved 201 makes onCreateView rebuild and show the connecting
     * spinner.
     */
    private int pendingState = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.filemanager_main_google_drive, null);
        this.listView = (ListView) this.rootView.findViewById(R.id.filemanager_main_google_drive_listview);
        // A new adapter is made each time the view is built, so entries survive recreation only
        // through pendingFiles.
        this.adapter = new GoogleDriveListAdapter(this.context);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        AbsListViewCompat.setGoToTopEnabled(this.listView, true);
        this.emptyText = (TextView) this.rootView.findViewById(R.id.filemanager_main_google_drive_no_files_text);
        // Restoring is limited to API 24 and later, the same versions on which
        // onConfigurationChanged saves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(pendingFiles != null){
                adapter.addItems(pendingFiles);
                pendingFiles = null;
            }

            if(pendingState == 201){
                // Type 1000 is not 1, so this builds a spinner, and the connecting message gets
                // centered gravity.
                showProgressDialog(1000, context.getString(R.string.string_connecting_dot_dot_dot));
                showProgress();
                pendingState = 200;
            }
        }

        return this.rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shared file manager menu and leaves only the settings item visible;
        // onPrepareOptionsMenu then decides about sort.
        inflater.inflate(R.menu.menu_filemanager_context_main, menu);
        menu.findItem(R.id.menu_filemanager_actionbar_setting).setVisible(true);
        menu.findItem(R.id.menu_filemanager_actionbar_sortby).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_share).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_delete).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_search).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_edit).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_sortby_in_more).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_setting_in_more).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_rename).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_details).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_print).setVisible(false);
        menu.findItem(R.id.menu_filemanager_actionbar_send_feedback).setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Example: with 3 entries, sort is shown; with 0 entries, it stays hidden.
        boolean isEmpty = this.adapter.getCount() <= 0;
        menu.findItem(R.id.menu_filemanager_actionbar_sortby).setVisible(!isEmpty);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onConfigurationChanged(config);

            // Example: moving from densityDpi 420 to 480 counts as a change and saves the list,
            // while a rotation at the same 420 saves nothing.
            boolean isChanged = (config.densityDpi != lastDensity);
            lastDensity = config.densityDpi;

            // Keep the listed files and state so onCreateView can restore them
            if(isChanged){
                pendingFiles = new ArrayList<DriveFileEntry>();
                // A new list is built, so clearing or refilling adapter.items afterwards leaves
                // the saved entries as they were.
                pendingFiles.addAll(adapter.items);
                pendingState = state;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the stored activity context, the same one the receiver was registered with.
        unregisterConnectivityReceiver(this.context);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // Dropping the saved list means a later view cannot restore stale entries.
        pendingFiles = null;
        if (wifiDialog != null) {
            wifiDialog.dismissDialog();
            wifiDialog = null;
        }
    }

    /**
     * Only the progress dialog goes with the view; the Wi-Fi dialog and the receiver are kept
     * until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private SharedPreferences prefs;

    public final void reloadSortFromPrefs() {
        // Falls back to sort type 0 and order 1 when the keys are absent.
        sortFiles(this.prefs.getInt("sort_type", 0), this.prefs.getInt("order_type", 1));
    }

    /**
     * Sorts adapter.items in place: type 1 orders by name, type 0 by modified time, and other
     * types keep the current order because Collections.sort is stable; order 0 sorts ascending and
     * any other value descending.
     */
    public final void sortFiles(int sortType, int sortOrder) {
        Collections.sort(this.adapter.items, new FileSortComparator(this, sortType, sortOrder));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The receiver object is created even when context is null, but it is then not registered;
     * isSelected becomes the receiver's reopenSelected.
     */
    void registerConnectivityReceiver(Context context, boolean isSelected) {
        this.connectivityReceiver = new ConnectivityReceiver(this, isSelected);
        if (context != null) {
            context.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * Needs a non-null context whenever a receiver is held.
     */
    void unregisterConnectivityReceiver(Context context) {
        if (this.connectivityReceiver != null) {
            context.unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
    }

    /**
     * Every Wi-Fi dialog outcome (Cancel, Settings or cancellation) stops the wait for
     * connectivity; the result value is not read.
     */
    @Override
    public final void onResult(int result) {
        unregisterConnectivityReceiver(this.context);
    }
}
