/*
 * Auto-saves the note handed in by NoteAutoSaveService every 180000 ms (three minutes) while the
 * service flag is on, waiting one full interval before its first check. On each pass it either
 * skips a note with nothing new, or tags the note doc, saves the page and sends message 0 to the
 * ServiceHandler, which runs the auto-save toast. An interrupt ends the loop, whether it arrives
 * during a sleep or is seen between passes.
 */
package lanrelia.control.core.note;

import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenNoteDoc;

import lanrelia.control.core.common.SpenHelper;

final class AutoSaveThread extends Thread {
    /**
     * Written by NoteAutoSaveService.setServiceState from another thread; if it is still false
     * after the first wait, the loop never runs and the thread ends.
     */
    boolean serviceOn = false;
    private boolean interrupted = false;
    PdfBaseHelper note;
    private ServiceHandler handler = null;

    public AutoSaveThread(ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Log.d("NoteAutoSaveService", "run");
        super.run();
        Looper.myLooper();
        Looper.prepare();

        try {
            sleep(180000L);
            // Thread.interrupted() also clears the flag, so its value is kept in the field.
            this.interrupted = Thread.interrupted();
            Log.d("NoteAutoSaveService", "Service On :" + this.serviceOn + "    interupt :" + this.interrupted);

            while (this.serviceOn && !this.interrupted) {
                if (this.note != null) {
                    // The pass is skipped when there is no page doc, the page is unchanged,
                    // saveRequired is set, or the page has neither undo nor redo history.
                    if (this.note.getPageDoc() == null
                            || !this.note.getPageDoc().isChanged()
                            || this.note.saveRequired
                            || !this.note.getPageDoc().isRedoable() && !this.note.getPageDoc().isUndoable()) {
                        sleep(180000L);
                        continue;
                    }

                    if (Thread.interrupted()) {
                        return;
                    }

                    if (this.note == null) {
                        Log.d("NoteAutoSaveService", "mNote null");
                    }

                    if (this.note.getPageDoc() == null) {
                        Log.d("NoteAutoSaveService", "getCurrentPageDoc null");
                    }

                    if (this.note != null && this.note.getPageDoc() != null) {
                        SpenNoteDoc noteDoc = this.note.getNoteDoc();
                        if (noteDoc != null) {
                            // Tags the doc with SpenHelper.extraKey(2); NoteSaveTask tags its
                            // saves with Common.getExtraKey(1).
                            noteDoc.setExtraDataString("NOTE_SAVE_TYPE", SpenHelper.extraKey(2));
                        }

                        this.note.savePage();
                    }

                    this.handler.sendEmptyMessage(0);
                    sleep(180000L);

                    this.interrupted = Thread.interrupted();
                } else {
                    sleep(180000L);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status that the exception cleared.
            Thread.currentThread().interrupt();
        }

        if (!this.serviceOn) {
            Looper.myLooper().quit();
        }
    }
}
