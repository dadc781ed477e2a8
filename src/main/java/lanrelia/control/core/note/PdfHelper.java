/*
 * Runs a PDF annotation session. It opens a PDF through PdfLibWrapper, restores or rebuilds its
 * on-disk cache through PdfCacheManager, and keeps a pen note document whose pages hold what is
 * drawn over each PDF page. Each PDF page index is tied to a note page id in two places: in
 * PdfPageInfoManager, and in an offset-encoded extra-data int on the page doc. Note pages are
 * therefore taken lazily, and pages without visible objects are dropped on save. Page images are
 * rendered through PdfTaskManager tasks into a PageBitmapCache and come back through the callback
 * objects and static bridge methods built around this instance. handleAction has to succeed before
 * the page, save and thumbnail methods run, since they use the pdfLib, pageInfoManager, noteDoc
 * and caches it creates.
 */
package lanrelia.control.core.note;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.spdfnote.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.DebugUtils;
import lanrelia.a.resources.FileUtils;
import lanrelia.a.resources.ImageUtils;
import lanrelia.a.resources.RemovableStorageUtil;
import lanrelia.survey.SurveyBroadcaster;
import lanrelia.control.MainApp;
import lanrelia.control.core.common.LastErrorHolder;
import lanrelia.control.core.common.SpenHelper;
import lanrelia.control.core.image.ImageLoaderHelper;
import lanrelia.control.core.note.action.CreatePdfImageTask;
import lanrelia.control.core.note.action.ImageCreateArgs;
import lanrelia.control.core.note.action.LoadPdfImageTask;
import lanrelia.control.core.note.action.PdfImageLoadListener;
import lanrelia.control.core.note.action.PdfImageRenderer;
import lanrelia.control.core.note.action.PdfTaskManager;
import lanrelia.control.core.note.action.TaskRunnable;
import lanrelia.control.core.note.action.SaveImageArgs;
import lanrelia.control.core.note.action.SavePdfImageTask;
import lanrelia.control.core.note.action.SlicedImageArgs;
import lanrelia.control.core.note.action.SlicedPdfImageRenderer;
import lanrelia.control.core.note.action.SlicedPdfImageTask;
import lanrelia.control.core.note.action.StampRenderParams;
import lanrelia.control.core.note.action.TaskCallback;
import lanrelia.control.core.note.cache.BitmapEntry;
import lanrelia.control.core.note.cache.DocumentParams;
import lanrelia.control.core.note.cache.PageBitmapCache;
import lanrelia.control.core.note.cache.PageInfo;
import lanrelia.control.core.note.cache.PdfCacheInfo;
import lanrelia.control.core.note.cache.PdfCacheManager;
import lanrelia.control.core.note.cache.PdfLibWrapper;
import lanrelia.control.core.note.cache.PdfPageInfoManager;
import lanrelia.control.core.note.canvas.TransitionEffect;
import lanrelia.control.core.util.ActionListener;

public final class PdfHelper extends PdfBaseHelper {
    /**
     * Set to true only at the end of a successful handleAction and cleared when isPageLoaded
     * cannot reopen a page doc; destroy passes it to the close task as cacheInfo.changed.
     */
    private boolean initialized;
    /**
     * Copy of editable taken once the note doc and caches are in place during handleAction.
     */
    private boolean editableAtStart;
    /**
     * Fixed portrait screen size from SpenHelper.getFixedScreenSize, written into every cache
     * record this class saves and compared with the size stored in a restored cache.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Thumbnail capture scale, computed on first use in createCurrentPageThumbnailAndStamp and
     * then kept; null means it has not been computed yet.
     */
    private Float pdfScale;

    /**
     * Window width from NoteParams.screenWidth; zero, or an API level below N, sends handleAction
     * down the full-screen zoom path.
     */
    private float multiWindowWidth;

    /**
     * Each callback wraps this helper so background render, load and save tasks can reach back
     * into it; one instance of each is created here and passed to every task of its kind.
     */
    private TaskCallback canvasTaskCallback = new CanvasTaskCallback(this);
    private TaskCallback exportTaskCallback = new ExportTaskCallback(this);
    /**
     * Package-private because createSaveImageTask reads it through the helper argument.
     */
    TaskCallback pageLoadCallback = new PageLoadCallback(this);

    private PdfImageRenderer pageRenderer = new PageRenderCallback(this);
    private PdfImageLoadListener pageLoadListener = new ThumbnailCallback(this);
    private ActionListener imageSavedListener = new PdfResponseListener(this);
    private ActionListener pageImageCallback = new PageImageResponseCallback(this);

    /**
     * Renderer and callback for the zoomed, sliced page images queued by requestSlicedPdfImage.
     */
    private SlicedPdfImageRenderer slicedRenderer = new PdfRenderCallback(this);
    private TaskCallback slicedCallback = new SlicedImageTaskCallback(this);

    /**
     * Root for all per-PDF cache directories; set once in prepareFiles and kept across later
     * calls.
     */
    private File baseDir;
    private File pdfCacheDir;
    private File annotationCacheDir;
    /**
     * Owns the cache status file and its restored slots; handleAction reads the slots, and every
     * successful save writes a new record through saveNewData.
     */
    private PdfCacheManager pdfCacheManager;
    /**
     * Page whose rendered PDF image was last drawn as the canvas background. handleAction starts
     * it at -1, so the first image delivered for the current page is applied. While it equals
     * pageIndex, updatePdfImageIfCurrent refuses to redraw that page.
     */
    private int lastPdfIndex;
    /**
     * Package-private so the callback classes can reach the queue and cache; destroy hands both to
     * the close task and then nulls the fields.
     */
    PdfTaskManager renderQueue;
    PageBitmapCache pdfImageCache;
    private int viewWidth;
    private int viewHeight;
    /**
     * Reusable Point that pdfLib fills with page sizes. Its values are copied into viewWidth and
     * viewHeight, which hold PDF page 0's size and decide when a new note page uses the default
     * appendPage call.
     */
    private Point viewSize;
    /**
     * Scratch Point filled with the size of the page being switched to in dispatchPageDoc.
     */
    private Point pageSize;
    /**
     * Page doc that was shown before the latest setPageDoc call; openNoteDoc and isPageLoaded
     * reset it to null.
     */
    private SpenPageDoc currentPageDoc;
    /**
     * Maps PDF page indexes to note page ids and tracks per-page edited, changed and skip-save
     * flags plus stamp and thumbnail paths.
     */
    private PdfPageInfoManager pageInfoManager;
    PdfLibWrapper pdfLib;

    /**
     * Parameters of the last sliced image request. requestSlicedPdfImage records them and
     * handleTouch compares them field by field; onScreenRotated resets them so the next comparison
     * fails.
     */
    private int slicedPageIndex;
    private float slicedPanX;
    private float slicedPanY;
    private float slicedScale;
    private int slicedWidth;
    private int slicedHeight;

    /**
     * Builds a task that writes bitmap to path as a JPEG at quality 100 for pageIndex and reports
     * through the helper's pageLoadCallback; the final true argument is passed into SaveImageArgs
     * as given.
     */
    static TaskRunnable createSaveImageTask(PdfHelper helper, int pageIndex, Bitmap bitmap, String path) {
        return new SavePdfImageTask(helper.pageLoadCallback,
                new SaveImageArgs(pageIndex, bitmap, Bitmap.CompressFormat.JPEG, 100, path, true));
    }

    /**
     * Fills rect with white in the shared background bitmap and then stretches the sliced image
     * into that rect, so transparent parts of the slice land on white. The canvas is bound to the
     * bitmap only for the two draws and unbound right after. Nothing is drawn while
     * backgroundCanvas is null; renderNeighborPages creates it when missing.
     */
    static void drawSlicedPdfImage(PdfHelper helper, Bitmap bitmap, Rect rect) {
        if (helper.backgroundCanvas != null) {
            helper.backgroundPaint.setColor(Color.WHITE);
            helper.backgroundPaint.setStyle(Paint.Style.FILL);
            helper.backgroundCanvas.setBitmap(helper.backgroundBitmap);
            helper.backgroundCanvas.drawRect(rect, helper.backgroundPaint);
            helper.backgroundCanvas.drawBitmap(bitmap, null, rect, null);
            helper.backgroundCanvas.setBitmap(null);
        }
    }

    /**
     * True for the current page and its two neighbours; with pageIndex 4 that is 3, 4 or 5, the
     * same window renderNeighborPages queues.
     */
    static boolean isAdjacentPage(PdfHelper helper, int index) {
        return index >= helper.pageIndex - 1 && index <= helper.pageIndex + 1;
    }

    /**
     * Static bridge that lets the callback classes apply a finished page image; priority is
     * accepted but not used by updatePdfImageIfCurrent.
     */
    static boolean applyPdfImage(PdfHelper helper, int pageIndex, Bitmap pdfImage, int priority) {
        return helper.updatePdfImageIfCurrent(pageIndex, pdfImage, priority);
    }

    protected PdfHelper() { }

