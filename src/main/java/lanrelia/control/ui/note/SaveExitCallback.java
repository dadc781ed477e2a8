/*
 * Save-completion callback bound to one save mode. It reports the result through onNoteDocSave,
 * then applies the mode's follow-up: it clears a note flag for save-as or view saves and finishes
 * the activity for the exit modes. Exit modes set RESULT_OK and add an IsSavedByFromOtherApp extra
 * for the other-app variant. Pen window mode uses finishAffinity instead.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.content.Intent;

import lanrelia.control.core.note.NoteSaveMode;
import lanrelia.control.core.util.ActionListener;

final class SaveExitCallback implements ActionListener
{
    final NoteActionBar presenter;
    /**
     * The save mode chosen when the save was started; it decides what happens once the save
     * completes.
     */
    final NoteSaveMode mode;
    
    SaveExitCallback(final NoteActionBar presenter, final NoteSaveMode mode) {
        this.presenter = presenter;
        this.mode = mode;
    }
    
    @Override
    public final void invoke(final Object... array) {
        try {
            final Activity activity = this.presenter.getActivity();
            if (activity != null) {
                // array[0] must be a Boolean; its value is passed to onNoteDocSave unchanged.
                this.presenter.onNoteDocSave(activity, (Boolean)array[0]);
            }
            // The mode switch runs even without an activity, so the note flags are still cleared;
            // only the finishing steps need the activity.
            switch (this.mode) {
                case SAVE_AS_MODE: {
                    this.presenter.note.hasPendingSave = false;
                    break;
                }
                case SAVE_VIEW_MODE: {
                    this.presenter.note.tempSaveEnabled = false;
                    break;
                }
                case SAVE_EXIT_MODE:
                case SAVE_EXIT_MODE_ON_FINISH_RECEIVER: {
                    if (activity != null) {
                        if (this.presenter.penWindowMode) {
                            activity.finishAffinity();
                            break;
                        }
                        // -1 is Activity.RESULT_OK.
                        activity.setResult(-1);
                        activity.finish();
                        break;
                    }
                    break;
                }
                case SAVE_EXIT_MODE_ON_FINISH_RECEIVER_FROM_OTHER_APP: {
                    if (activity != null) {
                        if (this.presenter.penWindowMode) {
                            activity.finishAffinity();
                            break;
                        }
                        final Intent intent = new Intent();
                        intent.putExtra("IsSavedByFromOtherApp", true);
                        activity.setResult(-1, intent);
                        activity.finish();
                        break;
                    }
                    break;
                }
                case SAVE_EXIT_MODE_ON_PEN_WINDOW: {
                    if (activity != null) {
                        activity.finishAffinity();
                        break;
                    }
                    break;
                }
                // Other modes need no follow-up beyond onNoteDocSave.
                default:
                    break;
            }
        }
        catch (Exception ex) {}
    }
}
