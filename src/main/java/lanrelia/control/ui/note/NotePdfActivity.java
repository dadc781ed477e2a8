/*
 * Hosts a PDF note editor that loads a document once storage permission is held, builds the
 * editing helpers around it, and passes lifecycle, configuration, key and mouse events on to them.
 * Recovery state travels in intent extras: onCreate copies it from a restored bundle into the
 * launch intent, initNoteData reads it into NoteParams, and prepareRecreateIntent writes it back
 * out when the activity must relaunch itself. preInitialize builds the receivers, clipboard, touch
 * handler, canvas controller and action bar, and postInitialize needs them all, so it must follow
 * a successful preInitialize. Most handlers check isInitTaskDone so nothing touches a half-loaded
 * document, and releaseResources undoes everything on destroy or before a relaunch.
 */
package lanrelia.control.ui.note;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.SoundPool;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.sec.clipboard.ClipboardExManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.compat.Constants;
import com.samsung.android.compat.HoverPopupCompat;
import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.TconCompat;
import com.samsung.android.compat.WindowParamsCompat;
import com.samsung.android.clipboard.util.ClipboardHandler;
import com.samsung.android.clipboard.util.PasteListener;
import com.samsung.android.compat.misc.LegacyClipboardHelper;
import com.samsung.android.compat.misc.LegacyClipboardListener;
import com.samsung.android.compat.core.ClipboardHelper;
import com.samsung.android.compat.core.ClipboardPasteListener;
import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.util.SpenFont;
import com.samsung.android.spdfnote.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import lanrelia.analytics.SaLogger;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.PermissionHelper;
import lanrelia.a.resources.WindowResizeHelper;
import lanrelia.survey.SurveyBroadcaster;
import lanrelia.control.MainApp;
import lanrelia.control.core.image.ImageLoaderHelper;
import lanrelia.control.core.clipboard.ObjectClipboard;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.clipboard.ObjectUtil;
import lanrelia.control.core.common.LastErrorHolder;
import lanrelia.control.core.note.ProgressListener;
import lanrelia.control.core.note.NoteLifecycle;
import lanrelia.control.core.note.NoteParams;
import lanrelia.control.core.note.NoteSaveMode;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.PdfHelperInstanceManager;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.note.canvas.CueDrawer;
import lanrelia.control.core.note.canvas.SettingsOverlay;
import lanrelia.control.core.util.EmojiTextUtils;
import lanrelia.control.core.util.MultiWindowUtils;
import lanrelia.control.core.util.ResourceReleaser;
import lanrelia.control.ui.clipboard.ClipboardController;
import lanrelia.control.ui.clipboard.PasteSession;
import lanrelia.control.ui.clipboard.insert.ObjectSizeEditor;
import lanrelia.control.ui.dialog.MoreOptionsDialog;
import lanrelia.control.ui.dialog.PasswordDialog;
import lanrelia.control.ui.note.actionbar.NavigationBarHoverConsumer;
import lanrelia.control.ui.note.actionbar.NavigationBarView;
import lanrelia.control.ui.note.animation.AnimationEndEffect;
import lanrelia.control.ui.note.contextmenu.NoteTouchHandler;
import lanrelia.view.note.actionbar.ToolBarMode;
import lanrelia.view.note.actionbar.ToolBarView;

/**
 * Implements NoteContext so the helper objects reach the document, action bar, canvas, clipboard
 * controller and main handler through the getters at the end of the class. Those getters return
 * whatever the fields hold, which is null before preInitialize has run and again after
 * releaseResources. The permission callback interface lets onRequestPermissionsResult receive the
 * storage and link-opening permission answers.
 */
public class NotePdfActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, NoteContext {

    /**
     * Read once when the class loads; onKeyDown uses it to accept the second clipboard key code
     * only on releases below M.
     */
    private static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Shared by every instance in the process. onCreate raises it before its abnormal-state check,
     * and releaseResources lowers it once per instance, so a value above 1 during onCreate means
     * another instance has not yet been released.
     */
    private static int instanceCount = 0;
    /**
     * Set the first time releaseResources lowers instanceCount, so a second release of the same
     * instance leaves the counter alone.
     */
    private boolean countReleased = false;
    /**
     * Bound to the main looper no matter which thread builds the activity; getMainHandler hands it
     * to helpers that must post UI work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AnimationEndEffect endEffectView;
    /**
     * Set to this in onCreate and cleared in releaseResources, so checks such as
     * prepareRecreateIntent's read a null here as "already released". getHostActivity returns this
     * instead and stays non-null.
     */
    Activity hostActivity;
    /**
     * Filled by initNoteData from the launch intent; it stays null when the intent has neither a
     * data URI nor a pdf_file_path extra, and handleInitError then just finishes.
     */
    NoteParams initData;
    private SharedPreferences prefs = null;

    private PdfBaseHelper noteDocument;
    CanvasHelper noteCanvas;
    NoteActionBar actionBar;
    private NoteCanvasController canvasManager;
    private NoteTouchHandler objectManager;
    private ObjectManager cacheManager;
    private ClipboardController inputHelper;
    private ObjectSizeEditor actionPresenter;
    private View contentView;
    private NoteBroadcastManager receiverManager;
    private PasswordDialog errorDialog;
    /**
     * Set by onBackPressed and not cleared anywhere in this class; helpers read it through
     * isBackPressed.
     */
    private boolean backPressed;
    /**
     * Stays null until storage permission is confirmed; isInitTaskDone and the focus handler both
     * read its state.
     */
    private NoteInitTask initTask;
    /**
     * Created at most once per instance, because startCopyToDeviceTask only starts a task while
     * this is null and nothing resets it.
     */
    private CopyToDeviceTask backgroundLoadTask;

    private SemDesktopModeManager desktopModeManager;
    private SemDesktopModeManager.DesktopModeListener desktopModeListener;

    private Intent restartIntent;
    private Configuration lastConfiguration;
    /**
     * True when the intent carried RecoveryMode; initNoteData then restores the canvas mode,
     * changed flag and tool-bar mode saved before a relaunch.
     */
    private boolean recoveryMode = false;
    /**
     * Checked in onResume; when true the activity builds a relaunch intent, releases itself and
     * starts the new copy.
     */
    boolean needsRestart;
    /**
     * Set from the FORCE_RECOVER extra; after loading it marks the note as changed, so the
     * unsaved-changes handling still applies after a relaunch.
     */
    private boolean forceRecover = false;
    /**
     * Display scale captured in onCreate. onConfigurationChanged compares it with the current
     * scale and relaunches the activity when they differ.
     */
    private int screenState = 0;

    /**
     * Both callbacks are bound to this instance: noteCallback becomes actionBar.pendingAction in
     * postInitialize, canvasCallback becomes the canvas controller's touch filter in
     * preInitialize, and releaseResources clears both.
     */
    private NoteMarker noteCallback = new NotePdfActivityCallback(this);
    private NoteStateCallback canvasCallback = new NotePdfStateProvider(this);

