/*
 * Holds the shared state and operations for a PDF note view built on the pen SDK. This covers the
 * open note document and its current page, the temporary note file, undo and redo, stored input
 * mode, fit-to-screen zoom ratios and storage checks. Subclasses supply paging, rendering, input
 * handling and saving through the abstract methods. Static helpers find, rename and delete a
 * note's annotation cache, a folder in the app cache named by the note path's UUID. destroy closes
 * the capture helper and the note document, then resets the flags.
 */
package lanrelia.control.core.note;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenNoteFile;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc.HistoryListener;
import com.samsung.android.spdfnote.R;

import java.io.File;
import java.io.IOException;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.FileUtils;
import lanrelia.control.core.common.SpenHelper;
import lanrelia.control.core.note.cache.PdfCacheManager;
import lanrelia.control.core.note.canvas.CanvasHelper;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.note.canvas.CueDrawer;
import lanrelia.control.core.note.canvas.TransitionEffect;
import lanrelia.control.core.util.ActionListener;

/**
 * PDF base object for PDF document view
 */
abstract public class PdfBaseHelper extends CanvasHelper {
    private static final String TAG = "PdfBaseHelper";
    public boolean saveRequired = false;
    public boolean needsRecovery = false;
    public static final String ANNOTATION_DIR = File.separator + "pdf-annotation" + File.separator;
    public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    protected ProgressListener listener;
    protected SharedPreferences preferences;
    protected File tempDir;
    /**
     * Receives the page history events forwarded by PageHistoryListener. It may be null and is
     * cleared in destroy.
     */
    public TaskListener undoRedoListener;


    /**
     * Builds the cache directory path followed by ANNOTATION_DIR through plain string
     * concatenation.
     */
    protected static File getAnnotationCacheDir(Context context) {
        return new File(context.getCacheDir() + ANNOTATION_DIR);
    }

    /**
     * Moves a note's cache folder to the folder keyed by the new path's UUID, then records the new
     * path through PdfCacheManager.updatePdfPath. Returns false when the old path has no folder or
     * the rename fails. After a successful rename the result is whatever updatePdfPath returns, so
     * the folder can already be moved even when false comes back.
     */
    public static boolean renameCacheDir(Context context, File from, File to) {
        File fromDir = findCacheDir(context, from);
        boolean result = false;
        if (fromDir != null) {
            File toDir = new File(getAnnotationCacheDir(context), FileUtils.getPathUuid(to) + File.separator);
            result = fromDir.renameTo(toDir) && toDir.exists();
            if (result) {
                Logger.logInfoDev(TAG, "renameCacheDir rename from [%s] to [%s]", fromDir, toDir);
                result = PdfCacheManager.updatePdfPath(toDir, to);
            }
        }
        Logger.logInfoDev(TAG, "renameCacheDir returns " + result);
        return result;
    }

    /**
     * Returns the note's cache folder only if it exists on disk, otherwise null.
     */
    private static File findCacheDir(Context context, File from) {
        File fromDir = new File(getAnnotationCacheDir(context), FileUtils.getPathUuid(from) + File.separator);
        return fromDir.exists() ? fromDir : null;
    }

    /**
     * Returns true whenever the folder existed and deleteRecursively was called; the result does
     * not report how the deletion went.
     */
    public static boolean deleteCacheDir(Context context, File note) {
        File dir = findCacheDir(context, note);
        boolean result = false;
        if (dir != null) {
            PdfCacheManager.deleteRecursively(dir);
            result = true;
        }
        Logger.logInfoDev(TAG, "deleteCacheDir returns " + result);
        return result;
    }
    protected Context appContext = null;
    protected SpenNoteDoc noteDoc = null;
    /**
     * NoteCaptureHelper whose capture object is detached and closed in destroy.
     */
    protected NoteCaptureHelper cacheManager = null;

