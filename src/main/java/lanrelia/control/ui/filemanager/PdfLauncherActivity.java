/*
 * Runs a file-browser screen whose content area shows either a local document list or a Google
 * Drive file list, chosen from an account spinner in a custom action bar that starts with "My
 * device" and ends with "Add account". The action bar swaps between normal, selection and search
 * views. Fragments ask for those swaps through sendMessage, and the library fragment's view state
 * (1 normal, 2 selection, 3 search) restores them after back presses and density changes. Drive
 * work goes through one GoogleDriveManager: its results arrive in onResult, task requests arrive
 * in onTaskEvent, and activity results for its request codes are decoded in onActivityResult and
 * fed back into onResult. The manager must exist before initView, because building the spinner
 * reads its account names, and the stored spinner selection in Common is cleared when an instance
 * starts and again when it is destroyed.
 */
package lanrelia.control.ui.filemanager;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.samsung.android.compat.CountryCodeCompat;
import com.samsung.android.compat.InputMethodCompat;
import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.WindowParamsCompat;
import com.samsung.android.compat.core.SearchViewCompat;
import com.samsung.android.spdfnote.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lanrelia.analytics.SaLogger;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.PermissionHelper;
import lanrelia.a.resources.VoiceInputHelper;
import lanrelia.control.AppUpdateReceiver;
import lanrelia.control.core.drive.AccountNameHandler;
import lanrelia.control.core.drive.BackupTask;
import lanrelia.control.core.drive.DownloadContentTask;
import lanrelia.control.core.drive.DriveFileEntry;
import lanrelia.control.core.drive.GoogleDriveManager;
import lanrelia.control.core.drive.ResultCallback;
import lanrelia.control.core.util.MultiWindowUtils;
import lanrelia.control.ui.SearchViewCustomizer;
import lanrelia.control.ui.dialog.DuplicateFileDialog;
import lanrelia.control.ui.dialog.SortByDialog;

/**
 * Each screen mode owns one inflated action-bar view held in the fields below, and
 * setActionBarMode or showSearchMode installs it as the action bar's custom view. The spinner,
 * select-all widgets and search widgets are looked up from those views when they are inflated.
 */
