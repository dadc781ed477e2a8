/*
 * Save-completion callback that reports the result through onNoteDocSave but acts further only for
 * the other-app finish-receiver mode. In that mode it ends the activity with RESULT_OK and an
 * IsSavedByFromOtherApp extra, or with finishAffinity in pen window mode. It then launches
 * resultIntent when one was given.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.content.Intent;

import lanrelia.control.core.note.NoteSaveMode;
import lanrelia.control.core.util.ActionListener;

final class SaveResultCallback implements ActionListener
{
    final NoteActionBar presenter;
    final NoteSaveMode mode;
    /**
     * Optional intent started after the activity finishes; null means nothing is launched.
     */
    final Intent resultIntent;
    
    SaveResultCallback(final NoteActionBar presenter, final NoteSaveMode mode, final Intent resultIntent) {
        this.presenter = presenter;
        this.mode = mode;
        this.resultIntent = resultIntent;
    }
    
    @Override
    public final void invoke(final Object... array) {
        try {
            final Activity activity = this.presenter.getActivity();
            // Without an activity nothing runs, not even onNoteDocSave.
            if (activity != null) {
                // onNoteDocSave runs for every mode. Only the mode below also closes the activity.
                this.presenter.onNoteDocSave(activity, (Boolean)array[0]);
                switch (this.mode) {
                    case SAVE_EXIT_MODE_ON_FINISH_RECEIVER_FROM_OTHER_APP: {
                        if (this.presenter.penWindowMode) {
                            activity.finishAffinity();
                            break;
                        }
                        else {
                            final Intent intent = new Intent();
                            intent.putExtra("IsSavedByFromOtherApp", true);
                            activity.setResult(-1, intent);
                            // A NotePdfActivity releases its resources before finish is called.
                            if (activity instanceof NotePdfActivity) {
                                ((NotePdfActivity)activity).releaseResources();
                            }
                            activity.finish();
                            if (this.resultIntent != null) {
                                // The launch still works from the finishing activity, because
                                // finish only schedules its destruction.
                                activity.startActivity(this.resultIntent);
                                break;
                            }
                            break;
                        }
                    }
                    default:
                        break;
                }
            }
        }
        catch (Exception ex) {}
    }
}
