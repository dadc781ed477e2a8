/*
 * Implements the dialog action callbacks against the shared NoteActionBar, routing each one to
 * presenter state or activity calls. Page jumps convert to zero-based indices, and a preferences
 * flag can be stored. The current page can be captured and handed to an ATTACH_DATA chooser. Exit
 * either discards changes and finishes, or runs saveNote with a mode chosen by pen window mode.
 * saveWithMode fills the page dialog's name fields and shows it, creating the dialog first when
 * needed.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.samsung.android.spdfnote.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lanrelia.a.log.Logger;
import lanrelia.control.core.note.NoteCaptureHelper;
import lanrelia.control.core.note.NoteSaveMode;
import lanrelia.control.ui.dialog.NoteActionListener;
import lanrelia.control.ui.dialog.NoteDialogManager;

final class NoteActionCallback implements NoteActionListener
{
    final NoteActionBar presenter;
    
    NoteActionCallback(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void goToPage(final int n) {
        // Callers pass a one-based page number, while setCurrentPage takes a zero-based index, so
        // page 3 becomes index 2.
        this.presenter.setCurrentPage(n - 1);
    }
    
    @Override
    public final void confirm() {
        if (this.presenter.note != null) {
            // Picks hideAllControls or showAllControls from the allControlsHidden flag; nothing
            // happens without a note.
            if (this.presenter.allControlsHidden) {
                this.presenter.hideAllControls();
            }
            else {
                this.presenter.showAllControls();
            }
        }
    }
    
    @Override
    public final void setKeepOriginal(final boolean b) {
        // The flag is stored under the key set_as_toggle_tools_tip and written with apply, which
        // does not wait for the disk write. Without an editor, the value is dropped.
        if (this.presenter.activityPrefsEditor != null) {
            this.presenter.activityPrefsEditor.putBoolean("set_as_toggle_tools_tip", b);
            this.presenter.activityPrefsEditor.apply();
        }
    }
    
    @Override
    public final void close() {
        // Captures the current page at scale 1.0 and offers it to ATTACH_DATA handlers. Nothing
        // happens without a current page, a capture or an external cache dir, or when the image
        // cannot be written.
        final NoteCaptureHelper captureHelper = this.presenter.note.getCacheManager();
        Bitmap capturePage = null;
        if (captureHelper.capturer != null) {
            capturePage = captureHelper.capturePage(captureHelper.capturer.getPageDoc(), 1.0f, false);
        }
        if (capturePage != null) {
            final File externalCacheDir = this.presenter.getActivity().getApplicationContext().getExternalCacheDir();
            if (externalCacheDir != null) {
                final String saveBitmapJpeg = NoteActionBar.saveBitmapJpeg(externalCacheDir.getAbsolutePath() + "/.temp_setas_image.jpg", capturePage);
                // The bitmap is recycled right after the write, whether or not the write
                // succeeded, so it cannot be used after this point.
                if (!capturePage.isRecycled()) {
                    capturePage.recycle();
                }
                // A null result from saveBitmapJpeg ends the method; otherwise the result is used
                // as the path of the shared file.
                if (saveBitmapJpeg == null) {
                    return;
                }
                final File file = new File(saveBitmapJpeg);
                final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                intent.putExtra("mimeType", "image/jpg");
                // The receiving app can read the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("theme", 2);
                this.presenter.getActivity().startActivity(Intent.createChooser(intent, this.presenter.getActivity().getResources().getString(R.string.string_set_as)));
            }
        }
    }
    
    @Override
    public final void setSaveOnExit(final boolean saveEnabled) {
        // Discard path: a changed note with a pending save has its changed flag cleared. The note
        // is then marked for recovery with temp saving off, before the activity closes.
        if (!saveEnabled) {
            if (this.presenter.note != null) {
                if (this.presenter.note.isNoteChanged() && this.presenter.note.hasPendingSave) {
                    this.presenter.note.setNoteChanged(false);
                }
                this.presenter.note.needsRecovery = true;
                this.presenter.note.tempSaveEnabled = false;
            }
            Logger.logError("NoteActionBar", "close_note(discard) finish()");
            if (this.presenter.canvasHelper.getControl() != null) {
                this.presenter.canvasHelper.closeControl();
            }
            // A pending message 1000 is removed, so it is not delivered after this point.
            if (this.presenter.uiHandler != null && this.presenter.uiHandler.hasMessages(1000)) {
                this.presenter.uiHandler.removeMessages(1000);
            }
            final Activity activity = this.presenter.getActivity();
            if (activity != null) {
                // In pen window mode, finishAffinity also finishes the activities below this one
                // in the task that share its affinity; otherwise only this activity finishes.
                if (this.presenter.penWindowMode) {
                    activity.finishAffinity();
                }
                else {
                    activity.finish();
                }
            }
        }
        else {
            // Save path: the exit mode passed to saveNote depends only on penWindowMode.
            final NoteActionBar presenter = this.presenter;
            NoteSaveMode noteSaveMode;
            if (this.presenter.penWindowMode) {
                noteSaveMode = NoteSaveMode.SAVE_EXIT_MODE_ON_PEN_WINDOW;
            }
            else {
                noteSaveMode = NoteSaveMode.SAVE_EXIT_MODE;
            }
            presenter.saveNote(noteSaveMode);
        }
    }
    
    @Override
    public final void saveWithMode(final NoteSaveMode noteSaveMode, final String parentDirPath, final String fileName) {
        // The page dialog is created on demand; if ensurePageDialog leaves it null, the request is
        // dropped silently.
        if (this.presenter.pageDialog == null) {
            this.presenter.ensurePageDialog();
        }
        if (this.presenter.pageDialog != null) {
            final NoteDialogManager pageDialog = this.presenter.pageDialog;
            // defaultName receives parentDirPath, while pendingPath holds the proposed file name
            // shown in the edit field.
            pageDialog.defaultName = parentDirPath;
            // A non-empty fileName loses its last 4 characters, e.g. "report.pdf" becomes "report". It
            // must have at least 4 characters.
            if (fileName.length() > 0) {
                pageDialog.pendingPath = fileName.substring(0, fileName.length() - 4);
            }
            else {
                final Date date = new Date(System.currentTimeMillis());
                final String name = pageDialog.note.getPageTitle();
                name.substring(0, name.length() - 4);
                // Without fileName, the default name is a timestamp in yyyyMMdd_HHmmss, formatted in the
                // default locale.
                pageDialog.pendingPath = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(date);
            }
            if (pageDialog.saveNameEditText != null) {
                pageDialog.saveNameEditText.requestFocus();
            }
            // SAVE_AS_MODE shows dialog 11, and every other mode shows dialog 22.
            pageDialog.showDialog((noteSaveMode == NoteSaveMode.SAVE_AS_MODE) ? 11 : 22);
            // The proposed name is filled in and fully selected, so typing replaces it.
            if (pageDialog.saveNameEditText != null) {
                pageDialog.showDelayed(pageDialog.saveNameEditText);
                pageDialog.saveNameEditText.setText(pageDialog.pendingPath);
                pageDialog.saveNameEditText.setSelection(0, pageDialog.pendingPath.length());
            }
        }
    }
    
    @Override
    public final void reset() {
        // Saves with the plain exit mode, whatever the pen window mode.
        this.presenter.saveNote(NoteSaveMode.SAVE_EXIT_MODE);
    }
    
    @Override
    public final void copyToDevice() {
        // The canvas mode is set from the pin page button's checked state before the copy task
        // starts; pinPageButton must not be null.
        this.presenter.setCanvasMode(Boolean.valueOf(this.presenter.pinPageButton.isChecked()));
        if (this.presenter.host != null) {
            this.presenter.host.startCopyToDeviceTask();
        }
    }
}