public class PdfLauncherActivity extends FragmentActivity implements ResultCallback, ActionCallback, NetworkErrorCallback, TaskCallback {
    /**
     * Set by initView, which runs in onCreate and again after a storage grant, each time to a
     * fresh instance; most methods below use it without a null check, so they rely on initView
     * having run.
     */
    protected LibraryFragment libraryFragment = null;
    /**
     * Stays null until onCreate finds the GET_ACCOUNTS permission or selectAccount first needs it;
     * onResult logs and drops drive list results while it is null.
     */
    protected DriveFileListFragment googleDriveFragment = null;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;
    private InputMethodManager inputMethodManager;
    /**
     * Set from the saved-state flag in onRestoreInstanceState and consumed once in onResume, where
     * it triggers a library reload only while spinner position 0, "My device", is selected.
     */
    private boolean activityRestarted = false;
    private ActionBar actionBar = null;
    private Spinner accountSpinner = null;
    private TextView titleText = null;
    private ImageView searchBackButton;
    private View normalActionBarView = null;
    private LinearLayout selectAllLayout = null;
    private View searchActionBarView = null;
    SearchView searchView = null;
    AudioManager audioManager = null;
    private View selectionActionBarView = null;
    private LinearLayout selectAllCheckboxLayout = null;
    CheckBox selectAllCheckbox = null;
    private TextView selectAllText = null;
    private SortByDialog sortByFragment;
    private BroadcastReceiver activityReceiver;
    /**
     * Seeded by initView from the current configuration and updated on every API 24+ configuration
     * change, so only a real density change rebuilds the action bar.
     */
    private int densityDpi = 0;
    /**
     * Decided once in onCreate from the Play services check; when false the spinner is hidden, a
     * plain title shows instead, and refreshAccountList lists only "My device".
     */
    private boolean googlePlayAvailable = true;
    /**
     * Kept so that repeated network errors reuse a single dialog; onDismissed drops it so the next
     * error builds a new one.
     */
    private NetworkErrorDialog pendingDialog;
    /**
     * Holds 100 (selection), 101 (normal) or 104 (search) once a mode has been shown; onResume
     * uses 104 to restore the keyboard and re-run the query.
     */
    private int viewMode;
    private AutoCompleteTextView queryTextView;
    ImageButton voiceButton;
    ImageButton clearButton;
    /**
     * Here it is only read, or reset to an empty string by showNormalMode; a non-empty value makes
     * showSearchMode and onConfigurationChanged re-run the search rather than open an empty search
     * bar.
     */
    String searchQuery;
    /**
     * When true, an all-granted permission result calls addAccount, a denial clears it and puts
     * the spinner back at position 0, and a density change selects the "Add account" entry.
     */
    boolean addAccountPending = false;
    Context mContext;
    ActionbarDropdownAdapter accountAdapter;
    /**
     * Shared by the voice button and the custom clear button built in initSearchActionBar, so a
     * click on either reaches this same listener.
     */
    View.OnClickListener clearClickListener = new SearchActionClickListener(this);
    private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);
    /**
     * Created in onCreate with this activity as its callback; onDestroy drops both links, and the
     * many unguarded uses below assume it is still set.
     */
    GoogleDriveManager googleDriveManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("PdfLauncherActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // The same object as this, kept as a Context field for the view-building helpers and the
        // Common calls.
        this.mContext = this;
        Intent intent = getIntent();
        Logger.logDebug("PdfLauncherActivity", "startAction: intent [%s]", intent);
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // A launcher shortcut request still falls through to the normal setup below, so the
        // activity builds its full screen after asking for the pin.
        if (action != null && action.equals("android.intent.action.CREATE_SHORTCUT")) {
            Logger.logDebug("PdfLauncherActivity", "action : create shortcut ()");
            ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(this, getResources().getString(R.string.app_name)).setShortLabel(getResources().getString(R.string.app_name)).setActivity(new ComponentName(getPackageName(), "lanrelia.control.ui.filemanager.PdfLauncherActivity")).setIcon(IconCompat.createWithResource(this, R.drawable.write_on_pdf));
            Intent shortCutIntent = new Intent(this.mContext, PdfLauncherActivity.class);
            // The shortcut brings an existing instance to the top instead of stacking another one.
            shortCutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A shortcut's intent needs an action; the note screen's shortcut uses MAIN as well.
            shortCutIntent.setAction(Intent.ACTION_MAIN);
            ShortcutInfoCompat shortcut = builder.setIntent(shortCutIntent).build();
            // The broadcast PendingIntent carries ShortcutManagerCompat's result intent, and its
            // IntentSender is what requestPinShortcut fires once the pin is accepted.
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, ShortcutManagerCompat.createShortcutResultIntent(this, shortcut), 0);
            ShortcutManagerCompat.requestPinShortcut(this, shortcut, broadcast.getIntentSender());
            AppUpdateReceiver.setComponentEnabled(MainHomeActivity.class, true, this);
        }
        setContentView(R.layout.filemanager_activity_main);
        // From API 24 a compat helper sets the window flags. Below that, the same change is made
        // by reflection on a field that only some builds declare; when the field is absent, the
        // exception is printed and the window keeps its defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            WindowParamsCompat.applyWindowFlags(params);
            window.setAttributes(params);
        } else {
            try {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                Field samsungFlags = params.getClass().getDeclaredField("samsungFlags");
                samsungFlags.setInt(params, samsungFlags.getInt(params) | 1);
                window.setAttributes(params);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Both actions are handled by PrintShareReceiver. The registration lasts until onDestroy
        // unregisters it, and that pairing has to hold once per onCreate or the receiver outlives
        // the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE");
        intentFilter.addAction("lanrelia.control.ui.filemanager.NoteRecoverDialog.dismiss");
        this.activityReceiver = new PrintShareReceiver(this);
        registerReceiver(this.activityReceiver, intentFilter);
        // The light status bar needs API 23. It is applied only in multi-window.
        if (MultiWindowUtils.isInMultiWindow(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Starts each instance with no stored account, so the spinner does not reopen an account
        // left over from an earlier instance; onDestroy clears it again.
        Common.setSelectedSpinnerItem(this.mContext, null);
        // Built before initView because initAccountSpinner calls refreshAccountList, which reads
        // the manager's accountNames; setting callback routes the manager's results into onResult.
        this.googleDriveManager = new GoogleDriveManager(this);
        this.googleDriveManager.callback = this;
        if (this.googleDriveManager != null) {
            boolean available;
            // missing, disabled and invalid Play services make Google Drive unavailable
            switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.googleDriveManager.context)) {
                case 1:
                case 3:
                case 9:
                    available = false;
                    break;
                default:
                    available = true;
                    break;
            }
            this.googlePlayAvailable = available;
        } else {
            this.googlePlayAvailable = false;
        }
        // The handler uses this thread's looper, so LocalDriveCleanupTask runs 700 ms later on the
        // UI thread, after onCreate, including initView, has returned.
        new Handler().postDelayed(new LocalDriveCleanupTask(this), 700L);
        initView();
        // Without GET_ACCOUNTS no drive fragment is built and no accounts load here; selectAccount
        // then creates the drive fragment on first use.
        if (PermissionHelper.isPermissionGranted(this, "android.permission.GET_ACCOUNTS")) {
            initGoogleDriveFragment();
            this.googleDriveManager.loadAccounts();
        }
        // Cleared in onDestroy, which is why the keyboard helpers check it for null.
        this.inputMethodManager = (InputMethodManager) this.mContext.getSystemService("input_method");
    }

    /**
     * With Ctrl held, up and down also go to onKeyShortcut. That does nothing for them,
     * and the event is always dispatched normally as well.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!event.isCtrlPressed()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            onKeyShortcut(KeyEvent.KEYCODE_DPAD_UP, event);
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            onKeyShortcut(KeyEvent.KEYCODE_DPAD_DOWN, event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Ctrl+F switches the library to search state 3. Returns false, so
     * the key is never reported as consumed.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        event.getMetaState();
        switch (keyCode) {
            case KeyEvent.KEYCODE_F:
                this.libraryFragment.setViewState(3);
                this.libraryFragment.postRefresh(true);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Closes an open sort dialog before any launch from this activity, including the voice
     * recognizers started in startVoiceInput.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (this.sortByFragment != null) {
            this.sortByFragment.dismiss();
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every regain of focus while the library is visible, for example after a
        // permission dialog closes; refreshLibrary skips the reload once the list holds items, so
        // repeated calls do little.
        if (hasFocus && isLibraryVisible()) {
            refreshLibrary();
        }
    }

    /**
     * Reloads only when the storage permission check returns true, the library fragment exists,
     * and its adapter exists with no items yet. The sort is rebuilt first from the fragment's
     * prefs, under the same keys and defaults (0 and 1) that the sort menu item reads.
     */
    private void refreshLibrary() {
        if (PermissionHelper.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", -1) && this.libraryFragment != null) {
            LibraryFragment library = this.libraryFragment;
            if (library.adapter != null && library.adapter.items == null) {
                library.buildSortOrder(library.prefs.getInt("sort_type", 0), library.prefs.getInt("order_type", 1));
                library.loadFiles(false);
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, is ignored.
        if (permissions.length > 0 && grantResults.length > 0) {
            ArrayList<String> requestPermissions = new ArrayList<>();
            int size = grantResults.length;
            int countNeverAskFlags = 0;
            int storageRequested = 0;
            // Collects the denied permissions and counts those denied with no rationale allowed,
            // which is the case where the user chose not to be asked again.
            for (int i = 0; i < size; i++) {
                if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    storageRequested = 1;
                }
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    requestPermissions.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        countNeverAskFlags = countNeverAskFlags + 1;
                    }
                }
            }
            // Example: WRITE_EXTERNAL_STORAGE granted gives an empty denial list with
            // storageRequested 1, so initView rebuilds the screen with a new library fragment, and
            // a pending account addition resumes.
            if (requestPermissions.size() == 0) {
                if (storageRequested != 0) {
                    initView();
                }
                if (this.addAccountPending) {
                    this.addAccountPending = false;
                    this.googleDriveManager.addAccount();
                }
            } else if (size == countNeverAskFlags) {
                String[] deniedPermissions = requestPermissions.toArray(new String[requestPermissions.size()]);
                if (this.accountSpinner != null) {
                    this.accountSpinner.setSelection(0);
                }
                PermissionHelper.showMultiPermissionDeniedDialog(this, deniedPermissions, false);
            } else if (storageRequested != 0) {
                finish();
            } else if (this.addAccountPending) {
                this.accountSpinner.setSelection(0);
                this.addAccountPending = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The screen and event ids are analytics labels, switched to the drive variants while the
        // drive list is showing.
        String screenId = getString(R.string.screen_List);
        if (isGoogleDriveVisible()) {
            screenId = getString(R.string.screen_List_GoogleDrive);
        }
        boolean handled;
        // default sits between the home case and the sort cases, so only the home case falls into
        // it; the sort and settings cases set handled to true themselves.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (this.libraryFragment.getViewState() == 3) {
                    SaLogger.setEventLog(getString(R.string.screen_Search), getString(R.string.event_Search_UpButton));
                }
                // the up button is then handled by the default implementation
            default:
                handled = super.onOptionsItemSelected(item);
                break;
            case R.id.menu_filemanager_actionbar_sortby_in_more:
            case R.id.menu_filemanager_actionbar_sortby:
                String eventId = getString(R.string.event_List_Sortby);
                if (isGoogleDriveVisible()) {
                    eventId = getString(R.string.event_List_GoogleDrive_Sortby);
                }
                SaLogger.setEventLog(screenId, eventId);
                // One SortByDialog instance is reused; it is added again only when absent or no
                // longer attached, so repeated taps do not stack copies.
                if (this.sortByFragment == null || !this.sortByFragment.isAdded()) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    int sortType = prefs.getInt("sort_type", 0);
                    int orderType = prefs.getInt("order_type", 1);
                    Fragment targetFragment = null;
                    if (isLibraryVisible()) {
                        targetFragment = this.libraryFragment;
                    } else if (isGoogleDriveVisible()) {
                        targetFragment = this.googleDriveFragment;
                    }
                    // With neither list visible, the tap is logged and no dialog opens, but the
                    // item still counts as handled.
                    if (targetFragment == null) {
                        Log.d("PdfLauncherActivity", "exeOptItemSort fragment is null !!");
                    } else {
                        if (this.sortByFragment == null) {
                            this.sortByFragment = new SortByDialog();
                        }
                        // The target is stored both in the dialog's own field and as its fragment
                        // target; onSaveInstanceState clears the latter and onRestoreInstanceState
                        // sets it again.
                        this.sortByFragment.targetFragment = targetFragment;
                        this.sortByFragment.sortType = sortType;
                        this.sortByFragment.orderType = orderType;
                        this.sortByFragment.setTargetFragment(targetFragment, 0);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(this.sortByFragment, "sortby");
                        // Allowing state loss lets the dialog open even after onSaveInstanceState
                        // has run, at the cost of the transaction not being saved.
                        transaction.commitAllowingStateLoss();
                    }
                }
                handled = true;
                break;
            case R.id.menu_filemanager_actionbar_setting_in_more:
            case R.id.menu_filemanager_actionbar_setting:
                String settingsEventId = getString(R.string.event_List_Settings);
                if (isGoogleDriveVisible()) {
                    settingsEventId = getString(R.string.event_List_GoogleDrive_Settings);
                }
                SaLogger.setEventLog(screenId, settingsEventId);
                // Targets the settings screen by action string; resolveActivity skips the launch
                // when nothing handles it, and the catch covers the handler vanishing between the
                // check and the launch.
                Intent tmpSettingIntent = new Intent("lanrelia.control.ui.settings.SettingActivity");
                if (tmpSettingIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        startActivity(tmpSettingIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Routes a chosen sort to the drive list while it is visible and otherwise to the library,
     * even when neither is showing; the library call passes false as its third argument.
     */
    public final void applySort(int sortType, int orderType) {
        if (isGoogleDriveVisible()) {
            this.googleDriveFragment.sortFiles(sortType, orderType);
        } else {
            this.libraryFragment.sortFiles(sortType, orderType, false);
        }
    }

    /**
     * Only API 24+ handles this. The action bar and fragment views are rebuilt only when
     * densityDpi differs from the value recorded last time, which starts as the one set in
     * initView. An ordinary rotation with the same density skips the whole block.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A permission dialog shown during the change is closed and the library reload is
            // retried, which may ask for the permission again.
            if (PermissionHelper.dialog != null && PermissionHelper.dialog.isShowing()) {
                PermissionHelper.dialog.dismiss();
                refreshLibrary();
            }
            Logger.logDebug("PdfLauncherActivity", "isDensityDpiChanged " + newConfig.densityDpi + "  " + this.densityDpi);
            boolean isDensityDpiChanged = newConfig.densityDpi != this.densityDpi;
            this.densityDpi = newConfig.densityDpi;
            if (isDensityDpiChanged && this.libraryFragment != null) {
                // Rebuilds the action-bar state: the elevation is reset, the overflow menu and
                // sort dialog are closed, and the selection bar is re-inflated, while the normal
                // bar and search bar are reused when they already exist.
                this.actionBar = getActionBar();
                this.actionBar.setElevation(0.0f);
                closeOptionsMenu();
                if (this.sortByFragment != null && this.sortByFragment.isAdded()) {
                    this.sortByFragment.dismissAllowingStateLoss();
                }
                if (this.normalActionBarView == null) {
                    initNormalActionBar();
                }
                initSelectionActionBar();
                if (this.searchView == null) {
                    initSearchActionBar();
                }
                initAccountSpinner();
                // Fragment callbacks are pointed back at this activity before the modes below are
                // restored.
                this.libraryFragment.setCallback(this);
                if (this.googleDriveFragment != null) {
                    this.googleDriveFragment.taskCallback = this;
                }
                this.googleDriveManager.setAccountNames(this.googleDriveManager.getAccountNames());
                refreshAccountList();
                // Restores the action-bar mode from the library's view state. In search with a
                // stored query such as "tax", the search runs again instead of opening an empty
                // bar.
                int viewState = this.libraryFragment.getViewState();
                if (viewState == 3) {
                    if (this.searchQuery == null || this.searchQuery.length() <= 0) {
                        showSearchMode();
                    } else {
                        this.libraryFragment.search(this.searchQuery, this.voiceButton, this.clearButton);
                    }
                } else if (viewState == 1) {
                    showNormalMode();
                } else if (viewState == 2) {
                    showSelectionMode();
                }
                String selectedSpinnerItem = Common.getSelectedSpinnerItem(this.mContext);
                // A pending account addition keeps the "Add account" entry selected; otherwise the
                // stored selection is looked up in the rebuilt adapter.
                if (this.addAccountPending) {
                    this.accountSpinner.setSelection(this.accountAdapter.getPosition("Add account"));
                } else {
                    this.accountSpinner.setSelection(this.accountAdapter.getPosition(selectedSpinnerItem));
                }
                // Detaching and attaching the visible list by tag recreates its views under the
                // new density; executePendingTransactions applies that at once rather than later
                // on the main loop.
                if (selectedSpinnerItem.equals("My device")) {
                    Fragment tmpFragment = this.fragmentManager.findFragmentByTag("library");
                    this.fragmentTransaction = this.fragmentManager.beginTransaction();
                    this.fragmentTransaction.detach(tmpFragment).attach(tmpFragment).commitAllowingStateLoss();
                    this.fragmentManager.executePendingTransactions();
                } else if (selectedSpinnerItem.equals("Add account")) {
                    this.googleDriveManager.addAccount();
                } else {
                    Fragment tmpFragment = this.fragmentManager.findFragmentByTag("google_drive");
                    this.fragmentTransaction = this.fragmentManager.beginTransaction();
                    this.fragmentTransaction.detach(tmpFragment).attach(tmpFragment).commitAllowingStateLoss();
                    this.fragmentManager.executePendingTransactions();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves search for normal mode and logs it, leaves selection (state 2) for normal
        // mode with a list refresh, and only otherwise, including when no library fragment exists,
        // performs the default back action.
        if (this.libraryFragment != null && this.libraryFragment.getViewState() == 3) {
            this.libraryFragment.setViewState(1);
            SaLogger.setEventLog(getString(R.string.screen_Search), getString(R.string.event_Search_UpButton));
            showNormalMode();
        } else if (this.libraryFragment == null || this.libraryFragment.getViewState() != 2) {
            super.onBackPressed();
        } else {
            this.libraryFragment.setViewState(1);
            this.libraryFragment.postRefresh(false);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Builds the drive list without showing it; selectAccount adds it to the container later.
     */
    private void initGoogleDriveFragment() {
        this.googleDriveFragment = new DriveFileListFragment();
        this.googleDriveFragment.taskCallback = this;
    }

    /**
     * Runs from onCreate and again after a storage grant. Each run makes a fresh LibraryFragment
     * and replaces the container with it; the normal and search bars survive and the selection bar
     * is re-inflated.
     */
    private void initView() {
        Logger.logDebug("PdfLauncherActivity", "initView()");
        this.actionBar = getActionBar();
        this.actionBar.setElevation(0.0f);
        this.actionBar.setHomeButtonEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        // Seeds the value that onConfigurationChanged compares against.
        this.densityDpi = getResources().getConfiguration().densityDpi;
        initNormalActionBar();
        initSelectionActionBar();
        if (this.searchView == null) {
            initSearchActionBar();
        }
        initAccountSpinner();
        if (this.fragmentManager == null) {
            this.fragmentManager = getFragmentManager();
        }
        this.libraryFragment = new LibraryFragment();
        this.libraryFragment.setCallback(this);
        showFragment(this.libraryFragment);
    }

    /**
     * Inflates once; later calls keep the existing view, so references taken from it, such as the
     * spinner and title, stay valid.
     */
    private void initNormalActionBar() {
        if (this.normalActionBarView == null) {
            this.normalActionBarView = LayoutInflater.from(this.mContext).inflate(R.layout.filemanager_normalmode_actionbar, null);
        }
    }

    /**
     * Re-inflates on every call, so earlier select-all views are dropped and the fields point at
     * the new ones; clicks on the checkbox row go to SelectAllClickListener.
     */
    private void initSelectionActionBar() {
        this.selectionActionBarView = LayoutInflater.from(this.mContext).inflate(R.layout.filemanager_selectionmode_actionbar, null);
        this.selectAllLayout = (LinearLayout) this.selectionActionBarView.findViewById(R.id.filemanager_selectmode_all_layout);
        this.selectAllCheckbox = (CheckBox) this.selectionActionBarView.findViewById(R.id.filemanager_selectmode_all_checkbox);
        this.selectAllText = (TextView) this.selectionActionBarView.findViewById(R.id.filemanager_selectmode_all_text);
        this.selectAllCheckboxLayout = (LinearLayout) this.selectionActionBarView.findViewById(R.id.filemanager_selectmode_all_checkbox_layout);
        this.selectAllCheckboxLayout.setOnClickListener(new SelectAllClickListener(this));
    }

    /**
     * Also called unconditionally by showSearchMode when no query is stored, so each empty search
     * gets a freshly built bar, voice button and clear button.
     */
    private void initSearchActionBar() {
        this.searchActionBarView = LayoutInflater.from(this.mContext).inflate(R.layout.filemanager_searchmode_actionbar, null);
        this.searchView = (SearchView) this.searchActionBarView.findViewById(R.id.search_field_view);
        // Picks the accessor for the inner text field according to device generation; that field
        // receives the input type set below.
        if (VendorModeConfig.isOldDevice()) {
            this.queryTextView = SearchViewCompat.getQueryTextView(this.searchView);
        } else {
            this.queryTextView = SearchViewCompat.getAutoCompleteView(this.searchView);
        }
        this.searchBackButton = (ImageView) this.searchActionBarView.findViewById(R.id.search_back_button);
        SearchManager searchManager = (SearchManager) this.mContext.getSystemService("search");
        // Points the search view at this activity's own searchable configuration.
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) this.mContext).getComponentName()));
        this.queryTextView.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        this.searchView.setIconifiedByDefault(false);
        this.searchView.setIconified(true);
        this.audioManager = (AudioManager) this.mContext.getSystemService("audio");
        this.searchBackButton.setOnClickListener(new SearchUpClickListener(this));
        SearchViewCustomizer customizer = new SearchViewCustomizer(this.mContext, this.searchView);
        // The customizer may not find every inner view, so the frame and plate are null-checked
        // before their margins or background change; searchEditText and closeButton are used
        // without a check.
        if (customizer.searchEditFrame != null) {
            LinearLayout.LayoutParams searchEditParams = (LinearLayout.LayoutParams) customizer.searchEditFrame.getLayoutParams();
            searchEditParams.setMarginEnd(10);
            searchEditParams.setMarginStart(1);
        }
        if (customizer.searchPlate != null) {
            LinearLayout.LayoutParams searchPlateParams = (LinearLayout.LayoutParams) customizer.searchPlate.getLayoutParams();
            searchPlateParams.setMarginEnd(0);
            searchPlateParams.setMarginStart(0);
        }
        if (customizer.searchPlate != null) {
            customizer.searchPlate.setBackgroundResource(R.drawable.trasparent);
        }
        int padding_left = this.mContext.getResources().getDimensionPixelSize(R.dimen.search_actionbar_search_field_padding_left);
        int padding_right = this.mContext.getResources().getDimensionPixelSize(R.dimen.search_actionbar_search_field_padding_right);
        customizer.searchEditText.setPaddingRelative(padding_left, 0, padding_right, 0);
        // The voice button shares clearClickListener with the clear button built below.
        this.voiceButton = customizer.addVoiceButton(R.drawable.search_searchview_voice_material, R.string.string_voice_input, this.clearClickListener);
        // replace the search view's own close button with a custom clear button at the same position
        ViewGroup parent = (ViewGroup) customizer.closeButton.getParent();
        LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) customizer.closeButton.getLayoutParams();
        int childCount = parent.getChildCount();
        int index;
        // Finds the close button's slot. Example: children [edit frame, close, voice] give index
        // 1, so the new button is inserted at slot 1 after the close button is removed; a missing
        // close button would leave index at childCount and addView would append.
        for (index = 0; index < childCount && parent.getChildAt(index) != customizer.closeButton; index++) {
        }
        closeParams.setMarginEnd((int) customizer.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_margin_end));
        closeParams.width = (int) customizer.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_bg_width);
        closeParams.height = (int) customizer.context.getResources().getDimension(R.dimen.searchbar_cancelbutton_bg_height);
        parent.removeView(customizer.closeButton);
        // The new button reuses the close button's layout params, with the width, height and end
        // margin resized above.
        customizer.actionButton = new ImageButton(customizer.context);
        customizer.actionButton.setContentDescription(customizer.context.getString(R.string.string_clear_query));
        customizer.actionButton.setImageResource(R.drawable.search_searchview_clear_material);
        customizer.actionButton.setBackground(customizer.getSelectableBackground());
        customizer.actionButton.setLayoutParams(closeParams);
        customizer.actionButton.setOnClickListener(this.clearClickListener);
        // Starts hidden; clearSearchQuery hides it again after emptying the query.
        customizer.actionButton.setVisibility(View.GONE);
        parent.addView(customizer.actionButton, index);
        this.clearButton = customizer.actionButton;
        // the length filter is built but never applied to the query view
        InputFilter[] arrInpFilter = new InputFilter[1];
        arrInpFilter[0] = new InputFilter.LengthFilter(100);
        // The query listener is attached last, after every inner view is in place; onDestroy
        // removes it.
        this.searchView.setOnQueryTextListener(this.queryListener);
    }

    /**
     * Does its work only while the spinner or title is still missing, so the adapter and listener
     * are built once per normal bar. When Play services are unavailable, the spinner is hidden and
     * disabled and the plain title is shown.
     */
    private void initAccountSpinner() {
        if (this.accountSpinner == null || this.titleText == null) {
            this.accountAdapter = new ActionbarDropdownAdapter(this.mContext, android.R.id.text1);
            if (this.normalActionBarView == null) {
                initNormalActionBar();
            }
            this.accountSpinner = (Spinner) this.normalActionBarView.findViewById(R.id.filemanager_main_actionbar_title_spinner);
            this.titleText = (TextView) this.normalActionBarView.findViewById(R.id.filemanager_main_actionbar_title);
            // The adapter is filled and set before the selection listener is attached.
            refreshAccountList();
            this.accountSpinner.setOnItemSelectedListener(new FolderSpinnerListener(this));
            if (!this.googlePlayAvailable) {
                this.accountSpinner.setVisibility(View.GONE);
                this.accountSpinner.setEnabled(false);
                this.titleText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tags the fragment by class so that isLibraryVisible, isGoogleDriveVisible and the density
     * handler can find it; any other class gets an empty tag. executePendingTransactions makes the
     * replace take effect before this returns. Nothing happens before fragmentManager is set.
     */
    private void showFragment(Fragment fragment) {
        if (this.fragmentManager != null) {
            String tag = "";
            if (LibraryFragment.class.isInstance(fragment)) {
                tag = "library";
            } else if (DriveFileListFragment.class.isInstance(fragment)) {
                tag = "google_drive";
            }
            this.fragmentTransaction = this.fragmentManager.beginTransaction();
            this.fragmentTransaction.replace(R.id.main_fragment_layout, fragment, tag);
            this.fragmentTransaction.commitAllowingStateLoss();
            this.fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A recreated activity reloads the library once, and only while "My device" at position 0
        // is selected.
        if (this.activityRestarted && this.accountSpinner != null && this.accountSpinner.getSelectedItemPosition() == 0) {
            this.activityRestarted = false;
            refreshLibrary();
        }
        // In search mode the keyboard is shown again and the stored query is re-run.
        if (this.searchActionBarView != null && this.viewMode == 104) {
            this.searchView.requestFocus();
            if (this.inputMethodManager != null) {
                this.inputMethodManager.showSoftInput(this.searchView, 0);
            }
            this.libraryFragment.search(this.searchQuery, this.voiceButton, this.clearButton);
        }
        // Checks the stored account on every resume; an account that has disappeared from the
        // manager's list triggers a reload of the accounts.
        validateAccountItem(Common.getSelectedSpinnerItem(this.mContext));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A permission dialog still showing when the activity stops is dismissed;
        // onConfigurationChanged does the same on API 24+ before retrying.
        if (PermissionHelper.dialog != null && PermissionHelper.dialog.isShowing()) {
            PermissionHelper.dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        Common.setSelectedSpinnerItem(this.mContext, null);
        // The callback is cleared before the manager is dropped, so the manager has no path back
        // into this instance; the receiver is unregistered once and its field cleared, and the
        // search listeners are detached.
        this.googleDriveManager.callback = null;
        this.googleDriveManager = null;
        if (this.activityReceiver != null) {
            unregisterReceiver(this.activityReceiver);
            this.activityReceiver = null;
        }
        if (this.pendingDialog != null) {
            this.pendingDialog = null;
        }
        if (this.searchView != null) {
            this.searchView.setOnQueryTextListener(null);
            this.searchView.setOnSuggestionListener(null);
            this.searchView = null;
        }
        this.inputMethodManager = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google Drive requests are handled here while the drive list is shown
        if (GoogleDriveManager.isDriveRequestCode(requestCode) || (requestCode == 1001 && isGoogleDriveVisible()) || (isGoogleDriveVisible() && (requestCode == 1 || requestCode == 51 || requestCode == 52))) {
            GoogleDriveManager manager = this.googleDriveManager;
            Log.d("GoogleDriveManager", "HandleResult requestCode : " + String.valueOf(requestCode));
            switch (requestCode) {
                case 1:
                    // An OK result reports 601 to onResult. That either shows the Wi-Fi dialog
                    // (connected, Wi-Fi-only downloads on, Wi-Fi off) or calls onTaskEvent(101) to
                    // start the upload.
                    if (resultCode == Activity.RESULT_OK && manager.callback != null) {
                        manager.callback.onResult(601, null);
                    }
                    break;
                case 51:
                    // The result code is not checked here. The branch stops when Wi-Fi-only
                    // downloads are on and Wi-Fi is off, or when no callback is set; otherwise 600
                    // reaches onResult, which calls onTaskEvent(100) with the selected file and
                    // starts its download.
                    if (Common.isWifiOnlyDownloads(manager.context) && (!Common.isWifiActive(manager.context) || !Common.isWifiActive(manager.context)) || manager.callback == null) {
                        break;
                    }
                    manager.callback.onResult(600, null);
                    break;
                case 52:
                    // Same guard as above; 602 makes onResult call onTaskEvent(101), which starts
                    // the upload.
                    if (Common.isWifiOnlyDownloads(manager.context) && (!Common.isWifiActive(manager.context) || !Common.isWifiActive(manager.context)) || manager.callback == null) {
                        break;
                    }
                    manager.callback.onResult(602, null);
                    break;
                case 1000:
                    if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                        // "authAccount" is the account-name extra; the chosen name is saved, set
                        // on the credential, and used to list files.
                        String accountName = data.getStringExtra("authAccount");
                        if (accountName != null) {
                            manager.saveAccountName(accountName);
                            manager.credential.setSelectedAccountName(accountName);
                            manager.loadFileList();
                        }
                    }
                    break;
                case 1001:
                    // OK reports 101, which dismisses the drive progress, then reloads the list. A
                    // cancel reports 202, which dismisses progress and, through onTaskEvent(301),
                    // moves the spinner back to position 0.
                    if (resultCode == Activity.RESULT_OK) {
                        if (manager.callback != null) {
                            manager.callback.onResult(101, null);
                        }
                        manager.loadFileList();
                        break;
                    }
                    if (resultCode == Activity.RESULT_CANCELED && manager.callback != null) {
                        manager.callback.onResult(202, null);
                    }
                    break;
                case 1002:
                    // A failure reports 100 with the update message, which onResult shows as a
                    // toast before resetting the spinner through onTaskEvent(301).
                    if (resultCode != Activity.RESULT_OK) {
                        if (manager.callback != null) {
                            manager.callback.onResult(100, manager.context.getString(R.string.string_to_use_this_feature_google_play_services_wiil_be_updated));
                        }
                        break;
                    }
                    manager.loadFileList();
                    break;
                case 1004: {
                    // Re-reads the device accounts and picks the added name: the returned extra if
                    // present, else the newest entry when the list grew, else the stored
                    // selection. Example: 2 names before, 3 after and no extra, so the third name
                    // is reported with 103 and onResult selects it in the spinner.
                    int previousCount = manager.accountNames.size();
                    manager.updateAccountNames(Arrays.asList(AccountManager.get(manager.context).getAccounts()));
                    String addedAccount = null;
                    if (data != null) {
                        addedAccount = data.getStringExtra("authAccount");
                    }
                    if (addedAccount == null || addedAccount.isEmpty()) {
                        if (previousCount < manager.accountNames.size()) {
                            addedAccount = manager.accountNames.get(manager.accountNames.size() - 1);
                        } else {
                            addedAccount = Common.getSelectedSpinnerItem(manager.context);
                        }
                    }
                    if (manager.callback != null) {
                        manager.callback.onResult(103, addedAccount);
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (requestCode == 11) {
            // Focus and keyboard come back even when recognition was cancelled.
            focusSearchAndShowKeyboard();
            if (resultCode == Activity.RESULT_OK) {
                // The recognizer returns candidates best first; the first one is submitted as the
                // query, so the search runs through the query listener.
                ArrayList<String> arrayStr = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if (arrayStr != null) {
                    String voiceText = arrayStr.get(0);
                    if (voiceText != null && !voiceText.isEmpty()) {
                        this.searchView.setQuery(voiceText, true);
                    }
                }
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                // The alternate voice path returns a single string under its own extra and does
                // not refocus the field.
                String voiceText = data.getStringExtra("samsung.svoiceime.extra.RESULTS");
                if (voiceText != null && !voiceText.isEmpty()) {
                    this.searchView.setQuery(voiceText, true);
                }
            }
        } else {
            // Every other code goes to the library fragment, including 1, 51, 52 and 1001 when the
            // drive list is hidden.
            this.libraryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isLibraryVisible() {
        // True only when a fragment tagged "library" is added and shown; before initView sets the
        // fragment manager, this logs and returns false.
        boolean selfLoadingLibrary = false;
        if (this.fragmentManager == null) {
            Log.d("PdfLauncherActivity", "FragmentManager is null when check MainHomeLibraryFragment is visible !!");
        } else {
            Fragment tmpFragment = this.fragmentManager.findFragmentByTag("library");
            if (tmpFragment != null && tmpFragment.isVisible()) {
                selfLoadingLibrary = true;
            }
        }
        return selfLoadingLibrary;
    }

    final boolean isGoogleDriveVisible() {
        // The same check for the "google_drive" tag, which decides where sorting, menu labels and
        // some activity results go.
        boolean selfLoadingGoogleDrive = false;
        if (this.fragmentManager == null) {
            Log.d("PdfLauncherActivity", "FragmentManager is null when check GoogleDriveFragment is visible !!");
        } else {
            Fragment tmpFragment = this.fragmentManager.findFragmentByTag("google_drive");
            if (tmpFragment != null && tmpFragment.isVisible()) {
                selfLoadingGoogleDrive = true;
            }
        }
        return selfLoadingGoogleDrive;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Before state is saved, the sort dialog loses its target fragment, so the saved state
        // holds no such link; the flag written afterwards is what onRestoreInstanceState reads
        // into activityRestarted.
        if (this.sortByFragment != null) {
            this.sortByFragment.setTargetFragment(null, -1);
        }
        super.onSaveInstanceState(outState);
        outState.putBoolean("ActivityRestart", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Fragment fragment;
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.activityRestarted = savedInstanceState.getBoolean("ActivityRestart");
        } else {
            this.activityRestarted = false;
        }
        // Points the sort dialog at whichever list is visible, or at nothing when neither is.
        if (isLibraryVisible()) {
            fragment = this.libraryFragment;
        } else if (isGoogleDriveVisible()) {
            fragment = this.googleDriveFragment;
        } else {
            fragment = null;
        }
        if (this.sortByFragment != null) {
            this.sortByFragment.setTargetFragment(fragment, 0);
        }
    }

    @Override
    public final void sendMessage(int msgId, Object msg) {
        // Handles requests from the fragments: 100, 101 and 104 switch action-bar modes, 102
        // updates the count label from an Integer, 103 syncs the select-all checkbox, and 105 and
        // 106 put the keyboard away.
        switch (msgId) {
            case 100:
                showSelectionMode();
                return;
            case 101:
                showNormalMode();
                return;
            case 102:
                setSelectionCount(((Integer) msg).intValue());
                return;
            case 103:
                // Changes the checkbox only when it disagrees with the selection, so a correct box
                // is left alone.
                if (isAllSelected()) {
                    if (!this.selectAllCheckbox.isChecked()) {
                        this.selectAllCheckbox.setChecked(true);
                    }
                } else if (this.selectAllCheckbox.isChecked()) {
                    this.selectAllCheckbox.setChecked(false);
                }
                return;
            case 104:
                showSearchMode();
                return;
            case 105:
                // With the keyboard up, region "US" minimizes it and other regions hide it; with
                // it down, a focused search view just loses focus, and otherwise nothing happens.
                String ccCode = CountryCodeCompat.getCountryIso();
                Logger.logDebug("PdfLauncherActivity", "ccCode = " + ccCode);
                if (InputMethodCompat.isInputMethodShown(this, this.inputMethodManager)) {
                    if ("US".equalsIgnoreCase(ccCode)) {
                        Logger.logDebug("PdfLauncherActivity", "US keyboard hide");
                        minimizeSoftInput();
                        return;
                    }
                    Logger.logDebug("PdfLauncherActivity", "Normal keyboard hide");
                    hideSearchKeyboard();
                    return;
                } else if (this.searchView.hasFocus()) {
                    Logger.logDebug("PdfLauncherActivity", "clear searchview focus");
                    this.searchView.clearFocus();
                    return;
                } else {
                    return;
                }
            case 106:
                // Hides the keyboard only when the region is "US"; other regions ignore this
                // message.
                if ("US".equalsIgnoreCase(CountryCodeCompat.getCountryIso())) {
                    Logger.logDebug("PdfLauncherActivity", "hideSearchFieldSipForcely -> hideSearchFieldViewImm");
                    hideSearchKeyboard();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResult(int requestCode, Object result) {
        // Handles 102, 103 and 110 here and passes all other codes to the drive list fragment's
        // progress and state. Example: a list load reports 200 (connecting, list cleared and
        // hidden, state 201), then 201 with the files (state 202).
        if (requestCode == 102) {
            // 102 carries the loaded account names, and the spinner entries are rebuilt from them.
            this.googleDriveManager.setAccountNames((ArrayList) result);
            refreshAccountList();
        } else if (requestCode == 103) {
            refreshAccountList();
            // 103 carries one account name, which is selected after the list is rebuilt so that
            // its position exists.
            this.accountSpinner.setSelection(this.accountAdapter.getPosition((String) result));
        } else if (requestCode == 110) {
            // 110 hides any drive progress and shows a network-error dialog built with the first
            // error code; later errors reuse that dialog while it exists.
            if (this.googleDriveFragment != null && this.googleDriveFragment.progressDialog != null) {
                this.googleDriveFragment.progressDialog.hide();
            }
            Integer errorCode = (Integer) result;
            if (this.pendingDialog == null) {
                this.pendingDialog = new NetworkErrorDialog(this.mContext, errorCode, this);
            }
            if (!this.pendingDialog.dialog.isShowing()) {
                this.pendingDialog.dialog.show();
            }
        } else if (this.googleDriveFragment == null) {
            Log.d("PdfLauncherActivity", "mMainHomeGoogleDriveFragment is null !!");
        } else {
            DriveFileListFragment driveFileListFragment = this.googleDriveFragment;
            // The fragment's activity is re-read on each result; the menu invalidations below are
            // skipped when it is null.
            driveFileListFragment.activity = driveFileListFragment.getActivity();
            switch (requestCode) {
                case 100:
                    Toast.makeText(driveFileListFragment.context, (String) result, Toast.LENGTH_LONG).show();
                    // 100 shows the message and resets the spinner through onTaskEvent(301).
                    driveFileListFragment.taskCallback.onTaskEvent(301, null);
                    return;
                case 101:
                    driveFileListFragment.dismissProgress();
                    return;
                case 200:
                    driveFileListFragment.showProgressDialog(1000, driveFileListFragment.context.getString(R.string.string_connecting_dot_dot_dot));
                    driveFileListFragment.showProgress();
                    driveFileListFragment.state = 201;
                    driveFileListFragment.adapter.clearItems();
                    driveFileListFragment.setListVisible(false);
                    if (driveFileListFragment.activity != null) {
                        driveFileListFragment.activity.invalidateOptionsMenu();
                        return;
                    }
                    return;
                case 201:
                    driveFileListFragment.dismissProgress();
                    ArrayList<DriveFileEntry> files = (ArrayList) result;
                    // A null or empty list leaves the list hidden and cleared from the 200 step,
                    // but the state still moves to 202.
                    if (files != null && files.size() > 0) {
                        driveFileListFragment.setListVisible(true);
                        driveFileListFragment.adapter.clearItems();
                        driveFileListFragment.adapter.addItems(files);
                        driveFileListFragment.reloadSortFromPrefs();
                        if (driveFileListFragment.activity != null) {
                            driveFileListFragment.activity.invalidateOptionsMenu();
                        }
                    }
                    driveFileListFragment.state = 202;
                    return;
                case 202:
                    driveFileListFragment.dismissProgress();
                    driveFileListFragment.taskCallback.onTaskEvent(301, null);
                    return;
                case 300:
                    // Downloads (300 to 303) and uploads (400 to 403) share one progress dialog:
                    // the start code shows it, 301 and 401 pass an Integer progress value, and the
                    // finish codes dismiss it.
                    driveFileListFragment.state = 203;
                    driveFileListFragment.showProgressDialog(1, driveFileListFragment.context.getString(R.string.string_downloading_dot_dot_dot));
                    driveFileListFragment.showProgress();
                    return;
                case 301:
                    driveFileListFragment.setProgress(((Integer) result).intValue());
                    return;
                case 302:
                    driveFileListFragment.dismissProgress();
                    driveFileListFragment.state = 204;
                    return;
                case 303:
                case 403:
                    driveFileListFragment.dismissProgress();
                    return;
                case 400:
                    driveFileListFragment.state = 205;
                    driveFileListFragment.showProgressDialog(1, driveFileListFragment.context.getString(R.string.string_uploading_dot_dot_dot));
                    driveFileListFragment.showProgress();
                    return;
                case 401:
                    driveFileListFragment.setProgress(((Integer) result).intValue());
                    return;
                case 402:
                    driveFileListFragment.dismissProgress();
                    if (result != null) {
                        // A returned DateTime becomes the uploaded file's new modified time before
                        // the list is re-sorted.
                        driveFileListFragment.selectedFile.file.setModifiedTime((DateTime) result);
                    }
                    driveFileListFragment.reloadSortFromPrefs();
                    driveFileListFragment.state = 206;
                    return;
                case 500:
                    // 500 shows the save progress; 501 passes the saved path to onTaskEvent(304),
                    // which toasts it and resets the spinner.
                    driveFileListFragment.showProgressDialog(1000, driveFileListFragment.context.getString(R.string.string_save_to_device));
                    driveFileListFragment.showProgress();
                    return;
                case 501:
                    driveFileListFragment.dismissProgress();
                    driveFileListFragment.taskCallback.onTaskEvent(304, result);
                    return;
                case 600:
                    // 600 starts downloading the selected file through onTaskEvent(100).
                    driveFileListFragment.taskCallback.onTaskEvent(100, driveFileListFragment.selectedFile.file);
                    return;
                case 601:
                    // 601 checks the network first. When connected with Wi-Fi-only downloads on
                    // and Wi-Fi off, it shows the Wi-Fi dialog and registers a connectivity
                    // receiver; otherwise the upload starts through onTaskEvent(101).
                    if (Common.isNetworkConnected(driveFileListFragment.context) && Common.isWifiOnlyDownloads(driveFileListFragment.context) && !Common.isWifiActive(driveFileListFragment.context)) {
                        driveFileListFragment.wifiDialog = new WifiErrorDialog(driveFileListFragment.context, 52, driveFileListFragment);
                        driveFileListFragment.wifiDialog.dialog.show();
                        driveFileListFragment.registerConnectivityReceiver(driveFileListFragment.context, false);
                        return;
                    }
                    driveFileListFragment.taskCallback.onTaskEvent(101, null);
                    return;
                case 602:
                    driveFileListFragment.taskCallback.onTaskEvent(101, null);
                    return;
                default:
                    return;
            }
        }
    }

    private void resetAccountSelection() {
        // "My device" is always first in refreshAccountList, so position 0 selects it; the stored
        // selection is cleared first.
        Common.setSelectedSpinnerItem(this.mContext, null);
        this.accountSpinner.setSelection(0);
    }

    public final void showLibrary() {
        // Shows the library and reloads it if its list is still empty.
        showFragment(this.libraryFragment);
        refreshLibrary();
    }

    public final void selectAccount(String accountName) {
        // Creates the drive fragment on first use and shows it, then stores and applies the
        // account before loading its file list.
        if (this.googleDriveFragment == null) {
            initGoogleDriveFragment();
        }
        showFragment(this.googleDriveFragment);
        this.fragmentManager.executePendingTransactions();
        this.googleDriveManager.saveAccountName(accountName);
        this.googleDriveManager.credential.setSelectedAccountName(accountName);
        this.googleDriveManager.loadFileList();
    }

    @Override
    public final void onTaskEvent(int taskId, Object taskObject) {
        switch (taskId) {
            case 100:
                GoogleDriveManager manager = this.googleDriveManager;
                File file = (File) taskObject;
                manager.driveFile = file;
                // A transfer that is pending or running blocks a new download, and the request is
                // dropped; a finished one is discarded and replaced.
                if (manager.transferTask != null) {
                    AsyncTask.Status status = manager.transferTask.getStatus();
                    if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    manager.transferTask = null;
                }
                manager.transferTask = new DownloadContentTask(manager, manager.context, file, manager.driveService, new AccountNameHandler(manager));
                // Runs on the shared thread pool so the download does not queue behind other
                // AsyncTasks on the serial executor.
                manager.transferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            case 101:
                this.googleDriveManager.startUpload();
                return;
            case 300:
                Log.d("GoogleDriveManager", "Cancel Get Pdf List");
                // 300 cancels the running list load with interruption and, if the spinner exists,
                // clears the stored account and returns the spinner to position 0.
                if (this.googleDriveManager.listTask != null) {
                    this.googleDriveManager.listTask.cancel(true);
                }
                if (this.accountSpinner != null) {
                    resetAccountSelection();
                    return;
                }
                return;
            case 301:
                // 301 moves the spinner back to position 0 only when another entry is selected.
                if (this.accountSpinner != null && this.accountSpinner.getSelectedItemPosition() != 0) {
                    this.accountSpinner.setSelection(0);
                    return;
                }
                return;
            case 302:
                if (this.googleDriveManager.transferTask != null) {
                    this.googleDriveManager.transferTask.cancel(true);
                    return;
                }
                return;
            case 303:
                if (this.googleDriveManager.uploadTask != null) {
                    this.googleDriveManager.uploadTask.cancel(true);
                    return;
                }
                return;
            case 304:
                // 304 shortens the saved path for display. Example: root "/storage/emulated/0" and
                // path "/storage/emulated/0/Download/a.pdf" give the my-device label followed by
                // "/Download/a.pdf"; a path equal to the root stays as it is, and one outside it
                // becomes null in the message.
                String extPath = Common.getExternalStoragePath();
                String displayPath = (String) taskObject;
                if (extPath != null && displayPath.startsWith(extPath)) {
                    String display = this.mContext.getString(R.string.string_my_device);
                    if (extPath.length() < displayPath.length()) {
                        displayPath = display + displayPath.substring(extPath.length(), displayPath.length());
                    }
                } else {
                    displayPath = null;
                }
                Toast.makeText(this.mContext, getString(R.string.string_document_saved_in_ps, new Object[]{displayPath}), Toast.LENGTH_LONG).show();
                resetAccountSelection();
                return;
            default:
                return;
        }
    }

    final void showNormalMode() {
        // Leaves search or selection by hiding those views and showing the list, or the empty text
        // when the file list is empty, with the adapter filter cleared. It then installs the
        // normal bar as mode 101 and blanks any stored query.
        if (this.selectAllLayout != null) {
            this.selectAllLayout.setVisibility(View.GONE);
        }
        if (this.searchActionBarView != null) {
            this.searchActionBarView.setVisibility(View.GONE);
            LibraryFragment library = this.libraryFragment;
            if (library.noResultsText != null) {
                library.noResultsText.setVisibility(View.GONE);
            }
            if (!(library.noFilesText == null || library.listView == null)) {
                // A null file list counts as non-empty here, so the list view is shown.
                if (library.files == null || library.files.size() != 0) {
                    library.noFilesText.setVisibility(View.GONE);
                    library.listView.setVisibility(View.VISIBLE);
                    library.adapter.filterText = "";
                } else {
                    library.noFilesText.setVisibility(View.VISIBLE);
                    library.listView.setVisibility(View.GONE);
                }
            }
        }
        if (this.normalActionBarView == null) {
            initNormalActionBar();
        }
        this.viewMode = 101;
        this.normalActionBarView.setVisibility(View.VISIBLE);
        setActionBarMode(101);
        invalidateOptionsMenu();
        if (this.searchQuery != null) {
            this.searchQuery = "";
        }
    }

    private void showSelectionMode() {
        // Hides the other bars, shows the select-all row as mode 100, and sets the checkbox and
        // count from the library's current selection.
        if (this.normalActionBarView != null) {
            this.normalActionBarView.setVisibility(View.GONE);
        }
        if (this.searchActionBarView != null) {
            this.searchActionBarView.setVisibility(View.GONE);
        }
        if (this.selectionActionBarView == null) {
            initSelectionActionBar();
        }
        this.selectionActionBarView.setVisibility(View.VISIBLE);
        this.viewMode = 100;
        this.selectAllLayout.setVisibility(View.VISIBLE);
        // Resetting first means the checkbox ends up checked exactly when isAllSelected is true.
        this.selectAllCheckbox.setChecked(false);
        if (isAllSelected()) {
            this.selectAllCheckbox.setChecked(true);
        }
        setSelectionCount(getSelectedItemCount());
        setActionBarMode(100);
        invalidateOptionsMenu();
    }

    private void showSearchMode() {
        // Logs the search screen. With no stored query, it hides the other bars, builds a fresh
        // search bar and installs it directly; with a query, it re-runs the search and only
        // records mode 104.
        SaLogger.setScreenLog(getResources().getString(R.string.screen_Search));
        if (this.searchQuery == null || this.searchQuery.length() <= 0) {
            if (this.normalActionBarView != null) {
                this.normalActionBarView.setVisibility(View.GONE);
                // selectionActionBarView is non-null here because initView inflates it together
                // with the normal bar.
                this.selectionActionBarView.setVisibility(View.GONE);
            }
            initSearchActionBar();
            this.searchView.requestFocus();
            this.viewMode = 104;
            this.searchActionBarView.setVisibility(View.VISIBLE);
            this.searchView.onActionViewExpanded();
            this.actionBar.setCustomView(this.searchActionBarView);
            invalidateOptionsMenu();
            return;
        }
        this.libraryFragment.search(this.searchQuery, this.voiceButton, this.clearButton);
        this.viewMode = 104;
    }

    /**
     * DISPLAY_SHOW_CUSTOM replaces all other display options. An unknown mode changes nothing.
     */
    private void setActionBarMode(int mode) {
        // Maps 101, 100 and 104 to the normal, selection and search views, stretched to fill the
        // bar.
        View view = null;
        if (mode == 101) {
            view = this.normalActionBarView;
        } else if (mode == 100) {
            view = this.selectionActionBarView;
        } else if (mode == 104) {
            view = this.searchActionBarView;
        }
        if (view != null) {
            this.actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    final int getSelectedItemCount() {
        // Counts only library selections; it is 0 whenever the library is not visible.
        return isLibraryVisible() ? this.libraryFragment.countSelected() : 0;
    }

    private void refreshAccountList() {
        // The order is fixed: "My device" at position 0, then the manager's account names, then
        // "Add account" when Play services are available. onResume, resetAccountSelection and
        // onTaskEvent rely on position 0 being "My device".
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add("My device");
        if (this.googlePlayAvailable) {
            accounts.addAll(this.googleDriveManager.accountNames);
            accounts.add("Add account");
        }
        if (this.accountAdapter == null) {
            this.accountAdapter = new ActionbarDropdownAdapter(this.mContext, android.R.id.text1);
        }
        this.accountAdapter.clear();
        this.accountAdapter.addAll(accounts);
        if (this.accountSpinner != null) {
            this.accountSpinner.setAdapter(this.accountAdapter);
            // The dropdown is 600 px wide when any account exists and 500 px otherwise.
            if (this.googleDriveManager.accountNames.size() != 0) {
                this.accountSpinner.setDropDownWidth(600);
            } else {
                this.accountSpinner.setDropDownWidth(500);
            }
        }
    }

    private boolean validateAccountItem(String spinnerItem) {
        // A stored item other than the two fixed entries that is missing from the manager's
        // account names is cleared and the accounts are reloaded; the result is true only in that
        // case.
        boolean invalid = false;
        boolean fixedItem = "My device".equals(spinnerItem) || "Add account".equals(spinnerItem);
        if (!fixedItem && this.googleDriveManager.getAccountNames().indexOf(spinnerItem) == -1) {
            Log.d("PdfLauncherActivity", "Invalid spinner item is selected : " + spinnerItem);
            Common.setSelectedSpinnerItem(this.mContext, null);
            this.googleDriveManager.loadAccounts();
            invalid = true;
        }
        return invalid;
    }

    private boolean isAllSelected() {
        // Compares the selected count with the file count, so an empty list with nothing selected
        // counts as all selected; with the drive list showing, or neither list, the result is
        // false.
        if (isLibraryVisible()) {
            return this.libraryFragment.countSelected() == this.libraryFragment.files.size();
        }
        if (isGoogleDriveVisible()) {
            return false;
        }
        return false;
    }

    public final void setSelectionCount(int size) {
        // Zero shows the "select files" prompt instead of a number.
        if (size != 0) {
            this.selectAllText.setText(String.valueOf(size));
        } else {
            this.selectAllText.setText(this.mContext.getText(R.string.string_select_files));
        }
    }

    /**
     * It toggles only while the keyboard is down, since a
     * toggle would otherwise hide it.
     */
    public final void focusSearchAndShowKeyboard() {
        this.searchView.requestFocus();
        if (this.inputMethodManager != null && !InputMethodCompat.isInputMethodShown(this, this.inputMethodManager)) {
            this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public final void hideSearchKeyboard() {
        // Hides the keyboard from the search view's window and removes the view's focus.
        if (this.inputMethodManager != null) {
            this.inputMethodManager.hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
        }
        this.searchView.clearFocus();
    }

    public final void minimizeSoftInput() {
        // Asks the compat helper to minimize the keyboard rather than hide it; sendMessage(105)
        // uses this for region "US".
        if (this.inputMethodManager != null) {
            InputMethodCompat.minimizeSoftInput(this.inputMethodManager, this.searchView.getWindowToken(), 22);
        }
    }

    /**
     * With a null listener no focus-loss callbacks arrive.
     */
    boolean requestAudioFocus() {
        // Requests transient focus on the music stream; returns false when no audio manager exists
        // or the request is refused.
        boolean granted = false;
        if (this.audioManager == null) {
            Log.e("PdfLauncherActivity", "abandonAudioFocus(), mAudioManager null");
        } else if (this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("PdfLauncherActivity", "requestFocus() Successful to request audioFocus listener");
            granted = true;
        } else {
            Log.d("PdfLauncherActivity", "requestFocus() Failure to request focus listener");
        }
        return granted;
    }

    void startVoiceInput() {
        // Both paths need an activity that resolves RECOGNIZE_SPEECH. The alternate voice-IME
        // path, taken only when that IME is available and enabled, sends the default locale (such
        // as "en_US") with request 12; the generic path asks for a free-form model with request
        // 11. onActivityResult reads each.
        PackageManager packageManager = this.mContext.getPackageManager();
        if (packageManager != null) {
            if (VoiceInputHelper.useSamsungVoiceInput()) {
                if (VoiceInputHelper.isVoiceImeAvailable() && !VoiceInputHelper.isVoiceImeDisabled()) {
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
                    if (activities != null && activities.size() > 0) {
                        Intent voiceIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                        voiceIntent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault().toString());
                        try {
                            startActivityForResult(voiceIntent, 12);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
                if (activities != null && activities.size() > 0) {
                    Intent voiceIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    voiceIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    try {
                        startActivityForResult(voiceIntent, 11);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    void clearSearchQuery() {
        // Passing true submits the empty query, so the query listener runs for it.
        this.searchView.setQuery("", true);
        // && binds tighter than ||, so the voice button shows when voice input is unrestricted and
        // the alternate IME is not in use, or when that IME is available and enabled. Example:
        // restricted input with the IME available and enabled still shows it.
        if (!Common.isVoiceInputRestricted(this.mContext) && !VoiceInputHelper.useSamsungVoiceInput() || VoiceInputHelper.isVoiceImeAvailable() && !VoiceInputHelper.isVoiceImeDisabled()) {
            this.voiceButton.setVisibility(View.VISIBLE);
        } else {
            this.voiceButton.setVisibility(View.GONE);
        }
        this.clearButton.setVisibility(View.GONE);
    }

    @Override
    public final void onDismissed() {
        // Dropping the reference makes the next network error build a new dialog.
        if (this.pendingDialog != null) {
            this.pendingDialog = null;
        }
    }

    @Override
    public final void onChoice(int choice) {
        // Choice 0 puts the spinner back to position 0, choice 1 saves the chosen drive file
        // locally, and choice 2 starts an upload.
        switch (choice) {
            case 0:
                resetAccountSelection();
                return;
            case 1:
                GoogleDriveManager manager = this.googleDriveManager;
                String downloadPath = GoogleDriveManager.getDownloadPath(manager.driveFile.getName());
                // When a file already sits at the download path, a duplicate dialog is shown;
                // otherwise BackupTask runs on the thread pool with the file name and the
                // manager's local path.
                if (new java.io.File(downloadPath).exists()) {
                    DuplicateFileDialog duplicatefileDialog = new DuplicateFileDialog(manager.context, manager.driveFile.getName(), manager);
                    if (duplicatefileDialog.dialog != null && !duplicatefileDialog.dialog.isShowing()) {
                        duplicatefileDialog.dialog.show();
                    }
                    return;
                }
                new BackupTask(manager, manager.driveFile.getName(), manager.context, manager.localPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            case 2:
                this.googleDriveManager.startUpload();
                return;
            default:
                return;
        }
    }
}