    /**
     * Opens the PDF described by params and builds the whole editing session. Returns false in
     * four cases: a missing or empty file with no URI, a cache that cannot be initialised, a PDF
     * library that fails to open (recording whether the PDF is locked), or no page doc that can be
     * loaded or created. The steps run in a fixed order: the restored cache feeds DocumentParams
     * to pdfLib, pdfLib sizes the note doc, the note doc supplies the first page, and only then
     * are canvas, zoom, first image and capture helper set up.
     */
    @Override
    public final boolean handleAction(final NoteParams params) {
        Logger.logInfo("PdfHelper", "construct()");
        // Sets -4 as the last error up front; nothing later in this method resets it, so every
        // early false return leaves it in place.
        LastErrorHolder.setLastError(-4, null);
        File baseFile = new File(params.fileName);
        // A content URI is enough on its own; only a plain file path is checked for existence and
        // a non-zero length.
        if (params.fileUri == null && (!baseFile.exists() || baseFile.length() == 0)) {
            Logger.logError("PdfHelper", "construct [%s] dose not exist or length is zero", Logger.redactFile(baseFile));
            return false;
        }
        lastPdfIndex = -1;
        appContext = params.context.getApplicationContext();
        // Inverted once here and passed to SpenHelper.createNoteDoc on every open in openNoteDoc.
        recoveryPending = !params.forceRecover;
        ready = params.isCloudStorage;
        multiWindowWidth = params.screenWidth;
        tempDir = appContext.getFilesDir();
        prepareFiles(baseFile, params.fileUri);

        pdfCacheManager = new PdfCacheManager();
        int timer = Logger.startTimer(-1);
        // The cache manager uses the same __temp.dat name that prepareFiles gave tempNoteFile
        // inside pdfCacheDir.
        boolean result = pdfCacheManager.initialize(pdfCacheDir, baseDir, annotationCacheDir, "__temp.dat");
        Logger.logElapsedTime(timer, "PdfHelper", "[PERFORMANCE] construct - restoreData");
        if (!result) {
            return false;
        }

        DocumentParams argument = new DocumentParams();
        argument.password = params.password;
        argument.context = appContext;
        argument.uri = params.fileUri;
        argument.file = baseFile;
        argument.imageDir = pdfCacheDir;
        argument.documentHolder = params.documentHolder;
        argument.zoom = 1.0f;

        boolean isNoteDocExists = tempNoteFile.exists();
        boolean isRestoredData = false;
        // A cache exists only when the status file is present and non-empty; without it the whole
        // restore block is skipped and pdfLib starts with the default argument values.
        boolean existCachedData = pdfCacheManager.statusFile != null && pdfCacheManager.statusFile.length() > 0L;
        Point currentPdfScreenSize = SpenHelper.getFixedScreenSize(appContext, true);
        screenWidth = currentPdfScreenSize.x;
        screenHeight = currentPdfScreenSize.y;
        if (existCachedData) {
            timer = Logger.startTimer(-1);
            // Debug property 0 skips the restore, which leaves isRestoredData false, so the else
            // branch below wipes and recreates the cache directory.
            if (DebugUtils.isPropertyEnabled(0)) {
                Logger.logInfo("PdfHelper", "ignore pre-created pdf caches");
            } else {
                File path = !isNoteDocExists ? null : tempNoteFile;
                isRestoredData = pdfCacheManager.restoreData(baseFile, path);
            }
            Logger.logElapsedTime(timer, "PdfHelper", "[PERFORMANCE] construct - restoreData");
            if (isRestoredData) {
                Point cachedPdfScreenSize = null;
                // Slot 9 of the restored data holds the screen size the cache was built for, as
                // two ints at byte offsets 0 and 4.
                if (pdfCacheManager.cachedData != null && pdfCacheManager.cachedData[9] != null) {
                    cachedPdfScreenSize = new Point(PdfCacheManager.readIntAt(pdfCacheManager.cachedData[9], 0),
                            PdfCacheManager.readIntAt(pdfCacheManager.cachedData[9], 4));
                    Logger.logVerbose("PdfCacheManager", "getScreenSizeInRestoredData [%d][%d]",
                            cachedPdfScreenSize.x, cachedPdfScreenSize.y);
                }
                // When that size is absent or differs from the current one, slots 5 and 7 are
                // dropped. pdfLib then starts without the rendered-slice bits and page-info buffer
                // built for the other size, while slot 6, the dirty slices, is still handed over.
                if (cachedPdfScreenSize == null || !currentPdfScreenSize.equals(cachedPdfScreenSize)) {
                    Logger.logDebug("PdfHelper", "construct width[%d] height[%d] / cached width[%d] height[%d]",
                            currentPdfScreenSize.x, currentPdfScreenSize.y,
                            cachedPdfScreenSize != null ? cachedPdfScreenSize.x : -1,
                            cachedPdfScreenSize != null ? cachedPdfScreenSize.y : -1);

                    if (pdfCacheManager.cachedData != null) {
                        pdfCacheManager.cachedData[5] = null;
                    }
                    if (pdfCacheManager.cachedData != null) {
                        pdfCacheManager.cachedData[7] = null;
                    }
                }
                // Slots 5 and 6 are bit sets stored as byte arrays; a missing slot passes null.
                argument.renderedSlices = pdfCacheManager.cachedData != null && pdfCacheManager.cachedData[5] != null
                        ? BitSet.valueOf(pdfCacheManager.cachedData[5]) : null;
                argument.dirtySlices = pdfCacheManager.cachedData != null && pdfCacheManager.cachedData[6] != null
                        ? BitSet.valueOf(pdfCacheManager.cachedData[6]) : null;
                int pageCount = -1;
                if (pdfCacheManager.cachedData != null && pdfCacheManager.cachedData[4] != null) {
                    pageCount = PdfCacheManager.readInt(pdfCacheManager.cachedData[4]);
                }
                Logger.logVerbose("PdfCacheManager", "getPdfTotalPageCount " + pageCount);
                // The int from slot 4 is handed over as argument.pageCount, or -1 when that slot is
                // absent.
                argument.pageCount = pageCount;
                // ByteBuffer.wrap shares slot 7's array rather than copying it; the logged length
                // is 0 when the slot is absent.
                ByteBuffer buffer = null;
                if (pdfCacheManager.cachedData != null && pdfCacheManager.cachedData[7] != null) {
                    buffer = ByteBuffer.wrap(pdfCacheManager.cachedData[7]);
                }
                Logger.logVerbose("PdfCacheManager", "getPdfPageInfoInRestoredData "
                        + (buffer == null ? 0 : pdfCacheManager.cachedData[7].length));
                argument.buffer = buffer;
            } else {
                // A status file exists but could not be restored, so the cache directory is
                // deleted and recreated empty; a failure to recreate it is only logged.
                PdfCacheManager.deleteRecursively(pdfCacheManager.currentDir);
                if (!pdfCacheManager.currentDir.exists() && !pdfCacheManager.currentDir.mkdirs()) {
                    Logger.logError("PdfCacheManager", "resetPdfCacheDir failed to reset pdfCacheDir");
                }
            }
        }

        pdfLib = new PdfLibWrapper();
        // On failure the lock state is read from PdfLibWrapper's static isLockedPdfFile and kept
        // in locked for the caller.
        if (!pdfLib.restoreState(argument)) {
            locked = PdfLibWrapper.isLockedPdfFile();
            Log.d("PdfHelper", "initPdfLib [mIsLockedPdf] " + locked);
            return false;
        }

        pageInfoManager = new PdfPageInfoManager();
        pageInfoManager.init(pdfCacheDir);

        // argument.zoom is read after restoreState and becomes the initial canvas zoom; every
        // other field is then cleared so argument keeps no context, password, file or cached
        // buffers.
        float initialZoomRatio = argument.zoom;
        argument.context = null;
        argument.file = null;
        argument.password = null;
        argument.imageDir = null;
        argument.dirtySlices = null;
        argument.renderedSlices = null;
        argument.buffer = null;
        argument.pageCount = -1;
        argument.zoom = 0;
        argument.documentHolder = null;

        boolean createNewNoteDoc = false;
        SpenObjectTextBox.setInitialCursorPos(1);
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Editing needs a saveable PDF and either a content URI or a file not on removable storage
        // (isRemovable is true for non-removable storage).
        editable = (pdfLib.isSaveable() && (argument.uri != null ||
                RemovableStorageUtil.isRemovable(baseFile)));
        Logger.logInfo("PdfHelper", "construct editable pdf[%s] existsCacheData[%s] isRestoredData[%s]",
                editable, existCachedData, isRestoredData);

        // With a restored cache, states 1 and 2 extract the note file embedded in the PDF into
        // tempNoteFile, state 3 reuses tempNoteFile as it is, and any other state starts a new
        // note doc. Without a restored cache, the embedded file is extracted when present, and
        // otherwise a new note doc is created. A failed extraction also means a new one.
        if (existCachedData && isRestoredData) {
            Logger.logVerbose("PdfCacheManager", "getCachedSpdStatus " + pdfCacheManager.cacheState);
            switch (pdfCacheManager.cacheState) {
                case 1:
                case 2:
                    if (pdfLib.hasSpdFile() && pdfLib.extractSpdFile(tempNoteFile.getAbsolutePath())) {
                        createNewNoteDoc = false;
                    } else {
                        createNewNoteDoc = true;
                    }
                    break;
                case 3:
                    createNewNoteDoc = false;
                    break;
                default:
                    createNewNoteDoc = true;
                    break;
            }
        } else if (pdfLib.hasSpdFile() && pdfLib.extractSpdFile(tempNoteFile.getAbsolutePath())) {
            createNewNoteDoc = false;
        } else {
            createNewNoteDoc = true;
        }
        // Slot 8 of a restored cache gives the page to reopen; -1, when it is absent or nothing
        // was restored, makes openNoteDoc fall back to the note doc's own stored last page.
        int previousPageIndex = -1;
        if (isRestoredData) {
            if (pdfCacheManager.cachedData != null && pdfCacheManager.cachedData[8] != null) {
                previousPageIndex = PdfCacheManager.readInt(pdfCacheManager.cachedData[8]);
            }
            Logger.logVerbose("PdfCacheManager", "getLastPageIndexInRestoredData " + previousPageIndex);
        }
        // Deletes the stale note file so the create path in openNoteDoc starts from a blank
        // document.
        if (createNewNoteDoc && isNoteDocExists) {
            tempNoteFile.delete();
            Logger.logWarning("PdfHelper", "construct remove previous spd file");
        }

        // Runs at most twice: a failed load of an existing note file switches to creating a new
        // one and retries, while a failed create ends construction with false. tempSaveEnabled
        // records whether the note doc was freshly created; saveNoteDocAndPdf reads it as
        // assumePdfRemoved.
        SpenPageDoc pageDoc;
        do {
            tempSaveEnabled = createNewNoteDoc;
            pageDoc = openNoteDoc(createNewNoteDoc, false, previousPageIndex);
            if (createNewNoteDoc || pageDoc != null) {
                if (pageDoc == null) {
                    return false;
                }
            } else {
                createNewNoteDoc = true;
                Logger.logWarning("PdfHelper", "construct " +
                        "failed to load a previous spd file so it will try to create a new spd file.");
            }
        } while (pageDoc == null);

        renderQueue = new PdfTaskManager();
        pdfImageCache = new PageBitmapCache();
        editableAtStart = editable;

        // initCanvas needs the screen size and the zoom taken from argument before setPageDoc and
        // any setZoom call below.
        Point screenSize = new Point();
        SpenHelper.getScreenRect(appContext, screenSize, true);
        super.initCanvas(params.context, params.layout, params.frameLayout, null, screenSize, initialZoomRatio);

        setPageDoc(pageDoc);

        // Full-screen path. In desktop mode the zoom fits the page width to the display width, so
        // a 1920-pixel display with a 960-wide page gives 2.0. Otherwise the fit ratio for the
        // default orientation is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || multiWindowWidth == 0) {
            if (Common.isDesktopModeEnabled(appContext)) {
                DisplayMetrics displayMatrix = new DisplayMetrics();
                WindowManager wm = (WindowManager) appContext
                        .getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(displayMatrix);
                int screenWidth = displayMatrix.widthPixels;
                int pageWidth = getPageWidth();
                float ratio = 1.0f * screenWidth / pageWidth;
                setZoom(0, 0, ratio);
                Log.i("PdfHelper", "dex mode & full screen construct [ratio] " + ratio);
            } else {
                setZoom(0, 0, getFitRatio(Common.isLandscapeDefault(appContext)));
            }
        } else {
            // Window path. In desktop mode the window width divided by the page width is the zoom.
            // Otherwise, a window no wider than the page fits the page to it and allows up to
            // three times that, converted by toCanvasScale and capped at 4.0. A 600 window on a
            // 1200 page gives zoom 0.5 and a raw max of 1.5. Wider windows use the fit ratio, and
            // outside desktop mode the minimum zoom is 0.8.
            int zoomWH = (int) multiWindowWidth;
            if (Common.isDesktopModeEnabled(appContext)) {
                setZoom(0, 0, zoomWH * 1.0f / getPageWidth());
            } else {
                if (zoomWH <= getPageWidth()) {
                    float zoomFit = 1.0f * zoomWH / getPageWidth();
                    float zoomMax = zoomWH * 3.0f / getPageWidth();
                    maxZoomPercent = 100;
                    float maxZoom = toCanvasScale(zoomMax);
                    setMaxZoom(maxZoom > 4.0f ? 4.0f : maxZoom);
                    setZoom(0, 0, zoomFit);
                } else {
                    setZoom(0, 0, getFitRatio(Common.isLandscapeDefault(appContext)));
                }
                setMinZoom(0.8f);
            }
        }

