/*
 * Prepares a note for editing once its document reports a loaded page. onPreExecute turns the
 * activity to its default orientation and shows a loading dialog that cannot be cancelled. The
 * background step only asks whether the page is loaded. onPostExecute then either calls
 * startEditing or finishes the activity, and in both cases it unlocks the orientation and drops
 * the host. startEditing is static and takes its own action bar, so it can also be called without
 * the task.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;

import com.samsung.android.spdfnote.R;

import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.a.resources.Common;
import lanrelia.view.note.actionbar.ToolBarView;

final class CopyToDeviceTask extends AsyncTask {
    private ProgressDialog progressDialog;
    private NoteContext host;

    @Override
    protected final Object doInBackground(Object[] params) {
        Thread currentThread = Thread.currentThread();
        currentThread.setName("NoteCopyToDeviceTask - " + currentThread.getName());
        // The boolean is boxed into the Object result, and onPostExecute casts it back to Boolean.
        return host.getNoteDocument().isPageLoaded();
    }

    @Override
    protected final void onPreExecute() {
        Common.rotateToDefault(host.getHostActivity());
        showProgress(true);
    }

    @Override
    protected final void onCancelled() {
        // The cancel path closes the dialog and unlocks the orientation but keeps host, unlike
        // onPostExecute.
        showProgress(false);
        Common.unlockOrientation(host.getHostActivity());
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean pageLoaded = (Boolean)result;
        Activity activity = host.getHostActivity();

        try {
            showProgress(false);
            // A null result throws while it is unboxed here, so neither branch runs; the catch
            // swallows it and the finally still unlocks the orientation.
            if(pageLoaded) {
                startEditing(host.getNoteActionBar());
            } else {
                activity.finish();
            }
        } catch(Exception ignored) {
        } finally {
            Common.unlockOrientation(activity);
            // Cleared only after the unlock, because the unlock uses the activity that was read
            // from host earlier.
            host = null;
        }
    }

    /**
     * Puts the note into edit mode on the file it shows: after a copy to the device, and on Edit
     * for a note that is edited in place.
     */
    static void startEditing(NoteActionBar actionbar) {
        // Nothing but the auto-save binding happens unless a canvas helper exists and is in view
        // mode.
        if(actionbar.canvasHelper != null && actionbar.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW) {
            if(actionbar.note != null) {
                // Pen settings and the text layout are built lazily on first use, so they must
                // exist before startCanvasMode switches the canvas into an editing mode.
                if(!actionbar.canvasHelper.penSettingInitialized) {
                    actionbar.canvasHelper.initPenSettingView(false);
                }
                if(!actionbar.canvasHelper.textLayoutInitialized) {
                    actionbar.canvasHelper.ensureTextLayout(false);
                }
                actionbar.startCanvasMode();
                ToolBarView toolBar = actionbar.toolBar;
                toolBar.updateSlideAnimations();
            }

            // The mode is read again after startCanvasMode, because that call may have changed it
            // to text mode; only then is the pen control listener attached and text editing
            // entered.
            if(actionbar.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_TEXT){
                actionbar.canvasHelper.setControlListener(actionbar.penControlListener);
                actionbar.enterTextEditMode();
            }

            // Pen-only mode is applied first, so the more menu's item names the mode it is in.
            actionbar.applyPenOnlyMode(true);
            actionbar.prepareMoreMenu(actionbar.moreMenu.getMenu());
            actionbar.pinPageButton = actionbar.navigationBar.getPinPageBtn();
            // The canvas mode follows the pin-page button's checked state, which is read from the
            // navigation bar just above.
            actionbar.setCanvasMode(actionbar.pinPageButton.isChecked());
        }

        // Runs in every mode, so even a note that stays in view mode binds the auto-save service.
        actionbar.bindAutoSaveService();
    }

    CopyToDeviceTask(NoteContext host) {
        this.host = host;
    }

    /**
     * The dialog is built once per show cycle and reused while it exists. Hiding it sets the field
     * to null, so the next show builds a new dialog from the current host activity.
     */
    private void showProgress(boolean show) {
        if(show) {
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(host.getHostActivity());
                progressDialog.setMessage(host.getHostActivity().getResources().getString(R.string.string_loading_dot_dot_dot));
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
            }
            progressDialog.show();
        } else {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