    /**
     * Filled lazily in onGenericMotionEvent from the document's own surface view, the first time a
     * generic motion event arrives after the document exists.
     */
    private SpenSurfaceView spenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super so the window opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        instanceCount++;
        // instanceCount already includes this instance, so a value above 1 means another one is
        // alive. When no PDF helper instance exists and no locked PDF is pending, this copy
        // finishes at once; onDestroy still releases it and lowers the counter again.
        if ((instanceCount > 1) && !PdfHelperInstanceManager.hasInstances() && !PdfHelperInstanceManager.isLockedPdf()) {
            Logger.logWarning("NotePdfActivity", "onCreate - finish activity due to abnormal state");
            finish();
        } else {
            this.hostActivity = this;
            // Saved for onConfigurationChanged, which relaunches when the display scale no longer
            // matches this value.
            this.screenState = EmojiTextUtils.getDisplayScale(this.hostActivity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Common.changeLandscapeDefault(this.hostActivity);
            }
            Common.rotateToDefault(this);

            if (MultiWindowUtils.isInMultiWindow(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // The feature-usage event is sent only on a fresh launch, not when the activity is
            // recreated from a saved bundle.
            if (savedInstanceState == null) {
                SurveyBroadcaster.sendFeatureUsage("PA01", 0L);
            }
            if (MainApp.isFirstLaunch() && savedInstanceState != null) {
                savedInstanceState.putBoolean("isFirst", false);
            }
            MainApp.setFirstLaunch(false);

            // initNoteData reads only the intent, so after a recreation each recovery value is
            // copied from the bundle into the intent here. Absent keys fall back to RecoveryMode
            // true, tool-bar mode 1 (pen), page index 0 and false for the other flags, so a bundle
            // without these keys still opens in recovery mode with the pen tool.
            if (savedInstanceState != null) {
                boolean startWithNewPage = false;
                startWithNewPage = savedInstanceState.getBoolean("startWithNewPage", startWithNewPage);
                int recoveryPageIndex = 0;
                recoveryPageIndex = savedInstanceState.getInt("RecoveryPageIndex", recoveryPageIndex);

                boolean recoveryCanvasMode = false;
                recoveryCanvasMode = savedInstanceState.getBoolean("RecoveryCanvasMode", recoveryCanvasMode);

                boolean isRecoveryMode = true;
                isRecoveryMode = savedInstanceState.getBoolean("RecoveryMode", isRecoveryMode);

                boolean isRecoverChangedState = false;
                isRecoverChangedState = savedInstanceState.getBoolean("RecoveryChangeState", isRecoverChangedState);

                int isRecoverToolBarMode = 1;
                isRecoverToolBarMode = savedInstanceState.getInt("RecoveryToolBarMode", isRecoverToolBarMode);

                // The bundle stores the path under a long key, but the intent gets it as
                // pdf_file_path, the key that initNoteData and prepareRecreateIntent use.
                String pdfFilePath = savedInstanceState.getString("lanrelia.control.ui.note.NoteRecover.pdfFile");
                boolean isForceRecover = savedInstanceState.getBoolean("FORCE_RECOVER", false);

                boolean isFirst = savedInstanceState.getBoolean("lanrelia.control.ui.note.NoteRecover.isFirst", false);

                Intent intent = getHostActivity().getIntent();
                intent.putExtra("lanrelia.control.ui.note.NoteRecover.isFirst", isFirst);
                intent.putExtra("FORCE_RECOVER", isForceRecover);
                intent.putExtra("pdf_file_path", pdfFilePath);
                intent.putExtra("RecoveryCanvasMode", recoveryCanvasMode);
                intent.putExtra("startWithNewPage", startWithNewPage);
                intent.putExtra("RecoveryMode", isRecoveryMode);
                intent.putExtra("RecoveryPageIndex", recoveryPageIndex);
                intent.putExtra("RecoveryChangeState", isRecoverChangedState);
                intent.putExtra("RecoveryToolBarMode", isRecoverToolBarMode);
            }

            // The window attributes are captured before the layout is set. The pre-N branch below
            // edits this same object through reflection and writes it back.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            setContentView(R.layout.note_activity);
            this.contentView = findViewById(android.R.id.content);
            // A pen surface view, painted with the canvas theme color, is added to the canvas
            // layout straight after the content view is inflated.
            SpenSurfaceView surfaceView = new SpenSurfaceView(this);
            surfaceView.setBlankColor(CanvasHelper.getThemeColor(this));
            RelativeLayout canvas_layout = (RelativeLayout) findViewById(R.id.canvasLayout);
            canvas_layout.addView(surfaceView);

            // With storage permission already held, loading starts at once; otherwise
            // onWindowFocusChanged asks for the permission when the window first gains focus.
            if (PermissionHelper.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startInitTask();
            }

            // From N on, devices for which Common.hasSamsungExperience reports true get their
            // window flags through WindowParamsCompat and the attributes are written back. Other
            // devices construct a WindowResizeHelper with this activity in both arguments; the new
            // object is not kept in a field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Common.hasSamsungExperience(this.hostActivity)) {
                    Window window = getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    WindowParamsCompat.applyWindowFlags(layoutParams);
                    window.setAttributes(layoutParams);
                } else {
                    new WindowResizeHelper(this, this);
                }

            } else {
                // Below N the flag is ORed into the samsungFlags field by reflection. If the field
                // does not exist or cannot be written, the exception is only printed and the
                // window keeps its attributes.
                try {
                    // sets the resizable flag through the vendor "samsungFlags" field
                    Field field = attr.getClass().getDeclaredField("samsungFlags");
                    field.setInt(attr, field.getInt(attr) | 0x00000001);
                    getWindow().setAttributes(attr);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // A copy of the starting configuration is the baseline that onConfigurationChanged
            // diffs against. A copy is taken so later changes to the resources' configuration
            // object do not alter the baseline.
            lastConfiguration = new Configuration(getResources().getConfiguration());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.logInfo("NotePdfActivity", "onWindowFocusChanged " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // isPending on the action bar follows window focus, and the focus-driven saves below only
        // run once the action bar exists.
        if (this.actionBar != null) {
            this.actionBar.isPending = hasFocus;
            // When a text control is on screen as focus returns, the soft keyboard is shown again
            // 50 ms later through ShowSoftInputRunnable. The delay gives the window time to settle
            // so the request is not dropped.
            if (hasFocus) {
                if (this.noteCanvas != null && this.noteCanvas.getControl() != null && this.noteCanvas.getControl().isShown()) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    Handler handler = new Handler();
                    handler.postDelayed(new ShowSoftInputRunnable(this, imm), 50);
                }
            }
            // Losing focus after loading, while no save is running, stores recovery state together
            // with the intent extras so a later relaunch can restore the page.
            if (isInitTaskDone() && !hasFocus) {
                if (!this.actionBar.isSaving()) {
                    NoteRecoveryHelper.saveRecoveryState(this, getIntent().getExtras(), null);
                }
            }
        }
        // The first focus with no init task asks for storage permission. requestPermission returns
        // true when it is already granted, and loading then starts here. A denied or pending
        // request leaves initTask null, so the next focus gain asks again.
        if (hasFocus && initTask == null && !isFinishing()) {
            if (PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, -1)) {
                Logger.logInfoDev("NotePdfActivity", "onCreate - external storage permissions have already been granted.");
                startInitTask();
            }
        } else if (!hasFocus && this.noteDocument != null) {
            NoteRecoveryHelper.saveRecoveryState(this, null, NoteSaveMode.EMERGENCY_MODE);
        }
    }



    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with empty arrays, as when the request is interrupted, are ignored. rc is read
        // from the current permission state rather than from grantResults, and only the first
        // permission is checked.
        if (permissions.length > 0 && grantResults.length > 0) {
            boolean rc = PermissionHelper.isPermissionGranted(this, permissions[0]);
            Logger.logDebug("NotePdfActivity", "onRequestPermissionsResult - requestCode [%d], grantResult [%s], selfResult [%s]",
                    requestCode, grantResults[0], rc);

            switch (requestCode) {
                // Request 202 replays the link that was waiting on the canvas controller, using
                // its stored URL, page and target. The URL and target are then cleared so the link
                // does not open twice; the pending page is kept.
                case 202:
                    if (canvasManager != null) {
                        NoteCanvasController controller = canvasManager;
                        NoteCanvasController.openLink(controller, controller.pendingUrl, controller.pendingPage, controller.pendingTarget);
                        controller.pendingUrl = null;
                        controller.pendingTarget = null;
                    }
                    break;

                // For request 208, a denial shows the permission-denied dialog when
                // shouldShowRequestPermissionRationale returns false, as it does after the user
                // picks "don't ask again". When it returns true the activity just finishes.
                case 208:
                    if (rc) {
                        if (initTask != null) {
                            startInitTask();
                        } else {
                            Logger.logError("NotePdfActivity", "onRequestPermissionsResult - initTask was already started");
                        }
                    } else {
                        Logger.logWarning("NotePdfActivity", "onRequestPermissionsResult - permissions were denied");
                        if (!this.shouldShowRequestPermissionRationale(permissions[0])) {
                            PermissionHelper.showPermissionDeniedDialog(this, permissions[0], false);
                        } else {
                            finish();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Parses the launch intent into NoteParams on the first call only, then creates a PDF helper
     * and applies recovery state to it. Returns false when the intent names no file, the helper
     * cannot be created, asPdfBase yields null or a step throws. A later call with initData
     * already set skips the parsing but still creates a new helper instance.
     */
    private boolean initNoteData() {
        if (initData == null) {
            Intent intent = getIntent();
            NoteParams data = null;
            RelativeLayout noteLayout = (RelativeLayout) this.findViewById(R.id.canvasLayout);
            FrameLayout frameLayout = (FrameLayout) noteLayout.getParent();
            NoteParams initData = new NoteParams();

            // The screen width is filled only in multi-window mode on N and later, for example
            // 1080 for a window 1080 pixels wide; everywhere else it is 0.
            if ((MultiWindowUtils.isInMultiWindow(this) == true) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                initData.screenWidth = metrics.widthPixels;
                Log.d("NotePdfActivity", "[initData.multiWindowWidth] " + initData.screenWidth);
            } else {
                initData.screenWidth = 0.0F;
            }

            initData.context = this;
            initData.layout = noteLayout;
            initData.frameLayout = frameLayout;

            boolean isCloud = intent.getBooleanExtra("isCloudStorage", false);
            initData.isCloudStorage = isCloud;
            Uri fileUri = intent.getData();
            initData.fileUri = fileUri;

            String fileName = intent.getStringExtra("pdf_file_path");
            initData.fileName = fileName;
            boolean fileForce = intent.getBooleanExtra("FORCE_RECOVER", false);

            Logger.logDebug("NotePdfActivity", "initDataFromIntent pdfFilePath: " + fileName);
            // An intent with neither a data URI nor a pdf_file_path extra leaves data null, and
            // the method returns false before any helper is created.
            if (fileUri == null && fileName == null) {
                data = null;
            } else {
                data = initData;
                data.forceRecover = fileForce;
                data.password = null;
                data.documentHolder = null;
                // A recovery launch always forces recovery on the params, whatever FORCE_RECOVER
                // said, and takes the saved canvas mode, tool-bar mode (default 1) and changed
                // flag. It also sets recoveryMode so the helper is configured after creation.
                if (intent.getBooleanExtra("RecoveryMode", false)) {
                    data.recoveryCanvasMode = intent.getBooleanExtra("RecoveryCanvasMode", false);
                    data.recoveryToolBarMode = intent.getIntExtra("RecoveryToolBarMode", 1);
                    Logger.logError("NotePdfActivity", "InitData.isRecoverToolBarMode is " + data.recoveryToolBarMode);
                    data.recoveryChangeState = intent.getBooleanExtra("RecoveryChangeState", false);
                    data.forceRecover = true;
                    this.recoveryMode = true;
                }

                // FORCE_RECOVER alone, without RecoveryMode, is stored on the activity, so the
                // helper is still marked changed after it is created below.
                if (fileForce) {
                    this.forceRecover = true;
                }
            }

            this.initData = data;

            if (this.initData == null) {
                return false;
            }
        }

        // The helper is built from the params, which also carry this activity, the canvas layout
        // and its parent frame layout.
        this.noteDocument = PdfHelperInstanceManager.createInstance(this, initData);

        if (this.noteDocument != null) {
            try {
                // The restored changed flag is applied first and forceRecover runs after it, so
                // when both apply the note ends up marked changed: a saved RecoveryChangeState of
                // false with FORCE_RECOVER true gives true.
                if (this.recoveryMode) {
                    this.noteDocument.recoveryCanvasMode = this.initData.recoveryCanvasMode;
                    this.noteDocument.setNoteChanged(this.initData.recoveryChangeState);
                }

                if (this.forceRecover) {
                    this.noteDocument.setNoteChanged(true);
                }

                // The canvas view of the document is the same helper seen as a CanvasHelper; the
                // code below depends on it being non-null.
                this.noteCanvas = this.noteDocument.asPdfBase();

                if (this.noteCanvas == null) {
                    return false;
                }

                this.noteCanvas.settingLayout = (RelativeLayout) findViewById(R.id.settingLayout);
                // initToolBarMode
                if (this.recoveryMode) {
                    // Tool-bar codes map 1 to pen, 2 to stroke remover and 3 to text, matching
                    // what prepareRecreateIntent writes. Any other value leaves the canvas mode as
                    // the helper set it.
                    if (this.initData.recoveryToolBarMode == 1) {
                        this.noteCanvas.setCanvasMode(CanvasMode.CANVAS_MODE_PEN);
                    } else if (this.initData.recoveryToolBarMode == 2) {
                        this.noteCanvas.setCanvasMode(CanvasMode.CANVAS_MODE_STROKE_REMOVER);
                    } else if (this.initData.recoveryToolBarMode == 3) {
                        this.noteCanvas.setCanvasMode(CanvasMode.CANVAS_MODE_TEXT);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * A running task is cancelled with interruption first, and a new one is created each time
     * because an AsyncTask instance can run only once. The thread pool lets it run alongside other
     * AsyncTasks instead of queueing behind them.
     */
    final void startInitTask() {
        if (initTask != null) {
            initTask.cancel(true);
        }

        initTask = new NoteInitTask(this);
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void startCopyToDeviceTask() {
        // Only the first call starts a task; later calls do nothing, even after that task has
        // finished, because the field is never cleared.
        if (backgroundLoadTask == null) {
            backgroundLoadTask = new CopyToDeviceTask(this);
            backgroundLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public final boolean preInitialize() {
        // The broadcast manager is wired to this activity and to a LocalBroadcastManager taken
        // from the application context, so the local registration is not tied to this activity
        // instance.
        this.receiverManager = new NoteBroadcastManager();
        this.receiverManager.noteView = this;
        this.receiverManager.localBroadcastManager = LocalBroadcastManager.getInstance(this.receiverManager.noteView.getHostActivity().getApplicationContext());

        LockedPdfReceiver broadcastReceiver = new LockedPdfReceiver(this.receiverManager);

        // Every NoteAction is walked, but only ACTION_FINISH_PASSWORD gets a local receiver, with
        // a filter for that one action. The remaining receivers are registered later by
        // registerReceivers.
        NoteAction[] list = NoteAction.values();
        for (NoteAction e : list) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(e.actionName);

            if (e == NoteAction.ACTION_FINISH_PASSWORD) {
                if (receiverManager.localBroadcastManager != null) {
                    Log.d("NoteBroadcastReceiver", " registerReceiverforLockedPdf for => registerReceiver ");
                    receiverManager.localBroadcastManager.registerReceiver(broadcastReceiver, filter);
                }
            }
        }

        // When the note data cannot be set up, a helper that was created but reports zero or fewer
        // pages is destroyed, and the method then returns false.
        boolean ok = initNoteData();

        if (!ok) {
            Logger.logError("NotePdfActivity", "preInitialize() finish()");
            if (this.noteDocument != null && this.noteDocument.getPageCount() <= 0) {
                this.noteDocument.destroy();
            }
        }

        // Each helper is built only if the one before it exists: ObjectManager, clipboard
        // controller, touch handler, end-effect view, then canvas controller and action bar. The
        // clipboard controller is initialized with the object manager before anything else
        // receives it, and any missing piece returns false.
        if (ok) {
            this.cacheManager = ObjectManager.create(this);
            this.inputHelper = new ClipboardController();

            ok = this.cacheManager != null && this.inputHelper != null;
            if (ok) {
                this.inputHelper.initialize(this, this.cacheManager);
                this.objectManager = new NoteTouchHandler(this);
                this.endEffectView = (AnimationEndEffect) this.findViewById(R.id.canvasLayoutEndEffectWithPanning);
                ok = this.objectManager != null && this.endEffectView != null;
                if (ok) {
                    this.canvasManager = new NoteCanvasController(this, this.endEffectView);
                    this.actionBar = new NoteActionBar(this, this.endEffectView);
                    if (this.canvasManager != null && this.actionBar != null) {
                        // The canvas controller filters touches through canvasCallback, which is
                        // bound to this activity.
                        this.canvasManager.touchFilter = this.canvasCallback;
                        if (this.noteDocument == null) {
                            return false;
                        } else {
                            // A document with a pending save or recovered content builds its
                            // settings view early, and CueDrawer is marked initialized.
                            if (this.noteDocument.hasPendingSave ||
                                    this.noteDocument.isNoteRecovered()) {
                                this.noteDocument.getSettingsView();
                                CueDrawer.markInitialized(true);
                            }
                            // From N on, a desktop-mode listener is registered through the
                            // "desktopmode" system service when that service exists;
                            // releaseResources unregisters it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (hostActivity != null) {
                                    desktopModeManager = (SemDesktopModeManager) hostActivity.getSystemService("desktopmode");
                                    if (desktopModeManager != null) {
                                        desktopModeListener = new DesktopModeChangeListener(this);
                                        desktopModeManager.registerListener(desktopModeListener);
                                    }
                                }
                            }
                            // With everything in place, the remaining receivers are registered and
                            // the page count is reported with the feature-usage event.
                            if (receiverManager == null) {
                                return false;
                            } else {
                                this.receiverManager.registerReceivers(this);
                                SurveyBroadcaster.sendFeatureUsage("PA10", noteDocument.getPageCount());
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public final boolean postInitialize() {
        Logger.logInfo("NotePdfActivity", "postInitialized");

        // Uses noteCanvas and actionBar without null checks, so it relies on a successful
        // preInitialize before it.
        if (this.noteDocument == null) {
            return false;
        } else {
            // The pen setting view is shown once, placed with the tool-bar margins from the
            // dimension resources.
            if (!this.noteCanvas.settingShown) {
                this.noteCanvas.showSettingView(
                        this.getResources().getDimensionPixelSize(R.dimen.note_view_toolbar_settingview_margin_top),
                        this.getResources().getDimensionPixelSize(R.dimen.note_view_toolbar_settingview_margin_left));
            }

            ToolBarView toolBar = this.actionBar.toolBar;
            if (toolBar != null) {
                toolBar.setCurrentPen(this.noteCanvas.getPenName());
            }

            // A document restored in canvas mode goes straight into editing with all controls
            // shown. Otherwise the view mode is entered: navigation disabled, panning bar hidden
            // and edit mode off.
            if (this.noteDocument.recoveryCanvasMode) {
                this.noteDocument.isNoteRecovered();
                this.actionBar.startCanvasMode();
                this.actionBar.setEditMode(true, false);
                this.actionBar.showAllControls();
            } else {
                NoteActionBar viewBar = this.actionBar;
                viewBar.canvasHelper.setNavigationEnabled(false);
                viewBar.canvasHelper.setCanvasMode(CanvasMode.CANVAS_MODE_VIEW);
                if (viewBar.panningBar != null) {
                    viewBar.panningBar.hidePanningBar();
                }

                viewBar.showAllControls();
                this.actionBar.setEditMode(false, false);
            }

            // From here on the canvas reports mode changes to ModeChangeListener, which holds this
            // activity.
            this.noteCanvas.modeListener = new ModeChangeListener(this);
            this.actionBar.bindServiceIfNeeded();
            this.actionBar.handleBack();

            // The action bar finishes its own setup: the more menu is created once, a paste
            // session is wired to its object manager and dialog host, and the edit page bar,
            // listeners and page listener are installed.
            NoteActionBar bar = this.actionBar;
            if (bar.moreMenu == null) {
                bar.moreMenu = bar.createMoreMenu();
            }
            bar.pasteSession = new PasteSession(bar.getActivity());
            PasteSession pasteSession = bar.pasteSession;
            pasteSession.objectManager = bar.objectManager;
            pasteSession.controller = bar.dialogHost;
            bar.initEditPageBar();
            bar.setupListeners();
            bar.setEditPanelPageListener();

            // The action bar's pending action is the per-instance noteCallback created with this
            // activity.
            this.actionBar.pendingAction = noteCallback;
            Logger.logInfo(this, "initObjectManager start");

            if (Common.isLandscapeDefault(this.hostActivity)) {
                PdfBaseHelper.noOp();
            }

            // The clipboard backend is chosen by device generation. Old devices get the
            // SemClipboardManager service with a PasteListener. Devices that are neither old nor
            // new use ClipboardHelper, new devices use LegacyClipboardHelper; both prefer the
            // clipboardEx service with a paste listener when supported and otherwise fall back to
            // the plain ClipboardManager. Each service is fetched only while its field is null, so
            // a repeated call reuses it.
            if (this.inputHelper != null) {
                PlatformFacade platformClipboard = this.inputHelper.samsungClipboard;
                if (VendorModeConfig.isOldDevice()) {
                    ClipboardHandler semClipboard = platformClipboard.spenImpl;
                    if (semClipboard.service == null) {
                        semClipboard.service = (SemClipboardManager) semClipboard.context.getSystemService("semclipboard");
                    }
                    semClipboard.listener = new PasteListener(semClipboard);
                } else if (!VendorModeConfig.isNewDevice()) {
                    ClipboardHelper exClipboard = platformClipboard.experienceImpl;
                    if (ClipboardHelper.isClipboardExSupported()) {
                        if (exClipboard.clipboardEx == null) {
                            exClipboard.clipboardEx = (ClipboardExManager) exClipboard.context.getSystemService("clipboardEx");
                        }
                        exClipboard.listener = new ClipboardPasteListener(exClipboard);
                    } else if (exClipboard.clipboardManager == null) {
                        exClipboard.clipboardManager = (ClipboardManager) exClipboard.context.getSystemService("clipboard");
                    }
                } else {
                    LegacyClipboardHelper legacyClipboard = platformClipboard.hoveringImpl;
                    if (LegacyClipboardHelper.isClipboardExSupported()) {
                        if (legacyClipboard.clipboardEx == null) {
                            legacyClipboard.clipboardEx = (ClipboardExManager) legacyClipboard.context.getSystemService("clipboardEx");
                        }
                        legacyClipboard.listener = new LegacyClipboardListener(legacyClipboard);
                    } else if (legacyClipboard.clipboardManager == null) {
                        legacyClipboard.clipboardManager = (ClipboardManager) legacyClipboard.context.getSystemService("clipboard");
                    }
                }
            } else {
                // Fallback when no clipboard controller exists: a new one is made and bound to the
                // object manager.
                this.inputHelper = new ClipboardController();
                this.inputHelper.initialize(this, this.cacheManager);
            }

            // The size editor is built once the clipboard controller is ready, and the next step
            // depends on it: getActionBarPresenter returns this field, which the canvas controller
            // stores as its noteView.
            this.actionPresenter = new ObjectSizeEditor(this, this.cacheManager, this.inputHelper, this.noteDocument, this.actionBar);

            Logger.logInfo(this, "initObjectManager end");

            NoteCanvasController controller = this.canvasManager;
            controller.noteView = controller.host.getActionBarPresenter();

            // Font paths are collected into a map and handed to the pen font constructor; the
            // SpenFont object is not kept.
            HashMap<String, String> fontPathList = new HashMap<>();
            Common.loadFontPaths(this.hostActivity, fontPathList);
            new SpenFont(this.hostActivity, fontPathList);

            // Outside view mode the action bar receives a ModeRefreshRunnable to run later.
            if (this.noteCanvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
                this.actionBar.pendingRunnable = new ModeRefreshRunnable(this);
            }

            // A document that is neither editable nor view-ready shows page dialog 32, and the
            // read-only annotation screen is logged.
            if (!this.noteDocument.isEditable() && !this.noteDocument.isViewReady()) {
                this.actionBar.showPageDialog(32);
                SaLogger.setScreenLog(this.hostActivity.getResources().getString(R.string.screen_Annotation_ReadOnly));
            }

            // A global layout listener on the content view lets KeyboardLayoutListener2 react to
            // layout changes such as the soft keyboard opening or closing.
            this.getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver()
                    .addOnGlobalLayoutListener(new KeyboardLayoutListener2(this));
            return true;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Recomputes zoom limits whenever multi-window mode flips. Leaving it in desktop mode caps
        // the maximum zoom at 3 and sets the zoom to maxZoomPercent/100 × display width ÷ page
        // width. For example, 100 percent with a 1920-pixel display and a 960-pixel page gives
        // 2.0. Leaving it elsewhere sets the zoom to maxZoomPercent/100 alone.
        float maxZoomLimit = 3.0F;
        Log.d("NotePdfActivity", "onMultiWindowModeChanged ");
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if (this.canvasManager != null) {
            NoteCanvasController canvasManager = this.canvasManager;
            Log.d("NoteCanvas", "onMultiWindowModeChanged " + isInMultiWindowMode);
            int pageWidth = canvasManager.note.getPageWidth();
            int screenWidth = canvasManager.getScreenWidth();
            Log.d("NoteCanvas", "onMultiWindowModeChanged [screenW] " + screenWidth + " [pageW] " + pageWidth);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) canvasManager.host.getHostActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

            if (!isInMultiWindowMode) {
                if (Common.isDesktopModeEnabled(NoteCanvasController.getAppContext())) {
                    Log.d("NoteCanvas", "onMultiWindowModeChanged [getZoomPercentage]" + canvasManager.canvas.maxZoomPercent);
                    float maxZoom = canvasManager.canvas.toCanvasScale(3.0F);
                    canvasManager.canvas.setMaxZoom(maxZoom > 3.0F ? 3.0F : maxZoom);
                    float zoomRatio = canvasManager.canvas.maxZoomPercent / 100.0F * displayMetrics.widthPixels / pageWidth;
                    Log.d("NoteCanvas", "onMultiWindowModeChanged dexMode [ratio]" + zoomRatio + "[maxRation]" + canvasManager.canvas.surfaceView.getMaxZoomRatio());
                    canvasManager.canvas.setZoom(0.0F, 0.0F, zoomRatio);
                } else {
                    canvasManager.canvas.setMaxZoom(canvasManager.canvas.toCanvasScale(3.0F));
                    float ratio = canvasManager.canvas.maxZoomPercent / 100.0F;
                    Log.d("NoteCanvas", "onMultiWindowModeChanged [ratio]" + ratio);
                    canvasManager.canvas.setZoom(0.0F, 0.0F, ratio);
                }
            } else {
                // Entering multi-window stores the screen width and height in lastTouchX and
                // lastTouchY. The height comes from the real display metrics when the activity is
                // not yet in multi-window on N and later, and from the window metrics otherwise.
                canvasManager.canvas.lastTouchX = screenWidth;
                CanvasHelper canvas = canvasManager.canvas;
                DisplayMetrics screenMetrics = new DisplayMetrics();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !MultiWindowUtils.isInMultiWindow(canvasManager.host.getHostActivity())) {
                    canvasManager.host.getHostActivity().getWindowManager().getDefaultDisplay().getRealMetrics(screenMetrics);
                } else {
                    canvasManager.host.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
                }
                int screenHeight = screenMetrics.heightPixels;
                Logger.logDebug("NoteCanvas", "getScreenWidth screenH = " + screenHeight);
                canvas.lastTouchY = screenHeight;
                // In desktop mode the zoom becomes maxZoomPercent/100 × screen width ÷ page width,
                // and the maximum scales with the same width ratio, capped at 3. For example,
                // 800-pixel screen, 1600-pixel page and 100 percent give a zoom of 0.5 and a raw
                // maximum of 1.5.
                if (Common.isDesktopModeEnabled(NoteCanvasController.getAppContext())) {
                    Log.d("NoteCanvas", "onMultiWindowModeChanged [getZoomPercentage] " + canvasManager.canvas.maxZoomPercent);
                    float ratio = canvasManager.canvas.maxZoomPercent / 100.0F * screenWidth / pageWidth;
                    float at = screenWidth * 3.0F / pageWidth;
                    Log.d("NoteCanvas", "onMultiWindowModeChanged dexMode [zoomRatio] " + ratio + "[maxRation] " + at);
                    float maxZoom = canvasManager.canvas.toCanvasScale(at);

                    canvasManager.canvas.setMaxZoom(!(maxZoom > 3.0F) ? maxZoom : maxZoomLimit);
                    canvasManager.canvas.setZoom(0.0F, 0.0F, ratio);

                } else if (screenWidth <= canvasManager.note.getPageWidth()) {
                    float zoomRatio = canvasManager.canvas.maxZoomPercent / 100.0F * screenWidth / canvasManager.note.getPageWidth();
                    float at = 3.0F * screenWidth / canvasManager.note.getPageWidth();
                    canvasManager.canvas.setMaxZoom(canvasManager.canvas.toCanvasScale(at));
                    canvasManager.canvas.setZoom(0.0F, 0.0F, zoomRatio);
                }
            }
        }

        // From N on, the action bar rebuilds itself for the new window. It sends message 3008
        // after 100 ms, shows the panning bar, refreshes the tool bar and hides its popups when
        // not in multi-window, then reinflates the tool bar and resets its margins.
        if (this.actionBar != null) {
            NoteActionBar bar = this.actionBar;
            Log.d("NoteActionBar", "onMultiWindowModeChanged : " + isInMultiWindowMode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (bar.uiHandler != null) {
                    bar.uiHandler.sendEmptyMessageDelayed(3008, 100L);
                }
                if (bar.panningBar != null) {
                    bar.panningBar.showPanningBar();
                }
                if (!MultiWindowUtils.isInMultiWindow(bar.getActivity())) {
                    if (bar.toolBar != null) {
                        bar.toolBar.updateForConfigurationChange();
                    }
                    if (bar.toolBar != null) {
                        bar.toolBar.hidePopups();
                    }
                }
                Log.d("NoteActionBar", "onMultiWindowModeChanged -> ReInitView ");
                bar.reinflateToolBar();
                bar.updateToolbarMargins();
                // The edit page bar is torn down and rebuilt for the new size. If it was visible,
                // pendingEditStart records that it should reopen.
                if (bar.editActionBarController != null) {
                    Log.d("NoteActionBar", "onMultiWindowModeChanged PagePreview ");
                    if (bar.editActionBarController.visible) {
                        bar.editActionBarController.hide();
                        bar.pendingEditStart = true;
                    }
                    bar.editActionBarController.release();
                    ResourceReleaser.release(bar.editActionBarController.previewView, true);
                    bar.editActionBarController = null;
                    bar.initEditPageBar();
                }
                Log.d("NoteActionBar", " onMultiWindowModeChanged NaviBar ");
                // On entering multi-window, an open pen color picker is closed, but only once the
                // pen setting view has been built.
                if (isInMultiWindowMode && bar.canvasHelper.penSettingInitialized) {
                    bar.canvasHelper.getSettingView().getSpenSettingPenLayout().closeColorPickerPopup();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        Logger.logInfo("NotePdfActivity", "onStart");
        super.onStart();
        // The service is bound on every start; onStop unbinds it, so each start and stop pair
        // balances.
        if (this.actionBar != null) {
            this.actionBar.bindServiceIfNeeded();
        }
    }

    @Override
    protected void onStop() {
        Logger.logInfo("NotePdfActivity", "onStop");
        super.onStop();
        // Undoes onStart: unbinds the service if bound, stops the auto-save service, dismisses the
        // more menu and drops any queued message 1000.
        if (this.actionBar != null) {
            NoteActionBar bar = this.actionBar;
            if (bar.isServiceBound) {
                bar.getActivity().unbindService(bar.serviceConnection);
                bar.isServiceBound = false;
            }
            if (bar.getActivity() != null && bar.autoSaveIntent != null) {
                bar.getActivity().stopService(bar.autoSaveIntent);
            }
            if (bar.moreMenu != null) {
                bar.moreMenu.dismiss();
            }
            if (bar.uiHandler != null && bar.uiHandler.hasMessages(1000)) {
                bar.uiHandler.removeMessages(1000);
            }
        }
    }

    @Override
    public void onResume() {

        Logger.logInfo("NotePdfActivity", "onResume");

        super.onResume();
        // The relaunch intent is built before releaseResources because it reads noteCanvas and
        // initData, which the release clears. The flag is cleared first so the restart path runs
        // once. The new copy is started and this one finished only when an intent could be built.
        if (this.needsRestart) {
            this.restartIntent = this.prepareRecreateIntent();
            this.needsRestart = false;
            this.releaseResources();
            if (this.restartIntent != null) {
                startActivity(this.restartIntent);
                finish();
            }
        } else {
            // If the password dialog is still up, the keyboard is shown again for it after the
            // resume.
            if (this.errorDialog != null) {
                PasswordDialog dialog = this.errorDialog;
                if (dialog.dialog.isShowing()) {
                    dialog.showKeyboardLater();
                }
            }
            // Landscape-default devices switch TCON mode 11 on here and back to 0 in onPause.
            // NoClassDefFoundError is caught so devices without that class just log and continue.
            if (Common.isLandscapeDefault(this.hostActivity)) {
                try {
                    TconCompat.setTconMode(11);
                    Logger.logDebug("NotePdfActivity", "setTconUiMode(11) is set!!");
                } catch (NoClassDefFoundError e) {
                    Logger.logError("NotePdfActivity", "Exception in setTconUiMode(11)");
                }
            }

            // Once loading has finished, a missing document finishes the activity and returns,
            // skipping the NFC and broadcast steps. Otherwise the back state, view-mode controls
            // and the pen panel are refreshed.
            if (this.isInitTaskDone()) {
                if (this.noteDocument != null && this.noteDocument.getNoteDoc() != null) {
                    if (this.actionBar != null) {
                        this.actionBar.handleBack();
                    }

                    if (this.noteDocument.asPdfBase().canvasMode == CanvasMode.CANVAS_MODE_VIEW && this.actionBar != null) {
                        this.actionBar.showAllControls();
                    }
                    if (this.canvasManager != null && this.canvasManager.penSession != null) {
                        this.canvasManager.penSession.refreshPanel(false);
                    }

                } else {
                    finish();
                    return;
                }
            }

            // A null NDEF message turns NFC push off for this activity while it is in the
            // foreground.
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter != null) {
                nfcAdapter.setNdefPushMessage(null, this, new Activity[]{this});
            }
            // When Common.isSideSyncSource reports true, a start broadcast is sent on every resume
            // that reaches this point.
            if (Common.isSideSyncSource(this.hostActivity)) {
                Intent sendIntent = new Intent("com.samsung.android.snote.control.ui.note.NoteActivity.start.SIDESYNC");
                sendBroadcast(sendIntent);
            }
        }
    }

    /**
     * Builds the intent that relaunches this activity on the same file, with the extras
     * initNoteData reads. It returns null when the activity has already been released or the
     * document was opened only by URI, with no file path. Example: an editable, changed document
     * in text mode gives RecoveryMode, FORCE_RECOVER, RecoveryCanvasMode, RecoveryToolBarMode 3
     * and RecoveryChangeState.
     */
    private Intent prepareRecreateIntent() {
        Intent nextIntent = null;
        if (this.hostActivity != null && this.noteCanvas != null) {
            CanvasMode prevCanvasMode = this.noteCanvas.canvasMode;

            Logger.logDebug("NotePdfActivity", "prepareIntentforScreenResolutionChange prevCanvasMode: " + prevCanvasMode);
            String filePath = this.initData.fileName;
            if ((filePath != null)) {
                nextIntent = new Intent();
                nextIntent.setClass(this.hostActivity, NotePdfActivity.class);
                // CLEAR_TOP removes this instance from the task when the new one starts, and
                // FORWARD_RESULT passes any result request from the original caller on to the new
                // instance.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                nextIntent.putExtra("pdf_file_path", filePath);
                nextIntent.putExtra("RecoveryMode", true);
                nextIntent.putExtra("isFromDesktopMode", true);
                nextIntent.putExtra("isFirst", false);

                // Unsaved work survives the relaunch: an editable document that is changed, has a
                // pending save or was recovered is reopened with FORCE_RECOVER, which marks it
                // changed again.
                if (this.noteDocument != null && this.noteDocument.isEditable() && (this.noteDocument.isNoteChanged() || this.noteDocument.hasPendingSave || this.noteDocument.isNoteRecovered())) {
                    nextIntent.putExtra("FORCE_RECOVER", true);
                }

                if (this.noteCanvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW && this.noteDocument != null && this.noteDocument.isEditable()) {
                    nextIntent.putExtra("RecoveryCanvasMode", true);
                }

                // Only pen, stroke remover and text are encoded. For any other mode the extra is
                // left out, and initNoteData's default of 1 then restores the pen.
                if (prevCanvasMode == CanvasMode.CANVAS_MODE_PEN) {
                    nextIntent.putExtra("RecoveryToolBarMode", 1);
                } else if (prevCanvasMode == CanvasMode.CANVAS_MODE_STROKE_REMOVER) {
                    nextIntent.putExtra("RecoveryToolBarMode", 2);
                } else if (prevCanvasMode == CanvasMode.CANVAS_MODE_TEXT) {
                    nextIntent.putExtra("RecoveryToolBarMode", 3);
                }

                if (this.noteDocument != null && this.noteDocument.isNoteChanged()) {
                    nextIntent.putExtra("RecoveryChangeState", true);
                }
            }
        }

        return nextIntent;
    }

    @Override
    public void finish() {
        Logger.logInfo("NotePdfActivity", "finish");
        super.finish();
    }

    @Override
    protected void onPause() {
        Logger.logInfo("NotePdfActivity", "onPause");
        super.onPause();
        // Mirrors onResume: the TCON mode goes back to 0, and after loading an unfinished stroke
        // is cancelled and the more menu is dismissed.
        if (this.noteDocument != null) {
            if (Common.isLandscapeDefault(this.hostActivity)) {
                try {
                    TconCompat.setTconMode(0);
                    Logger.logDebug("NotePdfActivity", "setTconUiMode(0) is set!!");
                } catch (NoClassDefFoundError e) {
                    Logger.logError("NotePdfActivity", "Exception in setTconUiMode(0)");
                }
            }

            if (this.isInitTaskDone()) {
                if (this.noteCanvas != null) {
                    if (this.noteDocument.getSettingView() != null) {
                        this.noteDocument.getSettingView().getSpenSettingPenLayout();
                    }
                    this.noteCanvas.cancelStroke();
                    this.noteDocument.hasSettings();
                }
                if (this.actionBar != null) {
                    NoteActionBar bar = this.actionBar;
                    Logger.logError("NoteActionBar", "onPause");
                    if (bar.moreMenu != null) {
                        bar.moreMenu.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Logger.logInfo("NotePdfActivity", "onLowMemory");
        // Low memory triggers the same emergency recovery save as a focus loss, provided a
        // document exists.
        if ( noteDocument != null) {
            NoteRecoveryHelper.saveRecoveryState(this, null, NoteSaveMode.EMERGENCY_MODE);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Logger.logInfo("NotePdfActivity", "onTrimMemory. Level: " + level);
        // Only TRIM_MEMORY_COMPLETE triggers an emergency recovery save; every other level is only
        // logged.
        switch (level) {
            case TRIM_MEMORY_COMPLETE:
                NoteRecoveryHelper.saveRecoveryState(this, null, NoteSaveMode.EMERGENCY_MODE);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Breaks the links between this activity and its helpers so none keeps the other alive after
     * destroy or before a relaunch. Each block checks for null and clears its fields, so a second
     * call mostly finds nothing left to do. The image cache is cleared, the lifecycle is marked
     * released and this document's helper instance is removed by path. Then come the desktop
     * listener, dialog, receivers, object manager, action bar, canvas controller, touch handler
     * and clipboard.
     */
    public final void releaseResources() {
        ImageLoaderHelper.clearCache();
        NoteLifecycle.setReleased(true);
        if (this.noteDocument != null) {
            PdfHelperInstanceManager.removeInstance(this, this.noteDocument.getNotePath());
        }
        if (this.desktopModeManager != null) {
            this.desktopModeManager.unregisterListener(this.desktopModeListener);
            this.desktopModeListener = null;
        }
        if (this.errorDialog != null) {
            PasswordDialog dialog = this.errorDialog;
            if (dialog.dialog != null && dialog.dialog.isShowing()) {
                dialog.dialog.cancel();
            }
        }
        // The same receiver is unregistered from the activity and from the local broadcast manager
        // before the manager's references are cleared.
        if (this.receiverManager != null) {
            NoteBroadcastManager manager = this.receiverManager;
            if (manager.receiver != null && manager.noteView != null) {
                manager.noteView.getHostActivity().unregisterReceiver(manager.receiver);
                if (manager.localBroadcastManager != null) {
                    manager.localBroadcastManager.unregisterReceiver(manager.receiver);
                }
            }
            manager.localBroadcastManager = null;
            manager.receiver = null;
            manager.noteView = null;
        }
        // The handlers' callbacks and messages are removed before the handlers are dropped, so
        // queued work cannot run against a released object manager.
        if (this.cacheManager != null) {
            ObjectManager objects = this.cacheManager;
            if (objects.selectedObjects != null) {
                objects.selectedObjects.clear();
                objects.selectedObjects = null;
            }
            if (objects.mainHandler != null) {
                objects.mainHandler.removeCallbacksAndMessages(null);
                objects.mainHandler = null;
            }
            if (objects.handler != null) {
                objects.handler.removeCallbacksAndMessages(null);
                objects.handler = null;
            }
            objects.context = null;
            objects.noteView = null;
            objects.document = null;
            objects.listener = null;
            objects.toolPanel = null;
            this.cacheManager = null;
        }
        if (this.actionPresenter != null) {
            this.actionPresenter = null;
        }
        if (this.noteCanvas != null) {
            this.noteCanvas.modeListener = null;
        }
        // The action bar is emptied piece by piece: document listeners, canvas listeners, view
        // listeners, menus, sounds, the save task and dialogs, bitmaps, sub-views, queued messages
        // and animations.
        if (this.actionBar != null) {
            NoteActionBar bar = this.actionBar;
            if (bar.note != null) {
                bar.note.undoRedoListener = null;
                bar.note.setListener((ProgressListener) null);
            }
            if (bar.canvasHelper != null) {
                bar.canvasHelper.settingListener = null;
                bar.canvasHelper.indexListener = null;
                bar.canvasHelper.touchHelper = null;
                bar.canvasHelper.hoverHelper = null;
                bar.canvasHelper.penTouchHelper = null;
                bar.canvasHelper.toggleListener = null;
                bar.canvasHelper.actionListener = null;
                bar.canvasHelper.dragListener = null;
                bar.canvasHelper.resetListener = null;
            }
            if (bar.panningBar != null) {
                bar.panningBar.setInit(null);
                bar.panningBar = null;
            }
            if (bar.currentPageCountView != null) {
                bar.currentPageCountView.setOnTouchListener(null);
                bar.currentPageCountView = null;
            }
            if (bar.totalPageCountView != null) {
                bar.totalPageCountView.setOnTouchListener(null);
                bar.totalPageCountView = null;
            }
            if (bar.zoomInButton != null) {
                bar.zoomInButton.setOnTouchListener(null);
                bar.zoomInButton = null;
            }
            if (bar.zoomOutButton != null) {
                bar.zoomOutButton.setOnTouchListener(null);
                bar.zoomOutButton = null;
            }
            if (bar.prevPageHoverView != null) {
                bar.prevPageHoverView.setOnHoverListener(null);
                bar.prevPageHoverView = null;
            }
            if (bar.nextPageHoverView != null) {
                bar.nextPageHoverView.setOnHoverListener(null);
                bar.nextPageHoverView = null;
            }
            if (bar.moreMenu != null) {
                bar.moreMenu.setOnMenuItemClickListener(null);
                bar.moreMenu.setOnDismissListener(null);
                bar.moreMenu = null;
            }
            if (bar.pageText != null) {
                bar.pageText = null;
            }
            if (bar.zoomPercentText != null) {
                bar.zoomPercentText = null;
            }
            if (bar.prevPageView != null) {
                bar.prevPageView.setOnClickListener(null);
                bar.prevPageView = null;
            }
            if (bar.nextPageView != null) {
                bar.nextPageView.setOnClickListener(null);
                bar.nextPageView = null;
            }
            if (bar.dexZoomLayout != null) {
                bar.dexZoomLayout = null;
            }
            if (bar.initRunnable != null) {
                bar.uiHandler.removeCallbacks(bar.initRunnable);
                bar.initRunnable = null;
            }
            // Each loaded sound is unloaded before the pool itself is released.
            if (bar.pageTurnTracker != null) {
                NoteSoundHelper player = bar.pageTurnTracker;
                SoundPool pool = player.getSoundPool();
                if (pool != null) {
                    for (Integer soundId : player.soundIds.values()) {
                        pool.unload(soundId);
                    }
                    pool.release();
                }
                player.soundPool = null;
                player.soundIds = null;
                player.context = null;
                bar.pageTurnTracker = null;
            }
            // A running save task is cancelled with interruption before its reference is cleared
            // further down.
            if (bar.saveTask != null) {
                bar.saveTask.cancel(true);
            }
            if (bar.saveProgressDialog != null) {
                if (bar.saveProgressDialog.isShowing()) {
                    bar.saveProgressDialog.dismiss();
                }
                bar.saveProgressDialog = null;
            }
            if (bar.templateCueIcon != null && !bar.templateCueIcon.isRecycled()) {
                bar.templateCueIcon.recycle();
                bar.templateCueIcon = null;
            }
            if (bar.editActionBarController != null) {
                bar.editActionBarController.release();
                ResourceReleaser.release(bar.editActionBarController.previewView, true);
                bar.editActionBarController = null;
            }
            if (bar.navigationBar != null) {
                bar.navigationBar.release();
                ResourceReleaser.release(bar.navigationBar, true);
                bar.navigationBar = null;
            }
            if (bar.toolBar != null) {
                bar.toolBar.releaseListeners();
                ResourceReleaser.release(bar.toolBar, true);
                bar.toolBar = null;
                bar.toolbarLayout = null;
            }
            // All six UI message codes are removed before the handler is cleared, so none of them
            // is delivered to a released action bar.
            int[] pendingMessages = {1000, 3001, 3002, 3003, 3008, 3009};
            if (bar.uiHandler != null) {
                for (int index = 0; index < 6; index++) {
                    int message = pendingMessages[index];
                    if (bar.uiHandler.hasMessages(message)) {
                        bar.uiHandler.removeMessages(message);
                    }
                }
            }
            if (bar.actionBarView != null) {
                bar.actionBarView.setAnimation(null);
                bar.actionBarView = null;
            }
            if (bar.editPageContainer != null) {
                bar.editPageContainer.setAnimation(null);
                bar.editPageContainer = null;
            }
            if (bar.slideLeftAnim != null) {
                bar.slideLeftAnim.setAnimationListener(null);
                bar.slideLeftAnim = null;
            }
            if (bar.slideUpAnim != null) {
                bar.slideUpAnim.setAnimationListener(null);
                bar.slideUpAnim = null;
            }
            if (bar.slideLeftSlowAnim != null) {
                bar.slideLeftSlowAnim.setAnimationListener(null);
                bar.slideLeftSlowAnim = null;
            }
            if (bar.slideUpSlowAnim != null) {
                bar.slideUpSlowAnim.setAnimationListener(null);
                bar.slideUpSlowAnim = null;
            }
            if (bar.editModeHideAnim != null) {
                bar.editModeHideAnim.setAnimationListener(null);
                bar.editModeHideAnim = null;
            }
            if (bar.editTextAlphaAnim != null) {
                bar.editTextAlphaAnim.setAnimationListener(null);
                bar.editTextAlphaAnim = null;
            }
            if (bar.zoomTextHideAnim != null) {
                bar.zoomTextHideAnim.setAnimationListener(null);
                bar.zoomTextHideAnim = null;
            }
            bar.uiHandler = null;
            ResourceReleaser.release(bar.panningBarLayout, true);
            bar.host = null;
            bar.saveTask = null;
            bar.moreOptionsDialog = null;
            bar.pageCountView = null;
            ResourceReleaser.release(bar.panningBarLayout, true);
            bar.note = null;
            this.canvasManager.touchFilter = null;
            this.actionBar = null;
        }
        // Canvas messages 5 and 6 are removed before the controller's handler is dropped. The
        // content view is released only while the controller still holds a document.
        if (this.canvasManager != null) {
            NoteCanvasController controller = this.canvasManager;
            if (controller.messageHandler != null) {
                controller.messageHandler.removeMessages(5);
                controller.messageHandler.removeMessages(6);
                controller.messageHandler = null;
            }
            if (controller.note != null) {
                controller.note = null;
                controller.penSession = null;
                controller.canvas = null;
                controller.touchFilter = null;
                if (controller.host != null) {
                    ResourceReleaser.release(controller.host.getContentView(), true);
                }
            }
            controller.host = null;
            this.canvasManager = null;
        }
        if (this.objectManager != null) {
            NoteTouchHandler touchHandler = this.objectManager;
            touchHandler.noteView = null;
            touchHandler.scaleDetector = null;
            touchHandler.appContext = null;
            touchHandler.canvas = null;
            touchHandler.noteSession = null;
            touchHandler.endEffect = null;
            this.objectManager = null;
        }
        if (this.inputHelper != null) {
            ClipboardController clipboardController = this.inputHelper;
            clipboardController.note = null;
            clipboardController.context = null;
            if (clipboardController.objectManager != null) {
                ObjectClipboard objectClipboard = clipboardController.objectManager;
                objectClipboard.context = null;
                objectClipboard.pdfHelper = null;
                objectClipboard.store = null;
                clipboardController.objectManager = null;
            }
            if (clipboardController.samsungClipboard != null) {
                clipboardController.samsungClipboard.logCallback = null;
                clipboardController.samsungClipboard = null;
            }
            this.inputHelper = null;
        }
        // Last come this activity's own references; hostActivity becoming null is what
        // prepareRecreateIntent and the locale check use to detect a released instance.
        this.noteCallback = null;
        this.canvasCallback = null;
        this.endEffectView = null;
        this.noteDocument = null;
        this.contentView = null;
        this.initData = null;
        this.prefs = null;
        this.hostActivity = null;
        // The guard keeps the counter from being decremented again when releaseResources() runs more
        // than once, for example from the restart path and then again from onDestroy.
        if (instanceCount != 0 && !this.countReleased) {
            --instanceCount;
            this.countReleased = true;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo("NotePdfActivity", "onDestroy");
        // super runs first, and releaseResources then tears down the helpers.
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ok = false;
        super.onPrepareOptionsMenu(menu);
        // The menu is only prepared once a document is loaded and the init task has built the
        // action bar, which it does after loading. Returning false otherwise stops the options
        // menu from showing.
        if (this.noteDocument != null && this.noteDocument.getNoteDoc() != null && this.actionBar != null) {
            ok = true;
            this.actionBar.initPanelHelper();
        }
        return ok;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = true;
        // With a document and a panel helper, a menu selection closes the edit panel and any open
        // canvas control, then invalidates the menu so onPrepareOptionsMenu builds it again. It
        // returns false in every case.
        if (this.noteDocument != null && this.actionBar != null &&
            this.actionBar.panelHelper != null) {
            this.actionBar.closeEditPanel();
            if (this.noteDocument.asPdfBase().getControl() != null) {
                this.noteDocument.asPdfBase().closeControl();
            }
            rc = false;
        }
        if (!rc) {
            this.invalidateOptionsMenu();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Touches are consumed and dropped until loading has finished, so the user cannot act on a
        // half-built canvas.
        if (!this.isInitTaskDone()) {
            Logger.logInfo("NotePdfActivity", "skip touch event");
            return true;
        } else {
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set before handling. super is not called, so the press finishes the activity
        // only when handleBackPressed decides to.
        this.backPressed = true;
        Logger.logInfo("NotePdfActivity", "onBackPressed");
        handleBackPressed();
        SurveyBroadcaster.sendFeatureUsage("PA12", 0L);
    }

    /**
     * A back press is ignored until loading finishes. It first hides an unanchored pen settings
     * panel, or failing that an unanchored remover panel. Only when neither applies does it close
     * the edit panel or canvas controls. Then an editable, changed or recovered document shows
     * page dialog 21 instead of finishing; any other document finishes.
     */
    private void handleBackPressed() {

        boolean rc = true;

        if (this.noteDocument != null && this.noteDocument.hasContext() && this.isInitTaskDone()) {
            NoteActionBar noteActionBar;
            SettingsOverlay settingView;
            noteActionBar = this.actionBar;

            if (noteActionBar.canvasHelper != null) {
                settingView = noteActionBar.canvasHelper.getSettingView();
            } else {
                settingView = null;
            }

            // rc records whether a settings panel consumed the press; with no setting view,
            // nothing was consumed.
            if (settingView != null) {
                rc = false;
                boolean panelVisible = settingView.penLayout != null && settingView.penLayout.getVisibility() == View.VISIBLE;
                if (panelVisible && !settingView.penAnchored) {
                    settingView.penLayout.setVisibility(View.GONE);
                    rc = true;
                } else {
                    panelVisible = settingView.removerLayout != null && settingView.removerLayout.getVisibility() == View.VISIBLE;
                    if (panelVisible && !settingView.removerAnchored) {
                        settingView.removerLayout.setVisibility(View.GONE);
                        rc = true;
                    }
                }
            } else {
                rc = false;
            }

            if (!rc) {
                if (this.actionBar.isEditPanelOpen()) {
                    this.actionBar.closeEditPanel();
                    if (this.noteDocument.isEditable() && (this.noteDocument.isNoteChanged() || this.noteDocument.isNoteRecovered())) {
                        this.actionBar.showPageDialog(21);
                        this.actionBar.isLongPressed = false;
                    } else {
                        this.finish();
                    }
                } else {
                    if (this.noteCanvas.getControl() != null && this.noteCanvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
                        this.noteCanvas.closeControl();
                    }

                    if (this.noteCanvas.getControl() != null) {
                        this.noteCanvas.closeControl();
                    }
                    if (this.noteDocument.isEditable() && (this.noteDocument.isNoteChanged() || this.noteDocument.isNoteRecovered())) {
                        this.actionBar.showPageDialog(21);
                        this.actionBar.isLongPressed = false;
                    } else {
                        this.finish();
                    }
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The difference from the last recorded configuration decides between relaunching and
        // adjusting in place. A locale change (while not released), a changed display scale or a
        // font-scale change relaunches. On N and later a running save blocks it, returning before
        // anything is finished; otherwise a relaunch intent is built and started after releasing.
        // Below N the activity just finishes.
        int lastDiff = this.lastConfiguration.diff(newConfig);
        boolean needToFinish = (this.hostActivity != null && (lastDiff & ActivityInfo.CONFIG_LOCALE) != 0)
                || this.screenState != EmojiTextUtils.getDisplayScale(this.hostActivity)
                || (lastDiff & ActivityInfo.CONFIG_FONT_SCALE) != 0;

        if (needToFinish) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if ((this.actionBar != null) && this.actionBar.isSaving()) {
                    return;
                }
                Intent saveIntent = prepareRecreateIntent();
                needsRestart = false;
                releaseResources();
                if (saveIntent != null) {
                    startActivity(saveIntent);
                }
            }
            this.finish();
        } else {
            // For rotations and size changes, an unfinished stroke is cancelled and the canvas
            // re-laid out. minZoomPercent becomes 300 when the screen size changed and 50
            // otherwise. The baseline configuration is updated only while the canvas exists.
            if (this.noteCanvas != null) {
                this.noteCanvas.cancelStroke();
                this.noteCanvas.onScreenRotated();
                if ((lastDiff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0) {
                    Logger.logDebug("NotePdfActivity", "onConfigurationChanged diff CONFIG_SCREEN_SIZE mDelay set 300");
                    this.noteCanvas.minZoomPercent = 300;
                } else {
                    this.noteCanvas.minZoomPercent = 50;
                }
                this.lastConfiguration.setTo(newConfig);
            }

            if (this.actionBar != null) {
                boolean isDensityChange = ((lastDiff & ActivityInfo.CONFIG_DENSITY) != 0);
                NoteActionBar bar = this.actionBar;
                Logger.logDebug("NoteActionBar", "onConfigurationChanged ");
                // An open more menu and any tool-bar popups are closed before the action bar is
                // adjusted for the new configuration.
                if (bar.menuShowing && bar.moreMenu != null) {
                    bar.moreMenu.dismiss();
                }
                if (bar.toolBar != null) {
                    bar.toolBar.hidePopups();
                }
                // In multi-window below N, open setting views are hidden and the tool bar is
                // hidden 100 ms later. From N on, the edit page bar is rebuilt as in
                // onMultiWindowModeChanged.
                if (MultiWindowUtils.isInMultiWindow(bar.getActivity())) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (bar.canvasHelper.isSettingViewShown()) {
                            bar.canvasHelper.hideSettingViews();
                            new Handler().postDelayed(new HideToolBarRunnable(bar), 100L);
                        }
                    } else if (bar.editActionBarController != null) {
                        Log.d("NoteActionBar", "onConfigurationChanged PagePreview ");
                        if (bar.editActionBarController.visible) {
                            bar.editActionBarController.hide();
                            bar.pendingEditStart = true;
                        }
                        bar.editActionBarController.release();
                        ResourceReleaser.release(bar.editActionBarController.previewView, true);
                        bar.editActionBarController = null;
                        bar.initEditPageBar();
                    }
                }
                // In view mode, with a loaded document and settings, all controls are shown again.
                if (bar.note != null && bar.note.hasContext() && bar.note.hasSettings() && bar.canvasHelper != null
                        && bar.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                    bar.showAllControls();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.d("NoteActionBar", " onConfigurationChanged - N ");
                    if (bar.toolBar != null) {
                        bar.toolBar.updateForConfigurationChange();
                        if (!MultiWindowUtils.isInMultiWindow(bar.getActivity())) {
                            bar.toolBar.hidePopups();
                        }
                        bar.toolBar.postDelayed(new ShowToolBarRunnable(bar), 100L);
                    }
                    DisplayMetrics metrics = new DisplayMetrics();
                    bar.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    Log.d("NoteActionBar",
                            "[metrics.heightPixels] " + metrics.heightPixels + ",[metrics.density]" + metrics.density
                            + ",[metrics] " + metrics.heightPixels / metrics.density);
                    // In desktop mode a window less than 500 dp tall hides the zoom layout after
                    // the tool bar is reinflated; otherwise the zoom layout is made visible. For
                    // example, 900 pixels at density 2 is 450 dp, so the zoom layout is hidden.
                    if (Common.isDesktopModeEnabled(bar.getActivity()) && metrics.heightPixels / metrics.density < 500.0F) {
                        if (bar.dexZoomLayout != null) {
                            bar.reinflateToolBar();
                            bar.dexZoomLayout.setVisibility(View.INVISIBLE);
                        }
                    } else if (bar.dexZoomLayout != null) {
                        bar.reinflateToolBar();
                        bar.dexZoomLayout.setVisibility(View.VISIBLE);
                    }
                    // A density change rebuilds views whose sizes were fixed at the old density.
                    // The more-options dialog is dismissed and its view references dropped, and
                    // the navigation bar is released and inflated again. The text layout and the
                    // pen and remover setting views are rebuilt, and the tool bar is reinflated.
                    if (isDensityChange) {
                        Log.d("NoteActionBar", "density change- > refresh ToolBar View");
                        bar.updateToolbarMargins();
                        if (bar.moreOptionsDialog != null) {
                            MoreOptionsDialog optionsDialog = bar.moreOptionsDialog;
                            if (!((Activity) optionsDialog.context).isFinishing() && optionsDialog.dialog != null && optionsDialog.dialog.isShowing()) {
                                optionsDialog.dialog.dismiss();
                            }
                            MoreOptionsDialog dialogViews = bar.moreOptionsDialog;
                            if (dialogViews.titleView != null) {
                                dialogViews.titleView = null;
                            }
                            if (dialogViews.rootView != null) {
                                dialogViews.rootView = null;
                            }
                            if (dialogViews.pageNumberView != null) {
                                dialogViews.pageNumberView = null;
                            }
                            if (dialogViews.pageCountView != null) {
                                dialogViews.pageCountView = null;
                            }
                            if (dialogViews.insertButton != null) {
                                dialogViews.insertButton = null;
                            }
                            if (dialogViews.deleteButton != null) {
                                dialogViews.deleteButton = null;
                            }
                            if (dialogViews.moveButton != null) {
                                dialogViews.moveButton = null;
                            }
                            if (dialogViews.rotateButton != null) {
                                dialogViews.rotateButton = null;
                            }
                            if (dialogViews.copyButton != null) {
                                dialogViews.copyButton = null;
                            }
                            if (dialogViews.shareButton != null) {
                                dialogViews.shareButton = null;
                            }
                            if (dialogViews.printButton != null) {
                                dialogViews.printButton = null;
                            }
                            if (dialogViews.saveButton != null) {
                                dialogViews.saveButton = null;
                            }
                            if (dialogViews.exportButton != null) {
                                dialogViews.exportButton = null;
                            }
                            if (dialogViews.listView != null) {
                                dialogViews.listView = null;
                            }
                            if (dialogViews.headerView != null) {
                                dialogViews.headerView = null;
                            }
                            if (dialogViews.cancelButton != null) {
                                dialogViews.cancelButton = null;
                            }
                            if (dialogViews.doneButton != null) {
                                dialogViews.doneButton = null;
                            }
                            if (dialogViews.footerView != null) {
                                dialogViews.footerView = null;
                            }
                            if (dialogViews.selectedPages != null) {
                                dialogViews.selectedCount = 0;
                                dialogViews.selectedPages = null;
                            }
                            if (dialogViews.items != null) {
                                dialogViews.items = null;
                            }
                            if (dialogViews.thumbnailView != null) {
                                dialogViews.thumbnailView = null;
                            }
                            if (dialogViews.progressView != null) {
                                dialogViews.progressView = null;
                            }
                            if (dialogViews.adapter != null) {
                                dialogViews.adapter = null;
                            }
                        }
                        if (bar.navigationBar != null) {
                            bar.navigationBar.release();
                            ResourceReleaser.release(bar.navigationBar, true);
                            bar.navigationBar = null;
                        }
                        // The navigation bar is looked up again and inflates its layout into
                        // itself. Its buttons, click and hover listeners, pin button and
                        // animations are rebuilt, and the bar starts hidden.
                        bar.navigationBar = (NavigationBarView) bar.getActivity().findViewById(R.id.navibar_view);
                        if (bar.navigationBar != null) {
                            NavigationBarView naviBar = bar.navigationBar;
                            Activity activity = bar.getActivity();
                            Log.d("NavigationBarView", "reInit " + activity);
                            naviBar.context = activity;
                            if (((LayoutInflater) naviBar.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.note_navibar_view, naviBar) != null) {
                                naviBar.navigationBar = (RelativeLayout) naviBar.findViewById(R.id.navigation_bar);
                                naviBar.prevPageButton = (Button) naviBar.navigationBar.findViewById(R.id.navigation_bar_prev_page);
                                naviBar.nextPageButton = (Button) naviBar.navigationBar.findViewById(R.id.navigation_bar_next_page);
                                naviBar.currentPageCountView = (TextView) naviBar.navigationBar.findViewById(R.id.navigation_bar_current_page_count);
                                naviBar.totalPageCountView = (TextView) naviBar.navigationBar.findViewById(R.id.navigation_bar_total_page_count);
                                naviBar.prevPageButton.setOnClickListener(naviBar);
                                naviBar.nextPageButton.setOnClickListener(naviBar);
                                naviBar.currentPageCountView.setOnClickListener(naviBar);
                                naviBar.totalPageCountView.setOnClickListener(naviBar);
                                naviBar.navigationBar.setOnHoverListener(new NavigationBarHoverConsumer(naviBar));
                                naviBar.initPinButton();
                                naviBar.navigationBar.setVisibility(View.GONE);
                                naviBar.showUpAnimation = (AnimationSet) AnimationUtils.loadAnimation(naviBar.context, R.anim.note_navibar_show_up);
                                naviBar.hideUpAnimation = (AnimationSet) AnimationUtils.loadAnimation(naviBar.context, R.anim.note_navibar_hide_up);
                                naviBar.hideLeftAnimation = (AnimationSet) AnimationUtils.loadAnimation(naviBar.context, R.anim.note_navibar_hide_left);
                                naviBar.hideLeftAnimation.setAnimationListener(naviBar.animationListener);
                            }
                            // Page count, edit mode, hover popups and the pen-only button are
                            // restored on the new navigation bar from the action bar's state.
                            bar.navigationBar.setup(bar.navigationListener);
                            bar.navigationBar.updatePageCount(bar.note.getPageIndex(), bar.note.getPageCount());
                            if (bar.editMode == EditMode.EDIT) {
                                bar.navigationBar.setStartMode(true);
                            }
                            bar.pageCountView = bar.navigationBar.getPageCountView();
                            bar.refreshNavigation();
                            bar.currentPageCountView = bar.navigationBar.findViewById(R.id.navigation_bar_current_page_count);
                            bar.pinPageButton = bar.navigationBar.getPinPageBtn();
                            bar.totalPageCountView = bar.navigationBar.findViewById(R.id.navigation_bar_total_page_count);
                            HoverPopupCompat.setPopupType(bar.pinPageButton, HoverPopupCompat.popupTypeDefault);
                            HoverPopupCompat.setPopupType(bar.currentPageCountView, HoverPopupCompat.popupTypeDefault);
                            HoverPopupCompat.setPopupType(bar.totalPageCountView, HoverPopupCompat.popupTypeDefault);
                            bar.penOnlyModeButton = bar.navigationBar.getBtnSPenOnlyMode();
                            bar.setCanvasMode(bar.note.recoveryCanvasMode);
                        }
                        // The text settings are read before the text layout is cleared, so
                        // initTextLayout can rebuild it with the same values.
                        SpenSettingTextInfo info = bar.canvasHelper.getTextInfo();
                        if (bar.canvasHelper.textLayoutInitialized) {
                            bar.canvasHelper.clearTextLayout();
                        }
                        if (!bar.canvasHelper.textLayoutInitialized) {
                            bar.canvasHelper.initTextLayout(true, false, info);
                        }
                        bar.canvasHelper.getSettingView().refreshSettingViews();
                        // Whether settings were shown is recorded before hiding them. Shown
                        // settings get a delayed tool-bar runnable; otherwise the pen setting view
                        // is recreated at once.
                        boolean wasSettingShown = bar.canvasHelper.isSettingViewShown();
                        bar.canvasHelper.hideSettingViews();
                        if (bar.canvasHelper.penSettingInitialized) {
                            SettingsOverlay settingView = bar.canvasHelper.getSettingView();
                            Log.d("SettingView", " destructPenSettingView ");
                            settingView.penLayout.setPenSpuitVisibilityChangedListener(null);
                            settingView.removeView(settingView.penLayout);
                            settingView.penLayout.close();
                            settingView.penLayout = null;
                            CanvasHelper canvasHelper = bar.canvasHelper;
                            canvasHelper.penSettingInitialized = false;
                            canvasHelper.surfaceView.setPenChangeListener(null);
                        }
                        if (bar.canvasHelper.removerSettingInitialized) {
                            SettingsOverlay settingView = bar.canvasHelper.getSettingView();
                            Log.d("SettingView", " destructRemoverSettingView ");
                            settingView.removerLayout.setVisibilityChangedListener(null);
                            settingView.removeView(settingView.removerLayout);
                            settingView.removerLayout = null;
                            bar.canvasHelper.clearRemoverListeners();
                        }
                        bar.reinflateToolBar();
                        if (wasSettingShown) {
                            if (bar.toolBar != null) {
                                bar.toolBar.postDelayed(new HideToolBarAltRunnable(bar), 100L);
                            }
                        } else if (!bar.canvasHelper.penSettingInitialized) {
                            bar.canvasHelper.initPenSettingView(true);
                        }
                        if (bar.toolBar != null) {
                            bar.toolBar.postDelayed(new RestoreToolBarRunnable(bar), 100L);
                        }
                    }
                    // The canvas mode is set again from the pin button's checked state, on every
                    // configuration change from N on.
                    if (bar.navigationBar != null) {
                        bar.pinPageButton = bar.navigationBar.getPinPageBtn();
                        bar.setCanvasMode(Boolean.valueOf(bar.pinPageButton.isChecked()));
                    }
                }
            }

            // The canvas controller updates the minimum zoom for the new orientation and adjusts
            // the zoom for the rotation. It then restores the cached zoom unless a selected object
            // would not fit afterwards.
            if (this.canvasManager != null) {
                NoteCanvasController controller = this.canvasManager;
                Log.d("NoteCanvas", "onConfigurationChanged [orientation] " + newConfig.orientation);
                controller.updateMinZoom(newConfig.orientation);
                if (controller.penSession != null) {
                    controller.applyZoomOnRotation(newConfig.orientation);
                }
                float savedZoom = controller.canvas.cachedZoom;
                float currentZoom = controller.canvas.getZoomRatio();
                ObjectManager objects = controller.penSession;
                RectF rect;
                if (objects.selectedObjects != null && objects.selectedObjects.size() > 0) {
                    rect = objects.selectedObjects.get(0).getRect();
                } else {
                    rect = null;
                }
                // skip restoring the zoom when the selected object would not fit on the rotated screen
                boolean skipSetZoom;
                // The first selected object is scaled by the cached zoom and, with a 10-pixel
                // margin, checked against the screen with its sides swapped. For example, on
                // 1080×1920 the rotated size is 1920×1080, so a scaled width of 2000 gives 2010 >
                // 1920 and the zoom is not restored. A fitting object is still skipped when its
                // rect is off-screen for the current orientation.
                if (rect != null) {
                    Activity activity = controller.host.getHostActivity();
                    PdfBaseHelper note = controller.note;
                    Point screenSize = ObjectUtil.getViewSize(activity, note);
                    RectF scaledRect = ObjectUtil.toViewRect(rect, note, savedZoom);
                    Point rotatedSize = new Point(screenSize.y, screenSize.x);
                    if (!(scaledRect.width() + 10.0F > rotatedSize.x) && !(scaledRect.height() + 10.0F > rotatedSize.y)) {
                        if (!ObjectUtil.isPortrait(activity)) {
                            skipSetZoom = rect.left < 0.0F || rect.top < 0.0F || Math.floor(rect.right) > rotatedSize.x
                                    || Math.floor(rect.bottom) > rotatedSize.y;
                        } else {
                            skipSetZoom = rect.left < 0.0F || rect.top < 0.0F || Math.floor(rect.right) > rotatedSize.y
                                    || Math.floor(rect.bottom) > rotatedSize.x;
                        }
                    } else {
                        skipSetZoom = true;
                    }
                } else {
                    Logger.logVerbose(controller, "checkNeedSkipSetZoom(), object null");
                    skipSetZoom = false;
                }
                // The cached zoom is restored only when it is set, differs from the current zoom,
                // passed the fit check and the activity is not in multi-window.
                if (savedZoom != 0.0F && currentZoom != savedZoom && !skipSetZoom && !MultiWindowUtils.isInMultiWindow(controller.host.getHostActivity())) {
                    controller.canvas.setZoom(0.0F, 0.0F, savedZoom);
                }
                // In multi-window on N and later, a zoom below the surface's minimum is raised to
                // that minimum.
                if (MultiWindowUtils.isInMultiWindow(controller.host.getHostActivity())) {
                    float minZoomRatio = controller.canvas.surfaceView.getMinZoomRatio();
                    Log.d("NoteCanvas",
                            "onConfigurationChanged - N --- isMultiWindow - [minZoom] " + minZoomRatio
                            + ",[currentZoom] " + currentZoom);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && currentZoom < minZoomRatio) {
                        controller.canvas.setZoom(0.0F, 0.0F, minZoomRatio);
                    }
                }
                controller.lastConfiguration = new Configuration(newConfig);
            }

            // The size editor schedules focus for its dialog once the configuration has been
            // applied.
            if (this.actionPresenter != null) {
                this.actionPresenter.scheduleDialogFocus();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On these two keycodes, the second one only below M, the clipboard controller opens its panel for
        // PlatformFacade.formatText. The key is then processed as usual below.
        if ((keyCode == Constants.clipboardKeyCode || (sdkInt < Build.VERSION_CODES.M && keyCode == Constants.oldClipboardKeyCode))
                && this.inputHelper != null) {
            this.inputHelper.showInsertDialog(PlatformFacade.formatText);
        }
        // Menu key presses are tracked so onKeyUp can check isTracking, and are consumed here. In
        // view mode any other key except back brings the controls back before default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
        } else {
            if (noteCanvas != null && noteCanvas.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    this.actionBar.showAllControls();
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override // KeyEvent.Callback Method
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only a tracked, uncancelled menu release is handled here. With a permanent menu key, the
        // panel helper is prepared, settings are hidden and the options menu opens. The method
        // returns true for every menu release that reaches this branch.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isTracking() && !event.isCanceled()) {
            boolean hasPermanentMenu = Common.hasPermanentMenu(this.hostActivity);
            if (!hasPermanentMenu) {
                if (!this.actionBar.isControlsHidden() && this.noteCanvas.canvasMode == CanvasMode.CANVAS_MODE_VIEW
                        && !this.actionBar.isControlsHidden()) {
                }
            } else {
                this.actionBar.initPanelHelper();
                if (this.noteCanvas.settingShown) {
                    this.noteCanvas.hideSettingViews();
                }
                this.openOptionsMenu();
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on the menu key is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Ctrl with up or down is passed to onKeyShortcut here as well, and the event then
        // continues through default dispatch.
        if (event.isCtrlPressed()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                onKeyShortcut(KeyEvent.KEYCODE_DPAD_UP, event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                onKeyShortcut(KeyEvent.KEYCODE_DPAD_DOWN, event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // The mask strips only the Ctrl bits, so a shortcut fires for Ctrl alone. For example,
        // Ctrl+Shift+S keeps the Shift bit and is ignored. Up or numpad 8 jumps to the first page
        // and down or numpad 2 to the last (page count − 1). S saves, Y redoes and Z undoes, each
        // refreshing the edit page bar. The method returns false in every case.
        final int SHORTCUT_MASK = ~KeyEvent.META_CTRL_MASK;
        if (this.actionBar != null && KeyEvent.metaStateHasNoModifiers(event.getMetaState() & SHORTCUT_MASK)) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_NUMPAD_8:
                    //First Page
                    this.actionBar.setCurrentPage(0);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_NUMPAD_2:
                    //Last Page
                    this.actionBar.setCurrentPage(this.noteDocument.getPageCount() - 1);
                    break;

                case KeyEvent.KEYCODE_S:
                    this.actionBar.onSaveClicked();
                    break;

                case KeyEvent.KEYCODE_Y:
                    if (noteDocument.canRedo()) {
                        noteDocument.redo();
                    }
                    actionBar.initEditPageBar();
                    break;

                case KeyEvent.KEYCODE_Z:
                    if (noteDocument.canUndo()) {
                        if (noteDocument.canUndo()) {
                            noteDocument.undo();
                        }
                        actionBar.initEditPageBar();
                    }
                    break;

                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public final void handleInitError() {
        // Without params the activity just finishes. Otherwise the last recorded error code picks
        // the response. Codes -1, -2, -5, -8 and -9 show the cannot-open message with the file
        // name. -3 opens the password dialog with its positive button disabled. -4 returns
        // IsPdfExist false with result code 0 and shows the no-files message. -7 shows the
        // page-limit message, -10 finishes silently, and any other code appears in a generic
        // error. Every message path finishes after its toast.
        if (this.initData == null) {
            this.finish();
        } else {
            String err = null;
            int errorCode = LastErrorHolder.getLastError();
            switch (errorCode) {
                case -1:
                case -2:
                case -5:
                case -8:
                case -9:
                    err = this.getString(R.string.string_cannot_open_pdf_file_desc, new File(this.initData.fileName).getName());
                    break;
                case -3:
                    this.errorDialog = new PasswordDialog(this.hostActivity, new File(this.initData.fileName).getName(), this.initData.fileName);
                    this.errorDialog.storage = new ResultCallback(this);
                    PasswordDialog passwordDialog = this.errorDialog;
                    if (!passwordDialog.dialog.isShowing()) {
                        passwordDialog.dialog.show();
                        passwordDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                    passwordDialog.showKeyboardLater();
                    break;
                case -4:
                    Intent intent = new Intent();
                    intent.putExtra("IsPdfExist", false);
                    setResult(0, intent);
                    err = this.getString(R.string.string_no_files);
                    break;
                case -7:
                    err = this.getString(R.string.string_maximum_number_of_pages_reached);
                    break;
                case -10:
                    this.finish();
                    break;
                default:
                    err = this.getString(R.string.string_error_code, Long.toString((long) errorCode, 10));
            }
            if (err != null) {
                Toast.makeText(this.getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }
    }

    /**
     * Returns true only when the init task exists, has reached FINISHED and its initialized flag
     * is false; it stays false while the task is queued or running.
     */
    private boolean isInitTaskDone() {
        if (this.initTask != null) {
            NoteInitTask task = this.initTask;
            if (task.getStatus() == AsyncTask.Status.FINISHED && !task.initialized) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final PdfBaseHelper getNoteDocument() {

        return this.noteDocument;
    }

    @Override
    public final NoteActionBar getNoteActionBar() {
        return this.actionBar;
    }

    @Override
    public final CanvasHelper getNoteCanvas() {
        return this.noteCanvas;
    }

    @Override
    public final ObjectManager getObjectManager() {
        return this.cacheManager;
    }

    @Override
    public final ClipboardController getClipboardController() {
        return this.inputHelper;
    }

    @Override
    public final ObjectSizeEditor getActionBarPresenter() {
        return this.actionPresenter;
    }

    @Override
    public final View getContentView() {
        return this.contentView;
    }

    @Override
    public final Handler getMainHandler() {
        return this.mainHandler;
    }

    @Override
    public final Activity getHostActivity() {
        // Returns this even after releaseResources, unlike the hostActivity field, which is then
        // null.
        return this;
    }

    @Override
    public final NoteTouchHandler getTouchHandler() {
        return this.objectManager;
    }

    @Override
    public final void performBack() {
        // Goes through the same handling as the back key, without setting backPressed or sending
        // the usage event.
        this.handleBackPressed();
    }

    @Override
    public final boolean isBackPressed() {
        return this.backPressed;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The document's surface view is cached on the first generic motion event that arrives
        // once a document exists.
        if (this.spenView == null && this.noteDocument != null) {
            this.spenView = this.noteDocument.surfaceView;
        }

        // Only mouse events matching this source mask move the canvas. The scroll axes are read
        // for ACTION_SCROLL; other actions keep 0 and leave the pan where it is. The pan moves
        // against the wheel at 5× the axis value, so a vertical value of 1.0 lowers pan.y by 5.
        // The event still goes to super afterwards.
        if ((event.getSource() & 0x00002002) != 0 && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && this.noteDocument != null) {
            ObjectUtil.isTextModeControl(this.noteDocument);

            float x = 0;
            float y = 0;

            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    y = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    x = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                    break;
            }

            if (this.spenView != null) {
                PointF translation = this.spenView.getPan();
                if (translation != null) {
                    final float scrollMultiplier = 5;
                    final float newTranslationX = translation.x - x * scrollMultiplier;
                    final float newTranslationY = translation.y - y * scrollMultiplier;
                    translation = new PointF(newTranslationX, newTranslationY);
                    this.spenView.setPan(translation);
                }
            }
        }

        return super.onGenericMotionEvent(event);
    }

}