        // pageChanged is forced so showPage rebinds the page doc; dispatchPageDoc with the current
        // index also queues renders for this page and its neighbours.
        pageChanged = true;
        dispatchPageDoc(pageIndex);
        drawFixedBackground(getBackgroundImage(), true);
        showPage(TransitionEffect.TRANSITION_EFFECT_NONE, true, false);
        setNavigationEnabled(false);
        updateCanvas();

        // The preview thumbnail size from resources becomes the default size of the capture helper
        // used for stamps and thumbnails.
        Resources res = appContext.getResources();
        CapturePageSource source = new CapturePageSource(this);
        int width = res.getDimensionPixelSize(R.dimen.note_editpage_preview_item_thumbnail_width);
        int height = res.getDimensionPixelSize(R.dimen.note_editpage_preview_item_thumbnail_height);
        cacheManager = new NoteCaptureHelper(source, width, height);
        visibilityListener = new NoteViewListener(this);

        initialized = true;
        return true;
    }

    /**
     * Snapshots the references a background close needs and builds the final cache record before
     * super.destroy runs: page count, current page, page flags and states, and screen size. The
     * record's changed flag is initialized. The close work runs on a new thread with these copies,
     * so the fields can be nulled here at once. When pdfLib is null the record carries page count
     * 0 and null data.
     */
    @Override
    public final void destroy() {
        File tempNoteFileCopy = tempNoteFile;
        PdfCacheManager cacheManagerCopy = pdfCacheManager;
        PdfLibWrapper pdfLibCopy = pdfLib;
        PdfTaskManager taskQueue = renderQueue;
        PageBitmapCache imageCache = pdfImageCache;
        PdfCacheInfo cacheInfo = new PdfCacheInfo();
        cacheInfo.changed = initialized;
        cacheInfo.pdfFile = noteFile;
        cacheInfo.layoutInfo = pdfLib == null ? 0 : pdfLib.pageCount;
        cacheInfo.pageInfo = pageIndex;
        cacheInfo.thumbnailData = pdfLib == null ? null : pdfLib.getPageFlags();
        cacheInfo.previewData = pdfLib == null ? null : pdfLib.getPageStates();
        cacheInfo.pageInfoMap = pdfLib == null ? null : pdfLib.pageInfos;
        cacheInfo.pageHeight = screenHeight;
        cacheInfo.pageWidth = screenWidth;
        super.destroy();

        new Thread(new NoteCloseTask(this, taskQueue, imageCache, cacheManagerCopy, cacheInfo, pdfLibCopy)).start();

        // Drops the cached note doc kept for the temp note file's path.
        if (tempNoteFileCopy != null) {
            SpenHelper.removeCache(null, MainApp.getAppContext(), tempNoteFileCopy.getAbsolutePath());
        }

        renderQueue = null;
        pdfImageCache = null;

        pdfLib = null;
        if (pageInfoManager != null) {
            pageInfoManager.release();
            pageInfoManager = null;
        }
        pdfCacheManager = null;
        currentPageDoc = null;
        viewSize = null;
        pageSize = null;
        pdfCacheDir = null;
        noteFile = null;
    }

    /**
     * Points the cache paths at noteFile. baseDir and annotationCacheDir are created once and
     * kept. pdfCacheDir and tempNoteFile are recomputed on each call, which lets isPageLoaded
     * repoint them to a copied file. tempNoteFile always sits inside the per-PDF cache directory.
     */
    private void prepareFiles(File noteFile, Uri uri) {
        if (baseDir == null) {
            baseDir = new File(appContext.getFilesDir() + PdfBaseHelper.ANNOTATION_DIR);
        }
        if (annotationCacheDir == null) {
            annotationCacheDir = getAnnotationCacheDir(appContext);
        }
        pdfCacheDir = getPdfCacheDir(noteFile);
        tempNoteFile = new File(pdfCacheDir, "__temp.dat");
        this.noteFile = noteFile;
        noteUri = uri;
    }

    /**
     * Per-PDF cache directory under baseDir, named by FileUtils.getPathUuid of the file, so each
     * file path gets its own directory.
     */
    private File getPdfCacheDir(File pdfFile) {
        String path = FileUtils.getPathUuid(pdfFile) + File.separator;
        return new File(baseDir, path);
    }

    /**
     * Applies a finished page image as the canvas background and returns whether it did. It
     * rejects a null or recycled image, an image for a page other than the current one, a page
     * already applied (lastPdfIndex equals pageIndex), and a state with no page doc. After
     * applying it, a zoom above 1.0 also queues a sharper sliced image for the visible area.
     */
    private boolean updatePdfImageIfCurrent(int pageIndex, Bitmap pdfImage, int priority) {
        if (pdfImage == null || pdfImage.isRecycled()) {
            Logger.logDebug("PdfHelper", "updateCurrentPagePdfImage " +
                            "pdfIndex[%d], currentPageIndex[%d] ==> incorrect pdfImage[%s]",
                    pageIndex, this.pageIndex, pdfImage);
            return false;
        }
        Logger.logDebug("PdfHelper", "updateCurrentPagePdfImage " +
                        "pdfIndex[%d], currentPageIndex[%d] ==> accepted",
                pageIndex, this.pageIndex);
        if (pageIndex != this.pageIndex || lastPdfIndex == this.pageIndex || getPageDoc() == null) {
            return false;
        }

        // If drawing throws IllegalStateException, lastPdfIndex stays unchanged, so the check
        // below returns false and the canvas is not updated.
        try {
            drawFixedBackground(pdfImage, true);
            setNavigationEnabled(false);
            lastPdfIndex = pageIndex;
            pageChanged = false;
        } catch (IllegalStateException e) {
            // ignore
        }
        if (lastPdfIndex != pageIndex) {
            return false;
        }
        updateCanvas();
        Logger.logDebug("PdfHelper", "updateCurrentPagePdfImage updated pageIndex[%d]", pageIndex);

        if (toCanvasScale(getZoomRatio()) > 1.0f) {
            requestSlicedPdfImage(false);
        }
        return true;
    }

    /**
     * Opens or creates the note doc behind tempNoteFile and returns the page doc to show, or null
     * when the note file cannot be opened. Sizes default to PDF page 0's rect. When creating, a
     * blank note doc of that size is saved to tempNoteFile and a fresh cache record is written.
     * Both paths then open the same file through SpenHelper.createNoteDoc.
     */
    private SpenPageDoc openNoteDoc(boolean createNewNoteDoc, boolean createNewPageDoc,
                                    int previousPageIndex) {
        if (viewSize == null) {
            viewSize = new Point();
        }
        pdfLib.getPdfPageDocRect(0, viewSize);
        viewWidth = viewSize.x;
        viewHeight = viewSize.y;
        // pageIndex starts at the requested page, or 0 when none was given.
        pageIndex = previousPageIndex >= 0 ? previousPageIndex : 0;

        if (createNewNoteDoc) {
            noteDoc = SpenHelper.createBlankNoteDoc(appContext, viewWidth, viewHeight);
            String noteFileName = tempNoteFile.getAbsolutePath();

            int timer = Logger.startTimer(-1);
            Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteTmp] before - save a notedoc");
            if (noteDoc != null) {
                boolean saved = true;
                try {
                    noteDoc.save(noteFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }

                // A new cache record is written only when the blank note doc was saved; an
                // IOException leaves the old record in place and the file is still opened below.
                if (saved) {
                    Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteTmp] before - saveCacheData");
                    PdfCacheInfo cacheInfo = new PdfCacheInfo();
                    cacheInfo.pdfFile = noteFile;
                    cacheInfo.spdFile = tempNoteFile;
                    cacheInfo.layoutInfo = pdfLib.pageCount;
                    cacheInfo.pageInfo = pageIndex;
                    cacheInfo.thumbnailData = pdfLib.getPageFlags();
                    cacheInfo.previewData = pdfLib.getPageStates();
                    cacheInfo.pageInfoMap = pdfLib.pageInfos;
                    cacheInfo.pageWidth = screenWidth;
                    cacheInfo.pageHeight = screenHeight;
                    pdfCacheManager.saveNewData(cacheInfo);
                    Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteTmp] after - saveCacheData");
                    Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteTmp] after - save a notedoc");
                }
            }
        }

        String noteFileName = tempNoteFile.getAbsolutePath();
        noteDoc = SpenHelper.createNoteDoc(appContext, noteFileName, null, viewWidth, false, recoveryPending);
        if (noteDoc == null) {
            Logger.logError("PdfHelper", "openNoteDoc failed to open a previous spd file");
            return null;
        }

        // Walks the note pages from last to first. Every page that carries a PDF index is
        // registered in pageInfoManager, and pages that also carry a pending not-save marker are
        // flagged skip-save. Pages without an index stay unregistered.
        final LinkedList<Integer> deleteIndexes = new LinkedList<>();
        for (int i = noteDoc.getPageCount() - 1; i >= 0; i--) {
            SpenPageDoc pageDoc = noteDoc.getPage(i);
            if (pageDoc == null) {
                continue;
            }
            int index = getPageDocPdfIndex(pageDoc);
            pdfLib.hasOverlayImage(index);
            if (index >= 0) {
                Logger.logVerbose("PdfHelper", "openNoteDoc index [%d] was appended", index);
                pageInfoManager.appendPage(index, pageDoc.getId());
                if (getPageDocPdfIndexNotSave(pageDoc) >= 0) {
                    pageInfoManager.setSkipSave(index, true);
                }
            }
        }

        Integer index;
        while ((index = deleteIndexes.poll()) != null) {
            Logger.logDebug("PdfHelper", "openNoteDoc removePageIndex[%d]", index);
        }

        // Without a cached last page, falls back to the note doc's pdf_last_page_index, decoded
        // with the same 225 offset as page indexes; a decoded negative keeps pageIndex at 0.
        if (previousPageIndex < 0) {
            int lastPageIndex = noteDoc.getExtraDataInt("pdf_last_page_index");
            lastPageIndex = lastPageIndex - 225;
            lastPageIndex = lastPageIndex < 0 ? -1 : lastPageIndex;
            Logger.logVerbose("PdfHelper", "getNoteDocLastPageIndex index[%d]", lastPageIndex);
            if (lastPageIndex >= 0) {
                pageIndex = lastPageIndex;
            }
        }

        // Reuses the note page registered for pageIndex, hooking up the history listener with
        // recording stopped. Otherwise a blank page is taken, sized to that PDF page when it is
        // not page 0 and its rect can be read, and to page 0's size in all other cases.
        String pageDocId = pageInfoManager.getPageDocId(pageIndex);
        SpenPageDoc pageDoc = findPageDocById(pageDocId);
        currentPageDoc = null;
        if (pageDoc == null) {
            int pageWidth = viewWidth;
            int pageHeight = viewHeight;
            if (pageIndex != 0 && pdfLib.getPdfPageDocRect(pageIndex, viewSize)) {
                pageWidth = viewSize.x;
                pageHeight = viewSize.y;
            }
            pageDoc = getBlankPageDoc(pageWidth, pageHeight, null);
        } else {
            pageDoc.setHistoryListener(historyListener);
            pageDoc.stopRecord();
        }
        return pageDoc;
    }

    /**
     * Returns null for a null id or an id the note doc does not contain.
     */
    private SpenPageDoc findPageDocById(String id) {
        if(id != null) {
            int index = noteDoc.getPageIndexById(id);
            if (index >= 0) {
                return noteDoc.getPage(index);
            }
        }
        return null;
    }

    /**
     * Stores index + 225 under pdf_page_index, so page 3 is stored as 228. Null page docs and
     * negative indexes are ignored, which means this method cannot clear an index.
     */
    private static void setPageDocPdfIndex(SpenPageDoc pageDoc, int index) {
        if (pageDoc == null || index < 0) {
            return;
        }
        pageDoc.setExtraDataInt("pdf_page_index", index + 225);
        Logger.logVerbose("PdfHelper", "setPageDocPdfIndex index[%d]", index);
    }

    /**
     * Reverses setPageDocPdfIndex: 228 reads back as 3, and any stored value below 225 gives -1,
     * the marker for a note page not tied to a PDF page.
     */
    private static int getPageDocPdfIndex(SpenPageDoc pageDoc) {
        int index = -1;
        if (pageDoc != null) {
            index = pageDoc.getExtraDataInt("pdf_page_index");
            index = index - 225;
            index = index < 0 ? -1 : index;
        }
        Logger.logVerbose("PdfHelper", "getPageDocPdfIndex index[%d]", index);
        return index;
    }

    /**
     * A null argument checks the current page doc; the result is true only when it holds at least
     * one object by getObjectCount(false).
     */
    private boolean hasVisibleObjects(SpenPageDoc newDoc) {
        int timer = Logger.startTimer(-1);
        if (newDoc == null) {
            newDoc = getPageDoc();
        }
        boolean result = newDoc != null && newDoc.getObjectCount(false) > 0;
        Logger.logElapsedTime(timer, "PdfHelper", "hasVisibleObjects " + result);
        return result;
    }

    @Override
    public final boolean handleEvent(NoteSaveMode saveMode) {
        if (!saveNoteDocAndPdf(saveMode)) {
            Logger.logVerbose("PdfHelper", "saveNote failed to invoke saveNoteDocAndPdf");
            return false;
        }
        return true;
    }

    /**
     * Save memo content to SPD and stamp them on original PDF
     *
     * @return Boolean to indicate is saving successful or not
     */
    private boolean saveNoteDocAndPdf(NoteSaveMode saveMode) {
        // The current page is registered, tagged and stamped first, so its stamp file exists
        // before the overlay step below decides what to append.
        Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] Begin -------------------------------------------------------------------------------");
        boolean success = false;
        boolean updatedStampFile = false;
        boolean deletePrivateData = false;
        boolean spdSaved = false;
        boolean modifiedCurrentPage = false;
        boolean hasVisibleObjects = false;
        int pdfIndex = -1;

        int timer = Logger.startTimer(-1);
        SpenPageDoc currentPageDoc = getPageDoc();

        hasVisibleObjects = hasVisibleObjects(null);
        if (hasVisibleObjects) {
            if (!pageInfoManager.hasPage(this.pageIndex)) {
                pageInfoManager.appendPage(this.pageIndex, currentPageDoc.getId());
                Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] mCurrentPageDoc id %s", currentPageDoc.getId());
            }
            setPageDocPdfIndex(currentPageDoc, this.pageIndex);
            createCurrentPageThumbnailAndStamp(false/*isAsync*/, null);
        }
        // The current page's edited flag follows whether it holds objects, so a page emptied since
        // the last save is no longer treated as edited.
        pageInfoManager.setEdited(this.pageIndex, hasVisibleObjects);
        int count = noteDoc.getPageCount();
        int modifiedPages = pageInfoManager.pagesByIndex == null ? 0 : pageInfoManager.pagesByIndex.size();
        Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] pageCount noteDoc[%d] modifiedPages[%d] hasVisibleObjectsCurrentPage",
                count, modifiedPages, hasVisibleObjects);

        ArrayList<String> removePageDocIds = new ArrayList<>();
        SpenPageDoc pageDoc;
        boolean assumePdfRemoved = tempSaveEnabled;
        String currentPageDocId = currentPageDoc.getId();
        Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteDocAndPdf] before checking all pages");
        // Each note page with a PDF index and visible objects is kept. Any other page is either
        // the current one, which is only flagged as modified, or queued for removal. In both cases
        // an overlay already appended to the PDF for that page is removed. Pending not-save
        // markers are cleared on every page visited.
        for (int i = 0; i < count; i++) {
            pageDoc = noteDoc.getPage(i);
            if (pageDoc == null) {
                Logger.logWarning("PdfHelper", "[saveNoteDocAndPdf] pageDoc is null. pageIndex[%d]", i);
                continue;
            }
            String pageDocId = pageDoc.getId();
            pdfIndex = getPageDocPdfIndex(pageDoc);
            boolean skipSave = getPageDocPdfIndexNotSave(pageDoc) >= 0;
            if (skipSave) {
                setPageDocPdfIndexNotSave(pageDoc, -1);
            }
            if (pdfIndex >= 0 && hasVisibleObjects(pageDoc)) {
                setPageDocPdfIndex(pageDoc, pdfIndex);
                Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] pdfIndex[%d] was appended", pdfIndex);
                continue;
            }
            if (currentPageDocId.equals(pageDocId)) {
                modifiedCurrentPage = true;
                pageInfoManager.setEdited(pdfIndex, false);
            } else {
                removePageDocIds.add(pageDocId);
                Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] noteDocPageIndex[%d] / [%s] was marked to removed", i, pageDocId);
            }
            int stampRemoveIndex = pageInfoManager.getPageIndex(pageDocId);
            if (stampRemoveIndex < 0 || !pdfLib.hasOverlayImage(stampRemoveIndex)) {
                continue;
            }
            pdfLib.removeOverlayImage(stampRemoveIndex);
            Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] removeOverlayImage pdfIndex[%d]", stampRemoveIndex);
            updatedStampFile = true;
        }

        {
            Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteDocAndPdf] after checking all pages");
            // Removal waits until the loop has finished, because removing pages mid-walk would
            // shift the indexes the loop reads from noteDoc.
            for (String pageDocId : removePageDocIds) {
                Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] remove " + pageDocId);
                pageInfoManager.removePageDoc(pageDocId);
                pageInfoManager.removePageDocMapping(pageDocId);
                noteDoc.removePage(noteDoc.getPageIndexById(pageDocId));
            }

            int pageDocCount = noteDoc.getPageCount();
            // Nothing is left to keep when there are zero pages, or only the current page and it
            // is empty. The note file embedded in the PDF is then removed unless the note doc was
            // freshly created and not yet saved for real. Either way this counts as success
            // without writing a note file.
            if (pageDocCount <= 0 || pageDocCount == 1 && modifiedCurrentPage) {
                success = true;
                if (!assumePdfRemoved && pdfLib.hasSpdFile()) {
                    pdfLib.removeSpdFileInPdf();
                    deletePrivateData = true;
                }
            } else {
                // Saves the note doc with the current page as its last page, using the 225 offset,
                // then replaces the note file embedded in the PDF with the saved one.
                try {
                    // save noteDoc
                    Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] save a noteDoc. pageDoc count: " + pageDocCount);
                    noteDoc.setExtraDataInt("pdf_last_page_index", pageIndex + 225);
                    String noteFileName = tempNoteFile.getAbsolutePath();
                    Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteDocAndPdf] before - save a notedoc");
                    noteDoc.save(noteFileName);
                    Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteDocAndPdf] after - save a notedoc");

                    if (pdfLib.hasSpdFile()) {
                        pdfLib.removeSpdFileInPdf();
                    }
                    // The embedding result sets both flags; the overlay step below runs either
                    // way.
                    if (pdfLib.addSpdFileToPdf(noteFileName)) {
                        spdSaved = true;
                        deletePrivateData = true;
                    } else {
                        spdSaved = false;
                        deletePrivateData = false;
                    }

                    int overlayImageCount = 0;
                    // Each tracked page whose PageInfo.cancelable is set has any existing overlay
                    // replaced by its stamp file and its skip-save flag cleared. The number of
                    // overlays appended is reported through SurveyBroadcaster under PA11.
                    Iterator<Integer> indexes = pageInfoManager.getPageIndexes().iterator();
                    while (indexes.hasNext()) {
                        int index = indexes.next();
                        PageInfo info = pageInfoManager.pagesByIndex.get(index);
                        boolean valid;
                        if (info != null) {
                            valid = info.cancelable;
                        } else {
                            Logger.logError("PdfPageInfoManager",
                                    "isStampFileAppendedToPdfAtModifiedPages failed to find pageIndex[%d]", index);
                            valid = false;
                        }
                        if (valid) {
                            if (pdfLib.hasOverlayImage(index)) {
                                pdfLib.removeOverlayImage(index);
                            }
                            pdfLib.appendOverlayImageToPdf(index, pageInfoManager.getStampPath(index, false));
                            pageInfoManager.setSkipSave(index, false);
                            overlayImageCount++;
                            updatedStampFile = true;
                        }
                    }
                    if (overlayImageCount > 0) {
                        SurveyBroadcaster.sendFeatureUsage("PA11", overlayImageCount);
                    }
                    // mark as real saving
                    if (assumePdfRemoved) {
                        tempSaveEnabled = false;
                    }
                    success = true;
                } catch (IOException e) {
                    success = false;
                }
            }
            // The PDF is written only when overlays or the embedded note file changed. The three
            // exit save modes write without reloading, and every other mode reloads the PDF after
            // writing. A failed write skips the cache record.
            if (success) {
                if (updatedStampFile || deletePrivateData) {
                    boolean reload = saveMode != NoteSaveMode.SAVE_EXIT_MODE
                            && saveMode != NoteSaveMode.SAVE_EXIT_MODE_ON_FINISH_RECEIVER
                            && saveMode != NoteSaveMode.SAVE_EXIT_MODE_ON_PEN_WINDOW;
                    success = pdfLib.savePdfAndReload(reload);
                }
                if (success) {
                    Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteDocAndPdf] before - saveCacheData");
                    // The record points at tempNoteFile only when the note file was embedded, so a
                    // later restore does not expect a file that is not in the PDF.
                    PdfCacheInfo cacheInfo = new PdfCacheInfo();
                    cacheInfo.pdfFile = noteFile;
                    cacheInfo.spdFile = spdSaved ? tempNoteFile : null;
                    cacheInfo.layoutInfo = pdfLib.pageCount;
                    cacheInfo.pageInfo = pageIndex;
                    cacheInfo.thumbnailData = pdfLib.getPageFlags();
                    cacheInfo.previewData = pdfLib.getPageStates();
                    cacheInfo.pageInfoMap = pdfLib.pageInfos;
                    cacheInfo.pageWidth = screenWidth;
                    cacheInfo.pageHeight = screenHeight;
                    pdfCacheManager.saveNewData(cacheInfo);
                    Logger.logLapTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteDocAndPdf] after - saveCacheData");
                } else {
                    Logger.logError("PdfHelper", "[saveNoteDocAndPdf] save failure phase - 2");
                }
            } else {
                Logger.logError("PdfHelper", "[saveNoteDocAndPdf] save failure phase - 1");
            }
            Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] result - isNewlyCreated [%s] / pageDocCount [%d] / " +
                            "curPageNoModified [%s] / isStampChanged [%s] / isPrivateDataChanged [%s]",
                    assumePdfRemoved, pageDocCount, modifiedCurrentPage, updatedStampFile, deletePrivateData);

            // These resets, including removing the image loader's cached images for the PDF, run
            // whether or not the save succeeded.
            currentPageDoc.clearHistory();
            setNoteChanged(false);
            pageInfoManager.resetChanged(false);

            ImageLoaderHelper.removeCachedImages("file://" + noteFile);
            Logger.logElapsedTime(timer, "PdfHelper", "[PERFORMANCE][saveNoteDocAndPdf]");
        }


        Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] returns %s", success);
        Logger.logVerbose("PdfHelper", "[saveNoteDocAndPdf] End ----------------------------------------------------------------");
        return success;
    }

    /**
     * Returns a note page for the given size, reusing a registered entry or appending a new page.
     * An entry in pagesByDocId is reused when its pageIndex field equals width and its sliceIndex
     * field equals height, and it is not excludePageDocId, so the page being left is never
     * returned. A new page at the view size uses appendPage(0, null, 2), and other sizes use
     * appendPage(width, height) with background colour 0. New pages start with recording stopped,
     * are cleared, and are recorded with width and height. Returns null without noteDoc or
     * pageInfoManager.
     */
    private SpenPageDoc getBlankPageDoc(int width, int height, String excludePageDocId) {
        SpenPageDoc pageDoc = null;
        String pageDocId = null;
        if(noteDoc != null && pageInfoManager != null) {
            String blankPageDocId = null;
            if (pageInfoManager.pagesByDocId != null && !pageInfoManager.pagesByDocId.isEmpty()) {
                for (String id : pageInfoManager.pagesByDocId.keySet()) {
                    PageInfo info = pageInfoManager.pagesByDocId.get(id);
                    if (info != null && info.pageIndex == width && info.sliceIndex == height
                            && (excludePageDocId == null || !id.equals(excludePageDocId))) {
                        blankPageDocId = id;
                        break;
                    }
                }
            }
            Logger.logVerbose("PdfPageInfoManager", "getBlankPageDocId " + blankPageDocId);

            if(blankPageDocId != null) {
                int findIndex =  noteDoc.getPageIndexById(blankPageDocId);
                pageDoc = noteDoc.getPage(findIndex);
            } else {
                if (width == viewWidth && height == viewHeight) {
                    pageDoc = noteDoc.appendPage(0, null, 2);
                } else {
                    pageDoc = noteDoc.appendPage(width, height);
                    if (pageDoc != null) {
                        pageDoc.setBackgroundColor(0);
                    }
                }
                if (pageDoc != null) {
                    pageDoc.setHistoryListener(historyListener);
                    pageDoc.stopRecord();
                    pageDoc.clearHistory();

                    pageDocId = pageDoc.getId();
                    if (pageInfoManager.pagesByDocId != null) {
                        pageInfoManager.pagesByDocId.put(pageDocId,
                                new PageInfo(pageDocId, width, height, (byte) 0));
                    }
                }
            }
            Logger.logVerbose("PdfHelper", "getBlankPageDoc pageDocId[%s], width[%d], height[%d] excludePageDocId [%s]",
                    pageDocId, width, height, excludePageDocId);
        } else {
            Logger.logError("PdfHelper", "getBlankPageDoc returns null");
        }
        return pageDoc;
    }

    @Override
    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * The count comes from the PDF library, not the note doc, which holds only the pages that were
     * drawn on.
     */
    @Override
    public final int getPageCount() {
        return pdfLib.pageCount;
    }

    /**
     * Steps back one page through selectPage; on page 0 the target is -1, which dispatchPageDoc
     * rejects, so false is returned.
     */
    @Override
    public final boolean onPageChanged(boolean scroll) {
        int migratePageIndex = pageIndex - 1;
        return selectPage(migratePageIndex);
    }

    /**
     * Switches to index and, only if dispatchPageDoc accepted it, redraws the page, refreshes the
     * canvas and re-attaches the history listener. When accessibility is on it also announces the
     * position with 1-based numbering, so index 2 of 10 pages is sent as 3 and 10.
     */
    @Override
    public final boolean selectPage(int index) {
        if (!dispatchPageDoc(index)) {
            return false;
        }
        showPage(TransitionEffect.TRANSITION_EFFECT_NONE, false, false);
        drawFixedBackground(getBackgroundImage(), false);
        setNavigationEnabled(false);
        updateCanvas();
        pageDoc.setHistoryListener(historyListener);

        AccessibilityManager manager = (AccessibilityManager) appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().clear();
            event.getText().add(String.format(appContext.getString(R.string.string_p1ss_page_of_p2ss_pages), index + 1, getPageCount()));
            event.setPackageName(appContext.getPackageName());
            manager.sendAccessibilityEvent(event);
        }

        return true;
    }

    /**
     * Steps forward one page; on the last page the target equals the page count, so
     * dispatchPageDoc rejects it and false is returned.
     */
    @Override
    public final boolean onPageReady(boolean scroll) {
        int migratePageIndex = pageIndex + 1;
        return selectPage(migratePageIndex);
    }

    /**
     * Tags a page doc that holds objects with both its PDF index and the pending not-save marker;
     * null or empty page docs are left untouched.
     */
    @Override
    public final void onPageSave(SpenPageDoc pageDoc, int pageIndex) {
        if (pageDoc == null || pageDoc.getObjectCount(false) <= 0) {
            return;
        }
        setPageDocPdfIndex(pageDoc, pageIndex);
        setPageDocPdfIndexNotSave(pageDoc, pageIndex);
    }

    /**
     * A negative index writes -1, which getPageDocPdfIndexNotSave decodes as -226 and so reports
     * as no marker.
     */
    private static void setPageDocPdfIndexNotSave(SpenPageDoc pageDoc, int index) {
        if (pageDoc != null) {
            pageDoc.setExtraDataInt("pdf_page_index_not_save",
                    index >= 0 ? index + 225 : -1);
        }
        Logger.logVerbose("PdfHelper", "setPageDocPdfIndexNotSave index[%d]", index);
    }

    /**
     * Same 225 offset as getPageDocPdfIndex; values below 225 give -1.
     */
    private static int getPageDocPdfIndexNotSave(SpenPageDoc pageDoc) {
        int index = -1;
        if (pageDoc != null) {
            index = pageDoc.getExtraDataInt("pdf_page_index_not_save");
            index = index - 225;
            index = index < 0 ? -1 : index;
        }
        Logger.logVerbose("PdfHelper", "getPageDocPdfIndexNotSave index[%d]", index);
        return index;
    }

    /**
     * True when a page after the current one exists: pageIndex 8 of 10 pages passes (8 + 1 < 10),
     * page 9 does not.
     */
    @Override
    public final boolean isPageValid() {
        return noteDoc != null && pageIndex + 1 < getPageCount();
    }

    /**
     * Keeps the outgoing page doc in currentPageDoc before the base class switches to the new one.
     */
    @Override
    public final void setPageDoc(SpenPageDoc pageDoc) {
        currentPageDoc = getPageDoc();
        super.setPageDoc(pageDoc);
    }

    /**
     * Cached PDF image of the current page, or null once destroy has dropped the cache.
     */
    @Override
    public final Bitmap getBackgroundImage() {
        return pdfImageCache == null ? null : pdfImageCache.getBitmap(pageIndex, false);
    }

    /**
     * Marking the note changed registers the current page if needed and flags it as edited and
     * changed; passing false only reaches the base class.
     */
    @Override
    public final void setNoteChanged(boolean value) {
        super.setNoteChanged(value);
        if(value && pageInfoManager != null) {
            if (!pageInfoManager.hasPage(pageIndex)) {
                SpenPageDoc pageDoc = getPageDoc();
                pageInfoManager.appendPage(pageIndex, pageDoc.getId());
            }
            Logger.logVerbose("PdfHelper", "setNoteChanged pageIndex[%d] is changed to true", pageIndex);
            pageInfoManager.setEdited(pageIndex, true);
            pageInfoManager.setPageChanged(pageIndex, true);
        }
    }

    /**
     * Queues renders for the current page and its two neighbours. The indexes are [previous, next,
     * current], with -1 for a neighbour past either end; on page 0 of 5 that is [-1, 1, 0]. The
     * cache entry of the page being left gets its lastAccess raised to the cache's next access
     * count.
     */
    private boolean renderNeighborPages(int oldPageIndex, int newPageIndex) {
        int[] dispatchedIndexes = new int[] {
                newPageIndex > 0 ? newPageIndex - 1 : -1,
                newPageIndex + 1 < getPageCount() ? newPageIndex + 1 : -1,
                newPageIndex
        };
        Bitmap[] dispatchedBitmaps = new Bitmap[] {
                null, null, null
        };

        if (oldPageIndex >= 0) {
            synchronized (pdfImageCache) {
                BitmapEntry entry = pdfImageCache.findEntry(oldPageIndex);
                if (entry != null) {
                    entry.lastAccess = ++pdfImageCache.accessCounter;
                }
            }
        }

        Point size = new Point();
        boolean available = true;
        Bitmap bitmap;
        int index;

        // A page with no cached bitmap gets a blank page-sized image from the cache, filled white,
        // and is queued. A marked cached bitmap is queued to be rendered again. An unmarked cached
        // current page is drawn at once; if zoomed above 1.0, a sliced image is requested and
        // available is cleared.
        for (int j = 0; j < 3; j++) {
            index = dispatchedIndexes[j];
            if (index < 0) {
                continue;
            }
            bitmap = pdfImageCache.getBitmap(index, index == newPageIndex);
            if (bitmap == null || pdfImageCache.getMarked(index)) {
                if (bitmap == null) {
                    pdfLib.getPdfPageDocRect(index, size);
                    bitmap = pdfImageCache.getBlankPageImage(index, size.x, size.y, true);
                    if (backgroundCanvas == null) {
                        backgroundCanvas = new Canvas();
                    }
                    if (backgroundPaint == null) {
                        backgroundPaint = new Paint();
                        backgroundPaint.setColor(Color.WHITE);
                        backgroundPaint.setStyle(Paint.Style.FILL);
                    }
                    backgroundCanvas.setBitmap(bitmap);
                    backgroundCanvas.drawPaint(backgroundPaint);
                    backgroundCanvas.setBitmap(null);
                }
                dispatchedBitmaps[j] = bitmap;
            } else if (index == newPageIndex) {
                drawFixedBackground(bitmap, true);
                float scale = toCanvasScale(getZoomRatio());
                if (scale > 1.0f) {
                    requestSlicedPdfImage(true);
                    available = false;
                }
            }
        }

        // Submits from the last slot down, so the current page goes in first. Only that first slot
        // can pass available as true, and every neighbour is submitted with false. Pages flagged
        // in pdfLib get a LoadPdfImageTask on their image path; the others get a
        // CreatePdfImageTask for that path.
        for (int i = 2; i >= 0; i--) {
            if (dispatchedBitmaps[i] != null) {
                index = dispatchedIndexes[i];
                bitmap = dispatchedBitmaps[i];
                String path = pdfLib.getPdfImagePath(index);
                renderQueue.submitTask(
                        0,
                        pdfLib.isPageFlagged(index) ?
                                new LoadPdfImageTask(pageLoadListener, canvasTaskCallback,
                                        new StampRenderParams(index, path, bitmap)) :
                                new CreatePdfImageTask(pageRenderer, exportTaskCallback,
                                        new ImageCreateArgs(index, path, bitmap)),
                        available);
            }
            available = false;
        }
        return true;
    }

    /**
     * Moves the session to newPageIndex and returns whether it did; out-of-range indexes change
     * nothing and return false. When editing, the page being left is registered, marked edited by
     * its objects and tagged with its PDF index, provided it has objects or is already tracked.
     * The next page is the note page registered for the new index, or a blank one of that PDF
     * page's size other than the page being left. On success the neighbour renders are queued.
     */
    private boolean dispatchPageDoc(int newPageIndex) {
        int oldPageIndex = pageIndex;
        boolean available = false;

        if (newPageIndex >= getPageCount() || newPageIndex < 0) {
            Logger.logVerbose("PdfHelper", "prepareNextPageDoc -  index is out of range: " + newPageIndex);
        } else {
            if (viewSize == null) {
                viewSize = new Point();
            }
            if (pageSize == null) {
                pageSize = new Point();
            }

            int pageIndexToSave = pageIndex;
            pdfLib.getPdfPageDocRect(newPageIndex, pageSize);
            SpenPageDoc currentPageDoc = getPageDoc();
            boolean hasVisibleObjects = hasVisibleObjects(null);

            SpenPageDoc nextPageDoc;
            if (currentPageDoc != null && editable && (hasVisibleObjects || pageInfoManager.hasPage(pageIndexToSave))) {
                if (!pageInfoManager.hasPage(pageIndexToSave)) {
                    pageInfoManager.appendPage(pageIndexToSave, currentPageDoc.getId());
                }
                pageInfoManager.setEdited(pageIndexToSave, hasVisibleObjects);
                setPageDocPdfIndex(currentPageDoc, pageIndexToSave);
                nextPageDoc = findPageDocById(pageInfoManager.getPageDocId(newPageIndex));
                if(nextPageDoc == null) {
                    int width = pageSize.x;
                    int height = pageSize.y;
                    String excludePageDocId = currentPageDoc.getId();
                    nextPageDoc = getBlankPageDoc(width, height, excludePageDocId);
                }
            } else {
                nextPageDoc = findPageDocById(pageInfoManager.getPageDocId(newPageIndex));
                if (nextPageDoc == null) {
                    int width = pageSize.x;
                    int height = pageSize.y;
                    String excludePageDocId = currentPageDoc == null ? null : currentPageDoc.getId();
                    nextPageDoc = getBlankPageDoc(width, height, excludePageDocId);
                }
            }

            if (nextPageDoc != null) {
                pageChanged = true;
                pageIndex = newPageIndex;
                setPageDoc(nextPageDoc);
                nextPageDoc.clearHistory();

                int panY = 0;
                PointF pan = surfaceView.getPan();
                if (pan != null) {
                    Logger.logInfo("PdfHelper", "prepareNextPageDoc %f %d %f", pan.y, pageSize.y, pageSize.y * getZoomRatio());
                    // Pan y beyond the new page's height is reset to 0 and x is kept; a pan y of
                    // 1500 on a page 1200 high becomes 0.
                    if (pan.y > pageSize.y) {
                        pan.y = panY;
                        setPan(pan);
                    }
                }

                available = true;
            }
        }

        if (available) {
            renderNeighborPages(oldPageIndex, newPageIndex);
        }
        return available;
    }

    /**
     * Does nothing without a page doc. With pageChanged set, the canvas is rebound to the page doc
     * and the flag is cleared; otherwise the surface is only refreshed. The listener, when set, is
     * told the current index and page id.
     */
    @Override
    public final void showPage(TransitionEffect effect, boolean brushCanvas, boolean loadStickers) {
        Logger.logInfo("PdfHelper", "updateNote() " + pageChanged);
        if (pageDoc == null) {
            return ;
        }
        if (pageChanged) {
            refreshPageDoc(brushCanvas, loadStickers);
            pageDoc.setHistoryListener(historyListener);
            pageChanged = false;
        } else {
            surfaceView.update();
        }

        if (listener != null) {
            listener.onProgress(pageIndex, pageDoc.getId());
        }
    }

    /**
     * Drops the image loader's cached copies of both thumbnails for the page, the edited one and
     * the plain PDF one, so the next load reads the files again; skipped once destroy has nulled
     * the managers.
     */
    private void clearPageCache(int pageIndex) {
        if (pageInfoManager == null || pdfLib == null) {
            return;
        }
        ImageLoaderHelper.removeCachedImages("file://" + pageInfoManager.getThumbnailPath(pageIndex, false));
        ImageLoaderHelper.removeCachedImages("file://" + pdfLib.getPdfThumbnailPath(pageIndex));
    }

    /**
     * Writes the current page's stamp (the captured page as PNG) and, when the cached PDF image is
     * unmarked, a scaled-down JPEG thumbnail of it. It skips an unchanged page whose state is
     * already set. A page with no objects instead has its caches and flags cleared. Sync mode
     * merges the stamp onto the thumbnail, saves both with backup paths, records the thumbnail
     * result as the page state and recycles the bitmaps. Async mode hands the same arrays to
     * NoteThumbnailTask. Both end with the page skip-save and unchanged.
     */
    private void createCurrentPageThumbnailAndStamp(boolean isAsync, ActionListener listener) {
        int pageIndex = this.pageIndex;
        SpenPageDoc pageDoc = this.pageDoc;
        Logger.logVerbose("PdfHelper", "createCurrentPageThumbnailAndStamp - isAsync[%s], pageIndex[%d], pageDoc[%s]",
                isAsync, pageIndex, pageDoc);

        if (pageIndex < 0 || pageDoc == null || pdfLib == null || pageInfoManager == null || cacheManager == null) {
            Logger.logError("PdfHelper", "createCurrentPageThumbnailAndStamp was failed.");
            return;
        }

        boolean isChangedPage = false;
        PageInfo info = pageInfoManager.pagesByIndex.get(pageIndex);
        if (info != null) {
            isChangedPage = info.changed;
        }
        Logger.logVerbose("PdfPageInfoManager",
                "isChangedPageAtModifiedPages pageIndex [%d] / pageInfo [%s] / isChanged [%s]",
                pageIndex, info, isChangedPage);
        if (!isChangedPage && pdfLib.isPageStateSet(pageIndex)) {
            Logger.logVerbose("PdfHelper", "createCurrentPageThumbnailAndStamp " +
                    "- a current page is not changed.");
            return;
        }

        if (!hasVisibleObjects(null)) {
            Logger.logVerbose("PdfHelper", "createCurrentPageThumbnailAndStamp " +
                    "returns due to no visible object.");
            clearPageCache(pageIndex);

            pdfLib.setPageState(pageIndex, false);
            pageInfoManager.setEdited(pageIndex, false);
            pageInfoManager.setSkipSave(pageIndex, false);
            pageInfoManager.setPageChanged(pageIndex, false);
            return;
        }

        // A marked cached image is not written as a thumbnail, so the arrays hold one entry (the
        // stamp) instead of two.
        boolean needPdfImage = !pdfImageCache.getMarked(pageIndex);
        int count = needPdfImage ? 2 : 1;
        Bitmap[] bitmaps = new Bitmap[count];
        Bitmap.CompressFormat[] formats = new Bitmap.CompressFormat[count];
        String[] paths = new String[count];
        String[] backup = new String[count];

        NoteCaptureHelper captureHelper = cacheManager;
        float scale;
        if (appContext == null) {
            scale = -1.0f;
        } else {
            // Small screens get a double-resolution stamp. The limit is 800 pixels wide in
            // portrait and 1280 when the default orientation is landscape. A 720-wide portrait
            // screen gives 2.0, and a 1600-wide landscape one gives 1.0. With no context the scale
            // is -1.0.
            if (pdfScale == null) {
                boolean portrait = true;
                int maxScreenWidth = 800;
                if (Common.isLandscapeDefault(appContext)) {
                    portrait = false;
                    maxScreenWidth = 1280;
                }
                pdfScale = SpenHelper.getFixedScreenSize(appContext, portrait).x <= maxScreenWidth ? 2.0f : 1.0f;
            }
            scale = pdfScale;
        }
        bitmaps[0] = captureHelper.capturer != null
                ? captureHelper.capturePage(captureHelper.capturer.getPageDoc(), scale, true) : null;
        paths[0] = pageInfoManager.getStampPath(pageIndex, false);
        backup[0] = pageInfoManager.getStampPath(pageIndex, true);
        formats[0] = Bitmap.CompressFormat.PNG;

        Bitmap bitmap;
        int lastIndex;
        // The thumbnail keeps the page's aspect ratio, scaled by the capture helper's ratio for
        // those dimensions; without a cached image only the stamp is written.
        if (needPdfImage && (bitmap = getBackgroundImage()) != null) {
            float ratio = cacheManager.getThumbnailRatio(bitmap.getWidth(), bitmap.getHeight());
            bitmaps[1] = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(ratio * bitmap.getHeight()), false);
            paths[1] = pageInfoManager.getThumbnailPath(pageIndex, false);
            backup[1] = pageInfoManager.getThumbnailPath(pageIndex, true);
            formats[1] = Bitmap.CompressFormat.JPEG;
            lastIndex = 1;
        } else {
            lastIndex = 0;
        }

        if (isAsync) {
            NoteThumbnailTask.createPageImageFiles(bitmaps, formats, paths, backup,
                    lastIndex == 1 ? imageSavedListener : null, pageImageCallback, pageIndex, listener);
        } else {
            // The stamp is drawn onto the thumbnail before saving, so the thumbnail shows the PDF
            // page with its annotations.
            if (needPdfImage && lastIndex > 0) {
                NoteThumbnailTask.mergeImageInto(bitmaps[0], bitmaps[1]);
            }
            for (int i = 0; i <= lastIndex; i++) {
                if (bitmaps[i] == null) {
                    continue;
                }
                boolean result = NoteThumbnailTask.saveBitmapToFile(bitmaps[i], formats[i], paths[i], backup[i]);
                // Only the thumbnail's save result becomes the page state that later calls check
                // before regenerating.
                if (i == 1) {
                    pdfLib.setPageState(pageIndex, result);
                }
                if (!bitmaps[i].isRecycled()) {
                    bitmaps[i].recycle();
                }
            }
        }

        clearPageCache(pageIndex);
        pageInfoManager.setSkipSave(pageIndex, true);
        pageInfoManager.setPageChanged(pageIndex, false);
    }


    @Override
    public final void initView() {
        createCurrentPageThumbnailAndStamp(false, null);
    }

    @Override
    public final void requestThumbnail(ActionListener listener) {
        createCurrentPageThumbnailAndStamp(true, listener);
    }

    /**
     * Edited, tracked pages show the merged thumbnail; all other pages, and every page when not
     * editable, show the plain PDF thumbnail.
     */
    @Override
    public final String getPageName(int position) {
        return editable && pageInfoManager.hasPage(position) && pageInfoManager.isEdited(position) ?
                pageInfoManager.getThumbnailPath(position, false) :
                pdfLib.getPdfThumbnailPath(position);
    }

    /**
     * Makes sure the thumbnail file for pageIndex exists and returns whether it does; imageUri is
     * only logged. A merged thumbnail left on disk without the page state set is deleted first.
     * For edited pages, a thumbnail missing or empty is rebuilt from the PDF image plus the
     * captured note page. For other pages, an unset page state triggers a plain PDF image at
     * thumbnail size.
     */
    @Override
    public final boolean handleKey(String imageUri, int pageIndex) {
        boolean result = true;
        boolean isPageFlagged = pdfLib.isPageStateSet(pageIndex);
        File file = new File(pageInfoManager.getThumbnailPath(pageIndex, false));
        Logger.logDebug("PdfHelper", "processThumbnailImageOnUilThread pageIndex[%d], exist[%s]", pageIndex, isPageFlagged);
        if(!isPageFlagged && file.exists()) {
            file.delete();
        }

        if(editable && pageInfoManager.hasPage(pageIndex) && pageInfoManager.isEdited(pageIndex)) {
            Logger.logVerbose("PdfHelper", "processThumbnailImageOnUilThread thumbnail with strokes or texts " + imageUri);

            result = isPageFlagged && file.exists() && file.length() > 0;
            if (!result) {
                Logger.logVerbose("PdfHelper", "processThumbnailImageOnUilThread thumbnail - createPageThumbnail");
                clearPageCache(pageIndex);
                String pageDocId = pageInfoManager != null ? pageInfoManager.getPageDocId(pageIndex) : null;
                SpenPageDoc pageDoc = pageDocId == null ? null: noteDoc.getPage(noteDoc.getPageIndexById(pageDocId));
                boolean success = false;
                if (pageIndex >= 0 && pageDoc != null && pdfLib != null &&
                        pageInfoManager != null && cacheManager != null) {
                    Logger.logVerbose("PdfHelper", "createPageThumbnail - pageIndex[%d], pageDoc[%s]",
                            pageIndex, pageDoc);

                    // Defaults to the capture helper's size and switches to the PDF page's size
                    // scaled by the thumbnail ratio when the page rect can be read.
                    int thumbnailWidth = cacheManager.defWidth;
                    int thumbnailHeight = cacheManager.defHeight;
                    Point point = new Point();
                    if (pdfLib.getPdfPageDocRect(pageIndex, point)) {
                        float ratio = cacheManager.getThumbnailRatio(point.x, point.y);
                        thumbnailWidth = Math.round(point.x * ratio);
                        thumbnailHeight = Math.round(ratio * point.y);
                    } else {
                        Logger.logWarning("PdfHelper", "createPageThumbnail failed to get pageDoc size [%d][%d]", thumbnailWidth, thumbnailHeight);
                    }

                    // The PDF image is taken from the first source that gives one: the unmarked
                    // cached bitmap, then the stored page image for flagged pages, then a fresh
                    // render. Whichever is found is scaled to the thumbnail size.
                    Bitmap pdfBitmap = pdfImageCache.getBitmap(pageIndex, false);
                    if (pdfBitmap == null || pdfImageCache.getMarked(pageIndex)) {
                        pdfBitmap = null;
                    } else {
                        Logger.logDebug("PdfHelper", "createPageThumbnail " +
                                        "- pageIndex[%d] pre-created pdf image [%s] [%s] / size [%d][%d]",
                                pageIndex, pdfBitmap, pdfBitmap.getConfig().name(),
                                pdfBitmap.getWidth(), pdfBitmap.getHeight());
                    }

                    if (pdfBitmap == null && pdfLib.isPageFlagged(pageIndex)) {
                        String path = pdfLib.getPdfImagePath(pageIndex);
                        pdfBitmap = ImageUtils.decodeSampledBitmap(path, thumbnailWidth, thumbnailHeight);
                        if (pdfBitmap != null) {
                            Logger.logDebug("PdfHelper", "createPageThumbnail " +
                                            "- pageIndex[%d] decoded pdf image [%s] [%s] / size [%d][%d]",
                                    pageIndex, pdfBitmap, pdfBitmap.getConfig().name(),
                                    pdfBitmap.getWidth(), pdfBitmap.getHeight());
                        }
                    }

                    if (pdfBitmap == null) {
                        pdfBitmap = pdfLib.createPdfBitmap(pageIndex, thumbnailWidth, thumbnailHeight);
                        if (pdfBitmap != null) {
                            Logger.logDebug("PdfHelper", "createPageThumbnail " +
                                            "- pageIndex[%d] created pdf image [%s] [%s] / size [%d][%d]",
                                    pageIndex, pdfBitmap, pdfBitmap.getConfig().name(),
                                    pdfBitmap.getWidth(), pdfBitmap.getHeight());
                        }
                    }

                    if (pdfBitmap != null) {
                        pdfBitmap = Bitmap.createScaledBitmap(pdfBitmap, thumbnailWidth, thumbnailHeight, false);
                    }

                    Bitmap overlayImage = cacheManager.capturePageThumbnail(pageDoc);
                    if (overlayImage == null || pdfBitmap == null) {
                        Logger.logError("PdfHelper", "createPageThumbnail - failed to capture image. pageIndex[%d], stampImage[%s], pageThumbnail[%s]",
                                pageIndex, overlayImage, pdfBitmap);
                    }

                    // The thumbnail is saved and the page state set only when both images exist;
                    // both bitmaps are recycled in every case.
                    if (overlayImage != null && pdfBitmap != null) {
                        NoteThumbnailTask.mergeImageInto(overlayImage, pdfBitmap);
                        success = NoteThumbnailTask.saveBitmapToFile(
                                pdfBitmap,
                                Bitmap.CompressFormat.JPEG,
                                pageInfoManager.getThumbnailPath(pageIndex, false),
                                pageInfoManager.getThumbnailPath(pageIndex, true)
                        );
                        pdfLib.setPageState(pageIndex, success);
                    }
                    ImageUtils.recycleBitmap(overlayImage);
                    ImageUtils.recycleBitmap(pdfBitmap);

                } else {
                    Logger.logError("PdfHelper", "createPageThumbnail was failed. - pageIndex[%d]", pageIndex);
                }
                result = success;
            }
        } else {
            Logger.logVerbose("PdfHelper", "processThumbnailImageOnUilThread thumbnail " + imageUri);
            result = true;
            if (!isPageFlagged && cacheManager != null) {
                // Starts with width defHeight and height defWidth and swaps them when the view is
                // portrait or square. A portrait page therefore gets defWidth by defHeight, and a
                // landscape page the transposed size.
                int width = cacheManager.defHeight;
                int height = cacheManager.defWidth;
                if (viewWidth <= viewHeight) {
                    int temp = width;
                    width = height;
                    height = temp;
                }

                Logger.logVerbose("PdfHelper", "processThumbnailImageOnUilThread pdf image - createPdfImageFile width[%d] height[%d]", width, height);
                clearPageCache(pageIndex);
                File imageFile = pdfLib.createPdfImageFile(pageIndex, pdfLib.getPdfThumbnailPath(pageIndex), width, height);
                if (imageFile != null) {
                    pdfLib.setPageState(pageIndex, true);
                }
                result = imageFile != null;
            }
        }
        if (!result) {
            Logger.logError("PdfHelper", "processThumbnailImageOnUilThread " +
                    "- failed to create a thumbnail file pageIndex[%d]", pageIndex);
        }
        return result;
    }

    /**
     * Needs hasSettings. Unless the last sliced request already matches the current pan, zoom and
     * canvas size, it redraws the cached page image as background and then asks for a new sliced
     * image. With a matching request, or with no cached image, only the canvas is refreshed.
     */
    @Override
    public final void updateCurrentPagePdfImage() {
        Logger.logDebug("PdfHelper", "updateCurrentPagePdfImage");
        boolean updated = false;
        if (hasSettings()) {
            int pageIndex = this.pageIndex;
            PointF pagePan = surfaceView.getPan();
            float ratio = getZoomRatio();
            float deltaX = pagePan == null ? 0f : pagePan.x;
            float deltaY = pagePan == null ? 0f : pagePan.y;

            int width = getCanvasWidth();
            int height = getCanvasHeight();
            boolean invalid = pagePan == null || !handleTouch(pageIndex, deltaX, deltaY, ratio, width, height);
            Bitmap pdfImage;
            if (invalid && (pdfImage = getBackgroundImage()) != null) {
                updated = true;
                drawFixedBackground(pdfImage, true);
            }
            setNavigationEnabled(false);
            updateCanvas();
        }
        if (updated) {
            requestSlicedPdfImage(true);
        }
    }


    //////////////////////////////// PdfBaseHelper methods ////////////////////////////////

    @Override
    public final void onScreenRotated() {
        // -1 never matches a real page index, so handleTouch treats the next sliced request as not
        // yet made after rotation.
        super.onScreenRotated();
        slicedPageIndex = -1;
        slicedPanX = 0.0f;
        slicedPanY = 0.0f;
        slicedScale = 1.0f;
        slicedWidth = 0;
        slicedHeight = 0;
    }

    /**
     * Answers whether a sliced image was already requested for exactly this page, zoom, pan and
     * canvas size, comparing the floats exactly. On a match in desktop mode it also sets the
     * desktop zoom-changed flag.
     */
    @Override
    public final boolean handleTouch(int pageIndex, float panX, float panY, float scale, int viewWidth, int viewHeight) {
        boolean invalid = slicedPageIndex != pageIndex ||
                scale != slicedScale ||
                panX != slicedPanX ||
                panY != slicedPanY ||
                slicedWidth != viewWidth ||
                slicedHeight != viewHeight;
        if (!invalid) {
            Logger.logDebug("PdfHelper", "isSlicedPdfImageRequested surface [%d,%d] ", slicedWidth,
                    slicedHeight);
            if (Common.isDesktopModeEnabled(appContext)) {
                Logger.logInfo("PdfHelper", "isSlicedPdfImageRequested mDexBtnZoomChanged set true");
                setDexZoomChanged(true);
            }
            Logger.logInfo("PdfHelper", "isSlicedPdfImageRequested returns true");
        } else {
            Logger.logInfo("PdfHelper", "isSlicedPdfImageRequested returns false");
        }
        return !invalid;
    }

    /**
     * Records the request for handleTouch, storing -1 for both pan values when there is no pan. It
     * then computes the on-screen rectangle of the zoomed page and queues one SlicedPdfImageTask
     * covering it, with forceToSave passed as the queue flag.
     */
    private void requestSlicedPdfImage(boolean forceToSave) {
        Logger.logDebug("PdfHelper", "requestSlicedPdfImage");
        int pageIndex = this.pageIndex;
        PointF pagePan = surfaceView.getPan();
        float ratio = getZoomRatio();
        slicedPageIndex = pageIndex;
        slicedScale = ratio;
        slicedPanX = pagePan == null ? -1f : pagePan.x;
        slicedPanY = pagePan == null ? -1f : pagePan.y;
        slicedWidth = getCanvasWidth();
        slicedHeight = getCanvasHeight();

        int surfaceViewWidth = getCanvasWidth();
        int surfaceViewHeight = getCanvasHeight();

        Logger.logDebug("PdfHelper", "requestSlicedPdfImage SurfaceView[%d, %d], Screen[%d, %d]",
                getCanvasWidth(), getCanvasHeight(), lastTouchX, lastTouchY);
        int slicedPageIndex = this.pageIndex;
        Point sizeView = new Point();
        pdfLib.getPdfOriginalPageRect(slicedPageIndex, sizeView);
        int originalWidth = sizeView.x;
        int pageWidth = getPageWidth();
        int pageHeight = getPageHeight();
        // Converts from original PDF units to screen pixels: a 1080-wide page doc over a 540-wide
        // original at zoom 1.5 gives 3.0.
        float renderScale = (float) ((double) pageWidth / originalWidth * ratio);
        // Centring offsets for the zoomed page inside the surface; they go negative when the page
        // is wider than the view. With a 1080-wide surface and an 800-wide page at zoom 1.0,
        // offsetX = 140, so startX = 140, endX = 940 and scaledWidth = 800. At zoom 2.0, offsetX =
        // -260, so startX = 0, endX = 1080 and scaledWidth = 1080.
        int offsetX = (int) Math.floor((surfaceViewWidth - pageWidth * ratio) / 2);
        int offsetY = (int) Math.floor((surfaceViewHeight - pageHeight * ratio) / 2);
        int startX = Math.max(offsetX , 0);
        int startY = Math.max(offsetY , 0);
        int endX = Math.min(surfaceViewWidth - offsetX , surfaceViewWidth);
        int endY = Math.min(surfaceViewHeight - offsetY , surfaceViewHeight);
        int scaledWidth = endX - startX;
        int scaledHeight = endY - startY;

        Point pan = new Point(0, 0);
        if (pagePan != null && (pagePan.x != 0 || pagePan.y != 0)) {
            // Pan is negated and scaled by the zoom, so a pan of (100, 50) at zoom 2.0 becomes
            // (-200, -100); a zero pan stays (0, 0).
            pan.set(Math.round(-pagePan.x * ratio), Math.round(-pagePan.y * ratio));
        }

        int splitWidth = scaledWidth / 1;
        int splitHeight = scaledHeight / 1;
        int panX = pan.x;
        int panY = pan.y;
        // With one row and one column, the tile rect is the whole visible page area and tilePan
        // equals pan.
        int colNum = Math.round(1.0f);
        int rowNum = Math.round(1.0f);
        int x = startX + (colNum - 1) * splitWidth;
        int y = (rowNum - 1) * splitHeight + startY;
        Rect rect = new Rect(x, y, splitWidth + x, splitHeight + y);
        Point tilePan = new Point(panX - (colNum - 1) * splitWidth, panY - (rowNum - 1) * splitHeight);
        // Row in the high 16 bits and column in the low 16 bits; here (1 << 16) | 1 = 65537.
        int sliceIndex = (rowNum << 16) | colNum;

        renderQueue.submitTask(
                0,
                new SlicedPdfImageTask(slicedRenderer, slicedCallback, new SlicedImageArgs(
                        sliceIndex,
                        slicedPageIndex,
                        true,
                        ratio,
                        pagePan,
                        rect,
                        renderScale,
                        tilePan,
                        bitmapConfig
                )),
                forceToSave
        );
    }

    /**
     * Reports the PDF library's modified flag.
     */
    @Override
    public final boolean isViewReady() {
        return pdfLib.isModified();
    }

    /**
     * Returns the name used for the temp note file inside the cache directory.
     */
    @Override
    public final String getPageTitle() {
        return "__temp.dat";
    }

    /**
     * Copies the PDF to a new name under "Write on PDF" on external storage, or with a null
     * directory when storage is not mounted. It then moves the cache, page info and PDF library to
     * the copy and reopens the note doc on it with editing enabled. Returns false at the first
     * failing step, and a failed page doc reopen also clears initialized. On success the old note
     * doc is closed and the copy is sent to the media scanner.
     */
    @Override
    public final boolean isPageLoaded() {
        File dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "Write on PDF" + File.separator);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Logger.logError("PdfHelper", "adjustPdfHelper failed to create a dir: " + dir.getAbsolutePath());
                    return false;
                }
            }
        }
        File copyFile = FileUtils.getNotExistFile(noteFile.getName(), dir);
        if (!FileUtils.copyFile(noteFile, copyFile)) {
            Logger.logError("PdfHelper", "adjustPdfHelper failed to copy a file");
            return false;
        }

        File newAnnotationDir = getPdfCacheDir(copyFile);
        PdfCacheInfo cacheInfo = new PdfCacheInfo();
        cacheInfo.targetDir = newAnnotationDir;
        cacheInfo.pdfFile = noteFile;
        cacheInfo.layoutInfo = pdfLib.pageCount;
        cacheInfo.pageInfo = pageIndex;
        cacheInfo.previewData = pdfLib.getPageStates();
        cacheInfo.thumbnailData = pdfLib.getPageFlags();
        cacheInfo.pageInfoMap = pdfLib.pageInfos;
        cacheInfo.pageWidth = screenWidth;
        cacheInfo.pageHeight = screenHeight;
        if (!pdfCacheManager.adjust(cacheInfo)) {
            Logger.logError("PdfHelper", "adjustPdfHelper failed to adjust cacheManager");
            return false;
        }

        pageInfoManager.release();
        pageInfoManager = new PdfPageInfoManager();
        pageInfoManager.init(newAnnotationDir);

        if (!pdfLib.reopenWithFile(copyFile, newAnnotationDir)) {
            Logger.logError("PdfHelper", "adjustPdfHelper failed to adjust pdf lib");
            return false;
        }

        // The capture helper still refers to a page doc from the old note doc, so it is detached
        // under its lock before the note doc is replaced.
        if (cacheManager != null) {
            synchronized (cacheManager) {
                if (cacheManager.capture != null) {
                    cacheManager.capture.setPageDoc(null);
                }
                cacheManager.pageDocId = null;
            }
        }

        // Repoints pdfCacheDir and tempNoteFile at the copy, so the checks below look at the
        // copy's cache directory.
        prepareFiles(copyFile, noteUri);
        editable = true;

        final SpenNoteDoc oldNoteDoc = noteDoc;
        // A freshly created note doc is kept as new. Otherwise, if the copy has no usable temp
        // note file, the one embedded in the PDF is extracted, and a missing or zero-byte result
        // means a new note doc. Starting new also clears pdfLib's cache entries under its lock.
        boolean createNewNoteDoc = tempSaveEnabled;
        if (!createNewNoteDoc && (!tempNoteFile.exists() || tempNoteFile.length() == 0)) {
            if (pdfLib.hasSpdFile() && pdfLib.extractSpdFile(tempNoteFile.getAbsolutePath())) {
                long fileSize = tempNoteFile.length();
                Logger.logInfo("PdfHelper", "adjustPdfHelper - extract a spd file: [%s] bytes", fileSize);
                if (fileSize == 0) {
                    createNewNoteDoc = true;
                }
            } else {
                createNewNoteDoc = true;
            }
            if (createNewNoteDoc) {
                synchronized (pdfLib) {
                    pdfLib.cacheEntries.clear();
                }
            }
        }
        Logger.logDebug("PdfHelper", "adjustPdfHelper - createNewNoteDoc: " + createNewNoteDoc);

        // Same load-then-create retry as in handleAction, keeping the current page; here a failed
        // create also clears initialized.
        SpenPageDoc pageDoc;
        do {
            tempSaveEnabled = createNewNoteDoc;
            pageDoc = openNoteDoc(createNewNoteDoc, false, pageIndex);
            if (createNewNoteDoc || pageDoc != null) {
                if (pageDoc == null) {
                    Logger.logError("PdfHelper", "adjustPdfHelper - pageDoc is null");
                    initialized = false;
                    return false;
                }
            } else {
                createNewNoteDoc = true;
                Logger.logWarning("PdfHelper", "adjustPdfHelper " +
                        "- failed to load a previous spd file so it will try to create a new spd file.");
            }
        } while (pageDoc == null);

        setPageDoc(pageDoc);
        currentPageDoc = null;

        // Binding the new page doc and dispatching the same index queues fresh renders for the
        // copy; the old note doc is closed only after the new page is shown.
        dispatchPageDoc(pageIndex);
        pageChanged = true;
        showPage(TransitionEffect.TRANSITION_EFFECT_NONE, false, true);
        SpenHelper.closeNoteDoc(oldNoteDoc, true);

        FileUtils.scanMediaFile(appContext, getNoteFilePath());
        return true;
    }

}