    /**
     * Index of the current page, -1 initially; hasPreviousPage treats it as 0-based, so -1 and 0
     * both have no previous page.
     */
    protected int pageIndex = -1;
    protected File tempNoteFile = null;
    protected File noteFile;
    protected Uri noteUri;
    protected boolean editable;
    /**
     * Cleared by updateNote. CapturePageSource treats the owner's page as current only while this
     * is false.
     */
    protected boolean pageChanged = false;
    /**
     * Stored inverted: markNoteRecovered(true) sets it to false, and isNoteRecovered returns its
     * negation.
     */
    protected boolean recoveryPending = false;
    protected boolean ready = false;
    protected boolean locked = false;
    /**
     * One listener instance is reused and attached to each page document in updateNote.
     */
    protected final HistoryListener historyListener = new PageHistoryListener(this);
    public boolean tempSaveEnabled = false;
    private boolean noteModified = false;
    public boolean selectionActive = false;
    public boolean recoveryCanvasMode = false;
    public boolean hasPendingSave = false;
    private int pendingSliceCount = 0;
    protected PdfBaseHelper() {

    }

    /**
     * Returns the temporary note file's path, which hasUnsavedData checks, or null when none is
     * set.
     */
    public final String getNotePath() {
        return tempNoteFile != null ? tempNoteFile.getAbsolutePath() : null;
    }

    /**
     * Runs the superclass teardown first, then detaches and closes the capture object before
     * dropping the capture helper. The close-without-sync flag is set from noteModified just
     * before the note document is closed with needsRecovery. Both flags must therefore still hold
     * their values at that point; they are reset only afterwards.
     */
    @Override
    public void destroy() {
        Logger.logInfo(TAG, "destruct()");
        super.destroy();
        tempNoteFile = null;
        appContext = null;
        setPageDoc(null);
        if ((cacheManager) != null) {
            NoteCaptureHelper captureHelper = cacheManager;
            captureHelper.pageDocId = null;
            if (captureHelper.capture != null) {
                captureHelper.capture.setPageDoc(null);
                captureHelper.capture.close();
                captureHelper.capture = null;
            }
            captureHelper.capturer = null;
            cacheManager = null;
        }
        if (noteDoc != null) {
            SpenHelper.setCloseWithoutSync(noteModified);
            SpenHelper.closeNoteDoc(noteDoc, needsRecovery);
            noteDoc = null;
        }
        this.listener = null;
        undoRedoListener = null;
        tempSaveEnabled = false;
        noteModified = false;
        selectionActive = false;
        pageChanged = false;
        this.needsRecovery = false;
    }
    
    public final boolean hasContext() {
        return appContext != null;
    }
    
    public final int getSelectedObjectCount() {
        // The page getters fall back to 0 when no page document is loaded.
        return pageDoc != null ? pageDoc.getSelectedObjectCount() : 0;
    }
    
    public final SpenNoteDoc getNoteDoc() {
        return this.noteDoc;
    }
    
    public final SpenPageDoc getPageDoc() {
        return this.pageDoc;
    }
    
    public final int getPageWidth() {
        return pageDoc != null ? pageDoc.getWidth() : 0;
    }
    
    public final int getPageHeight() {
        return pageDoc != null ? pageDoc.getHeight() : 0;
    }

    public final void setListener(final ProgressListener aViewActionListener) {
        this.listener = aViewActionListener;
    }

    public final String getParentDirPath() {
        // Requires tempNoteFile to be non-null; for /a/b/note.spd the result is /a/b/.
        String parentPath = tempNoteFile.getParent();
        // A path that already ends in a separator is kept as is. The result is null when tempNoteFile
        // has no parent.
        if (parentPath != null && !parentPath.endsWith(File.separator)) {
            parentPath += File.separator;
        }
        return parentPath;
    }

    public final void showMaxPagesToast() {
        if (appContext != null) {
            Toast.makeText(appContext, R.string.string_maximum_number_of_pages_reached, Toast.LENGTH_SHORT).show();
        }
    }

