/*
 * Drives the note editor's controls around the pen canvas: toolbar, navigation bar, panning bar,
 * page preview panel, more-options menu, desktop-mode zoom buttons and save progress. The
 * constructor takes the document, canvas, object manager and clipboard controller from a
 * NoteContext, then builds the views in initView on the main thread. setupListeners wires many
 * small listener objects that call back into this class. Timed UI work goes through uiHandler,
 * whose messages return to handleMessage; the main one is the delayed auto-hide that
 * scheduleAutoHide posts. Saving runs as a NoteSaveTask on a thread pool behind a progress dialog,
 * and isSaving stops a second save from starting while one is pending or running.
 */
package lanrelia.control.ui.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.android.clipboard.util.ClipboardHandler;
import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.compat.HoverPopupCompat;
import com.samsung.android.compat.InputMethodCompat;
import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.core.ClipboardHelper;
import com.samsung.android.compat.misc.LegacyClipboardHelper;
import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenControl;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.spdfnote.R;
import com.samsung.android.spen.libwrapper.PackageManagerWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import lanrelia.analytics.SaLogger;
import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.AppUpdateReceiver;
import lanrelia.control.MainApp;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.clipboard.ObjectUtil;
import lanrelia.control.core.note.NoteAutoSaveService;
import lanrelia.control.core.note.NoteSaveMode;
import lanrelia.control.core.note.NoteSaveTask;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.TaskListener;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.util.ActionListener;
import lanrelia.control.core.util.ViewUtil;
import lanrelia.control.core.util.WeakHandler;
import lanrelia.control.ui.clipboard.ClipboardController;
import lanrelia.control.ui.clipboard.PasteSession;
import lanrelia.control.ui.dialog.MoreOptionsDialog;
import lanrelia.control.ui.dialog.NoteActionListener;
import lanrelia.control.ui.dialog.NoteDialogManager;
import lanrelia.control.ui.filemanager.MainHomeActivity;
import lanrelia.control.ui.filemanager.PdfLauncherActivity;
import lanrelia.control.ui.note.actionbar.NavigationBarListener;
import lanrelia.control.ui.note.actionbar.NavigationBarView;
import lanrelia.control.ui.note.actionbar.PagePreviewCallback;
import lanrelia.control.ui.note.actionbar.PagePreviewPanel;
import lanrelia.control.ui.note.actionbar.PanningBarView;
import lanrelia.control.ui.note.animation.AnimationEndEffect;
import lanrelia.view.note.actionbar.ToolBarController;
import lanrelia.view.note.actionbar.ToolBarMode;
import lanrelia.view.note.actionbar.ToolBarVisibility;
import lanrelia.view.note.actionbar.ToolBarView;
import lanrelia.view.object.textsetting.TextSettingController;

/**
 * Implements Handler.Callback so that messages sent through uiHandler, which is built on the main
 * looper, reach handleMessage on the UI thread.
 */
public final class NoteActionBar implements Handler.Callback {
    /**
     * Collaborators taken from the NoteContext in the constructor. Many methods check them for
     * null, because initView builds no views when any of them is missing.
     */
    PdfBaseHelper note;
    public CanvasHelper canvasHelper;
    ObjectManager objectManager;
    ClipboardController dialogHost;
    NoteContext host;
    NoteHolder panelHelper;
    /**
     * Created on the main looper in the constructor. It carries the delayed auto-hide (message
     * 1000) and the delayed text-mode exit (message 3003).
     */
    WeakHandler uiHandler;
    SpenSurfaceView surfaceView;
    View actionBarView;
    /**
     * Opens the same note_activity_preference file as activityPrefs. This one holds the last pen
     * and text settings, while activityPrefs holds pen_only_mode.
     */
    private SharedPreferences notePrefs;
    SharedPreferences.Editor notePrefsEditor;
    Bitmap templateCueIcon;
    /**
     * Zoom level in percent. The constructor replaces it with displayScale times the
     * screen-to-page width ratio times 100 and also stores it as the canvas maximum.
     */
    int zoomPercent = 100;
    /**
     * Screen width in pixels divided by the page width, computed in the constructor by
     * getDexZoomRatio.
     */
    float dexZoomRatio = 0.0F;
    boolean isServiceBound = false;
    public ToolBarView toolBar;
    LinearLayout dexZoomLayout;
    ImageButton zoomInButton;
    ImageButton zoomOutButton;
    NoteSoundHelper pageTurnTracker;
    public NoteDialogManager pageDialog;
    NoteSaveTask saveTask;
    NoteAutoSaveService autoSaveService;
    Intent autoSaveIntent;
    private boolean isEditingText = false;
    boolean penWindowMode = false;
    private boolean fromCalendar;
    private boolean pickMode = false;
    private boolean shareViaMode = false;
    private float penSize;
    private int penColor;
    private String penName;
    boolean isPending = false;
    boolean zoomTextHiding = false;
    private int hoverCount = 0;
    boolean zoomChangePending = false;
    boolean changedZoomUsingDexButton = false;
    boolean isFlinging = false;
    boolean isLongPressed = false;
    boolean isRotated = false;
    /**
     * When true, the next enterTextEditMode call switches to text mode but skips choosing and
     * selecting a text box. Every path through that method resets it to false.
     */
    private boolean skipTextSetup = false;
    TextSettingController objectHelper;
    private SpenSettingUIPenInfo penInfo = null;
    SpenSettingTextInfo textSettingInfo = null;
    /**
     * Reused buffer that getDexZoomRatio refills with the current display metrics on each call.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    PasteSession pasteSession;
    PagePreviewPanel editActionBarController = null;
    InputMethodManager inputMethodManager;
    SemClipboardManager clipboardManager;
    SpenObjectShape selectedShape;
    Animation zoomTextHideAnim;
    Animation slideLeftAnim;
    Animation slideUpAnim;
    Animation slideLeftSlowAnim;
    Animation slideUpSlowAnim;
    Animation editModeHideAnim;
    Animation editTextAlphaAnim;
    PopupMenu moreMenu;
    /**
     * Set when showMoreMenu opens the popup. It blocks a second show, and it makes hideAllControls
     * reschedule instead of hiding while the toolbar is visible in view mode.
     */
    boolean menuShowing = false;
    /**
     * Set to true by showAllControls and setEditMode and to false by hideAllControls. Outside view
     * mode, isControlsHidden overwrites it with whether the toolbar reports shown.
     */
    boolean allControlsHidden = false;
    boolean toolbarHidden, navigationHidden, pageIndicatorHidden;
    AlertDialog alertDialog;
    ProgressDialog saveProgressDialog;
    NavigationBarView navigationBar;
    MoreOptionsDialog moreOptionsDialog;
    ViewStub editPageStub = null;
    public ToggleButton pinPageButton;
    ImageButton penOnlyModeButton;
    SharedPreferences activityPrefs;
    SharedPreferences.Editor activityPrefsEditor;
    Runnable pendingRunnable;
    View pageCountView;
    TextView pageText;
    TextView zoomPercentText;
    View prevPageHoverView;
    View nextPageHoverView;
    View prevPageView;
    View nextPageView;
    View currentPageCountView;
    View totalPageCountView;
    RelativeLayout panningBarLayout;
    PanningBarView panningBar;
    Toast toast;
    private LinearLayout moreDummyLayout;
    FrameLayout toolbarLayout = null;
    View editPageContainer = null;
    Runnable initRunnable = null;
    AlphaAnimation fadeInAnim;
    AlphaAnimation fadeOutAnim;
    boolean textModeActive = false;
    /**
     * Records that the edit page panel should be shown as soon as initEditPageBar creates it. It
     * is cleared there and in closeEditPanel.
     */
    boolean pendingEditStart = false;
    /**
     * Boxed flag passed to setCanvasMode to choose the zoom or no-zoom modes. enterTextEditMode
     * also applies NO_ZOOM when it is false.
     */
    public Boolean zoomEnabled = true;
    /**
     * Half the display width and half the display height in pixels, filled by updateScreenCenter.
     */
    float centerX = 0.0F;
    float centerY = 0.0F;
    /**
     * NONE until setEditMode first runs, then EDIT or VIEW. showMoreMenu refreshes the object
     * panel only in EDIT.
     */
    EditMode editMode = EditMode.NONE;
    NoteMarker pendingAction = null;
    /**
     * These final listeners are built once, each with a reference back to this object.
     * reinflateToolBar hands the same toolbarListener to the new toolbar, while setupListeners
     * creates fresh canvas listeners on each call.
     */
    final TaskListener noteListener = new NoteListener(this);
    private final Animation.AnimationListener animationListener = new NoteAnimationListener(this);
    private final View.OnHoverListener hoverListener = new HoverListener(this);
    private final View.OnClickListener zoomInClickListener = new ZoomInClickListener(this);
    private final View.OnClickListener zoomOutClickListener = new ZoomOutClickListener(this);
    private final View.OnTouchListener touchListener = new TouchListener(this);
    private final NoteActionListener pageActionListener = new NoteActionCallback(this);
    final SpenControlListener penControlListener = new ControlListener(this);
    private final ToolBarController toolbarListener = new ActionBarListener(this);
    final PagePreviewCallback editBarListener = new ActionBarListener2(this);
    final NavigationBarListener navigationListener = new NoteActionBarListener(this);
    final ServiceConnection serviceConnection = new NoteServiceConnection(this);
    /**
     * Edge effect whose four edge states onFling resets to 0 after a forward page turn; it may be
     * null.
     */
    private final AnimationEndEffect endEffect;

    /**
     * The page listener is swapped only while the preview panel is visible. setupListeners also
     * sets a listener on the note, so whichever of the two runs last is the one in effect.
     */
    void setEditPanelPageListener() {
        if (editActionBarController != null && editActionBarController.visible) {
            note.setListener(new EditPanelPageListener(this));
        }
    }

    /**
     * Listeners are reattached on every call, then the popup opens only if it exists and is not
     * already showing. Canvas controls and setting views are closed first so they do not sit over
     * the menu, and any clipboard dialog is dismissed after the popup opens.
     */
    void showMoreMenu() {
        if (moreMenu != null) {
            setMenuListeners();
        }
        if (moreMenu != null && !menuShowing) {
            pauseCanvas();
            surfaceView.closeControl();
            canvasHelper.hideSettingViews();
            initPanelHelper();
            moreMenu.show();
            menuShowing = true;
            dismissOpenDialog();
            if (editMode == EditMode.EDIT) {
                objectManager.refreshPanel(false);
            }
            if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_PEN) {
                canvasHelper.setToolTipEnabled(true);
            }
        }
    }

    Runnable clearPendingRunnable(Runnable runnable) {
        pendingRunnable = null;
        return null;
    }

    /**
     * Runs after the document reloads. The undo/redo listener is reattached to the note, then the
     * page count, panning bar and undo/redo buttons are brought up to date in that order.
     */
    void onNoteReloaded(int code, String message) {
        if (note != null) {
            note.undoRedoListener = noteListener;
        }
        refreshNavigation();
        initPanningBar();
        updateUndoRedoState();
    }

    /**
     * Builds the toast shown after a save. On success the folder is shown relative to external
     * storage: with storage at /storage/emulated/0 and the file in /storage/emulated/0/Documents,
     * the text is the device-storage or my-phone label (chosen by screen size) followed by
     * /Documents. A folder outside storage is shown in full. Success also clears hasPendingSave
     * and the changed flag, and failure uses the failure text. A toast appears only when there is
     * a message and note.isReady() is false.
     */
    void onNoteDocSave(Activity activity, boolean saved) {
        Resources resources = activity.getApplicationContext().getResources();
        String message;
        int duration;
        if (saved) {
            File file = note.getNoteFile();
            File parentFile;
            if (file != null && (parentFile = file.getParentFile()) != null) {
                String parentPath = parentFile.getAbsolutePath();
                String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String displayPath = parentPath.startsWith(storagePath)
                        ? new StringBuilder()
                        .append(resources.getString(Common.isXLargeScreen()
                                ? R.string.string_device_storage
                                : R.string.string_my_phone))
                        .append(parentPath.substring(storagePath.length())).toString() : parentPath;
                message = resources.getString(R.string.string_p1_saved_in_p2, file.getName(), displayPath);
                duration = Toast.LENGTH_LONG;
            } else {
                message = null;
                duration = Toast.LENGTH_SHORT;
            }
            note.hasPendingSave = false;
            note.setNoteChanged(false);
        } else {
            message = resources.getString(R.string.string_failed_to_save_document);
            duration = Toast.LENGTH_SHORT;
        }
        Log.d("NoteActionBar", "onNoteDocSave [mNote.isCloud()] " + note.isReady());
        if (message != null && !note.isReady()) {
            showToast(activity, message, duration);
        }
    }

    void setSaveMenuVisible(Menu menu, boolean visible) {
        menu.findItem(R.id.note_more_menu_save).setVisible(visible);
    }

    /**
     * Handles save, add-to-shortcut and pen-only mode; any other item id is ignored.
     */
    void onMoreMenuItemClicked(int itemId) {
        Resources resources = getActivity().getResources();
        switch (itemId) {
            case R.id.note_more_menu_save:
                onSaveClicked();
                break;
            case R.id.note_add_to_shortcut: {
                SaLogger.setEventLog(resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_AddToShortcuts));
                // On API 26 and later the platform ShortcutManager is used, with an id made of the
                // app name plus the current time in milliseconds, so each request has its own id.
                // Older versions use the compat classes with the app name alone as the id. Both
                // paths enable MainHomeActivity, record icon visibility and pass a broadcast
                // PendingIntent as the pin result callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d("NoteActionBar", "addShortcut() :");
                    Context context = getActivity();
                    String appName = context.getResources().getString(R.string.app_name);
                    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                    Log.d("NoteActionBar", "addShortcut() : new Shortcut to Add");
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, appName + System.currentTimeMillis())
                            .setShortLabel(appName)
                            .setActivity(new ComponentName(context.getPackageName(),
                                    "lanrelia.control.ui.filemanager.PdfLauncherActivity"))
                            .setIcon(Icon.createWithResource(context, R.drawable.write_on_pdf))
                            .setIntent(createLauncherIntent()).build();
                    AppUpdateReceiver.setComponentEnabled(MainHomeActivity.class, true, context);
                    setAppIconVisibility(context, true);
                    shortcutManager.requestPinShortcut(shortcutInfo,
                            PendingIntent.getBroadcast(context, 0,
                                    shortcutManager.createShortcutResultIntent(shortcutInfo), 0).getIntentSender());
                    break;
                }
                Activity activity = getActivity();
                ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat.Builder(getActivity(),
                        getActivity().getResources().getString(R.string.app_name))
                        .setShortLabel(getActivity().getResources().getString(R.string.app_name))
                        .setActivity(new ComponentName(getActivity().getPackageName(),
                                "lanrelia.control.ui.filemanager.PdfLauncherActivity"))
                        .setIcon(IconCompat.createWithResource(getActivity(), R.drawable.write_on_pdf))
                        .setIntent(createLauncherIntent())
                        .build();
                ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfoCompat,
                        PendingIntent.getBroadcast(activity, 0,
                                ShortcutManagerCompat.createShortcutResultIntent(activity, shortcutInfoCompat), 0)
                                .getIntentSender());
                AppUpdateReceiver.setComponentEnabled(MainHomeActivity.class, true, getActivity());
                setAppIconVisibility(getActivity(), true);
                break;
            }
            // The logged value and the new title describe the switch about to happen. When
            // pen-only is on, 1 is logged and the title becomes the turn-on text, because the mode
            // is then turned off; when it is off, 0 is logged and the title becomes the turn-off
            // text.
            case R.id.note_more_menu_pen_only_mode: {
                if (canvasHelper.penOnlyEnabled) {
                    SaLogger.setEventLogWithValue(resources.getString(R.string.screen_Annotation_Main),
                            resources.getString(R.string.event_Annotation_Main_PenOnlyMode), 1L);
                    moreMenu.getMenu().findItem(R.id.note_more_menu_pen_only_mode)
                            .setTitle(R.string.string_turn_on_pen_only_mode);
                } else {
                    SaLogger.setEventLogWithValue(resources.getString(R.string.screen_Annotation_Main),
                            resources.getString(R.string.event_Annotation_Main_PenOnlyMode), 0L);
                    moreMenu.getMenu().findItem(R.id.note_more_menu_pen_only_mode)
                            .setTitle(R.string.string_turn_off_pen_only_mode);
                }
                // The new state is applied, announced in a short toast (0 is LENGTH_SHORT) and
                // saved under pen_only_mode. The canvas mode is then applied again, because
                // setCanvasMode picks its action modes from penOnlyEnabled.
                boolean penOnly = !canvasHelper.penOnlyEnabled;
                canvasHelper.setPenOnlyMode(penOnly);
                Toast.makeText(getActivity(),
                        penOnly ? R.string.string_pen_only_mode : R.string.string_finger_plus_pen_mode, 0).show();
                if (activityPrefsEditor != null) {
                    activityPrefsEditor.putBoolean("pen_only_mode", penOnly);
                    activityPrefsEditor.apply();
                }
                setCanvasMode(zoomEnabled);
                break;
            }
            default:
                break;
        }
    }

    boolean setMenuShowing(boolean showing) {
        menuShowing = false;
        return false;
    }

    /**
     * Collaborators are read from the host before getActivity is used, the page-turn sound is
     * loaded, and the launch intent's flags and pen extras are read. initView runs directly on the
     * main thread and is posted to the host's main handler otherwise, so toolBar and navigationBar
     * may still be null when the constructor returns. The zoom values come from
     * canvasHelper.displayScale, the display width and the note's page width.
     */
    public NoteActionBar(NoteContext host, AnimationEndEffect endEffect) {
        note = host.getNoteDocument();
        canvasHelper = host.getNoteCanvas();
        objectManager = host.getObjectManager();
        dialogHost = host.getClipboardController();
        this.host = host;

        Activity activity = getActivity();
        pageTurnTracker = new NoteSoundHelper();
        pageTurnTracker.context = activity;
        pageTurnTracker.soundIds = new HashMap<>();
        pageTurnTracker.loadSound(SoundType.TYPE_TURN_PAGE);

        actionBarView = getActivity().findViewById(R.id.note_actionbar);

        Intent intent = getActivity().getIntent();
        // A note opened from the calendar, in pick mode or in share-via mode later starts with
        // tooltips off in startCanvasMode. Missing pen extras default to a null name, size 0 and
        // colour 0.
        fromCalendar = intent.getBooleanExtra("from_calendar", false);
        pickMode = intent.getBooleanExtra("pick_mode", false);
        shareViaMode = intent.getBooleanExtra("shareVia_mode", false);
        boolean fromOtherApp = intent.getBooleanExtra("fromOtherApp", false);
        penName = intent.getStringExtra("fromOtherApp_penName");
        penSize = intent.getFloatExtra("fromOtherApp_penSize", 0);
        penColor = intent.getIntExtra("fromOtherApp_penColor", 0);

        // Intent pen settings are applied only when fromOtherApp is set, and the canvas is marked
        // so that startCanvasMode forces pen mode.
        if (fromOtherApp) {
            applyIntentPenSettings();
            canvasHelper.fromOtherApp = true;
        }
        // The handler always uses the main looper, whatever thread runs the constructor, so its
        // messages reach handleMessage on the UI thread.
        uiHandler = new WeakHandler(Looper.getMainLooper(), this);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initView();
        } else {
            host.getMainHandler().post(new RefreshRunnable2(this));
        }

        // Falls back to the canvas helper's surface view when none was set.
        if (surfaceView == null) {
            surfaceView = this.host.getNoteCanvas().surfaceView;
        }
        // For example, a displayScale of 1.0, a 1080-pixel-wide screen and a 540-wide page give a
        // ratio of 2.0 and a zoomPercent of 200, which also becomes the canvas maximum.
        // getDexZoomRatio runs twice and refills displayMetrics each time.
        zoomPercent = (int) ((canvasHelper.displayScale) * getDexZoomRatio() * 100);
        dexZoomRatio = getDexZoomRatio();
        Log.d("NoteActionBar", "onCreate  [mDexZoomRatio]" + dexZoomRatio);
        canvasHelper.maxZoomPercent = zoomPercent;
        initRunnable = new SlicedPdfImageRunnable(this);
        // Registers a global layout listener on the content view, which the view tree calls after
        // each layout pass. It is skipped when there is no content view.
        View globalLayoutView = this.host.getContentView();
        if (globalLayoutView != null) {
            globalLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(new NavigationBarLayoutListener(this));
        }
        this.endEffect = endEffect;
    }

    /**
     * With zoom enabled the canvas gets ZOOM mode, preceded by ACTION mode when pen-only is on or
     * the note is read-only. With zoom disabled the same rule applies with NO_ACTION and NO_ZOOM.
     * The second applyCanvasMode call always runs, so in the pen-only or read-only case both modes
     * are applied in turn.
     */
    void setCanvasMode(Boolean enabled) {
        Logger.logDebug("issue", "setToolModeCanvas isEnabled=" + enabled);
        if (enabled) {
            if (canvasHelper.penOnlyEnabled || !note.isEditable()) {
                canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_ACTION);
            }
            canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_ZOOM);
        } else {
            if (canvasHelper.penOnlyEnabled || !note.isEditable()) {
                canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_NO_ACTION);
            }
            canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_NO_ZOOM);
        }
    }

    /**
     * For a 1080 by 2220 display the centre is (540.0, 1110.0). Dividing by 2f keeps the half
     * pixel for odd sizes.
     */
    public final void updateScreenCenter() {
        Point size = new Point();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(size);
        centerX = size.x / 2f;
        centerY = size.y / 2f;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns the path on success. It returns null
     * when compress reports failure or when opening, writing or closing the stream throws;
     * try-with-resources closes the stream in every case.
     */
    static String saveBitmapJpeg(String path, Bitmap bitmap) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) ? path : null;
        } catch (Exception e) {
            Log.e("NoteActionBar", "saveBitmapJpeg failed", e);
            return null;
        }
    }

    /**
     * Returns null when there is no host. Most callers use the result directly, so they rely on a
     * host being present.
     */
    Activity getActivity() {
        return host == null ? null : host.getHostActivity();
    }

    /**
     * Every non-null message counts as handled, including codes with no case. Only a null message
     * returns false.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        boolean handled = false;
        if (msg != null) {
            switch (msg.what) {
                // Posted by scheduleAutoHide with a two-second delay. It hides the controls only
                // if the canvas is still in view mode when the message arrives.
                case 1000:
                    if (canvasHelper != null && canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                        hideAllControls();
                    }
                    break;
                // The toolbar slides down from one slideLayoutHeight above its resting place.
                case 2014:
                    if (toolBar != null) {
                        toolBar.toolbarLayout.startAnimation(toolBar.createVerticalAnimation(
                                0 - toolBar.slideLayoutHeight, 0, 0));
                        toolBar.editTextView.setVisibility(View.GONE);
                        toolBar.editModeMoreLayout.setVisibility(View.VISIBLE);
                        toolBar.editModeLayout.setVisibility(View.VISIBLE);
                        toolBar.editModeLeftLayout.setVisibility(View.VISIBLE);
                        toolBar.toolbarLayout.setVisibility(View.VISIBLE);
                        toolBar.visibilityState = ToolBarVisibility.SHOW;
                        toolBar.updateMoreButtons(true, true);
                        toolBar.setToolbarShown(true);
                    }
                    break;
                // Sent 50 ms after setTextEditMode(false). The navigation bar leaves its text
                // layout only if text mode has not been switched back on in between.
                case 3003:
                    if (!textModeActive) {
                        navigationBar.setViewOnTextMode(false);
                    }
                    break;
                // Sets up the panning bar again, but only when a panning bar already exists and
                // the note is present.
                case 3008:
                    if (panningBar != null) {
                        if (note != null) {
                            initPanningBar();
                        } else {
                            Logger.logError("NoteActionBar", "onConfigurationChanged() ,mNote is null");
                        }
                    }
                    break;
                // Requests a thumbnail if there is a note, and scrolls the preview panel to the
                // current page.
                case 3009:
                    if (note != null) {
                        note.requestThumbnail(null);
                    }
                    updateEditPanelPage();
                    break;
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Applies the pen name, size and colour from the launch intent to the canvas surface and to
     * the settings view. Each step has its own try, so one failing call does not stop the rest. If
     * the current pen info cannot be read, nothing is applied.
     */
    private void applyIntentPenSettings() {
        Logger.logDebug(
                "NoteActionBar",
                "setActionMemoPenSetting is called ");
        try {
            penInfo = (SpenSettingUIPenInfo) note.surfaceView
                    .getPenSettingInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (penInfo != null) {
            penInfo.name = penName;
            penInfo.size = penSize;
            penInfo.color = penColor;
            try {
                canvasHelper.surfaceView.setPenSettingInfo(penInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                canvasHelper.getSettingView().setPenInfo(penInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the views only when the note, object manager and canvas helper are all present. If
     * any is null it logs and returns before touching a view, leaving toolBar and the navigation
     * fields null. ViewStub.inflate removes the stub from the hierarchy, so the toolbar inflation
     * here depends on this method running once per activity layout.
     */
    @SuppressLint("CommitPrefEdits")
    final void initView() {
        if (note == null) {
            Logger.logError(
                    "NoteActionBar",
                    "failed to create a instance of Note");
            return;
        }
        if (objectManager == null) {
            Logger.logError(
                    "NoteActionBar",
                    "failed to create a instance of ObjectManager.");
            return;
        }
        if (canvasHelper == null) {
            Logger.logError(
                    "NoteActionBar",
                    "failed to create a instance of CanvasHelper.");
            return;
        }
        // Starts the autosave service with the application context. The intent is kept so that
        // bindAutoSaveService can start the service again through the bound instance.
        autoSaveIntent = new Intent(getActivity().getApplicationContext(), NoteAutoSaveService.class);
        getActivity().getApplicationContext().startService(autoSaveIntent);
        pageText = (TextView) getActivity().findViewById(R.id.textView);
        zoomPercentText = (TextView) getActivity().findViewById(R.id.zoomPercentText);
        ViewStub viewStub = (ViewStub) getActivity().findViewById(R.id.viewpage_toolbar_layout);
        toolbarLayout = (FrameLayout) viewStub.inflate();
        toolBar = (ToolBarView) toolbarLayout.findViewById(R.id.ToolBar);
        toolBar.setInterface(toolbarListener);
        notePrefs = getActivity().getSharedPreferences("note_activity_preference", 0);
        notePrefsEditor = notePrefs.edit();
        penInfo = canvasHelper.getSettingView().getCurrentAppPenInfo();
        // The last pen from preferences is restored unless it is the magic pen, which is replaced
        // by the fountain pen at size 10 in the default colour. With nothing saved, the fountain
        // pen, size 10 and the default colour are used as well. Color.argb already sets alpha to
        // 255, so OR-ing with 0xff000000 leaves the value unchanged.
        if (penInfo != null) {
            int defaultColor = 0xff000000 | Color.argb(255, 3, 56, 208);
            if (!notePrefs.getString("note_last_pen_name", "com.samsung.android.sdk.pen.pen.preload.FountainPen")
                    .equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
                penInfo.name = notePrefs.getString("note_last_pen_name",
                        "com.samsung.android.sdk.pen.pen.preload.FountainPen");
                penInfo.size = notePrefs.getFloat("note_last_pen_size", 10);
                penInfo.color = notePrefs.getInt("note_last_pen_color", defaultColor);
            } else {
                penInfo.name = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
                penInfo.size = 10;
                penInfo.color = defaultColor;
            }
        }
        // The current text colour is stored only when the key is absent, so an existing saved
        // value is never overwritten here.
        if (notePrefsEditor != null && !notePrefs.contains("note_last_text_color")) {
            notePrefsEditor.putInt("note_last_text_color", canvasHelper.getTextColor());
            notePrefsEditor.apply();
        }
        // The stored text colour is written into the surface's text setting object, falling back
        // to that object's own colour. getTextSettingInfo is called twice, and the second result
        // is the one used.
        if (note.surfaceView.getTextSettingInfo() != null) {
            textSettingInfo = note.surfaceView.getTextSettingInfo();
            if (textSettingInfo != null) {
                textSettingInfo.color = notePrefs.getInt("note_last_text_color",
                        textSettingInfo.color);
            }
        }

        // The pen info chosen above is applied to the canvas before the toolbar is given the pen
        // name and the pen and text colours, so the toolbar shows the applied values.
        canvasHelper.surfaceView.setPenSettingInfo(penInfo);
        toolBar.setCurrentPen(canvasHelper.getPenName());
        toolBar.setColorForMode(canvasHelper.getPenColor(), ToolBarMode.DRAW);
        toolBar.setColorForMode(canvasHelper.getTextColor(), ToolBarMode.TEXT);
        moreDummyLayout = (LinearLayout) toolBar
                .findViewById(R.id.note_toolbar_textview_more_dummy);
        navigationBar = (NavigationBarView) getActivity().findViewById(R.id.navibar_view);
        navigationBar.setup(navigationListener);
        pageCountView = navigationBar.getPageCountView();
        penOnlyModeButton = navigationBar.getBtnSPenOnlyMode();
        pinPageButton = navigationBar.getPinPageBtn();
        navigationBar.updatePageCount(note.getPageIndex(),
                note.getPageCount());
        prevPageHoverView = navigationBar
                .findViewById(R.id.navigation_bar_prev_page_hover);
        nextPageHoverView = navigationBar
                .findViewById(R.id.navigation_bar_next_page_hover);
        prevPageView = navigationBar.findViewById(R.id.navigation_bar_prev_page);
        nextPageView = navigationBar.findViewById(R.id.navigation_bar_next_page);
        currentPageCountView = navigationBar.findViewById(R.id.navigation_bar_current_page_count);
        totalPageCountView = navigationBar
                .findViewById(R.id.navigation_bar_total_page_count);
        // Hover popups are enabled on the pin button and both page count views. The count views
        // and the previous and next buttons share one touch listener, and the two hover strips
        // share one hover listener.
        HoverPopupCompat.setPopupType(pinPageButton, HoverPopupCompat.popupTypeDefault);
        HoverPopupCompat.setPopupType(currentPageCountView, HoverPopupCompat.popupTypeDefault);
        HoverPopupCompat.setPopupType(totalPageCountView, HoverPopupCompat.popupTypeDefault);
        currentPageCountView.setOnTouchListener(touchListener);
        totalPageCountView.setOnTouchListener(touchListener);
        prevPageView.setOnTouchListener(touchListener);
        nextPageView.setOnTouchListener(touchListener);
        prevPageHoverView.setOnHoverListener(hoverListener);
        nextPageHoverView.setOnHoverListener(hoverListener);

        // Translations are fractions of each view's own size: -1 starts one full width to the left
        // (or one height above) and ends in place. The -1.5 variants start one and a half sizes
        // away and cover that distance in the same 400 ms.
        slideLeftAnim = createSlideAnimation(0, 0, -1, 0);
        slideUpAnim = createSlideAnimation(0, 0, 0, -1);
        slideLeftSlowAnim = createSlideAnimation(0, 0, -1.5f, 0);
        slideUpSlowAnim = createSlideAnimation(0, 0, 0, -1.5f);

        editTextAlphaAnim = loadAnimation(R.anim.note_view_edit_text_alpha);
        zoomTextHideAnim = loadAnimation(R.anim.note_zoom_text_hide_ani);
        editModeHideAnim = loadAnimation(R.anim.note_edit_mode_hide_ani);

        // Fades between 20 and 100 percent opacity in 100 ms.
        fadeInAnim = new AlphaAnimation(0.2f, 1.0f);
        fadeInAnim.setDuration(100);

        fadeOutAnim = new AlphaAnimation(1.0f, 0.2f);
        fadeOutAnim.setDuration(100);
        activityPrefs = getActivity().getSharedPreferences("note_activity_preference", 0);
        activityPrefsEditor = activityPrefs.edit();
        // When nothing is saved, pen-only mode defaults to whether the pen feature is enabled.
        // applyPenOnlyMode later uses a different default for the same key.
        canvasHelper.setPenOnlyMode(activityPrefs.getBoolean("pen_only_mode", Common.isSpenFeatureEnabled()));
        objectHelper = canvasHelper.getTextLayoutHelper();
        templateCueIcon = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.template_cue_icon);
        // The zoom buttons are created only in desktop mode and only once, since dexZoomLayout is
        // non-null after the first call.
        if (Common.isDesktopModeEnabled(getActivity()) && dexZoomLayout == null) {
            initDexZoomButtons();
        }
        Log.d("NoteActionBar", "initView finished");
    }

    /**
     * The layout becomes visible only when the display is at least 500 density-independent pixels
     * tall. For example, 1080 pixels at density 2.0 gives 540 and shows it, while 900 pixels at
     * 2.0 gives 450 and leaves its visibility as the layout set it. Click listeners are attached
     * in both cases.
     */
    final void initDexZoomButtons() {
        Log.d("NoteActionBar", "initDexModeZoomButton");
        dexZoomLayout = (LinearLayout) getActivity().findViewById(R.id.note_zoom_in_out_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("NoteActionBar",
                "initDexModeZoomButton [metrics.heightPixels] " + metrics.heightPixels
                        + ",[metrics.density]" + metrics.density
                        + ",[metrics] " + metrics.heightPixels / metrics.density);
        if (metrics.heightPixels / metrics.density >= 500) {
            dexZoomLayout.setVisibility(View.VISIBLE);
        }
        dexZoomLayout.setOnHoverListener(new ConsumeHoverListener(this));
        zoomOutButton = (ImageButton) dexZoomLayout.findViewById(R.id.ZoomOutButton);
        zoomInButton = (ImageButton) dexZoomLayout.findViewById(R.id.ZoomInButton);
        zoomInButton.setOnClickListener(zoomInClickListener);
        zoomOutButton.setOnClickListener(zoomOutClickListener);
    }

    /**
     * Does nothing unless the canvas is already in text mode. Otherwise it reattaches the pen
     * control listener and re-enters text editing, so a text box is chosen and selected again.
     */
    public final void restoreTextMode() {
        if (canvasHelper == null || canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_TEXT) {
            return;
        }
        canvasHelper.setControlListener(penControlListener);
        enterTextEditMode();
    }

    /**
     * Attaches the undo/redo and message listeners to the note and a fresh set of canvas
     * callbacks, each holding a reference back to this object, then refreshes the screen. Setting
     * the note's listener here replaces any listener set by setEditPanelPageListener.
     */
    void setupListeners() {
        if (note != null) {
            note.undoRedoListener = noteListener;
            note.setListener(new MainThreadMessageListener(this));
        }
        if (canvasHelper != null) {
            canvasHelper.flagMarker = new EmptyFlagMarker(this);
            canvasHelper
                    .settingListener = new PenSettingsListener(this);
            canvasHelper.indexListener = new TextModeListener(this);
            canvasHelper.penTouchHelper = new ZoomChangeListener2(this);
            canvasHelper
                    .toggleListener = new ViewStateListener(this);
            canvasHelper.dragListener = new DragListener(this);
            canvasHelper.actionListener = new ToolBarModeCallback(this);
            canvasHelper.resetListener = new PageNaviEnableCallback(this);
            canvasHelper
                    .finishListener = new RefreshCallback(this);
            if (canvasHelper != null) {
                canvasHelper.updateScreen();
            }
        }
    }

    /**
     * Enables the undo and redo buttons from the note's history. If either action is possible
     * outside view mode, the note is marked changed; an empty history never clears the flag here.
     */
    public final void updateUndoRedoState() {
        if (note != null) {
            boolean canUndo = note.canUndo();
            boolean canRedo = note.canRedo();
            if (toolBar != null) {
                toolBar.undoButton.setEnabled(canUndo);
                toolBar.redoButton.setEnabled(canRedo);
            }
            if ((canUndo || canRedo) && canvasHelper != null) {
                if (canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
                    note.setNoteChanged(true);
                }
            }
        }
    }

    /**
     * Checks whether a clipboard dialog is showing through whichever of three implementations
     * matches the device, then dismisses it through the same one. Old devices use the
     * service-based handler, new devices the legacy helper, and all others the current helper. A
     * null implementation object or an unsupported extended clipboard leaves isShowing false, so
     * nothing is dismissed.
     */
    final void dismissOpenDialog() {
        boolean isShowing = false;
        PlatformFacade clipboard = dialogHost.samsungClipboard;
        if (VendorModeConfig.isOldDevice()) {
            ClipboardHandler clipboardImpl = clipboard.spenImpl;
            if (clipboardImpl.service != null) {
                isShowing = clipboardImpl.service.isShowing();
            }
        } else if (VendorModeConfig.isNewDevice()) {
            LegacyClipboardHelper clipboardImpl = clipboard.hoveringImpl;
            if (LegacyClipboardHelper.isClipboardExSupported() && clipboardImpl.clipboardEx != null) {
                isShowing = clipboardImpl.clipboardEx.isShowing();
            }
        } else {
            ClipboardHelper clipboardImpl = clipboard.experienceImpl;
            if (ClipboardHelper.isClipboardExSupported() && clipboardImpl.clipboardEx != null) {
                isShowing = clipboardImpl.clipboardEx.isShowing();
            }
        }
        if (isShowing) {
            if (VendorModeConfig.isOldDevice()) {
                ClipboardHandler clipboardImpl = clipboard.spenImpl;
                if (clipboardImpl.service != null) {
                    clipboardImpl.service.dismissDialog();
                }
            } else if (VendorModeConfig.isNewDevice()) {
                LegacyClipboardHelper clipboardImpl = clipboard.hoveringImpl;
                if (LegacyClipboardHelper.isClipboardExSupported() && clipboardImpl.clipboardEx != null) {
                    clipboardImpl.clipboardEx.dismissDialog();
                }
            } else {
                ClipboardHelper clipboardImpl = clipboard.experienceImpl;
                if (ClipboardHelper.isClipboardExSupported() && clipboardImpl.clipboardEx != null) {
                    clipboardImpl.clipboardEx.dismissDialog();
                }
            }
        }
    }

    /**
     * Loads an animation and sets a listener.
     */
    private Animation loadAnimation(int animId) {
        // The listener is attached only when an animation came back, so a null result is returned
        // unchanged.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
        if (animation != null) {
            animation.setAnimationListener(animationListener);
        }
        return animation;
    }

    /**
     * Binds with BIND_AUTO_CREATE and records in isServiceBound whether binding was accepted. The
     * explicit start happens only if autoSaveService has already been set and initView has created
     * autoSaveIntent.
     */
    public final void bindAutoSaveService() {
        Intent intent = new Intent(getActivity(), NoteAutoSaveService.class);
        isServiceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (autoSaveService != null && autoSaveIntent != null) {
            autoSaveService.startService(autoSaveIntent);
        }
    }

    /**
     * Creates a slide animation.
     */
    private Animation createSlideAnimation(float fromX, float toX, float fromY, float toY) {
        // All four values are fractions of the animated view's own size. Every slide lasts 400 ms
        // and reports to the shared animation listener.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(400);
        animation.setAnimationListener(animationListener);
        return animation;
    }

    /**
     * Binds only for an editable note; a missing or read-only note leaves the service unbound.
     */
    public final void bindServiceIfNeeded() {
        if (note == null || !note.isEditable()) {
            return;
        }
        bindAutoSaveService();
    }

    /**
     * When the note's parent folder passes the vendor id check and the app is not ready, a changed
     * note is set not to save on exit, view mode finishes the activity, and nothing else runs.
     * Otherwise, any open save, save-as or go-to-page dialog is shown again by its type code, and
     * navigation is refreshed. A pending auto-hide is removed before a new one is posted, so only
     * one is queued. A visible text settings panel is reset and shown again.
     */
    public final void handleBack() {
        if (note != null && Common.matchesVendorId(getActivity(), note.getParentDirPath())) {
            if (!Common.isReady(MainApp.getAppContext())) {
                if (note.isNoteChanged()) {
                    pageActionListener.setSaveOnExit(false);
                }
                if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                    getActivity().finish();
                }
                return;
            }
        }
        if (pageDialog != null) {
            NoteDialogManager dialogManager = pageDialog;
            if (dialogManager.saveNoteDialog != null && dialogManager.saveNoteDialog.isShowing()) {
                dialogManager.showDialog(11);
            }
            if (dialogManager.saveAsDialog != null && dialogManager.saveAsDialog.isShowing()) {
                dialogManager.showDialog(22);
            }
            if (dialogManager.goToPageDialog != null && dialogManager.goToPageDialog.isShowing()) {
                dialogManager.showDialog(36);
            }
        }
        if (note != null) {
            if (navigationBar != null) {
                navigationBar.updatePageCount(note.getPageIndex(),
                        note.getPageCount());
            }
            updateNavigationButtons();
        }
        if (uiHandler != null && uiHandler.hasMessages(1000)) {
            uiHandler.removeMessages(1000);
        }
        scheduleAutoHide();
        // Outside view mode, a toolbar that is not shown is put into the short visibility state.
        if (toolBar != null && canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW && !toolBar.isToolbarShown()) {
            toolBar.visibilityState = ToolBarVisibility.SHORT;
        }
        if (toolBar != null) {
            // Orientation is unlocked whenever a toolbar exists.
            Common.unlockOrientation(toolBar.context);
        }
        if (note != null && note.textLayoutInitialized) {
            TextSettingController settingsPanel = note.getTextLayoutHelper();
            if (settingsPanel.textLayout != null && settingsPanel.visible) {
                settingsPanel.visible = false;
                settingsPanel.show();
            }
        }
    }

    /**
     * Creates the preview panel only once, from the stub and container fields, then sizes its
     * button row and bottom margin from dimension resources. If a start was requested before the
     * panel existed, the panel is shown now, tooltips are turned off in pen mode, and the request
     * is cleared.
     */
    void initEditPageBar() {
        if (editActionBarController == null) {
            editActionBarController = new PagePreviewPanel(
                    host, editPageStub, editPageContainer);
            editActionBarController.setCallback(editBarListener);
            PagePreviewPanel panel = editActionBarController;
            Resources res = panel.activity.getResources();
            View buttonLayout = panel.previewView.findViewById(
                    R.id.note_editpage_preview_btn_layout);
            ViewGroup.LayoutParams btnParams = buttonLayout.getLayoutParams();
            btnParams.height = (int) res.getDimension(
                    R.dimen.note_editpage_preview_text_button_height);
            buttonLayout.setLayoutParams(btnParams);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panel.previewView
                    .getLayoutParams();
            layoutParams.bottomMargin = (int) res.getDimension(
                    R.dimen.note_editpage_preview_layout_margin_bottom);
            panel.previewView.setLayoutParams(layoutParams);
            if (pendingEditStart) {
                editActionBarController.show();
                if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_PEN) {
                    canvasHelper.setToolTipEnabled(false);
                }
                pendingEditStart = false;
            }
        }
    }

    /**
     * Replaces the toolbar's content. The old view's listeners are released, its children are
     * re-enabled, and its interface is cleared. The toolbar is then looked up again inside
     * toolbarLayout, its layout is inflated into it and initialised step by step. Pen and colour
     * state, the more menu (anchored to the new dummy layout), undo/redo state, listeners and
     * start mode are then restored, and outside view mode the current tool button is highlighted.
     */
    void reinflateToolBar() {
        if (toolBar != null) {
            toolBar.releaseListeners();
            ViewUtil.setEnabledRecursive(toolBar, true);
            toolBar.setInterface(null);
            toolBar = null;
        }
        if (toolbarLayout != null) {
            toolBar = (ToolBarView) toolbarLayout.findViewById(R.id.ToolBar);
            ToolBarView view = toolBar;
            ((LayoutInflater) view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.note_toolbar_view, view);
            view.initViews();
            view.updateForConfigurationChange();
            view.initAnimations();
            view.setContentDescriptions();
            view.initPenStyles();
            toolBar.setInterface(toolbarListener);
            toolBar.setCurrentPen(canvasHelper.getPenName());
            toolBar.setColorForMode(canvasHelper.getPenColor(), ToolBarMode.DRAW);
            toolBar.setColorForMode(canvasHelper.getTextColor(), ToolBarMode.TEXT);
            moreDummyLayout = (LinearLayout) toolBar
                    .findViewById(R.id.note_toolbar_textview_more_dummy);
            moreMenu = createMoreMenu();
            updateUndoRedoState();
            setupListeners();
            setMenuListeners();
            if (canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
                toolBar.setStartMode(true);
                highlightToolMode(canvasHelper.canvasMode);
            } else {
                toolBar.setStartMode(false);
            }
        }
    }

    /**
     * Reads the top and left margins in pixels from dimension resources and passes them to the
     * canvas helper.
     */
    void updateToolbarMargins() {
        int topMargin = getActivity().getResources().getDimensionPixelSize(
                R.dimen.note_view_toolbar_settingview_margin_top);
        int leftMargin = getActivity().getResources().getDimensionPixelSize(
                R.dimen.note_view_toolbar_settingview_margin_left);
        canvasHelper.setMargins(topMargin, leftMargin);
    }

    /**
     * Needs canvasHelper, note and toolBar, and returns if any is missing. The panning bar is
     * shown first. If allControlsHidden is already true, only a pending auto-hide in view mode is
     * restarted, so it fires two seconds from now. Otherwise setting views close, the toolbar is
     * shown in view mode or marked not shown in edit mode, and allControlsHidden becomes true.
     */
    public final void showAllControls() {
        if (canvasHelper == null || note == null) {
            Logger.logError("NoteActionBar", "setShowAll , mNote is null");
            return;
        }
        if (toolBar == null) {
            return;
        }
        initPanningBar();
        if (allControlsHidden) {
            if (uiHandler != null && uiHandler.hasMessages(1000)
                    && canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                uiHandler.removeMessages(1000);
                scheduleAutoHide();
            }
        } else {
            pauseCanvas();
            if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
                toolBar.showToolbar();
            } else {
                toolBar.setToolbarShown(false);
            }
            allControlsHidden = true;
        }
    }

    /**
     * showControls collects the reasons to stop without hiding: no note, a toolbar that reports
     * shown while allControlsHidden is false, or a note without settings. Without a toolbar the
     * test is just allControlsHidden being false, and the method then returns in either case.
     */
    public final void hideAllControls() {
        boolean showControls;
        if (canvasHelper == null) {
            return;
        }
        if (note == null) {
            Logger.logError("NoteActionBar", "setHideAll , mNote is null");
            showControls = true;
        } else {
            showControls = false;
        }
        if (toolBar != null) {
            if ((!allControlsHidden && toolBar.isToolbarShown()) || (note != null && !note.hasSettings())) {
                showControls = true;
            }
        } else if (!allControlsHidden || (note != null && !note.hasSettings())) {
            showControls = true;
        }
        if (showControls) {
            Logger.logError("NoteActionBar", "setHideAll , checkHideAll() is null");
            return;
        }
        if (toolBar == null) {
            return;
        }
        if (panningBar != null) {
            panningBar.hidePanningBar();
        }
        // While the more menu is open in view mode with a visible toolbar, hiding is postponed by
        // posting another auto-hide. In view mode with the preview panel open, pending hides are
        // cancelled and the controls stay.
        if (menuShowing) {
            if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW
                    && toolBar.getToolbarVisibility() == View.VISIBLE) {
                scheduleAutoHide();
                return;
            }
        } else if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW
                && editActionBarController != null && editActionBarController.visible) {
            if (uiHandler != null && uiHandler.hasMessages(1000)) {
                uiHandler.removeMessages(1000);
            }
            return;
        }
        // Setting views close and tooltips are restored before either branch runs.
        pauseCanvas();
        // In view mode, a pending hide message is dropped unless an accessory keyboard is shown.
        if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
            allControlsHidden = false;
            if (!InputMethodCompat.isAccessoryKeyboardShown(getActivity())) {
                if (uiHandler != null && uiHandler.hasMessages(1000)) {
                    uiHandler.removeMessages(1000);
                }
            }
        } else {
            // In edit mode, a toolbar that is not shown goes into short mode and the navigation
            // bar's layout hide state is set; a shown toolbar leaves short mode. Setting views and
            // the preview panel then close.
            if (!toolBar.isToolbarShown()) {
                toolBar.setShortMode(true);
                navigationBar.setLayoutHide(false);
            } else {
                toolBar.setShortMode(false);
            }
            canvasHelper.hideSettingViews();
            closeEditPanel();
        }
        // Every path that reaches this point ends with the flag false and a screen refresh.
        allControlsHidden = false;
        canvasHelper.updateScreen();
    }

    public final void saveNote(NoteSaveMode saveMode) {
        // A missing file is reported with a short failure toast and the activity is closed. With a
        // null note the check counts as passed. A NullPointerException raised while starting the
        // save closes the progress dialog and shows the same toast, but leaves the activity open.
        boolean fileExists = note == null || note.getNoteFile().exists();
        if (!fileExists) {
            showToast(getActivity(), getActivity().getResources().getString(R.string.string_failed_to_save_document), 0);
            getActivity().finish();
        } else {
            try {
                SaveExitCallback callback = new SaveExitCallback(this, saveMode);
                saveDocument(callback, saveMode);
            } catch (NullPointerException e) {
                Logger.logError("NoteActionBar", "saveNote failed: " + e);
                if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
                    saveProgressDialog.dismiss();
                }
                Activity activity = getActivity();
                if (activity != null) {
                    showToast(activity, activity.getResources().getString(R.string.string_failed_to_save_document), 0);
                }
            }
        }
    }

    /**
     * With no note, both buttons stay enabled. Page index 0 disables previous, and index + 1 equal
     * to the count disables next. With one page both are disabled, and on page 3 of 5 (index 2)
     * both are enabled. Each call also clears the pressed state and resets the next button's
     * background, description and click sound.
     */
    final void updateNavigationButtons() {
        boolean canGoPrev = true;
        boolean canGoNext = true;
        if (note != null) {
            if (note.getPageIndex() == 0) {
                canGoPrev = false;
            }
            if (note.getPageIndex() + 1 == note.getPageCount()) {
                canGoNext = false;
            }
        }
        if (navigationBar != null) {
            NavigationBarView navigation = navigationBar;
            navigation.prevPageButton.setEnabled(canGoPrev);
            navigation.nextPageButton.setEnabled(canGoNext);
            navigation.prevPageButton.setFocusable(canGoPrev);
            navigation.nextPageButton.setFocusable(canGoNext);
            navigation.prevPageButton.setPressed(false);
            navigation.nextPageButton.setPressed(false);
            navigation.nextPageButton.setBackgroundResource(R.drawable.selector_note_navibar_next_view);
            navigation.nextPageButton.setContentDescription(navigation.context.getString(R.string.string_next_page));
            navigation.nextPageButton.setSoundEffectsEnabled(false);
        }
    }

    /**
     * Returns at once while a save is pending or running, so this method never starts a second
     * save over a running one. The progress dialog is created on first use, centred and not
     * cancelable, then reused. The task gets the application context, the autosave service
     * (possibly null), the note, the callback and the mode, and runs on the shared thread pool
     * executor.
     */
    final void saveDocument(ActionListener actionListener, NoteSaveMode saveMode) {
        if (isSaving()) {
            Logger.logError("NoteActionBar", "onNoteDocSave previous save is not finished");
            return;
        }
        if (saveProgressDialog == null) {
            saveProgressDialog = new ProgressDialog(getActivity());
            String savingMessage = getActivity().getResources().getString(R.string.string_saving_dot_dot_dot);
            saveProgressDialog.setMessage(savingMessage);
            saveProgressDialog.setIndeterminate(true);
            saveProgressDialog.setCancelable(false);
            saveProgressDialog.getWindow().setGravity(Gravity.CENTER);
        }
        if (saveProgressDialog != null && !saveProgressDialog.isShowing()) {
            saveProgressDialog.show();
        }
        saveTask = new NoteSaveTask(saveProgressDialog, getActivity()
                .getApplicationContext(), autoSaveService, note, actionListener, saveMode);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Only PENDING and RUNNING count as saving; a FINISHED task or no task returns false.
     */
    public final boolean isSaving() {
        if (saveTask == null) {
            return false;
        }
        if (saveTask.getStatus() != AsyncTask.Status.RUNNING && saveTask.getStatus() != AsyncTask.Status.PENDING) {
            return false;
        }
        return true;
    }

    /**
     * Cancels the previous toast so a new message replaces it rather than queuing behind it. A
     * null context shows nothing.
     */
    private void showToast(Context context, String message, int length) {
        if (context != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, message, length);
            toast.show();
        }
    }

    /**
     * Creates the dialog manager on the first call, wired to pageActionListener; later calls reuse
     * it.
     */
    public void ensurePageDialog() {
        if (pageDialog == null) {
            pageDialog = new NoteDialogManager(host, pageActionListener);
        }
    }

    /**
     * Uses navigationBar without a check, so it must exist whenever note is non-null.
     */
    final void refreshNavigation() {
        if (note == null) {
            return;
        }
        navigationBar.updatePageCount(note.getPageIndex(), note.getPageCount());
        updateNavigationButtons();
    }

    /**
     * Creates the dialog manager if needed, then shows the dialog with the given type.
     */
    public final void showPageDialog(int dialogType) {
        if (pageDialog == null) {
            ensurePageDialog();
        }
        if (pageDialog != null) {
            pageDialog.showDialog(dialogType);
        }
    }

    /**
     * Outside view mode tooltips are switched back on, and setting views close in every mode. Many
     * actions call this first so that no setting panel stays open over what they show.
     */
    public final void pauseCanvas() {
        if (canvasHelper != null && canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
            canvasHelper.setToolTipEnabled(true);
        }
        if (canvasHelper != null) {
            canvasHelper.hideSettingViews();
        }
    }

    /**
     * Switches the canvas to text mode, keeping zoom off when zoomEnabled is false, then picks a
     * text box to edit. With no control from the object manager nothing is selected, and with no
     * text boxes a new one is added. Otherwise it scans the page list from getObjectList(2): the
     * first text box with ModifiedTextbox equal to 1 is used at once, else the first box with a
     * non-zero MainTextbox flag.
     */
    void enterTextEditMode() {
        canvasHelper.setCanvasMode(CanvasMode.CANVAS_MODE_TEXT);
        if (!zoomEnabled) {
            canvasHelper.applyCanvasMode(CanvasMode.CANVAS_MODE_NO_ZOOM);
        }
        if (objectManager == null || skipTextSetup) {
            skipTextSetup = false;
            return;
        }
        ObjectManager objMgr = objectManager;
        if (objMgr.getSpenControl() == null) {
            skipTextSetup = false;
            return;
        }
        if (objMgr.getTextBoxes().size() == 0) {
            objMgr.addTextBox(true);
            skipTextSetup = false;
            return;
        }
        ArrayList<SpenObjectBase> textObjects = objMgr.document
                .getPageDoc().getObjectList(2);
        ArrayList<SpenObjectTextBox> mainTextBoxes = new ArrayList<>();
        SpenObjectTextBox activeTextBox = null;
        Iterator<SpenObjectBase> it = textObjects.iterator();
        while (it.hasNext()) {
            SpenObjectBase textObject = it.next();
            if (textObject instanceof SpenObjectTextBox) {
                if (textObject.getExtraDataInt("ModifiedTextbox") == 1) {
                    activeTextBox = (SpenObjectTextBox) textObject;
                    break;
                } else if (textObject.getExtraDataInt("MainTextbox") != 0) {
                    mainTextBoxes.add((SpenObjectTextBox) textObject);
                }
            }
        }
        if (activeTextBox == null) {
            activeTextBox = mainTextBoxes.get(0);
        }
        // The cursor moves to the end of the text, for example to position 5 for "hello". With no
        // text it is set to its own current position.
        if (activeTextBox.getText() == null) {
            activeTextBox.setCursorPos(activeTextBox.getCursorPos());
        } else {
            activeTextBox.setCursorPos(activeTextBox.getText().length());
        }
        // Exceptions during selection are printed and swallowed, so the text-mode switch above
        // still stands.
        try {
            SpenControl control = objMgr.getSpenControl();
            SpenControl spenControl;
            if (control != null) {
                spenControl = (control instanceof SpenControl) ? control : null;
            } else {
                // Without a control, a missing object manager context is filled with the
                // application context and nothing is selected.
                if (objMgr.context == null) {
                    objMgr.context = MainApp.getAppContext();
                }
                spenControl = null;
            }
            // The box is only selected when a SpenControl exists. The surface is refreshed
            // directly when the document has a control, and through updateNote otherwise.
            if (spenControl != null) {
                objMgr.selectSingle(activeTextBox);
                if (objMgr.document.asPdfBase()
                        .getControl() != null) {
                    objMgr.document.asPdfBase();
                    objMgr.document.getPageDoc().selectObject(activeTextBox);
                    objMgr.document.asPdfBase().surfaceView.update();
                } else {
                    objMgr.document.updateNote();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        skipTextSetup = false;
    }

    /**
     * Returns how many optional items were made visible; createMoreMenu uses this count to enable
     * the more buttons. The shortcut item counts when shortcuts are supported and neither
     * restricted-mode check holds. The pen-only item counts for an editable note on a device with
     * the pen feature, and its title names the opposite of the current state. Both visible gives
     * 2, neither gives 0, and the save item is never counted.
     */
    int prepareMoreMenu(Menu menu) {
        int visibleItems = 0;
        if (Common.isShortcutSupported(getActivity()) && !Common.isSecureFolder()
                && !Common.isKnoxMode(getActivity())) {
            menu.findItem(R.id.note_add_to_shortcut).setVisible(true);
            visibleItems = 0 + 1;
        }
        MenuItem penOnlyItem = menu.findItem(R.id.note_more_menu_pen_only_mode);
        if (Common.isSpenFeatureEnabled() && note.isEditable()) {
            penOnlyItem.setVisible(true);
            visibleItems++;
            if (canvasHelper.penOnlyEnabled) {
                penOnlyItem.setTitle(R.string.string_turn_off_pen_only_mode);
            } else {
                penOnlyItem.setTitle(R.string.string_turn_on_pen_only_mode);
            }
        } else {
            penOnlyItem.setVisible(false);
        }
        return visibleItems;
    }

    /**
     * Sets fresh click and dismiss listeners on each call; showMoreMenu calls this before every
     * show.
     */
    void setMenuListeners() {
        if (moreMenu != null) {
            moreMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
            moreMenu.setOnDismissListener(new MenuDismissListener(this));
        }
    }

    /**
     * SINGLE_TOP with REORDER_TO_FRONT brings an existing launcher activity forward instead of
     * stacking a new one. The MAIN action and LAUNCHER category make the shortcut start the app
     * the way the launcher icon does.
     */
    final Intent createLauncherIntent() {
        Intent intent = new Intent(getActivity(), PdfLauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * Writes app_icon_visibility as true into the default shared preferences, which are separate
     * from note_activity_preference.
     */
    private static void setAppIconVisibility(Context context, boolean isVisible) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("app_icon_visibility", true).apply();
    }

    /**
     * Does nothing in view mode. Otherwise setting views close; with no free storage, dialog type
     * 35 is shown instead of saving, and with free storage the note is saved in SAVE_EXIT_MODE.
     */
    public final void onSaveClicked() {
        if (canvasHelper == null || canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
            return;
        }
        pauseCanvas();
        boolean hasFreeStorage = note.hasFreeStorage();
        if (!hasFreeStorage) {
            if (pageDialog == null) {
                ensurePageDialog();
            }
            if (pageDialog != null) {
                showPageDialog(35);
            }
        } else {
            saveNote(NoteSaveMode.SAVE_EXIT_MODE);
        }
    }

    /**
     * Outside view mode a thumbnail is requested before selectPage runs, so the request is made
     * while the old page is still selected. The navigation bar and preview panel then follow the
     * new page.
     */
    public final void setCurrentPage(int pageNumber) {
        if (canvasHelper == null) {
            return;
        }
        boolean canvasEditing;
        if (canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
            canvasEditing = true;
        } else {
            canvasEditing = false;
        }
        if (note != null && canvasEditing) {
            note.requestThumbnail(null);
        }
        if (note != null) {
            note.selectPage(pageNumber);
            refreshNavigation();
            updateEditPanelPage();
        }
    }

    /**
     * Outside view mode the flag is first overwritten with whether the toolbar reports shown; in
     * view mode the stored value is returned as it is. Reads note whenever a toolbar exists.
     */
    public final boolean isControlsHidden() {
        if (toolBar != null && note.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
            allControlsHidden = toolBar.isToolbarShown();
        }
        return allControlsHidden;
    }

    /**
     * Posts message 1000 for two seconds later. Each call adds another message, so callers that
     * want a single timer remove a pending 1000 first.
     */
    final void scheduleAutoHide() {
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage(1000);
            uiHandler.sendMessageDelayed(message, 2000);
        }
    }

    /**
     * Modes other than pen, text, stroke remover and select leave the toolbar selection unchanged.
     */
    void highlightToolMode(CanvasMode mode) {
        if (mode == CanvasMode.CANVAS_MODE_PEN) {
            toolBar.setSelectedToolbarButton(ToolBarMode.DRAW);
        } else if (mode == CanvasMode.CANVAS_MODE_TEXT) {
            toolBar.setSelectedToolbarButton(ToolBarMode.TEXT);
        } else if (mode == CanvasMode.CANVAS_MODE_STROKE_REMOVER) {
            toolBar.setSelectedToolbarButton(ToolBarMode.ERASE);
        } else if (mode == CanvasMode.CANVAS_MODE_SELECT) {
            toolBar.setSelectedToolbarButton(ToolBarMode.SELECT);
        }
    }

    /**
     * The popup is anchored to the dummy layout at the end edge and filled from the menu resource.
     * prepareMoreMenu's count, together with whether the note is editable, decides how the
     * toolbar's more buttons are set up. Returns null when there is no activity.
     */
    PopupMenu createMoreMenu() {
        if (getActivity() == null) {
            return null;
        }
        PopupMenu popup = new PopupMenu(
                getActivity(), moreDummyLayout, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.menu_note_more_option, menu);
        int visibleCount = prepareMoreMenu(menu);
        if (toolBar != null) {
            toolBar.updateMoreButtons(visibleCount > 0, note.isEditable());
        }
        return popup;
    }

    /**
     * Tooltips start off for notes opened from the calendar, in pick mode or via share, and on
     * otherwise. A note opened from another app first records the surface's pen, finger and eraser
     * tool actions into the canvas helper, then enters pen mode. A recovered note restores its
     * input mode, and any other note restores its last one. The panning bar is set up on the main
     * thread or posted to it.
     */
    public final void startCanvasMode() {
        boolean fromExternalMode = fromCalendar || pickMode || shareViaMode;
        if (fromExternalMode) {
            canvasHelper.setToolTipEnabled(false);
        } else {
            canvasHelper.setToolTipEnabled(true);
        }
        if (canvasHelper.fromOtherApp) {
            CanvasHelper helper = canvasHelper;
            helper.penToolAction = helper.surfaceView.getToolTypeAction(2);
            helper.fingerToolAction = helper.surfaceView.getToolTypeAction(1);
            helper.eraserToolAction = helper.surfaceView.getToolTypeAction(3);
            canvasHelper.setCanvasMode(CanvasMode.CANVAS_MODE_PEN);
        } else if (note.isNoteRecovered()) {
            note.restoreInputMode();
        } else {
            note.restoreLastInputMode();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initPanningBar();
        } else if (host != null) {
            getActivity().runOnUiThread(new RefreshRunnable(this));
        }
    }

    /**
     * Records EDIT or VIEW, highlighting the current tool in edit mode or posting an auto-hide in
     * view mode, then sets the start mode of the toolbar and navigation bar. In text mode, text
     * editing is restored, and on a managed device text edit mode is also switched on. Pen-only
     * mode and the navigation buttons follow, and allControlsHidden is set to true.
     */
    public final void setEditMode(boolean isEditMode, boolean clearSelection) {
        if (isEditMode) {
            editMode = EditMode.EDIT;
            highlightToolMode(canvasHelper.canvasMode);
        } else {
            editMode = EditMode.VIEW;
            scheduleAutoHide();
        }
        toolBar.setStartMode(isEditMode);
        navigationBar.setStartMode(isEditMode);
        if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_TEXT) {
            restoreTextMode();
        }
        if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_TEXT
                && Common.isDeviceManaged(getActivity())) {
            setTextEditMode(true);
        }
        applyPenOnlyMode(isEditMode);
        updateNavigationButtons();
        allControlsHidden = true;
    }

    /**
     * Reads the system feature level for the pen feature string and tests its last decimal digit.
     * A level of 25 gives 25 % 10 = 5 and returns true, while 24 gives 4 and returns false. A null
     * context or a PlatformException returns false.
     */
    private static boolean isPenInboxed(Context context) {
        boolean usp_v2 = false;
        if (context == null) {
            Log.e("SpenSdk", "isPenInboxed - invalid argument");
            return false;
        }
        String feature_usp_v2 = "com.sec.feature.spen_usp";
        try {
            PackageManagerWrapper pkgManaWrapper = PackageManagerWrapper.create(context);
            int u_feature_level = pkgManaWrapper.getSystemFeatureLevel(feature_usp_v2);
            Log.d("SpenSdk", "SystemFeatureLevel = " + u_feature_level);
            int inboxLevel = u_feature_level % 10;
            if (inboxLevel == 5) usp_v2 = true;
        } catch (PlatformException e) {
            e.printStackTrace();
        }
        return usp_v2;
    }

    /**
     * In edit mode on a pen-enabled device, the saved pen_only_mode is used, defaulting to the
     * inverse of isPenInboxed; with no preferences object the mode is off. Outside edit mode, or
     * without the pen feature, pen-only is turned off. This method only ever makes the menu item
     * visible.
     */
    void applyPenOnlyMode(boolean isEditMode) {
        if (isEditMode && Common.isSpenFeatureEnabled()) {
            boolean usp_v2_pen = false;
            if (activityPrefs != null) {
                usp_v2_pen = activityPrefs.getBoolean("pen_only_mode", !isPenInboxed(getActivity()));
            }
            canvasHelper.setPenOnlyMode(usp_v2_pen);
            if (moreMenu != null) {
                moreMenu.getMenu().findItem(R.id.note_more_menu_pen_only_mode).setVisible(true);
            }
        } else {
            canvasHelper.setPenOnlyMode(false);
        }
    }

    /**
     * Refills displayMetrics and divides the screen width in pixels by the page width, for example
     * 1080 / 540 = 2.0. Requires a note.
     */
    private float getDexZoomRatio() {
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (float) displayMetrics.widthPixels / note.getPageWidth();
    }

    /**
     * Ignored while the note's page document is updating. Setting views and controls close first.
     * FLING_RIGHT moves forward when the page is valid, and any other direction moves back when
     * there is a previous page. Outside view mode a thumbnail is requested before the turn, the
     * page sound plays only when the turn succeeds, and a forward turn also resets all four edge
     * states to 0. The preview panel is synced whenever the first check passes.
     */
    public final void onFling(FlingDirection flingDirection) {
        boolean noteInitialized = canvasHelper != null && note != null && !note.pageDocUpdating;
        if (!noteInitialized) {
            Logger.logInfo("NoteActionBar", "flingDirection failed");
            return;
        }
        int viewMode;
        if (canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
            viewMode = 1;
        } else {
            viewMode = 0;
        }
        pauseCanvas();
        canvasHelper.closeControl();

        if (flingDirection == FlingDirection.FLING_RIGHT) {
            if (note.isPageValid()) {
                if (viewMode != 0) {
                    note.requestThumbnail(null);
                }
                if (note.onPageReady(false)) {
                    if (pageTurnTracker != null) {
                        pageTurnTracker.playSound(SoundType.TYPE_TURN_PAGE);
                    }
                } else {
                    Logger.logInfo("NoteActionBar", "flingDirection - fail setNextPage");
                }
                if (endEffect != null) {
                    AnimationEndEffect effect = endEffect;
                    effect.leftEdge.state = 0;
                    effect.rightEdge.state = 0;
                    effect.topEdge.state = 0;
                    effect.bottomEdge.state = 0;
                }
            }
        } else if (note.hasPreviousPage()) {
            if (viewMode != 0) {
                note.requestThumbnail(null);
            }
            boolean success = note.onPageChanged(false);
            if (success && pageTurnTracker != null) {
                pageTurnTracker.playSound(SoundType.TYPE_TURN_PAGE);
            }
        }
        updateEditPanelPage();
    }

    public final boolean isEditPanelOpen() {
        return editActionBarController != null ? editActionBarController.visible : false;
    }

    /**
     * Returns false when no panel is open. After hiding the panel it clears any pending start and,
     * in view mode, restarts the auto-hide timer.
     */
    public final boolean closeEditPanel() {
        if (editActionBarController == null || !editActionBarController.visible) {
            return false;
        }
        editActionBarController.hide();
        pendingEditStart = false;
        if (canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
            if (uiHandler != null && uiHandler.hasMessages(1000)) {
                uiHandler.removeMessages(1000);
            }
            scheduleAutoHide();
        }
        return true;
    }

    /**
     * Switching on shows the navigation bar's text layout only when the toolbar is in TEXT mode,
     * hides a visible zoom percentage and hides the preview panel. Switching off refreshes
     * objectHelper and, when there is a note, posts message 3003 after 50 ms. handleMessage then
     * restores the navigation bar only if text mode is still off at that time.
     */
    public final void setTextEditMode(boolean isEditing) {
        textModeActive = isEditing;
        if (isEditing) {
            if (navigationBar != null) {
                ToolBarMode currentToolBarMode = toolBar.getCurrentToolBarMode();
                if (currentToolBarMode == ToolBarMode.TEXT) {
                    navigationBar.setViewOnTextMode(true);
                }
            }
            if (zoomPercentText != null && zoomPercentText.getVisibility() == View.VISIBLE) {
                zoomPercentText.setVisibility(View.GONE);
            }
            if (isEditPanelOpen()) {
                editActionBarController.hide();
            }
        } else if (uiHandler != null) {
            objectHelper = canvasHelper.getTextLayoutHelper();
            if (objectHelper != null && note != null) {
                ObjectUtil.isTextModeControl(note);
                uiHandler.sendEmptyMessageDelayed(3003, 50);
            }
        }
    }

    /**
     * Scrolls the preview list to the note's current page index, records it as selected and
     * rebinds every item. Does nothing until the panel and its adapter exist.
     */
    void updateEditPanelPage() {
        if (editActionBarController != null) {
            PagePreviewPanel panel = editActionBarController;
            if (panel.adapter != null) {
                int currentPageNum = panel.note.getPageIndex();
                panel.recyclerView.scrollToPosition(currentPageNum);
                panel.selectedPage = currentPageNum;
                panel.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The holder is created on first use; later calls keep the existing one.
     */
    public final void initPanelHelper() {
        if (panelHelper == null) {
            panelHelper = new NoteHolder(this);
        }
    }

    /**
     * The first time, inflates the panning bar stub, initialises the view and makes it visible;
     * later calls only show it. showPanningBar runs on every path, so panningBar must exist by the
     * time this method ends.
     */
    final void initPanningBar() {
        if (panningBarLayout == null) {
            ViewStub viewStub = (ViewStub) getActivity().findViewById(R.id.viewpage_panningbar_layout);
            if (viewStub != null) {
                panningBarLayout = (RelativeLayout) viewStub.inflate();
                panningBar = (PanningBarView) panningBarLayout.findViewById(R.id.PanningBarView);
                panningBar.setInit(host);
                panningBar.setVisibility(View.VISIBLE);
            }
        }
        panningBar.showPanningBar();
    }

    /**
     * Compares against the view's on-screen rectangle with strict bounds, so the edges count as
     * outside. For a view at x 100 that is 50 wide, x 100 and x 150 are outside and x 120 is
     * inside. A null view is never hit.
     */
    static boolean isPointInView(float x, float y, View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewStartX = location[0];
        int viewStartY = location[1];
        boolean xInRange = x > viewStartX && x < viewStartX + view.getWidth();
        boolean yInRange = y > viewStartY && y < viewStartY + view.getHeight();
        return xInRange && yInRange;
    }
}