    public final boolean handleMaxPages() {
        // Returns true at 500 or more pages: 500 pages gives true and 499 gives false.
        boolean maxPageReached = getPageCount() >= 500;
        if (maxPageReached) {
            // A toast must be shown on the main thread, so calls from other threads post
            // MaxPagesToastTask to a main-looper Handler instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showMaxPagesToast();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new MaxPagesToastTask(this));
            }
        }
        return maxPageReached;
    }

    public final void deleteNoteFile() {
        if (tempNoteFile != null) {
            tempNoteFile.delete();
        }
    }

    public final CanvasHelper asPdfBase() {
        return this;
    }

    public final CueDrawer getSettingsView() {
        return bitmapHelper;
    }

    public final boolean hasPreviousPage() {
        return noteDoc != null && pageIndex - 1 >= 0;
    }

    public final void showPageNoTransition() {
        showPage(TransitionEffect.TRANSITION_EFFECT_NONE, false, true);
    }

    /**
     * Passes the current page document to changePageDoc, reinstalls the history listener on it,
     * clears pageChanged and reports the page index and page id to the progress listener. Does
     * nothing when no page is loaded.
     */
    public final void updateNote() {
        Logger.logInfo(TAG, "updateNote()");
        if (pageDoc != null) {
            changePageDoc(pageDoc);
            pageDoc.setHistoryListener(historyListener);
            pageChanged = false;
            if (listener != null) {
                listener.onProgress(pageIndex, pageDoc.getId());
            }
        }
    }
    
    public final boolean isPageChanged() {
        return pageChanged;
    }

    public abstract String getPageName(final int aPage);

    /**
     * Synchronized so saves of the page do not overlap. The subclass hook onPageSave runs before
     * pageDoc.save, so it can change the page before it is written. An IOException is only logged.
     */
    public final synchronized void savePage() {
        try {
            if (pageDoc != null) {
                onPageSave(pageDoc, pageIndex);
                pageDoc.save();
            }
        } catch (final IOException exception) {
            Logger.logError(TAG, "Page save Failed!!");
        }
    }

    public abstract void onPageSave(final SpenPageDoc aPageDoc, final int aPageNumber);
    public final boolean canUndo() { return pageDoc != null ? pageDoc.isUndoable() : false; }
    public final boolean canRedo() { return pageDoc != null ? pageDoc.isRedoable() : false; }
    
    /**
     * While the control is shown, a call only closes it and nothing is undone. getControl and
     * pageDoc must both be non-null here.
     */
    public final void undo() {
        if (getControl().isShown()) {
            closeControl();
        } else {
            surfaceView.updateUndo(pageDoc.undo());
        }
    }

    public final void redo() {
        if (getControl().isShown()) {
            closeControl();
        } else {
            surfaceView.updateRedo(pageDoc.redo());
        }
    }

    /**
     * Unlike undo, closing a shown control does not end the call; all changes are still undone.
     */
    public final void undoAll() {
        if (getControl().isShown()) {
            closeControl();
        }
        surfaceView.updateUndo(pageDoc.undoAll());
    }

    public final void redoAll() {
        if (getControl().isShown()) {
            closeControl();
        }
        surfaceView.updateRedo(pageDoc.redoAll());
    }

    public final boolean isNoteChanged() {
        Logger.logInfo(TAG, "isNoteChanged %s", noteModified);
        return noteModified;
    }

    public void setNoteChanged(final boolean aFlag) {
        this.noteModified = aFlag;
    }
    public final boolean isNoteRecovered() {
        Logger.logInfo(TAG, "isNoteRecovered %s", !recoveryPending);
        return !recoveryPending;
    }
    
    public final void markNoteRecovered(boolean aFlag) {
        recoveryPending = !aFlag;
    }
    
    public final boolean isReady() {
        return ready;
    }

    public abstract boolean isPageLoaded();

    public abstract void requestThumbnail(final ActionListener aActionListener);

    public final boolean isPdfLocked() {
        Log.d(TAG,"isLockedPdf : "+locked);
        return locked;
    }

    public final boolean hasSettings() {
        return surfaceView != null;
    }

    /**
     * Stores the last canvas mode as an integer extra on the note document: pen 1, text 3,
     * anything else -1. restoreLastInputMode reads the same key back.
     */
    public final void saveInputMode() {
        if (noteDoc != null) {
            int inputMode = -1;
            if (lastCanvasMode == CanvasMode.CANVAS_MODE_PEN) {
                inputMode = 1;
            } else if (lastCanvasMode == CanvasMode.CANVAS_MODE_TEXT) {
                inputMode = 3;
            }
            noteDoc.setExtraDataInt("NOTE_LAST_INPUT_MODE_KEY", inputMode);
        }
    }

    /**
     * Chooses from the current canvasMode, not the stored value: pen 1, stroke remover 2, text 3.
     * Only other modes fall back to the value saved under NOTE_LAST_INPUT_MODE_KEY.
     */
    public final void restoreInputMode() {
        if (noteDoc != null) {
            Logger.logError("DevUser", "mNoteDoc.NoteRecoveryTooLBarMode = " + noteDoc.getExtraDataInt("RecoveryToolBarMode"));
            if (canvasMode == CanvasMode.CANVAS_MODE_PEN) {
                setPenModeByType(1);
            } else if (canvasMode == CanvasMode.CANVAS_MODE_STROKE_REMOVER) {
                setPenModeByType(2);
            } else if (canvasMode == CanvasMode.CANVAS_MODE_TEXT) {
                setPenModeByType(3);
            } else {
                restoreLastInputMode();
            }
        }
    }

    public final void restoreLastInputMode() {
        if (noteDoc != null) {
            setPenModeByType(noteDoc.getExtraDataInt("NOTE_LAST_INPUT_MODE_KEY"));
        }
    }

    public final boolean isLandscape() {
        // orientation 1 is landscape
        return noteDoc != null ? noteDoc.getOrientation() == 1 : false;
    }

    public abstract boolean isPageValid();

    public abstract void updateCurrentPagePdfImage();

    public abstract boolean isViewReady();

    public abstract boolean selectPage(final int aPageNumber);

    public final void removeAllObjects() {
        if (pageDoc != null) {
            pageDoc.removeAllObject();
        }
    }

    public final void updateCanvas2() {
        if(surfaceView !=null) {
            surfaceView.update();
        }
    }

    public abstract int getPageCount();

    public abstract String getPageTitle();

    public abstract boolean handleAction(final NoteParams noteParams);

    public abstract boolean handleKey(final String type, final int keyCode);

    public abstract boolean handleTouch(final int type, final float x, final float y, final float pressure, final int tool_type, final int finger_id);

    public abstract boolean onPageChanged(final boolean forward);

    public abstract boolean onPageReady(final boolean forward);

    public abstract boolean handleEvent(final NoteSaveMode requestCode);

    public abstract void showPage(final TransitionEffect effect, final boolean animate, final boolean refresh);

    public final void saveTempFile() {

        if (tempSaveEnabled) {
            File cacheDir = appContext.getExternalCacheDir();
            String fileName = "Temp.tmp";
            if (cacheDir == null || !cacheDir.exists()) {
                return;
            } else {
                fileName = cacheDir.getAbsolutePath() + File.separator + fileName;
            }

            File temp = new File(fileName);

            if (temp.exists()) {
                temp.delete();
            }
            try {
                temp.createNewFile();
            } catch (IOException e) {
                // ignored
            }
            try {
                noteDoc.setAppName("Write_on_PDF_v1");

                noteDoc.save("spen-temp://tmp");


            } catch (IOException e) {
                // ignored
            }
        }
    }
    public static void noOp() {

    }
    public final NoteCaptureHelper getCacheManager() {
        return cacheManager;
    }

    /**
     * Asks SpenNoteFile whether unsaved data exists for the temporary note path; without an app
     * context it returns false without checking.
     */
    public final boolean hasUnsavedData() {
        final boolean hasNewerData;

        if (appContext != null) {
            Long recoveredFileSize = Long.valueOf(0);
            hasNewerData = SpenNoteFile.hasUnsavedData(appContext, getNotePath(), recoveredFileSize);
            Logger.logInfo(TAG, "hasUnsavedData %s %d", hasNewerData, recoveredFileSize);
        } else {
            hasNewerData = false;
        }

        return hasNewerData;
    }
    
    /**
     * Returns 0 when there is no context or page. Without orientation the ratio is canvas width
     * over page width, so a 1080-wide canvas and a 540-wide page give 2.0. With orientation,
     * canvas width is used when the device and page orientations match and canvas height when they
     * differ, always divided by page width. For example, a landscape page on a portrait device
     * with canvas height 1920 and page width 960 gives 2.0.
     */
    @Override
	public final float getFitRatio(final boolean withOrientation) {
		final float currentPageWidth;
		final float currentPageHeight;
		float zoomRatio = 0.0f;

		if (appContext != null && pageDoc != null) {
			currentPageWidth = getPageWidth();
			currentPageHeight = getPageHeight();
			if (!withOrientation) {
				zoomRatio = getCanvasWidth() / currentPageWidth;
			} else {
				// For preventing flickering when toggle a zoom button on initial screen for Landscape page
				boolean isLandscapePage = isLandscape();
				int currentOrientation = appContext.getResources().getConfiguration().orientation;

				if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
					if (!isLandscapePage) {
						zoomRatio = getCanvasWidth() / currentPageWidth;
					} else {
						zoomRatio = getCanvasHeight() / currentPageWidth;
					}
				} else {
					if (isLandscapePage) {
						zoomRatio = getCanvasWidth() / currentPageWidth;
					} else {
						zoomRatio = getCanvasHeight() / currentPageWidth;
					}
				}
			}

			Logger.logInfo(TAG, "getFitZoomRatio currentPage width = " + currentPageWidth + " / height = " + currentPageHeight);
			Logger.logInfo(TAG, "getFitZoomRatio zoomRatio = " + zoomRatio);
		}
		return zoomRatio;
	}

	/**
	 * Uses canvas height over page width in portrait and canvas width over page width otherwise.
	 * It needs appContext to be set.
	 */
	public final float getLandscapeDefaultRatio() {
		// getPageWidth returns 0 without a page, and float division by 0 then yields infinity or
		// NaN instead of throwing.
		final float currentPageWidth = getPageWidth();
		float defaultRatio;

		if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			defaultRatio = getCanvasHeight() / currentPageWidth;
			Logger.logDebug(TAG, "getLandscapeDefaultRatio ORIENTATION_PORTRAIT: "+ defaultRatio);
		} else {
			defaultRatio = getCanvasWidth() / currentPageWidth;
			Logger.logDebug(TAG, "getLandscapeDefaultRatio ORIENTATION_LAND: "+ defaultRatio);
		}

		return defaultRatio;
	}

	public final boolean isEditable() {
        Logger.logInfoDev(TAG, "isEditable "+editable);
        return editable;
    }

    public final String getNoteFilePath() {
        return noteFile != null ? noteFile.getAbsolutePath() : null;
    }

    public final File getNoteFile() {
        return noteFile;
    }

    /**
     * Handles three cases. An existing note file needs enough available space, so a 5242880-byte
     * file needs 110100480 bytes. With no file but a URI, the check passes without measuring. With
     * neither, it fails.
     */
    public final boolean hasFreeStorage() {
		final boolean hasStorage;

		if (noteFile != null && noteFile.exists()) {
			// 100 MB on top of the file size
			long requiredSpace = 104857600L + noteFile.length();

			// StatFs measures the volume that holds the file's parent directory, counting bytes
			// available to applications.
			long availableBytes = new StatFs(noteFile.getParent()).getAvailableBytes();
			Logger.logInfo(TAG, "IsAvailableFreeStorage %d", availableBytes);

			hasStorage = availableBytes >= requiredSpace;
		} else if ((noteFile == null || !noteFile.exists()) && noteUri == null) {
			hasStorage = false;
		} else {
			hasStorage = true;
		}

		return hasStorage;
	}

    public abstract void initView();
}
